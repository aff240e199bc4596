/*
 * Holds the child log details layout and sends both the system back key and the toolbar up arrow
 * through navigateBack. That method pops a fragment back stack entry only when more than one is
 * held, and otherwise finishes the screen.
 */
package com.norriro.parent.ui.activity;

import android.os.Bundle;
import android.view.MenuItem;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.FragmentManager;

import com.norriro.R;

public class ChildLogDetailsActivity extends AppCompatActivity {
    private FragmentManager fragmentManager;

    /**
     * Both system back and toolbar up come here. The back stack pops while it holds more than 1; otherwise the
     * default back handling finishes the screen.
     */
    private void navigateBack() {
        if (fragmentManager != null && fragmentManager.getBackStackEntryCount() > 1) {
            fragmentManager.popBackStack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        navigateBack();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_log_details);

        // The action bar depends on the theme and can be absent, so the up arrow is enabled only
        // when there is one.
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem item) {
        // android.R.id.home is the up arrow enabled in onCreate. Returning true marks the tap as
        // handled here.
        if (item.getItemId() == android.R.id.home) {
            navigateBack();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
