// Shortened name of Gson's JsonObject (com.google.gson.JsonObject, a final class, so wrapped):
// c(key) = getAsJsonObject, a(key) = get, b(key) = getAsJsonPrimitive.
package com.google.a;

import com.google.gson.JsonObject;

public class o {
    private final JsonObject json;

    public o(JsonObject json) {
        this.json = json;
    }

    public o c(String key) {
        return new o(json.getAsJsonObject(key));
    }

    public l a(String key) {
        return new l(json.get(key));
    }

    public l b(String key) {
        return new l(json.getAsJsonPrimitive(key));
    }

    @Override
    public String toString() {
        return json.toString();
    }
}
