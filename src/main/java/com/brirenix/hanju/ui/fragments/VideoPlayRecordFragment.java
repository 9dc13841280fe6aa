/*
 * Loads the followed series from the Room database's favourite-series table and shows them in a
 * vertical list through ChaseDramaAdapter. The query runs on an IO thread and its result comes
 * back on the main thread, where the rows go into the adapter. After that load, and after each
 * delete, a placeholder is shown or hidden and the count callback is told with SERIES. Edit
 * actions from EditableFragment go to the adapter, and the adapter's selection counts go back to
 * mEditListener. The load subscription is kept so onDestroyView can cancel it.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.ui.adapters.ChaseDramaAdapter;
import com.brirenix.hanju.ui.fragments.base.editable.EditableAdapter;
import com.brirenix.hanju.ui.fragments.base.editable.EditableFragment;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

/**
 * The series the user chases ("my chase"): the followed series (追剧), the one followed last
 * first, with its edit mode (delete unfollows), reporting to the screen whether it has any rows.
 */
public class VideoPlayRecordFragment extends EditableFragment implements EditableAdapter.OnSelectDeleteListener {

    /** What the count callback is told the list holds: series, as the play history's series list. */
    private static final int SERIES = 2;

    private ChaseDramaAdapter mAdapter;
    private View mNoRecordView;
    private PlayHistoryFragment.HistoryCountCallback mRecordCountCallback;
    private Disposable mLoadDisposable;

    /**
     * Null is allowed, since every report checks for it first. A callback set after the load has
     * finished hears nothing until the next delete.
     */
    public void setRecordCountCallback(PlayHistoryFragment.HistoryCountCallback callback) {
        mRecordCountCallback = callback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_play_history, container, false);
        RecyclerView list = root.findViewById(R.id.history_pw_recycler);
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // Made before the load starts so the result always has an adapter to fill. Passing this as
        // listener routes selection counts into onSelectDelete.
        mAdapter = new ChaseDramaAdapter();
        mAdapter.setListener(this);
        list.setAdapter(mAdapter);
        mNoRecordView = root.findViewById(R.id.no_history_view);
        // fromCallable defers the DAO query until subscription, and subscribeOn moves it to the IO
        // scheduler. observeOn brings the rows back to the main thread, because the adapter and
        // the placeholder view can only be touched there.
        mLoadDisposable = Single.fromCallable(() -> MyApplication.getRoomDatabase().getFavoriteSeriesDao().getAll())
                .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(series -> {
                    mAdapter.setData(series);
                    // Runs after setData so that getItemCount already counts the loaded rows.
                    handleNoRecordUI();
                });
        return root;
    }

    @Override
    public void onDestroyView() {
        // Cancels a load that is still running, so a late result never reaches the adapter or
        // placeholder of a destroyed view. Nulling the field makes a second call do nothing.
        if (mLoadDisposable != null) {
            mLoadDisposable.dispose();
            mLoadDisposable = null;
        }
        super.onDestroyView();
    }

    /** The placeholder shows, and the screen hears, whether any series is left. */
    private void handleNoRecordUI() {
        // Example: 0 rows makes the placeholder VISIBLE and calls handleEmptyView(2). 3 rows make
        // it INVISIBLE, which keeps its layout space, and call handleView(2).
        if (mAdapter.getItemCount() == 0) {
            mNoRecordView.setVisibility(View.VISIBLE);
            if (mRecordCountCallback != null) {
                mRecordCountCallback.handleEmptyView(SERIES);
            }
        } else {
            mNoRecordView.setVisibility(View.INVISIBLE);
            if (mRecordCountCallback != null) {
                mRecordCountCallback.handleView(SERIES);
            }
        }
    }

    @Override
    protected void onModeChanged(int mode) {
        // The adapter alone decides how each mode draws its rows.
        mAdapter.setMode(mode);
    }

    @Override
    public void onSelectDelete(int currentSelect, boolean totalSelect) {
        // Passes the adapter's count of ticked rows, and whether all rows are ticked, on to the
        // screen's edit bar, if one is set.
        if (mEditListener != null) {
            mEditListener.onSelectItemCountChanged(currentSelect, totalSelect);
        }
    }

    @Override
    public void selectAll() {
        mAdapter.selectAll();
    }

    @Override
    public void cancelSelectAll() {
        mAdapter.cancelAll();
    }

    /** Unfollows the ticked series, then the list leaves editing. */
    @Override
    public void delete() {
        // The adapter removes the ticked rows first, so the mode switch and the final count both
        // see the shorter list. Example: deleting all 3 rows leaves 0, so the placeholder shows
        // and handleEmptyView is called.
        mAdapter.delete();
        switchMode(1);
        if (mEditListener != null) {
            mEditListener.onDeleteFinish();
        }
        handleNoRecordUI();
    }
}
