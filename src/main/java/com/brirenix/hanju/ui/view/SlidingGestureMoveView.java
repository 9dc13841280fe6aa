/*
 * Lets the user swipe the parent view's content aside, then either animates it nearly out of its
 * bounds or springs it back. Touch interception claims a gesture once it passes a slop distance in
 * an allowed direction. onTouchEvent then locks the gesture to one axis and scrolls the parent as
 * the finger moves, and ACTION_UP chooses between closing and returning based on distance and
 * fling speed. A Scroller drives both animations through computeScroll, which calls onSlideClosed
 * when a close animation ends. Dragging right and down is allowed by default; the four setters
 * change that.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Scroller;

public class SlidingGestureMoveView extends LinearLayout {

    /**
     * 拖动方向
     */   
    private int dragDirection = 0;
    private float downRawX;
    private float downRawY;
    private boolean canDragLeft = false;
    private boolean canDragRight = true;
    private boolean canDragUp = false;
    private boolean canDragDown = true;
    /**
     * The parent, set in onLayout. All drags and animations move its scroll position, where
     * negative values shift the content right or down.
     */
    private ViewGroup contentView;
    private int lastRawX;
    private int lastRawY;
    /**
     * Net scroll added during this gesture, used to clamp a move back toward zero when the reverse
     * direction is not allowed.
     */
    private int dragOffsetX;
    private int dragOffsetY;
    private Scroller scroller;
    private int viewWidth;
    private int viewHeight;

    private SlideListener slideListener;
    /**
     * Set when ACTION_UP starts a close animation, so computeScroll knows to notify the listener
     * when that animation ends.
     */
    private boolean slidOut = false;
    private boolean dragging = false;
    private int touchSlop;
    /**
     * Pixels per second, matching the 1000 ms unit passed to computeCurrentVelocity.
     */
    private int minFlingVelocity = 400;
    private VelocityTracker velocityTracker;

    public SlidingGestureMoveView(Context context) {
        super(context);
        init(context);
    }

    public SlidingGestureMoveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SlidingGestureMoveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Twice the system slop, so a somewhat longer move is needed before a drag starts.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop() * 2;
        scroller = new Scroller(context);
    }

    private void resetTouchState() {
        dragDirection = 0;
        dragging = false;
        dragOffsetX = 0;
        dragOffsetY = 0;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void animateCloseVertical() {
        int startY = contentView.getScrollY();
        // Aims the scroll at -viewHeight + 10. For example, height 1200 starting from scrollY -500
        // gives dy -690 and ends 10 pixels short of a full height.
        int dy = -viewHeight - startY + 10;
        scroller.startScroll(0, contentView.getScrollY(), 0, dy, 300);
        postInvalidate();
    }

    private void animateBackToOrigin() {
        int dx = -contentView.getScrollX();
        int dy = -contentView.getScrollY();
        scroller.startScroll(contentView.getScrollX(), contentView.getScrollY(), dx, dy, 300);
        postInvalidate();
    }

    private void animateCloseHorizontal() {
        int startX = contentView.getScrollX();
        // Same target on the x axis: width 1000 starting from scrollX -400 gives dx -590 and ends
        // at -990.
        int dx = -viewWidth - startX + 10;
        scroller.startScroll(contentView.getScrollX(), 0, dx, 0, 300);
        postInvalidate();
    }

    /**
     * Clearing slidOut means the return animation will not trigger onSlideClosed.
     */
    public void reset() {
        animateBackToOrigin();
        slidOut = false;
        resetTouchState();
    }

    @Override
    public void computeScroll() {
        // Each frame moves the parent to the scroller's current position and requests another pass
        // until the animation finishes.
        if (scroller.computeScrollOffset()) {
            contentView.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            postInvalidate();
            // The listener is told only when slidOut shows that the finished animation was started
            // as a close.
            if (scroller.isFinished()) {
                if (slideListener != null) {
                    if (slidOut) {
                        slideListener.onSlideClosed();
                    }
                }
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = ev.getAction();
        // Both touch methods feed the same tracker and create it when it is absent.
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
        if (action == MotionEvent.ACTION_DOWN) {
            // The down position is stored both for the slop checks here and for the axis lock in
            // onTouchEvent.
            this.downRawX = this.lastRawX = (int) ev.getRawX();
            this.downRawY = this.lastRawY = (int) ev.getRawY();
        } else if (action == MotionEvent.ACTION_UP){
            velocityTracker.recycle();
            velocityTracker = null;
        }
        if (!dragging && action == MotionEvent.ACTION_MOVE) {
            float curRawX = ev.getRawX();
            float curRawY = ev.getRawY();
            // The gesture is claimed when it moves past the slop in an allowed direction along the
            // dominant axis. For example, with slop 16, a move of 30 right and 5 down while right
            // is allowed. Once this returns true, later events of the gesture go to onTouchEvent.
            if ((curRawX - this.downRawX > touchSlop && canDragRight && Math.abs(curRawX - this.downRawX) > Math.abs(curRawY - this.downRawY))
                    || (curRawY - this.downRawY > touchSlop && canDragDown && Math.abs(curRawX - this.downRawX) < Math.abs(curRawY - this.downRawY))) {
                dragging = true;
            }
            else if ((curRawX - this.downRawX < -touchSlop && canDragLeft && Math.abs(curRawX - this.downRawX) > Math.abs(curRawY - this.downRawY))
                    || (curRawY - this.downRawY < -touchSlop && canDragUp && Math.abs(curRawX - this.downRawX) < Math.abs(curRawY - this.downRawY))) {
                dragging = true;
            }
        }
        return dragging;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (changed) {
            // The parent is cast to ViewGroup and is refreshed only when the layout bounds change.
            contentView = (ViewGroup) getParent();
        }
        // The measured size sets the one-third close threshold and the close animation distance.
        viewWidth = getMeasuredWidth();
        viewHeight = getMeasuredHeight();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                this.downRawX = this.lastRawX = (int) event.getRawX();
                this.downRawY = this.lastRawY = (int) event.getRawY();
                break;
            case MotionEvent.ACTION_MOVE:
                // Velocity in pixels per second is kept current for the fling test at ACTION_UP.
                velocityTracker.computeCurrentVelocity(1000);
                int curRawX = (int) event.getRawX();
                int curRawY = (int) event.getRawY();
                // Delta is last minus current, so a finger moving right gives a negative value and
                // scrollBy shifts the content right.
                int deltaX = lastRawX - curRawX;
                int deltaY = lastRawY - curRawY;
                lastRawX = curRawX;
                lastRawY = curRawY;
                // 1 = horizontal, 2 = vertical
                if (dragDirection == 0) {
                    // The axis locks only when one axis passes the slop while the other stays
                    // under it. For example, with slop 16, a move of 20 across and 5 down locks
                    // horizontal. Until an axis locks, nothing scrolls.
                    if (Math.abs(curRawX - this.downRawX) > touchSlop && Math.abs((int) event.getRawY() - this.downRawY) < touchSlop) {
                        dragDirection = 1;
                    }
                    if (Math.abs(curRawX - this.downRawX) < touchSlop && Math.abs((int) event.getRawY() - this.downRawY) > touchSlop) {
                        dragDirection = 2;
                    }
                }
                if (dragDirection == 1) {
                    if (deltaX > 0) {
                        if (canDragLeft && canDragRight) {
                            contentView.scrollBy(deltaX, 0);
                            dragOffsetX += deltaX;
                        } else if (canDragLeft) {
                            contentView.scrollBy(deltaX, 0);
                            dragOffsetX += deltaX;
                        } else if (canDragRight) {
                            // When only rightward drags are allowed, a leftward move can only undo
                            // earlier offset. For example, offset -30 and delta 50 scroll back 30
                            // and stop at 0. With no offset left, the move is ignored.
                            if (dragOffsetX < 0) {
                                if (dragOffsetX + deltaX > 0) {
                                    contentView.scrollBy(-dragOffsetX, 0);
                                    dragOffsetX = 0;
                                } else {
                                    contentView.scrollBy(deltaX, 0);
                                    dragOffsetX += deltaX;
                                }
                            }
                        }
                    } else {
                        if (canDragLeft && canDragRight) {
                            contentView.scrollBy(deltaX, 0);
                            dragOffsetX += deltaX;
                        } else if (canDragRight) {
                            contentView.scrollBy(deltaX, 0);
                            dragOffsetX += deltaX;
                        } else if (canDragLeft) {
                            // Mirror of the clamp above, for a rightward move when only leftward
                            // drags are allowed.
                            if (dragOffsetX > 0) {
                                if (dragOffsetX + deltaX < 0) {
                                    contentView.scrollBy(-dragOffsetX, 0);
                                    dragOffsetX = 0;
                                } else {
                                    contentView.scrollBy(deltaX, 0);
                                    dragOffsetX += deltaX;
                                }
                            }
                        }
                    }
                }
                // The vertical branch applies the same rules on the y axis using the up and down
                // permissions.
                if (dragDirection == 2) {
                    if (deltaY > 0) {
                        if (canDragUp && canDragDown) {
                            contentView.scrollBy(0, deltaY);
                            dragOffsetY += deltaY;
                        } else if (canDragUp) {
                            contentView.scrollBy(0, deltaY);
                            dragOffsetY += deltaY;
                        } else if (canDragDown) {
                            if (dragOffsetY < 0) {
                                if (dragOffsetY + deltaY > 0) {
                                    contentView.scrollBy(0, -dragOffsetY);
                                    dragOffsetY = 0;
                                } else {
                                    contentView.scrollBy(0, deltaY);
                                    dragOffsetY += deltaY;
                                }
                            }
                        }
                    } else {
                        if (canDragUp && canDragDown) {
                            contentView.scrollBy(0, deltaY);
                            dragOffsetY += deltaY;
                        } else if (canDragDown) {
                            contentView.scrollBy(0, deltaY);
                            dragOffsetY += deltaY;
                        } else if (canDragUp) {
                            if (dragOffsetY > 0) {
                                if (dragOffsetY + deltaY < 0) {
                                    contentView.scrollBy(0, -dragOffsetY);
                                    dragOffsetY = 0;
                                } else {
                                    contentView.scrollBy(0, deltaY);
                                    dragOffsetY += deltaY;
                                }
                            }
                        }
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                // A locked drag that ended back at its start needs no animation, so only the touch
                // state is cleared.
                if ((dragDirection == 1 && contentView.getScrollX() == 0) || (dragDirection == 2 && contentView.getScrollY() == 0)) {
                    resetTouchState();
                    break;
                }
                // Closes when the content has moved right past a third of the width (for example,
                // width 900 and scrollX below -300), or when a horizontal drag ended faster than
                // minFlingVelocity in either direction.
                if (contentView.getScrollX() < -viewWidth / 3 || (dragDirection == 1 && Math.abs(velocityTracker.getXVelocity()) > minFlingVelocity)) {
                    animateCloseHorizontal();
                    slidOut = true;
                } else if (contentView.getScrollY() < -viewHeight / 3 || (dragDirection == 2 && Math.abs(velocityTracker.getYVelocity()) > minFlingVelocity)) {
                    animateCloseVertical();
                    slidOut = true;
                } else {
                    animateBackToOrigin();
                    slidOut = false;
                }
                // resetTouchState recycles the tracker, so the velocities above must be read
                // before this call.
                resetTouchState();
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture springs back and clears slidOut.
                reset();
                break;
            default:
                break;
        }
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    public void setCanDragDown(boolean canDragDown) {
        this.canDragDown = canDragDown;
    }

    public void setCanDragLeft(boolean canDragLeft) {
        this.canDragLeft = canDragLeft;
    }

    public void setCanDragRight(boolean canDragRight) {
        this.canDragRight = canDragRight;
    }

    public void setCanDragUp(boolean canDragUp) {
        this.canDragUp = canDragUp;
    }

    public void setSlideListener(SlideListener slideListener) {
        this.slideListener = slideListener;
    }

    public interface SlideListener {
        void onSlideClosed();
    }
}
