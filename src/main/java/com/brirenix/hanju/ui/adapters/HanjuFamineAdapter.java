/*
 * Shows pages of SvrSeriesAlbum: setPageItems replaces the list and appendPageItems adds to it,
 * and both refresh the whole list. Each row binds the album's cover, title and intro. It then
 * rebuilds a column of series name views inside the album, each with its own click that opens that
 * series.
 */
package com.brirenix.hanju.ui.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.base.list.page.IPagePresenter;
import com.brirenix.hanju.model.db.SeriesView2;
import com.brirenix.hanju.model2.data.parse.SvrSeriesAlbum;
import com.brirenix.hanju.navigation.SeriesNavigator;
import com.bumptech.glide.Glide;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * The albums of the "save the drama famine" page: each album's cover, title and intro, then the
 * names of its series; tapping a series opens it.
 */
public class HanjuFamineAdapter extends RecyclerView.Adapter<HanjuFamineAdapter.AlbumHolder>
        implements IPagePresenter<SvrSeriesAlbum> {

    private final List<SvrSeriesAlbum> mAlbums = new ArrayList<>();

    @Override
    public void setPageItems(List<SvrSeriesAlbum> items) {
        mAlbums.clear();
        // Clearing first makes a set act as a replace; a null page leaves the list empty.
        appendPageItems(items);
    }

    @Override
    public void appendPageItems(List<SvrSeriesAlbum> items) {
        if (items != null) {
            mAlbums.addAll(items);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAlbums.size();
    }

    @Override
    public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AlbumHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_hanju_famine_album, parent, false));
    }

    @Override
    public void onBindViewHolder(AlbumHolder holder, int position) {
        SvrSeriesAlbum album = mAlbums.get(position);
        holder.title.setText(album.getTitle());
        holder.intro.setText(album.getIntro());
        Glide.with(holder.itemView.getContext()).load(album.getThumb()).into(holder.cover);
        // The series container is emptied on every bind because a recycled row still holds the
        // previous album's names.
        holder.series.removeAllViews();
        // An album without a series list shows its cover, title and intro with no names below.
        if (album.getSeriesList() != null) {
            for (SeriesView2 series : album.getSeriesList()) {
                // Each name view is inflated against the container to get its layout params but is
                // not attached, then added at the end of the step, so the names keep the album's
                // list order.
                TextView name = (TextView) LayoutInflater.from(holder.itemView.getContext())
                        .inflate(R.layout.item_hanju_famine_series, holder.series, false);
                name.setText(series.getName());
                // The listener captures this series, so each name opens its own series.
                name.setOnClickListener(v -> {
                    Intent intent = SeriesNavigator.createIntent(v.getContext());
                    intent.putExtra("seriesId", series.getSid());
                    intent.putExtra("refer", "famine");
                    // The extras mark the drama famine page as the source.
                    intent.putExtra("source", "剧荒");
                    SeriesNavigator.start(v.getContext(), intent);
                });
                holder.series.addView(name);
            }
        }
    }

    static class AlbumHolder extends RecyclerView.ViewHolder {
        final ImageView cover;
        final TextView title;
        final TextView intro;
        final ViewGroup series;

        AlbumHolder(View itemView) {
            super(itemView);
            cover = itemView.findViewById(R.id.famine_album_cover_iv);
            title = itemView.findViewById(R.id.famine_album_title_tv);
            intro = itemView.findViewById(R.id.famine_album_intro_tv);
            series = itemView.findViewById(R.id.famine_album_series_ll);
        }
    }
}
