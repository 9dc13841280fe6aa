package com.brirenix.hanju.contribute.model.bean;

import com.brirenix.hanju.model2.data.parse.SvrBaseBean;
import com.ralmeza.common.base.annotation.ServerData;

import java.util.List;

/**
 * The categories a video draft can be filed under (two levels: cates and their subs), with the
 * category and tags to preset for the star the contribution starts from.
 */
@ServerData
public class DraftVideoTypeBean extends SvrBaseBean {

    private List<Cates> cates;
    private Integer defaultCateId;
    private List<String> defaultTags;

    public List<Cates> getCates() {
        return cates;
    }

    public void setCates(List<Cates> cates) {
        this.cates = cates;
    }

    public Integer getDefaultCateId() {
        return defaultCateId;
    }

    public void setDefaultCateId(Integer defaultCateId) {
        this.defaultCateId = defaultCateId;
    }

    public List<String> getDefaultTags() {
        return defaultTags;
    }

    public void setDefaultTags(List<String> defaultTags) {
        this.defaultTags = defaultTags;
    }

    /** A first-level category. */
    public static class Cates {
        private int id;
        private String name;
        private List<Subs> subs;

        public int getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public List<Subs> getSubs() {
            return subs;
        }

        /** A second-level category. */
        public static class Subs {
            private int id;
            private String name;

            public int getId() {
                return id;
            }

            public String getName() {
                return name;
            }
        }
    }
}
