/*
 * Tests that the child's location screen puts a marker at the platform's last known location and
 * shows the address found for it, and that the parent can read the same place from the server's
 * location log. The geocoder is shadowed so that each reverse lookup returns the addresses the
 * test has stored. The helpers set the phone's place and read the log back, waiting because the
 * upload happens apart from the screen.
 */
package com.norriro.child;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.norriro.R;
import com.norriro.child.ui.activity.LocationHomeActivity;
import com.norriro.helpers.DateUtils;
import com.norriro.parent.models.LocationLogs;
import com.norriro.rest.service.api.ApiNorriRo;
import com.norriro.rest.service.client.ApiClient;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;
import java.util.List;
import java.util.Locale;

/** J27: the child sees where it is (a marker at the phone's last location and its address), and so does the parent. */
@Config(shadows = LocationTest.AnsweringGeocoder.class)
public class LocationTest extends ChildDeviceTest {

    /** The device's geocoder, answering every reverse lookup with the addresses a test gives (Robolectric's answers per instance). */
    @Implements(Geocoder.class)
    public static class AnsweringGeocoder {
        /**
         * Static, so one answer serves every Geocoder instance the app creates; until a test sets
         * it, each lookup finds nothing.
         */
        static List<Address> answer = Collections.emptyList();

        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            // The answer is capped at maxResults: with one stored address, a request for 5 returns
            // 1 and a request for 0 returns none; Math.min keeps subList within the list.
            return answer.subList(0, Math.min(maxResults, answer.size()));
        }
    }

    /** The phone was last at Stephansplatz (the platform's last known location), and the geocoder knows its address. */
    static void phoneAtStephansplatz() {
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(48.2082);
        here.setLongitude(16.3738);
        // The location is stamped with the current time.
        here.setTime(System.currentTimeMillis());
        shadowOf(app().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
        Address address = new Address(Locale.getDefault());
        address.setAddressLine(0, "Stephansplatz 1, Vienna");
        // Every later reverse lookup in the process now returns this single address.
        AnsweringGeocoder.answer = Collections.singletonList(address);
    }

    /** The parent's location log of the last hour (what LocationActivity reads) has the phone's place, once. */
    static void parentSeesStephansplatz(String childId) {
        JsonObject today = new JsonObject();
        // The log is asked for the last hour, in UTC, up to now.
        today.addProperty("fromDate", DateUtils.hoursAgoUtc(1));
        today.addProperty("toDate", DateUtils.nowUtc());
        ApiNorriRo api = ApiClient.getInstance().getApiClient();
        // The location log fills only after the app uploads, so the test waits until exactly one
        // entry is there.
        await(() -> logs(api, childId, today).size() == 1);
        assertEquals("Stephansplatz 1, Vienna", logs(api, childId, today).get(0).getAddress());
        assertEquals(16.3738, logs(api, childId, today).get(0).getLongitude(), 1e-9);
    }

    @Test
    public void showsTheLastLocationOnTheMapWithItsAddress() throws Exception {
        // The phone is paired and at home before its location is set, and the location screen is
        // built after that.
        childHome();
        phoneAtStephansplatz();

        LocationHomeActivity screen = Robolectric.buildActivity(LocationHomeActivity.class).setup().get();
        idle(100);
        // A one-element array lets the callback hand out the map; the callback runs during the
        // idle that follows.
        GoogleMap[] map = new GoogleMap[1];
        ((SupportMapFragment) screen.getSupportFragmentManager().findFragmentById(R.id.map)).getMapAsync(m -> map[0] = m);
        idle(100);
        // The first marker must sit at the stored coordinates, checked to within 1e-9 degrees.
        Marker marker = map[0].getMarkers().get(0);
        assertEquals(48.2082, marker.getPosition().latitude, 1e-9);
        assertEquals(16.3738, marker.getPosition().longitude, 1e-9);
        assertEquals("Stephansplatz 1, Vienna", ((TextView) screen.findViewById(R.id.tvChildLocation)).getText().toString());
        assertTrue(((TextView) screen.findViewById(R.id.tvChildName)).getText().toString().contains("Mia"));
        parentSeesStephansplatz(childId);
    }

    private static List<LocationLogs> logs(ApiNorriRo api, String childId, JsonObject range) {
        // Checked exceptions become AssertionError, so the helper can be used inside the await
        // lambda.
        try {
            return api.getChildLocation(childId, range).execute().body().getLocationLogsArrayList();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
