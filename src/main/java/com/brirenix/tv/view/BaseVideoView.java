package com.brirenix.tv.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.SurfaceTexture;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.Surface;
import android.view.TextureView;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.LifecycleOwner;

import com.brirenix.tv.callback.PlayerCallback;
import com.brirenix.hanju.tv_library.common.LogUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

public class BaseVideoView extends FrameLayout implements TextureView.SurfaceTextureListener {

    private SurfaceTexture surfaceTexture;

    protected TextureView textureView;

    protected PlayerCallback listener;

    private Matrix transformMatrix;

    private boolean snapshotRequested = false;
    private Bitmap frameBitmap;
    protected LifecycleOwner lifecycleOwner;

    private ImageView thumbView;

    public BaseVideoView(@NonNull Context context) {
        this(context, null);
    }

    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BaseVideoView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    // Draws the previously captured frame onto the given surface.
    private void drawFrame(SurfaceTexture surfaceTexture) {
        if (textureView != null) {
            ViewGroup.LayoutParams lp = textureView.getLayoutParams();
            // Drawing needs explicit positive layout sizes and a live bitmap. MATCH_PARENT (-1)
            // and WRAP_CONTENT fail this check.
            if (lp != null && lp.width > 0 && lp.height > 0 && frameBitmap != null && !frameBitmap.isRecycled()) {
                RectF dstRectF = new RectF(0, 0, lp.width, lp.height);

                // This wrapper is released below on every path, whether or not drawing succeeded.
                Surface surface = new Surface(surfaceTexture);
                Canvas canvas = null;
                try {
                    canvas = surface.lockCanvas(new Rect(0, 0, lp.width, lp.height));
                } catch (Exception e) {
                }
                // A failed lock leaves canvas null, so nothing is drawn or posted and the surface
                // keeps its previous content.
                if (canvas != null) {
                    try {
                        canvas.drawBitmap(frameBitmap, null, dstRectF, null);
                    } catch (Exception e) {
                    }
                    surface.unlockCanvasAndPost(canvas);
                }
                surface.release();
            }
        }
    }

    public void captureFrame() {
        if (textureView != null) {
            ViewGroup.LayoutParams lp = textureView.getLayoutParams();
            // Only explicit sizes set through resize() pass this check. With the initial
            // MATCH_PARENT params, the saved frame is cleared instead.
            if (lp != null && lp.width > 0 && lp.height > 0) {
                // RGB_565 uses two bytes per pixel, half of ARGB_8888. The captured frame carries
                // no alpha.
                Bitmap bitmap = Bitmap.createBitmap(lp.width, lp.height, Bitmap.Config.RGB_565);
                frameBitmap = textureView.getBitmap(bitmap);
            } else {
                frameBitmap = null;
            }
        }
    }

    /**
     * Center-crop. TextureView stretches content to the view, so preScale restores the video
     * aspect, preTranslate centers it, and postScale enlarges it until both sides cover the
     * container. Example: container 1000x500, video 500x500 gives scale 2, a 1000x1000 image
     * centered with top and bottom cropped. Every size must be nonzero.
     */
    public void applyTransform(int containerWidth, int containerHeight, int videoWidth, int videoHeight) {
        float scale = Math.max(1f * containerWidth / videoWidth, 1f * containerHeight / videoHeight);
        if (transformMatrix == null) {
            transformMatrix = new Matrix();
        } else {
            transformMatrix.reset();
        }
        transformMatrix.preTranslate((containerWidth - videoWidth) / 2.0f, (containerHeight - videoHeight) / 2.0f);
        transformMatrix.preScale(1f * videoWidth / containerWidth, 1f * videoHeight / containerHeight);
        transformMatrix.postScale(scale, scale, containerWidth / 2f, containerHeight / 2f);
        textureView.setTransform(transformMatrix);
    }

    public void resize(final int width, final int height, final boolean isTopAlign) {
        // Posted to the view's queue, so the change runs on the UI thread after work already
        // queued there.
        post(new Runnable() {
            @Override
            public void run() {
                LogUtil.log("BaseVideoView", "resize : width = " + width + ", height = " + height);

                // The cast holds because initViews adds textureView with FrameLayout.LayoutParams.
                LayoutParams layoutParams = (LayoutParams) textureView.getLayoutParams();
                layoutParams.width = width;
                layoutParams.height = height;
                if (isTopAlign) {
                    layoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
                } else {
                    layoutParams.gravity = Gravity.CENTER;
                }
                textureView.setLayoutParams(layoutParams);

            }
        });

    }

    public void setLifecycleOwnerFromContext(Context context) {
        if (context instanceof LifecycleOwner) {
            this.lifecycleOwner = (LifecycleOwner) context;
        }
    }

    public void setLifecycleOwner(Fragment fragment) {
        this.lifecycleOwner = fragment;
    }

    protected void initViews() {
        setBackgroundColor(Color.TRANSPARENT);

        textureView = new TextureView(getContext());
        textureView.setKeepScreenOn(true);

        // -1 is MATCH_PARENT.
        LayoutParams layoutParams = new LayoutParams(-1, -1);
        layoutParams.gravity = Gravity.CENTER;
        addView(textureView, layoutParams);
        textureView.setSurfaceTextureListener(this);

        // Added after textureView, so the thumbnail is drawn above the video.
        thumbView = new ImageView(getContext());
        thumbView.setVisibility(INVISIBLE);
        FrameLayout.LayoutParams lp = new LayoutParams(-1, -1);
        lp.gravity = Gravity.CENTER;
        addView(thumbView, lp);
    }

    public void refreshFrame() {
        captureFrame();
    }

    public void requestSnapshot() {
        snapshotRequested = true;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    public SurfaceTexture getTexture() {
        // Re-reads the view's current texture, so a replaced texture is never returned from the
        // cache.
        if (textureView.getSurfaceTexture() != surfaceTexture) {
            surfaceTexture = textureView.getSurfaceTexture();
        }
        return surfaceTexture;
    }

    public TextureView getTextureView() {
        return textureView;
    }

    public ImageView getVideoThumbView() {
        return thumbView;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (listener != null) {
            listener.onViewSizeChanged(w, h);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
        LogUtil.log("BaseVideoView", "onSurfaceTextureAvailable : width = " + width + ", height = " + height + ", surface = " + surface);
        surfaceTexture = surface;

        // The captured frame is drawn before the listener hears of the surface, so it shows until
        // the player renders. The request is one-shot.
        if (snapshotRequested) {
            drawFrame(surface);
            snapshotRequested = false;
        }

        if (listener != null) {
            listener.onSurfaceAvailable(surfaceTexture);
        }
    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        LogUtil.log("BaseVideoView", "onSurfaceTextureDestroyed : surface = " + surface);
        surfaceTexture = null;

        if (listener != null) {
            listener.onSurfaceDestroyed();
        }
        // Returning false tells TextureView not to release this SurfaceTexture itself.
        return false;
    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
        LogUtil.log("BaseVideoView", "onSurfaceTextureSizeChanged : width = " + width + ", height = " + height + ", surface = " + surface);
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Keeps the cached reference in step with the texture that last delivered a frame.
        surfaceTexture = surface;
    }

    public void setListener(PlayerCallback listener) {
        this.listener = listener;
    }

    public void setVideoThumb(String thumb) {
        Glide.with(getContext()).load(thumb).apply(RequestOptions.centerCropTransform()).into(thumbView);
    }
}
