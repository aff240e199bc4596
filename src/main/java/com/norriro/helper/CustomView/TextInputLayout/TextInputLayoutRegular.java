/*
 * TextInputLayout that applies the Poppins Regular typeface from the app's assets right after it
 * is built from XML attributes.
 */
package com.norriro.helper.CustomView.TextInputLayout;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import com.google.android.material.textfield.TextInputLayout;

public class TextInputLayoutRegular extends TextInputLayout {
    public TextInputLayoutRegular(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyRegularFont(context);
    }

    public void applyRegularFont(Context context) {

        // The path is resolved inside the app's assets folder, and each call loads it again.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins_Regular.ttf");

        setTypeface(font);

    }
}
