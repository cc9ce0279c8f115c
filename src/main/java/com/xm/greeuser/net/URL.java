/*
 * Collects the server endpoint addresses the app calls, as public static string constants. Most
 * are formed by appending a path to BASE_URL, grouped by path prefix such as /web, /customer,
 * /customerAddress, /tOrder, /bind and /preService. The last six endpoint constants spell out the
 * same host and port as a literal instead of using BASE_URL, so changing BASE_URL does not change
 * them. URL_2 is the one field that is neither final nor built on BASE_URL. The class has no
 * methods and holds no state beyond these values, so callers only read fields and pass them to
 * whatever issues the requests.
 */
package com.xm.greeuser.net;

/**
 * Used only through its static fields; its simple name matches java.net.URL, so a file that
 * imports both has to write one of them fully qualified.
 */
public class URL {

    /**
     * Private status values, 1 for success and 0 for failure; being private, they cannot be read
     * from outside this class.
     */
    private static final int SUCCESS_SATUS = 1;
    private static final int FAILURE = 0;

    /**
     * Scheme, host and port shared by the endpoints below, with no trailing slash, so each
     * appended path starts with its own slash. Because this field and every field concatenated
     * from it are compile-time constants, Java copies their values into the classes that read
     * them, so a new address takes effect in those classes only once they are recompiled too.
     */
    public static final String BASE_URL = "https://203.0.113.10:8088";

    /**
     * Login endpoint; for example its value is the base address directly followed by /web/login,
     * with nothing added in between.
     */
    public static final String LOGIN = BASE_URL + "/web/login";

    /**
     * Sits under /customer rather than /web, like the other customer-profile calls further down.
     */
    public static final String UPDATE_MOBEL = BASE_URL + "/customer/updateMobel";//更改手机号

    /**
     * Logout endpoint, the counterpart of LOGIN in the same /web group.
     */
    public static final String LOGIN_OUT = BASE_URL + "/web/logout";

    /**
     * From here field names switch from upper-case constants to camel-case names that mostly
     * mirror the last path segment, as queryArticle does for /web/queryArticle.
     */
    public static final String queryArticle = BASE_URL + "/web/queryArticle";

    //查询城市
    public static final String getAllCity = BASE_URL + "/web/getAllCity";

    //查询新闻资讯
    public static final String queryMoreArticle = BASE_URL + "/web/queryMoreArticle";

    //查询顶部轮播图
    public static final String queryCarousel = BASE_URL + "/web/queryCarousel";

    //查询服务类别集合
    public static final String queryServTypeList = BASE_URL + "/web/queryServTypeList";

    //查询省份
    public static final String getProvince = BASE_URL + "/web/getProvince";

    //查询城市
    public static final String getCity = BASE_URL + "/web/getCity";

    //查询区域
    public static final String getArea = BASE_URL + "/web/getArea";

    //查询协议
    public static final String protocol = BASE_URL + "/web/protocol";

    //查询单机与套餐的集合
    public static final String queryServicePricePackage = BASE_URL + "/preService/queryServicePricePackage";

    //查询品牌根据服务类别
    public static final String queryBrandByCategory = BASE_URL +"/web/queryBrandByCategory";

    //查询服务类型根据品牌
    public static final String queryCategoryList = BASE_URL + "/web/queryCategoryList";

    //联系客服接口
    public static final String queryCustomService = BASE_URL + "/web/queryCustomService";
    //发送短信
    public static final String getSmsCode = BASE_URL + "/web/getSmsCode";

    //修改系统版本号
    public static final String updateSysVersion = BASE_URL + "/web/updateSysVersion";

    //修改广药点数量
    public static final String updateAdserviceSales = BASE_URL + "/web/updateAdserviceSales";


    //增加家限或亲友
    public static final String addCustomerAddress = BASE_URL + "/customerAddress/addCustomerAddress";

    //修改家限或亲友
    public static final String updateCustomerAddress = BASE_URL + "/customerAddress/updateCustomerAddress";

    //查询家庭住址
    public static final String queryCustomerAddress = BASE_URL + "/customerAddress/queryCustomerAddress";

    //删除家庭住址
    public static final String deleteCustomerAddress = BASE_URL + "/customerAddress/delCustomerAddress";

    //保存订单
    public static final String savePreOrder = BASE_URL + "/tOrder/savePreOrder";

    //查询提示消息
    public static final String queryCmsTypeList = BASE_URL + "/web/queryCmsTypeList";

    //查询系统消息列表
    public static final String querySysMsgList = BASE_URL + "/web/querySysMsgList";

    //查询广药点接口
    public static final String queryServicePrice = BASE_URL + "/web/queryServicePrice";

    //查询价格接口（类型,服务id等于查询价格表格）
    public static final String queryPrice = BASE_URL + "/web/queryPrice";

    //查询广药点隐私政策接口
    public static final String selectSysLogo = BASE_URL + "/web/selectSysLogo";

    //查询产品详情
    public static final String queryproductById = BASE_URL + "/web/queryproductById";

    //投诉
    public static final String tComplain = BASE_URL + "/web/tComplain";

    //第三方登录
    public static final String thirdPartyLogin = BASE_URL + "/web/thirdPartyLogin";

    //第三方验证
    public static final String validateThirdPayty = BASE_URL + "/web/validateThirdPayty";

    //绑定微信与手机号
    public static final String bindShopping = BASE_URL + "/web/bindShopping";

    //查询客户信息
    public static final String queryCustomer = BASE_URL + "/customer/queryCustomer";

    //查询用户的服务品牌
    public static final String queryServiceBrands = BASE_URL + "/tOrder/queryServiceBrands";

    //查询订单通过订单号
    public static final String queryOrderHistory = BASE_URL + "/queryOrderHistory";

    //绑定邮箱
    public static final String bindEmail = BASE_URL + "/bind/bindEmail";

    //发送邮箱验证码
    public static final String sendEmail = BASE_URL + "/bind/sendEmail";

    //绑定第三微信与手机号
    public static final String thirdPayty = BASE_URL + "/bind/thirdPayty";

    //查询第三方绑定账号
    public static final String thirdPaytyBindList = BASE_URL + "/bind/thirdPaytyBindList";


    //查询余额变动对接
    public static final String CustBalanceDetails = BASE_URL+"/customerPrice/queryCustBalanceDetails";
    //查询充值记录
    public static final String queryRecharges = BASE_URL+"/customerRecharge/queryRecharges";
    //订单退款申请接口
    public static final String refundApplication = BASE_URL+"/preService/refundApplication";
    //查询单机价格
    public static final String queryServicePriceSingle = BASE_URL+"/preService/queryServicePriceSingle";
    //提现记录
    public static final String CustomerWithdrawal = BASE_URL+"/customerWithdrawal/queryCustomerWithdrawal";
    //增加提现
    public static final String addCustomerWithdrawal = BASE_URL+"/customerWithdrawal/addCustomerWithdrawal";
    //增加开户行
    public static final String addCustomerBrank = BASE_URL+"/customerBrank/addCustomerBrank";
    //查询开户行
    public static final String queryCustomerBrank = BASE_URL+"/customerBrank/queryCustomerBrank";
    //删除开户行
    public static final String delCustomerBrank = BASE_URL+"/customerBrank/delCustomerBrank";
    //客户充值
    public static final String customerRecharge = BASE_URL+"/customerRecharge/recharge";
    //查询客户余额
    public static final String queryCustom = BASE_URL+"/customer/queryCustom";
    //根据id查询余额
    public static final String queryBalanceById = BASE_URL+"/customerPrice/queryBalanceById";
    //客户支付余额
    public static final String customerPay = BASE_URL+"/tOrder/customerPay";
    //消息列表查询
    public static final String querySysOrderMsg = BASE_URL+"/queryOrderMsg/querySysOrderMsg";
    //查看消息详情
    public static final String querySysOrderMsgDetail = BASE_URL+"/queryOrderMsg/querySysOrderMsgDetail";
    //消息阅读
    public static final String updateSysOrderMsgState = BASE_URL+"/queryOrderMsg/updateSysOrderMsgState";
    //添加评论
    public static final String addEvaluation = BASE_URL+"/tCustomerEvaluation/addEvaluation";
    //接口查询查询下单用户消息
    public static final String querySysMsgCustomerList = BASE_URL+"/web/querySysMsgCustomerList";
    //更新投诉
    public static final String tComplainUpdate = BASE_URL+"/apiTcomplainController/tComplainUpdate";
    //修改客户资料
    public static final String updateCustomer = BASE_URL+"/customer/updateCustomer";
    //上传客户资料
    public static final String uploadCustomer = BASE_URL+"/customer/uploadCustomer";
    // 保存订阅单接口
    public static final String saveOrder = BASE_URL+"/tOrder/saveOrder";
    // 查询订单详情
    public static final String queryOrderInfo = BASE_URL+"/tOrder/queryOrderInfo";
    // 查询订单信息
    public static final String quertOrderList = BASE_URL+"/tOrder/quertOrderList";
    // 查询产品信息根据type
    public static final String product = BASE_URL+"/tOrder/product";

    // 查询订单物流
    public static final String orderTrack = BASE_URL+"/tOrder/orderTrack";

    // 取消订单
    public static final String cancelOrder = BASE_URL+"/tOrder/cancelOrder";

    //图片上传
    public static final String apiUploadBaseimage = "https://203.0.113.10:8088/apiUpload/baseimage";

    //插入拍照数据库
    public static final String insertAppliance = "https://203.0.113.10:8088/insertAppliance";

    //查询列表
    public static final String queryTCustomerAppliance = "https://203.0.113.10:8088/queryTCustomerAppliance";

    //删除拍照列表单个商品
    public static final String deleteTCustomerAppliance = "https://203.0.113.10:8088/deleteTCustomerAppliance";

    //查询产品详情
    public static final String ApplianceDetail = "https://203.0.113.10:8088/web/tCustomerApplianceDetail";

    //收货人获取商品详情
    public static final String AppliancesServiceDetails = "https://203.0.113.10:8088/web/queryAppliancesServiceDetails";


    /**
     * Unlike the fields above it is not final, so any code can reassign it at run time, and it is
     * a full image address on another host rather than a path under BASE_URL.
     */
    public static String URL_2="https://img1.36045724c4e/593f9ee4Na9386034.jpg";
}
