/*
 * Checks that the app's resources reach Robolectric by reading app_name through a bare
 * AppCompatActivity.
 */
package com.miralix.android;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.support.v7.app.AppCompatActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The plain Application replaces the app's own application class, so its start-up code stays out
 * of this check.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BuildSmokeTest {
    @Test
    public void resourcesReachRobolectric() {
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        assertEquals("Miralix", a.getString(R.string.app_name));
    }
}
