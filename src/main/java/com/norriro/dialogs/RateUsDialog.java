/*
 * Collects a like or dislike through two rows plus a close row, building a new dialog on each
 * show(). Like reports TRUE and dislike reports FALSE to onRate, each after the dialog is
 * dismissed; the close row only dismisses, so nothing is reported.
 */
package com.norriro.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.norriro.R;

public class RateUsDialog {
    Dialog dialog;
    Context context;

    public RateUsDialog(Context context){
        this.context = context;
    }

    public void dismiss(){
        if(dialog != null && dialog.isShowing()){
            dialog.dismiss();
        }
    }

    public interface RateListener{
        /**
         * isRated carries the choice, TRUE for like and FALSE for dislike; it does not say whether
         * a rating happened, because closing sends no call at all.
         */
        void onRate(Boolean isRated);
    }

    public Dialog show(RateListener listener){
        dialog = new Dialog(context, R.style.Theme_Dialog);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_rate_us);
        LinearLayout like  = (LinearLayout) dialog.findViewById(R.id.layoutLike);
        LinearLayout disLike = (LinearLayout) dialog.findViewById(R.id.layoutDislike);
        LinearLayout cross = (LinearLayout) dialog.findViewById(R.id.layoutcross);
        like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onRate(Boolean.TRUE);
            }
        });

        disLike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                listener.onRate(Boolean.FALSE);
            }
        });

        cross.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        dialog.show();
        return dialog;
    }
}
