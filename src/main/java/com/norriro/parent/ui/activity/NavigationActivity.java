/*
 * Base activity for parent screens that inflates a shared layout with an END-side navigation
 * drawer and a bottom menu, then wires the drawer's help, payment, referral and sign-out entries.
 * Every view field stays null until onCreate looks it up from R.layout.activity_navigation and
 * attaches its click listener. Most drawer entries close the drawer and then start a dedicated
 * activity. The help row instead expands or collapses a sub-list in place. Back presses and the
 * cross icon both dismiss an open drawer before anything else happens.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.dialogs.ChildWarningDialog;
import com.norriro.helpers.AppUtils;
import com.norriro.parent.ui.activity.Payment.PaymentMenuActivity;
import com.norriro.parent.ui.activity.Referral.ParentReferralPageActivity;
import com.norriro.parent.ui.activity.Setting.ContactUSActivity;
import com.norriro.parent.ui.activity.Setting.OpenSourcesAppActivity;
import com.norriro.parent.ui.activity.Setting.TermAndConditionActivity;
import com.norriro.session.SessionManager;

/**
 * Abstract, so it is only shown through a subclass; it implements the NavigationView listener so
 * that taps on drawer menu items arrive in onNavigationItemSelected.
 */
public abstract class NavigationActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener {

    /**
     * Protected so that subclasses work with the same drawer, menu view and toggle instances that
     * onCreate creates and connects.
     */
    protected DrawerLayout drawerLayout;
    protected NavigationView navigationView;
    protected ActionBarDrawerToggle drawerToggle;
    /**
     * Package-private view references, each filled by onCreate from the shared layout, so only
     * classes in this package can reach them directly.
     */
    RelativeLayout referralButton;
    RelativeLayout signOutButton;
    RelativeLayout parentInfoButton;
    RelativeLayout helpAndSupportButton;
    RelativeLayout navigationSettingButton;
    ImageView navigationMenuButton;
    ImageView showMoreIcon;
    ImageView crossIcon;
    LinearLayout helpMoreOptionsLayout;
    TextView contactUsText, termsText, appInfoText, faqText, openSourcesText;
    LinearLayout bottomMenuSettingLayout;
    LinearLayout bottomMenuHomeLayout;
    LinearLayout bottomMenuDeviceLayout;
    RelativeLayout paymentButton;
    ImageView bottomMenuDeviceIcon;
    ImageView bottomMenuSettingsIcon, bottomMenuKidsIcon;
    TextView bottomMenuDeviceText, bottomMenuHomeText, bottomMenuSettingsText;


    /**
     * Closes the END-side drawer for any selected item and returns true, which tells
     * NavigationView to show the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {

        item.getItemId();


        drawerLayout.closeDrawer(GravityCompat.END);
        return true;
    }

    @Override
    public void onBackPressed() {
        // Back first dismisses an open drawer; the default back handling runs only when the drawer
        // is already closed.
        if (drawerLayout.isDrawerOpen(GravityCompat.END)) {
            drawerLayout.closeDrawer(GravityCompat.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationMenuButton = findViewById(R.id.btNavigationMenu);
        // The toggle gets a null toolbar, so it only follows drawer state through the listener;
        // syncState aligns it with whether the drawer is open right now.
        drawerToggle = new ActionBarDrawerToggle(this, drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        drawerLayout.addDrawerListener(drawerToggle);
        drawerToggle.syncState();


        // Some views are searched inside navigationView and others with the activity-wide
        // findViewById; both reach views of the same content view set above.
        navigationView = findViewById(R.id.nav_view);
        signOutButton = navigationView.findViewById(R.id.drawer_btnSignout);
        referralButton = findViewById(R.id.drawer_referral_btn);


        parentInfoButton = navigationView.findViewById(R.id.drawer_parentInfo_btn);


        showMoreIcon = navigationView.findViewById(R.id.ivShowMore);
        helpMoreOptionsLayout = navigationView.findViewById(R.id.layoutHelpMoreoptions);
        contactUsText = navigationView.findViewById(R.id.tvContactUS);
        bottomMenuSettingLayout = findViewById(R.id.layoutBottomMenuSetting);
        bottomMenuHomeLayout = findViewById(R.id.layoutbottomMenuHome);
        bottomMenuDeviceLayout = findViewById(R.id.layoutbottomMenuDevice);

        helpAndSupportButton = findViewById(R.id.layoutHelpAndsupport);
        navigationSettingButton = findViewById(R.id.layoutNavigationMenuSetting);
        termsText = findViewById(R.id.tvTandC);
        appInfoText = findViewById(R.id.tvAppInfo);
        faqText = findViewById(R.id.tvFaq);
        openSourcesText = findViewById(R.id.tvOpenSources);
        paymentButton = findViewById(R.id.layoutPayment);


        bottomMenuDeviceIcon = findViewById(R.id.ivBottomMenuDevice);
        bottomMenuKidsIcon = findViewById(R.id.ivBottomMenuMyKids);
        bottomMenuSettingsIcon = findViewById(R.id.ivBottomMenuMySettings);
        bottomMenuDeviceText = findViewById(R.id.tvBottomMenuDevice);
        bottomMenuHomeText = findViewById(R.id.tvBottomMenuHome);
        bottomMenuSettingsText = findViewById(R.id.tvBottomMenuSettings);
        crossIcon = findViewById(R.id.ivCross);


        // Registers this activity so that menu item taps in the drawer reach
        // onNavigationItemSelected.
        navigationView.setNavigationItemSelectedListener(this);

        signOutButton.setOnClickListener(view -> {

            // If the session is logged in as "loggedInAsBoth" and a child is being monitored,
            // sign-out shows a ChildWarningDialog for that child with code 501 instead; otherwise
            // it hands off to AppUtils.resetAppToTutorial with the label "SPLASH SCREEN".
            if (SessionManager.getInstance().getLoggedInAs().equalsIgnoreCase("loggedInAsBoth") && ChildMonitorUtils.getMonitoringChild() != null) {
                ChildWarningDialog dialog = new ChildWarningDialog(NavigationActivity.this);
                dialog.show(ChildMonitorUtils.getMonitoringChild(), 501, new ChildWarningDialog.ChildWarningListener() {
                    @Override
                    public void onPrimaryAction() {

                    }

                    @Override
                    public void onSecondaryAction() {


                    }
                });
            } else
                AppUtils.resetAppToTutorial(NavigationActivity.this,"SPLASH SCREEN");

        });


        crossIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(GravityCompat.END);
            }
        });

        helpAndSupportButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Toggles the help sub-list between VISIBLE and GONE and swaps the chevron so it
                // points up while expanded and down while collapsed; any state other than VISIBLE,
                // INVISIBLE included, counts as collapsed and expands on tap.
                if (helpMoreOptionsLayout.getVisibility() == View.VISIBLE) {
                    helpMoreOptionsLayout.setVisibility(View.GONE);
                    showMoreIcon.setImageDrawable(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.chevron_down));
                } else {
                    helpMoreOptionsLayout.setVisibility(View.VISIBLE);
                    showMoreIcon.setImageDrawable(ContextCompat.getDrawable(NavigationActivity.this, R.drawable.chevron_up));
                }
            }
        });

        contactUsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each help link below closes the drawer first and then starts its target
                // activity, so the drawer is already shut when the user comes back to this screen.
                drawerLayout.closeDrawer(GravityCompat.END);


                Intent activityIntent = new Intent(NavigationActivity.this, ContactUSActivity.class);


                startActivity(activityIntent);

            }
        });
        termsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(GravityCompat.END);


                Intent activityIntent = new Intent(NavigationActivity.this, TermAndConditionActivity.class);


                startActivity(activityIntent);
            }
        });
        appInfoText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(GravityCompat.END);


                Intent activityIntent = new Intent(NavigationActivity.this, AppInfoActivity.class);


                startActivity(activityIntent);


            }
        });
        faqText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(GravityCompat.END);

                Intent activityIntent = new Intent(NavigationActivity.this, FAQActivity.class);


                startActivity(activityIntent);

            }
        });
        openSourcesText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerLayout.closeDrawer(GravityCompat.END);

                Intent activityIntent = new Intent(NavigationActivity.this, OpenSourcesAppActivity.class);


                startActivity(activityIntent);
            }
        });
        paymentButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Payment and referral use the same close-then-start order as the help links.
                drawerLayout.closeDrawer(GravityCompat.END);
                Intent activityIntent = new Intent(NavigationActivity.this, PaymentMenuActivity.class);


                startActivity(activityIntent);
            }
        });

        referralButton.setOnClickListener(v -> {
            drawerLayout.closeDrawer(GravityCompat.END);
            Intent activityIntent = new Intent(NavigationActivity.this, ParentReferralPageActivity.class);
            startActivity(activityIntent);
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Every options item is passed on to the superclass result.
        item.getItemId();


        return super.onOptionsItemSelected(item);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds no items, but returning true still lets the empty options menu be displayed.
        return true;
    }


}
