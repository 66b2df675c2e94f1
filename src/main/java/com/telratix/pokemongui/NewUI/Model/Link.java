package com.telratix.pokemongui.NewUI.Model;

// The show and season whose episodes the link service is asked to play.
public class Link {
    private final int idTvseriesTmdb;
    private final int seasonNumber;
    private final String title;

    public Link(int idTvseriesTmdb, int seasonNumber, String title) {
        this.idTvseriesTmdb = idTvseriesTmdb;
        this.seasonNumber = seasonNumber;
        this.title = title;
    }

    public int getId_tvseries_tmdb() {
        return idTvseriesTmdb;
    }

    public int getSeason_number() {
        return seasonNumber;
    }

    public String getTitle() {
        return title;
    }
}
