/*
 * Stacks the episode section, the two program sections and a fixed tail layout into one vlayout
 * DelegateAdapter, and forwards data and listeners to each section. The section order is fixed at
 * construction. For variety content the program sections come first and the episode list follows
 * them; otherwise the episode grid leads. The tail is added last either way.
 */
package com.brirenix.hanju.ui.adapters.hanju;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.VirtualLayoutManager;
import com.brirenix.hanju.R;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model2.data.bean.PlayItem;
import com.brirenix.hanju.model2.data.parse.SvrForecast;
import com.brirenix.hanju.model2.data.parse.SvrQxkProgram;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.ui.adapters.callback.ItemClickListener;
import com.brirenix.hanju.ui.adapters.sub.BlandAdapter;

import java.util.List;

public class SeriesDetailAdapter extends DelegateAdapter {

    private SeriesAdapter mSeriesAdapter;
    private ProgramAdapter mProgramAdapter;
    private QxkProgramAdapter mQxkProgramAdapter;

    public SeriesDetailAdapter(VirtualLayoutManager layoutManager, boolean isVariety) {
        super(layoutManager);
        mSeriesAdapter = new SeriesAdapter(isVariety);
        mProgramAdapter = new ProgramAdapter();
        mQxkProgramAdapter = new QxkProgramAdapter();
        // Sections are laid out in the order they are added, so this branch alone decides what
        // sits at the top.
        if (isVariety) {
            addAdapter(mProgramAdapter);
            addAdapter(mQxkProgramAdapter);
            addAdapter(mSeriesAdapter);
        } else {
            addAdapter(mSeriesAdapter);
            addAdapter(mProgramAdapter);
            addAdapter(mQxkProgramAdapter);
        }
        addAdapter(new BlandAdapter(R.layout.item_series_list_tail));
    }

    /**
     * Updates both program sections in one call and leaves the episode section untouched.
     */
    public void setProgramData(List<Program> programs, List<SvrQxkProgram> qxkPrograms) {
        mProgramAdapter.setPrograms(programs);
        mQxkProgramAdapter.setQxkPrograms(qxkPrograms);
    }

    public void setProgramListener(ItemClickListener<Program> listener) {
        mProgramAdapter.setListener(listener);
    }

    /**
     * Both listeners go to the qxk section, one for whole programs and one for their segments.
     */
    public void setQxkListener(ItemClickListener<SvrQxkProgram> listener,
                               ItemClickListener<SvrQxkSegment> segmentListener) {
        mQxkProgramAdapter.setQxkListener(listener);
        mQxkProgramAdapter.setSegmentListener(segmentListener);
    }

    /**
     * The record is the episode number to highlight; SeriesAdapter.setData treats a null episode
     * list and a null forecast list differently.
     */
    public void setSeriesData(List<PlayItem> series, List<SvrForecast> forecasts, int record) {
        mSeriesAdapter.setData(series, forecasts,record);
    }

    public void setSeriesListener(ItemClickListener<PlayItem> listener) {
        mSeriesAdapter.setListener(listener);
    }

}
