/*
 * Holds one TheMovieDB list entry: its title, release date, overview text, and poster and backdrop
 * links. All are set once in the constructor and read through getters. It is Serializable, so
 * RecyclerListItem can carry a list of these entries.
 */
package com.telratix.pokemongui.ModelNewTrailer;

import java.io.Serializable;

// A movie of a TheMovieDB list: its title, release date, overview and poster and backdrop images.
public class RecyclerItem implements Serializable {
    private String title;
    private String releaseDate;
    private String overview;
    private String posterUrl;
    private String backdropUrl;

    /**
     * Any argument may be null. The values are stored as given, without checks.
     */
    public RecyclerItem(String title, String releaseDate, String overview, String posterUrl, String backdropUrl) {
        this.title = title;
        this.releaseDate = releaseDate;
        this.overview = overview;
        this.posterUrl = posterUrl;
        this.backdropUrl = backdropUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getReleaseDate() {
        return releaseDate;
    }

    public String getOverview() {
        return overview;
    }

    public String getPosterUrl() {
        return posterUrl;
    }

    public String getBackdropUrl() {
        return backdropUrl;
    }
}
