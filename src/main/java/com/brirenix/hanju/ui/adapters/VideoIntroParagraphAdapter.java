/*
 * Keeps its own copy of the paragraphs and the current index, and redraws every row when either
 * changes. Each row colours its title by comparing its position with mCurIndex.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ColorUtils;
import com.brirenix.hanju.model.bean.shortvideo.VideoParagraph;

import java.util.ArrayList;
import java.util.List;

/**
 * The row of paragraph (part) titles under a short video's intro; the one at mCurIndex is
 * highlighted. A tap tells the listener the index; the highlight moves when the host calls
 * setCurIndex.
 */
public final class VideoIntroParagraphAdapter extends RecyclerView.Adapter<VideoIntroParagraphAdapter.ParagraphViewHolder> {

    public interface ParagraphClickListener {
        void onParagraphClick(int index);
    }

    private final ArrayList<VideoParagraph> mParagraphs = new ArrayList<>();
    private ParagraphClickListener mClickListener;
    /**
     * Starts at 0, so the first row is highlighted before any setCurIndex call; a value outside
     * the list, such as -1, highlights no row.
     */
    private int mCurIndex;

    public void setClickListener(ParagraphClickListener l) {
        mClickListener = l;
    }

    public void setCurIndex(int curIndex) {
        mCurIndex = curIndex;
        // A full redraw repaints both the row losing the highlight and the one gaining it.
        notifyDataSetChanged();
    }

    public void setParagraphs(List<? extends VideoParagraph> paragraphs) {
        mParagraphs.clear();
        // A null list leaves no rows.
        if (paragraphs != null) {
            mParagraphs.addAll(paragraphs);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mParagraphs.size();
    }

    @Override
    public ParagraphViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video_intro_paragraph, parent, false);
        return new ParagraphViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ParagraphViewHolder holder, int position) {
        holder.setView(mParagraphs.get(position), position);
    }

    final class ParagraphViewHolder extends RecyclerView.ViewHolder {
        private final TextView mTitleTV;

        ParagraphViewHolder(View itemView) {
            super(itemView);
            mTitleTV = itemView.findViewById(R.id.video_paragraph_title_tv);
        }

        void setView(VideoParagraph paragraph, final int position) {
            mTitleTV.setText(paragraph.getTitle());
            // The colour is set on every bind because recycled rows keep the last one.
            mTitleTV.setTextColor(ColorUtils.getColor(position == mCurIndex
                    ? R.color.video_paragraph_title_selected : R.color.video_paragraph_title_normal));
            // The position captured here is the one reported, and it indexes the list as it was
            // when bound.
            mTitleTV.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mClickListener != null) {
                        mClickListener.onParagraphClick(position);
                    }
                }
            });
        }
    }
}
