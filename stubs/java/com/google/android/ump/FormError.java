// Stand-in for com.google.android.ump.FormError: why a consent step failed.
package com.google.android.ump;

public class FormError {
    private final String message;

    FormError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
