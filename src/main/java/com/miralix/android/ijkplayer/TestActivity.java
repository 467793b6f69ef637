/*
 * Shows the activity_test layout and does nothing else.
 */
package com.miralix.android.ijkplayer;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.miralix.android.R;

public class TestActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_test);
    }
}
