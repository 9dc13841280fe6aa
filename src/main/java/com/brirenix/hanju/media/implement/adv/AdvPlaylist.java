package com.brirenix.hanju.media.implement.adv;

import android.os.Bundle;
import android.text.TextUtils;

import com.brirenix.hanju.model.bean.webvideo.WebAdInfo;
import com.brirenix.tv.b.VideoInfo;
import com.brirenix.tv.player.VideoParser;

import java.util.ArrayList;
import java.util.List;

/**
 * The ads a web video source plays first, one after the other. Each ad with an address becomes the
 * video to play; an ad without one is passed over. A list with no ad to play fails at once.
 */
public class AdvPlaylist extends VideoParser {

    private final List<WebAdInfo> ads;
    private int index = -1;

    public AdvPlaylist(List<WebAdInfo> ads) {
        this.ads = ads == null ? new ArrayList<WebAdInfo>() : ads;
    }

    @Override
    public void start() {
        index = -1;
        if (!next()) {
            // no ad to play: reported as a failure, which ends the ads
            callParseFailed(10002, new Bundle());
        }
    }

    @Override
    public void restart() {
        if (index >= 0 && index < ads.size()) {
            play(index);
        } else {
            start();
        }
    }

    /** The next ad; false when none is left. */
    public boolean next() {
        for (int i = index + 1; i < ads.size(); i++) {
            if (!TextUtils.isEmpty(ads.get(i).getUrl())) {
                play(i);
                return true;
            }
        }
        index = ads.size();
        return false;
    }

    private void play(int adIndex) {
        index = adIndex;
        WebAdInfo ad = ads.get(adIndex);
        VideoInfo info = new VideoInfo();
        info.path = ad.getUrl();
        info.title = ad.getTitle();
        info.playIndex = adIndex;
        callSourceReady(info);
    }

    /** The ad playing now, null before the first and after the last. */
    public WebAdInfo getCurrentAd() {
        return index >= 0 && index < ads.size() ? ads.get(index) : null;
    }

    /** Seconds the ads after the current one run. */
    public int getRemainingSeconds() {
        int sum = 0;
        for (int i = Math.max(index + 1, 0); i < ads.size(); i++) {
            if (!TextUtils.isEmpty(ads.get(i).getUrl())) {
                sum += Math.max(0, ads.get(i).getDuration());
            }
        }
        return sum;
    }

    @Override
    public boolean change(Bundle bundle) {
        return next();
    }

    @Override
    public void handleError(String path, int code, Bundle extra) {
        callParseFailed(code, extra == null ? new Bundle() : extra);
    }
}
