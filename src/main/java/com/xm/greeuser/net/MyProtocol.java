/*
 * Wraps each backend call the app makes as a static method that builds a form POST with
 * OkHttpUtils and runs it asynchronously. Every method takes the caller's Callback, an int id and
 * a Context. The id is set on the request so one callback can tell replies apart, and the Context
 * becomes the request tag. Arguments are passed through as strings under the form keys the server
 * expects, with no checking or conversion here. Nothing is returned, so results arrive only
 * through the callback.
 */
package com.xm.greeuser.net;

import android.content.Context;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.Callback;

public class MyProtocol {

    // 注册接口
    public static void userRegister(String phone, String pwd, String checkcode, Callback callBack, int id, Context context) {
        // The verification code is sent under the key checkcode, while xgpwd sends the same kind
        // of value as code. The password goes as pwd.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/regist").id(id)
                .addParams("phone", phone)
                .addParams("pwd", pwd)
                .addParams("checkcode", checkcode)
                .build().execute(callBack);
    }
    // 忘记密码或者修改密码
    public static void xgpwd(String phone, String pwd, String checkcode, Callback callBack, int id, Context context) {
        // Takes the same three inputs as userRegister, but posts the verification code under the
        // key code.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/xgpwd").id(id)
                .addParams("phone", phone)
                .addParams("pwd", pwd)
                .addParams("code", checkcode)
                .build().execute(callBack);
    }
    // 登录接口
    public static void userLogin(String phone, String password, Callback callBack, int id, Context context) {
        // The password argument is posted under pwd, the same key the register and password calls
        // use.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/login").id(id)
                .addParams("phone", phone)
                .addParams("pwd", password)
                .build().execute(callBack);
    }

    // 获取首页轮播图
    public static void syshowimg(Callback callBack, int i, Context context) {
        // Calls with no form fields send only the tag and id, so they differ from one another by
        // endpoint path alone.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/syshowing").id(i).build().execute(callBack);
    }

    // 获取首页title
    public static void gettitle(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/gettitle").id(i).build().execute(callBack);
    }

    // 获取首页热点
    public static void gethot(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/gethot").id(i).build().execute(callBack);
    }

    /**
     * A fetch with no parameters. Like the others, i becomes the request id that a shared callback
     * switches on.
     */
    public static void getbiao(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/getbiao").id(i).build().execute(callBack);
    }
    // 获取商铺
    public static void getshop(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/getshop").id(i).build().execute(callBack);
    }
    // 获取广告图
    public static void getadshop(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/getadshop").id(i).build().execute(callBack);
    }
    // 获取首页商品
    public static void lovegoods(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/lovegoods").id(i).build().execute(callBack);
    }
    // 获取商家自己上传的图片
    public static void sjshowimg(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/sjshowimg").id(i).build().execute(callBack);
    }
    // 商家上传的招标图片
    public static void zblist(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/zblist").id(i).build().execute(callBack);
    }
    // 商家上传的全部图片
    public static void qblist(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/qblist").id(i).build().execute(callBack);
    }
    // 获取商家列表
    public static void shoplist(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/shoplist").id(i).build().execute(callBack);
    }
    // 我的订单------全部
    public static void orderlist(String uid,Callback callBack, int i, Context context) {
        // The user id is sent under the key id. waitgot and waitmoney post the same single key to
        // their own paths, so one callback can serve all three lists if each call gets its own id.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/orderlist").id(i)
                .addParams("id",uid)
                .build().execute(callBack);
    }
    public static void waitgot(String uid,Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/waitgot").id(i)
                .addParams("id",uid)
                .build().execute(callBack);
    }
    /**
     * Same shape as orderlist; only the path differs.
     */
    public static void waitmoney(String uid,Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/waitmoney").id(i)
                .addParams("id",uid)
                .build().execute(callBack);
    }
    // 上传头像
    public static void updatetx(String uid,String str,Callback callBack, int i, Context context) {
        // The photo has to arrive as a String already, because no file upload part is built here.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/updatetx").id(i)
                .addParams("id",uid)
                .addParams("photo",str)
                .build().execute(callBack);
    }
    // 获取购物车数据
    public static void cart(String uid,Callback callBack, int i, Context context) {
        // Here the user id goes under member_id, as it also does in addcart, buy, cxaddress and
        // qrsh.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/cart").id(i)
                .addParams("member_id",uid)
                .build().execute(callBack);
    }
    // 发送验证码
    public static void duanxin(String mobile,Callback callBack, int i, Context context) {
        // Only the phone number is sent; the outcome is reported through the callback.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/duanxin").id(i)
                .addParams("phone",mobile)
                .build().execute(callBack);
    }
    // 全部商品
    public static void showgoods(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/showgoods").id(i).build().execute(callBack);
    }
    // 商品详情
    public static void showgood(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/showgood").id(i).build().execute(callBack);
    }
    // 商家认证
    public static void shopRz(String id, String shop_name, String logo, String zhzhao, String desc, String name, String num, Callback callBack, int i, Context context) {
        // Arguments map as logo to shop_logo, zhzhao to shop_zhizhao, desc to shop_desc, name to
        // shop_linkman and num to shop_tel. All seven are Strings, so a swapped argument compiles
        // and is sent under the wrong key.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/shopRz").id(i)
                .addParams("id",id)
                .addParams("shop_name",shop_name)
                .addParams("shop_logo",logo)
                .addParams("shop_zhizhao",zhzhao)
                .addParams("shop_desc",desc)
                .addParams("shop_linkman",name)
                .addParams("shop_tel",num)
                .build().execute(callBack);
    }
    // 商铺详情
    public static void shop_detail(String sid, Callback callBack, int i, Context context) {
        // sid is posted under the key id.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/shop_detail").id(i)
                .addParams("id",sid)
                .build().execute(callBack);
    }
    // 综合的商品列表
    public static void zhshop(Callback callBack, int i, Context context) {
        // zhshop, xlshop and jgshop send no form fields and differ only in path, unlike goodslist,
        // which passes order as a field.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/zhshop").id(i).build().execute(callBack);
    }
    // 销量的商品列表
    public static void xlshop(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/xlshop").id(i).build().execute(callBack);
    }
    // 价格的商品列表
    public static void jgshop(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/jgshop").id(i).build().execute(callBack);
    }
    // 修改名字
    public static void changename(String id,String nick,Callback callBack, int i, Context context) {
        // nick is posted under name and the user id under id.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/changename").id(i)
                .addParams("id",id)
                .addParams("name",nick)
                .build().execute(callBack);
    }
    public static void tuijian(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/tuijian").id(i).build().execute(callBack);
    }
    /**
     * gid is sent as goods_id.
     */
    public static void zfshop(String gid,Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/zfshop").id(i)
                .addParams("goods_id",gid)
                .build().execute(callBack);
    }
    // 添加到购物车
    public static void addcart(String mid,String gid,String num,Callback callBack, int i, Context context) {
        // num is the quantity string sent as goods_number. buy posts the same three keys to its
        // own path.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/addcart").id(i)
                .addParams("member_id",mid)
                .addParams("goods_id",gid)
                .addParams("goods_number",num)
                .build().execute(callBack);
    }
    // 立即购买
    public static void buy(String user_id,String goods_id,String num,Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/buy").id(i)
                .addParams("member_id",user_id)
                .addParams("goods_id",goods_id)
                .addParams("goods_number",num)
                .build().execute(callBack);
    }
    // 查找用户地址
    public static void cxaddress(String uid,Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/cxaddress").id(i)
                .addParams("member_id",uid)
                .build().execute(callBack);
    }
    // 添加订单
    public static void addorder(String goodslist,String uid,Callback callBack, int i, Context context) {
        // goodslist is posted as one string, so a list of goods must be serialized by the caller
        // beforehand.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/addorder").id(i)
                .addParams("goodslist",goodslist)
                .addParams("member_id",uid)
                .build().execute(callBack);
    }
    // 展示分类商品列表
    public static void getcat(Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/getcat").id(i).build().execute(callBack);
    }
    // 展示全部商品
    public static void goodslist(String order, String catid, Callback callBack, int i, Context context) {
        // Whatever strings are passed for order and cat_id are sent as they are; no default is
        // applied here.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/goodslist").id(i)
                .addParams("order",order)
                .addParams("cat_id",catid)
                .build().execute(callBack);
    }
    // 我的评价接口
    public static void mypj(String uid, Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/mypj").id(i)
                .addParams("member_id",uid)
                .build().execute(callBack);
    }
    // 添加地址接口
    public static void addaddress(String uid,String name,String num,String dizhi,Callback callBack, int i, Context context) {
        // dizhi goes under address and num under tel.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/addaddress").id(i)
                .addParams("member_id",uid)
                .addParams("name",name)
                .addParams("tel",num)
                .addParams("address",dizhi)
                .build().execute(callBack);
    }
    // 确认收货
    public static void qrsh(String uid,String sid,Callback callBack, int i, Context context) {
        // sid is posted as id here, while delorder sends its sid as order_id.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/qrsh").id(i)
                .addParams("member_id",uid)
                .addParams("id",sid)
                .build().execute(callBack);
    }
    // 删除订单
    public static void delorder(String uid,String sid,Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/delorder").id(i)
                .addParams("member_id",uid)
                .addParams("order_id",sid)
                .build().execute(callBack);
    }
    // 支付宝支付
    public static void alipaySign(String price,String no,Callback callBack, int i, Context context) {
        // Posts total_price and out_trade_no, the same two keys wxPay uses, so only the path
        // selects Alipay or WeChat. The price format is left to the caller.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/alipaySign").id(i)
                .addParams("total_price",price)
                .addParams("out_trade_no",no)
                .build().execute(callBack);
    }
    // 发标
    public static void releasebiao(String title,String price,String szhao,String jszhao,String num,String ispic,Callback callBack, int i, Context context) {
        // Argument names differ from their keys: price is sent as content, szhao as is_zhao,
        // jszhao as fbz, num as link_tel and ispic as photo. Callers must pass arguments by
        // position.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/releasebiao").id(i)
                        .addParams("title",title)
                                .addParams("content",price)
                                        .addParams("is_zhao",szhao)
                                                .addParams("fbz",jszhao)
                                                        .addParams("link_tel",num)
                                                                .addParams("photo",ispic)
                                                                        .build().execute(callBack);
    }
    // 搜索商品
    public static void searchgoods(String content,Callback callBack, int i, Context context) {
        // searchgoods and searchshop both send the query under content and differ only in path.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/searchgoods").id(i)
                .addParams("content",content)
                .build().execute(callBack);
    }
    // 搜索商铺
    public static void searchshop(String content,Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/searchshop").id(i)
                .addParams("content",content)
                .build().execute(callBack);
    }
    // 查询待评价的商品列表
    public static void  gopj(String order_id,Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/gopj").id(i)
                .addParams("order_id",order_id)
                .build().execute(callBack);
    }
    // 评价商品
    public static void pjgoods(String memid,String gid,String content,String ordid,Callback callBack, int i, Context context) {
        // memid goes as member_id, gid as goods_id and ordid as order_id, with the text under
        // content.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/pjgoods").id(i)
                .addParams("member_id",memid)
                .addParams("goods_id",gid)
                .addParams("content",content)
                .addParams("order_id",ordid)
                .build().execute(callBack);
    }
    // 查看物流
    public static void ckwl(String memid,String order_id,Callback callBack, int i, Context context) {
        // The order_id argument is posted as out_trade_no, the key the payment calls also use.
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/ckwl").id(i)
                .addParams("member_id",memid)
                .addParams("out_trade_no",order_id)
                .build().execute(callBack);
    }
    // 微信支付
    public static void wxPay(String price,String no,Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/wxPay").id(i)
                .addParams("total_price",price)
                .addParams("out_trade_no",no)
                .build().execute(callBack);
    }
    /**
     * Posts the user id under id, as orderlist and changename do.
     */
    public static void getcont(String uid,Callback callBack, int i, Context context) {
        OkHttpUtils.post().tag(context).url("https://api.mall.example/index.php/home/index/getcont").id(i)
                .addParams("id",uid)
                .build().execute(callBack);
    }
}
