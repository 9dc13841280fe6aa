// Stand-in for the Youzan shop SDK: no shop account is made; the user is only handed to the
// browser, which keeps it and reloads its page so the page sees the new sign-in state.
package com.youzan.sdk;

import com.youzan.sdk.web.plugin.YouzanBrowser;

public final class YouzanSDK {

    private YouzanSDK() {
    }

    public static void syncRegisterUser(YouzanBrowser browser, YouzanUser user) {
        if (browser != null) {
            browser.setUser(user);
        }
    }
}
