/*
 * Runs a six-page vertical onboarding pager that leads into sign-in. The pages come from
 * createOnboardingContent and are shown through OnboardingAdapter. Each page change calls
 * updateButtons and updateIndicators, which switch between a Down button and a Submit button and
 * highlight one of six dots. Down moves one page forward; Submit, shown only on the last page,
 * stores SHOWN_TUTORIAL_SCREEN as true and opens SignInActivity in a fresh task. The button
 * listeners are set in onResume, so they are attached again each time the screen returns.
 */
package com.norriro.parent.ui.activity.Tutorials;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.viewpager2.widget.ViewPager2;

import com.norriro.R;
import com.norriro.adapters.OnboardingAdapter;
import com.norriro.parent.models.OnboardingContent;
import com.norriro.parent.ui.activity.SignInActivity;
import com.norriro.utility.prefs.PrefsHelper;

import java.util.ArrayList;

public class TutorialActivity extends AppCompatActivity {

    /**
     * Kept as a field so updateButtons can work out the last index from the list's size.
     */
    ArrayList<OnboardingContent> onboardingList;
    /**
     * Set once in setupViewPager and read by the Down button to find the next page.
     */
    ViewPager2 viewPager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tutorial);
        // The pager, its adapter and the page callback are all wired here before the first draw.
        setupViewPager();

    }

    /**
     * Only onPageSelected does any work; the other two overrides just call the superclass.
     */
    private void setupPageListener(){
        viewPager.registerOnPageChangeCallback(new ViewPager2.OnPageChangeCallback() {
            @Override
            public void onPageScrollStateChanged(int state) {
                super.onPageScrollStateChanged(state);

            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                super.onPageScrolled(position, positionOffset, positionOffsetPixels);

            }

            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Both updates use the same position, so the visible button and the highlighted
                // dot always match the page in view.
                updateButtons(position);
                updateIndicators(position);

            }
        });
    }

    /**
     * The list has to be filled here before any page callback fires, because updateButtons
     * compares positions against its size.
     */
    private void setupViewPager(){
        viewPager = findViewById(R.id.viewPager);
        // With vertical orientation, pages are swiped up and down, which matches the Down button
        // moving forward one page.
        viewPager.setOrientation(ViewPager2.ORIENTATION_VERTICAL);
        // createOnboardingContent already returns a new list, and wrapping it gives this field its
        // own copy.
        onboardingList = new ArrayList<>(createOnboardingContent());
        viewPager.setAdapter(new OnboardingAdapter(onboardingList, this));
        setupPageListener();
    }

    /**
     * Each branch sets all six dot images, so the previously selected dot is reset without having
     * to track which one it was.
     */
    private void updateIndicators(int position){
        // Only positions 0 to 5 have a branch, and any later position would leave the dots
        // unchanged. For example, position 2 selects ivImageViewThree and sets the other five to
        // unselected.
        if(position == 0){
            ((ImageView)findViewById(R.id.ivImageViewOne)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_selected_circle));
            ((ImageView)findViewById(R.id.ivImageViewTwo)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewThree)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewFour)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewFive)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewSix)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
        }else if(position == 1){
            ((ImageView)findViewById(R.id.ivImageViewOne)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewTwo)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_selected_circle));
            ((ImageView)findViewById(R.id.ivImageViewThree)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewFour)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewFive)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewSix)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
        }else if(position == 2){
            ((ImageView)findViewById(R.id.ivImageViewOne)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewTwo)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewThree)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_selected_circle));
            ((ImageView)findViewById(R.id.ivImageViewFour)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewFive)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewSix)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
        }else if(position == 3){
            ((ImageView)findViewById(R.id.ivImageViewOne)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewTwo)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewThree)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewFour)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_selected_circle));
            ((ImageView)findViewById(R.id.ivImageViewFive)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewSix)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
        }else if(position == 4){
            ((ImageView)findViewById(R.id.ivImageViewOne)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewTwo)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewThree)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewFour)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewFive)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_selected_circle));
            ((ImageView)findViewById(R.id.ivImageViewSix)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
        }else if(position == 5){
            ((ImageView)findViewById(R.id.ivImageViewOne)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewTwo)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewThree)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewFour)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewFive)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_unselected_circle));
            ((ImageView)findViewById(R.id.ivImageViewSix)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.tutorial_selected_circle));
        }
    }

    /**
     * With six pages the last index is 5, so position 5 shows Submit and hides Down, and positions
     * 0 to 4 do the reverse. GONE, rather than INVISIBLE, means the hidden button takes up no
     * layout space.
     */
    private void updateButtons(int position){
        if(position == onboardingList.size() -1 ){
            findViewById(R.id.btnSubmit).setVisibility(View.VISIBLE);
            findViewById(R.id.btnDown).setVisibility(View.GONE);
        }else{
            findViewById(R.id.btnSubmit).setVisibility(View.GONE);
            findViewById(R.id.btnDown).setVisibility(View.VISIBLE);
        }

    }

    /**
     * Builds the pages in display order, and each list index is the pager position that the
     * indicator and button logic use.
     */
    public ArrayList<OnboardingContent> createOnboardingContent() {
        ArrayList<OnboardingContent> onboarding = new ArrayList<>();

        // Each step holds a title, a drawable resource id and a description text.
        OnboardingContent step0 = new OnboardingContent();
        step0.setTitle("Get Started");
        step0.setImageResId(R.drawable.welcome_kid_girl);
        step0.setDescription("Learn how to monitor your kids' activity and let them learn while they play.");

        OnboardingContent step1 = new OnboardingContent();
        step1.setTitle("Start with the parent’s device");
        step1.setImageResId(R.drawable.onboarding_one);
        step1.setDescription("Sign up to create a KidSpan account on your own device first.");

        OnboardingContent step2 = new OnboardingContent();
        step2.setTitle("Select from 3 plans");
        step2.setImageResId(R.drawable.onboarding_two);
        step2.setDescription("Complete the signup process by subscribing to the plan that suits you best.");

        OnboardingContent step3 = new OnboardingContent();
        step3.setTitle("Set up your kid’s profile");
        step3.setImageResId(R.drawable.onboarding_third);
        step3.setDescription("Complete the signup process by subscribing to the plan that suits you best.\nPaid Premium Plans provide flexible and unlimited screen time management");

        OnboardingContent step4 = new OnboardingContent();
        step4.setTitle("Pairing devices");
        step4.setImageResId(R.drawable.onboarding_four);
        step4.setDescription("Install KidSpan on your kid’s device and enter the pairing key displayed on your device\nParent and child device will now be paired securely. \n");

        OnboardingContent step5 = new OnboardingContent();
        step5.setTitle("You’re all set!");
        step5.setImageResId(R.drawable.onboarding_five);
        step5.setDescription("Follow the prompts on your kid's device to complete setup.\nCongrats! You’re now ready to manage your kid’s learning and screen time.\n");

        // The order of adding sets the page order: step0 is position 0 and step5 is the last,
        // position 5.
        onboarding.add(step0);
        onboarding.add(step1);
        onboarding.add(step2);
        onboarding.add(step3);
        onboarding.add(step4);
        onboarding.add(step5);

        return onboarding;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Because these are set in onResume, each return to the screen replaces the listeners
        // instead of adding more.
        findViewById(R.id.btnDown).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Moves forward one page; the button is hidden on the last page, so it is not
                // normally pressed there.
                viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
            }
        });

        findViewById(R.id.btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The flag is saved before leaving, so it is stored even though the activity
                // closes right afterwards.
                PrefsHelper.saveBoolean("SHOWN_TUTORIAL_SCREEN", true);
                Intent intent = new Intent(TutorialActivity.this, SignInActivity.class);
                // NEW_TASK together with CLEAR_TASK starts sign-in as the root of a new task, so
                // Back from sign-in cannot return to this screen.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                // finishAffinity also finishes the activities below this one in the task that
                // share its affinity.
                finishAffinity();
            }
        });
    }
}
