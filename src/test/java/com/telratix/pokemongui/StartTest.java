package com.telratix.pokemongui;

import static org.junit.Assert.assertEquals;

import com.telratix.pokemongui.Control.AppUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startLoadsTheShippedSettingsAndCountsTheStart() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertEquals("http://localhost/bathu/", app.getConfig().get("BathuUrl"));
        assertEquals(0, app.getConfig().get("enableDownloadByNumber"));
        assertEquals(1, AppUtils.getStartCount(app));
    }
}
