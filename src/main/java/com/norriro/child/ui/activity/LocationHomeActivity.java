package com.norriro.child.ui.activity;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.norriro.R;
import com.norriro.child.service.location.LastLocationFetcher;
import com.norriro.core.ChildMonitorUtils;
import com.norriro.rest.service.responce.GetAllChildInfo.ChildAddedInfoResult;
import com.norriro.session.SessionManager;
import com.norriro.utility.prefs.PrefsHelper;

import java.util.List;
import java.util.Locale;

/**
 * Child-side screen showing the child's name and last known position on a map. The map is filled
 * in only after MapReadyHelper reports both layout and map ready.
 */
public class LocationHomeActivity extends AppCompatActivity implements MapReadyHelper.MapReadyCallback {

    TextView childNameView;
    TextView childLocationView;

    /**
     * String.valueOf turns a null name into the text "null" instead of throwing.
     */
    private void showChildName(String name) {
        // The name is escaped before it is placed into the HTML markup
        String html = "<font color=#ffe730> "+ TextUtils.htmlEncode(String.valueOf(name))+ "</font>, your parent needs to know you're safe.";

        // FROM_HTML_MODE_LEGACY exists only from API 24; older devices use the single-argument
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            childNameView.setText(Html.fromHtml(html,Html.FROM_HTML_MODE_LEGACY));
        } else {
            childNameView.setText(Html.fromHtml(html));
        }

    }

    @Override
    public void onMapReady(final GoogleMap googleMap) {
        new LastLocationFetcher(this).requestLastLocation(new LastLocationFetcher.LocationResultListener() {
            @Override
            public void onLocation(Location location) {
                // With no last location, the map stays empty and the address text is left
                // unchanged.
                if (location == null) return;
                LatLng latLng = new LatLng(location.getLatitude(), location.getLongitude());

                googleMap.addMarker(new MarkerOptions().position(latLng).title("Child Location"));
                googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(latLng, 14f));
                googleMap.getUiSettings().setMapToolbarEnabled(false);
                googleMap.getUiSettings().setZoomControlsEnabled(false);

                // An empty geocoder result makes get(0) throw, and so does a lookup error; the
                // catch absorbs both and the address text keeps its layout value.
                String address = null;
                try {
                    Geocoder geocoder = new Geocoder(LocationHomeActivity.this, Locale.getDefault());
                    // maxResults 1: only the first match is used.
                    List<Address> addresses =  geocoder.getFromLocation(location.getLatitude(),location.getLongitude(),1);
                    address = addresses.get(0).getAddressLine(0);
                    childLocationView.setText(address);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The parent's location log gets it, without an address when the lookup failed.
                ChildMonitorUtils.sendChildLocation(location, address);

            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_home);
        childNameView = findViewById(R.id.tvChildName);
        childLocationView = findViewById(R.id.tvChildLocation);
        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        new MapReadyHelper(mapFragment, this);


        // The name is shown only when a child matching this device is found in the session's child
        // list.
        ChildAddedInfoResult childInfo = ChildMonitorUtils.findChildByDevice(SessionManager.getInstance().getChildAddedInfo().getChildAddedInfo(), this);
        if (childInfo != null) {
            showChildName(childInfo.getChild_name());
        }


    }

    @Override
    protected void onResume() {
        super.onResume();
        findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is cleared before navigating. This activity is not finished, so it
                // stays on the back stack.
                PrefsHelper.putBoolean("openChildHomeLocation", false);
                Intent intent = new Intent(LocationHomeActivity.this, ChildHomeActivity.class);
                startActivity(intent);
            }
        });
    }
}
