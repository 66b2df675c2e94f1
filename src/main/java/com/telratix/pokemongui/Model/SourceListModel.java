/*
 * Reads any non-empty array of label/src objects into QualityOption entries, whatever its key, and
 * logs each key passed to the three parse hooks under a fixed tag.
 */
package com.telratix.pokemongui.Model;

import com.telratix.pokemongui.logging.Logger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SourceListModel extends BaseModel {
    private List<QualityOption> sources;

    @Override
    protected void setup() {
        super.setup();
        setEnabled(true);
    }

    @Override
    protected void parseArray(String key, JSONArray value) {
        super.parseArray(key, value);
        Logger.info("devuser", "putJsonKeyArray === " + key);
        int valArrLength = value != null ? value.length() : 0;
        if (valArrLength > 0) {
            // A new list is built for each non-empty array and replaces sources, so when several
            // arrays arrive the last one wins. A null or empty array leaves sources as it was.
            List<QualityOption> tmpSubTitles = new ArrayList<>();
            for (int i = 0; i < valArrLength; i++) {
                try {
                    // Objects missing label or src are logged and skipped; the rest keep their
                    // order.
                    JSONObject itemJSON = value.getJSONObject(i);
                    tmpSubTitles.add(new QualityOption(itemJSON.getString("label"), itemJSON.getString("src")));
                } catch (Exception ex) {
                    Logger.warn(TAG, ex.toString());
                }
            }
            setSources(tmpSubTitles);
        }
    }

    @Override
    protected void putValue(String key, Object value) {
        super.putValue(key, value);
        Logger.info("devuser", "putJsonKeyValue === " + key);
    }

    @Override
    public ModelParcel parseObject(String key, JSONObject value) throws JSONException {
        Logger.info("devuser", "putAllJsonKeyValue === " + key);
        return super.parseObject(key, value);
    }

    public List<QualityOption> getSources() {
        return sources;
    }

    public void setSources(List<QualityOption> sources) {
        this.sources = sources;
    }
}
