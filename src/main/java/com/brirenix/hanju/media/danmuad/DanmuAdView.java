/*
 * Scrolls one ad from right to left across the view, like a danmu comment: an optional prefix
 * image (animated when the file decodes as a GIF), a stretched text background with the ad text,
 * and an optional ad icon. showAd and releaseAd queue their work on one Handler, so a release runs
 * before the next show. Setup happens in showAdRunnable, then in initPaint, initBitmapAndTextSize
 * and initParams, and that setup starts UpdatePosRunnable. The runnable moves mDrawStartPos by
 * elapsed time, onDraw lays the pieces out from it, and onTouchEvent hit-tests the same box to
 * call doClick.
 */
package com.brirenix.hanju.media.danmuad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.brirenix.hanju.R;
import com.brirenix.hanju.stat.AdStatReporter;
import com.brirenix.hanju.common.ReferralNavigator;
import com.brirenix.hanju.media.danmuad.bean.ContentData;
import com.brirenix.hanju.model2.data.parse.SvrBannerMaterialData;
import com.brirenix.hanju.common.util.ResUtil;
import com.brirenix.hanju.tv_library.common.ImageFileUtil;
import com.ralmeza.common.advertisement.bean.owner.OwnerAdInfo;
import com.ralmeza.common.advertisement.bean.owner.OwnerAdResource;
import com.ralmeza.common.advertisement.report.AdUrlReporter;
import com.brirenix.hanju.app.AppConfig;
import com.ralmeza.common.base.bitmap.BitmapLoader;
import com.ralmeza.common.base.analytics.EventTracker;
import com.ralmeza.common.base.g.JsonUtils;

import java.io.File;

import pl.droidsonroids.gif.GifDrawable;

public final class DanmuAdView extends View {
    // 文字背景左边不变区域切图宽度
    private static int textBackSliceLeft = 34;
    // 文字背景右边不变区域切图宽度
    private static int textBackSliceRight = 26;

    /**
     * The ad being shown, set in showAdRunnable and read for show and click reports and for the
     * icon check in onDraw; releaseAdRunnable does not clear these.
     */
    private OwnerAdInfo mAdInfo;
    private OwnerAdResource mAdResource;

    /**
     * Non-null only when the image file loaded as a GIF; each animation tick then copies its
     * current frame into mPrefixBitmap.
     */
    private GifDrawable mGifDrawable;
    private Bitmap mPrefixBitmap;
    private Bitmap mTextBackBitmap;
    private Bitmap mAdIconBitmap;
    private String mImagePath;
    /**
     * URL of the image being fetched; the load callback drops results whose URL no longer matches,
     * including after releaseAdRunnable sets this to null.
     */
    private String mImageUrl;
    private String mContent = "";
    /**
     * Set only after bitmaps and sizes are prepared; it gates onDraw, touch handling and
     * updateStyle.
     */
    private boolean mReadyToDraw;
    /**
     * Milliseconds for the content to travel from the right edge until fully past the left edge;
     * 7000 until initParams recomputes it from the width.
     */
    private int mTotalShowTime = 7000;
    /**
     * Pixels the content's left edge has moved left from the view's right edge.
     */
    private int mDrawStartPos;
    /**
     * Width of prefix, text background and icon together; used as extra travel distance and as the
     * hit-test width.
     */
    private int mContentWidth;
    private long mBeginDrawTime;
    private float mStartY;

    private int mTextWidth;
    private int mTextBackDrawHeight;
    private int mTextBackPadding;
    private int mTextLeftSpace;
    private int mTextHeight;
    private int mTextBaseline;
    private int mTextBackMiddleWidth;
    private int mTextBackMarginTop;
    private int mTextBackBeginWidth;
    private int mTextBackEndWidth;
    private int mAdIconMarginBottom;
    private int mPreBitmapDrawWidth;
    private int mPreBitmapDrawHeight;
    private int mAdIconDrawWidth;
    private int mAdIconDrawHeight;

    private final Paint mBitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mBitmapDrawRectF = new RectF();
    private final Rect mBitmapRect = new Rect();
    /**
     * Handler() binds to the looper of the constructing thread; show, release and every animation
     * tick run on it in posting order.
     */
    private final Handler mHandler = new Handler();
    private final UpdatePosRunnable mUpdatePosRunnable = new UpdatePosRunnable();

    public DanmuAdView(Context context) {
        super(context);
    }

    public DanmuAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DanmuAdView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Without text or image the method returns early, leaving mReadyToDraw false and the view as
     * the preceding release left it (GONE). With an image, setup waits for the asynchronous
     * download; otherwise it runs at once.
     */
    private void showAdRunnable(OwnerAdInfo ownerAdInfo, final OwnerAdResource ownerAdResource) {
        mAdInfo = ownerAdInfo;
        mAdResource = ownerAdResource;
        ContentData data = JsonUtils.fromJson(ownerAdResource.getData(), ContentData.class);
        // A missing JSON body or content field yields "", so later isEmpty checks and measureText
        // see an empty string.
        mContent = data != null && data.getContent() != null ? data.getContent() : "";
        // Each new ad starts again from the right edge.
        mDrawStartPos = 0;
        if (TextUtils.isEmpty(mContent) && TextUtils.isEmpty(ownerAdResource.getImageUrl())) {
            // no content and no image, can't show
            return;
        }
        if (!TextUtils.isEmpty(ownerAdResource.getImageUrl())) {
            // has image url
            mImageUrl = ownerAdResource.getImageUrl();
            ImageCache.loader.load(ownerAdResource.getImageUrl(), new ImageCache.ImageCallback() {
                @Override
                public void onLoaded(String originalUrl, String localPath, int status) {
                    // A non-zero status is treated as a failed load and nothing is shown; a URL
                    // mismatch means this result belongs to an earlier or released ad.
                    if (status != 0 || !TextUtils.equals(mImageUrl, originalUrl)) {
                        return;
                    }
                    mImagePath = localPath;
                    // The callback's thread is not assumed, so setup is moved onto the view's UI
                    // thread.
                    post(new Runnable() {
                        @Override
                        public void run() {
                            mReadyToDraw = true;
                            initPaint();
                            initBitmapAndTextSize();
                            initParams();
                        }
                    });
                }
            });
        } else {
            // no image url
            mImagePath = null;
            mReadyToDraw = true;
            initPaint();
            initBitmapAndTextSize();
            initParams();
        }
    }

    /**
     * Decodes the downloaded image, both bundled drawables, and sets the text size. A GIF is tried
     * only on API 17+ for a path ImageFileUtil accepts; failure is logged and the static prefix
     * bitmap is used instead.
     */
    private void initBitmapAndTextSize() {
        mPrefixBitmap = TextUtils.isEmpty(mImagePath)
                ? null
                : BitmapLoader.loadBitmap(getContext(), Uri.fromFile(new File(mImagePath)));
        mTextBackBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.default_bg_danmu_ad_content);
        mAdIconBitmap = BitmapLoader.loadBitmap(getContext(), R.drawable.default_icon_danmu_ad);
        // Must be set before initParams measures the text and reads font metrics.
        mTextPaint.setTextSize(ResUtil.getDimension(R.dimen.default_danmuad_text_size));
        try {
            if (!TextUtils.isEmpty(mImagePath)
                    && ImageFileUtil.isValidFile(mImagePath)
                    && Build.VERSION.SDK_INT >= 17) {
                mGifDrawable = new GifDrawable(mImagePath);
            }
        } catch (Exception e) {
            Log.e("danmuad", "gifDrawable", e);
        }
    }

    private void initPaint() {
        mBitmapPaint.setDither(true);
        mBitmapPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setFakeBoldText(false);
        mTextPaint.setAntiAlias(true);
        mTextPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.ITALIC));
    }

    /**
     * Converts dimension resources into draw sizes, then starts the animation and sends show
     * reports.
     */
    private void initParams() {
        mStartY = ResUtil.getDimension(R.dimen.default_danmuad_startY);
        mPreBitmapDrawHeight = (int) ResUtil.getDimension(R.dimen.default_danmuad_prefix_height);
        // Keeps the image's aspect ratio at the fixed draw height: height 40 with a 200x100 image
        // gives 40*200/100 = 80; no image or zero height gives 0.
        mPreBitmapDrawWidth = mPrefixBitmap != null
                && mPrefixBitmap.getHeight() != 0
                ? (mPreBitmapDrawHeight * mPrefixBitmap.getWidth() / mPrefixBitmap.getHeight())
                : 0;
        mTextBackDrawHeight = (int) ResUtil.getDimension(R.dimen.default_danmuad_text_back_height);
        mAdIconDrawWidth = (int) ResUtil.getDimension(R.dimen.default_danmuad_icon_width);
        mAdIconDrawHeight = (int) ResUtil.getDimension(R.dimen.default_danmuad_icon_height);

        Paint.FontMetricsInt fontMetricsInt = mTextPaint.getFontMetricsInt();
        mTextHeight = (int) Math.ceil(fontMetricsInt.descent - fontMetricsInt.ascent);
        mTextWidth = (int) mTextPaint.measureText(mContent);
        // Offset that turns a vertical centre into a baseline: ascent -30 and descent 8 give 11,
        // so a centre at 50 draws the baseline at 61.
        mTextBaseline = -(fontMetricsInt.ascent + fontMetricsInt.descent) / 2;
        mTextLeftSpace = (int) ResUtil.getDimension(R.dimen.default_danmuad_text_left_space);
        mTextBackPadding = (int) ResUtil.getDimension(R.dimen.default_danmuad_text_top_space);

        // Bottom-aligns the text background with the prefix image.
        mTextBackMarginTop = (int) ResUtil.getDimension(R.dimen.default_danmuad_prefix_height)
                - (int) ResUtil.getDimension(R.dimen.default_danmuad_text_back_height);
        mTextBackBeginWidth = (int) ResUtil.getDimension(R.dimen.default_danmuad_text_back_padding);
        // Sized so left cap plus middle span the left space plus the text, with the right cap
        // after it.
        mTextBackMiddleWidth = mTextLeftSpace + mTextWidth - mTextBackBeginWidth;
        mTextBackEndWidth = (int) ResUtil.getDimension(R.dimen.default_danmuad_text_back_middle_width);

        mAdIconMarginBottom = (int) ResUtil.getDimension(R.dimen.default_danmuad_icon_margin_bottom);
        // The background counts only when the text has positive width; the icon width always
        // counts, even when onDraw skips the icon. Example: prefix 80, caps 20 and 15, left space
        // 10, text 200 gives middle 190 and, with icon 30, 80+20+190+15+30 = 335.
        mContentWidth = mPreBitmapDrawWidth
                + (mTextWidth <= 0 ? 0 : (mTextBackBeginWidth + mTextBackMiddleWidth + mTextBackEndWidth))
                + mAdIconDrawWidth;

        // Keeps speed fixed at one view width per 7000 ms: width 1000 and content 335 give
        // 1335*7000/1000 = 9345 ms. With zero width the previous value is kept.
        if (getWidth() > 0) {
            mTotalShowTime = (getWidth() + mContentWidth) * 7000 / getWidth();
        }

        mBeginDrawTime = SystemClock.uptimeMillis();
        // Drops any pending tick so that only one animation loop runs.
        mHandler.removeCallbacks(mUpdatePosRunnable);
        mHandler.post(mUpdatePosRunnable);
        setVisibility(View.VISIBLE);
        // Show report: the stats call is flagged show (true, false), then the raw show URL and the
        // tracker event.
        if (mAdInfo != null && mAdInfo.getReportUrl() != null && mAdInfo.getReportUrl().getRpbaoyun() != null) {
            AdStatReporter.report(mAdInfo.getReportUrl().getRpbaoyun(),
                    mAdInfo.getAid(), mAdResource != null ? mAdResource.getMid() : 0,
                    true, false);
        }
        if (mAdInfo != null && mAdInfo.getReportUrl() != null && mAdInfo.getReportUrl().getRpshow() != null) {
            AdUrlReporter.report(mAdInfo.getReportUrl().getRpshow());
        }
        EventTracker.trackEvent(AppConfig.getChannel(), "carp_own_sdm_show");
    }

    /**
     * Builds the navigation payload from the resource's JSON; when it has no URL, the resource URL
     * is used, else the ad link. The click reports mirror the show reports.
     */
    private void doClick() {
        SvrBannerMaterialData bean = JsonUtils.fromJson(mAdResource != null ? mAdResource.getData() : null, SvrBannerMaterialData.class);
        if (bean == null) {
            bean = new SvrBannerMaterialData();
        }
        if (TextUtils.isEmpty(bean.getUrl())) {
            bean.setUrl(!TextUtils.isEmpty(mAdResource != null ? mAdResource.getUrl() : null)
                    ? mAdResource != null ? mAdResource.getUrl() : null
                    : mAdInfo != null ? mAdInfo.getLink() : null);
        }
        ReferralNavigator.navigate(getContext(),
                mAdResource != null ? mAdResource.getAction() : 0,
                JsonUtils.toJson(bean),
                "广告", "ad");

        if (mAdInfo != null && mAdInfo.getReportUrl() != null && mAdInfo.getReportUrl().getRpbaoyun() != null) {
            AdStatReporter.report(mAdInfo.getReportUrl().getRpbaoyun(),
                    mAdInfo.getAid(), mAdResource != null ? mAdResource.getMid() : 0,
                    false, true);
        }
        if (mAdInfo != null && mAdInfo.getReportUrl() != null && mAdInfo.getReportUrl().getRpclick() != null) {
            AdUrlReporter.report(mAdInfo.getReportUrl().getRpclick());
        }
        EventTracker.trackEvent(AppConfig.getChannel(), "carp_own_sdm_click");
    }

    /**
     * Frees every bitmap and the GIF; clearing mImageUrl makes a still-pending image callback
     * ignore its result.
     */
    private void releaseAdRunnable() {
        if (mPrefixBitmap != null) {
            mPrefixBitmap.recycle();
            mPrefixBitmap = null;
        }
        if (mTextBackBitmap != null) {
            mTextBackBitmap.recycle();
            mTextBackBitmap = null;
        }
        if (mAdIconBitmap != null) {
            mAdIconBitmap.recycle();
            mAdIconBitmap = null;
        }
        if (mGifDrawable != null) {
            mGifDrawable.recycle();
            mGifDrawable = null;
        }
        mImageUrl = null;
        // A redraw is requested only if something was drawn, so the cleared state gets painted.
        if (mReadyToDraw) {
            mReadyToDraw = false;
            postInvalidate();
        }
        setVisibility(View.GONE);
    }

    /**
     * The animation stops at once, but freeing is queued behind any work already on the handler.
     */
    public void releaseAd() {
        mHandler.removeCallbacks(mUpdatePosRunnable);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                releaseAdRunnable();
            }
        });
    }

    /**
     * Style 0 hides the view; any other style shows it only while an ad is ready.
     */
    public void updateStyle(int style) {
        this.setVisibility(style != 0 && mReadyToDraw ? VISIBLE : GONE);
    }

    /**
     * Release is queued before the show, so the previous ad's resources are freed before the new
     * one is set up.
     */
    public void showAd(final OwnerAdInfo ownerAdInfo, final OwnerAdResource ownerAdResource) {
        releaseAd();
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                showAdRunnable(ownerAdInfo, ownerAdResource);
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!mReadyToDraw) {
            return;
        }

        float prefixRight;
        // Starts at the view width, just off-screen right, and decreases as the ad moves left.
        float drawStartX = getWidth() - mDrawStartPos; // 绘制起始X位置

        // 第一步，绘制图片
        if (mPrefixBitmap == null || mPrefixBitmap.isRecycled()) {
            prefixRight = 0;
        } else {
            mBitmapRect.set(0, 0, mPrefixBitmap.getWidth(), mPrefixBitmap.getHeight());
            mBitmapDrawRectF.set(drawStartX, mStartY, drawStartX + mPreBitmapDrawWidth, mStartY + mPreBitmapDrawHeight);
            canvas.drawBitmap(mPrefixBitmap, mBitmapRect, mBitmapDrawRectF, mBitmapPaint);
            prefixRight = mBitmapDrawRectF.right;
        }
        // 第二步，绘制文字背景、文字
        if (!TextUtils.isEmpty(mContent) && mTextBackBitmap != null && !mTextBackBitmap.isRecycled()) {
            float textBackTop = mStartY + mTextBackMarginTop;
            float textBackBottom = mStartY + mTextBackMarginTop + mTextBackDrawHeight;
            // mPreBitmapDrawWidth is 0 when there is no prefix image, so the background then
            // starts at drawStartX.
            float textBackLeft = drawStartX + mPreBitmapDrawWidth;

            // step1 draw text background left
            mBitmapDrawRectF.set(textBackLeft, textBackTop, textBackLeft + mTextBackBeginWidth, textBackBottom);
            mBitmapRect.set(0, 0, textBackSliceLeft, mTextBackBitmap.getHeight());
            canvas.drawBitmap(mTextBackBitmap, mBitmapRect, mBitmapDrawRectF, mBitmapPaint);
            // step2 stretch middle
            mBitmapDrawRectF.set(textBackLeft + mTextBackBeginWidth, textBackTop,
                    textBackLeft + mTextBackBeginWidth + mTextBackMiddleWidth, textBackBottom);
            mBitmapRect.set(textBackSliceLeft, 0, mTextBackBitmap.getWidth() - textBackSliceRight, mTextBackBitmap.getHeight());
            canvas.drawBitmap(mTextBackBitmap, mBitmapRect, mBitmapDrawRectF, mBitmapPaint);
            // step3 draw text background right
            mBitmapDrawRectF.set(textBackLeft + mTextBackBeginWidth + mTextBackMiddleWidth, textBackTop,
                    textBackLeft + mTextBackBeginWidth + mTextBackMiddleWidth + mTextBackEndWidth, textBackBottom);
            mBitmapRect.set(mTextBackBitmap.getWidth() - textBackSliceRight, 0, mTextBackBitmap.getWidth(), mTextBackBitmap.getHeight());
            canvas.drawBitmap(mTextBackBitmap, mBitmapRect, mBitmapDrawRectF, mBitmapPaint);

            // step4 draw text content
            float textX = drawStartX + mTextLeftSpace + mPreBitmapDrawWidth;
            // Background top plus padding plus half the text height is the text's vertical centre;
            // adding mTextBaseline turns it into the baseline.
            float textY = mStartY + mTextBackMarginTop + mTextBackPadding + mTextHeight / 2;
            canvas.drawText(mContent, textX, textY + mTextBaseline, mTextPaint);
            prefixRight = mBitmapDrawRectF.right;
        }
        // 第三步，绘制广告icon
        if (mAdInfo != null && mAdInfo.getActual() == 1 && mAdIconBitmap != null && !mAdIconBitmap.isRecycled()) {
            float adIconTop = mStartY + mPreBitmapDrawHeight - mAdIconMarginBottom - mAdIconDrawHeight;
            mBitmapRect.set(0, 0, mAdIconBitmap.getWidth(), mAdIconBitmap.getHeight());
            mBitmapDrawRectF.set(prefixRight, adIconTop, prefixRight + mAdIconDrawWidth, adIconTop + mAdIconDrawHeight);
            canvas.drawBitmap(mAdIconBitmap, mBitmapRect, mBitmapDrawRectF, mBitmapPaint);
        }
    }

    /**
     * Position comes from elapsed time, not tick count, so late ticks do not slow the scroll.
     * Example: travel 1335, duration 9345, 4672 ms elapsed gives 4672*1335/9345 = 667 px. Ticks
     * repeat every 10 ms until the content passes the left edge, then the ad is released.
     */
    private class UpdatePosRunnable implements Runnable {
        @Override
        public void run() {
            int totalMove = getWidth() + mContentWidth;
            long currTime = SystemClock.uptimeMillis();
            mDrawStartPos = (int) (currTime - mBeginDrawTime) * totalMove / mTotalShowTime;
            if (mGifDrawable != null) {
                // use the current gif frame as the prefix image
                mPrefixBitmap = mGifDrawable.getCurrentFrame();
            }
            invalidate();

            if (mDrawStartPos <= totalMove) {
                mHandler.postDelayed(this, (long) 10);
            } else {
                releaseAd();
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_DOWN inside the current content box counts: strictly between its left and
        // right edges, and within the prefix-image height band. The super result is returned
        // either way.
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN
                && mReadyToDraw
                && event.getX() > getWidth() - mDrawStartPos
                && event.getX() < getWidth() - mDrawStartPos + mContentWidth
                && event.getY() > mStartY
                && event.getY() < mStartY + mPreBitmapDrawHeight) {
            doClick();
        }
        return super.onTouchEvent(event);
    }
}
