/*
 * Lists category names for a draft in one of two modes fixed at construction: type 1 is the parent
 * list, whose focused row is highlighted, and type 2 is the child list. setData stores the list
 * into the field for the current mode, and row taps are forwarded to CategoryClickListener, which
 * must be set before any tap because the click handlers do not check it for null.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.List;

public class DraftVideoCategoryAdapter extends RecyclerView.Adapter<DraftVideoCategoryAdapter.CategoryViewHolder> {

    /**
     * The mType values: 1 uses mFatherData and the parent binding, 2 uses mSonData and the child
     * binding.
     */
    private static final int SON_ADAPTER = 2;
    private static final int FATHER_ADAPTER = 1;

    private List<String> mFatherData = new ArrayList<>();
    private List<String> mSonData = new ArrayList<>();
    private int mType;
    /**
     * Index of the highlighted parent row; it starts at 0, so the first parent is highlighted
     * until another is tapped.
     */
    private int mFocus;
    private CategoryClickListener mListener;

    public DraftVideoCategoryAdapter(int type) {
        mType = type;
    }

    public interface CategoryClickListener {
        void fatherClick(String data, int position);
        void sonClick(String data, int position);
    }

    public class CategoryViewHolder extends RecyclerView.ViewHolder {
        TextView contentTv;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);
            contentTv = itemView.findViewById(R.id.content_tv);
        }

        public void bindFatherView(final String content, final int position) {
            contentTv.setText(content);
            contentTv.setTextColor(itemView.getContext().getResources().getColor(R.color.colorPrimaryDarkTemp));
            // The focused parent gets the color_f0 background and every other parent row gets the
            // window background, so recycled rows lose a stale highlight.
            if(position == mFocus) {
                itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.color_f0));
            } else {
                itemView.setBackgroundColor(itemView.getContext().getResources().getColor(R.color.colorWindowBackground));
            }

            itemView.setOnClickListener(v -> {
                // The focus is updated before the listener runs, and the full refresh repaints
                // both the old and the new highlighted rows.
                mFocus = position;
                mListener.fatherClick(content, position);
                notifyDataSetChanged();
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }

        public void bindSonView(final String content, final int position) {
            contentTv.setText(content);
            contentTv.setTextColor(itemView.getContext().getResources().getColor(R.color.color_w50));
            // Child rows keep no focus state; a tap only passes the name and position to the
            // listener.
            itemView.setOnClickListener(v -> {
                mListener.sonClick(content, position);
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
    }


    @Override
    public int getItemCount() {
        // Any type other than 1 or 2 gives an empty list.
        if (mType == FATHER_ADAPTER) {
            return mFatherData.size();
        } else if (mType == SON_ADAPTER) {
            return mSonData.size();
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        // Every type other than 1 binds as a child row; this is reached only for type 2, since
        // other types report zero rows.
        if (mType == FATHER_ADAPTER) {
            holder.bindFatherView(mFatherData.get(position), position);
        } else {
            holder.bindSonView(mSonData.get(position), position);
        }

    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CategoryViewHolder holder = new CategoryViewHolder(LayoutInflater
                .from(parent.getContext()).inflate(R.layout.item_category_draft, parent, false));
        return holder;
    }

    /**
     * Keeps a reference to the caller's list rather than copying it. A null list would make
     * getItemCount fail.
     */
    public void setData( List<String> list) {
        if (mType == FATHER_ADAPTER) {
            mFatherData = list;
        } else {
            mSonData = list;
        }
        notifyDataSetChanged();
    }

    public void setItemClickListener(CategoryClickListener listener) {
        this.mListener = listener;
    }



}
