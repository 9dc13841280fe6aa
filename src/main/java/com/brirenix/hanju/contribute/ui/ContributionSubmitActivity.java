/*
 * Final step of a link contribution: shows the parsed title, URL and cover and sends them as a
 * draft with chosen types and up to two tags. onCreate registers with EventBus, inflates the
 * layout and then runs getViews, setViews and initData, in that order, since listeners and prefill
 * need the views. Submission goes through DraftSubmitter.submit, and results come back as EventBus
 * events on the main thread: DraftTypesResult fills the type layout, and SubmitDraftResult either
 * closes the screen or shows a failure toast.
 */
package com.brirenix.hanju.contribute.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.contribute.event.EventSubmitSuccess;
import com.brirenix.hanju.contribute.model.bean.DraftTypesResult;
import com.brirenix.hanju.contribute.model.bean.SubmitDraftResult;
import com.brirenix.hanju.feature.draft.ContributionTracker;
import com.brirenix.hanju.feature.draft.DraftSubmitter;
import com.brirenix.hanju.tv_library.common.LogUtil;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.view.FlowLayout;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ContributionSubmitActivity extends BaseHJFragmentActivity {

    /**
     * These four values come from intent extras in initData, and submit reads them instead of the
     * text in the edit fields.
     */
    private String mTitle;
    private String mCoverUrl;
    private String mUrl;
    private int mLength;

    private EditText mTitleEt;
    private EditText mUrlEt;
    private ImageView mCoverIv;
    private EditText mTag1Et;
    private EditText mTag2Et;
    private Button btnSubmit;
    private DraftTypeManager draftTypeManager;
    private FlowLayout mDraftTypesFL;

    /**
     * Starts checked; each tap on rl_agreement flips it and its icon, and an unchecked state
     * blocks submit.
     */
    private boolean agreementChecked = true;

    private void getViews() {
        mTitleEt = findViewById(R.id.et_video_title);
        mUrlEt = findViewById(R.id.et_video_url);
        mCoverIv = findViewById(R.id.iv_video_cover);
        mTag1Et = findViewById(R.id.et_video_tag1);
        mTag2Et = findViewById(R.id.et_video_tag2);
        btnSubmit = findViewById(R.id.btn_submit);
        mDraftTypesFL = findViewById(R.id.fl_draft_types);
        // Its selected type ids are read in submit and its type views are built when a
        // DraftTypesResult arrives.
        draftTypeManager = new DraftTypeManager();
    }

    private void setViews() {
        // On Lollipop and later the status bar is recolored directly; older versions fall back to
        // setImmerseLayout on the title bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Window window = getWindow();
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.color_f8f9f8));
        } else {
            setImmerseLayout(findViewById(R.id.submit_activity_title));
        }
        findViewById(R.id.back_iv).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                finish();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                // The click is reported to analytics on both the blocked path and the submit path.
                if (!agreementChecked) {
                    ToastUtils2.show(R.string.info_agreement_not_check);
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                submit();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        findViewById(R.id.rl_draft_instructions).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View view) {
                Intent intent = new Intent(ContributionSubmitActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("web_type", 1);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        findViewById(R.id.rl_agreement).setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public void onClick(View v) {
                // The icon is swapped to match the new state after each toggle.
                agreementChecked = !agreementChecked;
                if (agreementChecked) {
                    ContributionSubmitActivity.this.findViewById(R.id.iv_agreement).setBackgroundResource(R.drawable.icon_want_see_press);
                } else {
                    ContributionSubmitActivity.this.findViewById(R.id.iv_agreement).setBackgroundResource(R.drawable.icon_want_see_normal);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            }
        });
    }

    private void initData() {
        Intent intent = getIntent();
        mCoverUrl = intent.getStringExtra("cover");
        mTitle = intent.getStringExtra("title");
        mUrl = intent.getStringExtra("url");
        // A missing length extra becomes 0.
        mLength = intent.getIntExtra("length", 0);

        // Only fields that arrived filled are locked; an empty title or URL field stays editable.
        if (!StringUtils.isEmpty(mTitle)) {
            mTitleEt.setText(mTitle);
            mTitleEt.setEnabled(false);
        }
        if (!StringUtils.isEmpty(mUrl)) {
            mUrlEt.setText(mUrl);
            mUrlEt.setEnabled(false);
        }

        if (!StringUtils.isEmpty(mCoverUrl)) {
            Glide.with(this).load(mCoverUrl).apply(RequestOptions.centerCropTransform()).into(mCoverIv);
        }

        ContributionTracker.start();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both event handlers below only fire
        // while the activity exists.
        EventBus.getDefault().register(this);
        setContentView(R.layout.activity_contribution_submit);
        getViews();
        setViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    private void submit() {
        // The type check runs first, so a missing type shows its own toast before the
        // incomplete-info check.
        if (StringUtils.isEmpty(draftTypeManager.getSelectedTypeIds())) {
            ToastUtils2.show(R.string.choose_hot_series);
            return;
        }
        if (StringUtils.isEmpty(mCoverUrl) || StringUtils.isEmpty(mTitle) || StringUtils.isEmpty(mUrl)) {
            ToastUtils2.show(R.string.info_not_complete);
            return;
        }
        String tag1 = mTag1Et.getText().toString().trim();
        String tag2 = mTag2Et.getText().toString().trim();
        String tags;
        // Example: tag1 "a" and tag2 "b" give "[a,b]"; only tag2 "b" gives "[b]"; both empty give
        // "".
        if (StringUtils.isEmpty(tag1) && StringUtils.isEmpty(tag2)) {
            tags = "";
        } else if (!StringUtils.isEmpty(tag1) && !StringUtils.isEmpty(tag2)) {
            tags = "[" + tag1 + "," + tag2 + "]";
        } else if (!StringUtils.isEmpty(tag1)) {
            tags = "[" + tag1 + "]";
        } else {
            tags = "[" + tag2 + "]";
        }
        // No result is returned here; the outcome arrives later as a SubmitDraftResult event.
        DraftSubmitter.submit(mTitle, mCoverUrl, mUrl, draftTypeManager.getSelectedTypeIds(), tags, mLength);
        EventTracker.track(this, "video_draft_submit_button_click_count", "link");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(DraftTypesResult result) {
        // A null or empty type list leaves the flow layout unchanged.
        if (result.getTypes() != null && result.getTypes().size() > 0) {
            draftTypeManager.showTypes(this, mDraftTypesFL, result.getTypes());
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SubmitDraftResult result) {
        // A rescode of 0 is treated as success; any other value keeps the screen open and logs the
        // code.
        if (result.getRescode() == 0) {
            ToastUtils2.show(R.string.submit_success);
            // LinkContributionInputActivity finishes on this event, so both contribution screens
            // close together.
            EventBus.getDefault().post(new EventSubmitSuccess());
            finish();
        } else {
            ToastUtils2.show(R.string.submit_failed);
            LogUtil.error("hjlog", "submit rescode:" + result.getRescode());
        }
    }
}
