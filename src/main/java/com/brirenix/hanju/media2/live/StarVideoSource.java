package com.brirenix.hanju.media2.live;

import com.brirenix.hanju.media2.VideoSource;
import com.brirenix.hanju.media2.star.StarIdentity;
import com.brirenix.hanju.media2.star.StarVideoParser;
import com.brirenix.tv.e.VideoLoader;
import com.brirenix.tv.player.ParseCallback;
import com.brirenix.tv.player.VideoParser;

/** The source of a star's video: the star and the video, played from the video's own address. */
public class StarVideoSource extends VideoSource {

    private final StarIdentity starIdentity;

    public StarVideoSource(StarIdentity identity, VideoLoader loader) {
        super(null, loader);
        this.starIdentity = identity;
    }

    public StarIdentity getStarIdentity() {
        return starIdentity;
    }

    @Override
    public VideoParser createParser(ParseCallback callback) {
        return new StarVideoParser(this, starIdentity, callback);
    }
}
