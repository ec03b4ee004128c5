/*
 * Groups a finished match's basic details, result messages and names; each part is null when its
 * JSON object is missing.
 */
package com.valvovo.IPLLiveLine.model;

/**
 * One entry of "ipl_results".
 */
public class T20matcheResult {
    private BasicsInfo basics_info;
    private Msgs msgs;
    private Names names;

    public BasicsInfo getBasics_info() {
        return basics_info;
    }

    public Msgs getMsgs() {
        return msgs;
    }

    public Names getNames() {
        return names;
    }
}
