// Stand-in for com.google.android.gms.maps.GoogleMap: draws nothing; records the markers it is given
// (getMarkers() for tests).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GoogleMap {
    private final List<Marker> markers = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();

    GoogleMap() {
    }

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(options.getPosition());
        markers.add(marker);
        return marker;
    }

    public void moveCamera(CameraUpdate update) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    /**
     * Not in the real GoogleMap; a read-only live view of the added markers.
     */
    public List<Marker> getMarkers() {
        return Collections.unmodifiableList(markers);
    }
}
