/*
 * Collects a child's name, grade and avatar for AddChildActivity, optionally prefilled from a
 * ChildAddedInfoResult passed to newInstance. onCreateView binds views and starts a
 * monitoring-time request. onViewCreated reads the arguments, fills the name and avatar, and
 * builds the grade spinner when the grades arrive. onResume wires the avatar picker, whose result
 * returns through onActivityResult, and the continue button, which validates and hands the values
 * on. avatarUrl and selectedGrade are written by these callbacks and read on submit.
 */
package com.norriro.childprofile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonObject;
import com.norriro.R;
import com.norriro.child.models.GradeItem;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.adapters.GradeSpinnerAdapter;
import com.norriro.helpers.AppUtils;
import com.norriro.helpers.DateUtils;
import com.norriro.helpers.ValidationUtils;
import com.norriro.parent.ui.activity.AddChildActivity;
import com.norriro.parent.ui.activity.ChildProfilePicSelectionActivity;
import com.norriro.rest.service.client.ApiClient;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.rest.service.responce.GradeInfo.GradeLevel;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;

import java.util.ArrayList;
import java.util.Calendar;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ChildProfileFragment extends Fragment {

  public static String TAG = "ChildProfileStageFirstFragment";

  ArrayList<GradeItem> gradeList = new ArrayList<>();
  View rootView;
  TextView addChildButton;
  TextInputEditText nameInput;
  Spinner gradeSpinner;
  GradeItem selectedGrade;
  TextInputLayout nameInputLayout;
  GradeSpinnerAdapter gradeAdapter;
  ChildAddedInfoResult childData;
  RelativeLayout profilePicLayout;
  ImageView profilePicView;
  /**
   * Default avatar, replaced by the child's URL when editing or by the picker result.
   */
  String avatarUrl =
      "https://assets.example/avatar/child/super_heroes_kids_12.png";

  /**
   * Inserts a placeholder with grade id "-1" at index 0 of the passed list, changing it in place,
   * so position 0 is the prompt that validateInputs rejects. The adapter is built only while the
   * fragment has a context.
   */
  private void setupGradeSpinner(ArrayList<GradeItem> grades) {
    GradeItem defaultGrade = new GradeItem("-1", "Select Child Grade");
    grades.add(0, defaultGrade);
    gradeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
      @Override
      public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        selectedGrade = grades.get(position);
      }

      @Override
      public void onNothingSelected(AdapterView<?> parent) {
        selectedGrade = defaultGrade;
      }
    });
    if (getContext() != null) {
      gradeAdapter = new GradeSpinnerAdapter(getContext(),  grades);
      gradeSpinner.setAdapter(gradeAdapter);
      // When editing, selects the grade whose text matches the child's ignoring case; with several
      // matches the last wins, and with none the placeholder stays.
      if (childData != null) {
        String grade = childData.getSchoolOrGrade();
        for (GradeItem item : grades) {
          if (item.getGrade().equalsIgnoreCase(grade)) {
            gradeSpinner.setSelection(grades.indexOf(item));
          }
        }
      }
    }
  }

  /**
   * Puts the record under "childData" only when non-null; arguments are always set, so
   * onViewCreated reads null for a new child.
   */
  public static ChildProfileFragment newInstance(ChildAddedInfoResult result) {
    Bundle args = new Bundle();
    if (result != null) {
      args.putParcelable("childData", result);
    }
    ChildProfileFragment fragment = new ChildProfileFragment();
    fragment.setArguments(args);
    return fragment;
  }

  /**
   * Loads avatarUrl as a circular bitmap into profilePicView, showing a 10%-size thumbnail first;
   * both listener methods return false, so Glide handles its target as usual.
   */
  private void loadAvatar() {
    RequestBuilder<Bitmap> requestBuilder =
        Glide.with(getContext()).asBitmap();

    requestBuilder.load(avatarUrl);

    requestBuilder.thumbnail(0.1f);

    RequestBuilder finalBuilder = requestBuilder.apply(RequestOptions.circleCropTransform());

    finalBuilder.listener(
        new RequestListener<Bitmap>() {

          @Override
          public boolean onLoadFailed(
              GlideException e,
              Object model,
              Target<Bitmap> target,
              boolean isFirstResource) {
            return false;
          }

          @Override
          public boolean onResourceReady(
              Bitmap resource,
              Object model,
              Target<Bitmap> target,
              DataSource dataSource,
              boolean isFirstResource) {
            return false;
          }
        });

    finalBuilder.into(profilePicView);
  }

  /**
   * Editing prefills the name and switches to the child's avatar before loading; a new child keeps
   * the default.
   */
  private void populateChildData(){
    if(childData != null){
      nameInput.setText(childData.getChild_name());
      avatarUrl = childData.getAvatarURL();
    }
    loadAvatar();
  }

  /**
   * Runs only when AppUtils.hasDefaultPlan() is true; fromDate comes from
   * DateUtils.utcTimestampAgo with the local hour and minute, and toDate is nowUtc.
   */
  private void fetchMonitoringTime(){
    if(AppUtils.hasDefaultPlan()){
      JsonObject userBody = new JsonObject();
      userBody.addProperty("fromDate", DateUtils.utcTimestampAgo(
          Calendar.getInstance().get(Calendar.HOUR_OF_DAY), Calendar.getInstance().get(Calendar.MINUTE)));
      userBody.addProperty("toDate",DateUtils.nowUtc());
      Call<JsonObject> call =
          ApiClient.getInstance()
              .getApiClient()
              .getTotalMonitoringTime(SessionManager.getInstance().getParentId(), userBody);
      call.enqueue(new Callback<JsonObject>() {
        @Override
        public void onFailure(Call<JsonObject> call, Throwable t) {
          t.printStackTrace();
        }
        @Override
        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
          // Stores grandTotalTimeSpend under "totalFreeMonitoringTimeConsume" only when the HTTP
          // call succeeds and the body's statusCode is 200; any other outcome leaves the stored
          // value unchanged.
          if (response.isSuccessful()
              && response.body() != null) {
            if(response.isSuccessful() && response.body().has("statusCode")){
              if(response.body().get("statusCode").getAsInt() == 200){
                if(response.body().has("grandTotalTimeSpend")) {
                  PrefsHelper.putValue("totalFreeMonitoringTimeConsume", response.body().get("grandTotalTimeSpend").getAsInt());
                }
              }
            }
          }
        }
      });
    }
  }

  /**
   * Runs on every resume, replacing the previous click listeners.
   */
  @Override
  public void onResume() {
    super.onResume();
    addChildButton.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            // Goes on only when validation passes, which ensures selectedGrade is a real grade,
            // and the host is AddChildActivity.
            if (validateInputs()) {
              if (ChildProfileFragment.this.getActivity() instanceof AddChildActivity) {
                String name = nameInput.getText().toString();
                String grade = selectedGrade.getGrade();
                String avatar = avatarUrl;
                // Marks stage 2 active before showing the details step; childData is passed on,
                // null for a new child.
                if (ChildProfileFragment.this.getActivity() instanceof AddChildActivity) {
                  ((AddChildActivity) getActivity()).setStageOneActive(2);
                }
                if (ChildProfileFragment.this.getActivity() instanceof AddChildActivity) {
                  ((AddChildActivity) ChildProfileFragment.this.getActivity()).showChildDetailsFragment(name, grade, avatar, childData);
                }
              }
            }
          }
        });
    profilePicLayout.setOnClickListener(
        new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            Intent profilePicActivity =
                new Intent(getActivity(), ChildProfilePicSelectionActivity.class);
            // Request code 401 and the "CHILD_PROFILE_PIC" key must match onActivityResult, which
            // reads the chosen URL back under that key.
            profilePicActivity.putExtra("CHILD_PROFILE_PIC", avatarUrl);
            startActivityForResult(profilePicActivity, 401);
          }
        });
  }

  public void updateAvatar(String url){
    avatarUrl =  url;
    loadAvatar();
  }

  @Override
  public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    childData = getArguments().getParcelable("childData");
    populateChildData();
    // Grades arrive asynchronously; until a non-null body comes, selectedGrade stays null and
    // validation fails.
    ChildMonitorUtils.fetchGradeLevel(getContext(), new ChildMonitorUtils.GradeLevelCallback() {
      @Override
      public void onGradeLevel(Response<GradeLevel> response) {
        if(response.body() != null){
          gradeList = response.body().getGrade();
          setupGradeSpinner(gradeList);
        }
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    super.onActivityResult(requestCode, resultCode, data);
    // Only RESULT_OK for request 401 changes the avatar; a cancelled picker keeps the current one.
    if (requestCode == 401) {
      if (resultCode == Activity.RESULT_OK) {
        updateAvatar(data.getStringExtra("CHILD_PROFILE_PIC"));
      }
    }
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  public View onCreateView(
      LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_child_profile_stage, container, false);

    nameInput = rootView.findViewById(R.id.etChildName);
    addChildButton = rootView.findViewById(R.id.btnAddChild);
    TextView uploadIcon = rootView.findViewById(R.id.ivUpload);
    gradeSpinner = rootView.findViewById(R.id.spinnerGradeList);
    nameInputLayout = rootView.findViewById(R.id.input_child_name);
    profilePicLayout = rootView.findViewById(R.id.rlProfilePic);
    profilePicView = rootView.findViewById(R.id.ivProfilePic);

    // Runs on each view creation, so a recreated view repeats the request.
    fetchMonitoringTime();

    return rootView;
  }

  /**
   * Returns true only when the name passes ValidationUtils and a grade other than the "-1"
   * placeholder is chosen. A valid name with no grade shows and focuses the grade error. An
   * invalid name returns false and leaves the grade error alone.
   */
  public Boolean validateInputs() {
    View[] views = new View[]{nameInputLayout};
    boolean valid = false;
    if (ValidationUtils.validateViews(views)) {

      if (selectedGrade != null && !selectedGrade.getGradeId().equalsIgnoreCase("-1")) {
        return true;
      } else {
        rootView.findViewById(R.id.tvGradeError).setVisibility(View.VISIBLE);
        rootView.findViewById(R.id.tvGradeError).requestFocus();
        ((TextView) rootView.findViewById(R.id.tvGradeError)).setText(getString(R.string.select_grade));
      }
    }
    return valid;
  }
}
