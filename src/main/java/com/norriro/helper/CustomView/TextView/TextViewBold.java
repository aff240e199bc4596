/*
 * Text view that sets the Poppins Bold typeface from the app's assets when it is built from XML
 * attributes.
 */
package com.norriro.helper.CustomView.TextView;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

public class TextViewBold extends AppCompatTextView {
    public TextViewBold(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyBoldFont(context);
    }

    public void applyBoldFont(Context context) {

        // Each call loads the asset again rather than reusing a shared Typeface.
        Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/Poppins_Bold.ttf");

        setTypeface(font);

    }
}
