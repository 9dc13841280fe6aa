/*
 * Bottom dialog listing topic actions: share targets, share image, copy link, report or delete,
 * pin, announcement and refine. Arguments read in onCreate decide which rows show and whether each
 * toggle offers the set or the cancel action. Each click stores a result string in the inherited
 * mResultFromFrag and closes the dialog through safeDismiss. The result strings follow the same
 * flags as the labels, so the stored action always matches the text the user saw. onStart places
 * the window at the bottom at full width.
 */
package com.brirenix.hanju.ui.fragments;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.StyleRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public class TopicMenuFragment extends BaseDialogFragment implements View.OnClickListener{
    private ConstraintLayout mShareCL;
    private TextView mShareTipTV;
    private View mShareLine;
    private TextView mCreateShareImageTV;
    private TextView mCopyLinkTV;

    private ImageView mWBShareIV;
    private ImageView mWXShareIV;
    private ImageView mWXCircleShareIV;
    private ImageView mQQShareIV;
    private ImageView mQQZoneShareIV;
    private ImageView mCreateShareImageIV;
    private ImageView mCopyLinkIV;
    private ImageView mReportOrDeleteIV;
    private ImageView mPushTopIV;
    private ImageView mAnnouncementIV;
    private ImageView mRefineIV;

    private TextView mReportOrDeleteTV;
    private TextView mRefineTV;
    private TextView mAnnouncementTV;
    private TextView mPushTopTV;
    private TextView mCancelTV;

    // 是否有管理员权限
    private boolean mHasModeratorRight;
    // 是否是自己发布的帖子
    private boolean mIsSelf;

    /**
     * A value of 1 means the topic is already refined; any other value, including the default 0,
     * is treated as not refined.
     */
    private int mPrime;
    // 是否展示分享选项
    private boolean mNeedShare;
    // 是否置顶
    private boolean mIsTop;
    // 是否公告
    private boolean mIsAnnouncement;
    //是否展示"公告"
    private boolean mShowAnnouncement = true;

    /**
     * Used by onCreate when setting the dialog style; a subclass can override it to give the menu
     * another theme.
     */
    @StyleRes
    protected int getThemeStyle() {
        return R.style.videoBottomContentDialogStyle;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The style has to be set in onCreate, before the dialog is created, for the theme to
        // apply.
        setStyle(STYLE_NORMAL, getThemeStyle());
        Bundle args = getArguments();
        // With no arguments every flag stays false except mShowAnnouncement, which leaves the
        // plain report menu.
        if (args != null) {
            mHasModeratorRight = args.getBoolean("moderator", false);
            mIsSelf = args.getBoolean("is_self" ,false);
            mPrime = args.getInt("refine");
            mNeedShare = args.getBoolean("need_share", false);
            mIsTop = args.getBoolean("isTop");
            mIsAnnouncement = args.getBoolean("isAnnouncement");
            mShowAnnouncement = args.getBoolean("isShowAnnouncement", true);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.layout_topic_menu_dialog, container, false);
        mShareCL = view.findViewById(R.id.layout_share_cl);
        mShareTipTV = view.findViewById(R.id.tv_share_tip);
        mShareLine = view.findViewById(R.id.view_share_line);
        mCreateShareImageTV = view.findViewById(R.id.tv_create_share_image);
        mCopyLinkTV = view.findViewById(R.id.tv_copy_link);
        mWBShareIV = view.findViewById(R.id.iv_wb);
        mWXShareIV = view.findViewById(R.id.iv_wx);
        mWXCircleShareIV = view.findViewById(R.id.iv_wx_circle);
        mQQShareIV = view.findViewById(R.id.iv_qq);
        mQQZoneShareIV = view.findViewById(R.id.iv_qq_zone);
        mCreateShareImageIV = view.findViewById(R.id.btn_create_share_image);
        mCopyLinkIV = view.findViewById(R.id.btn_copy_link);
        mReportOrDeleteIV = view.findViewById(R.id.btn_report);
        mPushTopIV = view.findViewById(R.id.btn_push_top);
        mAnnouncementIV = view.findViewById(R.id.btn_announcement);
        mRefineIV = view.findViewById(R.id.btn_refine);
        mReportOrDeleteTV = view.findViewById(R.id.tv_report);
        mRefineTV = view.findViewById(R.id.tv_refine);
        mAnnouncementTV = view.findViewById(R.id.tv_announcement);
        mPushTopTV = view.findViewById(R.id.tv_push_top);
        mCancelTV = view.findViewById(R.id.tv_cancel);

        // Listeners are set before visibility changes; views set to GONE keep their listeners but
        // cannot be tapped.
        initListener();
        // For the author's own post the report button becomes delete, the same change the
        // moderator branch makes below.
        if (mIsSelf) {
            mReportOrDeleteIV.setImageResource(R.drawable.selector_delete_topic);
            mReportOrDeleteTV.setText(ResUtil.getString(R.string.topic_delete));
        }
        // Only moderators get layout changes here; for other users the share, pin, announcement
        // and refine rows keep the layout's own visibility.
        if (mHasModeratorRight) {
            // The share section is hidden only for moderators whose arguments lack "need_share";
            // non-moderators keep it whatever mNeedShare is.
            if (!mNeedShare) {
                mShareCL.setVisibility(View.GONE);
                mShareTipTV.setVisibility(View.GONE);
                mShareLine.setVisibility(View.GONE);
                mCreateShareImageIV.setVisibility(View.GONE);
                mCreateShareImageTV.setVisibility(View.GONE);
                mCopyLinkIV.setVisibility(View.GONE);
                mCopyLinkTV.setVisibility(View.GONE);
            }
            // The announcement and pin controls are shown or hidden together.
            if(!mShowAnnouncement){
                mAnnouncementIV.setVisibility(View.GONE);
                mAnnouncementTV.setVisibility(View.GONE);
                mPushTopIV.setVisibility(View.GONE);
                mPushTopTV.setVisibility(View.GONE);
            }else{
                mAnnouncementIV.setVisibility(View.VISIBLE);
                mAnnouncementTV.setVisibility(View.VISIBLE);
                mPushTopIV.setVisibility(View.VISIBLE);
                mPushTopTV.setVisibility(View.VISIBLE);
            }

            // Refine is shown to every moderator, whatever the other flags are.
            mRefineIV.setVisibility(View.VISIBLE);
            mRefineTV.setVisibility(View.VISIBLE);
            mReportOrDeleteIV.setImageResource(R.drawable.selector_delete_topic);
            mReportOrDeleteTV.setText(ResUtil.getString(R.string.topic_delete));
            // Labels show the action a click will take. Example: when mIsTop is true the label
            // reads cancel_push_top, and the click stores "cancel_push_top".
            mPushTopTV.setText(mIsTop ? R.string.cancel_push_top: R.string.push_top);
            mAnnouncementTV.setText(mIsAnnouncement ? R.string.cancel_announcement : R.string.announcement);
            mRefineTV.setText(mPrime == 1 ? R.string.cancel_refine : R.string.refine);

            mPushTopIV.setImageResource(mIsTop ? R.drawable.selector_cancel_push_top: R.drawable.selector_push_top);
            mAnnouncementIV.setImageResource(mIsAnnouncement ? R.drawable.selector_cancel_announcement : R.drawable.selector_announcement);
            mRefineIV.setImageResource(mPrime == 1 ? R.drawable.selector_cancel_refine : R.drawable.selector_refine);
        }
        return view;
    }

    private void initListener(){
        mWBShareIV.setOnClickListener(this);
        mWXShareIV.setOnClickListener(this);
        mWXCircleShareIV.setOnClickListener(this);
        mQQShareIV.setOnClickListener(this);
        mQQZoneShareIV.setOnClickListener(this);
        mCreateShareImageIV.setOnClickListener(this);
        mCopyLinkIV.setOnClickListener(this);
        mReportOrDeleteIV.setOnClickListener(this);
        mPushTopIV.setOnClickListener(this);
        mRefineIV.setOnClickListener(this);
        mAnnouncementIV.setOnClickListener(this);
        mCancelTV.setOnClickListener(this);
    }

    @Override
    @SuppressLint("NonConstantResourceId")
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Every known action stores its result and dismisses; unlisted views, such as the text
        // labels, have no listener and fall to default.
        switch (view.getId()) {
            case R.id.iv_wb:
                mResultFromFrag = "share_wb";
                safeDismiss();
                break;
            case R.id.iv_wx:
                mResultFromFrag = "share_wx";
                safeDismiss();
                break;
            case R.id.iv_wx_circle:
                mResultFromFrag = "share_wx_circle";
                safeDismiss();
                break;
            case R.id.iv_qq:
                mResultFromFrag = "share_qq";
                safeDismiss();
                break;
            case R.id.iv_qq_zone:
                mResultFromFrag = "share_qq_zone";
                safeDismiss();
                break;
            case R.id.btn_copy_link:
                mResultFromFrag = "copy_link";
                safeDismiss();
                break;
            case R.id.btn_create_share_image:
                mResultFromFrag = "create_share_image";
                safeDismiss();
                break;
            case R.id.btn_report:
                // "report" is stored only when the user is neither the author nor a moderator,
                // matching the label swap made in onCreateView; in every other case the same
                // button stores "delete".
                if(!mIsSelf && !mHasModeratorRight){
                    mResultFromFrag = "report";
                }else{
                    mResultFromFrag = "delete";
                }
                safeDismiss();
                break;
            case R.id.btn_push_top:
                mResultFromFrag = mIsTop ? "cancel_push_top": "push_top";
                safeDismiss();
                break;
            case R.id.btn_announcement:
                mResultFromFrag = mIsAnnouncement ?  "cancel_announcement" :"announcement";
                safeDismiss();
                break;
            case R.id.btn_refine:
                // The mPrime == 1 test matches the one used for the refine label, so the stored
                // action agrees with the shown text.
                mResultFromFrag = mPrime == 1 ? "cancel_refine":"refine";
                safeDismiss();
                break;
            case R.id.tv_cancel:
                // Cancel leaves through safeDismiss in the same way as the actions.
                mResultFromFrag = "";
                safeDismiss();
                break;
            default:
                break;
        }
        // Click tracking runs for every click, including those that fall to the default branch.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The layout is applied each time the dialog starts, so it stays at the bottom at full
        // width.
        Window window = getDialog().getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }
}
