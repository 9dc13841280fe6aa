/*
 * Lets the user choose hobbies from a four-column grid filled from the server's common user data
 * and saves the choice back. initView creates the adapter before initViewModel subscribes and
 * requests data, because the success callback writes into that adapter. Hobbies whose names match
 * the comma-separated names in UserSession are preselected and also kept in mOldHobbyList. On
 * save, that list is compared with the current selection so that an unchanged choice sends
 * nothing. Otherwise the selection is joined into value and name strings for
 * UserInfoViewModel.changeUserInfo.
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
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.common.RecyclerViewUtils;
import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.brirenix.hanju.model2.data.parse.SvrJobAndHobby;
import com.brirenix.hanju.model2.data.parse.SvrUserCommonData;
import com.brirenix.hanju.model2.lifecycle.UserCommonDataViewModel;
import com.brirenix.hanju.model2.lifecycle.UserInfoViewModel;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.ui.adapters.HobbyAdapter;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EditHobbyActivity extends BaseHJFragmentActivity implements View.OnClickListener{


    private RecyclerView mHobbyRV;
    private UserInfoViewModel mViewModel;
    private UserCommonDataViewModel mUserCommonDataViewModel;
    private HobbyAdapter mAdapter;
    private StringBuffer mHobbyValue;
    private StringBuffer mHobbyName;
    /**
     * Filled by getSelectHobby and read by isSame as the baseline selection.
     */
    private List<SvrJobAndHobby> mOldHobbyList = new ArrayList<>();

    /**
     * Matches by name and appends to the field, then returns the field itself. For example, stored
     * names "Music,Film" against server hobbies Music, Film and Games add the Music and Film
     * entries.
     */
    private List<SvrJobAndHobby> getSelectHobby(@NonNull List<SvrJobAndHobby> hobbyList) {
        String  HobbyNames = UserSession.getHobbyNames();
        List<String> hobbyValueList;
        // With no stored names the list stays empty, so nothing is preselected and any non-empty
        // selection counts as a change.
        if (TextUtils.isEmpty(HobbyNames)){
            hobbyValueList = new ArrayList<>();
        }else {
            String[] split = HobbyNames.split(",");
            hobbyValueList = Arrays.asList(split);
        }
        if (!hobbyValueList.isEmpty()){
            for (SvrJobAndHobby hobby : hobbyList) {
                for (String value : hobbyValueList) {
                    if (TextUtils.equals(hobby.getName() , value)){
                        mOldHobbyList.add(hobby);
                    }
                }
            }
        }
        return mOldHobbyList;
    }

    private void initListener() {
        findViewById(R.id.hj_ll_back).setOnClickListener(this);
        findViewById(R.id.hj_tv_save).setOnClickListener(this);
    }

    private void initView() {
        View viewById = findViewById(R.id.hj_layout_common_title);
        setImmerseLayout(viewById, R.color.common_background);
        mHobbyRV = findViewById(R.id.hobby_rv);
        GridLayoutManager grid = new GridLayoutManager(this, 4);
        mHobbyRV.setLayoutManager(grid);
        RecyclerViewUtils.setNoAnimation(mHobbyRV);
        mAdapter = new HobbyAdapter();
        mHobbyRV.setAdapter(mAdapter);
    }

    private void initViewModel() {
        mUserCommonDataViewModel = ViewModelProviders.of(this).get(UserCommonDataViewModel.class);
        // Built directly rather than through the provider, unlike the common-data model above.
        mViewModel = new UserInfoViewModel();
        mUserCommonDataViewModel.getUserCommonData().observe(this, new DataObserver<SvrUserCommonData>() {
            @Override
            public void onError(@Nullable SvrUserCommonData data) {
                ToastUtils2.showToast(R.string.load_failed);
            }

            @Override
            public void onSuccess(@NonNull SvrUserCommonData data) {
                // A rescode of 0 means success. A null hobby list on success leaves the grid empty
                // without a toast.
                if (data.getRescode() == 0) {
                    List<SvrJobAndHobby> hobbies = data.getHobbies();
                    if (hobbies != null) {
                        mAdapter.setData(hobbies);
                        mAdapter.setSelectHobbyList(getSelectHobby(hobbies));
                    }
                } else {
                    ToastUtils2.showToast(R.string.load_failed);
                }
            }
        });

        mViewModel.getChangeInfoResult().observe(this, new DataObserver<SvrBaseBean>() {
            @Override
            public void onError(@Nullable SvrBaseBean data) {
               ToastUtils2.showToast(getString(R.string.hj_net_error));
            }

            @Override
            public void onSuccess(@NonNull SvrBaseBean data) {
                int rescode = data.getRescode();
                // A rescode of 0 closes the screen. Otherwise the server message is shown, or the
                // generic failure text followed by the code when the message is empty; code 3, for
                // example, shows that text then "3".
                if (rescode == 0) {
                    ToastUtils2.showToast(R.string.change_succeed);
                    finish();
                } else if (!TextUtils.isEmpty(data.getMessage())) {
                    ToastUtils2.showToast(data.getMessage());
                } else {
                    ToastUtils2.showToast(getString(R.string.hj_set_common_failed) + rescode);
                }
            }
        });
        // Requested after both observers are registered, so the result is delivered to them.
        mUserCommonDataViewModel.requestUserCommonData();
    }

    /**
     * Compares the two selections by value as multisets, so order does not matter. For example,
     * old [1, 2] against [2, 1] gives two matches with equal sizes, so true; against [1, 2, 3] it
     * gives two matches but size 3 differs from 2, so false.
     */
    private boolean isSame(@NonNull List<SvrJobAndHobby> selectHobby) {
        int sameCount = 0;
        List<SvrJobAndHobby> unmatchedOld = new ArrayList<>(mOldHobbyList);

        for (SvrJobAndHobby selectHobbyBean : selectHobby) {

            for (SvrJobAndHobby oldHobbyBean : unmatchedOld) {
                if (selectHobbyBean.getValue() == oldHobbyBean.getValue()) {
                    sameCount++;
                    // Each old entry can match only once. Breaking right after the removal stops
                    // the iteration before the modified list is read again.
                    unmatchedOld.remove(oldHobbyBean);
                    break;
                }

            }
        }
        // Both tests are needed: matches equal to the old size means every old item was found, and
        // equal sizes rule out extra new picks.
        if (sameCount == mOldHobbyList.size() && selectHobby.size() == mOldHobbyList.size()){
            return true;
        }
        return false;
    }

    /**
     * Writes a comma before every item after the first. Values 3 and 7 named A and B give "3,7"
     * and "A,B", in selection order.
     */
    private void operationHobbyData(@NonNull List<SvrJobAndHobby> selectHobby) {
        mHobbyValue = new StringBuffer();
        mHobbyName = new StringBuffer();
        int feaSize = selectHobby.size();
        for(int i = 0; i < feaSize; ++i) {
            SvrJobAndHobby bean = selectHobby.get(i);
            if (i > 0) {
                mHobbyValue.append(",");
                mHobbyName.append(",");
            }
            mHobbyValue.append(bean.getValue());
            mHobbyName.append(bean.getName());

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.hj_activity_hobby_setting);
        initView();
        initViewModel();
        initListener();
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.hj_ll_back:
                finish();
                break;
            case R.id.hj_tv_save:
                List<SvrJobAndHobby> selectHobby = mAdapter.getSelectHobbyList();
                // An empty selection is refused locally and no request is sent.
                if (selectHobby.isEmpty()){
                    ToastUtils2.showToast(R.string.hj_not_select_hobby);
                }else {
                    if (isSame(selectHobby)){
                        ToastUtils2.showToast(R.string.hj_not_change_hobby);
                        SensorsDataAutoTrackHelper.trackViewOnClick(v);
                        return;
                    }
                    operationHobbyData(selectHobby);
                    // Only the hobby value and name arguments are filled; the remaining fields are
                    // passed as null.
                    mViewModel.changeUserInfo(null, null, null, null, null, null, mHobbyValue.toString(), mHobbyName.toString());
                }
                break;
            default:
                break;
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
