/*
 * Fills one vlayout section, a single linear column, with live programs first and Qxk programs
 * after them. Positions below the live count map to mLivePrograms. The rest map to mQxkPrograms,
 * offset by that count. Clicks go to SeriesViewClickListener with code 7 for a live item, 8 for a
 * Qxk card and 9 for a Qxk segment. mQxkFragNo marks the current segment: it is handed to the
 * segment layout and makes that segment unclickable. Changing it rebinds every row.
 */
package com.brirenix.hanju.ui.adapters;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.logic.click.ClickThrottle;
import com.brirenix.hanju.model.db.bean.Program;
import com.brirenix.hanju.model2.data.bean.helper.BeanHelper;
import com.brirenix.hanju.model2.data.parse.SvrQxkProgram;
import com.brirenix.hanju.model2.data.parse.SvrQxkSegment;
import com.brirenix.hanju.utils.res.ResUtil;
import com.brirenix.hanju.ui.adapters.callback.SeriesViewClickListener;
import com.brirenix.hanju.ui.view.CustomWaveView;
import com.brirenix.hanju.ui.widgets.QxkSegmentsFlowLayout;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class SeriesLiveAndQxkAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {
    /**
     * View types follow the same split as positions, so the holder cast in onBindViewHolder
     * matches.
     */
    private static final int TYPE_LIVE = 0;
    private static final int TYPE_QXK = 1;
    /**
     * Both lists are held by reference, not copied, so caller changes show at the next bind.
     */
    private List<Program> mLivePrograms = new ArrayList<>();
    private List<SvrQxkProgram> mQxkPrograms = new ArrayList<>();

    private SeriesViewClickListener mListener;
    /**
     * It stays -1 until setQxkFragNo is called.
     */
    private int mQxkFragNo = -1;

    @Override
    public int getItemCount() {
        return mLivePrograms.size() + mQxkPrograms.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 2 live and 3 Qxk programs, positions 0 and 1 are live and positions 2 to 4
        // are Qxk.
        return position < mLivePrograms.size() ? TYPE_LIVE : TYPE_QXK;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position < mLivePrograms.size()) {
            ((LiveProgramViewHolder) holder).setView(mLivePrograms.get(position));
        } else {
            ((QxkProgramViewHolder) holder).setView(position - mLivePrograms.size());
        }
    }

    @Override
    public LayoutHelper onCreateLayoutHelper() {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        // The top margin applies to the section as a whole, not to each row.
        layoutHelper.setMarginTop((int) ResUtil.getDimension(2131165447));
        return layoutHelper;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_LIVE) {
            return new LiveProgramViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131493488, parent, false));
        } else {
            return new QxkProgramViewHolder(LayoutInflater.from(parent.getContext()).inflate(2131493493, parent, false));
        }
    }

    /**
     * A null argument keeps the previous list, so either list can be updated alone.
     */
    public void setData(List<Program> livePrograms, List<SvrQxkProgram> qxkPrograms) {
        if (livePrograms != null) {
            mLivePrograms = livePrograms;
        }
        if (qxkPrograms != null) {
            mQxkPrograms = qxkPrograms;
        }
        notifyDataSetChanged();
    }

    public void setListener(SeriesViewClickListener listener) {
        mListener = listener;
    }

    public void setQxkFragNo(int qxkFragNo) {
        mQxkFragNo = qxkFragNo;
        // Rebinds everything so segment highlighting and clickability follow the new number.
        notifyDataSetChanged();
    }

    private class LiveProgramViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private TextView titleView;

        private LiveProgramViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(2131297611);
            titleView = view.findViewById(2131298138);
        }

        private void setView(Program program) {
            // The background and title colour both follow whether the program is playing.
            rootLayout.setBackgroundResource(BeanHelper.isPlaying(program) ? 2131231171
                    : 2131231170);
            titleView.setText(BeanHelper.getDisplayTitle(program));
            titleView.setTextColor(BeanHelper.isPlaying(program) ? ColorUtils.getColor(2131100188) : ColorUtils.getColor(2131100142));
            // The listener is replaced on each bind so it captures this row's program.
            itemView.setOnClickListener((view)-> {
                // Clicks under the key "hanju_series_live" are throttled to one per 1000 ms. The
                // click is tracked even when it is throttled or no listener is set.
                if (ClickThrottle.getInstance().isAllowed("hanju_series_live", 1000L)) {
                    if (mListener != null) {
                        // Live items always report 0 as their position.
                        mListener.onItemViewClick(7, program,0);
                    }
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }
    }

    private class QxkProgramViewHolder extends RecyclerView.ViewHolder {
        private RelativeLayout rootLayout;
        private TextView titleView;
        private TextView statusView;
        private QxkSegmentsFlowLayout segmentsLayout;
        private CustomWaveView waveView;
        private LinearLayout tagLayout;

        private QxkProgramViewHolder(View view) {
            super(view);
            rootLayout = view.findViewById(2131298237);
            titleView = view.findViewById(2131298239);
            statusView = view.findViewById(2131298238);
            segmentsLayout = view.findViewById(2131298235);
            waveView = view.findViewById(2131299678);
            tagLayout = view.findViewById(2131298242);
        }

        private void setView(final int position) {
            SvrQxkProgram item = mQxkPrograms.get(position);
            boolean isSerie = BeanHelper.isSerial(item);
            boolean isLive = BeanHelper.isLive(item);
            // This single flag drives the background, the wave view and the title colour. It holds
            // only while the program is live and isTranDone() is false.
            boolean isLiveBackground = isLive && !item.isTranDone();
            rootLayout.setBackgroundResource(isLiveBackground ? 2131231171
                    : 2131231170);
            waveView.setVisibility(isLiveBackground ? View.VISIBLE : View.GONE);
            titleView.setTextColor(isLiveBackground ? ColorUtils.getColor(2131100188) :
                    ColorUtils.getColor(2131100142));
            tagLayout.setVisibility(isSerie ? View.VISIBLE : View.GONE);
            String titleText = "【" + item.getTitle() + "】" + ResUtil.getString(2131690403);
            titleView.setText(titleText);
            // Example: a live serial with progress "5" shows the first string followed by "5". A
            // live serial with empty progress, or a live non-serial, shows the second string. Any
            // non-live program gets the override below, whatever its progress.
            String statusText = isSerie && !TextUtils.isEmpty(item.getProgress())
                        ? (ResUtil.getString(2131690401) + item.getProgress())
                        : ResUtil.getString(2131690402);
            if (!isLive) {
                statusText = ResUtil.getString(2131690398);
            }
            statusView.setText(statusText);
            bindSegments(item, position);

            rootLayout.setOnClickListener((view)->{
                // Non-serial programs pass null, which counts as clickable whenever a listener is
                // set. For serials, the current segment is compared with mQxkFragNo.
                SvrQxkSegment segment = isSerie ? BeanHelper.getCurrentSegment(item) : null;
                if (isSegmentClickable(segment)) {
                    // isSegmentClickable has already checked that mListener is non-null.
                    mListener.onItemViewClick(8, item, position);
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
            });
        }

        private void bindSegments(final SvrQxkProgram item, final int position) {
            // The current frag number is passed on every bind, so a rebind after setQxkFragNo
            // refreshes the segments.
            segmentsLayout.bindSegments(item.getSegments(), mQxkFragNo);
            segmentsLayout.setSegmentListener((segment) -> {
                if (isSegmentClickable(segment)) {
                    mListener.onItemViewClick(9, segment, position);
                }
            });
        }

        // the segment currently playing is not clickable
        private boolean isSegmentClickable(SvrQxkSegment segment) {
            // Example: with mQxkFragNo 3, a segment with frag number 3 gives false, one with 4
            // gives true, and null gives true whenever a listener is set.
            return mListener != null && (segment == null || mQxkFragNo != segment.getFragNo());
        }
    }

}
