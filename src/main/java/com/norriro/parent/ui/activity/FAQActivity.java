/*
 * Builds a help screen from one layout. onCreate fills the fixed question texts, fills the FAQ
 * RecyclerView from the in-memory faqs list, and binds the tutorial links, each of which starts
 * PermissionTutorialActivity with a permission key. onResume binds the expand/collapse toggles of
 * the two troubleshooting headers and, when the starting intent carries MOVE_TO_PERMISSION,
 * schedules a scroll to the matching permission block. The view fields are shared state: onCreate
 * looks them up and the onResume listeners read them, which works because onCreate always runs
 * before onResume. Two scroll containers are used: a ScrollView for the first section and a
 * NestedScrollView for the rest.
 */
package com.norriro.parent.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.norriro.R;
import com.norriro.adapters.FaqAdapter;
import com.norriro.child.PermissionTutorial.PermissionTutorialActivity;
import com.norriro.child.ui.activity.PermissionFlow;
import com.norriro.rest.service.responce.FAQ;

import java.util.ArrayList;

/**
 * FAQ screen: a fixed list of general questions, plus two expandable troubleshooting sections that
 * link to per-permission tutorials.
 */
public class FAQActivity extends AppCompatActivity {

    /**
     * Header rows of the two troubleshooting sections; tapping one toggles the answer block below
     * it.
     */
    RelativeLayout troubleQuestionLayout, troubleTwoQuestionLayout;
    /**
     * adminStep3View and accessibilityView are kept as fields though only onCreate touches them;
     * the other text views in onCreate are locals.
     */
    TextView questionView, answerView, deviceQuestionView, accessibilityView, adminStep3View;
    /**
     * answerLayout belongs to the first troubleshooting header and deviceAnswerLayout to the
     * second; their visibility is the only expand/collapse state.
     */
    LinearLayout answerLayout, deviceAnswerLayout;
    /**
     * Chevrons for the two headers, swapped between chevron_down and chevron_up as the sections
     * collapse and expand.
     */
    ImageView showMoreIcon, showMoreSecondIcon;
    /**
     * Scrolled only by the first header's handler; every other scroll here goes through the
     * NestedScrollView, which is looked up again on each call.
     */
    ScrollView scrollView;
    /**
     * Built in setupFaqList and kept only as a field; nothing else reads it.
     */
    FaqAdapter faqAdapter;
    /**
     * Holds the fixed FAQ entries; set up once in onCreate through setupFaqList.
     */
    RecyclerView faqRecyclerView;
    /**
     * FaqAdapter is given this same list instance, so it must be filled before the adapter is
     * built.
     */
    ArrayList<FAQ> faqs = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Every findViewById below searches this layout; an id missing from it gives null, and the
        // first call on that view then throws.
        setContentView( R.layout.activity_faq_2);

        // rvFaqs holds the general questions; the troubleshooting sections are separate views in
        // the same layout.
        faqRecyclerView = findViewById(R.id.rvFaqs);
        TextView backButton = findViewById(R.id.btnBack);

        deviceAnswerLayout = findViewById(R.id.llDeviceAnswer);
        answerLayout = findViewById(R.id.llAnswer);
        // scrollView and nestedScrollView are distinct containers in this layout, found by
        // different ids.
        scrollView = findViewById(R.id.scrollView);

        adminStep3View = findViewById(R.id.tvAdminPermissionStep3);
        showMoreIcon = findViewById(R.id.ivShowMore);
        showMoreSecondIcon = findViewById(R.id.ivShowMoreSecond);

        troubleQuestionLayout = findViewById(R.id.tvTroubleQuestionLayout);
        troubleTwoQuestionLayout = findViewById(R.id.tvTroubleTwoQuestionLayout);

        // Finishing removes this screen, so the one beneath it in the task shows again.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FAQActivity.this.finish();
            }
        });

        questionView = findViewById(R.id.tvQuestion);
        answerView = findViewById(R.id.tvAnswer);
        // These question and answer strings are set in code rather than taken from string
        // resources, so they overwrite any text the layout gives.
        questionView.setText("Why do you need to update the permissions on your child’s device?");
        answerView.setText("BrightPause is a screen time management app which means it needs to provide you with the ability to set a time interval after which the phone will automatically lock out your child. " +
                "BrightPause should also be prevented from being uninstalled from your child’s device unless as the parent/guardian you uninstall it yourself.\n\n\n" +
                "This is why it’s important to understand how to set up or update the app’s permissions on the device.");

        deviceQuestionView = findViewById(R.id.tvDeviceQuestion);
        // Looked up as locals because only their text or click listeners need them, and nothing
        // after onCreate reads them.
        ImageView adminPermissionIcon = findViewById(R.id.ivAdminPermission);
        accessibilityView = findViewById(R.id.tvAccessbilityPermission);
        TextView accessbilityStep3View = findViewById(R.id.tvAccessbilityPermissionStep3);
        TextView overlayPermissionView = findViewById(R.id.tvOverlayPermission);
        TextView overlayPermissionStep3View = findViewById(R.id.tvOverlayPermissionStep3);
        TextView appUsagePermissionView = findViewById(R.id.tvAppUsagePermission);
        TextView appUsagePermissionStep3View = findViewById(R.id.tvAppUsagePermissionStep3);

        // The label replaces whatever text the layout gives the back button.
        backButton.setText("< FAQs");

        // Needs faqRecyclerView, which is found above.
        setupFaqList();

        deviceQuestionView.setText("I have installed the app on both my device and the device used by my child, but it fails to launch or monitor my child’s device.");
        // The icon and the step-3 text open the same admin tutorial. Each key string here is sent
        // as the "permissionName" extra.
        adminPermissionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPermissionTutorial("ADMIN_PERMISSION");
            }
        });

        adminStep3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPermissionTutorial("ADMIN_PERMISSION");
            }
        });

        // The accessibility title marks the permission as optional in its text only; its tutorial
        // link works the same as the others.
        accessibilityView.setText("Accessibility permission (This is optional)");
        // For accessibility, overlay and app usage, only the step-3 text opens a tutorial; the
        // title views just get their text.
        accessbilityStep3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPermissionTutorial("ACCESSIBILITY_PERMISSION");
            }
        });

        overlayPermissionView.setText("Overlay permission (also called Appear on Top or Draw over other Apps or Display over other apps)");
        overlayPermissionStep3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPermissionTutorial("OVERLAY_PERMISSION");
            }
        });

        appUsagePermissionView.setText("App usage permission (also called Usage Data Permission or Data Usage Control)");
        appUsagePermissionStep3View.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openPermissionTutorial("APP_USAGE_PERMISSION");
            }
        });
    }

    @Override
    protected void onResume() {
        // Listeners are set here rather than in onCreate, so each resume sets them again;
        // setOnClickListener replaces the previous listener, so they do not pile up.
        super.onResume();
        // Each header toggles its answer between GONE and VISIBLE and swaps the chevron to match.
        // Only expanding scrolls.
        troubleTwoQuestionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any state other than VISIBLE, including INVISIBLE, counts as collapsed, and the
                // tap expands the section.
                if (deviceAnswerLayout.getVisibility() == View.VISIBLE){
                        deviceAnswerLayout.setVisibility(View.GONE);
                        showMoreSecondIcon.setImageDrawable(ContextCompat.getDrawable(FAQActivity.this, R.drawable.chevron_down));
                } else {
                        deviceAnswerLayout.setVisibility(View.VISIBLE);
                        showMoreSecondIcon.setImageDrawable(ContextCompat.getDrawable(FAQActivity.this, R.drawable.chevron_up));
                        // Scrolls 100 ms later, so the position is read after the section has
                        // expanded.
                        scrollToTopView(troubleTwoQuestionLayout);
                    }
                }
        });

        troubleQuestionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // As with the second header, only VISIBLE counts as expanded.
                if (answerLayout.getVisibility() == View.VISIBLE) {
                    answerLayout.setVisibility(View.GONE);
                    showMoreIcon.setImageDrawable(ContextCompat.getDrawable(FAQActivity.this, R.drawable.chevron_down));
                } else {
                        // Here the chevron is swapped before the visibility change, the reverse of
                        // the second header; the order has no visible effect.
                        showMoreIcon.setImageDrawable(ContextCompat.getDrawable(FAQActivity.this, R.drawable.chevron_up));
                        // LinearLayout.VISIBLE is the same constant as View.VISIBLE, inherited
                        // from View.
                        answerLayout.setVisibility(LinearLayout.VISIBLE);
                        // post defers the scroll until the expansion has been queued. It moves by
                        // a fixed 500 px whatever the answer's height.
                        scrollView.post(new Runnable() {
                            public void run() {
                                scrollView.scrollBy(500, 500);
                            }
                        });
                    }
                }
        });

        // Setting a listener makes the icon clickable, so taps on it are consumed and do nothing.
        showMoreSecondIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });


        // Runs on every resume, so coming back here scrolls again. The match ignores case, and an
        // unmatched value scrolls nothing.
        if(getIntent().hasExtra("MOVE_TO_PERMISSION")){
            // The value is compared with four PermissionFlow titles in turn and the first match
            // wins, e.g. a value equal to usagePermissionTitle scrolls to llAppUsagePermission.
            String permission = getIntent().getStringExtra("MOVE_TO_PERMISSION");
            if(permission.equalsIgnoreCase(PermissionFlow.uninstallProtectionTitle)) {
                scrollToPermissionView(findViewById(R.id.llDeviceAdmin));
            } else if(permission.equalsIgnoreCase(PermissionFlow.accessibilityPermissionTitle)) {
                scrollToPermissionView(findViewById(R.id.llAccessbilityPermission));
            } else if(permission.equalsIgnoreCase(PermissionFlow.usagePermissionTitle)) {
                scrollToPermissionView(findViewById(R.id.llAppUsagePermission));
            } else if(permission.equalsIgnoreCase(PermissionFlow.questionnairePermissionTitle)) {
                // The questionnaire title leads to the overlay section.
                scrollToPermissionView(findViewById(R.id.llOverlayPermission));
            }
        }
    }

    /**
     * Targets the view's on-screen y plus 1000 px, e.g. y 300 gives scrollY 1300.
     */
    private void scrollToTopView(final View view){
        NestedScrollView sv = findViewById(R.id.nestedScrollView);
        // Called from a click handler on the main thread, so the no-argument Handler posts the
        // ScrollToViewBottom runnable to the main looper.
        new Handler().postDelayed(new ScrollToViewBottom(this, view, sv), 100);
    }

    /**
     * Targets the view's on-screen y minus 20, leaving a 20 px margin above it, e.g. y 800 gives
     * scrollY 780.
     */
    private void scrollToPermissionView(final View view){
        NestedScrollView sv = findViewById(R.id.nestedScrollView);
        // Deferred like scrollToTopView, so a scroll requested in onResume is not measured during
        // onResume itself, before the screen has been laid out.
        new Handler().postDelayed(new ScrollToViewTop(this, view, sv), 100);
    }

    /**
     * loadFaqs must run before the adapter is created, since the adapter keeps the same list.
     */
    private void setupFaqList() {
        loadFaqs();

        // The default orientation of LinearLayoutManager is vertical, so the entries are laid out
        // one per row.
        LinearLayoutManager layoutManager = new LinearLayoutManager(FAQActivity.this);
        faqRecyclerView.setLayoutManager(layoutManager);
        // Tells RecyclerView that its own size does not depend on the adapter contents, which
        // holds here because the list does not change after loading.
        faqRecyclerView.setHasFixedSize(true);

        faqAdapter = new FaqAdapter(FAQActivity.this,faqs);
        faqRecyclerView.setAdapter(faqAdapter);
    }

    /**
     * Adds ten entries in a fixed order. Each gets a question through setFaq and an answer as text
     * (setFaqAnswer), as a list of items (setFaqAnswerItem), or as both.
     */
    private void loadFaqs() {
        // Clearing first keeps a repeat call from adding duplicates.
        faqs.clear();
        // f is reassigned to a new FAQ for each entry, so earlier entries in the list are not
        // overwritten.
        FAQ f = new FAQ();
        f.setFaq("Is the BrightPause for Android app free?");
        f.setFaqAnswer("The BrightPause app has a limited free version called Uno that’s supported by advertising. This version is available for one child." +
                "\n\nThere are 2 paid versions – Duo and Super - that have no ads and can manage up to 2 and 5 children respectively.");
        faqs.add(f);

        f = new FAQ();
        f.setFaq("How do I download the BrightPause for Android app?");
        f.setFaqAnswer("Go to the Google Play to download the latest BrightPause for Android app.");
        faqs.add(f);

        f = new FAQ();
        f.setFaq("What Android OS versions are supported?");
        // Some entries carry a list of items. The last entry has both text and items.
        ArrayList<String> faqAnswerItem = new ArrayList<>();
        // Each string becomes one item of the answer list; this entry calls no setFaqAnswer.
        faqAnswerItem.add("6.0: Marshmallow");
        faqAnswerItem.add("7.0: Nougat");
        faqAnswerItem.add("8.0: Oreo");
        faqAnswerItem.add("9.0: Pie");
        faqAnswerItem.add("10.0: Q");

        f.setFaqAnswerItem(faqAnswerItem);
        faqs.add(f);

        f = new FAQ();
        f.setFaq("What can I do with the BrightPause app?");
        // Long answers are built by concatenating literals; each \n\n gives a blank line between
        // paragraphs.
        f.setFaqAnswer("The app allows you to set the amount of screen time you want your child to spend on a smart phone or tablet. " +
                "You can select the grade level of your child and the number of educational quizzes and puzzles that will display during their screen time. You can give them extra "
                + "or bonus time too. \n\nYou can monitor your child’s activity on your phone via an activity dashboard and log.");

        faqs.add(f);

        f = new FAQ();
        f.setFaq("What type of educational content is provided in the app?");
        f.setFaqAnswer("The questions are primarily STEM related - science, technology, engineering and mathematics - with geography and English language skills as well." +
                " The educational content varies by grade from simple fun interactive games to more advanced topics for older children.");
        faqs.add(f);

        f = new FAQ();
        f.setFaq("Can I add my own educational content in the app?");
        f.setFaqAnswer("As of now, you will not be able to add your own educational content.");
        faqs.add(f);

        f = new FAQ();
        f.setFaq("What is an Account PIN?");
        f.setFaqAnswer("When signing up for BrightPause, you are asked to set up a personal PIN. " +
                "You will be asked to enter this PIN when switching devices or accessing your child’s device to unlock it.");
        faqs.add(f);

        f = new FAQ();
        f.setFaq("What do I do with an OTP?");
        f.setFaqAnswer("OTP is a unique time-sensitive PIN number delivered dynamically by the BrightPause app. It’s used for pairing devices " +
                "or when you need to reset your password.");
        faqs.add(f);


        f = new FAQ();
        f.setFaq("How do you secure my information and keep it private?");
        f.setFaqAnswer("We store your device ID, email address and Mobile Phone as encrypted data." +
                "If you lose your smart phone/tablet, or we detect unauthorized access, we will reset/delete your information. \n\n" +
                "Your information is also deleted when you uninstall the app. \n\n" +
                "We also do not share or sell your information to third parties.");
        faqs.add(f);

        f = new FAQ();
        f.setFaq("What should I do if I encounter issues related to the mobile app?");
        // This answer ends with a colon, and the item list below continues it.
        f.setFaqAnswer("First, check to see if you are running our current version and, if not, perform an upgrade. Getting the latest version often solves common issues. " +
                "If upgrading doesn’t resolve things, and if you don’t see an answer for your issue in the list above, please email support@brightpause.example with a description " +
                "of the behaviour.\n\nPlease include the following information in your email:");
        // A separate list from the OS-version one, so the two entries do not share items.
        ArrayList<String> qnAnswerItem = new ArrayList<>();
        qnAnswerItem.add("Name of device");
        qnAnswerItem.add("OS version");
        qnAnswerItem.add("Steps to reproduce the problem");

        f.setFaqAnswerItem(qnAnswerItem);
        faqs.add(f);
    }

    /**
     * Opens the permission tutorial activity for the given permission.
     * @param selectedPermission permission whose tutorial is shown
     */
    private void openPermissionTutorial(String selectedPermission) {
        // An explicit intent pushes the tutorial on top of this screen in the same task.
        Intent i = new Intent(FAQActivity.this, PermissionTutorialActivity.class);
        i.putExtra("permissionName", selectedPermission);
        startActivity(i);
    }
}
