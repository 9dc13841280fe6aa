package com.brirenix.hanju.media.share;

import android.text.Html;

import com.brirenix.hanju.model.net.bean.TopicInfo;
import com.ralmeza.common.share.bean.ShareContent;

/**
 * What a share shows for the app's content: for a topic, its title, the start of its text and its
 * first picture (the address is set by the caller).
 */
public final class ShareContentFactory {

    private static final int DESCRIPTION_LENGTH = 60;

    private ShareContentFactory() {
    }

    public static ShareContent createTopicShareLink(TopicInfo topic) {
        ShareContent content = new ShareContent();
        if (topic == null) {
            return content;
        }
        content.setTitle(topic.getTitle());
        String text = topic.getContent() != null ? Html.fromHtml(topic.getContent()).toString().trim() : "";
        content.setDescription(text.length() > DESCRIPTION_LENGTH ? text.substring(0, DESCRIPTION_LENGTH) : text);
        if (topic.getPhotoes() != null && !topic.getPhotoes().isEmpty()) {
            content.setImageUrl(topic.getPhotoes().get(0).getImage());
        }
        return content;
    }

    /**
     * A series: its name, the start of its synopsis and its picture (the address is set by the
     * share). The same for every channel; null without a series.
     */
    public static ShareContent create(com.brirenix.hanju.model.db.SeriesView2 series, int channel) {
        if (series == null) {
            return null;
        }
        ShareContent content = new ShareContent();
        content.setTitle(series.getName());
        String intro = series.getIntro() != null ? series.getIntro().trim() : "";
        content.setDescription(intro.length() > DESCRIPTION_LENGTH ? intro.substring(0, DESCRIPTION_LENGTH) : intro);
        content.setImageUrl(series.getImage());
        return content;
    }

    /**
     * The episode playing: the series name, its episode number and update line, and its cover.
     * The same for every channel; null without a video.
     */
    public static ShareContent create(com.brirenix.tv.b.VideoInfo info, int channel) {
        if (info == null) {
            return null;
        }
        ShareContent content = new ShareContent();
        content.setTitle(info.seriesName);
        content.setDescription(info.updateInfo != null ? info.updateInfo : "");
        content.setImageUrl(info.thumbUrl);
        return content;
    }
}
