// Stand-in for the Alipay SDK's PayTask: no payment is made; no page address is taken over as an
// H5 payment, so the web page keeps loading it and the order stays unpaid.
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {

    private final Activity mActivity;

    public PayTask(Activity activity) {
        mActivity = activity;
    }

    /**
     * Whether the address is an H5 payment the SDK takes over. The stand-in takes none over, so
     * the callback is never called.
     */
    public boolean payInterceptorWithUrl(String url, boolean isShowPayLoading, H5PayCallback callback) {
        return false;
    }

    /**
     * Pays an order. The stand-in pays nothing and answers as the SDK does when the payment is not
     * completed (resultStatus 6001, cancelled): the order stays unpaid. It never answers 9000.
     */
    public java.util.Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        java.util.Map<String, String> result = new java.util.HashMap<>();
        result.put("resultStatus", "6001");
        result.put("memo", "payment not completed");
        result.put("result", "");
        return result;
    }
}
