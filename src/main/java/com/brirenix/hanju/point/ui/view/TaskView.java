/*
 * Builds a task row in code and keeps it in step with a TaskItem. setTask binds the item and
 * callback, refreshViews paints the title, reward, progress and button state from the item, and a
 * tap calls runTask, which reads the item again at that moment. TaskItem is an enum, so its state
 * is shared: the row shows whatever the latest update or markDone left there. setTask redraws
 * nothing, so refreshViews must follow it and must be called again whenever the item changes.
 */
package com.brirenix.hanju.point.ui.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.point.model.PointActionCallback;
import com.brirenix.hanju.point.model.bean.TaskItem;

import java.util.Locale;

/**
 * One point-task row, built in code: the task's title, its reward and progress, and a button that
 * runs the task through the screen's {@link PointActionCallback}. A completed task whose points
 * are still to be picked up offers "领取", which picks them up; any other completed task's button
 * reads "已完成" and does nothing.
 */
public class TaskView extends LinearLayout {

    private final TextView mTitleText;
    private final TextView mRewardText;
    private final TextView mActionButton;
    private TaskItem mTask;
    private PointActionCallback mCallback;

    public TaskView(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int pad = dp(12);
        setPadding(pad, pad, pad, pad);
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(VERTICAL);
        mTitleText = new TextView(context);
        mTitleText.setTextColor(0xff333333);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        mRewardText = new TextView(context);
        mRewardText.setTextColor(0xffff5593);
        mRewardText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        texts.addView(mTitleText);
        texts.addView(mRewardText);
        // Zero width with weight 1 lets the text column take all the width the button leaves.
        addView(texts, new LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));

        mActionButton = new TextView(context);
        mActionButton.setGravity(Gravity.CENTER);
        mActionButton.setTextColor(Color.WHITE);
        mActionButton.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
        mActionButton.setPadding(dp(12), 0, dp(12), 0);
        GradientDrawable bg = new GradientDrawable();
        bg.setColor(0xffff5593);
        bg.setCornerRadius(dp(14));
        mActionButton.setBackground(bg);
        // The button has a fixed height of 28dp and a width that wraps its text.
        addView(mActionButton, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dp(28)));
        // The listener is set once; which task it runs is read from mTask at tap time, so a
        // recycled row runs the task it was last bound to.
        mActionButton.setOnClickListener(v -> runTask());
    }

    public void setTask(TaskItem task, PointActionCallback callback) {
        mTask = task;
        mCallback = callback;
    }

    public TaskItem getTask() {
        return mTask;
    }

    public void refreshViews() {
        // An unbound row keeps whatever texts it had before.
        if (mTask == null) {
            return;
        }
        mTitleText.setText(mTask.getTitle());
        String reward = String.format(Locale.getDefault(), "+%d积分", mTask.getPoint());
        // Progress shows only for tasks with a limit above 1: point 10, count 1, limit 3 gives
        // "+10积分  1/3", while a limit of 1 gives just "+10积分".
        if (mTask.getCpLimit() > 1) {
            reward += String.format(Locale.getDefault(), "  %d/%d", mTask.getCpCount(), mTask.getCpLimit());
        }
        mRewardText.setText(reward);
        boolean pickUp = mTask.isPickUpWaiting();
        // A completed task still waiting for pick-up does not count as done, so its button stays
        // enabled and reads 领取 instead of 已完成.
        boolean done = mTask.isCompleted() && !pickUp;
        mActionButton.setText(done ? "已完成" : pickUp ? "领取" : mTask.getAction());
        mActionButton.setEnabled(!done);
        mActionButton.setAlpha(done ? 0.6f : 1f);
    }

    private void runTask() {
        if (mTask == null || mCallback == null) {
            return;
        }
        // The pick-up check must come before the completed check, because every task waiting for
        // pick-up is also completed and would otherwise return here without acting.
        if (mTask.isPickUpWaiting()) {
            mCallback.pickUpPoints(mTask.getTypeName(), mTask.getPoint());
            return;
        }
        if (mTask.isCompleted()) {
            return;
        }
        switch (mTask) {
            case CHECKIN:
                mCallback.checkIn();
                break;
            case DAILYLAUNCH:
                mCallback.dailyLaunch();
                break;
            case SHORTVIDEO:
                mCallback.playShortVideo();
                break;
            case VIDEOAD:
                mCallback.playVideoAD();
                break;
            case BINDMOBILE:
                mCallback.bindMobile();
                break;
            case CONSUMMATE:
                mCallback.modifyConsummate();
                break;
            default:
                break;
        }
    }

    private int dp(int value) {
        // Rounds to the nearest pixel: 28dp at density 2.625 is 73.5, plus 0.5 gives 74.0, which
        // the cast turns into 74.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }
}
