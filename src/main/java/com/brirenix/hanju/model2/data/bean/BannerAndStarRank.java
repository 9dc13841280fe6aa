package com.brirenix.hanju.model2.data.bean;

import com.brirenix.hanju.model2.data.parse.SvrBannerMedia;
import com.brirenix.hanju.model2.data.parse.SvrRecommendBanner;
import com.brirenix.hanju.model2.data.parse.SvrTopStar;

import java.io.Serializable;
import java.util.List;

/**
 * One page of the star home's banner pager: either a banner, or the three top stars of the star
 * ranks (the rank card).
 */
public class BannerAndStarRank implements Serializable {

    private final SvrRecommendBanner banner;
    private final List<SvrTopStar> starRanks;

    public BannerAndStarRank(SvrRecommendBanner banner, List<SvrTopStar> starRanks) {
        this.banner = banner;
        this.starRanks = starRanks;
    }

    public SvrRecommendBanner getBanner() {
        return banner;
    }

    public List<SvrTopStar> getStarRanks() {
        return starRanks;
    }

    public List<SvrTopStar> getStars() {
        return starRanks;
    }

    /** The banner's picture: its (maybe animated) media image when it has one, else its plain image. */
    public String getImageUrl() {
        if (banner == null) {
            return null;
        }
        SvrBannerMedia media = banner.getMediaInfo();
        if (media != null && media.getImage() != null && media.getImage().getUrl() != null
                && !media.getImage().getUrl().isEmpty()) {
            return media.getImage().getUrl();
        }
        return banner.getImgUrl();
    }
}
