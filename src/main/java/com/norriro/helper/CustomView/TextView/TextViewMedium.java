/*
 * Text view that sets the Poppins Medium typeface from the app's assets when it is built from XML
 * attributes.
 */
package com.norriro.helper.CustomView.TextView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewMedium extends AppCompatTextView {
    public TextViewMedium(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMediumFont(context);
    }

    public void applyMediumFont(Context context) {

        // Each call loads the asset again rather than reusing a shared Typeface.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins_Medium.ttf");

        setTypeface(font);

    }
}
