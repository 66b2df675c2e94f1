/*
 * Parsing is opt-in: a subclass turns it on in setup, which the constructor calls, and then
 * overrides the hooks it needs. Keys are visited in the JSONObject's iteration order.
 */
package com.telratix.pokemongui.Model;

import com.telratix.pokemongui.logging.Logger;

import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Walks a JSON object and hands each member to the subclass: arrays to parseArray, objects to parseObject,
// other values to putValue.
public class BaseModel {
    protected final String TAG = getClass().getSimpleName();
    private boolean enabled;

    public BaseModel() {
        // setup runs before subclass field initializers, so a field a subclass sets in setup can
        // be overwritten by its own initializer.
        setup();
    }

    protected void setup() {
    }

    protected void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public void parse(JSONObject json) {
        // enabled defaults to false, so a subclass that never calls setEnabled(true) ignores every
        // object.
        if (!enabled || json == null)
            return;
        Iterator<String> keys = json.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                Object value = json.get(key);
                if (value instanceof JSONArray) {
                    parseArray(key, (JSONArray) value);
                } else if (value instanceof JSONObject) {
                    parseObject(key, (JSONObject) value);
                } else {
                    // JSONObject.NULL is neither an array nor an object, so null members also
                    // arrive here.
                    putValue(key, value);
                }
            } catch (JSONException ex) {
                // A failure on one key is logged and the walk moves on to the next key.
                Logger.warn(TAG, ex.toString());
            }
        }
    }

    protected void parseArray(String key, JSONArray value) {
    }

    protected void putValue(String key, Object value) {
    }

    public ModelParcel parseObject(String key, JSONObject value) throws JSONException {
        return null;
    }
}
