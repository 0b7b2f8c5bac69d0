/*
 * Opens a screen that only shows the test layout, with no further setup or behaviour.
 */
package com.evrinex.enviromonitor.ui.test;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.evrinex.enviromonitor.R;

public class TestActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.test);
    }
}
