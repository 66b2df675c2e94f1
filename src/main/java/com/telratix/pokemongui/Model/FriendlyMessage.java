package com.telratix.pokemongui.Model;

// A chat room message: its text and its sender's name and photo.
public class FriendlyMessage {
    private String text;
    private String name;
    private String photoUrl;

    public FriendlyMessage(String text, String name, String photoUrl) {
        this.text = text;
        this.name = name;
        this.photoUrl = photoUrl;
    }

    public String getText() {
        return text;
    }

    public String getName() {
        return name;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
