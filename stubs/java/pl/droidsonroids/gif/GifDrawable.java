/*
 * Stand-in for android-gif-drawable's GifDrawable (the library decodes GIFs in native code, which
 * the JVM host can't load): shows the resource's first frame as a bitmap and remembers the loop
 * count it is asked for.
 */
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    private int mLoopCount;

    public GifDrawable(Resources res, int id) throws IOException {
        super(res, decode(res, id));
    }

    /** The GIF file at the path; its first frame. */
    public GifDrawable(String filePath) throws IOException {
        super(decodeFile(filePath));
    }

    private static Bitmap decodeFile(String filePath) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeFile(filePath);
        if (bitmap == null) {
            throw new IOException("not a picture: " + filePath);
        }
        return bitmap;
    }

    /** The frame showing now (the first frame here). */
    public Bitmap getCurrentFrame() {
        return getBitmap();
    }

    /** Frees the frame's pixels; the drawable can't be drawn afterwards. */
    public void recycle() {
        Bitmap bitmap = getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private static Bitmap decode(Resources res, int id) throws IOException {
        Bitmap bitmap = BitmapFactory.decodeResource(res, id);
        if (bitmap == null) {
            throw new IOException("not a picture: " + id);
        }
        return bitmap;
    }

    /** How many times the animation plays (0 for ever). */
    public void setLoopCount(int loopCount) {
        mLoopCount = loopCount;
    }

    public int getLoopCount() {
        return mLoopCount;
    }
}
