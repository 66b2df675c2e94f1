/*
 * Gathers video ids from the "items" array of a search response into one comma-separated string,
 * and captures nextPageToken through putValue so the next page can be requested. Other array keys
 * go to the base parser.
 */
package com.telratix.pokemongui.Model;

import org.json.JSONArray;
import org.json.JSONObject;

public class VideoSearchModel extends BaseModel {
    private String pageTokenKey = "nextPageToken";
    private String nextPageToken;
    private String itemsKey = "items";
    /**
     * Has the form "a,b,c" with no trailing comma. It is never reset, so a second parsed page
     * appends to the earlier ids.
     */
    private String videoIds;

    @Override
    protected void setup() {
        super.setup();
        setEnabled(true);
    }

    @Override
    protected void parseArray(String key, JSONArray value) {
        if (key.equals(itemsKey)) {
            int arrLength = value != null ? value.length() : 0;
            if (arrLength > 0) {
                for (int i = 0; i < arrLength; i++) {
                    // Items lacking id.videoId are skipped without logging and leave no empty slot
                    // in the string.
                    try {
                        JSONObject itemJSON = value.getJSONObject(i);
                        if (videoIds == null) {
                            videoIds = itemJSON.getJSONObject("id").getString("videoId");
                        } else {
                            videoIds += "," + itemJSON.getJSONObject("id").getString("videoId");
                        }

                    } catch (Exception ex) {
                    }
                }
            }
        } else {
            super.parseArray(key, value);
        }
    }

    @Override
    protected void putValue(String key, Object value) {
        // The token is recorded before the base stores the value; a non-String value fails the
        // cast.
        if (key != null && key.equals(pageTokenKey)) {
            nextPageToken = (String) value;
        }
        super.putValue(key, value);
    }

    public String getNextPageToken() {
        return nextPageToken;
    }

    public String getVideoIds() {
        return videoIds;
    }
}
