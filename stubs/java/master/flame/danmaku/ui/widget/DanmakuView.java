// Stand-in for DanmakuFlameMaster's DanmakuView (the danmaku library is not served by Maven Central).
package master.flame.danmaku.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.SpecialDanmaku;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;

/**
 * A plain View that draws danmaku over its area: scrolling ones move across their line, fixed ones
 * stay centred at the top or bottom, special ones follow their path. Its clock runs from start()
 * while not paused; each frame reports the time to the callback.
 */
public class DanmakuView extends View implements IDanmakuView {

    private static final long FRAME_MS = 16;

    private DanmakuContext mContext;
    private BaseDanmakuParser mParser;
    private DrawHandler.Callback mCallback;
    private OnDanmakuClickListener mClickListener;
    private final Danmakus mDanmakus = new Danmakus();
    private final Danmakus mVisible = new Danmakus();
    private final DanmakuTimer mTimer = new DanmakuTimer();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Map<Integer, Map<Integer, BaseDanmaku>> mLines = new HashMap<>();

    private boolean mPrepared;
    private boolean mStarted;
    private boolean mPaused = true;
    private boolean mReleased;
    private boolean mDanmakuVisible = true;
    private boolean mFinishedReported;
    private long mBaseTime;
    private long mBaseWall;

    /**
     * Frames are driven here by postDelayed on the UI thread about every 16 ms; the library runs
     * its drawing through a DrawHandler on a separate handler thread.
     */
    private final Runnable mFrame = new Runnable() {
        @Override
        public void run() {
            if (!mStarted || mPaused || mReleased) {
                return;
            }
            mTimer.update(currentTime());
            if (mCallback != null) {
                mCallback.updateTimer(mTimer);
            }
            invalidate();
            postDelayed(this, FRAME_MS);
        }
    };

    public DanmakuView(Context context) {
        super(context);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DanmakuView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        setBackgroundColor(Color.TRANSPARENT);
    }

    private long currentTime() {
        if (!mStarted || mPaused) {
            return mBaseTime;
        }
        return mBaseTime + (SystemClock.uptimeMillis() - mBaseWall);
    }

    private void scheduleFrames() {
        removeCallbacks(mFrame);
        if (mStarted && !mPaused && !mReleased) {
            post(mFrame);
        }
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public boolean isPaused() {
        return mPaused;
    }

    @Override
    public void prepare(BaseDanmakuParser parser, DanmakuContext config) {
        mParser = parser;
        mContext = config != null ? config : DanmakuContext.create();
        mReleased = false;
        if (parser != null) {
            // This stub parses synchronously on the caller's thread and posts prepared()
            // afterwards; the library loads the parser's danmaku on its draw thread.
            parser.setConfig(mContext).setTimer(mTimer).setDisplaySize(getWidth(), getHeight());
            IDanmakus loaded = parser.getDanmakus();
            if (loaded != null) {
                for (BaseDanmaku item : loaded.getCollection()) {
                    mDanmakus.addItem(item);
                }
            }
        }
        post(new Runnable() {
            @Override
            public void run() {
                if (mReleased) {
                    return;
                }
                mPrepared = true;
                if (mCallback != null) {
                    mCallback.prepared();
                }
            }
        });
    }

    @Override
    public void start() {
        // This stub resumes from the last saved position (0 on a new view); the library's start()
        // starts from 0.
        start(mBaseTime);
    }

    @Override
    public void start(long position) {
        mStarted = true;
        mPaused = false;
        mBaseTime = position;
        mBaseWall = SystemClock.uptimeMillis();
        mFinishedReported = false;
        scheduleFrames();
    }

    @Override
    public void pause() {
        if (!mPaused) {
            mBaseTime = currentTime();
            mPaused = true;
        }
        removeCallbacks(mFrame);
    }

    @Override
    public void resume() {
        if (mPrepared && mPaused) {
            mStarted = true;
            mPaused = false;
            mBaseWall = SystemClock.uptimeMillis();
            scheduleFrames();
        }
    }

    @Override
    public void stop() {
        pause();
        mStarted = false;
        clearDanmakusOnScreen();
    }

    @Override
    public void release() {
        stop();
        mReleased = true;
        mPrepared = false;
        mDanmakus.clear();
        if (mParser != null) {
            mParser.release();
        }
    }

    @Override
    public void seekTo(Long ms) {
        long to = ms == null ? 0 : ms;
        mBaseTime = to;
        mBaseWall = SystemClock.uptimeMillis();
        mTimer.update(to);
        mFinishedReported = false;
        clearDanmakusOnScreen();
        invalidate();
    }

    @Override
    public void addDanmaku(BaseDanmaku item) {
        if (item != null) {
            item.visibility = BaseDanmaku.VISIBLE;
            mDanmakus.addItem(item);
            mFinishedReported = false;
        }
    }

    @Override
    public void invalidateDanmaku(BaseDanmaku item, boolean remeasure) {
        if (item != null && remeasure) {
            item.requestRemeasure();
        }
        invalidate();
    }

    @Override
    public void removeAllDanmakus(boolean isClearDanmakusOnScreen) {
        mDanmakus.clear();
        if (isClearDanmakusOnScreen) {
            clearDanmakusOnScreen();
        }
    }

    @Override
    public void removeAllLiveDanmakus() {
        for (BaseDanmaku item : mDanmakus.getCollection()) {
            if (item.isLive) {
                mDanmakus.removeItem(item);
            }
        }
    }

    @Override
    public void clearDanmakusOnScreen() {
        mVisible.clear();
        mLines.clear();
        for (BaseDanmaku item : mDanmakus.getCollection()) {
            item.setShown(false);
            item.setLine(-1);
        }
        invalidate();
    }

    @Override
    public IDanmakus getCurrentVisibleDanmakus() {
        return new Danmakus(mVisible.getCollection());
    }

    @Override
    public void setCallback(DrawHandler.Callback callback) {
        mCallback = callback;
    }

    @Override
    public long getCurrentTime() {
        return currentTime();
    }

    @Override
    public DanmakuContext getConfig() {
        return mContext;
    }

    @Override
    public void show() {
        showAndResumeDrawTask(null);
    }

    @Override
    public void hide() {
        mDanmakuVisible = false;
        clearDanmakusOnScreen();
    }

    @Override
    public void showAndResumeDrawTask(Long position) {
        mDanmakuVisible = true;
        if (position != null) {
            seekTo(position);
        }
        invalidate();
    }

    @Override
    public long hideAndPauseDrawTask() {
        hide();
        pause();
        return currentTime();
    }

    @Override
    public boolean isShown() {
        return mDanmakuVisible && super.isShown();
    }

    /**
     * The flag is ignored in this stub; the library renders each danmaku into a cached bitmap when
     * it is on.
     */
    @Override
    public void enableDanmakuDrawingCache(boolean enable) {
        // drawing is done directly on each frame
    }

    /**
     * The flag is ignored in this stub; the library overlays the current frame rate on the view
     * when it is on.
     */
    @Override
    public void showFPS(boolean show) {
    }

    @Override
    public void setOnDanmakuClickListener(OnDanmakuClickListener listener) {
        mClickListener = listener;
        setClickable(listener != null);
    }

    @Override
    public View getView() {
        return this;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mClickListener != null && event.getAction() == MotionEvent.ACTION_UP) {
            Danmakus hits = new Danmakus();
            for (BaseDanmaku item : mVisible.getCollection()) {
                if (event.getX() >= item.getLeft() && event.getX() <= item.getRight()
                        && event.getY() >= item.getTop() && event.getY() <= item.getBottom()) {
                    hits.addItem(item);
                }
            }
            if (!hits.isEmpty()) {
                return mClickListener.onDanmakuClick(hits);
            }
            return mClickListener.onViewClick(this);
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        removeCallbacks(mFrame);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        scheduleFrames();
    }

    private void measure(BaseDanmaku item) {
        float scale = mContext != null ? mContext.scaleTextSize : 1f;
        mPaint.setTextSize(Math.max(1f, item.textSize * scale));
        String text = item.text == null ? "" : item.text.toString();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        item.measure(mPaint.measureText(text) + 2 * item.padding, (fm.descent - fm.ascent) + 2 * item.padding);
    }

    /** Finds a free line for the danmaku, or -1 when every allowed line is taken. */
    private int findLine(BaseDanmaku item, long now, float viewWidth, float lineHeight, float viewHeight) {
        int type = item.getType();
        Map<Integer, BaseDanmaku> lines = mLines.get(type);
        if (lines == null) {
            lines = new HashMap<>();
            mLines.put(type, lines);
        }
        int maxLines = (int) Math.max(1, viewHeight / Math.max(1f, lineHeight));
        int configured = mContext != null ? mContext.getMaximumLines(type) : -1;
        if (configured > 0) {
            maxLines = Math.min(maxLines, configured);
        }
        for (int i = 0; i < maxLines; i++) {
            BaseDanmaku last = lines.get(i);
            boolean free;
            if (last == null || last.isTimeOut(now)) {
                free = true;
            } else if (type == BaseDanmaku.TYPE_SCROLL_RL || type == BaseDanmaku.TYPE_SCROLL_LR) {
                // the previous item on the line has fully entered the screen
                last.layout(now, viewWidth, viewHeight, 0);
                free = type == BaseDanmaku.TYPE_SCROLL_RL ? last.getRight() < viewWidth : last.getLeft() > 0;
            } else {
                free = false;
            }
            if (free) {
                lines.put(i, item);
                return i;
            }
        }
        boolean overlapping = true;
        if (mContext != null && mContext.overlappingEnablePairs != null) {
            Boolean allowed = mContext.overlappingEnablePairs.get(type);
            overlapping = allowed == null || allowed;
        }
        if (overlapping) {
            int line = (int) (item.getActualTime() % maxLines);
            lines.put(line, item);
            return line;
        }
        return -1;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        long now = currentTime();
        mVisible.clear();
        if (!mDanmakuVisible || mReleased) {
            return;
        }
        float width = getWidth();
        float height = getHeight();
        float margin = mContext != null ? mContext.margin : 0;
        int alpha = (int) (255 * (mContext != null ? mContext.transparency : 1f));
        int maxVisible = mContext != null ? mContext.maximumVisibleSizeInScreen : -1;
        boolean allShown = true;
        List<BaseDanmaku> frame = new ArrayList<>(mDanmakus.getCollection());
        for (BaseDanmaku item : frame) {
            item.onFrame(now);
            if (item.getActualTime() > now) {
                allShown = false;
                break;
            }
            if (!item.isShownAt(now)) {
                continue;
            }
            if (mContext != null && !mContext.isVisible(item)) {
                continue;
            }
            if (maxVisible > 0 && mVisible.size() >= maxVisible && item.priority == 0) {
                continue;
            }
            if (!item.isMeasured()) {
                measure(item);
            }
            float lineHeight = item.paintHeight + margin;
            if (!(item instanceof SpecialDanmaku) && item.getLine() < 0) {
                int line = findLine(item, now, width, lineHeight, height);
                if (line < 0) {
                    continue;
                }
                item.setLine(line);
            }
            item.layout(now, width, height, Math.max(0, item.getLine()) * lineHeight);
            drawItem(canvas, item, alpha);
            mVisible.addItem(item);
            if (!item.isShown()) {
                item.setShown(true);
                if (mCallback != null) {
                    mCallback.danmakuShown(item);
                }
            }
        }
        if (allShown && !frame.isEmpty() && mVisible.isEmpty() && !mFinishedReported) {
            mFinishedReported = true;
            if (mCallback != null) {
                mCallback.drawingFinished();
            }
        }
    }

    private void drawItem(Canvas canvas, BaseDanmaku item, int alpha) {
        // Text is drawn as plain toString text with this view's Paint, so spans and any cache
        // stuffer set on the context are not used; the library draws each danmaku through the
        // context's cache stuffer.
        String text = item.text == null ? "" : item.text.toString();
        float scale = mContext != null ? mContext.scaleTextSize : 1f;
        mPaint.setTextSize(Math.max(1f, item.textSize * scale));
        mPaint.setFakeBoldText(mContext != null && mContext.isDanmakuBold);
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        float baseline = item.getTop() + item.padding - fm.ascent;
        float left = item.getLeft() + item.padding;
        // Here the border strokes the outline of the glyphs; the library draws borderColor as a
        // rectangle around the danmaku's whole area.
        if (item.borderColor != 0 && item.borderColor != Color.TRANSPARENT) {
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(2f);
            mPaint.setColor(item.borderColor);
            mPaint.setAlpha(alpha);
            canvas.drawText(text, left, baseline, mPaint);
        }
        // textShadowColor is not drawn here; the library paints a shadow or stroke behind the text
        // in that colour.
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setColor(item.textColor | 0xFF000000);
        mPaint.setAlpha(alpha);
        canvas.drawText(text, left, baseline, mPaint);
    }
}
