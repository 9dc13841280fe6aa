// Stand-in for androidx.window's DeviceState (window 1.0.0-alpha, not served by Maven Central).
package androidx.window;

/** The posture of a foldable device; a device that doesn't fold reports POSTURE_UNKNOWN. */
public final class DeviceState {

    public static final int POSTURE_UNKNOWN = 0;
    public static final int POSTURE_CLOSED = 1;
    public static final int POSTURE_HALF_OPENED = 2;
    public static final int POSTURE_OPENED = 3;
    public static final int POSTURE_FLIPPED = 4;

    private final int posture;

    public DeviceState(int posture) {
        this.posture = posture;
    }

    public int getPosture() {
        return posture;
    }
}
