// Stand-in for com.google.android.gms.maps.model.MarkerOptions: a marker's position (its title is not drawn).
package com.google.android.gms.maps.model;

public class MarkerOptions {
    private LatLng position;

    public MarkerOptions position(LatLng latLng) {
        position = latLng;
        return this;
    }

    public MarkerOptions title(String title) {
        return this;
    }

    public LatLng getPosition() {
        return position;
    }
}
