package com.telratix.pokemongui.Model;

import com.telratix.pokemongui.MyApplication;

// Fills the app's settings map from the settings JSON (shipped in the assets or reloaded from super_wiki).
public class ConfigParser extends BaseModel {
    @Override
    protected void setup() {
        super.setup();
        setEnabled(true);
    }

    @Override
    protected void putValue(String key, Object value) {
        MyApplication.getInstance().getConfig().put(key, value);
    }
}
