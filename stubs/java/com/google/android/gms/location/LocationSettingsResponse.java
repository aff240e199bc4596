// Stand-in for com.google.android.gms.location.LocationSettingsResponse: the success of a settings check.
package com.google.android.gms.location;

public class LocationSettingsResponse {
}
