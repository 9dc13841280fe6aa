/*
 * An Android screen where a regular user reports, or a moderator deletes or bans over, a topic,
 * post or comment identified by ids passed in the launching intent. onCreate reads those extras
 * and binds views, initViewModel attaches LiveData observers, and setView picks the layout by
 * moderator level and installs click handlers. The action buttons start disabled; select enables
 * them and stores the chosen violation type, which each handler then reads. Comment deletes, post
 * and comment reports and permanent bans report back through view-model observers. The other
 * TopicOperateApi calls get no callback here and are followed only by the EventBus subscribers,
 * which are registered between onResume and onPause.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.api.topic.TopicOperateApi;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.common.CommonResultHelper.ErrorMessageHelper;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.event.BusEventManagerPostDelete;
import com.brirenix.hanju.event.BusEventManagerTopicDelete;
import com.brirenix.hanju.event.BusEventTopicDelete;
import com.brirenix.hanju.model.bean.InformContent;
import com.brirenix.hanju.model.net.bean.SimpleResult;
import com.brirenix.hanju.model.net.bean.TopicOperateResult;
import com.brirenix.hanju.model2.data.bean.BanPermanentInfoBean;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.lifecycle.TopicOperateViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.post.SecondaryPostViewModel;
import com.brirenix.hanju.ui.adapters.InformContentAdapter;
import com.brirenix.hanju.ui.dialogs.TemporaryBanDialog;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.brirenix.hanju.ui.fragments.dialog.style.BaseDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.SuperManagerDialogFragment;
import com.brirenix.hanju.ui.fragments.dialog.style.SuperManagerSettingDialogFragment;
import com.brirenix.hanju.common.util.ResUtil;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import zhangphil.iosdialog.widget.AlertDialog;

/**
 * 运营管理界面
 */
public class TopicOperateActivity extends BaseHJFragmentActivity implements InformContentAdapter.SelectListener {

    /**
     * Intent extra keys read in onCreate; "userName", "tid", "pid", "bid" and "cid" are read as
     * literal strings instead.
     */
    public static final String KEY_UID = "uid";
    public static final String KEY_MODERATOR = "moderator";     // 管理员等级
    public static final String KEY_TARGET_TYPE = "targetType";  // 目标类型
    public static final String KEY_TARGET_ID = "targetId";      // 目标id
    /**
     * Ban lengths in days, the same values 1, 3 and 7 that the super-manager dialog result is
     * checked against.
     */
    public static final int DAY_ONE = 1;
    public static final int DAY_THREE = 3;
    public static final int DAY_SEVEN = 7;
    /**
     * Defaults kept when the extras are absent: moderator 0 means the report layout, and target
     * type -1 matches no ban branch.
     */
    private int mModerator = 0;
    private int mTargetType = -1;
    private long mTargetId = -1L;

    private EditText mReasonET;             // 原因文本框
    private TextView mTitleTV;              // 标题
    private RecyclerView mTypeRecyclerView; // 违规信息类型展示view
    private InformContentAdapter mAdapter;  // 违规信息类型适配器
    private TextView mInformObjectTV;       // 举报对象信息展示tv
    private TextView mInformTV;             // 举报（需要先选择上面信息类型）
    private TextView mDeleteTV;             // 删除spam（需要先选择上面信息类型）
    private TextView mDeleteAndBanTV;       // 删除并封禁（需要先选择上面信息类型），仅管理员
    private String mInformUserName;         // 举报的用户
    private Integer mTid;                   // 帖子tid
    private Long mPid;                      // 楼中楼pid
    private long mCid;                      // 评论cid
    private int mBid;                       // 圈子id
    private int mBanUserId;                 // 封禁用户id
    private InformContent mInformContent;   // 选择的信息类型
    private TemporaryBanDialog mDialog;     // 封禁弹框
    private SecondaryPostViewModel mPostViewModel;
    private TopicOperateViewModel mTopicOperateViewModel;
    /**
     * Sentinel for missing id extras; the id fields are compared against it to decide between
     * topic, post and comment paths.
     */
    private int DATA_INVALID = -1;
    /**
     * Rebuilt on every permanent-ban result so it always holds just the code 0.
     */
    private List<Integer> mExcludeCodeList; // 排除的错误码
    private DialogFragmentCenter mDialogFragmentCenter;


    private void initViewModel() {
        mPostViewModel = ViewModelProviders.of(this).get(SecondaryPostViewModel.class);
        mTopicOperateViewModel = ViewModelProviders.of(this).get(TopicOperateViewModel.class);
        // Result of manageDelComment, the comment branch of the delete confirm dialog.
        mPostViewModel.getManageDelResult().observe(this, new DataObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean data) {
                // Rescode 0 means success: announce the delete, close the screen, then toast; any
                // other code shows the server message or the delete_failed fallback and keeps the
                // screen open.
                if (data.getRescode() == 0) {
                    EventBus.getDefault().post(new BusEventManagerPostDelete());
                    TopicOperateActivity.this.finish();
                    ToastUtils2.show(R.string.delete_success);
                } else {
                    ErrorMessageHelper.showError(data, R.string.delete_failed);
                }
            }

            @Override
            public void onError(@Nullable SvrBaseBean data) {
                ToastUtils2.show(R.string.network_error_retry);
            }
        });
        // Result of reportPostAndComment; topic reports are not observed here.
        mPostViewModel.getReportResult().observe(this, new DataObserver<SvrBaseBean>() {
            @Override
            public void onSuccess(@NonNull SvrBaseBean data) {
                if (data.getRescode() == 0) {
                    ToastUtils2.show(R.string.report_post_success);
                    TopicOperateActivity.this.finish();
                } else {
                    ErrorMessageHelper.showError(data, R.string.report_failed);
                }
            }

            @Override
            public void onError(@Nullable SvrBaseBean data) {
                ToastUtils2.show(R.string.network_error_retry);
            }
        });

        // Result of the permanent ban started from showSettingDialog.
        mTopicOperateViewModel.getBanForeverData().observe(this, new DataObserver<SvrBaseBean>() {
            @Override
            public void onError(@Nullable SvrBaseBean svrBaseBean) {
                // On a failed request the screen closes after the toast, unlike the other two
                // observers, which stay open on error.
                ToastUtils2.show(R.string.ban_user_failed);
                TopicOperateActivity.this.finish();
            }

            @Override
            public void onSuccess(@NonNull SvrBaseBean svrBaseBean) {
                // Reset to exactly [0] so the isExcluded check below always runs against the same
                // list.
                if (mExcludeCodeList == null) {
                    mExcludeCodeList = new ArrayList<>();
                } else {
                    mExcludeCodeList.clear();
                }
                mExcludeCodeList.add(0);

                // A nonzero code that isExcluded accepts against that list closes the screen with
                // no toast; every other case falls through, gives feedback and also finishes.
                if (svrBaseBean.getRescode() != 0 && ErrorMessageHelper.isExcluded(svrBaseBean.getRescode(), mExcludeCodeList)) {
                    TopicOperateActivity.this.finish();
                } else {
                    if (svrBaseBean.getRescode() == 0) {
                        // Target type 1 announces a topic delete, types 2 and 3 a post delete;
                        // other types only show the toast.
                        switch (mTargetType) {
                            case 1:
                                EventBus.getDefault().post(new BusEventManagerTopicDelete());
                                // The id-specific topic event needs a real id, so 0 and -1 are
                                // skipped; the long is narrowed to int for the event.
                                if (mTargetId != 0 && mTargetId != -1) {
                                    EventBus.getDefault().post(new BusEventTopicDelete((int) mTargetId));
                                }
                                break;
                            case 2:
                            case 3:
                                EventBus.getDefault().post(new BusEventManagerPostDelete());
                                break;
                        }
                        ToastUtils2.show("永久封禁成功");
                    } else {
                        ErrorMessageHelper.showError(svrBaseBean, R.string.ban_user_failed);
                    }
                    TopicOperateActivity.this.finish();
                }
            }
        });
    }

    /**
     * 设置界面显示
     */
    private void setView() {
        //帖子或评论
        boolean isPost;

        // Any pid or cid extra makes this a post or comment; with only a tid it is a topic, e.g.
        // tid 42, pid -1, cid -1 gives isPost false.
        if (mPid != DATA_INVALID || mCid != DATA_INVALID) {
            isPost = true;
        } else {
            isPost = false;
        }

        // Moderator levels 1 and up get delete and delete-and-ban plus a reason box; level 0 gets
        // only the report button.
        if (mModerator >= 1) {
            // 标题
            mTitleTV.setText(isPost ? getString(R.string.manage_post_title) : getString(R.string.manage_topic_title));
            mReasonET.setVisibility(View.VISIBLE);
            // 删除spam
            mDeleteTV.setVisibility(View.VISIBLE);
            // Kept disabled until select records a violation type, because the handlers
            // dereference mInformContent.
            mDeleteTV.setEnabled(false);
            // 删除封禁
            mDeleteAndBanTV.setVisibility(View.VISIBLE);
            mDeleteAndBanTV.setEnabled(false);
            // The user name is HTML-escaped before going inside the colored font tag, so markup in
            // a name shows as text; String.valueOf turns a missing name into "null".
            mInformObjectTV.setText(Html.fromHtml(getString(R.string.topic_operate_object_prefix)
                    + "<font color='#6fb6f6'>@" + TextUtils.htmlEncode(String.valueOf(mInformUserName)) + "</font>" + (isPost ? getString(R.string.inform_object_post_suffix) : getString(R.string.inform_object_topic_suffix))));
        } else {
            mTitleTV.setText(getString(R.string.inform_title));
            // 举报
            mInformTV.setVisibility(View.VISIBLE);
            mInformTV.setEnabled(false);
            mInformObjectTV.setText(Html.fromHtml(getString(R.string.inform_title) + "<font color='#6fb6f6'>@" +
                    TextUtils.htmlEncode(String.valueOf(mInformUserName)) + "</font>" + (isPost ? getString(R.string.inform_object_post_suffix) : getString(R.string.inform_object_topic_suffix))));
        }

        mAdapter.setListener(this);
        // Violation types are laid out in two columns.
        mTypeRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        mTypeRecyclerView.setAdapter(mAdapter);

        // Copied to a final local so the lambdas can capture it.
        final boolean finalIsPost = isPost;
        mInformTV.setOnClickListener(v -> {
            // Disabled at once to stop repeat reports from double taps; the only re-enable is in
            // select.
            mInformTV.setEnabled(false);
            if (finalIsPost) {
                // Ids equal to -1 are sent as null so the request carries only the ids that were
                // supplied.
                mPostViewModel.reportPostAndComment(mTid == -1 ? null : mTid,
                        mPid == -1 ? null : mPid,
                        mCid == -1 ? null : mCid,
                        mInformContent.getId(),
                        mInformContent.getContent());
            } else {
                // The topic report result is not observed here; the activity reacts only through
                // its EventBus subscribers.
                TopicOperateApi.reportTopic(mTid,
                        mInformContent.getId(),
                        mInformContent.getContent());
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mDeleteTV.setOnClickListener(v -> {
            // Deletion asks for confirmation first; cancelling only records the click.
            final AlertDialog dialog = new AlertDialog(this);
            dialog.builder();
            String deleteReason = finalIsPost ? ResUtil.getString(R.string.delete_post_title) : ResUtil.getString(R.string.delete_topic_title);
            String note = finalIsPost ? ResUtil.getString(R.string.delete_post_note) : ResUtil.getString(R.string.delete_topic_note);
            dialog.setTitle(deleteReason);
            dialog.setMsg(note);
            dialog.setPositiveButton(ResUtil.getString(R.string.confirm), v1 -> {
                // The most specific id wins: cid, then pid, then tid. For example, cid 55 with pid
                // 9 deletes the comment through the view model, and the two api calls are used
                // only when no cid is set.
                if (mCid != DATA_INVALID) {
                    mPostViewModel.manageDelComment(mTid,
                            mPid, mCid,
                            mInformContent.getId(),
                            mReasonET.getText().toString());
                } else if (mPid != DATA_INVALID) {
                    // The bid extra defaults to 0 when absent and is boxed for the api call.
                    TopicOperateApi.deletePost(Integer.valueOf(mBid), mPid, mInformContent.getId(), mReasonET.getText().toString());
                } else {
                    TopicOperateApi.deleteTopic(Integer.valueOf(mBid), mTid, mInformContent.getId(), mReasonET.getText().toString());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v1);
            });
            dialog.setNegativeButton(ResUtil.getString(R.string.cancel), v1 -> {
                SensorsDataAutoTrackHelper.trackViewOnClick(v1);
            });
            dialog.show();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        mDeleteAndBanTV.setOnClickListener(v -> {
            // Levels 1 to 9 pick a temporary ban length in TemporaryBanDialog; level 10 and up get
            // the super-manager dialog, which also offers a permanent ban.
            if (mModerator >= 1 && mModerator < 10) {
                mDialog = TemporaryBanDialog.create(this, new Runnable() {
                    @Override
                    public void run() {
                        // Read when the dialog's runnable fires, so the day count is the one
                        // chosen in the dialog.
                        temporaryBan(mDialog.getDays());
                    }
                }, true);
                mDialog.show();
            } else if (mModerator >= 10 && mDialogFragmentCenter != null) {
                mDialogFragmentCenter.show(SuperManagerDialogFragment.class, new BaseDialogFragment.DialogCallback() {
                    @Override
                    public void onShown(BaseDialogFragment baseDialogFragment) {

                    }

                    @Override
                    public void onDismissed(BaseDialogFragment baseDialogFragment) {
                        // The fragment result is either the string "ban_time_forever" or a day
                        // count; a null result means nothing was chosen.
                        Object result = baseDialogFragment.getResultFromFrag();
                        if (result != null) {
                            if (result.equals("ban_time_forever")) {
                                showSettingDialog();
                            } else {
                                Integer i = (Integer) result;
                                // Only 1, 3 or 7 days start a temporary ban; any other number is
                                // ignored.
                                if (i == 1 || i == 3 || i == 7) {
                                    temporaryBan(i);
                                }
                            }
                        }
                        // Cleared so a later dismissal does not act on this choice again.
                        baseDialogFragment.clearResult();
                    }
                }, null);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });

        // The back control just closes the screen without sending anything.
        findViewById(R.id.topic_operate_back).setOnClickListener(v -> {
            TopicOperateActivity.this.finish();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * 显示永久封禁设置弹框
     */
    private void showSettingDialog() {
        // A second dialog collects the permanent ban options before the request is sent.
        mDialogFragmentCenter.show(SuperManagerSettingDialogFragment.class, new BaseDialogFragment.DialogCallback() {
            @Override
            public void onShown(BaseDialogFragment baseDialogFragment) {
            }

            @Override
            public void onDismissed(BaseDialogFragment baseDialogFragment) {
                HashMap<Integer, Boolean> mapResult = null;
                try {
                    // Unchecked cast; a result of another type throws, is caught and leaves
                    // mapResult null, so nothing is sent.
                    mapResult = (HashMap<Integer, Boolean>) baseDialogFragment.getResultFromFrag();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Exactly two entries are required, and the values under keys 0 and 1 become the
                // two flags of the ban bean.
                if (mapResult != null && mapResult.size() == 2) {
                    // A permanent ban needs a real target; a type or id of 0 or -1 silently skips
                    // the request.
                    if (mTargetType != 0 && mTargetType != -1 && mTargetId != 0 && mTargetId != -1) {
                        mTopicOperateViewModel.loadRankTabData(new BanPermanentInfoBean(mBanUserId,
                                mTargetType,
                                mTargetId,
                                mapResult.get(0),
                                mapResult.get(1),
                                mInformContent.getId(),
                                mReasonET.getText().toString()));
                    }
                }
                // Cleared on every dismissal, whether or not a request was sent.
                baseDialogFragment.clearResult();
            }
        }, null);
    }

    /**
     * 不同类型封禁用户
     *
     * @param days 封禁天数
     */
    private void temporaryBan(int days) {
        // The target type picks which single id is sent with the ban: 1 sends tid, 2 pid, 3 cid,
        // and the other two are null. Any other type sends nothing.
        switch (mTargetType) {
            case 1:
                TopicOperateApi.banUser(mTid, null, null, Integer.valueOf(mBanUserId), mInformContent.getId(), mReasonET.getText().toString(), days);
                break;
            case 2:
                TopicOperateApi.banUser(null, mPid, null, Integer.valueOf(mBanUserId), mInformContent.getId(), mReasonET.getText().toString(), days);
                break;
            case 3:
                TopicOperateApi.banUser(null, null, mCid, Integer.valueOf(mBanUserId), mInformContent.getId(), mReasonET.getText().toString(), days);
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_topic_operate);
        setImmerseLayout(findViewById(R.id.topic_operate_title_layout));
        mInformUserName = getIntent().getStringExtra("userName");
        // Missing ids become DATA_INVALID (-1), while bid, uid and moderator default to 0.
        mTid = getIntent().getIntExtra("tid", DATA_INVALID);
        mPid = getIntent().getLongExtra("pid", DATA_INVALID);
        mBid = getIntent().getIntExtra("bid", 0);
        mCid = getIntent().getLongExtra("cid", DATA_INVALID);
        mBanUserId = getIntent().getIntExtra(KEY_UID, 0);
        mModerator = getIntent().getIntExtra(KEY_MODERATOR, 0);
        mTargetType = getIntent().getIntExtra(KEY_TARGET_TYPE, DATA_INVALID);
        mTargetId = getIntent().getLongExtra(KEY_TARGET_ID, DATA_INVALID);

        mInformObjectTV = findViewById(R.id.topic_operate_object_tv);
        mTitleTV = findViewById(R.id.topic_operate_title_tv);
        mInformTV = findViewById(R.id.inform_tv);
        mDeleteTV = findViewById(R.id.delete_spam_tv);
        mDeleteAndBanTV = findViewById(R.id.delete_and_ban_tv);
        mReasonET = findViewById(R.id.delete_reason_et);
        mTypeRecyclerView = findViewById(R.id.topic_operate_type_rv);
        // The adapter's second argument is 1 when no tid was passed and 0 otherwise.
        mAdapter = new InformContentAdapter(this, mTid == DATA_INVALID ? 1 : 0);

        // Created before setView so the delete-and-ban handler finds it set.
        mDialogFragmentCenter = new DialogFragmentCenter(this);
        // Observers are attached before setView installs the buttons that trigger the requests.
        initViewModel();
        setView();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(SimpleResult r) {
        // Rescode 0 shows success; otherwise the numeric code is appended to the failure text. The
        // screen closes either way.
        if (r.getRescode() == 0) {
            ToastUtils2.show(R.string.report_topic_success);
        } else {
            ToastUtils2.show(ResUtil.getString(R.string.report_failed_code) + r.getRescode());
        }
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TopicOperateResult r) {
        // A missing rescode only toasts and leaves the screen open for another try.
        if (r.getRescode() == null) {
            ToastUtils2.show(R.string.operate_failed_retry);
            return;
        }
        // A failure toast depends on whether the operation type was a ban, and the screen stays
        // open.
        if (r.getRescode() != 0) {
            if (r.getType() == TopicOperateResult.OPERATE_BAN_USER) {
                ToastUtils2.show(R.string.ban_user_failed);
            } else {
                ToastUtils2.show(R.string.delete_failed);
            }
        } else {
            // Same pid-or-cid rule as setView; the topic branch also announces the topic id and
            // toasts, while the post branch closes without a toast.
            if (mPid != DATA_INVALID || mCid != DATA_INVALID) {
                EventBus.getDefault().post(new BusEventManagerPostDelete());
            } else {
                EventBus.getDefault().post(new BusEventManagerTopicDelete());
                EventBus.getDefault().post(new BusEventTopicDelete(mTid));
                ToastUtils2.show(R.string.delete_success);
            }
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the register in onResume, so events posted while the screen is paused do not
        // reach it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void select(InformContent content) {
        // Which buttons get enabled follows the same moderator split as setView; the chosen
        // content is kept for the click handlers.
        if (mModerator >= 1) {
            mDeleteTV.setEnabled(true);
            mDeleteTV.setTextColor(ColorUtils.getColor(R.color.operate_btn_enabled_text));
            mDeleteAndBanTV.setEnabled(true);
            mDeleteAndBanTV.setTextColor(ColorUtils.getColor(R.color.operate_btn_enabled_text));
        } else {
            mInformTV.setEnabled(true);
            mInformTV.setTextColor(ColorUtils.getColor(R.color.operate_btn_enabled_text));
        }
        mInformContent = content;
    }
}
