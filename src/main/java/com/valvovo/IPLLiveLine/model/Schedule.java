/*
 * Wraps the scheduled-match list; getT20Matches returns the field itself, or null when absent.
 */
package com.valvovo.IPLLiveLine.model;

import java.util.List;

/**
 * The matches of "ipl_schedule".
 */
public class Schedule {
    private List<T20matche> t20Matches;

    public List<T20matche> getT20Matches() {
        return t20Matches;
    }
}
