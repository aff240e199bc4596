/*
 * Wraps the fused location provider to hand the device's last known location to a callback. The
 * constructor obtains the client once, and each requestLastLocation call starts one lookup whose
 * result arrives asynchronously.
 */
package com.norriro.child.service.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;

import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;

/**
 * location listener for play services turned on devices
 */
public class LastLocationFetcher {

    public interface LocationResultListener{
        void onLocation(Location location);
    }

    private FusedLocationProviderClient fusedClient;

    public LastLocationFetcher(Context context) {
        fusedClient = LocationServices.getFusedLocationProviderClient(context);
    }

    @SuppressLint("MissingPermission")
    public void requestLastLocation(LocationResultListener listener){

        fusedClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {

                        listener.onLocation(location);

                    }
                });
    }
}
