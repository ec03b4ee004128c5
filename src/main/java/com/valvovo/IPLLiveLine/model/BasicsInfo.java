/*
 * Holds one match's basic details; start_date is a boxed Long, so it is null when the key is
 * missing.
 */
package com.valvovo.IPLLiveLine.model;

/**
 * A match's status ("1" live, "3" upcoming), venue and start date in seconds.
 */
public class BasicsInfo {
    private String status;
    private String venue;
    private Long start_date;

    public String getStatus() {
        return status;
    }

    public String getVenue() {
        return venue;
    }

    public Long getStart_date() {
        return start_date;
    }
}
