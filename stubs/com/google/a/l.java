// Shortened name of Gson's JsonElement (com.google.gson.JsonElement), wrapped: b() = getAsString.
package com.google.a;

import com.google.gson.JsonElement;

public class l {
    private final JsonElement element;

    l(JsonElement element) {
        this.element = element;
    }

    public String b() {
        return element.getAsString();
    }
}
