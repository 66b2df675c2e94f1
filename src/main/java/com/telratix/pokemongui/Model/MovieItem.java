/*
 * Holds one catalogue movie's image, link, two titles, duration and IMDb text as plain strings set
 * once in the constructor. It is Serializable, so it can be written with Java serialization.
 * Equality and hashing look at the link alone.
 */
package com.telratix.pokemongui.Model;

import java.io.Serializable;

// One movie of a catalogue page.
public class MovieItem implements Serializable {
    private String image;
    private String link;
    private String titleVN;
    private String titleEN;
    private String duration;
    private String imdb;

    public MovieItem(String image, String link, String titleVN, String titleEN, String duration, String imdb) {
        this.image = image;
        this.link = link;
        this.titleVN = titleVN;
        this.titleEN = titleEN;
        this.duration = duration;
        this.imdb = imdb;
    }

    public String getImageUrl() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getDuration() {
        return duration;
    }

    public String getImdb() {
        return imdb;
    }

    public String getTitle() {
        // An English title that is null or empty falls back to titleVN. For example, titleEN ""
        // with titleVN "Up" gives "Up", and titleEN "Up" wins whatever titleVN holds.
        return titleEN != null && !titleEN.isEmpty() ? titleEN : titleVN;
    }

    @Override
    public boolean equals(Object o) {
        // Only the link decides equality, so two items with the same link but different titles
        // count as one in a set. hashCode hashes the same link text, which keeps the two methods
        // consistent.
        return o instanceof MovieItem && String.valueOf(link).equals(((MovieItem) o).link);
    }

    @Override
    public int hashCode() {
        return String.valueOf(link).hashCode();
    }
}
