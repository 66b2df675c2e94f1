package com.telratix.pokemongui.Model;

import java.io.Serializable;

// An episode or a server of a movie: its label and the link that plays it.
public class Episode2 implements Serializable {
    private String name;
    private String link;
    private String server;
    private String code;

    public Episode2(String name, String link) {
        this.name = name;
        this.link = link;
    }

    public Episode2(int index, String server, String dataId, String code, String name) {
        this(name, dataId);
        this.server = server;
        this.code = code;
    }

    public String getName() {
        return name;
    }

    public String getLink() {
        return link;
    }

    public String getServer() {
        return server;
    }

    public String getCode() {
        return code;
    }
}
