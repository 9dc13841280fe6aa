// Stand-in for DanmakuFlameMaster's BaseDanmaku (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model;

/**
 * One danmaku: its text, style, show time and, once laid out by the view, its place on screen.
 */
public abstract class BaseDanmaku {

    public static final int TYPE_SCROLL_RL = 1;
    public static final int TYPE_SCROLL_LR = 6;
    public static final int TYPE_FIX_TOP = 5;
    public static final int TYPE_FIX_BOTTOM = 4;
    public static final int TYPE_SPECIAL = 7;
    public static final int TYPE_MOVEABLE_XXX = 0;

    public static final int INVISIBLE = 0;
    public static final int VISIBLE = 1;

    /** show time in milliseconds */
    private long time;
    public CharSequence text;
    public String[] lines;
    public int textColor;
    public int textShadowColor;
    public int underlineColor = 0;
    public float textSize = -1;
    public int borderColor = 0;
    public int padding = 0;
    /** 0: ordinary; 1: always shown (not dropped by the density limits) */
    public byte priority = 0;
    public float paintWidth = -1;
    public float paintHeight = -1;
    public Duration duration;
    public int index;
    public int visibility;
    public boolean isLive;
    public int userId = 0;
    public String userHash;
    public boolean isGuest;
    /** the application's own data */
    public Object tag;
    /** the application's own key (for example the danmaku id) */
    public Object obj;

    // place on screen, set by layout()
    protected float x;
    protected float y;
    protected boolean measured;
    protected boolean shown;
    protected int line = -1;
    protected long lastFrameTime = -1;

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getActualTime() {
        return time;
    }

    public long getDuration() {
        return duration == null ? 0 : duration.value;
    }

    public void setDuration(Duration duration) {
        this.duration = duration;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public Object getTag() {
        return tag;
    }

    public abstract int getType();

    public float getLeft() {
        return x;
    }

    public float getTop() {
        return y;
    }

    public float getRight() {
        return x + paintWidth;
    }

    public float getBottom() {
        return y + paintHeight;
    }

    public boolean isMeasured() {
        return measured && paintWidth >= 0 && paintHeight >= 0;
    }

    public void measure(float width, float height) {
        paintWidth = width;
        paintHeight = height;
        measured = true;
    }

    public void requestRemeasure() {
        measured = false;
    }

    /** Whether this danmaku should be on screen at the given time. */
    public boolean isShownAt(long currentTime) {
        long dt = currentTime - time;
        return dt >= 0 && dt <= getDuration();
    }

    public boolean isTimeOut(long currentTime) {
        return currentTime - time > getDuration();
    }

    public boolean isOutside(long currentTime) {
        long dt = currentTime - time;
        return dt < 0 || dt > getDuration();
    }

    /** Whether this danmaku has been drawn on screen (and is still inside its time). */
    public boolean isShown() {
        return shown && visibility == VISIBLE;
    }

    public void setShown(boolean shown) {
        this.shown = shown;
    }

    /** Whether its time had passed at the view's last frame. */
    public boolean isTimeOut() {
        return lastFrameTime >= 0 && isTimeOut(lastFrameTime);
    }

    /** Called by the view on each frame that considers this danmaku. */
    public void onFrame(long currentTime) {
        lastFrameTime = currentTime;
    }

    public int getLine() {
        return line;
    }

    public void setLine(int line) {
        this.line = line;
    }

    /**
     * Places the danmaku for the given time in a view of the given size; y is the top of its
     * line, chosen by the view.
     */
    public abstract void layout(long currentTime, float viewWidth, float viewHeight, float lineTop);

    public boolean hasPassedFilter() {
        return visibility == VISIBLE;
    }
}
