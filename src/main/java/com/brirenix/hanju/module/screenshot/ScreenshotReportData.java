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
}
