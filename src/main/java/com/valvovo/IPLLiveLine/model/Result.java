/*
 * Wraps the finished-match list; getT20Matches returns the stored list itself, or null when
 * absent.
 */
package com.valvovo.IPLLiveLine.model;

import java.util.List;

/**
 * The finished matches of "ipl_results".
 */
public class Result {
    private List<T20matcheResult> t20Matches;

    public List<T20matcheResult> getT20Matches() {
        return t20Matches;
    }
}
