/*
 * Supplies one vlayout header row showing the user's point balance, avatar, an icon and an
 * optional entry into the points mall. Owners push the balance and the mall flag through setData,
 * which rebinds the row. They also set a PointActionCallback whose openPtMall is called when the
 * entry is tapped. The callback is looked up at click time, so it can be set before or after the
 * row is created.
 */
package com.brirenix.hanju.point.ui.adapter.sub;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.android.vlayout.DelegateAdapter;
import com.alibaba.android.vlayout.LayoutHelper;
import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.brirenix.hanju.R;
import com.brirenix.hanju.app.UserSession;
import com.brirenix.hanju.point.model.PointActionCallback;
import com.brirenix.hanju.tv_library.view.CornerImageView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.Locale;

/**
 * Point wall
 */
public class PointWallAdapter extends DelegateAdapter.Adapter<RecyclerView.ViewHolder> {

    /**
     * Balance shown in the header; stays 0 until setData is called.
     */
    private int mPointCount = 0;

    /**
     * Controls whether the mall entry is visible; it is hidden by default.
     */
    private boolean mShowPtMall = false;

    private PointActionCallback mCallback;

    @Nullable
    @Override
    public LayoutHelper onCreateLayoutHelper() {
        return new LinearLayoutHelper();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_rc_pointwall, null);
        return new PointWallViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        ((PointWallViewHolder) holder).setViews();
    }

    @Override
    public int getItemCount() {
        // The header is always a single row, even before any data is set.
        return 1;
    }

    public void setData(int pointCount, boolean showPtMall) {
        // Both values are read only in setViews, so the full rebind is what brings them onto
        // screen.
        mPointCount = pointCount;
        mShowPtMall = showPtMall;
        notifyDataSetChanged();
    }

    public void setCallback(PointActionCallback callback){
        mCallback = callback;
    }

    class PointWallViewHolder extends RecyclerView.ViewHolder {

        private ImageView iconView;

        private CornerImageView avatarView;

        private TextView pointCountText;

        private View mallEntry;

        PointWallViewHolder(View itemView) {
            super(itemView);
            iconView = itemView.findViewById(R.id.iv_icon);
            avatarView = itemView.findViewById(R.id.civ_avatar);
            pointCountText = itemView.findViewById(R.id.tv_pointcount);
            mallEntry = itemView.findViewById(R.id.ll_entry);
        }

        public void setViews() {
            // Icon and avatar are reloaded on every bind.
            Glide.with(iconView.getContext()).load(R.drawable.ic_pointwall).into(iconView);
            avatarView.setColor(0xffffffff);
            avatarView.setWitdth(2);
            // The avatar is fetched from the session URL, cropped to a circle, and cached on disk
            // as both source and transformed images.
            Glide.with(avatarView.getContext()).load(UserSession.getAvatarUrl()).apply(RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.ALL).circleCrop()).into(avatarView);
            // The listener is replaced on each bind, and the tracking call runs whether or not a
            // callback is present.
            mallEntry.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public void onClick(View v) {
                    if (mCallback != null) {
                        mCallback.openPtMall();
                    }
                    SensorsDataAutoTrackHelper.trackViewOnClick(v);
                }
            });
            pointCountText.setText(String.format(Locale.getDefault(), "%d", mPointCount));
            // GONE removes the entry from layout, so it takes no space when the mall is off.
            mallEntry.setVisibility(mShowPtMall ? View.VISIBLE : View.GONE);
        }
    }

}
