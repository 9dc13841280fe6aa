package com.brirenix.hanju.ui.fragments.dialog.style;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.constants.RankType;
import com.brirenix.hanju.model2.data.parse.SvrFansContributionBean;
import com.brirenix.hanju.model2.data.parse.SvrFansRank;
import com.brirenix.hanju.model2.lifecycle.FansContributionViewModel;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayList;
import java.util.List;

public final class FansContributionDateSelectDialogFragment extends BaseDialogFragment {
    private TextView mCancelTV;
    private TextView mConfirmTV;
    private List<String> mDateList = new ArrayList<>();
    private TextView mDateTV;
    private List<SvrFansRank> mRanksList = new ArrayList<>();
    private String mSelectedDateTitle;
    private int mSid = -1;
    private SvrFansRank mSvrFansRankDate;
    private ArrayWheelAdapter<String> mWheelAdapter;
    private WheelView mWheelView;

    private final void initList() {
        FansContributionViewModel fansContributionViewModel;
        this.mDateList.clear();
        FragmentActivity activity = getActivity();
        if (activity != null) {
            fansContributionViewModel = new ViewModelProvider(activity).get(FansContributionViewModel.class);
        } else {
            fansContributionViewModel = null;
        }
        if (fansContributionViewModel != null) {
            LiveData mFansContributionData = fansContributionViewModel.getMFansContributionData();
            if (mFansContributionData != null) {
                this.mRanksList.clear();
                SvrFansContributionBean svrFansContributionBean = (SvrFansContributionBean) mFansContributionData.getValue();
                if (svrFansContributionBean != null) {
                    Iterable<SvrFansRank> ranks = svrFansContributionBean.getRanks();
                    if (ranks != null) {
                        for (SvrFansRank add : ranks) {
                            this.mRanksList.add(add);
                        }
                    }
                }
            }
        }
        for (SvrFansRank svrFansRank : this.mRanksList) {
            this.mDateList.add(svrFansRank.getTitle());
        }
        WheelView wheelView = this.mWheelView;
        if (wheelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWheelView");
            throw null;
        }
        ArrayWheelAdapter<String> arrayWheelAdapter = this.mWheelAdapter;
        if (arrayWheelAdapter == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWheelAdapter");
            throw null;
        }
        String title = this.mSelectedDateTitle;
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSelectedDateTitle");
            throw null;
        }
        wheelView.setCurrentItem(arrayWheelAdapter.indexOf(title));
        wheelView.requestLayout();
        wheelView.invalidate();
    }

    private final void initListener() {
        View view = getView();
        if (view != null) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    FansContributionDateSelectDialogFragment.this.safeDismiss();
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
        }
        TextView cancelView = this.mCancelTV;
        if (cancelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mCancelTV");
            throw null;
        }
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                FansContributionDateSelectDialogFragment.this.safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        TextView confirmView = this.mConfirmTV;
        if (confirmView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mConfirmTV");
            throw null;
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                FansContributionDateSelectDialogFragment fragment = FansContributionDateSelectDialogFragment.this;
                String selectedTitle = fragment.mSelectedDateTitle;
                if (selectedTitle == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("mSelectedDateTitle");
                    throw null;
                }
                // Only hand back a result when the user picked a different date
                if (!TextUtils.equals(selectedTitle, fragment.mSvrFansRankDate.getTitle())) {
                    fragment.mResultFromFrag = fragment.mSvrFansRankDate;
                }
                fragment.safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        WheelView wheelView = this.mWheelView;
        if (wheelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWheelView");
            throw null;
        }
        wheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public final void onItemSelected(int index) {
                FansContributionDateSelectDialogFragment fragment = FansContributionDateSelectDialogFragment.this;
                int size = fragment.mDateList.size();
                if (index >= 0 && size > index) {
                    String dateTitle = fragment.mDateList.get(index);
                    fragment.mDateTV.setText(dateTitle);
                    fragment.mSvrFansRankDate.setTitle(dateTitle);
                    fragment.mSvrFansRankDate.setSid(fragment.mRanksList.get(index).getSid());
                    fragment.mSvrFansRankDate.setType(fragment.mRanksList.get(index).getType());
                    fragment.mSvrFansRankDate.setPhase(fragment.mRanksList.get(index).getPhase());
                }
            }
        });
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        DialogFragmentAligner.alignFullScreen(this);
        DialogWindowHelper.INSTANCE.setBackgroundColor(this, R.color.dialog_shade_color);
        WheelView wheelView = this.mWheelView;
        if (wheelView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mWheelView");
            throw null;
        }
        wheelView.setTextSize(16.0f);
        wheelView.setTextColorCenter(ColorUtils.getColor(R.color.pon_text_black));
        wheelView.setTextColorOut(ColorUtils.getColor(R.color.pon_text_03));
        wheelView.setDividerColor(ColorUtils.getColor(R.color.pon_div_01));
        wheelView.setCyclic(false);
        wheelView.setLineSpacingMultiplier(2.3f);
        wheelView.setTypeface(Typeface.DEFAULT);
        this.mWheelAdapter = new ArrayWheelAdapter<>(this.mDateList);
        wheelView.setAdapter(this.mWheelAdapter);
        TextView textView = this.mDateTV;
        if (textView == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mDateTV");
            throw null;
        }
        String title = this.mSelectedDateTitle;
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSelectedDateTitle");
            throw null;
        }
        textView.setText(title);
        initList();
        initListener();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setStyle(2, R.style.CommonCenterDialogStyle);
        Bundle arguments = getArguments();
        Integer argSid;
        if (arguments != null) {
            argSid = Integer.valueOf(arguments.getInt("sid", -1));
        } else {
            argSid = null;
        }
        if (argSid == null) {
            Intrinsics.throwNpe();
            throw null;
        }
        this.mSid = argSid.intValue();
        arguments = getArguments();
        String selectedTitle;
        if (arguments == null || (selectedTitle = arguments.getString("selectedTitle")) == null) {
            selectedTitle = "";
        }
        this.mSelectedDateTitle = selectedTitle;
        int sid = this.mSid;
        int type = RankType.APP_SESSION_TYPE.getType();
        String title = this.mSelectedDateTitle;
        if (title == null) {
            Intrinsics.throwUninitializedPropertyAccessException("mSelectedDateTitle");
            throw null;
        }
        this.mSvrFansRankDate = new SvrFansRank(sid, type, null, title);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup viewGroup, Bundle bundle) {
        Intrinsics.checkParameterIsNotNull(inflater, "inflater");
        View view = inflater.inflate(R.layout.dialog_pon_date_select_layout, viewGroup, false);
        View foundView = view.findViewById(R.id.cancel_tv);
        Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.cancel_tv)");
        this.mCancelTV = (TextView) foundView;
        foundView = view.findViewById(R.id.confirm_tv);
        Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.confirm_tv)");
        this.mConfirmTV = (TextView) foundView;
        foundView = view.findViewById(R.id.date_tv);
        Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.date_tv)");
        this.mDateTV = (TextView) foundView;
        foundView = view.findViewById(R.id.ranking_week_wheel_view);
        Intrinsics.checkExpressionValueIsNotNull(foundView, "view.findViewById(R.id.ranking_week_wheel_view)");
        this.mWheelView = (WheelView) foundView;
        return view;
    }
}
