/*
 * Lets the user pick a child avatar from a list fetched from the server and shown in a
 * three-column grid. The current pick arrives and leaves under "CHILD_PROFILE_PIC". onCreate reads
 * the preselected value and calls loadAvatars. When the reply arrives, loadAvatars fills picList
 * and calls setupGrid, which builds the adapter. Tapping an avatar returns it with RESULT_OK.
 * Cancel also returns RESULT_OK, carrying back the original value.
 */
package com.norriro.parent.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.norriro.R;
import com.norriro.adapters.AvatarAdapter;
import com.norriro.helpers.LoadingDialog;
import com.norriro.rest.service.client.ApiClient;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildProfilePicSelectionActivity extends AppCompatActivity {
    RecyclerView picRecycler;
    AvatarAdapter picAdapter;
    /**
     * The value passed in by the caller, or "" when none was given. The adapter receives it, and
     * cancel returns it unchanged.
     */
    String selectedPic = "";
    /**
     * Backing list given to the adapter. loadAvatars clears and refills it before the grid is
     * built.
     */
    ArrayList<String> picList = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child_profile_selection);
        picRecycler = findViewById(R.id.rvChildProfileImage);
        if (getIntent() != null && getIntent().getStringExtra("CHILD_PROFILE_PIC")!= null) {
            selectedPic = getIntent().getStringExtra("CHILD_PROFILE_PIC");
        }
        loadAvatars();

    }

    /**
     * Builds a new adapter and layout manager on each call. It is called only after avatars
     * arrive, so the grid stays empty until then.
     */
    private void setupGrid() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(ChildProfilePicSelectionActivity.this, 3);
        picRecycler.setLayoutManager(gridLayoutManager);
        picAdapter = new AvatarAdapter(picList, ChildProfilePicSelectionActivity.this, selectedPic, new AvatarAdapter.AvatarSelectListener() {
            @Override
            public void onAvatarSelected(String avatar) {
                Intent intent = new Intent();
                intent.putExtra("CHILD_PROFILE_PIC", avatar);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
        picRecycler.setAdapter(picAdapter);


    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cancel answers RESULT_OK with the original selection, so the caller receives the pick it
        // started with, and not a cancelled result.
        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("CHILD_PROFILE_PIC", selectedPic);
                setResult(Activity.RESULT_OK, intent);
                finish();
            }
        });
    }

    public void loadAvatars() {
        LoadingDialog loadingDialog = new LoadingDialog(ChildProfilePicSelectionActivity.this);
        loadingDialog.show();
        Call<JsonObject> call = ApiClient.getInstance().getApiClient().getAllChildAvatar();
        call.enqueue(new Callback<JsonObject>() {
            @Override
            public void onFailure(Call<JsonObject> call, Throwable t) {
                loadingDialog.dismissSilently();
                t.printStackTrace();
            }

            @Override
            public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                loadingDialog.dismissSilently();
                if (response.isSuccessful() && response.body() != null) {
                    if (response.isSuccessful()) {
                        // A body without a "result" key leaves the list and the grid untouched.
                        if (response.body().has("result")) {
                            Gson gson = new Gson();
                            // A TypeToken keeps the ArrayList<String> element type, which plain
                            // class literals lose through generic erasure. Gson needs it to parse
                            // the re-serialized "result" array into strings.
                            TypeToken<ArrayList<String>> arrayListTypeToken = new TypeToken<ArrayList<String>>() {
                            };
                            ArrayList<String> avatarsList = gson.fromJson(response.body().get("result").toString(), arrayListTypeToken.getType());
                            picList.clear();
                            picList.addAll(avatarsList);
                            setupGrid();
                        }
                    }

                }
            }
        });
    }
}
