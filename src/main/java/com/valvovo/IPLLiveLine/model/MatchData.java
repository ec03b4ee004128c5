/*
 * Holds one match's live score as plain strings, scores, overs, rates and run counts included, so
 * nothing here parses or checks numbers. The fields are private with no setters, so whatever
 * builds an instance must set them directly, and each getter returns null for any key the data
 * lacked. The getters return the stored text unchanged, with no formatting and no defaults.
 */
package com.valvovo.IPLLiveLine.model;

/**
 * The live score of one match, read from "ipl_data".
 */
public class MatchData {
    private String header;
    private String title;
    private String message;
    private String team_name_A;
    private String score;
    private String over;
    private String team_name_B;
    private String team_score_B;
    /**
     * The two market rates are kept as text, so a caller that compares or sorts them must parse
     * them first.
     */
    private String marketrate_A;
    private String marketrate_B;
    private String favourite;
    private String session_A;
    private String session_B;
    private String session_over;
    private String run_X;
    private String ball_X;
    private String batsman_name_1;
    private String batsman_score_1;
    private String batsman_name_2;
    private String batsman_score_2;
    private String bowler_name;
    private String comment;
    /**
     * last6balls is one string rather than a list; any splitting into single balls is left to the
     * caller.
     */
    private String last6balls;
    private String require_rr;
    private String ball_required;
    /**
     * run_needed, ball_required and require_rr stay strings, so a missing value reads as null, not
     * 0.
     */
    private String run_needed;
    private String msg;

    public String getHeader() {
        return header;
    }

    public String getTitle() {
        return title;
    }

    public String getMessage() {
        return message;
    }

    public String getTeam_name_A() {
        return team_name_A;
    }

    public String getScore() {
        return score;
    }

    public String getOver() {
        return over;
    }

    public String getTeam_name_B() {
        return team_name_B;
    }

    public String getTeam_score_B() {
        return team_score_B;
    }

    public String getMarketrate_A() {
        return marketrate_A;
    }

    public String getMarketrate_B() {
        return marketrate_B;
    }

    public String getFavourite() {
        return favourite;
    }

    public String getSession_A() {
        return session_A;
    }

    public String getSession_B() {
        return session_B;
    }

    public String getSession_over() {
        return session_over;
    }

    public String getRun_X() {
        return run_X;
    }

    public String getBall_X() {
        return ball_X;
    }

    public String getBatsman_name_1() {
        return batsman_name_1;
    }

    public String getBatsman_score_1() {
        return batsman_score_1;
    }

    public String getBatsman_name_2() {
        return batsman_name_2;
    }

    public String getBatsman_score_2() {
        return batsman_score_2;
    }

    public String getBowler_name() {
        return bowler_name;
    }

    public String getComment() {
        return comment;
    }

    public String getLast6balls() {
        return last6balls;
    }

    public String getRequire_rr() {
        return require_rr;
    }

    public String getBall_required() {
        return ball_required;
    }

    public String getRun_needed() {
        return run_needed;
    }

    public String getMsg() {
        return msg;
    }
}
