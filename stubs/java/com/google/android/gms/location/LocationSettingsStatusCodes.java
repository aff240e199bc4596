// Stand-in for com.google.android.gms.location.LocationSettingsStatusCodes: the common status codes (play-services-basement).
package com.google.android.gms.location;

import com.google.android.gms.common.api.CommonStatusCodes;

public final class LocationSettingsStatusCodes extends CommonStatusCodes {
}
