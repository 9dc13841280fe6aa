/*
 * First step of a link contribution: pre-fills the link field from the clipboard, then on Next
 * parses the URL with VideoUrlParser using the page's RalmezaWebView while a loading dialog is
 * shown. Parser callbacks are posted to a Handler made on the main thread. A parsed item opens
 * ContributionSubmitActivity with its url, title, cover and length, and an error shows a toast. An
 * EventSubmitSuccess event finishes this screen once the submit screen succeeds.
 */
package com.brirenix.hanju.contribute.ui;

import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.contribute.event.EventSubmitSuccess;
import com.brirenix.hanju.contribute.model.bean.SearchVideoItem;
import com.brirenix.hanju.contribute.parser.VideoUrlParser;
import com.brirenix.hanju.tv_library.dialogs.LoadingDialogs;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.lang.ref.WeakReference;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LinkContributionInputActivity extends BaseHJFragmentActivity implements View.OnClickListener, VideoUrlParser.ParserCallback {


    private EditText linkInputET;
    private RalmezaWebView webView;

    /**
     * Created at the end of onCreate and reused for every Next click.
     */
    private VideoUrlParser parser;

    private Dialog progressDialog;

    /**
     * Built in onCreate with no looper given, so it posts to the main thread; parser callbacks go
     * through it before touching the dialog or starting activities.
     */
    private Handler handler;

    private void getViews() {
        linkInputET = findViewById(R.id.edittext_input_link);
        webView = findViewById(R.id.web_contribution);
    }

    private void initData() {
        // Any failure while reading the clipboard is logged and the field is left as it was.
        try {
            String url = null;
            ClipboardManager clipboardManager = ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE));
            ClipData primaryClip = null;
            if (clipboardManager != null) {
                primaryClip = clipboardManager.getPrimaryClip();
            }
            if (primaryClip != null && primaryClip.getItemCount() > 0) {
                CharSequence text = primaryClip.getItemAt(0).getText();
                if (text != null) {
                    url = text.toString();
                }
            }
            // Only text starting with "http" is pre-filled, which also covers "https" links.
            if (url != null && url.startsWith("http")) {
                linkInputET.setText(url);
            }
        } catch (Exception e) {
            Log.e("hjlog", "init clipBoard", e);
        }
    }

    private void setViews() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_f8f9f8));
        } else {
            setImmerseLayout(findViewById(R.id.activity_link_contribution_title));
        }
        findViewById(R.id.btn_next).setOnClickListener(this);
        findViewById(R.id.back_iv).setOnClickListener(this);
    }

    private void handleClickNext() {
        String url = linkInputET.getText().toString().trim();
        if (TextUtils.isEmpty(url)) {
            ToastUtils2.show(R.string.tip_please_input_video_url);
            return;
        }
        // Non-empty text without the "http" prefix is ignored with no message.
        if (url.startsWith("http")) {
            parseUrl(url);
        }
    }

    private void parseUrl(String url) {
        // The web view is passed as a WeakReference, so the parser's reference alone does not keep
        // it alive.
        parser.parse(new WeakReference<RalmezaWebView>(webView), url, this);
        // The dialog is built once and reused; being cancelable, the user can dismiss it with
        // back.
        if (progressDialog == null) {
            progressDialog = new LoadingDialogs.LoadingDialogBuilder(this).build();
            progressDialog.setCancelable(true);
        }
        progressDialog.show();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.back_iv) {
            finish();
        } else if (viewId == R.id.btn_next) {
            handleClickNext();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_link_contribution_input);
        getViews();
        setViews();
        initData();
        parser = new VideoUrlParser();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventSubmitSuccess event) {
        // Closes this screen once ContributionSubmitActivity posts its success event.
        finish();
    }

    @Override
    public void onVideoParsed(SearchVideoItem item) {
        // A null item starts nothing and leaves the dialog as it is.
        if (item != null) {
            handler.post(() -> {
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                Intent intent = new Intent(LinkContributionInputActivity.this, ContributionSubmitActivity.class);
                // These extra keys match the ones ContributionSubmitActivity.initData reads.
                intent.putExtra("url", item.getSourceUrl());
                intent.putExtra("title", item.getTitle());
                intent.putExtra("cover", item.getThumb());
                intent.putExtra("length", item.getLength());
                startActivity(intent);
            });
        }
    }

    @Override
    public void onParseError(String sourceUrl) {
        // The dialog is dismissed before the toast so the user can edit the link and try again.
        handler.post(() -> {
            if (progressDialog != null) {
                progressDialog.dismiss();
            }
            ToastUtils2.show(R.string.tip_cannot_find_suitable_url);
        });
    }
}
