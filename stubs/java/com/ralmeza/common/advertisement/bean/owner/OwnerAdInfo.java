/*
 * Stand-in for the own-ad service's ad info (ad services are not part of this build; no ad ever
 * arrives): the ad id, its link, whether it is marked as an ad, and its report addresses.
 */
package com.ralmeza.common.advertisement.bean.owner;

public class OwnerAdInfo {

    /** Where the ad's show and click are reported. */
    public static class ReportUrl {
        private String rpbaoyun;
        private String rpshow;
        private String rpclick;

        public String getRpbaoyun() {
            return rpbaoyun;
        }

        public String getRpshow() {
            return rpshow;
        }

        public String getRpclick() {
            return rpclick;
        }
    }

    private int aid;
    private String link;
    private int actual;
    private ReportUrl reportUrl;

    public int getAid() {
        return aid;
    }

    public String getLink() {
        return link;
    }

    /** 1 when the ad carries the ad mark. */
    public int getActual() {
        return actual;
    }

    public ReportUrl getReportUrl() {
        return reportUrl;
    }
}
