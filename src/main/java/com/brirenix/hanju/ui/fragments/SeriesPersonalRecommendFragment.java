/*
 * The host hands in the list through setRecommendList, before or after the view exists. The
 * fragment keeps its own copy in mRecommendList, and an inline adapter reads from it on each bind.
 * A tap sends the tapped series to the activity-wide HanjuSeriesViewModel, and the scroll listener
 * tells the dialog whether the grid is at its top. It inflates the video list page's layout, so
 * the same view ids serve here.
 */
package com.brirenix.hanju.ui.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageUrlHelper;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.lifecycle.HanjuSeriesViewModel;
import com.brirenix.hanju.ui.adapters.callback.CloseListener;
import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

/**
 * The series dialog's page of series recommended for this user, three a row. A tap opens that
 * series on the page (operation type 1) and closes the dialog.
 */
public class SeriesPersonalRecommendFragment extends Fragment {

    private int mAid;
    private String mSid;
    /**
     * The adapter reads this same instance, so setRecommendList clears and refills it instead of
     * assigning a new list.
     */
    private final List<SeriesView2> mRecommendList = new ArrayList<>();
    private CloseListener mCloseListener;
    private RecyclerView mRecommendRV;
    private TextView mEmptyTV;

    public void setParams(int aid, String sid) {
        mAid = aid;
        mSid = sid;
    }

    public void setRecommendList(List<SeriesView2> list) {
        mRecommendList.clear();
        // A null list leaves the copy empty, which shows the empty note.
        if (list != null) {
            mRecommendList.addAll(list);
        }
        // Before the view exists, the list is only stored; onViewCreated later builds the adapter
        // on it and sets the empty note.
        if (mRecommendRV != null && mRecommendRV.getAdapter() != null) {
            mRecommendRV.getAdapter().notifyDataSetChanged();
            mEmptyTV.setVisibility(mRecommendList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    public void setCloseListener(CloseListener closeListener) {
        mCloseListener = closeListener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_series_video_more, container, false);
        mRecommendRV = view.findViewById(R.id.rv_series_video_more);
        mEmptyTV = view.findViewById(R.id.tv_series_video_more_empty);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        final HanjuSeriesViewModel viewModel = new ViewModelProvider(requireActivity()).get(HanjuSeriesViewModel.class);
        // Three columns per row.
        mRecommendRV.setLayoutManager(new GridLayoutManager(view.getContext(), 3));
        mRecommendRV.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                if (mCloseListener != null) {
                    mCloseListener.onCanDragDownChanged(!recyclerView.canScrollVertically(-1));
                }
            }
        });
        mRecommendRV.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @NonNull
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
                View item = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_series_video_more, parent, false);
                // A bare holder; its views are looked up again in onBindViewHolder on each bind.
                return new RecyclerView.ViewHolder(item) {
                };
            }

            @Override
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
                SeriesView2 seriesView = mRecommendList.get(position);
                ImageView thumbIV = holder.itemView.findViewById(R.id.iv_series_video_more_thumb);
                TextView titleTV = holder.itemView.findViewById(R.id.tv_series_video_more_title);
                titleTV.setText(seriesView.getName());
                Glide.with(thumbIV.getContext())
                        .load(ImageUrlHelper.INSTANCE.getImageUrl(seriesView.getImage(), 1)).into(thumbIV);
                // The listener is set again on each bind and reads the holder's position at tap
                // time, so a rebind or list change does not leave an old index.
                holder.itemView.setOnClickListener(v -> {
                    int pos = holder.getAdapterPosition();
                    // NO_POSITION means the holder is being removed or the layout has not caught
                    // up with a change; the tap is dropped.
                    if (pos == RecyclerView.NO_POSITION) {
                        return;
                    }
                    // Operation type 1 with section 0 carries the tapped series itself; the dialog
                    // closes afterwards.
                    viewModel.notifyOperationChange(1, 0, pos, mRecommendList.get(pos));
                    if (mCloseListener != null) {
                        mCloseListener.onClose();
                    }
                });
            }

            @Override
            public int getItemCount() {
                return mRecommendList.size();
            }
        });
        // Covers a list that was set before the view existed, since setRecommendList could not
        // update the note then.
        mEmptyTV.setVisibility(mRecommendList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
