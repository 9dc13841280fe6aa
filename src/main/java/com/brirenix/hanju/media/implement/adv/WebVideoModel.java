package com.brirenix.hanju.media.implement.adv;

import android.os.Bundle;
import android.text.TextUtils;

import com.brirenix.hanju.app.MyApplication;
import com.brirenix.hanju.model.db.VideoPlayHistoryView;
import com.brirenix.hanju.model2.data.entity.dao.VideoPlayHistoryDao;
import com.brirenix.hanju.tv_library.player.bridge.WebViewBridge;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.player.VideoParser;

import java.util.Map;

/**
 * The source of an episode whose address a web page gave (VideoBrowserActivity's script): the
 * series and episode, the address and the headers it needs. It plays from where the user left the
 * episode, and keeps the position reached in the play history. Without an address it fails with
 * 10002; an address that fails to play gives 10004.
 */
public class WebVideoModel extends VideoParser {

    private final String sid;
    private final int seriesNo;
    private final String source;
    private final Map<String, String> headers;
    private WebViewBridge webBridge;

    public WebVideoModel(String sid, int seriesNo, String source, Map<String, String> headers) {
        this.sid = sid;
        this.seriesNo = seriesNo;
        this.source = source;
        this.headers = headers;
    }

    /** The page the address came from may be loaded again in this web view. */
    public void setWebBridge(WebViewBridge webBridge) {
        this.webBridge = webBridge;
    }

    public WebViewBridge getWebBridge() {
        return webBridge;
    }

    public String getSid() {
        return sid;
    }

    public int getSeriesNo() {
        return seriesNo;
    }

    public Map<String, String> getHeaders() {
        return headers;
    }

    @Override
    public void start() {
        if (TextUtils.isEmpty(source)) {
            callParseFailed(10002, new Bundle());
            return;
        }
        VideoInfo info = new VideoInfo();
        info.sid = sid;
        info.seriesId = sid;
        info.serialNo = seriesNo;
        info.seriesNo = seriesNo;
        info.currentSerialNo = seriesNo;
        info.episode = seriesNo;
        info.serialNos = new int[]{seriesNo};
        String name = com.brirenix.hanju.model2.data.entity.dao.SeriesDao.getSeriesName(sid);
        info.title = name == null ? "" : name;
        info.seriesName = info.title;
        info.name = info.title;
        info.episodeNames = new String[]{""};
        info.episodeIndex = 0;
        info.path = source;
        info.videoSrc = source;
        info.lastPosition = savedPosition();
        callSourceReady(info);
    }

    @Override
    public void restart() {
        start();
    }

    /** A web source has one address: there is nothing to change to. */
    @Override
    public boolean change(Bundle bundle) {
        return false;
    }

    @Override
    public void handleError(String path, int code, Bundle extra) {
        callParseFailed(10004, extra == null ? new Bundle() : extra);
    }

    @Override
    public void save(long position, long playedTime) {
        super.save(position, playedTime);
        if (TextUtils.isEmpty(sid) || position < 0) {
            return;
        }
        VideoPlayHistoryDao dao = MyApplication.getRoomDatabase().getVideoPlayHistoryDao();
        VideoPlayHistoryView view = new VideoPlayHistoryView();
        view.setSid(sid);
        view.setSeriesItemId(seriesNo);
        view.setLastPlayTime((int) position);
        view.setType(VideoPlayHistoryView.TYPE_SERIES);
        view.setUpdateTime(System.currentTimeMillis());
        dao.insert(view);
    }

    private int savedPosition() {
        if (TextUtils.isEmpty(sid)) {
            return 0;
        }
        VideoPlayHistoryView view = MyApplication.getRoomDatabase().getVideoPlayHistoryDao()
                .findBySidAndSerial(sid, seriesNo);
        return view == null ? 0 : Math.max(0, view.getLastPlayTime());
    }

    @Override
    public void release() {
        if (webBridge != null) {
            webBridge.release();
            webBridge = null;
        }
        super.release();
    }
}
