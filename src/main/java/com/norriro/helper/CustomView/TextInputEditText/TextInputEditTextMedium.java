/*
 * Material text input field that applies the Poppins Medium typeface from the app's assets as soon
 * as it is built from XML attributes.
 */
package com.norriro.helper.CustomView.TextInputEditText;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputEditText;

public class TextInputEditTextMedium extends TextInputEditText {
    public TextInputEditTextMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMediumFont(context);
    }

    public void applyMediumFont(Context context) {

        // Each call loads a new Typeface from the assets path.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins_Medium.ttf");

        setTypeface(font);

    }
}
