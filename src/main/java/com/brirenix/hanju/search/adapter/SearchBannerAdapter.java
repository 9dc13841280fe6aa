/*
 * Fills a RecyclerView of search banners from a private list refilled by setData; each item shows
 * an image and an optional caption over a shadow. The holder takes the image URL from the banner's
 * media image when one exists, otherwise from the banner's own URL, and loads it with Glide. Taps
 * on the image go to the single BannerClickListener set by setBannerClickListener, passing the
 * banner's action and data. With no listener set, taps are still tracked. A DisplayStatView2 in
 * each item reports exposure, and its callback logs a show event labelled with the banner title.
 */
package com.brirenix.hanju.search.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.model2.data.bean.SvrGifImage;
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.brirenix.hanju.ui.view.DisplayStatView2;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.List;

public final class SearchBannerAdapter extends RecyclerView.Adapter<SearchBannerAdapter.BannerViewHolder> {
    /**
     * Final and owned by the adapter: setData copies entries in, so later changes to the caller's
     * list don't reach it.
     */
    private final List<SvrRecommendBanner> mData = new ArrayList();
    private BannerClickListener mListener;

    @Override
    public int getItemCount() {
        return this.mData.size();
    }

    @Override
    public void onBindViewHolder(BannerViewHolder holder, int position) {
        holder.setData(position);
    }

    @Override
    public BannerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_item_layout, parent, false);
        return new BannerViewHolder(view);
    }

    public final void setBannerClickListener(BannerClickListener listener) {
        this.mListener = listener;
    }

    public final void setData(List<SvrRecommendBanner> data) {
        // Clearing and then adding keeps the same list instance that holders read through the
        // outer adapter.
        this.mData.clear();
        this.mData.addAll(data);
        notifyDataSetChanged();
    }

    public final class BannerViewHolder extends RecyclerView.ViewHolder {
        private DisplayStatView2 displayView;
        private ImageView image;
        private View shadow;
        private TextView title;

        public BannerViewHolder(View itemView) {
            super(itemView);
            this.image = itemView.findViewById(R.id.banner_im);
            this.title = itemView.findViewById(R.id.banner_title);
            this.shadow = itemView.findViewById(R.id.banner_bg);
            this.displayView = itemView.findViewById(R.id.banner_display_state_view);
        }

        private final String getImageUrl(SvrRecommendBanner data) {
            // Prefer the media image; otherwise use the banner's own image URL.
            if (data.getMediaInfo() == null || data.getMediaInfo().getImage() == null) {
                // Taken when either the media info or its image is null.
                return data.getImgUrl();
            }
            SvrGifImage gifImage = data.getMediaInfo().getImage();
            if (gifImage != null) {
                return gifImage.getUrl();
            }
            return null;
        }

        public final void setData(int position) {
            // Passed with 1 and the 3.51 ratio to ImageSizer on every bind, because a reused
            // holder's image view may have been sized before.
            int paddingLeftAndRight = (int) this.itemView.getContext().getResources().getDimension(R.dimen.px58_750);
            ImageView imageView = this.image;
            ImageSizer.resizeToRatio(3.51f, paddingLeftAndRight, 1, imageView, imageView.getContext());
            SvrRecommendBanner banner = SearchBannerAdapter.this.mData.get(position);
            // Center-crop comes before the rounded corners, so the rounding applies to the cropped
            // bitmap.
            BaseRequestOptions options = new RequestOptions().transform(new Transformation[]{new CenterCrop(), new RoundedCorners((int) ResUtil.getDimension(R.dimen.px10_750))});
            RequestOptions requestOptions = (RequestOptions) options;
            String imageUrl = getImageUrl(banner);
            Glide.with(this.itemView.getContext()).load(imageUrl).apply(requestOptions).into(this.image);
            // Both branches set the shadow and the title, so a reused holder never keeps the
            // previous banner's caption. Missing media info or empty text hides the shadow and
            // clears the title.
            if (banner.getMediaInfo() == null || StringUtils.isEmpty(banner.getMediaInfo().getText())) {
                this.shadow.setVisibility(View.GONE);
                this.title.setText("");
            } else {
                this.shadow.setVisibility(View.VISIBLE);
                this.title.setText(banner.getMediaInfo().getText());
            }
            // A TextView must be in the selected state for a marquee ellipsize to scroll.
            this.title.setSelected(true);
            // The listener sits on the image rather than the whole item and is replaced on each
            // bind, so it captures the banner currently shown.
            this.image.setOnClickListener(new View.OnClickListener() {
                @Override
                @SensorsDataInstrumented
                public final void onClick(View view) {
                    BannerClickListener listener = SearchBannerAdapter.this.mListener;
                    if (listener != null) {
                        // action and data are forwarded unchanged; their meaning is left to the
                        // listener.
                        listener.onBannerClick(banner.getAction(), banner.getData());
                    }
                    View clickedView = BannerViewHolder.this.itemView;
                    EventTracker.trackWithLabel(clickedView.getContext(), "search_banner_click", banner.getTitle());
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                }
            });
            // Replaced on each bind so show events name the banner now displayed. Nothing is
            // recorded when the view is hidden.
            this.displayView.setListener(new DisplayStatView2.ExposureCallback() {
                @Override
                public void onHidden() {
                }

                @Override
                public void onExposed() {
                    View view = BannerViewHolder.this.itemView;
                    EventTracker.trackWithLabel(view.getContext(), "search_banner_show", banner.getTitle());
                }
            });
        }
    }

    /**
     * Receives the tapped banner's action code and data string. The adapter holds at most one
     * listener.
     */
    public interface BannerClickListener {
        void onBannerClick(int action, String data);
    }
}
