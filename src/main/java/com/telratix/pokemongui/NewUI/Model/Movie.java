package com.telratix.pokemongui.NewUI.Model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

// A movie or a show of a TheMovieDB list; a show has no title, only its original name.
public class Movie implements Serializable {
    private int id;
    private String title;
    @SerializedName("original_name")
    private String originalName;
    @SerializedName("vote_average")
    private Double voteAverage;
    @SerializedName("poster_path")
    private String posterPath;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getOriginal_name() {
        return originalName;
    }

    public Double getVoteAverage() {
        return voteAverage;
    }

    public String getPosterPath() {
        return posterPath;
    }
}
