package com.brirenix.hanju.model.provider;

import android.text.TextUtils;

import com.brirenix.hanju.model.db.PlayHistoryView;
import com.brirenix.hanju.model.db.helper.PlayHistoryDataHelper;

import org.litepal.crud.DataSupport;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The local watch history (the PlayHistoryView table), one record per series, last watched
 * first, with the series picked for deletion. Listeners (held weakly) are told when the history
 * changed.
 */
public class PlayHistoryProvider {

    /** Told when records were deleted or reloaded. */
    public interface OnHistoryChangeListener {
        void onHistoryChanged();
    }

    private static PlayHistoryProvider instance;

    private final List<WeakReference<OnHistoryChangeListener>> listeners = new ArrayList<>();
    private final Set<String> selectedSids = new LinkedHashSet<>();

    public static synchronized PlayHistoryProvider getInstance() {
        if (instance == null) {
            instance = new PlayHistoryProvider();
        }
        return instance;
    }

    public void addListener(OnHistoryChangeListener listener) {
        listeners.add(new WeakReference<>(listener));
    }

    public void removeListener(OnHistoryChangeListener listener) {
        for (int i = listeners.size() - 1; i >= 0; i--) {
            OnHistoryChangeListener l = listeners.get(i).get();
            if (l == null || l == listener) {
                listeners.remove(i);
            }
        }
    }

    /** One record per series (its latest episode watched), last watched first. */
    public List<PlayHistoryView> getRecords() {
        List<PlayHistoryView> rows = DataSupport.order("lastClickTime desc").find(PlayHistoryView.class);
        List<PlayHistoryView> records = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (PlayHistoryView row : rows) {
            if (seen.add(String.valueOf(row.getSid()))) {
                records.add(row);
            }
        }
        return records;
    }

    public boolean isSelected(String sid) {
        return selectedSids.contains(sid);
    }

    public void setSelected(String sid, boolean selected) {
        if (selected) {
            selectedSids.add(sid);
        } else {
            selectedSids.remove(sid);
        }
    }

    public void clearSelection() {
        selectedSids.clear();
    }

    public int getSelectedCount() {
        return selectedSids.size();
    }

    /** The picked series ids joined by commas ("" when none). */
    public String getSelectedSids() {
        return TextUtils.join(",", selectedSids);
    }

    /** Deletes every stored row of the picked series, clears the pick and tells the listeners. */
    public void deleteSelectedRecords() {
        for (String sid : selectedSids) {
            PlayHistoryDataHelper.deletePursuit(sid);
        }
        selectedSids.clear();
        notifyChanged();
    }

    public void notifyChanged() {
        for (WeakReference<OnHistoryChangeListener> ref : new ArrayList<>(listeners)) {
            OnHistoryChangeListener l = ref.get();
            if (l != null) {
                l.onHistoryChanged();
            }
        }
    }
}
