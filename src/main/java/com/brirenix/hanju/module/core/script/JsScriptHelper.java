package com.brirenix.hanju.module.core.script;

import com.brirenix.hanju.app.AppConfig;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

/**
 * The script injected into a web video page (res/raw/web_video_helper.js): it defines
 * getVideoTime(url), fullscreenObserve(url) and parseVideoSourceNew(node, retry, mode), which
 * report the page's video (its time, its full-screen switch, its address) to the page's
 * _shanghaibaoyunwangluo object ("onGetVideoTime", "onAddEvent", "onFullscreen", "webvideosrc").
 */
public final class JsScriptHelper {

    private static String sScript;

    private JsScriptHelper() {
    }

    /** The script's text, read once; null when it can't be read. */
    public static synchronized String getScript() {
        if (sScript != null) {
            return sScript;
        }
        if (AppConfig.getInstance().getContext() == null) {
            return null;
        }
        try (InputStream in = AppConfig.getInstance().getContext().getResources()
                .openRawResource(com.brirenix.hanju.R.raw.web_video_helper)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            sScript = out.toString("UTF-8");
        } catch (Exception e) {
            return null;
        }
        return sScript;
    }
}
