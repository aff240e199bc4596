/*
 * Displays the activity_block_app layout and nothing more. It has no logic, input handling or
 * navigation of its own.
 */
package com.norriro.parent.ui.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.norriro.R;

public class BlockAppActivity extends AppCompatActivity {
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_app);
    }
}
