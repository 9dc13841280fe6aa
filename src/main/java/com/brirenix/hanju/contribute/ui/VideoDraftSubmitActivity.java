/*
 * Collects a title, summary, source type, category, tags and cover for a video, then submits it in
 * one of three ways: as a new local draft, as an update of a stored local draft, or as a re-draft
 * request for a server draft. onCreate reads the video, the server draft and the local draft id
 * from the intent and builds the views, which prefill the fields from whichever draft is present.
 * When a sid is set, or a local draft has a category, it then loads the draft types to fill in the
 * default category and tags. The category is picked in a SelectCategoryFragment, and its result is
 * read from the fragment's arguments on back press. For a server draft, a newly picked cover is
 * uploaded first, and the Uploader callback sends the re-draft. Every successful path ends in
 * finishAndJump, which opens the draft manager, clears the shared sid and finishes.
 */
package com.brirenix.hanju.contribute.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.ActionRouter;
import com.brirenix.hanju.common.LinkRouter;
import com.brirenix.hanju.contribute.model.DraftViewModel;
import com.brirenix.hanju.contribute.model.ReDraftVideoViewModel;
import com.brirenix.hanju.contribute.model.bean.DraftVideoTypeBean;
import com.brirenix.hanju.contribute.model.bean.SvrSubmitVideoBean;
import com.brirenix.hanju.contribute.model.bean.SvrVideoDraft;
import com.brirenix.hanju.contribute.model.db.VideoDraftEntity;
import com.brirenix.hanju.contribute.model.Uploader;
import com.brirenix.hanju.contribute.model.ContributeManager;
import com.brirenix.hanju.contribute.model.db.DraftDbHelper;
import com.brirenix.hanju.manager.account.AccountManager;
import com.brirenix.hanju.model.bean.PhotoInfo;
import com.brirenix.hanju.model.provider.AvatarPicker;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.support.EditTouchListener;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tools.other.GridItemDecoration;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.tv_library.common.TimeUtils;
import com.brirenix.hanju.tv_library.PrefsUtils;
import com.brirenix.hanju.tv_library.dialogs.LoadingDialogs;
import com.brirenix.hanju.ui.activity.VideoDraftManagerActivity2;
import com.brirenix.hanju.ui.adapters.VContributeLabelAdapter;
import com.brirenix.hanju.ui.fragments.DraftPolicyFragment;
import com.brirenix.hanju.ui.fragments.SelectCategoryFragment;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.click.throttle.ClickThrottle;
import com.ralmeza.common.base.bitmap.BitmapLoader;
import com.ralmeza.common.base.click.FastClickUtils;
import com.ralmeza.common.base.analytics.EventTracker;
import com.brirenix.hanju.common.ScreenUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Implements Uploader.UploadCallback so the server-draft branch of submit can upload a picked
 * cover and continue in onSuccess or onFailed at the bottom.
 */
public class VideoDraftSubmitActivity extends BaseHJFragmentActivity implements Uploader.UploadCallback {
    private SelectCategoryFragment  mCategoryFragment;
    private ImageView               mCoverIV;

    private VContributeLabelAdapter mAdapter;
    private RecyclerView            mRecyclerView;

    private TextView                mTitleLengthTV;
    private TextView                mSummaryLengthTV;
    private EditText                mTitleET;
    private EditText                mSummaryET;
    private ImageView               mSourceBySelf;
    private ImageView               mSourceByOther;

    private LinearLayout mSourceBySelfLl;
    private LinearLayout mSourceByOtherLl;
    private ImageView    mThumbBackgroundIV;
    private LoadingDialogs         mLoading;

    private TextView mVideoCategoryTv;
    private RelativeLayout mVideoCategory;

    /**
     * Set only when Glide delivers the thumbnail bitmap, so it stays null until loading finishes.
     * Change-cover uses it for the crop ratio, and submit saves it to a file when no cover was
     * picked.
     */
    private Bitmap mCoverBitmap;

    /**
     * Picked cover path, set in onActivityResult for request 22 with result 1 and null until then.
     * When set, each of the three submit paths uses it in place of the loaded thumbnail.
     */
    private String mChooseCover;
    private PhotoInfo mVideoInfo;
    private VideoDraftEntity mDraftEntity;
    private SvrVideoDraft mSvrVideoDraft;
    private DraftViewModel mDraftVM;
    /**
     * Read from ActionRouter in onCreate, with -1 meaning none. It gates loading the draft types
     * and the default tags, and it is stored as the hit star id on local drafts.
     */
    private int mSid;
    /**
     * Its re-draft result is observed in onCreate; a success finishes the screen.
     */
    ReDraftVideoViewModel mViewModel;

    private TextView mPolicyText;
    /**
     * Starts checked; the checkbox row flips it and submit refuses to continue while it is false.
     */
    private boolean mAgreementChecked = true;

    private DialogFragmentCenter mDialog;
    /**
     * Preference key that stays true until the tip dialog is dismissed once, so the tip appears on
     * each visit until then.
     */
    private static final String DRAFT_FIRST_TIME = "draft_first_time";
    /**
     * Shared tag that lets initFragment, the category row click and a recreated activity find the
     * same fragment instance.
     */
    private static final String CATEGORY_TAG = "category_tag";

    private int mSourceType = -1;
    private static final int SOURCE_BY_SELF = 1;
    private static final int SOURCE_BY_OTHER = 2;

    /**
     * -1 means no category. It is set from the default category, from a local or server draft's
     * category, or from the category fragment's arguments on back.
     */
    private int mCateId = -1;
    /**
     * Rebuilt on every submit from the visible tag rows. The same list instance is handed to the
     * entity or request bean.
     */
    private List<String> mLabelContentList = new ArrayList<>();
    private String mSummary;
    private String mTitle;

    /**
     * Built only in submit's server-draft branch before any upload starts, because the upload
     * onSuccess callback reads it.
     */
    private SvrSubmitVideoBean mRequestBean;

    /**
     * Any result for this request code finishes the screen in onActivityResult.
     */
    private int NET_TIP_REQUEST_CODE = 1111;

    /**
     * Registers the draft-types observer; onCreate calls this before loadDraftTypes. On success it
     * fills the default category, then the default tags; a failure changes nothing.
     */
    private void addDraftViewModel() {
        mDraftVM.getDraftTypes().observe(this, new DataObserver<DraftVideoTypeBean>() {
            @Override
            public void onSuccess(@NonNull DraftVideoTypeBean entity) {
                List<String> labelList = new ArrayList<>();
                List<DraftVideoTypeBean.Cates> dataList = entity.getCates();
                // With no category list, neither the default category nor the default tags are
                // applied.
                if (dataList == null) {
                    return;
                }
                showDefaultCategory(entity, dataList);
                // Default tags apply only when a sid is set. Blank labels are dropped, and the
                // list is passed with false, whereas draft prefill in initViews passes true.
                if (entity.getDefaultTags() != null && mSid != -1) {
                    for (String label : entity.getDefaultTags()) {
                        if (!StringUtils.isEmpty(label)) {
                            labelList.add(label);
                        }
                    }
                    mAdapter.setDefaultTags(labelList,false);
                }
            }

            @Override
            public void onFailed(@Nullable DraftVideoTypeBean entity) {

            }

            // Resolves a category id into the shown "first + separator + second" label and the id
            // that submit will send.
            private void showDefaultCategory(@NonNull DraftVideoTypeBean entity, List<DraftVideoTypeBean.Cates> dataList) {
                // A server draft that has a category already had its id and name set in initViews,
                // so it wins over the defaults.
                if (mSvrVideoDraft != null && mSvrVideoDraft.getCate() != null) {
                    return;
                }
                // A local draft whose saved type initViews copied into mCateId keeps that id;
                // otherwise the server's default id is used. For example, a draft with type 12
                // resolves 12 rather than the server default.
                Integer defaultCateId = (mDraftEntity != null && mCateId != -1)
                        ? Integer.valueOf(mCateId) : entity.getDefaultCateId();
                if (defaultCateId != null) {
                    mCateId = defaultCateId;
                    String firstCate = null;
                    String secondCate = null;
                    // A match on a top-level id picks its first sub: default 5 with subs [51, 52]
                    // gives mCateId 51 and shows "5's name + 51's name". A top-level match with no
                    // subs sets mCateId to -1. A match on sub 52 keeps mCateId 52 and shows its
                    // parent's name with 52's.
                    for (DraftVideoTypeBean.Cates datum : dataList) {
                        if(defaultCateId == datum.getId()){
                            firstCate = datum.getName();
                            if(datum.getSubs() == null || datum.getSubs().isEmpty()){
                                mCateId = -1;
                            } else {
                                mCateId = datum.getSubs().get(0).getId();
                                secondCate = datum.getSubs().get(0).getName();
                            }
                            break;
                        } else {
                            List<DraftVideoTypeBean.Cates.Subs> subses = datum.getSubs();
                            if (subses != null){
                                for (DraftVideoTypeBean.Cates.Subs subs : subses) {
                                    if(defaultCateId == subs.getId()){
                                        firstCate = datum.getName();
                                        secondCate = subs.getName();
                                        break;
                                    }
                                }
                                // Stops the outer loop once a sub matched in this category.
                                if(secondCate!=null){
                                    break;
                                }
                            }
                        }
                    }
                    // The label is shown only when both names were found. An empty label makes
                    // submit reject the form for a missing category, even though mCateId may hold
                    // an id.
                    if(!StringUtils.isEmpty(firstCate) && !StringUtils.isEmpty(secondCate)){
                        mVideoCategoryTv.setText(firstCate + "\u4e00" + secondCate);
                    } else {
                        mVideoCategoryTv.setText("");
                    }
                }
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_publish_video);
        // Success closes the loading dialog and finishes through finishAndJump; failure only
        // closes it, leaving the form ready for another submit.
        mViewModel = ViewModelProviders.of(this).get(ReDraftVideoViewModel.class);
        mViewModel.getReDraftResult().observe(this, new DataObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean entity) {
                if(mLoading != null && mLoading.isShowing()){
                    mLoading.cancel();
                }
                finishAndJump();
            }

            @Override
            public void onFailed(@Nullable SvrBaseBean entity) {
                if(mLoading != null && mLoading.isShowing()){
                    mLoading.cancel();
                }
            }
        });

        // Built here so submit and the callbacks can show and cancel it; they still check it for
        // null.
        mLoading = new LoadingDialogs.LoadingDialogBuilder(this).build();

        mDraftVM = ViewModelProviders.of(this).get(DraftViewModel.class);
        setImmerseLayout(findViewById(R.id.container));

        // Up to three sources: a picked video, a server draft, or a local draft id. initViews
        // prefills from the local draft and then the server draft; submit treats "neither draft"
        // as a new video.
        mVideoInfo = (PhotoInfo) getIntent().getSerializableExtra("videoInfo");
        mSvrVideoDraft = (SvrVideoDraft) getIntent().getSerializableExtra("SvrDraft");
        long draftId = getIntent().getLongExtra("draftId",0);
        // A missing extra gives 0, so no database lookup happens and the screen works on the
        // picked video or the server draft.
        if (draftId > 0) {
            mDraftEntity = DraftDbHelper.getById(draftId);
        }

        // Must run before the draft-types block below: it sets mCateId from a local draft, which
        // both the else-if test and showDefaultCategory read.
        initViews();
        mSid = ActionRouter.instance.get().getSid();
        addDraftViewModel();
        if (mSid != -1) {
            mDraftVM.loadDraftTypes(mSid);
        } else if (mDraftEntity != null && mCateId != -1) {
            // a local draft's saved category is shown by its names, which come with the types
            mDraftVM.loadDraftTypes(null);
        }

        // The tip keeps showing on each entry until its dismissal clears this flag.
        if (PrefsUtils.getBoolean(DRAFT_FIRST_TIME, true)) {
            showTipDialog();
        }

    }

    /**
     * Sizes the cover area, loads the blurred-style background and the cover bitmap from the same
     * source, and makes the cover open the video when a local path exists.
     */
    private void initVideoCover(){
        mCoverIV = findViewById(R.id.vd_cover_iv);
        mThumbBackgroundIV = findViewById(R.id.vd_thumb_background_iv);
        RelativeLayout relativeLayout = findViewById(R.id.vd_cover_parent);
        ViewGroup.LayoutParams params = relativeLayout.getLayoutParams();
        // 16:9
        params.height = (int) (ScreenUtils.getWidth() * 9f / 16);
        relativeLayout.setLayoutParams(params);

        // Priority is the local draft's cover, then the server thumb, then the raw video path; an
        // empty string is loaded when none is present.
        String thumbPath = "";
        if (mDraftEntity != null) {
            thumbPath = mDraftEntity.getCoverPath();
        } else if (mSvrVideoDraft != null) {
            thumbPath = mSvrVideoDraft.getThumb();
        } else if (mVideoInfo != null) {
            thumbPath = mVideoInfo.getPath();
        }
        // thumb background
        Glide.with(mThumbBackgroundIV.getContext()).load(thumbPath)
                .apply(new RequestOptions().centerCrop().dontAnimate())
                .into(mThumbBackgroundIV);
        // cover
        Glide.with(mCoverIV.getContext())
                .asBitmap()
                .load(thumbPath)
                .apply(new RequestOptions().centerCrop())
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        mCoverIV.setImageBitmap(resource);
                        mCoverBitmap = resource;
                    }
                });
        // Server drafts give no play URL, so their cover does not respond to taps.
        final String playUrl;
        if(mDraftEntity != null){
            playUrl = mDraftEntity.getVideoPath();
        } else if(mVideoInfo != null){
            playUrl = mVideoInfo.getPath();
        } else {
            playUrl = null;
        }
        if (playUrl != null){
            mCoverIV.setOnClickListener(v -> {
                LinkRouter.open(VideoDraftSubmitActivity.this, playUrl);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }

    /**
     * Order matters: the cover and fragment are set up first, the listeners are attached next, and
     * the draft prefill runs last so its setText calls go through the counters' watchers.
     */
    private void initViews() {
        initVideoCover();
        initFragment();
        mTitleET = findViewById(R.id.vd_title_et);
        mTitleET.setOnTouchListener(new EditTouchListener(mTitleET));

        mSummaryET = findViewById(R.id.vd_summary_et);
        mSummaryET.setOnTouchListener(new EditTouchListener(mSummaryET));

        mTitleLengthTV = findViewById(R.id.vd_title_length_tv);
        mTitleLengthTV.setText(R.string.hint_video_draft_title);
        mSummaryLengthTV = findViewById(R.id.vd_summary_length_tv);
        mSummaryLengthTV.setText(R.string.hint_video_draft_summary);

        mSourceBySelf = findViewById(R.id.vd_source_by_self_iv);
        mSourceBySelfLl = findViewById(R.id.vd_source_by_self_ll);
        mSourceByOther = findViewById(R.id.vd_source_by_other_iv);
        mSourceByOtherLl = findViewById(R.id.vd_source_by_other_ll);

        addLabelRecyclerView();
        // mSourceType is still -1 here, so both source icons start unchecked.
        selectSourceType(mSourceType);
        mSourceBySelfLl.setOnClickListener(v -> {
            selectSourceType(SOURCE_BY_SELF);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mSourceByOtherLl.setOnClickListener(v -> {
            selectSourceType(SOURCE_BY_OTHER);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mVideoCategoryTv = findViewById(R.id.vd_video_category_tv);
        mVideoCategory = findViewById(R.id.vd_video_category_rl);
        // Shows the picker container and reuses the tagged fragment. If back press removed it, a
        // new one is added and shown.
        mVideoCategory.setOnClickListener(v -> {
            View fragmentContainer = findViewById(R.id.category_container);
            fragmentContainer.setVisibility(View.VISIBLE);
            mCategoryFragment = (SelectCategoryFragment) getSupportFragmentManager().
                    findFragmentByTag(CATEGORY_TAG);
            if (mCategoryFragment == null) {
                mCategoryFragment = new SelectCategoryFragment();
                getSupportFragmentManager().beginTransaction().
                        add(R.id.category_container, mCategoryFragment, CATEGORY_TAG).
                        show(mCategoryFragment).
                        commitAllowingStateLoss();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        findViewById(R.id.vd_submit).setOnClickListener(v -> {
            // submit only runs when the throttle check for the draft_submit key passes.
            if(ClickThrottle.getInstance().check("draft_submit", 1000)){
                submit();
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        findViewById(R.id.vd_change_cover).setOnClickListener(v -> {
            // The picker gets the current cover's height-to-width ratio: a 1280×720 bitmap gives
            // 720/1280 = 0.5625; with no usable bitmap the ratio is 1.
            boolean hasCover = BitmapLoader.isAvailable(mCoverBitmap);
            int width = -1;
            int height = -1;
            if (hasCover) {
                width = mCoverBitmap.getWidth();
                height = mCoverBitmap.getHeight();
            }
            float ratio;
            if (width <= 0) {
                ratio = 1;
            } else {
                ratio = 1f * height / width;
            }
            AvatarPicker.pick(this, ratio);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // Toggles the agreement flag and swaps the check icon to match.
        findViewById(R.id.vd_checkbox).setOnClickListener(v -> {
            mAgreementChecked = !mAgreementChecked;
            findViewById(R.id.vd_check_iv).setBackgroundResource(
                    mAgreementChecked ? R.mipmap.icon_agreement_checked : R.mipmap.icon_agreement_unchecked);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        mPolicyText = findViewById(R.id.vd_privacy_policy);
        setSpannableString();

        mTitleET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Replaces the hint set above with a count: a 12-character title shows "12/100".
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                mTitleLengthTV.setText(String.format(Locale.getDefault(), "%d/%d", length, 100));
            }
        });

        mSummaryET.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            // Same counter for the summary: 40 characters shows "40/250".
            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().length();
                mSummaryLengthTV.setText(String.format(Locale.getDefault(), "%d/%d", length, 250));
            }
        });


        // Prefills from the local draft. Its category text stays empty until showDefaultCategory
        // resolves the names from the loaded types.
        if (mDraftEntity != null) {
            mTitleET.setText(mDraftEntity.getTitle());
            mSummaryET.setText(mDraftEntity.getSummary());
            mCateId = mDraftEntity.getType();
            if (mDraftEntity.getCopyright() == SOURCE_BY_SELF) {
                selectSourceType(SOURCE_BY_SELF);
            } else if (mDraftEntity.getCopyright() == SOURCE_BY_OTHER) {
                selectSourceType(SOURCE_BY_OTHER);
            }
            if (mDraftEntity.getLabelList() != null) {
                mAdapter.setDefaultTags(mDraftEntity.getLabelList(), true);
            }
        }

        // Prefills from the server draft; it runs after the local block and overwrites it if both
        // are present.
        if (mSvrVideoDraft != null) {
            mTitleET.setText(mSvrVideoDraft.getTitle());
            mSummaryET.setText(mSvrVideoDraft.getIntro());
            if (mSvrVideoDraft.getCopyright() == SOURCE_BY_SELF) {
                selectSourceType(SOURCE_BY_SELF);
            } else if (mSvrVideoDraft.getCopyright() == SOURCE_BY_OTHER) {
                selectSourceType(SOURCE_BY_OTHER);
            }
            // Sets both the id and the label directly, which makes showDefaultCategory return
            // early.
            if(mSvrVideoDraft.getCate() != null){
                mCateId = mSvrVideoDraft.getCate().getId();
                mVideoCategoryTv.setText(mSvrVideoDraft.getCate().getName());
            }

            if (mSvrVideoDraft.getTags() != null) {
                mAdapter.setDefaultTags(mSvrVideoDraft.getTags(), true);
            }
        }
    }

    /**
     * Two-column grid of tag inputs; submit later reads each row's label_content EditText from the
     * attached child views.
     */
    private void addLabelRecyclerView() {
        mRecyclerView = findViewById(R.id.vd_recycler_view);
        GridItemDecoration itemDecoration = new GridItemDecoration(2, 20, 20);
        mRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mAdapter = new VContributeLabelAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * On recreation the fragment manager restores the tagged fragment, so it is only added when
     * missing; this keeps one instance.
     */
    private void initFragment() {
        mCategoryFragment = (SelectCategoryFragment) getSupportFragmentManager().
                findFragmentByTag(CATEGORY_TAG);
        if (mCategoryFragment == null) {
            mCategoryFragment = new SelectCategoryFragment();
            getSupportFragmentManager().beginTransaction().
                    add(R.id.category_container, mCategoryFragment, CATEGORY_TAG).
                    commitAllowingStateLoss();
        }
    }

    /**
     * Any value other than the two constants clears both icons and resets mSourceType to -1.
     */
    private void selectSourceType(int type) {
        if (type == SOURCE_BY_SELF) {
            mSourceType = type;
            mSourceBySelf.setImageResource(R.drawable.v_contribute_checked);
            mSourceByOther.setImageResource(R.drawable.v_contribute_uncheck);
        } else if (type == SOURCE_BY_OTHER) {
            mSourceType = type;
            mSourceBySelf.setImageResource(R.drawable.v_contribute_uncheck);
            mSourceByOther.setImageResource(R.drawable.v_contribute_checked);
        } else {
            mSourceType = -1;
            mSourceBySelf.setImageResource(R.drawable.v_contribute_uncheck);
            mSourceByOther.setImageResource(R.drawable.v_contribute_uncheck);
        }
    }

    /**
     * Makes two ranges of the agree_draft_policy string clickable: characters 7–11 open
     * SimpleWebViewActivity with web_type 8, and 12–16 with web_type 1. The offsets must fit that
     * string's text.
     */
    private void setSpannableString() {
        String text = ResUtil.getString(R.string.agree_draft_policy);
        SpannableString spannableString = new SpannableString(text);

        ClickableSpan agreementSpan = new ClickableSpan() {

            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(VideoDraftSubmitActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("web_type", 8);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ColorUtils.getColor(R.color.white_cccccc));
            }
        };

        ClickableSpan policySpan = new ClickableSpan() {

            @Override
            @SensorsDataInstrumented
            public void onClick(@NonNull View widget) {
                Intent intent = new Intent(VideoDraftSubmitActivity.this, SimpleWebViewActivity.class);
                intent.putExtra("web_type", 1);
                startActivity(intent);
                SensorsDataAutoTrackHelper.trackViewOnClick(widget);
            }

            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
                ds.setColor(ColorUtils.getColor(R.color.white_cccccc));
            }
        };
        spannableString.setSpan(agreementSpan, 7, 11, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(policySpan, 12, 16, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPolicyText.setText(spannableString);
        // Without LinkMovementMethod the TextView would not pass taps to the spans.
        mPolicyText.setMovementMethod(LinkMovementMethod.getInstance());
    }
    
    /**
     * Shows the policy tip centered; dismissing it in any way writes the flag that stops it
     * showing again.
     */
    private void showTipDialog(){
        mDialog = new DialogFragmentCenter(this);
        mDialog.show(DraftPolicyFragment.class, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onShown(BaseDialogFragment dialogFragment) {
            }

            @Override
            public void onDismissed(BaseDialogFragment dialogFragment) {
                PrefsUtils.putBoolean(DRAFT_FIRST_TIME, false);
            }
        }, null);
    }

    /**
     * Checks the fields in order: title, source type, category label, agreement. The first failure
     * shows a toast and returns before anything is saved or sent.
     */
    private void submit() {
        mTitle = mTitleET.getText().toString().trim();
        if (TextUtils.isEmpty(mTitle)) {
            ToastUtils2.show("\u8bf7\u586b\u5199\u6807\u9898");
            return;
        }
        if (mSourceType == -1) {
            ToastUtils2.show("\u8bf7\u9009\u62e9\u89c6\u9891\u7c7b\u578b");
            return;
        }
        if (TextUtils.isEmpty(mVideoCategoryTv.getText().toString())) {
            ToastUtils2.show("\u8bf7\u9009\u62e9\u89c6\u9891\u5206\u7c7b");
            return;
        }
        if (!mAgreementChecked) {
            ToastUtils2.show(R.string.agree_policy);
            return;
        }
        // Only rows currently attached to the RecyclerView are read; blank tags are skipped.
        mLabelContentList.clear();
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) mRecyclerView.getChildAt(i);

            EditText editText = linearLayout.findViewById(R.id.label_content);
            String item = editText.getText().toString().trim();
            if (!StringUtils.isEmpty(item)) {
                mLabelContentList.add(item);
            }
        }

        mSummary = mSummaryET.getText().toString().trim();

        // Without a picked cover, the loaded bitmap is saved as PHOTO_DIR/<current millis>.jpg,
        // for example PHOTO_DIR/1700000000000.jpg. If the bitmap is unusable, submit stops with a
        // toast.
        String coverPath = mChooseCover;
        if (TextUtils.isEmpty(coverPath)) {
            if (!BitmapLoader.isAvailable(mCoverBitmap)) {
                ToastUtils2.show("\u89c6\u9891\u5c01\u9762\u4e0d\u53ef\u7528");
                return;
            }
            coverPath = AccountManager.PHOTO_DIR + File.separator
                    + System.currentTimeMillis() + ".jpg";
            BitmapLoader.save(mCoverBitmap, coverPath);
        }

        // New video: the draft id and both timestamps come from the clock, and the entity is saved
        // before any network check.
        if (mSvrVideoDraft == null && mDraftEntity == null) {
            VideoDraftEntity videoEntity = new VideoDraftEntity();
            videoEntity.setDraftId(System.currentTimeMillis());
            videoEntity.setUid(UserSession.getUid());
            videoEntity.setVideoPath(mVideoInfo.getPath());
            videoEntity.setLength(mVideoInfo.length);
            videoEntity.setCoverPath(coverPath);
            videoEntity.setTitle(mTitle);
            videoEntity.setType(mCateId);
            videoEntity.setLabelList(mLabelContentList);
            videoEntity.setSummary(mSummary);
            videoEntity.setCopyright(mSourceType);
            videoEntity.setHitStarId(mSid);
            long time = TimeUtils.now();
            videoEntity.setCreateTime(time);
            videoEntity.setLastUpdateTime(time);
            videoEntity.save();
            // On a mobile network with the contribute network setting off, the tip screen opens,
            // and its result finishes this screen in onActivityResult. Otherwise it finishes at
            // once.
            if(FastClickUtils.isMobileNetwork()){
                if(!ContributeManager.getInstance().isNetworkAllowed()){
                    startActivityForResult(
                            new Intent(this, DraftNetConnectionTipActivity.class), NET_TIP_REQUEST_CODE);
                } else {
                    finishAndJump();
                }
            } else {
                finishAndJump();
            }

        } else if(mDraftEntity != null){
            if(mChooseCover != null){
                mDraftEntity.setCoverPath(mChooseCover);
            }
            mDraftEntity.setHitStarId(mSid);
            mDraftEntity.setTitle(mTitle);
            mDraftEntity.setType(mCateId);
            mDraftEntity.setSummary(mSummary);
            mDraftEntity.setLabelList(mLabelContentList);
            mDraftEntity.setCopyright(mSourceType);
            mDraftEntity.setState(0);
            mDraftEntity.setLastUpdateTime(TimeUtils.now());
            mDraftEntity.save();
            finishAndJump();
        } else {
            // Server draft: the request starts with the server thumb as its cover. With a picked
            // cover it is uploaded first and onSuccess sends the request; otherwise the re-draft
            // goes out now. Its result arrives at the observer in onCreate.
            mRequestBean = new SvrSubmitVideoBean();
            mRequestBean.setDvid(mSvrVideoDraft.getDvid());
            mRequestBean.setTitle(mTitle);
            mRequestBean.setCover(mSvrVideoDraft.getThumb());
            mRequestBean.setTags(mLabelContentList);
            mRequestBean.setLength(mSvrVideoDraft.getLength());
            mRequestBean.setIntro(mSummary);
            mRequestBean.setCopyright(mSourceType);
            mRequestBean.setCateId(mCateId);
            if(mLoading != null){
                mLoading.show();
            }
            if(mChooseCover != null){
                Uploader uploader = new Uploader();
                uploader.setCallback(this);
                uploader.upload(mChooseCover);
            } else {
                mViewModel.reDraftVideo(mRequestBean);
            }

        }
    }

    /**
     * Ends every successful path: opens the draft manager, records the submit event, sets result
     * 1, resets the shared ActionRouter sid to -1 and closes this screen.
     */
    private void finishAndJump() {
        startActi(VideoDraftManagerActivity2.class);
        EventTracker.track(this, "video_draft_submit_button_click_count", "video");
        setResult(1);
        ActionRouter.instance.get().setSid(-1);
        finish();
    }

    /**
     * AvatarPicker.handleResult sees every result. The picked cover path comes back as request 22
     * with result 1 and is loaded into both image views.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AvatarPicker.handleResult(this, requestCode, data);
        if (requestCode == 22 && resultCode == 1) {
            mChooseCover = data.getStringExtra("path");
            Glide.with(mCoverIV.getContext()).load(mChooseCover).apply(new RequestOptions().centerCrop().dontAnimate())
                    .into(mCoverIV);
            Glide.with(mThumbBackgroundIV.getContext()).load(mChooseCover).apply(new RequestOptions().centerCrop().dontAnimate()).into(mThumbBackgroundIV);
        }
        // The net tip screen finishes this one whatever its result code is.
        if(requestCode == NET_TIP_REQUEST_CODE){
            finishAndJump();
        }
    }

    @Override
    public void onBackPressed() {
        // While the category picker is visible, back only commits the choice from the fragment
        // arguments and closes the picker (its container is gone until the category row is
        // tapped). A missing son_id gives -1.
        if (mCategoryFragment.isVisible() && findViewById(R.id.category_container).getVisibility() == View.VISIBLE) {
            Bundle bundle = mCategoryFragment.getArguments();
            if (bundle != null) {
                mCateId = bundle.getInt("son_id", -1);
                String category = bundle.getString("category_result");
                mVideoCategoryTv.setText(category);
            }
            // Removing the fragment means the next tap on the category row adds a fresh instance.
            getSupportFragmentManager().beginTransaction()
                    .remove(mCategoryFragment)
                    .commitAllowingStateLoss();
            findViewById(R.id.category_container).setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Upload failure closes the loading dialog and shows the uploader's message; the re-draft is
     * not sent, so the user can submit again.
     */
    @Override
    public void onFailed(String message) {
        if(mLoading != null && mLoading.isShowing()){
            mLoading.cancel();
        }
        ToastUtils2.show(message);
    }

    /**
     * Swaps the server thumb for the uploaded cover and sends the re-draft; the observer in
     * onCreate handles its result.
     */
    @Override
    public void onSuccess(String upLoadCover) {
        mRequestBean.setCover(upLoadCover);
        mViewModel.reDraftVideo(mRequestBean);
    }
}
