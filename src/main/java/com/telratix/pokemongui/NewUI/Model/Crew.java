package com.telratix.pokemongui.NewUI.Model;

import com.google.gson.annotations.SerializedName;

// A member of a movie's or show's crew on TheMovieDB.
public class Crew {
    private String name;
    private String department;
    @SerializedName("profile_path")
    private String profilePath;

    public String getName() {
        return name;
    }

    public String getDepartment() {
        return department;
    }

    public String getProfilePath() {
        return profilePath;
    }
}
