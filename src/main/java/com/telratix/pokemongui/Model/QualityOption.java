package com.telratix.pokemongui.Model;

// One playable quality of a movie: its label and its stream link.
public class QualityOption {
    private String label;
    private String url;

    public QualityOption(String label, String url) {
        this.label = label;
        this.url = url;
    }

    public String getLabel() {
        return label;
    }

    public String getUrl() {
        return url;
    }
}
