/*
 * Builds QualityOption entries, each a label paired with a file URL, from JSON handed to
 * BaseModel's parse hooks. parseArray reads only the array whose key equals the configured
 * BathuSourceName, and accepts either nested "links" arrays or flat label/file objects.
 * parseObject reads a "medias" object of resolution/url entries. Each successful parse replaces
 * links through setLinks, so getLinks returns the latest result, or null before any match.
 * putValue also captures modelId.
 */
package com.telratix.pokemongui.Model;

import com.telratix.pokemongui.MyApplication;
import com.telratix.pokemongui.logging.Logger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BathuSubtitleModel extends BaseModel {
    /**
     * Replaced as a whole and never appended to; stays null until a matching key brings a
     * non-empty value.
     */
    private List<QualityOption> links;
    private String modelId;

    @Override
    protected void setup() {
        super.setup();
        setEnabled(true);
    }

    /**
     * isBathuSubTitle must hold a Boolean and BathuSourceName a String, because both are cast from
     * the config map; whether the flag is true or false, the same two-shape parse follows.
     */
    @Override
    protected void parseArray(String key, JSONArray value) {
        super.parseArray(key, value);
        if ((Boolean) MyApplication.getInstance().getConfig().get("isBathuSubTitle")) {
            if (key.equals((String) MyApplication.getInstance().getConfig().get("BathuSourceName"))) {
                try {
                    // A null or empty array skips both shapes, so links keeps its earlier value.
                    int valArrLength = value != null ? value.length() : 0;
                    if (valArrLength > 0) {
                        List<QualityOption> tmpSubTitles = new ArrayList<>();
                        // Numbers links across all elements starting from 1: elements holding two
                        // links and one link give "A - Link 1", "A - Link 2", "B - Link 3". It
                        // rises before the link is read, so a failing link still uses up a number.
                        int countSubTitles = 0;
                        for (int i = 0; i < valArrLength; i++) {
                            // This try covers the whole inner loop, so one bad link drops the rest
                            // of that element's links, and an element without "links" is logged
                            // and skipped.
                            try {
                                JSONArray tmpSB = value.getJSONObject(i).getJSONArray("links");
                                for (int x = 0; x < tmpSB.length(); x++) {
                                    countSubTitles++;
                                    JSONObject item = tmpSB.getJSONObject(x);
                                    // The logging reads label and file first, so a missing key
                                    // throws here before anything is added.
                                    Logger.info(TAG, "Key ==== " + item.getString("label"));
                                    Logger.info(TAG, "Value ==== " + item.getString("file"));
                                    Logger.info(TAG, "-------------------");
                                    tmpSubTitles.add(new QualityOption(item.getString("label") + " - Link " + countSubTitles, item.getString("file")));
                                }
                            } catch (Exception ex) {
                                Logger.warn(TAG, ex.toString());
                            }
                        }
                        // Sends control to the outer catch for the flat reading. It fires only
                        // when no element yielded a link, so in a mix of nested and flat elements
                        // only the nested ones are kept.
                        if (tmpSubTitles.isEmpty()) throw new JSONException("no links arrays: flat sources");
                        setLinks(tmpSubTitles);
                    }

                } catch (Exception ex) {
                    // Flat shape: each element is itself a label/file object, kept without a link
                    // number. Failures are skipped, and setLinks runs even when all of them fail,
                    // leaving an empty list.
                    int valArrLength = value != null ? value.length() : 0;
                    if (valArrLength > 0) {
                        List<QualityOption> tmpSubTitles = new ArrayList<>();
                        for (int i = 0; i < valArrLength; i++) {
                            try {
                                JSONObject item = value.getJSONObject(i);
                                Logger.info(TAG, "Key ==== " + item.getString("label"));
                                Logger.info(TAG, "Value ==== " + item.getString("file"));
                                Logger.info(TAG, "-------------------");
                                tmpSubTitles.add(new QualityOption(item.getString("label"), item.getString("file")));
                            } catch (Exception exx) {
                                Logger.warn(TAG, exx.toString());
                            }
                        }
                        setLinks(tmpSubTitles);
                    }
                }

            }
        } else {
            // With the flag false, the same key check and the same two-shape parse as above apply.
            if (key.equals((String) MyApplication.getInstance().getConfig().get("BathuSourceName"))) {
                try {
                    int valArrLength = value != null ? value.length() : 0;
                    if (valArrLength > 0) {
                        List<QualityOption> tmpSubTitles = new ArrayList<>();
                        int countSubTitles = 0;
                        for (int i = 0; i < valArrLength; i++) {
                            try {
                                JSONArray tmpSB = value.getJSONObject(i).getJSONArray("links");
                                for (int x = 0; x < tmpSB.length(); x++) {
                                    countSubTitles++;
                                    JSONObject item = tmpSB.getJSONObject(x);
                                    Logger.info(TAG, "Key ==== " + item.getString("label"));
                                    Logger.info(TAG, "Value ==== " + item.getString("file"));
                                    Logger.info(TAG, "-------------------");
                                    tmpSubTitles.add(new QualityOption(item.getString("label") + " - Link " + countSubTitles, item.getString("file")));
                                }
                            } catch (Exception ex) {
                                Logger.warn(TAG, ex.toString());
                            }
                        }
                        if (tmpSubTitles.isEmpty()) throw new JSONException("no links arrays: flat sources");
                        setLinks(tmpSubTitles);
                    }

                } catch (Exception ex) {
                    int valArrLength = value != null ? value.length() : 0;
                    if (valArrLength > 0) {
                        List<QualityOption> tmpSubTitles = new ArrayList<>();
                        for (int i = 0; i < valArrLength; i++) {
                            try {
                                JSONObject item = value.getJSONObject(i);
                                Logger.info(TAG, "Key ==== " + item.getString("label"));
                                Logger.info(TAG, "Value ==== " + item.getString("file"));
                                Logger.info(TAG, "-------------------");
                                tmpSubTitles.add(new QualityOption(item.getString("label"), item.getString("file")));
                            } catch (Exception exx) {
                                Logger.warn(TAG, exx.toString());
                            }
                        }
                        setLinks(tmpSubTitles);
                    }
                }
            }
        }

    }

    /**
     * The base stores the value first; modelId must be a String or the cast throws
     * ClassCastException.
     */
    @Override
    protected void putValue(String key, Object value) {
        super.putValue(key, value);
        if (key.equals("modelId")) {
            modelId = (String) value;
        }
    }

    /**
     * Reads only a "medias" object and replaces links with one option per entry, even when no
     * entry parses; the base result is returned in every case.
     */
    @Override
    public ModelParcel parseObject(String keyJSON, JSONObject valueObj) throws JSONException {
        if (keyJSON != null && keyJSON.equals("medias")) {
            if (valueObj != null) {
                Iterator<String> keys = valueObj.keys();
                List<QualityOption> tmpSubTitles = new ArrayList<>();
                while (keys.hasNext()) {
                    String key = keys.next();
                    try {
                        Logger.info(TAG, "Key ==== " + key);
                        Logger.info(TAG, "Value ==== " + valueObj.get(key));
                        Logger.info(TAG, "-------------------");
                        // Converting to a string and parsing again accepts an entry stored either
                        // as a nested object or as a JSON text string; an entry lacking resolution
                        // or url is logged and skipped.
                        JSONObject itemJSON = new JSONObject(String.valueOf(valueObj.get(key)));
                        tmpSubTitles.add(new QualityOption(itemJSON.getString("resolution"), itemJSON.getString("url")));

                    } catch (Exception ex) {
                        Logger.error(TAG, ex.toString());
                    }
                }
                setLinks(tmpSubTitles);
            }
        }

        return super.parseObject(keyJSON, valueObj);
    }

    public List<QualityOption> getLinks() {
        return links;
    }

    public void setLinks(List<QualityOption> links) {
        this.links = links;
    }

    public String getModelId() {
        return modelId;
    }
}
