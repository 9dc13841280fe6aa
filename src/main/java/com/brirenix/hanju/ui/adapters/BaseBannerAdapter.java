/*
 * Builds banner pages for a ViewPager from a list of items of any type, with subclasses supplying
 * the image URL, title, corner radius, ad flag and padding. setUrls pads the list with wrap-around
 * copies. instantiateItem inflates a page per position, loads its image with Glide and records the
 * loaded drawable by position. The touch and click listeners work together to report the tap point
 * and page size to BannerClickListener, and startRunGif uses the recorded drawables to restart an
 * animated image.
 */
package com.brirenix.hanju.ui.adapters;

import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import com.brirenix.hanju.R;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.b.StringUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class BaseBannerAdapter<T> extends PagerAdapter {
    public interface BannerClickListener<T> {
        void onBannerClick(T banner, int x, int y, int width, int height);
    }

    protected List<T> mBannerList = new ArrayList<>();

    private BannerClickListener<T> mBannerClickListener;
    /**
     * Last touch-down point within a page, read by the click handler. It is -999 until the first
     * touch arrives.
     */
    private int mClickDownX = -999;
    private int mClickDownY = -999;

    /**
     * Width kept free for the page index; it is subtracted from the title width.
     */
    private int mIndexWidth = 0;
    /**
     * Drawables that finished loading, keyed by page position, for startRunGif.
     */
    private Map<Integer, Drawable> mImageMap = new HashMap<>();

    @Override
    public int getCount() {
        return mBannerList.size();
    }

    public abstract int getDuration(T banner);

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) {
            container.removeView((View)object);
        }
    }

    protected abstract String getImageUrl(T banner);
    protected abstract String getBannerTitle(T banner);
    protected abstract int getRadius();
    protected abstract boolean isAd(T banner);

    public T getItem(int index) {
        // An out-of-range index gives null instead of throwing.
        if (index < 0 || index >= mBannerList.size()) {
            return null;
        }
        return mBannerList.get(index);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = View.inflate(container.getContext(), R.layout.banner_item, null);
        ImageView imageView = view.findViewById(R.id.img_view);
        ImageView adView = view.findViewById(R.id.img_ad);
        View titleBackground = view.findViewById(R.id.title_background);
        TextView titleView = view.findViewById(R.id.title_view);

        setPadding(imageView);
        container.addView(view);
        RequestOptions options;
        // A positive radius adds rounded corners after the center crop. Otherwise only the crop is
        // applied.
        if (getRadius() > 0) {
            options = new RequestOptions().transform(new Transformation[]{new CenterCrop(), new RoundedCorners(getRadius())});
        } else {
            options = new RequestOptions().transform(new CenterCrop());
        }

        // A position outside the list still gets an inflated page, but with no image, title or
        // listeners.
        if (position >= 0 && position < mBannerList.size()) {
            if (isAd(mBannerList.get(position))) {
                adView.setVisibility(View.VISIBLE);
            }

            String title = getBannerTitle(mBannerList.get(position));
            // An empty title hides the background entirely but keeps the text view's space, since
            // it is only INVISIBLE, and sets empty text.
            titleBackground.setVisibility(StringUtils.isEmpty(title) ? View.GONE : View.VISIBLE);
            titleView.setVisibility(StringUtils.isEmpty(title) ? View.INVISIBLE : View.VISIBLE);
            titleView.setText(StringUtils.isEmpty(title) ? "" : title);
            // Posting waits until the image view has been measured. With an image 1000 px wide, an
            // index 120 px wide and the three margins summing to 22 px, the title gets 858 px.
            titleView.post(() -> {
                ViewGroup.LayoutParams lp = titleView.getLayoutParams();
                lp.width = (int) (imageView.getWidth() - mIndexWidth - ResUtil.getDimen(R.dimen.middle_margin) -
                        ResUtil.getDimen(R.dimen.tiny_margin) - ResUtil.getDimen(R.dimen.smallest_margin));
                titleView.setLayoutParams(lp);
                titleView.setSelected(true);
            });

            RequestBuilder<Drawable> builder = Glide.with(imageView.getContext())
                    .load(getImageUrl(mBannerList.get(position))).apply(options);
            builder.listener(new RequestListener<Drawable>() {
                @Override
                public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                    return false;
                }

                @Override
                public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                    // Both callbacks return false, so Glide still sets the drawable into the image
                    // view. Here the drawable is only recorded.
                    mImageMap.put(position, resource);
                    if (resource instanceof GifDrawable) {
                        ((GifDrawable) resource).setLoopCount(0);
                    }
                    return false;
                }

            });
            builder.into(imageView);
            // Returning false leaves the event unconsumed, so the click listener still fires, and
            // the click reports the down point saved here.
            view.setOnTouchListener((v, event) -> {
                if (event != null) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        mClickDownX = (int) event.getX();
                        mClickDownY = (int) event.getY();
                    }
                }
                return false;
            });
            view.setOnClickListener(v -> {
                if (mBannerClickListener != null) {
                    mBannerClickListener.onBannerClick(mBannerList.get(position), mClickDownX, mClickDownY
                            , view.getWidth(), view.getHeight());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
        }
        return view;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public void setClickListener(BannerClickListener<T> listener) {
        this.mBannerClickListener = listener;
    }

    protected abstract void setPadding(View view);

    public void setUrls(List<T> urls) {
        mBannerList.clear();
        if (urls != null) {
            mBannerList.addAll(urls);
        }
        if (mBannerList.size() > 1) {
            // With more than one item, the last item is copied to the front and the first item to
            // the end, so [A, B, C] becomes [C, A, B, C, A] for wrap-around paging, and position 1
            // holds the first real item. A single item or an empty list is left as is.
            mBannerList.add(0, mBannerList.get(mBannerList.size() - 1));
            mBannerList.add(mBannerList.get(1));
        }
        notifyDataSetChanged();
    }

    public void setWidthOfIndex(int width) {
        this.mIndexWidth = width;
        notifyDataSetChanged();
    }

    public void startRunGif(int position) {
        // Only a GifDrawable recorded at this position is affected. A running one is stopped
        // before it is started again.
        if (!mImageMap.containsKey(position)) {
            return;
        }
        Drawable drawable = mImageMap.get(position);
        if (drawable instanceof GifDrawable) {
            GifDrawable gifDrawable = (GifDrawable) drawable;
            if (gifDrawable.isRunning()) {
                gifDrawable.stop();
            }
            gifDrawable.start();
        }
    }
}
