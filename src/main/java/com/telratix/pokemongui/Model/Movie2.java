/*
 * Holds the parsed detail of one movie as strings set once in the constructor. Screens read them
 * through the getters.
 */
package com.telratix.pokemongui.Model;

import java.io.Serializable;

// The detail of one movie: poster, watch link, titles and description.
public class Movie2 implements Serializable {
    private String image;
    private String link;
    private String titleEN;
    private String titleVN;
    private String description;

    public Movie2(String image, String link, String titleEN, String titleVN, String description) {
        this.image = image;
        this.link = link;
        this.titleEN = titleEN;
        this.titleVN = titleVN;
        this.description = description;
    }

    // the four details each carry their own label ("Director: ...")
    public Movie2(String image, String link, String titleEN, String titleVN, String director, String actor,
                  String production, String year) {
        // String concatenation turns a null detail into the text null.
        this(image, link, titleEN, titleVN, director + "\n" + actor + "\n" + production + "\n" + year);
    }

    public String getImageUrl() {
        return image;
    }

    public String getLink() {
        return link;
    }

    public String getTitle() {
        // Returns titleEN unless it is null or empty, otherwise titleVN, which may itself be null.
        return titleEN != null && !titleEN.isEmpty() ? titleEN : titleVN;
    }

    public String getDescription() {
        return description;
    }
}
