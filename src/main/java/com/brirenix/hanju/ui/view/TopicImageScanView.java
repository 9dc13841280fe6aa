/*
 * Builds the page in code: a black background, the picture view filling the page, and the index
 * label near the bottom. Glide loads the url as a bitmap in the background. The load result and
 * onSizeChanged both call updateImageData. That method acts only once a bitmap and a nonzero size
 * both exist, so whichever arrives second sets the displayed rectangle.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.ralmeza.common.photoview.ImageDisplayData;
import com.ralmeza.common.photoview.PhotoImageBinderView;

/**
 * One page of the topic picture viewer: the picture fitted into the page (drawn by
 * PhotoImageBinderView) with its "n/total" label; a tap on the page closes the viewer.
 */
public class TopicImageScanView extends FrameLayout {

    public interface FinishListener {
        void onFinish();
    }

    private final PhotoImageBinderView mImageView;
    private final TextView mIndexTV;
    private Bitmap mBitmap;

    public TopicImageScanView(Context context, String url, FinishListener listener, String indexText) {
        super(context);
        setBackgroundColor(Color.BLACK);
        mImageView = new PhotoImageBinderView(context);
        // The picture view is added before the label, so the label draws on top of it.
        addView(mImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        mIndexTV = new TextView(context);
        mIndexTV.setTextColor(Color.WHITE);
        mIndexTV.setTextSize(15);
        mIndexTV.setText(indexText);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
        lp.bottomMargin = (int) (24 * context.getResources().getDisplayMetrics().density);
        addView(mIndexTV, lp);
        // With a null listener, a tap on the page does nothing.
        setOnClickListener(v -> {
            if (listener != null) {
                listener.onFinish();
            }
        });
        // For a null or empty url nothing loads, and the page stays black with its label.
        if (!TextUtils.isEmpty(url)) {
            Glide.with(context).asBitmap().load(url).into(new CustomTarget<Bitmap>() {
                @Override
                public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                    // The bitmap is kept so that a later size change can fit it again.
                    mBitmap = resource;
                    mImageView.setBitmap(resource);
                    updateImageData();
                }

                @Override
                public void onLoadCleared(@Nullable Drawable placeholder) {
                }
            });
        }
    }

    public String getIndexText() {
        return mIndexTV.getText().toString();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateImageData();
    }

    /**
     * Fits the picture inside the page, centred, keeping its aspect ratio.
     */
    private void updateImageData() {
        int w = getWidth();
        int h = getHeight();
        // Returns until the view is laid out and the bitmap has real dimensions, which also avoids
        // dividing by zero below.
        if (mBitmap == null || w <= 0 || h <= 0 || mBitmap.getWidth() <= 0 || mBitmap.getHeight() <= 0) {
            return;
        }
        // For example, a 1080x1920 page and a 2000x1000 bitmap give scale min(0.54, 1.92) = 0.54,
        // so the picture shows at 1080x540 with left 0 and top (1920-540)/2 = 690.
        float scale = Math.min((float) w / mBitmap.getWidth(), (float) h / mBitmap.getHeight());
        int shownW = Math.round(mBitmap.getWidth() * scale);
        int shownH = Math.round(mBitmap.getHeight() * scale);
        int left = (w - shownW) / 2;
        int top = (h - shownH) / 2;
        // The first rectangle is the whole page; the second is where the fitted picture sits
        // inside it.
        mImageView.setImageData(new ImageDisplayData(new Rect(0, 0, w, h),
                new Rect(left, top, left + shownW, top + shownH)));
    }
}
