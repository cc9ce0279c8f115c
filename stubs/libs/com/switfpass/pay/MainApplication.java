// Stand-in for the SwiftPass (WeChat pay) SDK (billing): its trade type constants.
package com.switfpass.pay;

public class MainApplication {
    public static final String WX_APP_TYPE = "pay.weixin.app";
}
