/*
 * Hosts the question flow as one screen that swaps a single fragment at a time into a container,
 * with each fragment reporting back through onAction. onCreate builds the header views and then
 * shows the index fragment with action 0. Later actions replace it and retitle the header. The
 * fragment currently shown, kept in one field, decides what Back does.
 */
package com.brirenix.hanju.question;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.brirenix.hanju.app.BaseHJFragmentActivity;
import com.brirenix.hanju.question.fragment.BaseQuestionFragment;
import com.brirenix.hanju.question.fragment.QuestionDetailFragment;
import com.brirenix.hanju.question.fragment.QuestionIndexFragment;
import com.brirenix.hanju.question.fragment.QuestionResultFragment;
import com.brirenix.hanju.common.util.ResUtil;
import com.qq.e.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

public final class QuestionActivity extends BaseHJFragmentActivity implements BaseQuestionFragment.Callback {
    private View mBackView;
    private TextView mTitleTV;

    /**
     * Most recently installed fragment; onBackPressed checks its type, so it is reassigned on
     * every successful swap.
     */
    private BaseQuestionFragment mBaseQuestionFragment;

    private void initView() {
        setImmerseLayout(findViewById(R.id.question_immerse_view), R.color.white);

        mBackView = findViewById(R.id.question_activity_back_rl);
        mTitleTV = findViewById(R.id.question_title_tv);

        // The header back button goes through onBackPressed, so it follows the same rule as the
        // system Back key.
        mBackView.setOnClickListener(v -> {
            onBackPressed();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * Maps an action code to a title and a new fragment: 0 is the index, 1 the detail, 2 the
     * result built with false, and 3 the result built with true. Any other code returns before
     * committing, leaving the current fragment and title unchanged.
     */
    @Override
    public void onAction(int action) {
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        switch (action) {
            case 0:
                mTitleTV.setText(ResUtil.getString(R.string.app_name));
                mBaseQuestionFragment = new QuestionIndexFragment();
                break;
            case 1:
                mTitleTV.setText(ResUtil.getString(R.string.question_detail));
                mBaseQuestionFragment = new QuestionDetailFragment();
                break;
            case 2:
                mTitleTV.setText(ResUtil.getString(R.string.question_detail));
                mBaseQuestionFragment = QuestionResultFragment.Companion.newInstance(false);
                break;
            case 3:
                mTitleTV.setText(ResUtil.getString(R.string.question_detail));
                mBaseQuestionFragment = QuestionResultFragment.Companion.newInstance(true);
                break;
            default:
                return;
        }
        // The callback is attached before the fragment is added so that its buttons can drive the
        // next swap.
        mBaseQuestionFragment.setQuestionCallback(this);
        fragmentTransaction.replace(R.id.question_activity_fl, mBaseQuestionFragment);
        // Commits synchronously, so the new fragment is in place when onAction returns, and does
        // not throw if called after the activity state was saved.
        fragmentTransaction.commitNowAllowingStateLoss();
    }

    /**
     * While the detail fragment is shown, Back opens its exit dialog instead of closing the
     * screen; from any other fragment it finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (mBaseQuestionFragment instanceof QuestionDetailFragment) {
            QuestionDetailFragment questionDetailFragment = (QuestionDetailFragment) mBaseQuestionFragment;
            if (questionDetailFragment != null){
                questionDetailFragment.showExitDialog();
            }
        } else {
            finish();
        }
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.question_activity_layout);
        initView();
        // initView must run first because onAction writes to mTitleTV.
        onAction(0);
    }
}
