// Stand-in for com.google.android.gms.location.LocationSettingsRequest: the settings check looks at the GPS provider
// alone, so the requests are not kept.
package com.google.android.gms.location;

public class LocationSettingsRequest {
    LocationSettingsRequest() {
    }

    public static final class Builder {
        public Builder addLocationRequest(LocationRequest request) {
            return this;
        }

        public Builder setAlwaysShow(boolean show) {
            return this;
        }

        public LocationSettingsRequest build() {
            return new LocationSettingsRequest();
        }
    }
}
