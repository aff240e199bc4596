// Stand-in for com.google.android.gms.auth.api.credentials.HintRequest: the hint picker stand-in offers no hint, so
// which identifiers are asked for is not kept.
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {
    HintRequest() {
    }

    public static final class Builder {
        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean supported) {
            return this;
        }

        public HintRequest build() {
            return new HintRequest();
        }
    }
}
