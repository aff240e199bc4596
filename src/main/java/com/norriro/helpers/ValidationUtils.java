package com.norriro.helpers;

import android.text.TextUtils;
import android.view.View;

import com.google.android.material.textfield.TextInputLayout;

import java.util.regex.Pattern;

public class ValidationUtils {

    private static final Pattern STRONG_PASSWORD =
            Pattern.compile("^(?=.*[a-z])(?=.*[A-Z])(?=.*\\d)(?=.*[^A-Za-z\\d]).{8,}$");

    /**
     * Marks every empty field ("<hint> is required") and clears the error of filled ones.
     * Returns true when all are filled.
     */
    public static boolean validateViews(View[] views) {
        boolean valid = true;
        for (View view : views) {
            TextInputLayout layout = (TextInputLayout) view;
            if (layout.getEditText() == null || TextUtils.isEmpty(layout.getEditText().getText().toString().trim())) {
                layout.setError(layout.getHint() + " is required");
                if (valid) layout.requestFocus();
                valid = false;
            } else {
                layout.setError(null);
            }
        }
        return valid;
    }

    /** At least 8 characters with a lowercase and an uppercase letter, a digit and a symbol. */
    public static boolean isStrongPassword(String password) {
        return STRONG_PASSWORD.matcher(password).matches();
    }
}
