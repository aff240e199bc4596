// Stand-in for com.google.android.ump.ConsentRequestParameters: parameters of a consent update (none are set).
package com.google.android.ump;

public class ConsentRequestParameters {
    ConsentRequestParameters() {
    }

    public static final class Builder {
        public ConsentRequestParameters build() {
            return new ConsentRequestParameters();
        }
    }
}
