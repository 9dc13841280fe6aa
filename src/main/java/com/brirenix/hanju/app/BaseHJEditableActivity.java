package com.brirenix.hanju.app;

import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;

/**
 * Base of the screens whose list can be edited (history, collections, cache): mode 1 is the
 * normal list, mode 0 the editing one. While editing, a bar at the bottom offers "select all"
 * and "delete"; they act on the screen's current fragment (mFragment), which reports back the
 * number of selected items and when a delete is done.
 */
public class BaseHJEditableActivity extends BaseHJFragmentActivity implements EditableFragment.EditListener {

    /** 1: normal mode, 0: editing. */
    protected int mCurrentMode = 1;
    /** The fragment the edit bar acts on. */
    protected EditableFragment mFragment;

    private View mEditBar;
    private TextView mSelectAllTv;
    private TextView mDeleteTv;
    private boolean mAllSelected;

    /** Adds the edit bar to the bottom of the screen, hidden until editing starts. */
    protected void initEditView() {
        if (mEditBar != null) {
            return;
        }
        ViewGroup content = findViewById(android.R.id.content);
        mEditBar = LayoutInflater.from(this).inflate(R.layout.layout_edit_bottom_bar, content, false);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        content.addView(mEditBar, params);
        mSelectAllTv = mEditBar.findViewById(R.id.edit_select_all_tv);
        mDeleteTv = mEditBar.findViewById(R.id.edit_delete_tv);
        mSelectAllTv.setOnClickListener(v -> {
            if (mFragment == null) {
                return;
            }
            if (mAllSelected) {
                mFragment.cancelSelectAll();
            } else {
                mFragment.selectAll();
            }
        });
        mDeleteTv.setOnClickListener(v -> {
            if (mFragment != null) {
                mFragment.delete();
            }
        });
        // the subclass's own views may not be looked up yet: only the bar is set here
        mEditBar.setVisibility(mCurrentMode == 0 ? View.VISIBLE : View.GONE);
    }

    /** Shows the edit bar in mode 0 and hides it otherwise; subclasses add their own views. */
    protected void setEditStateViews(int mode) {
        if (mEditBar == null) {
            return;
        }
        mEditBar.setVisibility(mode == 0 ? View.VISIBLE : View.GONE);
        if (mode != 0) {
            onSelectItemCountChanged(0, false);
        }
    }

    @Override
    public void onSelectItemCountChanged(int itemCount, boolean isAllSelected) {
        mAllSelected = isAllSelected;
        if (mSelectAllTv == null) {
            return;
        }
        mSelectAllTv.setText(isAllSelected ? R.string.edit_cancel_select_all : R.string.edit_select_all);
        mDeleteTv.setEnabled(itemCount > 0);
        mDeleteTv.setText(itemCount > 0 ? getString(R.string.edit_delete_count, itemCount) : getString(R.string.edit_delete));
    }

    @Override
    public void onDeleteFinish() {
        mCurrentMode = 1;
        setEditStateViews(mCurrentMode);
    }

    /** The mode the screen is in (1 normal, 0 editing). */
    public int getCurrentMode() {
        return mCurrentMode;
    }
}
