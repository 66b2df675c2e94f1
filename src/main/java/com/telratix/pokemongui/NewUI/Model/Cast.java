/*
 * Gson fills one cast entry of a TheMovieDB credits reply with its id, name, character and profile
 * image path.
 */
package com.telratix.pokemongui.NewUI.Model;

import com.google.gson.annotations.SerializedName;

// A member of a movie's or show's cast on TheMovieDB.
public class Cast {
    /**
     * A plain int, so it stays 0 when the entry has no id.
     */
    private int id;
    private String name;
    private String character;
    @SerializedName("profile_path")
    private String profilePath;

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getCharacter() {
        return character;
    }

    public String getProfilePath() {
        return profilePath;
    }
}
