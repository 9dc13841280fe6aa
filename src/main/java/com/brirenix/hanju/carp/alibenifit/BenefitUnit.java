package com.brirenix.hanju.carp.alibenifit;

import java.io.Serializable;

/**
 * One offered benefit: its show and click report addresses, and where a click leads.
 */
public class BenefitUnit implements Serializable {
    private String impUrl;
    private String clkUrl;
    private Extra extra;

    public String getImpUrl() {
        return impUrl;
    }

    public String getClkUrl() {
        return clkUrl;
    }

    public Extra getExtra() {
        return extra;
    }

    /** Where a click leads: an app link, or a web page when no app takes it. */
    public static class Extra implements Serializable {
        private String clickUrl;
        private String clickH5Url;

        public String getClickUrl() {
            return clickUrl;
        }

        public String getClickH5Url() {
            return clickH5Url;
        }
    }
}
