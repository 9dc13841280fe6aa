/*
 * Edits the user's nickname, subject to a change quota fetched from the server. At startup, an
 * RxJava request to ChangeNickNameService runs on the io scheduler and its result is handled on
 * the main thread. That result sets mRemainTimes and mNetLine and turns editing and the save
 * button on or off. A TextWatcher shows the trimmed length against the limit of 20. Save runs a
 * chain of local checks against that state and then sends only the nickname through
 * UserInfoViewModel. On success, the result observer toasts, posts a refresh event and finishes.
 * The status subscription is disposed in onDestroy.
 */
package com.brirenix.hanju.ui.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.event.BusEventRefreshUserInfo;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrChangeNickName;
import com.brirenix.hanju.model2.lifecycle.UserInfoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.network.api.ChangeNickNameService;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.ralmeza.common.base.loading.ProgressDialog;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import org.greenrobot.eventbus.EventBus;

/**
 * 编辑昵称界面
 */
public class EditNickNameActivity extends BaseHJFragmentActivity implements View.OnClickListener {

    private EditText mName;
    private TextView mNameCount;
    /**
     * Save accepts trimmed names of 4 to 20 characters inclusive; the counter only colours text
     * above 20.
     */
    public static final int LIMIT_TEXT_UPPER_COUNT = 20;
    public static final int LIMIT_TEXT_LOWER_COUNT = 4;
    private TextView mChangeNickNameTip;
    private ChangeNickNameService mChangeNickName;
    // 当前还可以修改昵称的次数
    private int mRemainTimes = 0;
    private TextView mSaveTV;

    private RelativeLayout mDeleteText;

    private ProgressDialog mLoadDialog;
    private final int ALLOW_MODIFY = 1; // 可修改
    private int mChangePermission; // 是否可修改权限
    private UserInfoViewModel mViewModel;
    private Disposable mStatusDisposable;

    // 网络是否可以
    private Boolean mNetLine = true;

    /**
     * 实时更新已经输入的字数
     */
    private void addWordCount() {
        // Counts the trimmed text, so a name with surrounding spaces shows a smaller count.
        // Twenty-one characters show "21/20" in red.
        mName.addTextChangedListener(new TextWatcher() {

            @Override
            public void afterTextChanged(Editable s) {
                int length = s.toString().trim().length();
                if (length <= LIMIT_TEXT_UPPER_COUNT) {
                    mNameCount.setTextColor(getResources().getColor(R.color.text_subcolor));
                } else {
                    mNameCount.setTextColor(Color.RED);
                }
                mNameCount.setText(length + "/" + LIMIT_TEXT_UPPER_COUNT);
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {}

        });
        // Set after the watcher is registered so the counter is filled for the current nickname
        // right away.
        mName.setText(UserSession.getNickName());
    }

    private void getRemainChangeTime() {
        mChangeNickName = ServiceFactory.create(ChangeNickNameService.class);
        // Subscribes on the io scheduler and observes on the main thread so the callbacks can
        // update views. A non-zero rescode changes nothing, which leaves mRemainTimes at 0 and
        // blocks saving.
        mStatusDisposable = mChangeNickName.getChangeNickNameStatus().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<SvrChangeNickName>() {
            @Override
            public void accept(SvrChangeNickName t) throws Exception {
                if (t.getRescode() == 0) {

                    mChangePermission = t.getSuccess();
                    // For example, a total of 3 with 1 used leaves 2, which enables saving when
                    // permission equals ALLOW_MODIFY.
                    mRemainTimes = t.getTotal() - t.getConsumed();

                    if (mChangePermission == ALLOW_MODIFY && mRemainTimes > 0) {
                        mSaveTV.setVisibility(View.VISIBLE);
                        mName.setFocusable(true);
                        mName.setTextColor(getResources().getColor(R.color.color_F54993));
                    } else {
                        mSaveTV.setVisibility(View.GONE);
                        // Forced to 0 when permission is missing, even if the arithmetic was
                        // positive, so the tip shows 0 and both delete and save refuse.
                        mRemainTimes = 0;
                        mName.setFocusable(false);
                        mName.setTextColor(Color.GRAY);
                    }
                    String rTimeStr = String.format(ResUtil.getString(R.string.hj_change_nick_remain_times), mRemainTimes);
                    mChangeNickNameTip.setText(rTimeStr);
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) throws Exception {
                // Editing is locked and the tip shows a load failure, but the save button keeps
                // whatever visibility it had.
                mNetLine = false;
                mName.setFocusable(false);
                mChangeNickNameTip.setText(ResUtil.getString(R.string.load_failed));
            }
        });
    }

    private void addViewModel() {

        mViewModel = ViewModelProviders.of(this).get(UserInfoViewModel.class);
        mViewModel.getChangeInfoResult().observe(this, new DataObserver<SvrBaseBean>() {

            @Override
            public void onError(@Nullable SvrBaseBean data) {
                // Assumes init has already created the dialog, since onCreate runs init before
                // this observer is added.
                ToastUtils2.showToast(R.string.hj_set_common_failed);
                mLoadDialog.dismiss();
            }

            @Override
            public void onSuccess(@NonNull SvrBaseBean data) {
                int rescode = data.getRescode();
                if (rescode == 0) {
                    ToastUtils2.showToast(R.string.hj_change_nickname_succeed);
                    // 通知刷新用户信息
                    EventBus.getDefault().post(new BusEventRefreshUserInfo());
                    finish();
                } else if (rescode == 10001) {
                    UserSession.handleErrorCode(rescode, EditNickNameActivity.this);
                } else if (rescode == 40005) {
                    ToastUtils2.showToast(R.string.error_nickname_sensitive);
                } else {
                    String msg = data.getMessage();
                    if (TextUtils.isEmpty(msg)){
                        // A missing message becomes the failure text plus the code when the code
                        // is positive, such as failure text plus "7", and otherwise a load-failed
                        // text.
                        if (rescode > 0) {
                            msg = ResUtil.getString(R.string.hj_set_common_failed) + rescode;
                        }else {
                            msg = ResUtil.getString(R.string.load_failed);
                        }
                    }
                    ToastUtils2.showToast(msg);
                }
                // Dismissed after every server result, including success, where finish has already
                // been requested.
                if (mLoadDialog != null){
                    mLoadDialog.dismiss();
                }
            }
        });
    }

    private void init() {
        mName = findViewById(R.id.name_content);
        mChangeNickNameTip = findViewById(R.id.change_nick_name_tip);
        mNameCount = findViewById(R.id.nick_name_count_tv);
        mDeleteText = findViewById(R.id.root_delete_icon);
        mSaveTV = findViewById(R.id.save_tv);
        mDeleteText.setOnClickListener(this);
        mSaveTV.setOnClickListener(this);
        findViewById(R.id.hj_ll_back).setOnClickListener(this);
        // Created once and reused for every save; touches outside the dialog do not close it while
        // a request is pending.
        mLoadDialog = new ProgressDialog.ProgressDialogBuilder(this).build();
        mLoadDialog.setMessage(getString(R.string.hj_message_wait_saving));
        mLoadDialog.setCanceledOnTouchOutside(false);
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.root_delete_icon:
                // Clearing is allowed only while changes remain, matching the locked field when
                // the quota is used up.
                if (mRemainTimes > 0) {
                    mName.setText("");
                }
                break;
            case R.id.hj_ll_back:
                finish();
                break;
            case R.id.save_tv:
                // 保存，先判断可修改次数
                String newNime = mName.getText().toString().trim();
                // Checks run in order: network, quota, empty, unchanged, too long, too short. The
                // first failure toasts and nothing is sent, so "abc" reaches the short-name hint.
                if (!mNetLine){
                    // 网络请求失败
                    ToastUtils2.showToast(R.string.hj_net_error);
                } else if (mRemainTimes <= 0) {
                    ToastUtils2.showToast(R.string.hj_more_change_nick_times);
                } else if (TextUtils.isEmpty(newNime)) { // 空
                    ToastUtils2.showToast(R.string.hj_not_input_name);
                } else if (StringUtils.isEqual(newNime, UserSession.getNickName())) { // 不变
                    ToastUtils2.showToast(R.string.hj_equal_nickname);
                } else if (newNime.length() > LIMIT_TEXT_UPPER_COUNT) { // 太长
                    ToastUtils2.showToast(R.string.hj_nickname_beyond_limit_length);
                } else if (newNime.length() < LIMIT_TEXT_LOWER_COUNT) {
                    ToastUtils2.showToast(R.string.edit_nickname_short_hint);
                }else {
                    mLoadDialog.show();
                    // Only the first argument, the nickname, is filled; all other fields are
                    // passed as null.
                    mViewModel.changeUserInfo(newNime,null,null,null,null,null,null,null);
                }
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_nickname);
        View viewById = findViewById(R.id.edit_nick_name_title);
        setImmerseLayout(viewById,R.color.common_background);
        init();
        // Runs after init because its callbacks write to the views init binds. The counter and the
        // result observer are attached afterwards.
        getRemainChangeTime();
        addWordCount();
        addViewModel();
    }

    @Override
    protected void onDestroy() {
        // Disposing stops the quota callbacks from touching views after the activity is gone.
        if (mStatusDisposable != null) {
            mStatusDisposable.dispose();
        }
        super.onDestroy();
    }

}
