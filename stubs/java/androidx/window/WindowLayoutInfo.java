// Stand-in for androidx.window's WindowLayoutInfo (window 1.0.0-alpha, not served by Maven Central).
package androidx.window;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The folds and hinges across a window (none on a device that doesn't fold). */
public final class WindowLayoutInfo {

    private final List<DisplayFeature> displayFeatures;

    public WindowLayoutInfo(List<DisplayFeature> displayFeatures) {
        this.displayFeatures = Collections.unmodifiableList(new ArrayList<>(displayFeatures));
    }

    public List<DisplayFeature> getDisplayFeatures() {
        return displayFeatures;
    }
}
