package com.norriro.child.ui.activity;

import android.annotation.SuppressLint;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

/**
 * Passes on the map only once the view has a nonzero size and the GoogleMap is available, in
 * either order. The callback fires once, from whichever event comes second.
 */
public class MapReadyHelper implements ViewTreeObserver.OnGlobalLayoutListener, OnMapReadyCallback {

    public interface MapReadyCallback {
        void onMapReady(final GoogleMap googleMap);
    }

    private final MapReadyCallback callback;
    private final SupportMapFragment mapFragment;
    private final View mapView;
    private boolean layoutReady;
    private boolean mapReady;
    private GoogleMap googleMap;

    public MapReadyHelper(SupportMapFragment mapFragment, MapReadyCallback callback) {
        this.mapFragment = mapFragment;
        this.mapView = mapFragment.getView();
        this.callback = callback;
        this.layoutReady = false;
        this.mapReady = false;
        this.googleMap = null;
        waitForLayout();
    }

    private void notifyIfReady() {
        if (layoutReady && mapReady) {

            callback.onMapReady(googleMap);
        }
    }

    private void waitForLayout() {
        // A view that is already measured needs no layout listener.
        if (mapView.getWidth() != 0 && mapView.getHeight() != 0) {
            layoutReady = true;
        } else {
            mapView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        }

        mapFragment.getMapAsync(this);
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {

        this.googleMap = googleMap;
        this.mapReady = true;

        notifyIfReady();
    }

    @SuppressLint("NewApi")
    @Override
    public void onGlobalLayout() {
        // removeGlobalOnLayoutListener is the pre-API-16 name. Removing the listener on its first
        // call means the layout flag is set only once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            //noinspection deprecation
            mapView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        } else {
            mapView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }

        layoutReady = true;

        notifyIfReady();
    }
}
