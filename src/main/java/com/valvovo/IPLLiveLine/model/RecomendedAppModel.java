/*
 * Describes one recommended app. rating is a primitive float, so it reads 0 when unset, and it is
 * the only field setRating can change afterwards.
 */
package com.valvovo.IPLLiveLine.model;

/**
 * An app shown in the recommended apps list: its icon file name, name, store link and rating.
 */
public class RecomendedAppModel {
    private String icon;
    private String name;
    private String link;
    private float rating;

    public String getIcon() {
        return icon;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public float getRating() {
        return rating;
    }

    public void setRating(float rating) {
        this.rating = rating;
    }
}
