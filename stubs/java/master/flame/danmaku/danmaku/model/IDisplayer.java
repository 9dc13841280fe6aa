// Stand-in for DanmakuFlameMaster's IDisplayer (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model;

/** The surface danmaku are drawn on: its size and screen density. */
public interface IDisplayer {

    int getWidth();

    int getHeight();

    float getDensity();

    int getDensityDpi();
}
