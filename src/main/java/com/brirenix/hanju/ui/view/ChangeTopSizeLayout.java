/*
 * RelativeLayout whose first child's height can be dragged between baseHeight and twice
 * baseHeight. dispatchTouchEvent watches vertical drags while no child can scroll up, resizes the
 * child directly during the drag, and on release starts an animation that settles it at one end or
 * back where it started. While an animation runs, state holds one of the two EXPAND_TO values and
 * onInterceptTouchEvent claims all touches; the animator's end listener turns those back into
 * SMALL or HALF. The feature stays off until setAlwaysSmall(false) is called, and setBaseHeight
 * must be set first. The layout must be inflated with at least one child, or onFinishInflate
 * throws.
 */
package com.brirenix.hanju.ui.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

public class ChangeTopSizeLayout extends RelativeLayout {
    public void setChangeTopSizeListener(ChangeTopSizeListener changeTopSizeListener) {
        this.changeTopSizeListener = changeTopSizeListener;
    }

    private ChangeTopSizeListener changeTopSizeListener;

    public void setPlayerSizeChangeCallback(PlayerSizeChangeCallback playerSizeChangeCallback) {
        this.playerSizeChangeCallback = playerSizeChangeCallback;
    }

    private PlayerSizeChangeCallback playerSizeChangeCallback;

    /**
     * Minimum movement, in pixels, before a drag reports onPlayerSizeChange.
     */
    private int touchSlop;

    public ChangeTopSizeLayout(Context context) {
        this(context, null);
    }

    public ChangeTopSizeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeTopSizeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * SMALL and HALF are resting states whose target heights are baseHeight and baseHeight * 2;
     * the EXPAND_TO states mark an animation heading toward those targets.
     */
    private static final int STATE_SMALL = 1;
    private static final int STATE_HALF = 2;
    private static final int STATE_EXPAND_TO_SMALL = 3;
    private static final int STATE_EXPAND_TO_HALF = 4;

    private View firstChild;
    private int baseHeight;
    private int state = STATE_SMALL;
    private boolean alwaysSmall = true;

    /**
     * -1 marks that no gesture start is recorded.
     */
    private float downX = -1;
    private float downY = -1;
    private boolean dragging = false;

    private ValueAnimator heightAnimator;

    /**
     * Animates an offset from originHeightDelta down to 0, and setFirstChildHeight adds it to the
     * current state's target, so the child slides to the target. Duration is half the pixel
     * distance in milliseconds; for example, a delta of 300 runs for 150 ms.
     */
    private void animateHeight(int originHeightDelta) {
        heightAnimator = ValueAnimator.ofInt(originHeightDelta, 0);
        heightAnimator.setRepeatCount(0);
        heightAnimator.setDuration((Math.abs(originHeightDelta) / 2));
        heightAnimator.addUpdateListener(animation ->
                setFirstChildHeight((int) animation.getAnimatedValue()));
        heightAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (state == STATE_EXPAND_TO_SMALL) {
                    state = STATE_SMALL;
                } else if (state == STATE_EXPAND_TO_HALF) {
                    state = STATE_HALF;
                }
            }
        });
        heightAnimator.start();
    }

    /**
     * True when any child can still scroll toward its top, in which case drags go to the child
     * rather than resizing.
     */
    private boolean canScrollUp() {
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i).canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    /**
     * The height is the target for the current state plus deltaHeight, clamped to [baseHeight,
     * baseHeight * 2]. Example with baseHeight 400: SMALL plus 150 gives 550, and HALF plus 500 is
     * clamped to 800.
     */
    private void setFirstChildHeight(int deltaHeight) {
        ViewGroup.LayoutParams lps = firstChild.getLayoutParams();
        switch (state) {
            case STATE_SMALL: {
                lps.height = baseHeight + deltaHeight;
                break;
            }
            case STATE_HALF: {
                lps.height = baseHeight * 2 + deltaHeight;
                break;
            }
            case STATE_EXPAND_TO_SMALL: {
                lps.height = baseHeight + deltaHeight;
                break;
            }
            case STATE_EXPAND_TO_HALF: {
                lps.height = baseHeight * 2 + deltaHeight;
                break;
            }
            default:
                break;
        }

        if (lps.height < baseHeight) {
            lps.height = baseHeight;
        } else if (lps.height > baseHeight * 2) {
            lps.height = baseHeight * 2;
        }
        firstChild.setLayoutParams(lps);
    }

    public void expand() {
        state = STATE_EXPAND_TO_HALF;
        int originHeight = firstChild.getLayoutParams().height;
        // Example with baseHeight 400 and a current height of 500: the delta is -100, and the
        // animation runs the height from 700 to 800.
        int deltaHeight = originHeight - baseHeight * 2;
        animateHeight(deltaHeight);
    }

    public void reset() {
        state = STATE_SMALL;
        downY = -1;
        dragging = false;
    }

    public void collapse() {
        state = STATE_EXPAND_TO_SMALL;
        int originHeight = firstChild.getLayoutParams().height;
        // Example with baseHeight 400 and a current height of 600: the delta is 200, and the
        // height animates from 600 down to 400.
        int deltaHeight = originHeight - baseHeight;
        animateHeight(deltaHeight);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (alwaysSmall) {
            return super.dispatchTouchEvent(ev);
        }
        boolean canscrollUp = changeTopSizeListener != null
                ? changeTopSizeListener.canChildScrollVerticallyDown() : canScrollUp();
        // While a child can scroll, downY is cleared so that a drag starting once the child
        // reaches its top re-anchors at that point.
        if (canscrollUp) {
            downY = -1;
            return super.dispatchTouchEvent(ev);
        } else {
            float y = ev.getRawY();
            float x = ev.getRawX();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    downX = x;
                    downY = y;
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    // Mostly horizontal movement is not treated as a resize and passes through to
                    // the children.
                    if (Math.abs(x - downX) > Math.abs(y - downY)) {
                        dragging = false;
                        break;
                    }
                    // When no anchor is recorded, the drag starts here from the SMALL state.
                    if (downY < 0) {
                        state = STATE_SMALL;
                        downY = y;
                    }
                    float deltaY = y - downY;
                    if (playerSizeChangeCallback != null && Math.abs(deltaY) > touchSlop) {
                        playerSizeChangeCallback.onPlayerSizeChange();
                    }
                    // Dragging down grows the child. Once it reaches double height, the anchor
                    // moves to the current position and the state becomes HALF, so later upward
                    // movement shrinks it from baseHeight * 2. Returning true keeps the move from
                    // the children.
                    if (deltaY > 0) {
                        if (firstChild.getMeasuredHeight() < baseHeight * 2) {
                            setFirstChildHeight((int) deltaY);
                            dragging = true;
                        } else {
                            downY = y;
                            state = STATE_HALF;
                        }
                        return true;
                    } else {
                        // Dragging up shrinks the child until it reaches baseHeight; after that
                        // the move is passed on so the children can scroll.
                        if (firstChild.getMeasuredHeight() > baseHeight) {
                            setFirstChildHeight((int) deltaY);
                            dragging = true;
                            return true;
                        } else {
                            state = STATE_SMALL;
                            dragging = false;
                            break;
                        }
                    }
                }
                case MotionEvent.ACTION_UP: {
                    if (dragging) {
                        float deltaY = y - downY;
                        // The thresholds are 100 px. Example with baseHeight 400: a downward drag
                        // of 150 from SMALL leaves a height of 550, and animateHeight(-250) runs
                        // it from 550 to 800. An upward drag of 150 from HALF leaves 650, and
                        // animateHeight(250) runs it from 650 down to 400. A smaller drag animates
                        // back to the current state's target.
                        if (deltaY > 100) {
                            state = STATE_EXPAND_TO_HALF;
                            animateHeight((int) (deltaY - baseHeight));
                        } else if (deltaY < -100) {
                            state = STATE_EXPAND_TO_SMALL;
                            animateHeight((int) (baseHeight + deltaY));
                        } else if (deltaY != 0) {
                            animateHeight((int) deltaY);
                        }
                    }
                    downX = -1;
                    downY = -1;
                    dragging = false;
                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_OUTSIDE: {
                    downX = -1;
                    downY = -1;
                    dragging = false;
                    break;
                }
                default:
                    break;
            }
            return super.dispatchTouchEvent(ev);
        }
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Cancelling the animator also fires its end listener, and reset then forces SMALL;
            // the child's current height is left as it is.
            if (state == STATE_EXPAND_TO_SMALL || state == STATE_EXPAND_TO_HALF) {
                if (heightAnimator != null) {
                    heightAnimator.cancel();
                }
            }
            reset();
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        firstChild = getChildAt(0);
        if (firstChild == null) {
            throw new IllegalArgumentException("first child not found");
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // While an animation runs, all touches are taken from the children and handled by this
        // layout instead.
        if (state == STATE_EXPAND_TO_SMALL || state == STATE_EXPAND_TO_HALF) {
            return true;
        } else {
            return super.onInterceptTouchEvent(ev);
        }
    }

    public void setAlwaysSmall(boolean alwaysSmall) {
        this.alwaysSmall = alwaysSmall;
    }

    public void setBaseHeight(int baseHeight) {
        this.baseHeight = baseHeight;
    }

    /**
     * When set, its result replaces canScrollUp in deciding whether a drag belongs to a child.
     */
    public interface ChangeTopSizeListener {
        boolean canChildScrollVerticallyDown();
    }

    public interface PlayerSizeChangeCallback {
        void onPlayerSizeChange();
    }
}
