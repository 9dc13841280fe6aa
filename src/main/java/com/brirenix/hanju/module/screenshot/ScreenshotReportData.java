package com.brirenix.hanju.module.screenshot;

/**
 * The fields of a screenshot report; a field left unset stays out of the JSON.
 */
public class ScreenshotReportData {

    /** 1 once the splash ad's load result has arrived (welcome screen). */
    private Integer carp;

    public Integer getCarp() {
        return carp;
    }

    public void setCarp(int carp) {
        this.carp = carp;
    }

    /** Search history words (search screens). */
    private java.util.List<String> history;
    /** Names of the series visible in the list (search results). */
    private java.util.List<String> sns;

    public java.util.List<String> getHistory() {
        return history;
    }

    public void setHistory(java.util.List<String> history) {
        this.history = history;
    }

    public java.util.List<String> getSns() {
        return sns;
    }

    public void setSns(java.util.List<String> sns) {
        this.sns = sns;
    }
}
