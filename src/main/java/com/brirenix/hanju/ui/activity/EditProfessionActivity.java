/*
 * Lets the user pick a profession from a four-column grid and save it to the profile. onCreate
 * builds the grid, starts the common-data request and then wires the listeners. When the job list
 * arrives it fills the adapter and highlights the entry whose name matches the job name stored in
 * UserSession. A tap records that entry's value and name. Save sends them through
 * UserInfoViewModel.changeUserInfo only if something is chosen and it differs from the starting
 * value. The screen closes once the server answers with rescode 0.
 */
package com.brirenix.hanju.ui.activity;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.RecyclerViewUtils;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrJobAndHobby;
import com.brirenix.hanju.model2.data.parse.SvrUserCommonData;
import com.brirenix.hanju.model2.lifecycle.UserCommonDataViewModel;
import com.brirenix.hanju.model2.lifecycle.UserInfoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.ui.adapters.ProfessionAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.List;

public class EditProfessionActivity extends BaseHJFragmentActivity implements View.OnClickListener {

    private RecyclerView mProfessionRV;
    private UserCommonDataViewModel mUserCommonDataViewModel;
    private UserInfoViewModel mViewModel;
    private ProfessionAdapter mAdapter;

    /**
     * Value of the job the user currently has chosen; -1 means nothing is chosen, and Save refuses
     * to send in that case.
     */
    private int mSelectValue = -1;
    private String mJobName;

    /**
     * Value of the job that matched the session's job name when the list loaded, or -1 if none
     * matched; Save compares against it so an unchanged choice is not sent.
     */
    private int mOldValue = -1;


    /**
     * Returns the job's value, not its list position. It scans for an exact name match with
     * UserSession.getJobName() and, on a match, seeds mOldValue, mSelectValue and mJobName
     * together. For example, with the session name "Teacher" and entries ("Doctor", 3) and
     * ("Teacher", 7), it returns 7 and both values become 7. An empty session name or no match
     * returns mOldValue unchanged, -1 at first.
     */
    private int getSelectIndex(@NonNull List<SvrJobAndHobby> hobbyList) {
        String name = UserSession.getJobName();
        if (TextUtils.isEmpty(name)) {
            return mOldValue;
        }

        int size = hobbyList.size();
        for (int i = 0; i < size; i++) {
            String target = hobbyList.get(i).getName();
            if (TextUtils.equals(name, target)) {
                mOldValue = hobbyList.get(i).getValue();
                mSelectValue = mOldValue;
                mJobName = target;
                return mOldValue;
            }
        }

        return mOldValue;
    }

    private void initListener() {
        findViewById(R.id.btn_back).setOnClickListener(this);
        findViewById(R.id.tv_save).setOnClickListener(this);

        // Keeps the name alongside the value because changeUserInfo needs both, then redraws the
        // highlight on the tapped cell.
        mAdapter.setListener(svrJobAndHobby -> {
            mJobName = svrJobAndHobby.getName();
            mSelectValue = svrJobAndHobby.getValue();
            mAdapter.setSelectValue(mSelectValue);
        });
    }

    private void initView() {
        setImmerseLayout(findViewById(R.id.appbar), R.color.profession_title_bg);

        mProfessionRV = findViewById(R.id.rv_profession);
        // Four cells per row.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mProfessionRV.setLayoutManager(gridLayoutManager);
        RecyclerViewUtils.setup(mProfessionRV);

        mAdapter = new ProfessionAdapter();
        mProfessionRV.setAdapter(mAdapter);
    }

    private void initViewModel() {
        mUserCommonDataViewModel = ViewModelProviders.of(this).get(UserCommonDataViewModel.class);

        // Created with new instead of through the provider, so this activity instance owns it
        // directly.
        mViewModel = new UserInfoViewModel();
        mUserCommonDataViewModel.getUserCommonData().observe(this, new DataObserver<SvrUserCommonData>() {
            @Override
            public void onError(@Nullable SvrUserCommonData commonData) {
                ToastUtils2.show(R.string.common_data_request_fail);
            }

            @Override
            public void onSuccess(@NonNull SvrUserCommonData svrUserCommonData) {
                // A nonzero rescode shows the failure toast. A zero rescode with a null job list
                // leaves the grid empty and shows no message.
                if (svrUserCommonData.getRescode() == 0) {
                    List<SvrJobAndHobby> jobs = svrUserCommonData.getJobs();
                    if (jobs != null) {
                        mAdapter.setData(jobs);
                        // Passes -1 when the session job name is absent or not in the list, so no
                        // cell is highlighted.
                        mAdapter.setSelectValue(getSelectIndex(jobs));
                    }
                }else {
                    ToastUtils2.show(R.string.common_data_request_fail);
                }
            }
        });
        mViewModel.getChangeInfoResult().observe(this, new DataObserver<SvrBaseBean>() {
            @Override
            public void onError(@Nullable SvrBaseBean svrBaseBean) {
                ToastUtils2.show(getString(R.string.personal_info_save_fail));
            }

            @Override
            public void onSuccess(@NonNull SvrBaseBean svrBaseBean) {

                // Only rescode 0 counts as saved. Otherwise the server's message is preferred, and
                // when it is empty the generic failure text is shown with the code appended:
                // rescode 5 shows that text followed by "5".
                if (svrBaseBean.getRescode() == 0) {
                    ToastUtils2.show(R.string.alert_save_success);
                    finish();
                } else {
                    String msg = svrBaseBean.getMessage();
                    if (!TextUtils.isEmpty(msg)) {
                        ToastUtils2.show(msg);
                    } else {
                        ToastUtils2.show(getString(R.string.personal_info_save_fail_code) + svrBaseBean.getRescode());
                    }

                }
            }
        });
        // Both observers are attached before this request is sent, so its result has somewhere to
        // go.
        mUserCommonDataViewModel.requestUserCommonData();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_edit_profession);
        initView();
        initViewModel();
        initListener();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.tv_save:
                // Tracking is called before each early return because the call at the end of the
                // method would be skipped.
                if (mSelectValue == -1) {
                    ToastUtils2.show(R.string.alert_select_profession);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }

                // Choosing the same job the user already had shows a notice and sends nothing.
                if (mOldValue == mSelectValue) {
                    ToastUtils2.show(R.string.alert_select_profession_same);
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                    return;
                }
                // Only the profession value and name are passed; every other argument is null. The
                // reply comes back through the getChangeInfoResult observer.
                mViewModel.changeUserInfo(null,
                        null,
                        null,
                        null,
                        mSelectValue,
                        mJobName,
                        null,
                        null);

                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
