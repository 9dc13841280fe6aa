/*
 * Draws an image inside a rounded-corner clip, either as one in-memory bitmap (mode 0, set by
 * setBitmap) or as tiles from a TileDecoder over a region decoder (mode 1, set by setLargeImage).
 * ImageDisplayData supplies imageRect, the frame the view spans, and visibleRegion, where the
 * image sits inside that frame. onDraw converts between frame units, image pixels and view pixels.
 * onSizeChanged records the view size and rebuilds the paths onDraw clips and outlines with, and
 * the tile decoder calls onTileLoaded to schedule a redraw.
 */
package com.ralmeza.common.photoview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.ralmeza.common.photoview.tile.TileDecoder;
import com.ralmeza.common.photoview.tile.Tile;
import com.ralmeza.common.photoview.tile.decoder.PathRegionDecoderSource;
import com.ralmeza.common.photoview.tile.decoder.StreamRegionDecoderSource;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

public class PhotoImageBinderView extends View implements TileDecoder.TileListener {

    private Bitmap bitmap;
    private TileDecoder tileDecoder;
    private int viewWidth;
    private int viewHeight;

    private int displayMode = 0;//mode0: for small bitmap; mode1: for large image

    private ImageDisplayData imageData;

    private int imageWidth;
    private int imageHeight;

    private int borderWidth = 0;

    private int cornerRadius = 0;
    private int clipRadius;

    private Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG
            | Paint.DITHER_FLAG);
    private Paint borderPaint = new Paint(Paint.FILTER_BITMAP_FLAG
            | Paint.DITHER_FLAG);

    private Path clipPath = new Path();
    private Path borderPath = new Path();


    public PhotoImageBinderView(Context context) {
        super(context);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public PhotoImageBinderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    public PhotoImageBinderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }

    private void updatePaths() {
        // The radius is clamped to between 0 and half the shorter side: a 200x100 view with
        // cornerRadius 80 gets 50, giving fully round ends.
        clipRadius = Math.min(Math.max(0, cornerRadius), Math.min(viewWidth, viewHeight) / 2);
        clipPath.reset();
        borderPath.reset();
        clipPath.addRoundRect(new RectF(0, 0, viewWidth, viewHeight), clipRadius, clipRadius, Path.Direction.CCW);
        borderPath.addRoundRect(new RectF(borderWidth/2, borderWidth/2, viewWidth-borderWidth/2, viewHeight-borderWidth/2), clipRadius, clipRadius, Path.Direction.CCW);
    }

    @Override
    public void onTileLoaded() {
        // postInvalidate works from any thread, so the decoder may report from a background
        // thread.
        postInvalidate();
    }

    public void releaseTileDecoder() {
        if(tileDecoder != null) {
            tileDecoder.recycle();
            tileDecoder = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(imageData == null) {
            return;
        }

        if(viewWidth <= 0 || viewHeight <= 0) {
            return;
        }

        // The clip comes before every draw below, so both the image and the border keep the
        // rounded corners.
        canvas.clipPath(clipPath);

        if(imageData.imageRect == null)
            return;

        // Frame units to view pixels: a 1080-pixel view over an imageRect 540 wide gives 2, so a
        // visibleRegion.left of 10 draws at x 20.
        float transScaleX = (float)viewWidth / imageData.imageRect.width();
        float transScaleY = (float)viewHeight / imageData.imageRect.height();

        if(displayMode == 0) {
            if(bitmap == null || bitmap.isRecycled())
                return;

            if(imageData.imageRect == null)
                return;
            if(imageData.visibleRegion == null)
                return;

            // The whole bitmap is stretched into visibleRegion mapped to view pixels; any part
            // outside the view is cut off by the clip.
            Rect rect1 = new Rect(0, 0, imageWidth, imageHeight);
            Rect rect2 = new Rect((int)(imageData.visibleRegion.left * transScaleX), (int)(imageData.visibleRegion.top * transScaleY),
                    (int)(imageData.visibleRegion.right * transScaleX), (int)(imageData.visibleRegion.bottom * transScaleY));
            canvas.save();
            canvas.drawBitmap(bitmap, rect1, rect2, bitmapPaint);
            canvas.restore();
        } else if(displayMode == 1) {
            // virtualScale is image pixels per frame unit. With imageWidth 4000, visibleRegion
            // left -500 and width 2000, and imageRect width 1000, the scale is 2, virtualLeft is
            // 1000 and virtualRight is 2000 + 1000 = 3000, so image columns 1000 to 3000 fall
            // inside the view.
            float virtualScale = (float)imageWidth / imageData.visibleRegion.width();
            int virtualLeft = (int) (- imageData.visibleRegion.left * virtualScale);
            int virtualTop = (int)(- imageData.visibleRegion.top * virtualScale);
            int virtualRight = (int)(imageData.imageRect.width() * virtualScale) + virtualLeft;
            int virtualBottom = (int)(imageData.imageRect.height() * virtualScale) + virtualTop;


            //校正
            if(virtualLeft < 0) {
                virtualLeft = 0;
            }
            if(virtualTop < 0) {
                virtualTop = 0;
            }

            if(virtualRight > imageWidth) {
                virtualRight = imageWidth;
            }
            if(virtualBottom > imageHeight) {
                virtualBottom = imageHeight;
            }

            // After clamping to the image bounds, virtualRect is the image-pixel area shown in the
            // view, and the decoder loads tiles for that area.
            Rect virtualRect = new Rect(virtualLeft, virtualTop, virtualRight, virtualBottom);

            // Image pixels per view pixel: the example above in a 1080-pixel-wide view gives 4000
            // × 1000 / (2000 × 1080) ≈ 1.85.
            float currentZoom = (float) imageWidth * imageData.imageRect.width() / ((float) imageData.visibleRegion.width() * viewWidth);
            List<Tile> tiles = tileDecoder.loadTiles(currentZoom, virtualRect);

            // map each tile from decoder coordinates to view coordinates
            if (tiles != null) {
                for (Tile tile : tiles) {

                    // Reverses the virtual mapping in integer arithmetic, multiplying before
                    // dividing to keep precision: image pixels become frame units, which then
                    // become view pixels.
                    int left = tile.rect.left * imageData.visibleRegion.width() / imageWidth + imageData.visibleRegion.left;
                    int top = tile.rect.top * imageData.visibleRegion.height() / imageHeight + imageData.visibleRegion.top;

                    left = left * viewWidth / imageData.imageRect.width();
                    top = top * viewHeight / imageData.imageRect.height();

                    int right = tile.rect.width() * imageData.visibleRegion.width() / imageWidth * viewWidth / imageData.imageRect.width() + left;
                    int bottom = tile.rect.height() * imageData.visibleRegion.height() / imageHeight * viewHeight / imageData.imageRect.height() + top;

                    canvas.drawBitmap(tile.bitmap, new Rect(0, 0, tile.bitmap.getWidth(), tile.bitmap.getHeight()), new Rect(left, top, right, bottom), bitmapPaint);
                }
            }
        }

        if(borderWidth > 0)
            canvas.drawPath(borderPath, borderPaint);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;

        updatePaths();
    }

    public void setBitmap(Bitmap bmp) {
        displayMode = 0;
        // Any tile decoder is recycled before switching back to bitmap mode; the bitmap's size is
        // read straight away.
        releaseTileDecoder();

        this.bitmap = bmp;
        imageWidth = bitmap.getWidth();
        imageHeight = bitmap.getHeight();
        invalidate();
    }

    public void setImageData(ImageDisplayData imageData) {
        this.imageData = imageData;
        invalidate();
    }

    public void setLargeImage(InputStream is) {
        try {
            // The new region decoder is opened before the old tile decoder is released, so an
            // IOException leaves the previous image and mode in place. Nothing is invalidated
            // here; the view repaints on the next invalidation, such as setImageData or a loaded
            // tile.
            BitmapRegionDecoder regionDecoder = new StreamRegionDecoderSource(is).createDecoder();
            imageWidth = regionDecoder.getWidth();
            imageHeight = regionDecoder.getHeight();

            releaseTileDecoder();
            tileDecoder = new TileDecoder(getContext(), regionDecoder, this);

            displayMode = 1;
            bitmap = null;
        } catch (IOException ignored) {
            ignored.printStackTrace();
        }
    }

    public void setLargeImage(String filePath) {
        try {
            // Same sequence as the stream overload, except that a failure is dropped without
            // printing.
            BitmapRegionDecoder regionDecoder = new PathRegionDecoderSource(filePath).createDecoder();
            imageWidth = regionDecoder.getWidth();
            imageHeight = regionDecoder.getHeight();

            releaseTileDecoder();
            tileDecoder = new TileDecoder(getContext(), regionDecoder, this);

            displayMode = 1;
            bitmap = null;
        } catch (IOException ignored) {
        }
    }
}
