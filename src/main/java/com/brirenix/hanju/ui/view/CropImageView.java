/*
 * Shows a bitmap fitted inside the view, with an overlay where the user drags a crop frame of
 * fixed aspect ratio ratioX:ratioY, then cuts that frame out of the bitmap. setBitmap and
 * onSizeChanged both call fitDisplayRect. It works out where the fitted image sits in the view
 * (displayWidth/Height, offsetX/Y) and then has the inner FloatView reset the frame to the largest
 * centred rectangle of that ratio. FloatView keeps the frame in view pixels and changes it from
 * touch events, kept inside the displayed image. getCropImage maps those view pixels back into
 * bitmap pixels.
 */
package com.brirenix.hanju.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.brirenix.hanju.R;

public class CropImageView extends FrameLayout {
    private ImageView imageView;
    private FloatView cropFrame;
    private Bitmap bitmap;
    private Drawable handleDrawable;
    /**
     * Pixel size of the source bitmap; both are zero until setBitmap runs, and while either is
     * zero fitDisplayRect does nothing.
     */
    private int imageWidth, imageHeight;
    private int viewWidth, viewHeight;
    /**
     * Size of the fitted image inside the view; the crop frame is kept within
     * offsetX..offsetX+displayWidth and offsetY..offsetY+displayHeight.
     */
    private int displayWidth, displayHeight;
    private int offsetX, offsetY;
    private int ratioX, ratioY;
    /**
     * Unit direction of the frame's diagonal for the ratio; a dragged corner moves along it so the
     * frame keeps its shape.
     */
    private double sinRatio, cosRatio;
    /**
     * Intrinsic size of the handle drawable, used both as the drawn handle size and as the touch
     * area around each corner.
     */
    private int handleWidth, handleHeight;

    public CropImageView(Context context) {
        super(context);
        initViews();
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public CropImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews() {
        handleDrawable = getContext().getResources().getDrawable(R.drawable.handle);
        handleWidth = handleDrawable.getIntrinsicWidth();
        handleHeight = handleDrawable.getIntrinsicHeight();

        // The image is added first and the overlay second, so the overlay draws on top and gets
        // touches first.
        imageView = new ImageView(getContext());
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        addView(imageView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        cropFrame = new FloatView(getContext());
        addView(cropFrame, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /**
     * 显示需要裁剪的图片
     */
    public void setBitmap(Bitmap bitmap, int ratioX, int ratioY) {
        // A null bitmap is ignored, and the previous image, ratio and frame stay.
        if (bitmap == null) {
            return;
        }
        this.bitmap = bitmap;
        this.ratioX = ratioX;
        this.ratioY = ratioY;
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        imageView.setImageBitmap(bitmap);
        // Example: ratio 3:4 gives a diagonal of 5, so cosRatio 0.6 and sinRatio 0.8.
        cosRatio = (double) ratioX / Math.sqrt((double) (ratioX * ratioX + ratioY * ratioY));
        sinRatio = (double) ratioY / Math.sqrt((double) (ratioX * ratioX + ratioY * ratioY));

        fitDisplayRect();
    }

    private void fitDisplayRect() {
        if (imageWidth == 0 || imageHeight == 0) {
            return;
        }
        // Compares aspect ratios by cross-multiplying: an image relatively taller than the view
        // fills the height and is centred across, otherwise it fills the width. Example: a
        // 1000x500 image in a 400x400 view takes the else branch, giving 400x200 at offsetY 100,
        // the same placement FIT_CENTER gives the ImageView.
        if (imageHeight * viewWidth > viewHeight * imageWidth) {
            offsetY = 0;
            displayHeight = viewHeight;
            displayWidth = displayHeight * imageWidth / imageHeight;
            offsetX = (viewWidth - displayWidth) / 2;
        } else {
            offsetX = 0;
            displayWidth = viewWidth;
            displayHeight = displayWidth * imageHeight / imageWidth;
            offsetY = (viewHeight - displayHeight) / 2;
        }
        // The frame is reset on every bitmap or size change, so any adjustment the user made is
        // dropped.
        cropFrame.updateCropRect();
    }

    /**
     * 获得裁剪后的图片
     */
    public Bitmap getCropImage() {
        // The result is scaled by the display scale, so the returned bitmap has the crop's
        // on-screen size, not its bitmap pixel size.
        float scale = (float) displayWidth / imageWidth;
        // Converts view pixels to bitmap pixels by removing the image offset and multiplying by
        // imageWidth/displayWidth; the vertical edges use the same factor since the fit scales
        // both axes alike. Example: a 1000 px wide image shown 400 wide, with the frame's left
        // edge 100 px right of offsetX, gives imgL 250.
        int imgL = (cropFrame.getCropLeft() - offsetX) * imageWidth / displayWidth;
        int imgR = (cropFrame.getCropRight() - offsetX) * imageWidth / displayWidth;
        int imgT = (cropFrame.getCropTop() - offsetY) * imageWidth / displayWidth;
        int imgB = (cropFrame.getCropBottom() - offsetY) * imageWidth / displayWidth;
        // Clamps rounding overshoot so the region passed to createBitmap stays inside the bitmap.
        if (imgL < 0) imgL = 0;
        if (imgR > imageWidth) imgR = imageWidth;
        if (imgT < 0) imgT = 0;
        if (imgB > imageHeight) imgB = imageHeight;
        Matrix matrix=new Matrix();
        matrix.postScale(scale, scale);
        return Bitmap.createBitmap(bitmap, imgL, imgT, imgR - imgL, imgB - imgT, matrix, true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The new size is stored before fitting, since fitDisplayRect reads it.
        viewWidth = w;
        viewHeight = h;
        fitDisplayRect();
    }

    /**
     * Transparent overlay that draws and edits the crop frame; left/top/right/bottom are in the
     * parent's view coordinates and are read by getCropImage.
     */
    class FloatView extends View {
        /**
         * The part the current gesture moves: 1 to 4 are the top-left, top-right, bottom-left and
         * bottom-right corners, 5 the whole frame, 6 a touch outside it; 7 is the idle value,
         * which adjustRect has no case for and so ignores.
         */
        private int dragMode = 7;
        private int left, top, right, bottom;
        /**
         * Last touch position, so each ACTION_MOVE applies only the step since the previous event.
         */
        private int touchX, touchY;
        private Paint paint;

        public FloatView(Context context) {
            super(context);
            paint = new Paint();
            paint.setARGB(200, 50, 50, 50);
            paint.setStrokeWidth(1);
            paint.setStyle(Paint.Style.STROKE);
            paint.setAntiAlias(true);
            paint.setColor(Color.WHITE);
        }

        public int getCropLeft() {
            return left;
        }

        public int getCropRight() {
            return right;
        }

        public int getCropTop() {
            return top;
        }

        public int getCropBottom() {
            return bottom;
        }

        public void updateCropRect() {
            if (imageWidth == 0 || imageHeight == 0 || viewWidth == 0 || viewHeight == 0) {
                left = top = right = bottom = 0;
            }
            // Picks the largest frame of the set ratio that fits the displayed image and centres
            // it. Example: a 400x200 display with ratio 1:1 takes the first branch, so the frame
            // is 200x200 and starts 100 px right of offsetX.
            if (displayWidth * ratioY > displayHeight * ratioX) {
                top = offsetY;
                bottom = offsetY + displayHeight;
                int wt = displayHeight * ratioX / ratioY;
                left = offsetX + (displayWidth - wt) / 2;
                right = left + wt;
            } else {
                left = offsetX;
                right = offsetX + displayWidth;
                int ht = displayWidth * ratioY / ratioX;
                top = offsetY + (displayHeight - ht) / 2;
                bottom = top + ht;
            }
            invalidate();
        }

        public void drawHandles(Canvas canvas) {
            canvas.drawRect(new Rect(left, top, right, bottom), paint);

            // Each handle is centred on a corner of the frame, half of it lying outside the
            // rectangle.
            handleDrawable.setBounds(left - handleWidth / 2, top - handleHeight / 2, left + handleWidth / 2,
                    top + handleHeight / 2);
            handleDrawable.draw(canvas);

            handleDrawable.setBounds(right - handleWidth / 2, top - handleHeight / 2, right + handleWidth / 2,
                    top + handleHeight / 2);
            handleDrawable.draw(canvas);

            handleDrawable.setBounds(left - handleWidth / 2, bottom - handleHeight / 2, left + handleWidth / 2,
                    bottom + handleHeight / 2);
            handleDrawable.draw(canvas);

            handleDrawable.setBounds(right - handleWidth / 2, bottom - handleHeight / 2, right + handleWidth / 2,
                    bottom + handleHeight / 2);
            handleDrawable.draw(canvas);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            // An all-zero frame means none has been laid out yet, so nothing is drawn.
            if (left == 0 && top == 0 && right == 0 && bottom == 0) {
                return;
            }
            // Clipping to everything outside the frame dims only the surrounding area; restoring
            // before drawHandles keeps that clip from cutting off the handles.
            canvas.save();
            canvas.clipRect(new RectF(left, top, right, bottom), Region.Op.DIFFERENCE);
            canvas.drawColor(Color.parseColor("#a0000000"));
            canvas.restore();
            drawHandles(canvas);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // A second finger ends the current drag, and the event is not consumed.
            if (event.getPointerCount() > 1) {
                dragMode = 7;
                return false;
            }
            int ex = (int) event.getX();
            int ey = (int) event.getY();
            switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    touchX = ex;
                    touchY = ey;
                    dragMode = getTouchHandle(ex, ey);
                // ACTION_DOWN falls through into this break after picking the drag mode from where
                // the finger landed.
                case MotionEvent.ACTION_POINTER_DOWN:
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Both points are passed because corner modes use the current point while the
                    // move mode uses the difference.
                    adjustRect(touchX, touchY, ex, ey);
                    touchX = ex;
                    touchY = ey;
                    invalidate();
                    break;
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_POINTER_UP:
                case MotionEvent.ACTION_UP:
                    // Lifting or cancelling returns to idle, so later moves do nothing until the
                    // next ACTION_DOWN.
                    dragMode = 7;
                    break;
            }
            return true;
        }

        public int getTouchHandle(int ex, int ey) {
            // Corners are tested before the interior, so a touch on a handle resizes rather than
            // moves; each handle area is handleWidth by handleHeight around its corner.
            if (left - handleWidth / 2 <= ex && ex < left + handleWidth / 2 &&
                    top - handleHeight / 2 <= ey && ey < top + handleHeight / 2) {
                return 1;// 左上角拉伸
            }
            if (right - handleWidth / 2 <= ex && ex < right + handleWidth / 2 &&
                    top - handleHeight / 2 <= ey && ey < top + handleHeight / 2) {
                return 2;// 右上拉伸
            }
            if (left - handleWidth / 2 <= ex && ex < left + handleWidth / 2 &&
                    bottom - handleHeight / 2 <= ey && ey < bottom + handleHeight / 2) {
                return 3;// 左下拉伸
            }
            if (right - handleWidth / 2 <= ex && ex < right + handleWidth / 2 &&
                    bottom - handleHeight / 2 <= ey && ey < bottom + handleHeight / 2) {
                return 4;// 右下拉伸
            }
            if (left <= ex && ex < right && top <= ey && ey < bottom) {
                return 5;// 框内
            }
            return 6;// 框外
        }

        /**
         * Corner modes keep the opposite corner fixed and put the dragged corner on the diagonal,
         * at the finger's distance from the fixed corner, which keeps the ratio; the result is
         * then clamped to the displayed image.
         */
        private void adjustRect(int startEx, int startEy, int ex, int ey) {
            int ws, hs;
            switch (dragMode) {
                case 1:// 左上方拉伸
                    // The finger must stay more than two handle widths left of and above the fixed
                    // corner, otherwise the step is skipped, so the frame cannot shrink past that
                    // or turn inside out.
                    if (ex > right - handleWidth * 2 || ey > bottom - handleWidth * 2) {
                        return;
                    }
                    // Example: with ratio 3:4 and the finger 100 px from the fixed bottom-right
                    // corner, the new top-left lands 60 px left of it and 80 px above.
                    ws = (int) Math.sqrt((ex - right) * (ex - right) + (ey - bottom) * (ey - bottom));
                    ex = (int) (right - ws * cosRatio);
                    ey = (int) (bottom - ws * sinRatio);
                    // A corner past the image's left edge is pinned there and the top is
                    // recomputed from the new width to hold the ratio; the next check does the
                    // same for the top edge.
                    if (ex < offsetX) {
                        ex = offsetX;
                        ey = bottom - ratioY * (right - offsetX) / ratioX;
                    }
                    if (ey < offsetY) {
                        ey = offsetY;
                        ex = right - ratioX * (bottom - offsetY) / ratioY;
                    }
                    left = ex;
                    top = ey;
                    break;
                case 2:// 右上方拉伸
                    // Mirrors the top-left case with the bottom-left corner fixed; the two bottom
                    // cases below follow the same pattern.
                    if (ex < left + handleWidth * 2 || ey > bottom - handleWidth * 2) {
                        return;
                    }
                    ws = (int) Math.sqrt((ex - left) * (ex - left) + (ey - bottom) * (ey - bottom));
                    ex = (int) (left + ws * cosRatio);
                    ey = (int) (bottom - ws * sinRatio);
                    if (ex > offsetX + displayWidth) {
                        ex = offsetX + displayWidth;
                        ey = bottom - ratioY * (offsetX + displayWidth - left) / ratioX;
                    }
                    if (ey < offsetY) {
                        ey = offsetY;
                        ex = left + ratioX * (bottom - offsetY) / ratioY;
                    }
                    right = ex;
                    top = ey;
                    break;
                case 3:// 左下方拉伸
                    if (ex > right - handleWidth * 2 || ey < top + handleWidth * 2) {
                        return;
                    }
                    ws = (int) Math.sqrt((ex - right) * (ex - right) + (ey - top) * (ey - top));
                    ex = (int) (right - ws * cosRatio);
                    ey = (int) (top + ws * sinRatio);
                    if (ex < offsetX) {
                        ex = offsetX;
                        ey = top + ratioY * (right - offsetX) / ratioX;
                    }
                    if (ey > offsetY + displayHeight) {
                        ey = offsetY + displayHeight;
                        ex = right - ratioX * (offsetY + displayHeight - top) / ratioY;
                    }
                    bottom = ey;
                    left = ex;
                    break;
                case 4:// 右下方拉伸
                    if (ex < left + handleWidth * 2 || ey < top + handleWidth * 2) {
                        return;
                    }
                    ws = (int) Math.sqrt((ex - left) * (ex - left) + (ey - top) * (ey - top));
                    ex = (int) (left + ws * cosRatio);
                    ey = (int) (top + ws * sinRatio);
                    if (ex > offsetX + displayWidth) {
                        ex = offsetX + displayWidth;
                        ey = top + ratioY * (offsetX + displayWidth - left) / ratioX;
                    }
                    if (ey > offsetY + displayHeight) {
                        ey = offsetY + displayHeight;
                        ex = left + ratioX * (offsetY + displayHeight - top) / ratioY;
                    }
                    bottom = ey;
                    right = ex;
                    break;
                case 5:// 框内移动
                    // Every edge shifts by the finger's step, each axis limited to the room left
                    // before the frame meets the displayed image's edge, so the frame's size never
                    // changes.
                    int offX = ex - startEx;
                    int offY = ey - startEy;
                    if (offX > 0) {
                        offX = Math.min(offX, offsetX + displayWidth - right);
                    } else {
                        offX = Math.max(offX, offsetX - left);
                    }
                    if (offY > 0) {
                        offY = Math.min(offY, offsetY + displayHeight - bottom);
                    } else {
                        offY = Math.max(offY, offsetY - top);
                    }
                    right += offX;
                    left += offX;
                    top += offY;
                    bottom += offY;
                    break;
                // A drag that began outside the frame changes nothing.
                case 6:// 框外移动
                    break;
            }
        }
    }
}
