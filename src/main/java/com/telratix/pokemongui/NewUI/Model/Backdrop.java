package com.telratix.pokemongui.NewUI.Model;

import com.google.gson.annotations.SerializedName;

// A backdrop image of a movie or show on TheMovieDB.
public class Backdrop {
    @SerializedName("file_path")
    private String filePath;

    public String getFilePath() {
        return filePath;
    }
}
