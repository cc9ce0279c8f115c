// Stand-in for the Alipay SDK (billing): never pays. payV2 answers as Alipay does when the user backs out
// (resultStatus 6001). The answer sits in private static fields; only a test changes it, by reflection.
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    private static String resultStatus = "6001";
    private static String memo = "用户中途取消";

    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", memo);
        return result;
    }
}
