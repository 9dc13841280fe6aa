package com.brirenix.hanju.contribute.parser;

import com.brirenix.hanju.contribute.model.DraftApi;
import com.brirenix.hanju.contribute.model.bean.SearchVideoItem;
import com.brirenix.hanju.contribute.model.bean.SearchVideoResult;
import com.brirenix.hanju.model2.ServiceFactory;
import com.brirenix.hanju.tv_library.webview.RalmezaWebView;

import java.lang.ref.WeakReference;

/**
 * Finds the video a page link points to: the server resolves the link to the video's page
 * address, title, cover and length. The answer comes to the callback on a worker thread.
 */
public class VideoUrlParser {

    public interface ParserCallback {
        void onVideoParsed(SearchVideoItem item);

        void onParseError(String sourceUrl);
    }

    /** Resolves url; the web view is the screen's page view, kept weakly and not loaded here. */
    public void parse(WeakReference<RalmezaWebView> webView, final String url, final ParserCallback callback) {
        new Thread(() -> {
            SearchVideoResult result;
            try {
                result = ServiceFactory.create(DraftApi.class).parseLink(url).execute().body();
            } catch (Exception e) {
                result = null;
            }
            if (callback == null) {
                return;
            }
            if (result != null && result.getRescode() == 0 && result.getVideo() != null) {
                callback.onVideoParsed(result.getVideo());
            } else {
                callback.onParseError(url);
            }
        }, "video-url-parser").start();
    }
}
