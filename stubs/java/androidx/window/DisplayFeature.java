// Stand-in for androidx.window's DisplayFeature (window 1.0.0-alpha, not served by Maven Central).
package androidx.window;

import android.graphics.Rect;

/** A fold or hinge across the window: its bounds and type. */
public final class DisplayFeature {

    public static final int TYPE_FOLD = 1;
    public static final int TYPE_HINGE = 2;

    private final Rect bounds;
    private final int type;

    public DisplayFeature(Rect bounds, int type) {
        this.bounds = new Rect(bounds);
        this.type = type;
    }

    public Rect getBounds() {
        return new Rect(bounds);
    }

    public int getType() {
        return type;
    }
}
