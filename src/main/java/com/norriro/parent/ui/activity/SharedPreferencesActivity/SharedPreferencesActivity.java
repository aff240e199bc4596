/*
 * Lists every stored preference on one screen and lets each one be edited in place.
 * loadSharedPreferences turns the map from PrefsHelper.getAll into rows of key, value text and
 * type name, then hands the list to SharedPreferencesAdapter. Tapping a row opens EditValueDialog.
 * Its save callback refreshes the whole list, because the dialog has already changed the row
 * object itself. The back label closes the activity.
 */
package com.norriro.parent.ui.activity.SharedPreferencesActivity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norriro.AppController;
import com.norriro.R;
import com.norriro.parent.models.SharedPreferencesLogs;
import com.norriro.utility.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Map;

public class SharedPreferencesActivity extends AppCompatActivity {
    RecyclerView recyclerView;
    SharedPreferencesAdapter logsAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shared_preferences);
        recyclerView = findViewById(R.id.recyclerSharedPref);
        TextView navHeader = findViewById(R.id.btnBack);
        navHeader.setText("< Shared Pref");
        navHeader.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        loadSharedPreferences();
    }

    /**
     * This runs once from onCreate; calling it a second time would add another divider decoration
     * to the same RecyclerView.
     */
    private void loadSharedPreferences(){
        ArrayList<SharedPreferencesLogs> logs = new ArrayList<>();
        Map<String, ?> allPrefs = PrefsHelper.getAll();
        for(Map.Entry<String, ?> entry : allPrefs.entrySet())
        {
            SharedPreferencesLogs log = new SharedPreferencesLogs();
            log.setKey(entry.getKey());
            // The display text is the stored value's toString, so Integer 5 becomes "5" and
            // Boolean true becomes "true".
            log.setValue(entry.getValue().toString());
            // The class must match exactly, so values of other classes, such as Long or Float, are
            // listed but get no type name from this loop.
            if(entry.getValue().getClass().equals(String.class)){
                log.setDataType("String");
            }else if(entry.getValue().getClass().equals(Integer.class)){
                log.setDataType("Integer");
            }else if(entry.getValue().getClass().equals(Boolean.class)){
                log.setDataType("boolean");
            }
            logs.add(log);
        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(AppController.getAppContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new DividerItemDecoration(this.getApplicationContext(), DividerItemDecoration.VERTICAL));
        recyclerView.setHasFixedSize(true);
        logsAdapter = new SharedPreferencesAdapter(AppController.getAppContext(), logs, new SharedPreferencesAdapter.ItemClickListener() {
            @Override
            public void onItemClick(SharedPreferencesLogs selected) {
                // The activity is passed rather than the application context because a Dialog
                // needs an activity window to show.
                new EditValueDialog(SharedPreferencesActivity.this).show(selected, new EditValueDialog.OnValueSavedListener() {
                    @Override
                    public void onSaved(SharedPreferencesLogs savedRow) {
                        // The whole list is refreshed because the callback does not carry the
                        // row's position.
                        logsAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        recyclerView.setAdapter(logsAdapter);
    }

}
