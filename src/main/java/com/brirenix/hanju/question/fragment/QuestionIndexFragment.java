/*
 * Shows the start screen of the question flow. It loads question info through a view model, fills
 * both a portrait and a landscape copy of the screen with it, and lets a logged-in user start.
 * Views are found in onCreateView, then onActivityCreated picks the visible copy for the current
 * orientation, subscribes to the info data, requests it and wires both start buttons. Because both
 * copies always receive the same data, an orientation change handled in onConfigurationChanged
 * only toggles visibility without reloading. Starting asks the host to switch with action 1.
 */
package com.brirenix.hanju.question.fragment;

import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.Group;
import androidx.lifecycle.ViewModelProviders;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.common.ToastUtils2;
import com.brirenix.hanju.login.LoginScopeCoroutines;
import com.brirenix.hanju.model2.tools.data.DataObserver;
import com.brirenix.hanju.question.model.QuestionViewModel;
import com.brirenix.hanju.question.model.SvrQuestionInfo;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.ui.fragments.dialog.DialogFragmentCenter;
import com.ralmeza.common.base.analytics.EventTracker;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public final class QuestionIndexFragment extends BaseQuestionFragment {


    private TextView mPortraitStartTV;
    private TextView mLandscapeStartTV;

    private TextView mPortraitQuestionInfoTV;
    private TextView mLandscapeQuestionInfoTV;

    private Group mPortraitLayout;
    private Group mLandscapeLayout;

    private QuestionViewModel mQuestionViewModel;
    private DialogFragmentCenter mCenter;
    private LoginScopeCoroutines mLoginScopeCoroutines;

    /**
     * Exactly one of the two groups is visible at a time; the caller treats any orientation other
     * than landscape as portrait.
     */
    private void changeLayout(boolean isPortrait) {
        if (isPortrait) {
            mLandscapeLayout.setVisibility(View.GONE);
            mPortraitLayout.setVisibility(View.VISIBLE);
        } else {
            mLandscapeLayout.setVisibility(View.VISIBLE);
            mPortraitLayout.setVisibility(View.GONE);
        }
    }

    private void initViewModel() {
        // Observed with the view lifecycle owner, so updates stop when this fragment's view is
        // destroyed; the request below is made only after the observer is registered.
        mQuestionViewModel.getQuestionInfoData().observe(getViewLifecycleOwner(), new DataObserver<SvrQuestionInfo>() {
            @Override
            public void onSuccess(SvrQuestionInfo data) {
                // A response whose rescode is nonzero is ignored without a message, leaving both
                // copies as inflated.
                if (data.getRescode() == 0) {
                    setData(mPortraitQuestionInfoTV, mPortraitStartTV, data);
                    setData(mLandscapeQuestionInfoTV, mLandscapeStartTV, data);
                }
            }

            @Override
            public void onError(SvrQuestionInfo data) {
                ToastUtils2.show(ResUtil.getString(R.string.net_error));
            }
        });
        mQuestionViewModel.getQuestionInfo();
    }

    /**
     * Only open == 1 enables the start button with the start background; any other value,
     * including 0, disables it and shows the end background.
     */
    private void setData(TextView questionInfoTV, View startTV, SvrQuestionInfo data) {
        questionInfoTV.setText(data.getInfo());
        if (data.getOpen() == 1) {
            startTV.setBackgroundResource(R.drawable.question_start_bg);
            startTV.setEnabled(true);
        } else {
            startTV.setBackgroundResource(R.drawable.question_end_bg);
            startTV.setEnabled(false);
        }
    }

    private void setViewClickListener(View view) {
        view.setOnClickListener(v -> {
                    // A logged-out user is sent to the login flow instead of starting; no action
                    // is sent to the host on this path.
                    if (!UserSession.isLoggedIn()) {
                        Bundle bundle = new Bundle();
                        mLoginScopeCoroutines.loginWithAli(getContext(), "答题", mCenter, true, null);
                    } else {
                        // The callback can be unset, so it is null-checked; in QuestionActivity,
                        // action 1 replaces this screen with the question detail.
                        if (getMCallback() != null) {
                            getMCallback().onAction(1);
                        }
                        EventTracker.onEvent(getContext(), "kst_start_click");
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
        );
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        changeLayout(getResources().getConfiguration().orientation != Configuration.ORIENTATION_LANDSCAPE);
        initViewModel();
        setViewClickListener(mPortraitStartTV);
        setViewClickListener(mLandscapeStartTV);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        changeLayout(newConfig.orientation != Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Scoped to this fragment, so the same view model instance is returned while the fragment
        // lives, and it is not shared with other fragments.
        mQuestionViewModel = ViewModelProviders.of(this).get(QuestionViewModel.class);
        mCenter = new DialogFragmentCenter(this);
        mLoginScopeCoroutines = new LoginScopeCoroutines(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both start buttons and both info texts are looked up here because onActivityCreated,
        // which runs afterwards, uses them without null checks.
        View view = inflater.inflate(R.layout.question_index_fragment_layout, container, false);
        mPortraitStartTV = view.findViewById(R.id.question_portrait_index_fragment_start_tv);
        mLandscapeStartTV = view.findViewById(R.id.question_landscape_index_fragment_start_tv);
        mPortraitQuestionInfoTV = view.findViewById(R.id.question_portrait_info_tv);
        mLandscapeQuestionInfoTV = view.findViewById(R.id.question_landscape_info_tv);
        mPortraitLayout = view.findViewById(R.id.portrait_layout);
        mLandscapeLayout = view.findViewById(R.id.landscape_layout);
        return view;
    }
}
