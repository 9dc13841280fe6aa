/*
 * Shows a placeholder or referral image for an empty search result and opens the referral when the
 * image is tapped. The host calls setReferralInfo, which stores the referral, resizes the image
 * view to the referral image's aspect ratio, loads its URL with Glide and records a show event.
 * The click listener attached in initView reads that same stored referral to navigate and record a
 * click.
 */
package com.brirenix.hanju.search.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.brirenix.hanju.R;
import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.common.ImageSizer;
import com.brirenix.hanju.common.ReferralNavigator;
import com.brirenix.hanju.model2.data.parse.SvrEmptyReferral;
import com.brirenix.hanju.model2.data.parse.SvrReferralImage;
import com.ralmeza.common.base.analytics.EventTracker;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

public final class SearchEmptyView extends LinearLayout {
    private ImageView emptyImageView;

    /**
     * Null until setReferralInfo is called, and it may be set back to null; both the click handler
     * and the sizing treat null as having no referral.
     */
    private SvrEmptyReferral referralInfo;


    /**
     * The one- and two-argument constructors delegate here, so initView runs whichever constructor
     * is used.
     */
    public SearchEmptyView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private final void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_search_empty_view, this);
        this.emptyImageView = this.findViewById(R.id.search_empty_iv);

        this.emptyImageView.setOnClickListener((OnClickListener) (new OnClickListener() {
            @Override
            @SensorsDataInstrumented
            public final void onClick(View it) {
                // Without a referral a tap only reaches the Sensors click tracking, with no
                // navigation or referral event.
                if (referralInfo == null) {
                    SensorsDataAutoTrackHelper.trackViewOnClick(it);
                    return;
                }
                Context context = SearchEmptyView.this.getContext();
                SvrEmptyReferral referral = referralInfo;
                ReferralNavigator.navigate(context, referral != null ? referral.getReferral() : null);
                EventTracker.track(MyApplication.getInstance(), "referral_other_click", "空白页占位图");
                SensorsDataAutoTrackHelper.trackViewOnClick(it);
            }
        }));
    }

    public SearchEmptyView(Context context) {
        this(context, null, 0);
    }

    public SearchEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private final void adjustEmptyIVParams() {
        SvrEmptyReferral referral = this.referralInfo;
        SvrReferralImage image = referral != null ? referral.getImage() : null;
        // Width falls back to 750 when there is no image or its width is null, and height falls
        // back to 640 only when there is no image; with no referral the ratio is 750/640 ≈ 1.17.
        int imageWidth = ((image != null ? image.getWidth() : null) != null ? image.getWidth() : 750);
        int imageHeight = image != null ? image.getHeight() : 640;
        float scale = (float) imageWidth / (float) imageHeight;

        ImageSizer.resize(scale, 0, 1, this.emptyImageView, this.emptyImageView.getContext());
    }

    /**
     * Accepts null, which resets the view to the bundled placeholder with the default 750/640
     * ratio and records no show event.
     */
    public final void setReferralInfo(SvrEmptyReferral referral) {
        this.referralInfo = referral;
        this.adjustEmptyIVParams();
        SvrEmptyReferral info = this.referralInfo;
        SvrReferralImage image = info != null ? info.getImage() : null;
        Object url = image != null ? image.getUrl() : null;
        if (url == null) {
            // no image url: show the bundled placeholder itself
            url = R.mipmap.search_empty_placeholder;
        }
        // The image is center-cropped, and a failed URL load falls back to the bundled
        // placeholder.
        RequestBuilder<Drawable> builder = Glide.with(this.getContext()).load(url).apply(RequestOptions.centerCropTransform()).error(R.mipmap.search_empty_placeholder);
        builder.into(this.emptyImageView);
        // A show event is recorded only when a referral is set, not for the plain placeholder.
        if (this.referralInfo != null) {
            EventTracker.track(MyApplication.getInstance(), "referral_other_show", "无结果页占位图");
        }

    }
}
