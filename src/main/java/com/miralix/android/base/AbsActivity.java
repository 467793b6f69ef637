/*
 * Base activity for the app's screens: it launches other activities through explicit intents and,
 * in onCreate, applies screen adaptation, orientation and status-bar color. Each of those three
 * settings comes from a hook that subclasses can override: shouldAdaptScreen, getOrientation and
 * getStatusBarColor. The hooks are read right after super.onCreate, before the subclass's own
 * onCreate body continues, so an override must not rely on state set later there. getResources
 * resets the configuration on every call, and the status-bar color is read through it.
 */
package com.miralix.android.base;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.annotation.ColorInt;
import android.support.v7.app.AppCompatActivity;

import com.miralix.android.R;
import com.miralix.tvgeek.common.statusbar.StatusBarCompat;
import com.miralix.tvgeek.common.util.ScreenAdapterKeeper;
import com.miralix.tvgeek.common.util.Toastkeeper;

public class AbsActivity extends AppCompatActivity {

    protected void launch(Class<? extends Activity> c) {
        launchWithBundle(c, null);
    }

    protected void launchForResult(Class<? extends Activity> c, int requestCode) {
        launchForResultWithBundle(c, requestCode, null);
    }

    /**
     * The bundle may be null and is nested under the "bundle" extra, not merged into the intent's
     * extras. The started activity reads it back with getBundleExtra("bundle"), and requestCode
     * returns in onActivityResult.
     */
    protected void launchForResultWithBundle(Class<? extends Activity> c, int requestCode, Bundle bdl) {
        Intent intent = new Intent(this, c);
        intent.putExtra("bundle", bdl);
        startActivityForResult(intent, requestCode);
    }

    /**
     * Puts a single String extra under the caller's key, whereas launchWithExtra puts a boolean
     * under it.
     */
    protected void launchForResultWithExtra(Class<? extends Activity> c, int requestCode, String key, String value) {
        Intent intent = new Intent(this, c);
        intent.putExtra(key, value);
        startActivityForResult(intent, requestCode);
    }

    protected void launchWithBundle(Class<? extends Activity> c, Bundle bdl) {
        Intent intent = new Intent(this, c);
        intent.putExtra("bundle", bdl);
        // The bundle is passed only as the "bundle" extra.
        startActivity(intent);
    }

    protected void launchWithExtra(Class<? extends Activity> c, String key, boolean value) {
        Intent intent = new Intent(this, c);
        intent.putExtra(key, value);
        startActivity(intent);
    }

    protected int getOrientation() {
        return Configuration.ORIENTATION_PORTRAIT;
    }

    protected @ColorInt int getStatusBarColor() {
        return getResources().getColor(R.color.white);
    }

    public boolean shouldAdaptScreen() {
        return true;
    }

    /**
     * Each call builds a fresh default Configuration and applies it to the Resources with the
     * current display metrics. Values the system would vary by configuration, such as font scale,
     * therefore fall back to default values for every lookup made through this method.
     */
    @Override
    public Resources getResources() {
        Resources res = super.getResources();
        Configuration config = new Configuration();
        config.setToDefaults();
        res.updateConfiguration(config, res.getDisplayMetrics());
        return res;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These three steps run after super.onCreate, so the window exists before orientation and
        // status-bar color are set on it.
        ScreenAdapterKeeper.setAdapterOrientation(this, shouldAdaptScreen());
        setRequestedOrientation(getOrientation());
        StatusBarCompat.setStatusBarColor(this, getStatusBarColor());
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Uses the shared Toastkeeper instance with a builder bound to this activity, so the toast
     * follows this activity's context.
     */
    public void showToast(String txt) {
        Toastkeeper.getInstance().createBuilder(this).setMessage(txt).show();
    }

}
