/*
 * Builds and runs a full-screen overlay dialog that keeps the device locked until the stored
 * parent PIN is typed on an on-screen number pad. A caller first calls show(context) to inflate
 * the layout, wire the pad and create the window, then showPinPrompt() to fill in the texts,
 * attach the panel-switching listeners and display it. The views live in fields so the listeners
 * can swap between the intro, PIN entry and forgotten-PIN panels. A correct PIN dismisses the
 * dialog, deactivates the child device and asks the server to mark the child unmonitored, which on
 * a 200 status code restarts the splash screen.
 */
package com.norriro.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.chaos.view.PinView;
import com.google.gson.JsonObject;
import com.norriro.AppController;
import com.norriro.R;
import com.norriro.helpers.AppUtils;
import com.norriro.parent.ui.activity.SplashActivity;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.BaseResponce;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;
import com.norriro.core.ChildMonitorUtils;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ParentPinDialog {
    TextView managedByText, parentDetailsText, forgetEmailText, goBackButton, unblockButton, clickHereButton, subHeaderText;
    ImageView monitoringOffIcon;

    PinView pinView;
    ConstraintLayout topViewLayout, pinLayout, forgetPinLayout;
    LinearLayout footerLayout, keyboardLayout;

    Context context;
    Dialog dialog;

    AlertDialog.Builder dialogBuilder;
    /**
     * Custom number pad keys: the ten digit keys feed onDigitClick, back deletes one character,
     * and done only hides the pad.
     */
    TextView oneButton, twoButton, threeButton, fourButton, fiveButton, sixButton, sevenButton, eightButton, nineButton, backButton, zeroButton, doneButton;


    /**
     * Appends the tapped key's own label to the PIN text, so the view must be a TextView whose
     * text is its digit. For example "12" plus key "3" gives "123", while an empty field takes the
     * label alone.
     */
    private void onDigitClick(View view) {
        String currentText = pinView.getText().toString();
        if (TextUtils.isEmpty(currentText)) {
            pinView.setText(((TextView) view).getText().toString());
        } else {
            pinView.setText(String.format("%s%s", currentText, ((TextView) view).getText().toString()));
        }
    }

    private void onBackButtonClick(View view) {
        deleteLastDigit();
    }

    /**
     * Drops the final character, so "123" becomes "12"; an empty field is left alone, which keeps
     * substring from being called with an end of -1.
     */
    private void deleteLastDigit() {
        String currentText = pinView.getText().toString();
        if (!TextUtils.isEmpty(currentText)) {
            String newText = currentText.substring(0, currentText.length() - 1);
            pinView.setText(newText);
        }
    }

    /**
     * Hides the system soft keyboard only while the PIN field has focus, so the custom pad is the
     * only input; a null pinView before show() runs is skipped.
     */
    private void hideKeyboard() {
        if (pinView != null && pinView.hasFocus()) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(pinView.getWindowToken(), 0);
        }
    }

    /**
     * Repeats hideKeyboard after 300 ms on a Handler bound to the calling thread's looper, so a
     * keyboard that appears after the focus change is also hidden.
     */
    private void hideKeyboardDelayed() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                hideKeyboard();
            }
        }, 300);
    }


    /**
     * Sends the child id stored under "childId" (empty if missing) with isMonitored false and
     * childMonitoringTime "-1" to the monitoring-status endpoint. Network failures go to
     * GetFailureError; a successful reply with statusCode 200 starts SplashActivity with
     * REQUIRE_PIN false, any other status clears AppUtils.isLoading and shows the body's error,
     * and a non-2xx reply or null body does nothing.
     */
    private void disableMonitoring() {
        JsonObject monitoringBody = new JsonObject();
        monitoringBody.addProperty("isMonitored", Boolean.FALSE);
        monitoringBody.addProperty("childMonitoringTime", "-1");
        String childId = PrefsHelper.getStringOrDefault("childId", "");
        Call<BaseResponce> call = ApiClient.getInstance().getApiClient().updateChildMonitoringStatus(childId, monitoringBody);
        call.enqueue(new Callback<BaseResponce>() {
            @Override
            public void onFailure(Call<BaseResponce> call, Throwable t) {
                GetFailureError.getFailureError(t, AppController.getAppContext());
            }

            @Override
            public void onResponse(Call<BaseResponce> call, Response<BaseResponce> response) {
                if (response.isSuccessful()) {
                    if (response.body() != null) {
                        if (response.body().getStatusCode() == 200) {
                            Intent intent = new Intent(AppController.getAppContext(), SplashActivity.class);
                            intent.putExtra("REQUIRE_PIN", false);
                            context.startActivity(intent);
                        } else {
                            AppUtils.isLoading = Boolean.FALSE;
                            ChildMonitorUtils.showApiError(AppController.getAppContext(), response.body().getError());
                        }
                    }
                }
            }
        });

    }

    /**
     * Inflates the layout, stores every view in fields, hooks up the pad and creates a
     * non-cancelable AlertDialog with an overlay window, but does not display it, so showPinPrompt
     * must follow. The builder uses the app context wrapped in the full-screen theme, while the
     * inflater and the strings come from the passed context.
     */
    public Dialog show(Context context) {
        this.context = context;
        dialogBuilder = new AlertDialog.Builder(new ContextThemeWrapper(AppController.getAppContext(), R.style.AppFullScreenTheme));
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because the builder attaches it as the dialog's content view.
        @SuppressLint("InflateParams") final View dialogView = layoutInflater.inflate(R.layout.dialog_question_warning, null);
        dialogBuilder.setView(dialogView);

        subHeaderText = dialogView.findViewById(R.id.tvSubHeader);
        unblockButton = dialogView.findViewById(R.id.btnUnblock);
        footerLayout = dialogView.findViewById(R.id.llFooter);
        topViewLayout = dialogView.findViewById(R.id.llTimeoutTopView);
        pinLayout = dialogView.findViewById(R.id.llPinLayout);
        goBackButton = dialogView.findViewById(R.id.tvGoBack);
        pinView = dialogView.findViewById(R.id.appPINView);
        clickHereButton = dialogView.findViewById(R.id.tvClickHere);
        forgetPinLayout = dialogView.findViewById(R.id.llForgetPINLayout);
        managedByText = dialogView.findViewById(R.id.tvManagedBy);
        parentDetailsText = dialogView.findViewById(R.id.tvParentDetails);
        forgetEmailText = dialogView.findViewById(R.id.tvForgetEmail);
        monitoringOffIcon = dialogView.findViewById(R.id.ivMonitoringOff);

        keyboardLayout = dialogView.findViewById(R.id.llKeyboard);

        oneButton = dialogView.findViewById(R.id.tvOne);
        twoButton = dialogView.findViewById(R.id.tvTwo);
        threeButton = dialogView.findViewById(R.id.tvThree);
        fourButton = dialogView.findViewById(R.id.tvFour);
        fiveButton = dialogView.findViewById(R.id.tvFive);
        sixButton = dialogView.findViewById(R.id.tvSix);
        sevenButton = dialogView.findViewById(R.id.tvSeven);
        eightButton = dialogView.findViewById(R.id.tvEight);
        nineButton = dialogView.findViewById(R.id.tvNine);
        backButton = dialogView.findViewById(R.id.tvBack);
        zeroButton = dialogView.findViewById(R.id.tvZero);
        doneButton = dialogView.findViewById(R.id.tvDone);

        // Each digit key passes itself to onDigitClick, which reads the key's label, so one
        // handler serves all ten keys.
        oneButton.setOnClickListener(view -> ParentPinDialog.this.onDigitClick(view));
        twoButton.setOnClickListener(view -> ParentPinDialog.this.onDigitClick(view));
        threeButton.setOnClickListener(view -> ParentPinDialog.this.onDigitClick(view));
        fourButton.setOnClickListener(view -> ParentPinDialog.this.onDigitClick(view));
        fiveButton.setOnClickListener(view -> ParentPinDialog.this.onDigitClick(view));
        sixButton.setOnClickListener(view -> ParentPinDialog.this.onDigitClick(view));
        sevenButton.setOnClickListener(view -> ParentPinDialog.this.onDigitClick(view));
        eightButton.setOnClickListener(view -> ParentPinDialog.this.onDigitClick(view));
        nineButton.setOnClickListener(view -> ParentPinDialog.this.onDigitClick(view));
        zeroButton.setOnClickListener(view -> ParentPinDialog.this.onDigitClick(view));

        // Done only hides the pad; the PIN is checked solely by the unblock button.
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                keyboardLayout.setVisibility(View.GONE);
            }
        });

        backButton.setOnClickListener(view -> ParentPinDialog.this.onBackButtonClick(view));

        // The back link starts hidden and is shown only once a sub-panel (PIN entry or forgotten
        // PIN) is open.
        goBackButton.setText(context.getString(R.string.back));
        goBackButton.setVisibility(View.GONE);

        dialog = dialogBuilder.create();
        // Non-cancelable, so the back key and outside touches cannot close the lock; only a
        // matching PIN dismisses it.
        dialog.setCancelable(false);

        // Width fills the screen and height wraps content for now; showPinPrompt widens it to full
        // height once shown.
        final WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        Window window = dialog.getWindow();
        if (window != null) {
            window.setAttributes(layoutParams);
            // Overlay window type so the dialog can be shown above other apps
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // From API 26 apps must use TYPE_APPLICATION_OVERLAY, older releases take
                // TYPE_PHONE, and either needs the draw-over-other-apps permission.
                window.setType(WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY);
            } else {
                window.setType(WindowManager.LayoutParams.TYPE_PHONE);
            }
        }
        return dialog;
    }

    /**
     * Resets to the intro panel, clears the PIN, fills the texts from stored prefs, attaches the
     * listeners and shows the dialog if it is hidden. It returns at once when show() has not
     * created the dialog; calling it again re-applies the reset and listeners without a second
     * show.
     */
    public void showPinPrompt() {
        if (dialog == null)
            return;

        pinLayout.setVisibility(View.GONE);
        forgetPinLayout.setVisibility(View.GONE);
        topViewLayout.setVisibility(View.VISIBLE);
        footerLayout.setVisibility(View.VISIBLE);

        // Clearing is wrapped so a failure here does not stop the rest of the prompt from being
        // built.
        try {
            pinView.getText().clear();
        }
        catch (Exception ignored) {}

        String childName = PrefsHelper.getString("childName");
        String parentName = PrefsHelper.getString("parentName");

        String subHeader = String.format("SafeScreen is active for %s and is managed by %s", childName, parentName);
        managedByText.setText(subHeader);
        String parent_email = PrefsHelper.getString("parentEmail");

        if (!parent_email.equalsIgnoreCase("")) {
            // Mask the local part of the email, keeping its last two characters
            int index = parent_email.indexOf("@");
            StringBuilder stringBuilder = new StringBuilder(parent_email);
            for (int i = 0; i < index - 2; i++) {
                stringBuilder.setCharAt(i, 'x');
            }
            parent_email = stringBuilder.toString();
        }
        String parentDetails = String.format("If you are %s, enter your SafeScreen PIN to unlock this device.", parentName);
        parentDetailsText.setText(parentDetails);
        forgetEmailText.setText("SafeScreen PIN has been sent to your registered email address " + parent_email);

        // Resets the stored pending monitoring time to 0 each time the prompt is shown.
        PrefsHelper.putInt("totalPendingMonitoringTime", 0);
        // Reads the stored duration and formats the subtext on a background thread, then posts
        // setText back to the view's UI thread, since views may only be changed there; any failure
        // is swallowed and the header keeps its previous text.
        AsyncTask.execute(() -> {
            PrefsHelper.getInt("totalCorrectAnswerIn15MinCycle");
            PrefsHelper.getInt("totalAttemptedQuestionIn15MinCycle");
            String durationFormatted = AppUtils.formatDuration(PrefsHelper.getInt("timeDuration"));
            try {
                String subtext = context.getString(R.string.subtext, durationFormatted);
                subHeaderText.post(() -> subHeaderText.setText(subtext));
            } catch (Exception ignored) {

            }
        });

        // From the forgotten-PIN panel it returns to PIN entry; from PIN entry it returns to the
        // intro panel and hides itself.
        goBackButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (forgetPinLayout.getVisibility() == View.VISIBLE) {
                    forgetPinLayout.setVisibility(View.GONE);
                    footerLayout.setVisibility(View.GONE);
                    topViewLayout.setVisibility(View.GONE);
                    pinLayout.setVisibility(View.VISIBLE);
                    goBackButton.setVisibility(View.VISIBLE);
                } else {
                    footerLayout.setVisibility(View.VISIBLE);
                    topViewLayout.setVisibility(View.VISIBLE);
                    pinLayout.setVisibility(View.GONE);
                    goBackButton.setVisibility(View.GONE);
                }
            }
        });

        // The monitoring icon is the way in from the intro panel to PIN entry.
        monitoringOffIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                footerLayout.setVisibility(View.GONE);
                topViewLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.VISIBLE);
                goBackButton.setVisibility(View.VISIBLE);
            }
        });

        // Asks for the PIN to be sent to the parent using the child id from SessionManager, then
        // switches to the forgotten-PIN panel.
        clickHereButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ChildMonitorUtils.sendAppPinToParent(SessionManager.getInstance().getChildId());

                footerLayout.setVisibility(View.GONE);
                topViewLayout.setVisibility(View.GONE);
                pinLayout.setVisibility(View.GONE);
                forgetPinLayout.setVisibility(View.VISIBLE);
                goBackButton.setVisibility(View.VISIBLE);
            }
        });

        // Empty input gets an error; otherwise the text is compared exactly with the PIN stored
        // under "parent_pin". On a match, while the dialog is showing, it dismisses, sets
        // AppUtils.isLoading, deactivates the device locally and then calls disableMonitoring; a
        // mismatch keeps the lock and shows the mismatch message.
        unblockButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (pinView.getText().toString().isEmpty()) {
                    pinView.requestFocus();
                    pinView.setError("Can't be empty");
                } else {
                    String pin = PrefsHelper.getString("parent_pin");
                    if (pinView.getText().toString().equals(pin)) {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                            AppUtils.isLoading = Boolean.TRUE;

                            ChildMonitorUtils.deactivateChildDevice(AppController.getAppContext());
                            disableMonitoring();
                        }
                    } else {
                        pinView.requestFocus();
                        pinView.setError(context.getString(R.string.parent_pin_mismatch));
                    }
                }
            }
        });

        // Gaining focus hides the system keyboard at once and again after 300 ms and shows the
        // custom pad; losing focus hides both.
        pinView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    hideKeyboard();
                    keyboardLayout.setVisibility(View.VISIBLE);
                    hideKeyboardDelayed();
                } else {
                    hideKeyboard();
                    keyboardLayout.setVisibility(View.GONE);
                }
            }
        });


        // A tap on a field that already has focus fires no focus change, so this handler reopens
        // the pad after done has hidden it.
        pinView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideKeyboard();
                keyboardLayout.setVisibility(View.VISIBLE);
            }
        });

        // The window is resized only after the first show so repeated calls do not redo it.
        if (!dialog.isShowing()) {
            dialog.show();

            Window window = dialog.getWindow();
            if (window != null) {
                // Full-screen, portrait window for the shown dialog
                WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(256);
                // Copies the current attributes first so the flags set in show() carry over, then
                // overrides the size to full screen and locks portrait orientation.
                layoutParams.copyFrom(dialog.getWindow().getAttributes());
                layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
                layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
                dialog.getWindow().setAttributes(layoutParams);

            }
        }
    }
}
