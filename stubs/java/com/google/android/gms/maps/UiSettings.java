// Stand-in for com.google.android.gms.maps.UiSettings: the map's control switches, which this map does not draw.
package com.google.android.gms.maps;

public class UiSettings {
    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
    }

    public void setZoomControlsEnabled(boolean enabled) {
    }
}
