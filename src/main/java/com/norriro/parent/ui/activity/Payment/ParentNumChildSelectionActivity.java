/*
 * Lets a parent pick how many children a plan should cover and passes that choice to the
 * plan-details screen. The count lives in selectedChildCount, which starts at 1. Each tap on one
 * of three options sets it to 1, 2 or 5 and calls updateSelectionUi, which repaints all three
 * cards from that one value. onCreate must bind every view before the first repaint, and onResume
 * attaches the click handlers. Continue sends the current count as the NUM_CHILD_SELECTION extra
 * to PaymentPlanDetailsActivity.
 */
package com.norriro.parent.ui.activity.Payment;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.FirebaseMessaging;
import com.norriro.R;

public class ParentNumChildSelectionActivity extends AppCompatActivity {

    /**
     * Decides which card is highlighted. This class assigns it only 1, 2 or 5, and any value other
     * than 1 or 2 highlights the multi-child card.
     */
    int selectedChildCount = 1;
    /**
     * Each option has a body, a title, details and a check icon, and updateSelectionUi always
     * styles these four views together.
     */
    LinearLayout twoChildBody, oneChildBody, multiChildBody;
    TextView twoKidDetails, oneKidDetails, multiKidDetails;
    TextView twoChildText, oneChildText, multiKidText;
    ImageView oneKidSelectionIcon, twoKidSelectionIcon, multiKidSelectionIcon;

    /**
     * The chosen card gets a twilight_blue tint, a white title, sky_blue details and a visible
     * icon. The other two get very_light_blue, cerulean and twilight_blue, and their icons are set
     * to gone. Every branch writes all twelve views, so the result never depends on what was shown
     * before. For example, going from 2 to 5 hides the two-child icon and shows the multi-child
     * icon in a single call.
     */
    private void updateSelectionUi() {
        if (selectedChildCount == 1) {
            oneChildBody.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.twilight_blue)));
            oneChildText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            oneKidDetails.setTextColor(ContextCompat.getColor(this, R.color.sky_blue));
            oneKidSelectionIcon.setVisibility(View.VISIBLE);

            twoChildBody.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.very_light_blue)));
            twoChildText.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
            twoKidDetails.setTextColor(ContextCompat.getColor(this, R.color.twilight_blue));
            twoKidSelectionIcon.setVisibility(View.GONE);

            multiChildBody.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.very_light_blue)));
            multiKidText.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
            multiKidDetails.setTextColor(ContextCompat.getColor(this, R.color.twilight_blue));
            multiKidSelectionIcon.setVisibility(View.GONE);
        } else if (selectedChildCount == 2) {

            twoChildBody.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.twilight_blue)));
            twoChildText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            twoKidDetails.setTextColor(ContextCompat.getColor(this, R.color.sky_blue));
            twoKidSelectionIcon.setVisibility(View.VISIBLE);

            oneChildBody.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.very_light_blue)));
            oneChildText.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
            oneKidDetails.setTextColor(ContextCompat.getColor(this, R.color.twilight_blue));
            oneKidSelectionIcon.setVisibility(View.GONE);

            multiChildBody.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.very_light_blue)));
            multiKidText.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
            multiKidDetails.setTextColor(ContextCompat.getColor(this, R.color.twilight_blue));
            multiKidSelectionIcon.setVisibility(View.GONE);
        } else {

            multiChildBody.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.twilight_blue)));
            multiKidText.setTextColor(ContextCompat.getColor(this, android.R.color.white));
            multiKidDetails.setTextColor(ContextCompat.getColor(this, R.color.sky_blue));
            multiKidSelectionIcon.setVisibility(View.VISIBLE);

            oneChildBody.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.very_light_blue)));
            oneChildText.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
            oneKidDetails.setTextColor(ContextCompat.getColor(this, R.color.twilight_blue));
            oneKidSelectionIcon.setVisibility(View.GONE);

            twoChildBody.setBackgroundTintList(ColorStateList.valueOf(getColor(R.color.very_light_blue)));
            twoChildText.setTextColor(ContextCompat.getColor(this, R.color.cerulean));
            twoKidDetails.setTextColor(ContextCompat.getColor(this, R.color.twilight_blue));
            twoKidSelectionIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parent_num_selection);

        oneChildBody = findViewById(R.id.rbOneChildBody);
        twoChildBody = findViewById(R.id.rbTwoChildBody);
        multiChildBody = findViewById(R.id.rbMultiChildBody);

        oneChildText = findViewById(R.id.tvOneChildText);
        twoChildText = findViewById(R.id.tvTwoChildText);
        multiKidText = findViewById(R.id.tvMultiKidText);

        oneKidDetails = findViewById(R.id.tvOneKidDetails);
        twoKidDetails = findViewById(R.id.tvTwoKidDetails);
        multiKidDetails = findViewById(R.id.tvMultiKidDetails);

        oneKidSelectionIcon = findViewById(R.id.ivOneKidsSelection);
        twoKidSelectionIcon = findViewById(R.id.ivTwoKidsSelection);
        multiKidSelectionIcon = findViewById(R.id.ivMultiKidsSelection);

        // Must run after all the findViewById calls because it touches every bound view. With the
        // default count of 1, the screen opens with the one-child card highlighted.
        updateSelectionUi();

        // Subscribes this device to the plan_not_purchased Firebase Cloud Messaging topic each
        // time the activity is created.
        FirebaseMessaging.getInstance().subscribeToTopic("plan_not_purchased");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Clicks are taken on the rbTwoChild, rbOneChild and rbMultiChild views, not on the
        // rb...Body containers that get tinted. These listeners are set again on every resume,
        // replacing the earlier ones.
        findViewById(R.id.rbTwoChild).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChildCount = 2;
                updateSelectionUi();
            }
        });

        findViewById(R.id.rbOneChild).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectedChildCount = 1;
                updateSelectionUi();
            }
        });

        findViewById(R.id.rbMultiChild).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The multi-child option is stored as 5, so the next screen receives 5.
                selectedChildCount = 5;
                updateSelectionUi();
            }
        });

        findViewById(R.id.btnContinue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(ParentNumChildSelectionActivity.this, PaymentPlanDetailsActivity.class);
                // Sends the count current at tap time, which is 1 if the parent never tapped an
                // option.
                intent.putExtra("NUM_CHILD_SELECTION", selectedChildCount);
                startActivity(intent);
            }
        });
    }
}
