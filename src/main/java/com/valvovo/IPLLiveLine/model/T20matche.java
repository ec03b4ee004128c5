/*
 * Pairs one scheduled match's basic details with its names; either part is null when missing.
 */
package com.valvovo.IPLLiveLine.model;

/**
 * One entry of "ipl_schedule".
 */
public class T20matche {
    private BasicsInfo basics_info;
    private Names names;

    public BasicsInfo getBasics_info() {
        return basics_info;
    }

    public Names getNames() {
        return names;
    }
}
