/*
 * Binds quiz answer options into a RecyclerView, showing each as either a local image or text, and
 * tracks which options the user has picked. The constructor sets the mode: in any mode other than
 * "Single_Choice" it clears every option's choice and counts the correct options into
 * requiredCount. Each bind sets the row's content, highlights or clears it from the option's user
 * choice, and attaches a click listener for the mode. Single-choice clicks go through selectSingle
 * and always notify the PositionCallback. Multiple-choice clicks toggle one option and notify only
 * when the selected count equals requiredCount, and every click rebinds the whole list so the
 * highlights follow the data.
 */
package com.norriro.adapter;

import android.content.Context;
import android.graphics.drawable.DrawableContainer;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.norriro.R;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.callback.PositionCallback;
import com.norriro.db.model.AnswerOption;
import com.norriro.helpers.AppUtils;
import com.norriro.parent.models.SystemLogs;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;

import java.io.File;
import java.util.List;

/**
 * Adapter class to display answer options from question
 */
public class AnswerListAdapter extends RecyclerView.Adapter<AnswerListAdapter.AnswerViewHolder> {
    /**
     * Used to resolve colors and dimensions; row layouts are inflated from the parent's context
     * instead.
     */
    Context context;

    /**
     * requiredCount is the number of options marked correct, counted only in multiple-choice
     * mode. selectedCount tracks toggles made in this adapter and starts at 0 because the
     * constructor clears every selection in that mode.
     */
    int requiredCount = 0;
    int selectedCount = 0;

    /**
     * Index into the color table of getThemeColor; the constructor always overwrites the default
     * of 1.
     */
    int themeIndex = 1;
    /**
     * Set only by selectSingle, so it stays null in multiple-choice mode and, in single-choice
     * mode, until a row is clicked, even when an option was already chosen in the data.
     */
    AnswerOption selectedAnswer = null;

    /**
     * Compared case-insensitively with "Single_Choice"; any other value gives multiple-choice
     * behaviour, and a null value throws in the constructor.
     */
    String choiceMode;



    /**
     * The caller's list is held, not copied, and its options are changed in place through
     * setUserChoice, so the caller reads the user's choices from the same AnswerOption objects.
     */
    private List<AnswerOption> answers;
    PositionCallback clickListener;

    public AnswerListAdapter(Context context, List<AnswerOption> answerList, String choiceMode, PositionCallback callback,int themeIndex) {
        this.answers = answerList;
        this.context = context;
        this.clickListener = callback;
        this.choiceMode = choiceMode;
        this.requiredCount = 0;
        this.selectedCount = 0;
        PrefsHelper.getString("gradeId");
        this.themeIndex =themeIndex;

        // Multiple-choice lists start with every option cleared, so selectedCount of 0 matches the
        // data and getUserChoice() is never null when the toggle listener unboxes it. Single-choice
        // lists keep their existing selections.
        if (!choiceMode.equalsIgnoreCase("Single_Choice")){
            // With options flagged correct, wrong, correct, requiredCount ends at 2; in
            // single-choice mode this loop is skipped and it stays 0.
            for (AnswerOption answer : answerList) {
                answer.setUserChoice(false);
                if(answer.getCorrectAnswer()){
                    this.requiredCount++;
                }
            }
        }

    }

    // handle single choice selection logic
    private void selectSingle(AnswerOption answer) {
        // Clearing every option first keeps at most one chosen; the clicked option is then set and
        // the full rebind repaints every row.
        for (AnswerOption ans : answers) {
            ans.setUserChoice(false);
        }
        answer.setUserChoice(true);
        selectedAnswer = answer;
        notifyDataSetChanged();
    }

    // highlight the answer selection
    private void highlightSelected(View view, int themeIndex) {
        // The background must be a StateListDrawable whose first child is a GradientDrawable,
        // otherwise a cast throws and the bind's catch logs it.
        view.setSelected(true);
        GradientDrawable shape = (GradientDrawable) ((DrawableContainer.DrawableContainerState) ((StateListDrawable) (view.getBackground())).getConstantState())
                .getChildren()[0];
        // Stroke width is chosen from the list's first option: 28 when its text classifies as an
        // image, otherwise 24, colored from the theme index.
        if(AppUtils.classifyUrl(answers.get(0).getOptionText()).equalsIgnoreCase("Image")){
            shape.setStroke(28, ContextCompat.getColor(this.context,getThemeColor(themeIndex)));
        }else{
            shape.setStroke(24, ContextCompat.getColor(this.context,getThemeColor(themeIndex)));
        }
    }

    // remove the selection
    private void clearHighlight(View view) {
        // Only the selected state is cleared; the stroke set earlier on the background's shape is
        // left as it was.
        view.setSelected(false);
    }

    /**
     * Moved only by multiple-choice clicks, so it stays 0 in single-choice mode.
     */
    public int getSelectedCount() {
        return selectedCount;
    }

    public AnswerOption getSelectedAnswer() {
        return selectedAnswer;
    }

    @Override
    public void onBindViewHolder(AnswerViewHolder holder, final int position) {
        try {
            final AnswerOption answer = answers.get(position);


            // An option counts as an image when AppUtils.classifyUrl reports "Image" for its text;
            // the picture itself is read from the local file at getImagePath.
            if (AppUtils.classifyUrl(answer.getOptionText()).equalsIgnoreCase("Image")) {

                holder.imageLayout.setVisibility(View.VISIBLE);
                holder.textLayout.setVisibility(View.GONE);

                // A null image path makes new File throw before the inner try, so the outer catch
                // logs it and the rest of this row's binding is skipped.
                Uri path = Uri.fromFile(new File(answer.getImagePath()));
                try {
                    // Failures while building the request are logged as a system log entry and
                    // appended to the session's error text; a load that fails later shows the
                    // no_image drawable.
                    RequestCreator requestCreator = Picasso.get().load(path);
                    requestCreator.error(R.drawable.no_image);
                    requestCreator.into(holder.answerImage);
                } catch (Exception ex) {
                    SystemLogs logs = ChildMonitorUtils.createSystemLog();
                    logs.setSystemLogDesc(ex.getLocalizedMessage());
                    logs.setSystemLog("Error: AnswerListAdapter:Image load error");
                    ChildMonitorUtils.saveSystemLog(logs);
                    String log = SessionManager.getInstance().getCurrentCycleErrorLogs();
                    SessionManager.getInstance().setCurrentCycleErrorLogs(log + " , " + ex.getLocalizedMessage());
                }
                // Odd positions get left and top margins, even positions right and top margins, so
                // position 3 is indented on its left and position 4 on its right; both sizes go
                // through AppUtils.scaleSize.
                if (position % 2 != 0) {
                    LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsTextView.setMargins(AppUtils.scaleSize((int) context.getResources().getDimension(R.dimen.margin_2_dp)), AppUtils.scaleSize((int) context.getResources().getDimension(R.dimen.extra_small)), 0, 0); //substitute parameters for left, top, right, bottom
                    holder.topHeader.setLayoutParams(paramsTextView);

                } else {
                    LinearLayout.LayoutParams paramsTextView = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    paramsTextView.setMargins(0, AppUtils.scaleSize((int) context.getResources().getDimension(R.dimen.extra_small)), AppUtils.scaleSize((int) context.getResources().getDimension(R.dimen.margin_2_dp)), 0); //substitute parameters for left, top, right, bottom

                    holder.topHeader.setLayoutParams(paramsTextView);

                }

            } else {
                holder.imageLayout.setVisibility(View.GONE);
                holder.textLayout.setVisibility(View.VISIBLE);
                holder.answerText.setText(String.valueOf(answer.getOptionText()));

            }

            // Highlight pre-selected answers
            if (answer.getUserChoice() != null) {
                if (answer.getUserChoice() && (AppUtils.classifyUrl(answer.getOptionText()).equalsIgnoreCase("Image"))) {
                    highlightSelected(holder.imageLayout, themeIndex);
                } else if (answer.getUserChoice()) {
                    highlightSelected(holder.textLayout, themeIndex);
                } else {

                    if ((AppUtils.classifyUrl(answer.getOptionText()).equalsIgnoreCase("Image"))) {
                        clearHighlight(holder.imageLayout);
                    } else {
                        clearHighlight(holder.textLayout);
                    }
                }
            }

            // Each listener captures this bind's position and option; the notifyDataSetChanged
            // after every click rebinds each row and replaces these listeners.
            if (choiceMode.equalsIgnoreCase("Single_Choice")) {
                // Single Choice click
                holder.itemView.setOnClickListener(view -> {
                    selectSingle(answer);
                    // Runs after selectSingle has asked for the rebind, and fires on every click,
                    // including a repeat click on the option already chosen.
                    clickListener.onPositionSelected(position);
                });
            } else {
                // Multiple Choice toggle
                holder.itemView.setOnClickListener(view -> {
                    // getUserChoice() is non-null here because the constructor set every option to
                    // false in this mode.
                    if (!answer.getUserChoice()) {
                        // Starting at 0 with all options cleared and moving by one on each toggle,
                        // selectedCount matches the number of options currently chosen.
                        selectedCount++;
                        answer.setUserChoice(true);
                    } else {
                        selectedCount--;
                        answer.setUserChoice(false);
                    }
                    notifyDataSetChanged();
                    // Fires whenever the count of selected options, correct or not, equals
                    // requiredCount, in either direction. With 2 required, selecting a second
                    // option fires it, a third does not, and deselecting back to two fires it
                    // again.
                    if(requiredCount == selectedCount){
                        clickListener.onPositionSelected(position);

                    }
                });
            }
        } catch (Exception ex) {
            // Any failure while binding, such as a failed cast in highlightSelected, is logged to
            // the system log, appended to the session's error text after " , ", and printed; the
            // row keeps whatever was bound before the failure.
            SystemLogs logs = ChildMonitorUtils.createSystemLog();
            logs.setSystemLogDesc(ex.getLocalizedMessage());
            logs.setSystemLog("Error: AnswerListAdapter");
            ChildMonitorUtils.saveSystemLog(logs);
            String log = SessionManager.getInstance().getCurrentCycleErrorLogs();
            SessionManager.getInstance().setCurrentCycleErrorLogs(log + " , " + ex.getLocalizedMessage());
            ex.printStackTrace();

        }
    }

    @Override
    public AnswerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false so RecyclerView adds the row itself; every row has both
        // layouts and visibility picks one.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.answer_item, parent, false);
        return new AnswerViewHolder(itemView);
    }

    @Override
    public int getItemCount() {
        return answers.size();
    }

    /**
     * Finds the row's views once per inflated layout so each bind reuses them without searching
     * the hierarchy.
     */
    static class AnswerViewHolder extends RecyclerView.ViewHolder {
        RelativeLayout textLayout, imageLayout;
        TextView answerText;
        ImageView answerImage;
        LinearLayout topHeader;


        AnswerViewHolder(View itemView) {
            super(itemView);
            textLayout = (RelativeLayout) itemView.findViewById(R.id.rlTextLayout);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.rlImageLayout);
            answerText = (TextView) itemView.findViewById(R.id.tvAnswerOptions);
            answerImage = (ImageView) itemView.findViewById(R.id.ivAnswerOptions);
            topHeader = (LinearLayout) itemView.findViewById(R.id.llTopHeader);


        }
    }
    /**
     * Stays 0 in single-choice mode, since the constructor counts correct options only in
     * multiple-choice mode.
     */
    public int getRequiredCount() {
        return requiredCount;
    }

    /**
     * Maps indexes 0 to 7 onto theme colors 1 to 8; any other value, negative or 8 and up, falls
     * through to theme 9. It returns a resource id, which highlightSelected resolves with
     * ContextCompat.getColor.
     */
    private int getThemeColor(int themeIndex) {
        if (themeIndex == 0) {
            return R.color.answer_selection_theme_1;
        } else if (themeIndex == 1) {
            return R.color.answer_selection_theme_2;
        } else if (themeIndex == 2) {
            return R.color.answer_selection_theme_3;
        } else if (themeIndex == 3) {
            return R.color.answer_selection_theme_4;
        }  else if (themeIndex == 4) {
            return R.color.answer_selection_theme_5;
        }  else if (themeIndex == 5) {
            return R.color.answer_selection_theme_6;
        }  else if (themeIndex == 6) {
            return R.color.answer_selection_theme_7;
        }  else if (themeIndex == 7) {
            return R.color.answer_selection_theme_8;
        } else {
            return R.color.answer_selection_theme_9;
        }


    }
}
