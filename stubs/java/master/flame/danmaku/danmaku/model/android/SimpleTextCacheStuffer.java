// Stand-in for DanmakuFlameMaster's SimpleTextCacheStuffer (the danmaku library is not served by Maven Central).
package master.flame.danmaku.danmaku.model.android;

/** Draws a danmaku's text as plain text. */
public class SimpleTextCacheStuffer extends BaseCacheStuffer {
}
