package com.telratix.pokemongui.youtube;

// Where a stream resolution comes from.
public enum StreamSource {
    YOUTUBE
}
