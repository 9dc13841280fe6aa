/*
 * Keeps the item list behind a RecyclerView and runs bulk edit actions on it: switching mode,
 * selecting all, clearing all and deleting what is selected. Each action sets the items' selected
 * flags or shrinks the list, then calls notifyDataSetChanged, then tells the registered listener
 * the new selected count and whether all are selected. Subclasses bind rows from mDataList and can
 * override onItemsRemoved to see the doomed items before they leave the list.
 */
package com.brirenix.hanju.ui.fragments.base.editable;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.model.bean.SelectableItem;

import java.util.ArrayList;
import java.util.List;

public abstract class EditableAdapter<T extends SelectableItem, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    // 1: normal (non-editing) mode
    protected int mCurrentMode = 1;
    protected List<T> mDataList = new ArrayList<T>();
    protected OnSelectDeleteListener mDeleteListener;
    public interface OnSelectDeleteListener {

        public void onSelectDelete(int selectCount, boolean isAllSelect);
    }

    /**
     * An unchanged mode does nothing. Going back to mode 1 clears every selection through
     * cancelAll, which also refreshes and notifies. Any other mode only refreshes, so rows can
     * redraw. With an empty list cancelAll returns at once and no refresh happens.
     */
    public void setMode(int mode) {
        if (mCurrentMode != mode) {
            mCurrentMode = mode;
            if (mode == 1) {
                cancelAll();
            } else {
                notifyDataSetChanged();
            }
        }
    }

    public void selectAll() {
        if (!isDataListValid()) {
            return;
        }
        for (T item : mDataList) {
            item.setSelected(true);
        }
        notifyDataSetChanged();
        if (mDeleteListener != null) {
            // After the loop the count equals the list size, so 5 items report (5, true).
            mDeleteListener.onSelectDelete(getSelectedCount(), true);
        }
    }

    public void cancelAll() {
        if (!isDataListValid()) {
            return;
        }
        for (T item : mDataList) {
            item.setSelected(false);
        }
        notifyDataSetChanged();
        if (mDeleteListener != null) {
            mDeleteListener.onSelectDelete(0, false);
        }
    }

    public void delete() {
        if (!isDataListValid()) {
            return;
        }
        // Selected items are gathered first because removing from mDataList inside its own
        // for-each loop would throw ConcurrentModificationException.
        List<T> deleteList = new ArrayList<T>();
        for (T item : mDataList) {
            if (item.isSelected()) {
                deleteList.add(item);
            }
        }
        // Called while the items are still in mDataList, so an override still sees their
        // positions.
        onItemsRemoved(deleteList);
        mDataList.removeAll(deleteList);
        notifyDataSetChanged();
        if (mDeleteListener != null) {
            mDeleteListener.onSelectDelete(0, false);
        }
    }

    /**
     * 提供给子类的扩展方法 在数据删除前被调用
     * @param deleteList
     */
    protected void onItemsRemoved(List<T> deleteList) {

    }


    public List<T> getDataList() {
        // Hands out the live list, so a caller's changes skip notifyDataSetChanged.
        return mDataList;
    }

    /**
     * 获取数据列表中勾选的数据集合
     */
    public List<T> getSelectData() {
        // An empty or null list gives null, not an empty list, so callers must check.
        if (!isDataListValid()) {
            return null;
        }
        List<T> selectList = new ArrayList<T>();
        for (T listItem : mDataList) {
            if (listItem.isSelected()) {
                selectList.add(listItem);
            }
        }
        return selectList;
    }

    protected int getSelectedCount() {
        if (!isDataListValid()) {
            return 0;
        }
        int selectCount  = 0;
        for (T item : mDataList) {
            if (item.isSelected()) {
                ++selectCount;
            }
        }
        return selectCount;
    }

    private boolean isDataListValid() {
        // Null and empty are treated alike, so every bulk action is a no-op on them.
        return mDataList != null && mDataList.size() > 0;
    }

    public void setListener(OnSelectDeleteListener listener) {
        this.mDeleteListener = listener;
    }
}
