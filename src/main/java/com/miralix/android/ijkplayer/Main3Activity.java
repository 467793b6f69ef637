/*
 * Shows a screen whose content comes entirely from the activity_main3 layout, with no behavior
 * added beyond inflating it.
 */
package com.miralix.android.ijkplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.miralix.android.R;

public class Main3Activity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main3);
    }
}
