/*
 * Shows the connect-dot layout and nothing more; this activity has no state, listeners or logic of
 * its own.
 */
package com.norriro.child.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;

public class ConnectDotAnimationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_connect_dot);
    }
}
