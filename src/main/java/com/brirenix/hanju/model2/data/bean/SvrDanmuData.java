package com.brirenix.hanju.model2.data.bean;

import java.util.List;

/** Danmaku requests' bodies. */
public class SvrDanmuData {

    /**
     * A report of danmaku: their ids, the kind of video they belong to (1 series episode, 11 other
     * videos, 21 paragraphs), the video's id and the chosen reason.
     */
    public static class SvrReportDanmuData {
        private final List<Long> ids;
        private final int type;
        private final String videoId;
        private final int reasonId;

        public SvrReportDanmuData(List<Long> ids, int type, String videoId, int reasonId) {
            this.ids = ids;
            this.type = type;
            this.videoId = videoId;
            this.reasonId = reasonId;
        }

        public List<Long> getIds() {
            return ids;
        }

        public int getType() {
            return type;
        }

        public String getVideoId() {
            return videoId;
        }

        public int getReasonId() {
            return reasonId;
        }
    }
}
