/*
 * Second step of adding or editing a child profile: the parent picks a timeout, a bonus time with
 * a required number of correct answers, and an optional scheduled monitoring time, then submits
 * them. onCreateView binds the views. onViewCreated then picks the free-plan or paid-plan layout
 * and wires the listeners. When ScheduleCounter holds 109, it also fills the fields from the
 * parcelled child given to newInstance. The timeout label hourValueText is shared state: the seek
 * bar writes it as HH:MM and the paid submit paths parse it back into minutes. Adding goes through
 * AddChildActivity.submitChild, while the 109 case sends an update request for the existing
 * child's id.
 */
package com.norriro.childprofile;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.DateUtils;
import com.norriro.helpers.LoadingDialog;
import com.norriro.parent.ui.activity.AddChildActivity;
import com.norriro.parent.ui.activity.Payment.InitPaymentActivity;
import com.norriro.rest.service.GetFailureError;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.payload.AddChildInfo;
import com.norriro.rest.service.payload.UpdateChildInfo;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.rest.service.responce.UpdateChildDetailResponse;
import com.norriro.session.SessionManager;
import com.norriro.utility.ScheduleCounter;
import com.norriro.utility.prefs.PrefsHelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildProfileStageTwoFragment extends Fragment {

    public static String TAG = ChildProfileStageTwoFragment.class.getSimpleName();
    View rootView;
    SeekBar hoursSeekBar;
    SeekBar freeHoursSeekBar;
    TextView hourValueText;
    TextView freeHourValueText;
    TextView freeHourErrorText;
    NumberPicker bonusTimePicker;
    NumberPicker correctAnswerPicker;
    TextView addChildButton;
    TextView cancelButton;
    TextView correctAnswerRequiredText;
    /**
     * Set only on the 109 path from the "childData" argument, so it stays null when adding a
     * child; updateMonitoringViews and updateChild read it.
     */
    ChildAddedInfoResult childInfo;

    //schedule time parameter
    Switch monitoringSwitch;
    TextView monitoringTimeText;
    TimePicker timePicker;
    /**
     * Flipped by the switch listener and read by every submit path; when false, the schedule time
     * sent is 0.
     */
    boolean monitoringScheduled = false;
    LinearLayout scheduleLayout;

    /**
     * Minutes matching the paid seek bar's starting progress of 1 (1 × 15), used to size both
     * pickers before the bar is moved.
     */
    String defaultTimeoutText = "15";

    /**
     * The parcel is stored only when non-null, so getParcelable("childData") returns null for a
     * fresh add; the name, grade and picture strings are read back by every submit path.
     */
    public static ChildProfileStageTwoFragment newInstance(String childName, String Grade, String childProfilePic, ChildAddedInfoResult childAddedInfoResult) {
        ChildProfileStageTwoFragment fragment = new ChildProfileStageTwoFragment();
        Bundle args = new Bundle();
        args.putString("CHILD_NAME", childName);
        args.putString("GRADE", Grade);
        args.putString("CHILD_PROFILE_PIC", childProfilePic);
        if (childAddedInfoResult != null) {
            args.putParcelable("childData", childAddedInfoResult);
        }
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Views are only bound here; onViewCreated configures them and relies on these fields
        // being set.
        rootView = inflater.inflate(
                R.layout.fragment_child_profile_stage_two, container, false);
        hoursSeekBar = rootView.findViewById(R.id.seekbarHours);
        freeHoursSeekBar = rootView.findViewById(R.id.freeSeekbarHours);
        hourValueText = rootView.findViewById(R.id.hourSeekbarValue);

        freeHourValueText = rootView.findViewById(R.id.freeHourSeekbarValue);
        freeHourErrorText = rootView.findViewById(R.id.tvFreeTimeoutHourError);
        bonusTimePicker = rootView.findViewById(R.id.npBonusTime);
        correctAnswerPicker = rootView.findViewById(R.id.npCorrectAnswer);
        correctAnswerRequiredText = rootView.findViewById(R.id.tvCorrectAnswerRequired);

        addChildButton = rootView.findViewById(R.id.btnAddChild);
        cancelButton = rootView.findViewById(R.id.btnCancel);

        monitoringSwitch = rootView.findViewById(R.id.switchMonitoringScheduleStatus);
        monitoringTimeText = rootView.findViewById(R.id.tvMonitoringTime);
        timePicker = rootView.findViewById(R.id.tpTimer);
        scheduleLayout = rootView.findViewById(R.id.llScheduleMonitoringTime);

        return rootView;

    }


    /**
     * Turns a minute count into zero-padded HH:MM, e.g. "75" gives hour 1 and minute 15, shown as
     * "01:15". Hours are not capped at 23, and a non-numeric string throws NumberFormatException.
     */
    private String formatMinutesAsTime(String minutes) {
        int mins = Integer.parseInt(minutes);
        int hour = mins / 60;
        int min = mins % 60;
        String hr = String.valueOf(hour);
        String mn = String.valueOf(min);
        String hh = String.valueOf(hour).length() == 1 ? "0" + hour : hr;
        String mm = String.valueOf(min).length() == 1 ? "0" + min : mn;
        return hh + ":" + mm;
    }

    /**
     * Inverse of formatMinutesAsTime on the label text: "01:15" splits into 1 and 15, giving 1 ×
     * 60 + 15 = 75. It relies on the label holding HH:MM as written by onViewCreated, the seek bar
     * listener or populateFields.
     */
    private int getSelectedTimeoutMinutes() {
        String[] arr = hourValueText.getText().toString().split(":");
        return (Integer.parseInt(arr[0]) * 60) + (Integer.parseInt(arr[1]));
    }

    /**
     * Syncs the switch and schedule panel with monitoringScheduled. When it is on, the stored
     * schedule minutes from childInfo go into the time picker, e.g. 570 becomes hour 9, minute 30.
     * If childInfo is null, as when adding, the exception is caught and the label shows the
     * picker's current time instead.
     */
    private void updateMonitoringViews() {
        if (monitoringScheduled) {
            monitoringSwitch.setChecked(true);
            scheduleLayout.setVisibility(View.VISIBLE);
            try {
                String time = AppUtils.formatTime12Hour(childInfo.getMonitoringScheduleTime());
                timePicker.setHour(childInfo.getMonitoringScheduleTime() / 60);
                timePicker.setMinute(childInfo.getMonitoringScheduleTime() % 60);
                monitoringTimeText.setText(time);
            } catch (Exception e) {
                monitoringTimeText.setText(AppUtils.formatTime12Hour(timePicker.getHour() * 60 + timePicker.getMinute()));
            }

        } else {
            monitoringSwitch.setChecked(false);
            scheduleLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The free monitoring warning string is replaced by its formatted text with the free minutes
     * left (120 minus those consumed); any other message is shown as given.
     */
    private void showTimeoutError(String message) {
        if (message.equalsIgnoreCase(getString(R.string.free_monitoring_time_warning))) {
            rootView.findViewById(R.id.tvTimeoutHourError).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tvTimeoutHourError).requestFocus();
            ((TextView) rootView.findViewById(R.id.tvTimeoutHourError)).setText(getString(R.string.free_monitoring_time_warning_text, 120 - PrefsHelper.getInt("totalFreeMonitoringTimeConsume")));
        } else {
            rootView.findViewById(R.id.tvTimeoutHourError).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.tvTimeoutHourError).requestFocus();
            ((TextView) rootView.findViewById(R.id.tvTimeoutHourError)).setText(message);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Free plan: the bar is read-only and shows the free minutes left out of 120, in 15-minute
        // steps with a max of 8 (8 × 15 = 120).
        if (AppUtils.hasDefaultPlan()) {
            freeHoursSeekBar.setMax(8);

            int timeConsume = PrefsHelper.getInt("totalFreeMonitoringTimeConsume");
            // Clamped so consumption over 120 gives 0 rather than a negative number; e.g. 50
            // consumed leaves 70.
            int timeLeft = timeConsume < 120 ? 120 - timeConsume : 0;
            // Below 15 minutes the bar still shows one step while the label shows the true
            // remainder, e.g. 10 left gives progress 1 but "00:10"; otherwise 70 left gives 70 /
            // 15 = 4.
            if (timeLeft < 15) {
                freeHoursSeekBar.setProgress(1);
            } else {
                int progress = timeLeft / 15;
                freeHoursSeekBar.setProgress(progress);
            }
            freeHoursSeekBar.setEnabled(false);
            freeHourValueText.setText(formatMinutesAsTime(String.valueOf(timeLeft)));
            freeHourErrorText.setText(getString(R.string.free_monitoring_time_warning_text, timeLeft));

            rootView.findViewById(R.id.layoutFreePlan).setVisibility(View.VISIBLE);
            rootView.findViewById(R.id.layoutPaidPlan).setVisibility(View.GONE);
        } else {
            // Paid plan: 20 steps of 15 minutes allow up to 300 minutes, starting at one step to
            // match the "00:15" label and defaultTimeoutText.
            hoursSeekBar.setProgress(1);
            hoursSeekBar.setMax(20);
            hourValueText.setText("00:15");

            rootView.findViewById(R.id.layoutFreePlan).setVisibility(View.GONE);
            rootView.findViewById(R.id.layoutPaidPlan).setVisibility(View.VISIBLE);
        }
        hoursSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Each step is 15 minutes, so progress 5 gives "75" and the label "01:15"; both
                // pickers are then re-sized to that timeout, which resets their ranges.
                if (progress >= 0 && progress <= hoursSeekBar.getMax()) {
                    String minValue = String.valueOf(progress * 15);
                    hourValueText.setText(formatMinutesAsTime(minValue));
                    seekBar.setSecondaryProgress(progress);
                    setupBonusTimePicker(minValue);
                    setupCorrectAnswerPicker(minValue);
                } else {
                    setupBonusTimePicker("0");
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {


            }
        });
        // Needed because the setProgress calls above ran before the listener was attached, so the
        // pickers were not yet sized.
        setupBonusTimePicker(defaultTimeoutText);
        setupCorrectAnswerPicker(defaultTimeoutText);

        correctAnswerPicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int i, int i1) {
                correctAnswerRequiredText.setText(getString(R.string.answers));
            }
        });

        bonusTimePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker numberPicker, int oldValue, int newValue) {
                // A bonus value of 0 hides the correct-answer row with INVISIBLE, which keeps its
                // space in the layout.
                if (newValue == 0) {
                    rootView.findViewById(R.id.llCorrectAnswerView).setVisibility(View.INVISIBLE);
                } else {
                    rootView.findViewById(R.id.llCorrectAnswerView).setVisibility(View.VISIBLE);
                }
            }
        });

        addChildButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.hideKeyboard(getActivity());

                int timeoutDuration = 0;
                int bonusTime = 0;
                int correctAnswer = 0;

                if (AppUtils.hasDefaultPlan()) {
                    // 109 selects the update path for the child loaded in onViewCreated; the free
                    // plan sends no bonus and no required answers.
                    if (ScheduleCounter.getInstance().getValue() == 109) {
                        updateChild("0", 0);
                    } else {
                        // Schedule time is minutes after midnight from the 24-hour picker, e.g.
                        // 21:45 gives 1305; it is 0 when scheduling is off.
                        int monitoringScheduleTime = monitoringScheduled ? timePicker.getHour() * 60 + timePicker.getMinute() : 0;
                        // The free plan submits a fixed 120-minute timeout with no bonus time, and
                        // only when the host is AddChildActivity.
                        AddChildInfo addChildInfo = new AddChildInfo(getArguments().getString("CHILD_NAME").trim(), getArguments().getString("GRADE"), getArguments().getString("GRADE"), "120", "0", 0, 50, "", PrefsHelper.getString("parent_registrationtoken"), getArguments().getString("CHILD_PROFILE_PIC"), Boolean.toString(monitoringScheduled), monitoringScheduleTime);
                        PrefsHelper.putInt("timeDuration", 120);
                        PrefsHelper.putInt("bonusTime", 0);
                        if (getActivity() instanceof AddChildActivity) {
                            ((AddChildActivity) getActivity()).submitChild(addChildInfo);
                        }
                    }
                } else {
                    // A zero timeout (bar dragged to 0) blocks submission with an error; any other
                    // value hides an error shown earlier.
                    timeoutDuration = getSelectedTimeoutMinutes();
                    if (timeoutDuration == 0) {
                        showTimeoutError(getString(R.string.timeout_zero));
                        return;
                    } else {
                        rootView.findViewById(R.id.tvTimeoutHourError).setVisibility(View.GONE);
                    }

                    // The picker index times the interval gives the bonus minutes, matching the
                    // labels built in setupBonusTimePicker; e.g. index 2 sends 2 ×
                    // questionIntervalMinutes.
                    bonusTime = bonusTimePicker.getValue() * AppUtils.questionIntervalMinutes;

                    // A bonus without required answers is rejected; with no bonus, the required
                    // answers are forced to 0 whatever the picker shows.
                    if (bonusTime != 0 && correctAnswerPicker.getValue() == 0) {
                        rootView.findViewById(R.id.tvCorrectAnsError).setVisibility(View.VISIBLE);
                        ((TextView) rootView.findViewById(R.id.tvCorrectAnsError)).setText(getString(R.string.correct_ans_blank));
                        return;
                    }

                    if (bonusTime == 0) {
                        correctAnswer = 0;
                    } else {
                        correctAnswer = correctAnswerPicker.getValue();
                    }

                    // On the update path the timeout is read again inside updateChild, so only the
                    // bonus and answers are passed.
                    if (ScheduleCounter.getInstance().getValue() == 109) {
                        updateChild(String.valueOf(bonusTime), correctAnswer);
                    } else {
                        int monitoringScheduleTime = monitoringScheduled ? (timePicker.getHour() * 60) + timePicker.getMinute() : 0;
                        AddChildInfo addChildInfo = new AddChildInfo(getArguments().getString("CHILD_NAME").trim(), getArguments().getString("GRADE"), getArguments().getString("GRADE"), String.valueOf(getSelectedTimeoutMinutes()), String.valueOf(bonusTime), correctAnswer, 50, "", PrefsHelper.getString("parent_registrationtoken"), getArguments().getString("CHILD_PROFILE_PIC"), Boolean.toString(monitoringScheduled), monitoringScheduleTime);
                        PrefsHelper.putInt("timeDuration", getSelectedTimeoutMinutes());
                        PrefsHelper.putInt("bonusTime", bonusTimePicker.getValue());

                        if (getActivity() instanceof AddChildActivity) {
                            ((AddChildActivity) getActivity()).submitChild(addChildInfo);
                        }
                    }
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel uses the host's back handling only when hosted by AddChildActivity.
                if (getActivity() instanceof AddChildActivity) {
                    ((AddChildActivity) getActivity()).onBackPressed();
                }
            }
        });

        // Only the 109 path reads the parcelled child. populateFields fires the seek bar listener
        // through setProgress, then re-sizes the pickers and sets their values itself.
        if (ScheduleCounter.getInstance().getValue() == 109) {
            childInfo = getArguments().getParcelable("childData");
            populateFields();
        }

        rootView.findViewById(R.id.btnUpgradeNow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), InitPaymentActivity.class);
                startActivity(intent);
            }
        });

        monitoringSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                monitoringScheduled = !monitoringScheduled;
                updateMonitoringViews();
            }
        });

        timePicker.setOnTimeChangedListener(new TimePicker.OnTimeChangedListener() {
            @Override
            public void onTimeChanged(TimePicker timePicker, int hourOfDay, int minute) {
                // Only the hour and minute are changed on the current calendar, so the label shows
                // the picked time in DateUtils.timeFormat with the US locale; formatting errors
                // are ignored.
                Calendar cal = Calendar.getInstance();
                cal.set(Calendar.HOUR_OF_DAY, hourOfDay); // set hour to desired value
                cal.set(Calendar.MINUTE, minute); //set minute

                try {
                    SimpleDateFormat outputFormat = new SimpleDateFormat(DateUtils.timeFormat, Locale.US);
                    Date date = new Date();
                    date.setTime(cal.getTimeInMillis());
                    monitoringTimeText.setText(outputFormat.format(date));
                } catch (Exception e) {

                }
            }
        });


    }

    /**
     * Restores saved settings for an existing child. The stored timeout in minutes sets the bar,
     * e.g. "90" gives progress 6 and the label "01:30". Both pickers are re-sized before their
     * values are set, since a value above the old max would be clamped.
     */
    private void populateFields() {


        if (childInfo != null) {
            hoursSeekBar.setProgress(Integer.parseInt(childInfo.getTimeoutDuration()) / 15);
            hourValueText.setText(formatMinutesAsTime(childInfo.getTimeoutDuration()));

            setupBonusTimePicker(childInfo.getTimeoutDuration());
            setupCorrectAnswerPicker(childInfo.getTimeoutDuration());

            // Bonus time is stored in minutes and turned back into a picker index by dividing by
            // the interval.
            bonusTimePicker.setValue(Integer.parseInt(childInfo.getBonusTime()) / AppUtils.questionIntervalMinutes);
            correctAnswerPicker.setValue(childInfo.getRightAnsForBonusTime());
            correctAnswerRequiredText.setText(getString(R.string.answers));

            // Hides the answer row for a stored bonus of "0", the same rule the bonus picker
            // listener applies.
            if (childInfo.getBonusTime().equalsIgnoreCase("0")) {
                rootView.findViewById(R.id.llCorrectAnswerView).setVisibility(View.INVISIBLE);
            } else {
                rootView.findViewById(R.id.llCorrectAnswerView).setVisibility(View.VISIBLE);
            }

            monitoringScheduled = childInfo.isMonitoringScheduled();

            updateMonitoringViews();


        }

    }

    /*On Update Child info*/
    private void updateChild(String bonusTime, int correctAnsRequired) {
        // Builds an update request for childInfo's id. On the free plan it sends the same fixed
        // 120-minute, no-bonus values as adding; otherwise the timeout comes from the label. Both
        // callbacks dismiss the loader.
        LoadingDialog loader = new LoadingDialog(getActivity());
        loader.show();

        int monitoringScheduleTime = monitoringScheduled ? timePicker.getHour() * 60 + timePicker.getMinute() : 0;
        UpdateChildInfo body = AppUtils.hasDefaultPlan() ? new UpdateChildInfo(getArguments().getString("CHILD_NAME"), getArguments().getString("GRADE"), getArguments().getString("GRADE"), String.valueOf(120), "0", 0, 50, getArguments().getString("CHILD_PROFILE_PIC"), monitoringScheduled, monitoringScheduleTime) : new UpdateChildInfo(getArguments().getString("CHILD_NAME"), getArguments().getString("GRADE"), getArguments().getString("GRADE"), String.valueOf(getSelectedTimeoutMinutes()), bonusTime, correctAnsRequired, 50, getArguments().getString("CHILD_PROFILE_PIC"), monitoringScheduled, monitoringScheduleTime);
        Call<UpdateChildDetailResponse> call = ApiClient.getInstance().getApiClient().updateChildInfo(body, childInfo.getChild_id());
        call.enqueue(new Callback<UpdateChildDetailResponse>() {
            @Override
            public void onResponse(Call<UpdateChildDetailResponse> call, Response<UpdateChildDetailResponse> response) {
                loader.dismissSilently();
                if (response.isSuccessful()) {
                    // Success needs both an HTTP success and a body status of 200; any other body
                    // status shows the API error.
                    if (response.body() != null && response.body().getStatusCode() == 200) {
                        Toast.makeText(getActivity(), "Child Profile updated successfully", Toast.LENGTH_SHORT).show();

                        // If the edited child matches the one found for this device, cached data
                        // is cleared before routing onward.
                        ChildAddedInfoResult currentDevice = ChildMonitorUtils.findChildByDevice(SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo(),getContext());
                        if(currentDevice!=null && currentDevice.getChild_id().equalsIgnoreCase(childInfo.getChild_id())){
                            ChildMonitorUtils.clearCachedData();
                        }
                        ChildMonitorUtils.routeAfterLogin(getActivity(),null);
                    } else {
                        ChildMonitorUtils.showApiError(getContext(),response.body() == null ? null : response.body().getError());
                    }
                }
            }

            @Override
            public void onFailure(Call<UpdateChildDetailResponse> call, Throwable t) {
                loader.dismissSilently();
                GetFailureError.getFailureError(t, getContext());
            }
        });
    }

    //setup bonus picker value
    private void setupBonusTimePicker(String timeoutMinutes) {
        // Displayed values are cleared first so the old label array does not have to fit the new
        // range. The labels are multiples of the interval from 0 up to the timeout, giving timeout
        // / interval + 1 entries.
        bonusTimePicker.setDisplayedValues(null);
        bonusTimePicker.setMinValue(0);
        int max = Integer.parseInt(timeoutMinutes) / AppUtils.questionIntervalMinutes;
        bonusTimePicker.setMaxValue(max);
        String[] arr = new String[max + 1];
        for (int i = 0; i <= max; i++) {
            arr[i] = String.valueOf(AppUtils.questionIntervalMinutes * i);
        }
        bonusTimePicker.setDisplayedValues(arr);
    }


    //setup rightAnswer picker value
    private void setupCorrectAnswerPicker(String timeoutMinutes) {
        // Only the range changes: from 0 up to as many answers as intervals fit in the timeout, so
        // a current value above the new max is clamped.
        correctAnswerPicker.setMinValue(0);
        int max = Integer.parseInt(timeoutMinutes) / AppUtils.questionIntervalMinutes;
        correctAnswerPicker.setMaxValue(max);
        correctAnswerRequiredText.setText(getString(R.string.answers));

    }
}
