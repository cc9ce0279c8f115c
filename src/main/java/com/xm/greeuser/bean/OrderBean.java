/*
 * Models one order response as public fields: codes and messages, a timestamp, order details,
 * image links, provider and worker data, evaluation, appliance files, service lines, parts and
 * price totals. Nested types group each section. They are inner, not static, classes, so each
 * nested object belongs to an enclosing OrderBean, and direct creation needs the form outer.new
 * OrderParts(). PeiJianAdapter renders the orderParts entries.
 */
package com.xm.greeuser.bean;

import java.util.List;

public class OrderBean {

    /**
     * httpCode and retCode are separate fields, and retMsg and msg both hold message text; nothing
     * here checks or combines them.
     */
    public int httpCode;
    public int retCode;
    public String retMsg;
    public String msg;
    public long  timestamp;
    public OrderInfo orderInfo;
    public CustomerInformation customerInformation;//上传图片链接
    public OptionsInformation optionsInformation;   //订单取消改派 上传图片链接
    public ProviderInfo providerInfo;
    public WorkerInfo workerInfo;
    public CustomerEvaluation customerEvaluation;
    public List<AppliancesFiles> appliancesFiles;
    public List<ServiceInfo> serviceInfo;  //服务信息
    public List<OrderParts> orderParts;    //配件信息
    /**
     * The five totals are doubles, so sums of them can carry binary rounding; for example 0.1 +
     * 0.2 gives 0.30000000000000004.
     */
    public double orderPayPrice;
    public double orderSalePrice;
    public double orderPrePrice;
    public double orderTotalPrice;  //总价钱
    public double orderPartsPrice;
    public List<PreServiecInfo> preServiecInfo;


    /**
     * One pre-service line: a name and its prePrice.
     */
    public class PreServiecInfo{
        public double prePrice;
        public String name;
    }

    /**
     * One service line. service_id with service_name and id with name are separate pairs, each
     * filled on its own.
     */
    public class ServiceInfo{
        public int service_id;
        public String service_name;

        public int categoryId;
        public String brandIds;
        public String partsType;
        public String userType;
        public int id;
        public String name;
        public double price;
        public String categoryName;
        public String brandNames;
        public String partsTypeName;
        public String userTypeName;
        public double salePrice;//上门费用
        public String qaInformation;//质保期
        public String qainfoName;
        public int create_by;
    }

    /**
     * One part on the order. PeiJianAdapter reads partName, xsPrice, belongType, qainfoName,
     * selling_price, parts_count and url; name, code, imgUrl and the stock figures are carried but
     * not shown there.
     */
    public class OrderParts{
        public String category;
        public String brandIds;
        public String brandNames;
        public String imgUrl;

        /**
         * number and stock both hold the combined stock figure, as separate fields that nothing
         * here keeps in step.
         */
        public int number; //库存  内库和外库的叠加
        public double xsPrice;  //销售售价
        /**
         * PeiJianAdapter compares only against "2", so "1" and any other value get the
         * non-platform label.
         */
        public String belongType;  //1 是供应商 2是平台
        public String parts_belong; //配件归属供应商
        public String order_number;
        public String partsType;
        public int categoryId;
        public double selling_price;  //销售价格
        public String partsTypeName;
        /**
         * Shown beside selling_price as price*count; the product is not stored on the part.
         */
        public int parts_count; //个数
        public String qainfo;
        public String qainfoName;

        public int id;
        public String url;
        public String name; //配件名称
        public String partName;
        public String code;
        public int stock;  //库存  内库和外库的叠加
        public String parts_id;
    }


    public class AppliancesFiles{
        public String url;
        public String appliancesyUrl;
    }

    /**
     * Two integer ratings plus free-text evaluation from the customer.
     */
    public class CustomerEvaluation{
       public int charge_satisfaction;
       public int worker_service_quality;
       public String evaluation_content;
    }

    public class WorkerInfo{
       public String brandName;
       public String workAge;
       public String name;
       public String headPic;
       public String headPicReal;
       public String myselfInfo;
       public String jobNumber;
       public String categoryName; //类别名称
       public String imgUrl;
       public String imgUrls;
    }

    public class ProviderInfo{
        public String brandName;
        public String address;
       public String providerName;
       public String categoryName; //类别名称
    }

    /**
     * Core order details. Several values appear both as a code and as a name, such as state and
     * stateName, categoryId and categoryName, manual and manualName, qaInfo and qaInfoName. Each
     * is its own field and can be filled without the other.
     */
    public class OrderInfo{
        public String state;
        public String stateName;
        public String providerId;
        public String orderTimeString;
        public String finishTime;
        public String orderNumber;
        public String orderShowNumber;
        public String serviceTypeName;
        public int repairCount;
        public String productName;
        public int categoryId; //类别id
        public String categoryName;
        public int orderState;
        public int type;
        public int productId;
        public String repairName;
        public String area;
        public String description;
        public String province;
        public String city;
        public String qaInfo;
        public String customerAddress;
        public String customerName;
        public int id;
        public String repairPhone;
        public String serviceType;
        public String customerAreaAndAddress;
        public String orderSourceId;
        public String customerArea;
        public String qaInfoName;
        public int brandId;
        public String manual;
        public String categoryAndBrand;
        public String brandName;
        public String sellDateString;
        public String orderSource;
        public String productDateString;
        public String manualName;
        /**
         * An int, unlike the double totals on OrderBean, so it holds whole amounts only.
         */
        public int customerPay;  //服务到店所需要付的费用
        public String njxh;
        /**
         * Kept as a String code, so comparisons must use "1" or "2" as text.
         */
        public String orderFrom;   //1自主下单 2派单下单
        public String wjxh;  //型号
        public String customerPhone;
        public String customerId;
        public String orderAddressCoordinate;

        public String providerReason;
        public String workerReason;
        public String workerName;
        public int workerId;
        public String yyTimeString;
        public String cusLevel;
        public String cusLevelId;
    }

    /**
     * Three fixed link slots rather than a list.
     */
    public class CustomerInformation{
        public String customerUrl1;
        public String customerUrl2;
        public String customerUrl3;
    }

    /**
     * Two sets of four image link slots, option and sale; they are fixed fields, so a fifth link
     * has no place.
     */
    public class OptionsInformation{
        public String optionURL;
        public String optionURL1;
        public String optionURL2;
        public String optionURL3;

        public String saleUrl;
        public String saleUrl1;
        public String saleUrl2;
        public String saleUrl3;
    }

}
