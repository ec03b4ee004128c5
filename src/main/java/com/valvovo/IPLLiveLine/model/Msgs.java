/*
 * Holds the result text of a finished match, which is null when absent.
 */
package com.valvovo.IPLLiveLine.model;

/**
 * The messages of a finished match.
 */
public class Msgs {
    private String result;

    public String getResult() {
        return result;
    }
}
