package com.telratix.pokemongui.Utils;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

// The link service answers in Base64; decoded, its reply reads "TYPE|value".
public class ResponseDecoder {
    public static String decode(String body) {
        return new String(Base64.decode(body.trim(), Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}
