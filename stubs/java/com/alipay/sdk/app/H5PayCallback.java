// Stand-in for the Alipay SDK's H5 payment callback (see PayTask: never called here).
package com.alipay.sdk.app;

import com.alipay.sdk.util.H5PayResultModel;

public interface H5PayCallback {
    void onPayResult(H5PayResultModel result);
}
