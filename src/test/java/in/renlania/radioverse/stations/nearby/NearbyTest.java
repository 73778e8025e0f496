/*
 * Runs the Nearby tab end to end: each test grants or withholds fine location, places the device
 * at a built Address, launches MainActivity, switches its pager to the tab and waits for the list.
 * The callsigns in the first rows are checked against what the test server should answer for that
 * place. The asked helper counts requests by query, so the fallback tests can check that each
 * follow-up query went out once. Row taps check the NowPlaying extras and, with direct_play set,
 * the empty-stream error.
 */
package in.renlania.radioverse.stations.nearby;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Address;
import android.preference.PreferenceManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.util.ArrayList;
import java.util.Locale;

import in.renlania.radioverse.Device;
import in.renlania.radioverse.MainActivity;
import in.renlania.radioverse.R;
import in.renlania.radioverse.stations.nowplaying.NowPlayingActivity;
import in.renlania.radioverse.stations.nowplaying.StreamListEvent;

/**
 * The Nearby tab lists the stations near the device's place, asking the replacement radio
 * directory by coordinates, by city or by the device's IP.
 */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    /**
     * Built anew for each test, since JUnit makes a fresh instance of the class per test; it
     * supplies launch, settle, until, tap and the test server.
     */
    @Rule
    public final Device device = new Device();

    private final Application app = RuntimeEnvironment.getApplication();

    private static Address place(String city, String region, String country, double latitude, double longitude) {
        Address address = new Address(Locale.US);
        address.setLocality(city);
        address.setAdminArea(region);
        address.setCountryCode(country);
        address.setLatitude(latitude);
        address.setLongitude(longitude);
        return address;
    }

    /**
     * Settles after launch so the pager exists before page 1 is chosen, then settles again so work
     * queued by the page switch has run.
     */
    private MainActivity openNearbyTab() {
        MainActivity main = device.launch(MainActivity.class);
        device.settle();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(1);
        device.settle();
        return main;
    }

    /** The first rows of the list, as the callsigns they show. */
    private String firstRows(MainActivity main, int count) {
        RecyclerView list = main.findViewById(R.id.station_list);
        // Rows arrive only after the lookup answers, so this waits for at least count items;
        // reading sooner could index past the end.
        device.until("nearby stations", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= count);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < count; i++) {
            rows.append(i == 0 ? "" : ",").append(rowCallsign(list, i));
        }
        return rows.toString();
    }

    private static String rowCallsign(RecyclerView list, int position) {
        NearbyStationsAdapter adapter = (NearbyStationsAdapter) list.getAdapter();
        // The adapter has two lists with their own getters: nearbyStations is read when it has
        // entries and stations otherwise, and position indexes the one chosen.
        return adapter.nearbyStations.isEmpty() ? adapter.stations.get(position).getCallsign()
                : adapter.nearbyStations.get(position).getCallSign();
    }

    private long asked(String query) {
        // Matches q=<query>& only, so a query of @country=IS does not also count
        // q=@country=IS@city=Reykjavik&; a q that ends the request has no & after it and is not
        // counted.
        return Device.server().requests().stream().filter(r -> r.contains("q=" + query + "&")).count();
    }

    @Test
    public void aUsCityListsTheStationsByCoordinatesNearestFirstAndATapOpensNowPlaying() {
        // Granted before launch, so the tab goes on to the placed coordinates; the geo-IP test
        // leaves this out and answers the request itself.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        device.placeAt(place("Seattle", "Washington", "US", 47.6062, -122.3321));
        MainActivity main = openNearbyTab();
        assertEquals("KISW,KEXP,KNKX", firstRows(main, 3));

        device.tap(main.findViewById(R.id.station_list), 1);
        Intent nowPlaying = device.current().getIntent();
        assertEquals(NowPlayingActivity.class.getName(), nowPlaying.getComponent().getClassName());
        assertEquals("KEXP", nowPlaying.getStringExtra("callsign"));
        assertEquals("1001", nowPlaying.getStringExtra("stationId"));

        // played in place, a station whose stream list comes back empty says it can't be played
        device.current().finish();
        // Set after NowPlaying is finished and before the next tap, so that tap is the one that
        // plays in place.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("direct_play", true).apply();
        device.tap(main.findViewById(R.id.station_list), 0);
        // The test posts the empty list itself on the default EventBus, then waits for
        // unknown_stream_error among the window's texts.
        EventBus.getDefault().post(new StreamListEvent(new ArrayList<>()));
        device.until("the stream error", () -> Device.texts(main.getWindow().getDecorView()).contains(app.getString(R.string.unknown_stream_error)));
    }

    @Test
    public void aCityAbroadListsThatCitysStations() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        device.placeAt(place("Paris", "Ile-de-France", "FR", 48.8566, 2.3522));
        assertEquals("FIP,Radio Nova,NRJ,Skyrock", firstRows(openNearbyTab(), 4));
    }

    @Test
    public void withoutTheLocationPermissionTheGeoIpFallbackLists() {
        device.placeAt(place("Paris", "Ile-de-France", "FR", 48.8566, 2.3522));
        MainActivity main = openNearbyTab();
        ShadowActivity.PermissionsRequest request = shadowOf(main).getLastRequestedPermission();
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, request.requestedPermissions[0]);
        // Calling the callback directly with PERMISSION_DENIED and the request's own code plays
        // the user's refusal.
        main.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_DENIED});
        // this machine's loopback address stands for Seattle in the geo-IP table
        assertEquals("KISW,KEXP", firstRows(main, 2));
        // a station in a place with no state shows its city alone
        assertNotEquals(-1, Device.rowWith(main.findViewById(R.id.station_list), "London"));
    }

    @Test
    public void stationsOfAnotherCountryFallBackToTheAddressCountryOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        device.placeAt(place("Detroit", "Michigan", "US", 42.3314, -83.0458));
        MainActivity main = openNearbyTab();
        // the nearest station is across the river in Windsor, Canada
        assertEquals("KEXP,KNKX", firstRows(main, 2));
        // Settles again so any follow-up query has gone out before the count, which must be
        // exactly one: zero if the fallback never ran, more if it repeated.
        device.settle();
        assertEquals(1, asked("@country=US"));
    }

    @Test
    public void aPlaceWithNoStationsAsksItsCityAndThenItsCountryOnce() {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        device.placeAt(place("Reykjavik", "Capital Region", "IS", 64.1466, -21.9426));
        openNearbyTab();
        device.settle();
        assertEquals(1, asked("@country=IS@city=Reykjavik"));
        assertEquals(1, asked("@country=IS"));
    }
}
