// Stand-in for com.google.android.gms.maps.UiSettings: holds the map's control switches.
package com.google.android.gms.maps;

public class UiSettings {
    boolean mapToolbarEnabled = true;
    boolean zoomControlsEnabled;

    UiSettings() {
    }

    public void setMapToolbarEnabled(boolean enabled) {
        mapToolbarEnabled = enabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
