// Stand-in for com.google.android.gms.maps.model.Marker: a marker placed on the map.
package com.google.android.gms.maps.model;

public class Marker {
    private final LatLng position;

    public Marker(LatLng position) {
        this.position = position;
    }

    public LatLng getPosition() {
        return position;
    }
}
