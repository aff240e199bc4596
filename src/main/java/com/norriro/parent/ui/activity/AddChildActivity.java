/*
 * Hosts the two-stage add or edit child flow in one fragment container, with a stage-one and a
 * stage-two header strip. onCreate adds ChildProfileFragment. The stage-two fragment calls back
 * into showChildDetailsFragment, which caches the entered name, grade and avatar, and later into
 * submitChild. The shared ScheduleCounter value changes the flow: at 109 the screen edits an
 * existing child from the childData extra, and at 115 the logged-in role is left unchanged. Back
 * navigation from stage two rebuilds the stage-one fragment from the cached values.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.norriro.PermissionHelper.PermissionAccessActivity;
import com.norriro.R;
import com.norriro.childprofile.ChildProfileFragment;
import com.norriro.childprofile.ChildProfileStageTwoFragment;
import com.norriro.helpers.AppUtils;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;

public class AddChildActivity extends AppCompatActivity {
    TextView titleView;
    /**
     * Null unless onCreate loaded it from the childData extra or onBackPressed rebuilt it.
     */
    ChildAddedInfoResult childInfo;

    /**
     * Cached by showChildDetailsFragment so that going back to stage one can refill the form. The
     * empty defaults are used if back is pressed before stage two was ever reached.
     */
    String childName = "";
    String schoolOrGrade = "";
    String avatarUrl ="";

    /**
     * Adds on top of whatever is in the container, without a back-stack entry.
     */
    public void addFragment(Fragment fragment, String TAG) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.add(R.id.fragment_container, fragment, TAG);
        transaction.commit();
    }

    /**
     * A missing child_type extra becomes "", so any caller without that extra takes the
     * different-device branch.
     */
    public void submitChild(AddChildInfo info) {
        String childType = getIntent().hasExtra("child_type") ? getIntent().getStringExtra("child_type") : "";

        if (childType.equalsIgnoreCase("same_device_child")) {
            // A same-device child sets the role to both parent and child before the add call. Only
            // this branch passes a callback, and that callback sets the counter to 122 and opens
            // the permission screen.
            SessionManager.getInstance().setLoggedInAs("loggedInAsBoth");
            com.norriro.core.ChildMonitorUtils.addChild(
                    this,
                    info,
                    com.norriro.utility.prefs.PrefsHelper.getString("parent_pin"),
                    new com.norriro.core.ChildMonitorUtils.ResultCallback() {
                        @Override
                        public void onResult(Object response) {
                            ScheduleCounter.getInstance().setValue(122);
                            Intent sameDeviceAppMonitoringIntent = new Intent(AddChildActivity.this, PermissionAccessActivity.class);
                            startActivity(sameDeviceAppMonitoringIntent);
                        }
                    }
            );
        } else {
            // When the counter is 115, the current logged-in role is kept instead of being
            // switched to parent-only.
            if (ScheduleCounter.getInstance().getValue() != 115) {
                SessionManager.getInstance().setLoggedInAs("loggedInAsParent");
            }

            // Overwrites whatever child_type the caller put in info.
            info.setChild_type("different_device");

            com.norriro.core.ChildMonitorUtils.addChild(
                    this,
                    info,
                    com.norriro.utility.prefs.PrefsHelper.getString("parent_pin"),
                    null  // No callback needed
            );
        }
    }




    /**
     * Stores the stage-one values in fields before showing stage two, because onBackPressed needs
     * them to rebuild the stage-one fragment.
     */
    public void showChildDetailsFragment(String childName, String schoolOrGrade, String avatarURL, ChildAddedInfoResult childInfo) {
        this.childName=childName;
        this.schoolOrGrade=schoolOrGrade;
        this.avatarUrl=avatarURL;
        addFragment(ChildProfileStageTwoFragment.newInstance(childName, schoolOrGrade, avatarURL, childInfo), ChildProfileStageTwoFragment.TAG);
    }

    LinearLayout stageOneLayout;
    LinearLayout stageTwoLayout;


    /**
     * Tracks which header strip is highlighted and decides what back does. Only setStageOneActive
     * and onBackPressed change it.
     */
    Boolean isStageOneActive = true;

    /**
     * Any step other than 1 counts as stage two. For example, 2 clears the flag and the header
     * colours swap.
     */
    public void setStageOneActive(int step) {
        if (step == 1) {
            isStageOneActive = true;
        } else {
            isStageOneActive = false;
        }

        updateStageBackgrounds();
    }

    /**
     * Unlike addFragment, this replaces the container's content and records the change on the back
     * stack.
     */
    public void replaceFragmentWithBackStack(Fragment fragment, String TAG) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.replace(R.id.fragment_container, fragment, TAG);
        transaction.addToBackStack(null); // Add transaction to back stack
        transaction.commit();
    }




    /**
     * Rebuilds each strip's layout params from its current measured width and height with zero
     * margins, then swaps the blue and white backgrounds. Before the first layout pass those sizes
     * are 0, which is why onCreate delays the first call.
     */
    public void updateStageBackgrounds() {
        if (isStageOneActive) {
            LinearLayout.LayoutParams stageTwoParam = new LinearLayout.LayoutParams(stageTwoLayout.getWidth(), stageTwoLayout.getHeight());
            stageTwoParam.setMargins(0, 0, 0, 0);
            stageTwoLayout.setLayoutParams(stageTwoParam);
            stageTwoLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.loading_right_background_white));

            LinearLayout.LayoutParams stageOneParam = new LinearLayout.LayoutParams(stageOneLayout.getWidth(), stageOneLayout.getHeight());
            stageOneParam.setMargins(0, 0, 0, 0);
            stageOneLayout.setLayoutParams(stageOneParam);
            stageOneLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.loading_left_background_blue));
        } else {
            LinearLayout.LayoutParams stageTwoParam = new LinearLayout.LayoutParams(stageTwoLayout.getWidth(), stageTwoLayout.getHeight());
            stageTwoParam.setMargins(0, 0, 0, 0);
            stageTwoLayout.setLayoutParams(stageTwoParam);
            stageTwoLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.loading_right_background_blue));

            LinearLayout.LayoutParams stageOneParam = new LinearLayout.LayoutParams(stageOneLayout.getWidth(), stageOneLayout.getHeight());
            stageOneParam.setMargins(0, 0, 0, 0);
            stageOneLayout.setLayoutParams(stageOneParam);
            stageOneLayout.setBackground(ContextCompat.getDrawable(this, R.drawable.loading_left_background_white));
        }
    }

    @Override protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 returning RESULT_OK closes this screen. Other results keep it open.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // In stage two, back returns to stage one instead of leaving the screen. In stage one,
        // back finishes the activity.
        if (!isStageOneActive) {
            isStageOneActive = true;
            setStageOneActive(1);
            // Outside the 109 counter state, a fresh result object is built from the cached
            // fields. With 109, the loaded child is updated in place so its other fields survive,
            // and if it is null, null is passed on.
            if(ScheduleCounter.getInstance().getValue()!=109) {
                childInfo = new ChildAddedInfoResult();
                childInfo.setChild_name(childName);
                childInfo.setSchoolOrGrade(schoolOrGrade);
                childInfo.setAvatarURL(avatarUrl);
            } else {
                if (childInfo != null) {
                    childInfo.setChild_name(childName);
                    childInfo.setSchoolOrGrade(schoolOrGrade);
                    childInfo.setAvatarURL(avatarUrl);
                }
            }
            // A back-stack replace is used, so the stage-two fragment is removed from the
            // container.
            replaceFragmentWithBackStack(ChildProfileFragment.newInstance(childInfo), ChildProfileFragment.TAG);
        } else {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_child);

        stageOneLayout = findViewById(R.id.loadingStageOne);
        stageTwoLayout = findViewById(R.id.loadingStageTwo);
        titleView = findViewById(R.id.tvTitle);

        // Waits 100 ms so the strips have been laid out and updateStageBackgrounds reads real
        // sizes.
        Runnable runnable = this::updateStageBackgrounds;
        new Handler().postDelayed(runnable, 100);

        // The on-screen back button goes through the same stage-aware logic as the system back
        // key.
        findViewById(R.id.btnBack).setOnClickListener(view -> {
            onBackPressed();
        });

        // When the counter is 109, the child to edit comes from the childData parcelable, and the
        // title then shows that child's name.
        if (ScheduleCounter.getInstance().getValue() == 109) {
            if (getIntent().getExtras() != null && getIntent().getExtras().containsKey("childData")) {
                childInfo = getIntent().getExtras().getParcelable("childData");
                if (childInfo != null) {
                    titleView.setText(getString(R.string.edit_child_profile, childInfo.getChild_name()));
                }
            } else {
                AppUtils.showToast(this, getString(R.string.something_went_wrong));
                finish();
            }
        }

        // Runs whatever happened above, so childInfo is null unless an existing child was loaded.
        addFragment(ChildProfileFragment.newInstance(childInfo), ChildProfileFragment.TAG);

    }
    @Override
    protected void onResume() {
        super.onResume();
    }
}
