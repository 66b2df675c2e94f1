/*
 * Builds full link URLs from every array it receives, whatever the key, by joining two fields of
 * each object whose key names come from the application config. The URLs accumulate in one list
 * that getLinkUrls returns.
 */
package com.telratix.pokemongui.Model;

import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.logging.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ServerLinkModel extends BaseModel {
    private List<String> linkUrls;
    /**
     * Read once, when the instance is created.
     */
    private HashMap<String, Object> config = MyApplication.getInstance().getConfig();

    @Override
    protected void setup() {
        super.setup();
        setEnabled(true);
        // Created here so that the list exists before parseArray appends to it; it is never
        // cleared, so URLs from several arrays accumulate.
        linkUrls = new ArrayList<>();
    }

    @Override
    protected void parseArray(String key, JSONArray value) {
        super.parseArray(key, value);
        int arrLength = value != null ? value.length() : 0;
        if (arrLength > 0) {
            for (int i = 0; i < arrLength; i++) {
                try {
                    JSONObject itemJSON = value.getJSONObject(i);
                    itemJSON.keys();
                    // Joins the Server_Key field and the Value_Key field with no separator, so
                    // "srv/" and "abc" give "srv/abc". An object missing either field is logged
                    // and skipped.
                    String linkUrl = itemJSON.getString((String) config.get("Server_Key")) + itemJSON.getString((String) config.get("Value_Key"));
                    Logger.debug(TAG, linkUrl);
                    linkUrls.add(linkUrl);
                } catch (Exception ex) {
                    Logger.warn(TAG, ex.toString());
                }
            }
        }
    }

    @Override
    protected void putValue(String key, Object value) {
        super.putValue(key, value);
    }

    @Override
    public ModelParcel parseObject(String key, JSONObject value) throws JSONException {
        return super.parseObject(key, value);
    }

    public List<String> getLinkUrls() {
        Logger.debug(TAG, "linkUrl size === " + linkUrls.size());
        return linkUrls;
    }
}
