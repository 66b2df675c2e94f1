/*
 * Gson fills one entry of a season reply's "episodes" array. air_date and still_path are mapped
 * onto the camelCase fields, and any key missing from the reply leaves its field null.
 */
package com.telratix.pokemongui.NewUI.Model;

import com.google.gson.annotations.SerializedName;

// An episode of a show's season on TheMovieDB.
public class Episode {
    private String name;
    @SerializedName("air_date")
    private String airDate;
    private String overview;
    @SerializedName("still_path")
    private String stillPath;

    public String getName() {
        return name;
    }

    public String getAirDate() {
        return airDate;
    }

    public String getOverview() {
        return overview;
    }

    public String getStillPath() {
        return stillPath;
    }
}
