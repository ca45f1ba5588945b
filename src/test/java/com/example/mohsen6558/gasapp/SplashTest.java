/*
 * Checks what the splash does at launch from the region name alone, with no server: the title and
 * version shown, the app hash kept in Global.AutoFillCode, the region values copied into Global's
 * statics, and a region that opens a web page instead. Each case sets Global.CityName before
 * StartApp.launch(), which signs the package with its fixed certificate, so the expected hash is
 * the same on every run.
 */
package com.example.mohsen6558.gasapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launches the splash as the start does, for the regions' own settings (no server). */
@RunWith(RobolectricTestRunner.class)
public class SplashTest {

    private static String text(Activity splash, int id) {
        return ((TextView) splash.findViewById(id)).getText().toString();
    }

    @Test
    public void splashShowsTitleAndVersionAndKeepsTheAppHash() throws Exception {
        Global.CityName = "Ardabil";
        Activity splash = StartApp.launch();
        assertEquals("شرکت گاز استان اردبیل", text(splash, R.id.txtTitle));
        assertEquals("version: 4.1", text(splash, R.id.txtVersion));
        // Base64 of the first 9 bytes of SHA-256("com.example.mohsen6558.gasapp " + certificate hex).
        assertEquals("PowQWOWnNoY", Global.AutoFillCode);

        Global.CityName = "Khozestan";
        assertEquals("همراه گاز استان خوزستان", text(StartApp.launch(), R.id.txtTitle));
    }

    @Test
    public void regionNameSetsItsValuesAndAnUnknownOneKeepsThem() throws Exception {
        Global.CityName = "Mazandaran";
        // CRM is set true first, so the check below proves the region sets it to false.
        Global.CRM = true;
        StartApp.launch();
        assertEquals("https://app.region-b.example/index.php/", Global.MainAddress);
        assertEquals("9", Global.KeyNoPrefix);
        assertEquals("region-b.example", Global.DownloadURL);
        assertEquals("مازندران", Global.FaCityName);
        assertFalse(Global.CRM);

        // An unknown name must leave every earlier value in place: the MainAddress set just below
        // and Mazandaran's prefix, download address and title.
        Global.CityName = "Nowhere";
        Global.MainAddress = "http://127.0.0.1:9/";
        Activity splash = StartApp.launch();
        assertEquals("http://127.0.0.1:9/", Global.MainAddress);
        assertEquals("9", Global.KeyNoPrefix);
        assertEquals("region-b.example", Global.DownloadURL);
        assertEquals("شرکت گاز استان مازندران", text(splash, R.id.txtTitle));
    }

    @Test
    public void regionPastItsCutoffOpensItsWebAppAndCloses() throws Exception {
        Global.CityName = "Gilan";
        Activity splash = StartApp.launch();
        // The intent is read straight after launch, with no settle(), so this routing must happen
        // during setup().
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("https://region-h.vendor.example/pwa/", next.getDataString());
        assertTrue(splash.isFinishing());
    }
}
