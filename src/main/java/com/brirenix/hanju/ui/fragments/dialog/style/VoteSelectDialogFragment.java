/*
 * Shows a wheel picker in a centred dialog. Depending on the dialog type, the user picks either a
 * vote duration (type 1) or how many votes each person may cast. onCreate reads the arguments that
 * set the mode, the option count and the preselected value. onActivityCreated then styles the
 * wheel, fills it and installs the listeners, in that order. mSelectedData is shared state:
 * initData seeds it from the preselected row, the wheel listener overwrites it on each selection,
 * and confirm copies it into mResultFromFrag before dismissing.
 */
package com.brirenix.hanju.ui.fragments.dialog.style;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.ui.fragments.dialog.DialogWindowHelper;
import com.brirenix.hanju.ui.fragments.dialog.tools.DialogFragmentAligner;
import com.brirenix.hanju.common.util.ResUtil;
import com.bigkoo.pickerview.adapter.ArrayWheelAdapter;
import com.contrarywind.listener.OnItemSelectedListener;
import com.contrarywind.view.WheelView;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.Collections;

public final class VoteSelectDialogFragment extends BaseDialogFragment {
    /**
     * A value of 1 builds the duration list; any other value builds the vote-count list.
     */
    private int mType;
    /**
     * Highest vote count offered; values below 2 leave only the single-vote row.
     */
    private int mOptionCount;
    /**
     * Preselection defaults, kept equal to the argument defaults used in onCreate.
     */
    private int mMaxVotes = 1;
    private int mVoteDuration = 2;

    private WheelView mWheelView;
    private ArrayWheelAdapter<String> mWheelAdapter;
    private ArrayList<String> mList = new ArrayList<>();
    private TextView mCancelTV;
    private TextView mConfirmTV;

    // Duration type (type 1) or number of votes, handed back on confirm
    private Object mSelectedData;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(2, R.style.CommonCenterDialogStyle);

        Bundle arguments = getArguments();
        // Without arguments, every setting falls back to the same default that getInt would use.
        mType = (arguments != null) ? arguments.getInt("dialog_type", 0) : 0;
        mOptionCount = (arguments != null) ? arguments.getInt("option_count", 0) : 0;
        mMaxVotes = (arguments != null) ? arguments.getInt("max_votes", 1) : 1;
        mVoteDuration = (arguments != null) ? arguments.getInt("vote_duration", 2) : 2;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_vote_select, container,
                false);
        this.mCancelTV = view.findViewById(R.id.cancel_tv);
        this.mConfirmTV = view.findViewById(R.id.confirm_tv);
        this.mWheelView= view.findViewById(R.id.wheel_view);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DialogFragmentAligner.alignFullScreen(this);
        DialogWindowHelper.INSTANCE.applyTheme(this, R.color.dialog_shade_color);

        // initData seeds mSelectedData itself, so confirming without touching the wheel still
        // returns the preselected value.
        initView();
        initData();
        initListener();
    }


    private void initListener() {
        mCancelTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                VoteSelectDialogFragment.this.safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });
        mConfirmTV.setOnClickListener(new View.OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View view) {
                // Only confirm publishes the choice; cancel dismisses and leaves mResultFromFrag
                // unchanged.
                mResultFromFrag = mSelectedData;
                VoteSelectDialogFragment.this.safeDismiss();
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            }
        });

        mWheelView.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public final void onItemSelected(int index) {
                if (mType == 1) {
                    String durationName;
                    Object item = VoteSelectDialogFragment.this.mWheelAdapter.getItem(index);
                    // A missing or non-String item falls back to the three-days label, which
                    // getDurationType maps to type 2.
                    String label = item instanceof String ? (String) item : null;
                    if (label != null) {
                        durationName = label;
                    } else {
                        durationName = ResUtil.getStringValue(R.string.live_for_three_days);
                    }
                    mSelectedData = getDurationType(durationName);
                } else {
                    // Row 0 is the single-vote row and row k holds the label for k+1 votes, so
                    // index 2 yields 3 votes.
                    mSelectedData = (index + 1);
                }
            }
        });
    }

    private void initView() {
        mWheelView.setTextSize(16.0f);
        mWheelView.setTextColorCenter(ColorUtils.getColor(R.color.pon_text_black));
        mWheelView.setTextColorOut(ColorUtils.getColor(R.color.pon_text_03));
        mWheelView.setDividerColor(ColorUtils.getColor(R.color.pon_div_01));
        mWheelView.setCyclic(false);
        mWheelView.setLineSpacingMultiplier(2.3f);
        mWheelView.setTypeface(Typeface.DEFAULT);
    }

    private void initData() {
        mList.clear();
        if (mType == 1) {
            ArrayList<String> durations = mList;
            String[] stringArray = getResources().getStringArray(R.array.VoteDuration);
            Collections.addAll(durations, stringArray);
            mWheelAdapter = new ArrayWheelAdapter<>(mList);
            WheelView wheelView = mWheelView;
            ArrayWheelAdapter<String> adapter = mWheelAdapter;
            wheelView.setAdapter(adapter);
            // If the stored duration has no matching label, indexOf is negative and the next line
            // clamps it to the first row.
            int durationIndex = mWheelAdapter.indexOf(getDurationName(mVoteDuration));

            mWheelView.setCurrentItem(Math.max(0, durationIndex));
            // An empty resource array gives an empty string here, which getDurationType maps to
            // its fallback type 2.
            mSelectedData = getDurationType(mList.isEmpty() ? "" : mList.get(mWheelView.getCurrentItem()));
            return;
        }
        mList.add(ResUtil.getStringValue(R.string.single_vote));
        // With optionCount 4 the loop adds labels for 2, 3 and 4, giving four rows in all;
        // optionCount 0 or 1 skips the loop entirely.
        int i = 2;
        int optionCount = mOptionCount;
        if (2 <= optionCount) {
            while (true) {
                mList.add(String.format(ResUtil.getStringValue(R.string.max_votes), i));
                if (i == optionCount) {
                    break;
                } else {
                    i++;
                }
            }
        }
        mWheelAdapter = new ArrayWheelAdapter<>(mList);
        mWheelView.setAdapter(mWheelAdapter);
        String maxVotesLabel = String.format(ResUtil.getStringValue(R.string.max_votes), mMaxVotes);
        // The preselected row is found by formatting the same label text used when building the
        // list. If mMaxVotes exceeds mOptionCount that label is absent, so the wheel starts at the
        // single-vote row.
        mWheelView.setCurrentItem(Math.max(0, mWheelAdapter.indexOf(maxVotesLabel)));
        // Uses the same row-to-count rule as the listener: row index plus one.
        mSelectedData = mWheelView.getCurrentItem() + 1;
    }

    /**
     * Maps 1 to one day and 3 to a week; 2 and every other value give three days, which mirrors
     * getDurationType's fallback.
     */
    private String getDurationName(int type) {
        if (type != 1) {
            if (type != 2) {
                if (type != 3) {
                    return ResUtil.getStringValue(R.string.live_for_three_days);
                }
                return ResUtil.getStringValue(R.string.live_for_a_week);
            }
            return ResUtil.getStringValue(R.string.live_for_three_days);
        }
        return ResUtil.getStringValue(R.string.live_for_one_day);
    }

    // Maps a duration label back to its type; unknown labels fall back to type 2
    private int getDurationType(String durationName) {
        if (durationName.equals(ResUtil.getStringValue(R.string.live_for_one_day))) {
            return 1;
        }
        if (durationName.equals(ResUtil.getStringValue(R.string.live_for_three_days))) {
            return 2;
        }
        if (durationName.equals(ResUtil.getStringValue(R.string.live_for_a_week))) {
            return 3;
        }
        return 2;
    }
}
