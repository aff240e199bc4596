// Stand-in for com.google.android.gms.auth.api.credentials.HintRequest: which identifiers the hint picker offers.
package com.google.android.gms.auth.api.credentials;

public final class HintRequest {
    final boolean phoneNumbers;
    final boolean emailAddresses;

    HintRequest(boolean phoneNumbers, boolean emailAddresses) {
        this.phoneNumbers = phoneNumbers;
        this.emailAddresses = emailAddresses;
    }

    public static final class Builder {
        private boolean phoneNumbers;
        private boolean emailAddresses;

        public Builder setPhoneNumberIdentifierSupported(boolean supported) {
            phoneNumbers = supported;
            return this;
        }

        public Builder setEmailAddressIdentifierSupported(boolean supported) {
            emailAddresses = supported;
            return this;
        }

        public HintRequest build() {
            return new HintRequest(phoneNumbers, emailAddresses);
        }
    }
}
