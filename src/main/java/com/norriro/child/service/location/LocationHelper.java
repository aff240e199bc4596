/*
 * Checks location permissions and GPS state, and asks the user to grant permissions or turn on
 * location when needed. The constructor builds one high-accuracy LocationRequest and wraps it in a
 * settings request that requestGpsEnable and checkGpsEnabled both send to the settings client.
 * requestLocationPermission is the entry point: it either requests missing permissions and
 * returns, or goes on to the GPS prompt. Several paths cast the stored context to Activity, so
 * instances must be built with an activity.
 */
package com.norriro.child.service.location;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.location.SettingsClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;

public class LocationHelper {

    private SettingsClient settingsClient;
    private LocationRequest locationRequest;
    private LocationManager locationManager;
    private LocationSettingsRequest settingsRequest;
    /**
     * Used for permission checks and system services, and cast to Activity for permission
     * requests, listener scoping and resolution prompts.
     */
    private Context context;


    public LocationHelper(Context context) {
        this.context = context;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        settingsClient = LocationServices.getSettingsClient(context);

        // Preferred interval 10 000 ms, fastest 2000 ms; here these only shape the settings check,
        // since this class requests no updates.
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        locationRequest.setInterval(10_000);
        locationRequest.setFastestInterval(2000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        // Makes the resolution prompt always appear when the settings need changing.
        builder.setAlwaysShow(true);
        settingsRequest = builder.build();
    }



    /*
     * Call to check if location permission is granted
     * If granted, will also turn on the high accuracy GPS
     */
    public void
    requestLocationPermission() {
        // From Android 10 background location is a separate permission, so it is requested
        // together with the foreground ones.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The request fires only when all three permissions are missing; holding any single
            // one, for example coarse only, skips the request and goes to the GPS step.
            if ((ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                    PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) &&
                            (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)

                                    != PackageManager.PERMISSION_GRANTED)) {

                // 600 is the request code the activity receives with the result. This method
                // returns without touching GPS, so it must be called again after the grant.
                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION,
                                Manifest.permission.ACCESS_BACKGROUND_LOCATION
                        },
                        600
                );

                return;
            }
            // already have permission
        }
        else {

            // Below Android 10 only the two foreground permissions exist, and the request fires
            // only when both are missing.
            if (
                    (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) &&
                            (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {

                ActivityCompat.requestPermissions((Activity) context,
                        new String[]{
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION
                        },
                        600
                );

                return;
            }

        }

        // Reached only when at least one of the checked permissions is held.
        requestGpsEnable();


    }




    /*
     * Turn on the GPS radio
     * On failure, asks the user to resolve the location settings
     */
    private void requestGpsEnable() {

        // Nothing is done when the GPS provider is already enabled.
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

            // Listeners are tied to the activity, so they are removed when it stops.
            settingsClient.checkLocationSettings(settingsRequest)
                    .addOnSuccessListener(
                            (Activity) context,
                            new OnSuccessListener<LocationSettingsResponse>() {
                                @Override
                                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {

                                    // GPS enabled

                                }
                            })

                    .addOnFailureListener(
                            (Activity) context,
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {

                                    // Only RESOLUTION_REQUIRED leads to a prompt; failures with
                                    // any other status code are ignored.
                                    if (((ApiException) e).getStatusCode() == LocationSettingsStatusCodes.RESOLUTION_REQUIRED) {
                                        try {
                                            ResolvableApiException rae = (ResolvableApiException) e;
                                            // The user's choice comes back to the activity's
                                            // onActivityResult with request code 124.
                                            rae.startResolutionForResult((Activity) context, 124);

                                        } catch (IntentSender.SendIntentException sie) {

                                        }
                                    }
                                }
                            });
        }
    }


    /**
     * Receives true when GPS is on or the settings check passes, and false otherwise.
     */
    public interface GpsStateListener{
        void onResult(boolean isTurnedOn);
    }

    public void checkGpsEnabled(GpsStateListener listener){
        // Uses the same all-three-missing rule as requestLocationPermission, but on every API
        // level, background location included.
        if (
                (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) !=
                        PackageManager.PERMISSION_GRANTED) &&
                        (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) !=
                                PackageManager.PERMISSION_GRANTED) &&
                                (ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_BACKGROUND_LOCATION)
                                        != PackageManager.PERMISSION_GRANTED)) {

            // Reports false without asking for any permission.
            listener.onResult(false);

            return;
        }

        // An enabled GPS provider answers synchronously; otherwise the answer comes later from the
        // settings check.
        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            if (listener != null){listener.onResult(true);}
        }else{
            settingsClient.checkLocationSettings(settingsRequest)
                    .addOnSuccessListener(
                            (Activity) context,
                            new OnSuccessListener<LocationSettingsResponse>() {
                                @Override
                                public void onSuccess(LocationSettingsResponse locationSettingsResponse) {
                                    // Success means the current settings satisfy the high-accuracy
                                    // request, even though the GPS provider reported off.
                                    if (listener != null){ listener.onResult(true); }
                                }
                            })

                    .addOnFailureListener(
                            (Activity) context,
                            new OnFailureListener() {
                                @Override
                                public void onFailure(Exception e) {
                                    // Any failure reports false, including one the user could
                                    // resolve; no prompt is shown from this method.
                                    listener.onResult(false);
                                }
                            });
        }
    }


}
