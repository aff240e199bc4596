package com.norriro.Base;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Common superclass of some parent-side screens; it adds nothing to AppCompatActivity.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
