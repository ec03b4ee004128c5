/*
 * Holds a match's naming strings and its two team codes under the same names as their JSON keys. A
 * key the data lacks reads back as null, and nothing here changes case.
 */
package com.valvovo.IPLLiveLine.model;

/**
 * The names of a match and the codes of its two teams.
 */
public class Names {
    private String related_name;
    private String name;
    private String short_name;
    private String title;
    private String team_a;
    private String team_b;

    public String getRelated_name() {
        return related_name;
    }

    public String getName() {
        return name;
    }

    public String getShort_name() {
        return short_name;
    }

    public String getTitle() {
        return title;
    }

    public String getTeam_a() {
        return team_a;
    }

    public String getTeam_b() {
        return team_b;
    }
}
