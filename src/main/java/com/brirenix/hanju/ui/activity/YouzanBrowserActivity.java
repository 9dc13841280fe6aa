/*
 * Shows a Youzan SDK browser page for the intent's url and title, with back and close buttons.
 * onCreate finds the views, attaches the listeners (including a login event subscriber and a
 * file-chooser callback) and then loads the page. When a result with resultCode 1 comes back for
 * request code 99, syncUser registers the stored uid, avatar and nickname with the SDK for this
 * web view. The back button first steps back through the page history and leaves the activity only
 * when there is nothing left.
 */
package com.brirenix.hanju.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.ralmeza.common.ui.base.BaseActivity;
import com.youzan.sdk.YouzanSDK;
import com.youzan.sdk.YouzanUser;
import com.youzan.sdk.web.plugin.YouzanBrowser;

public class YouzanBrowserActivity extends BaseActivity {

    private YouzanBrowser webView;
    private TextView titleView;

    private String url;
    /**
     * The request code that onActivityResult matches; only a result of 1 for this code syncs the
     * user.
     */
    int loginRequestCode = 99;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_youzan_browser);
        setImmerseLayout(findViewById(R.id.top_fl));
        url = getIntent().getStringExtra("url");
        initViews();
        bindListeners();
        loadInitialPage();
    }

    private void initViews() {
        webView = findViewById(R.id.webview);
        titleView = findViewById(R.id.star_title_tv);
    }

    private void bindListeners() {
        findViewById(R.id.back_rl).setOnClickListener(new YouzanBackClickListener(this));
        findViewById(R.id.close_rl).setOnClickListener(new YouzanCloseClickListener(this));
        webView.subscribe(new YouzanLoginEvent(this));
        webView.setOnChooseFileCallback(new YouzanChooseFileCallback(this));
    }

    private void loadInitialPage() {
        String title = getIntent().getStringExtra("title");
        // With no url, neither the title nor a page is set, which leaves the browser empty.
        if (!StringUtils.isEmpty(url)) {
            titleView.setText(title);
            if (!StringUtils.isEmpty(url)) {
                webView.loadUrl(url);
            }
        }
    }

    /**
     * Missing preference values fall back to empty strings, so the SDK always receives a user
     * object, with blank fields if nothing is stored.
     */
    final void syncUser() {
        YouzanUser youzanUser = new YouzanUser();
        youzanUser.setUserId(PrefsUtils.getString(UserSession.KEY_UID, ""));
        youzanUser.setAvatar(PrefsUtils.getString(UserSession.KEY_AVATAR, ""));
        youzanUser.setNickName(PrefsUtils.getString(UserSession.KEY_NICK, ""));
        YouzanSDK.syncRegisterUser(webView, youzanUser);
    }

    @Override
    public void onBackPressed() {
        // pageGoBack returns false when there is no earlier page, and only then does the activity
        // close.
        if (!webView.pageGoBack()) {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == loginRequestCode && resultCode == 1) {
            // 刷新有赞登陆态
            syncUser();
        }
    }
}
