package com.telratix.pokemongui.Model;

// A coming-soon or trailer entry of IMDb: its IMDb id, title, image and info text.
public class MovieSummary {
    private String id;
    private String title;
    private String image;
    private String info;

    public MovieSummary(String id, String title, String image, String info) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.info = info;
    }

    public MovieSummary(String id, String title, String image) {
        this(id, title, image, null);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return image;
    }

    public String getInfo() {
        return info;
    }
}
