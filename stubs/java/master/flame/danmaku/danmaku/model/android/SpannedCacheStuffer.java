// Stand-in for DanmakuFlameMaster's SpannedCacheStuffer (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model.android;

/** Draws a danmaku's text keeping its spans (images, colours). */
public class SpannedCacheStuffer extends SimpleTextCacheStuffer {
}
