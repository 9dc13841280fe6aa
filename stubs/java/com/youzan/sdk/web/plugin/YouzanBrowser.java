// Stand-in for the Youzan shop SDK's browser: a plain WebView. A page calls
// window.YouzanJSBridge.login() to ask for the app's user (raising the subscribed AbsAuthEvent)
// and chooseFile() to pick a file (handed to the choose-file callback).
package com.youzan.sdk.web.plugin;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.event.AbsAuthEvent;
import com.youzan.sdk.event.Event;

import java.util.ArrayList;
import java.util.List;

public class YouzanBrowser extends WebView {

    public interface OnChooseFileCallback {
        void onChooseFile(Intent intent, int requestCode);
    }

    public static final int REQUEST_CODE_CHOOSE_FILE = 0x1001;

    private final List<Event> mEvents = new ArrayList<>();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnChooseFileCallback mChooseFileCallback;
    private YouzanUser mUser;

    public YouzanBrowser(Context context) {
        super(context);
        init();
    }

    public YouzanBrowser(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient());
        addJavascriptInterface(new Bridge(), "YouzanJSBridge");
    }

    public void subscribe(Event event) {
        if (event != null) {
            mEvents.add(event);
        }
    }

    public void setOnChooseFileCallback(OnChooseFileCallback callback) {
        mChooseFileCallback = callback;
    }

    /** Goes back one page; false when there is no page to go back to. */
    public boolean pageGoBack() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void setUser(YouzanUser user) {
        mUser = user;
        reload();
    }

    public YouzanUser getUser() {
        return mUser;
    }

    /** Raises the sign-in event as a page asking for login does. */
    public void requestLogin() {
        for (Event event : new ArrayList<>(mEvents)) {
            if (event instanceof AbsAuthEvent) {
                ((AbsAuthEvent) event).call(getContext(), true);
            }
        }
    }

    /** Asks the host to pick a file, as a page's upload field does. */
    public void requestChooseFile() {
        if (mChooseFileCallback != null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            mChooseFileCallback.onChooseFile(intent, REQUEST_CODE_CHOOSE_FILE);
        }
    }

    private class Bridge {
        @JavascriptInterface
        public void login() {
            mMainHandler.post(YouzanBrowser.this::requestLogin);
        }

        @JavascriptInterface
        public void chooseFile() {
            mMainHandler.post(YouzanBrowser.this::requestChooseFile);
        }

        @JavascriptInterface
        public String getUserId() {
            return mUser == null ? "" : mUser.getUserId();
        }
    }
}
