package in.renlania.radioverse;

import android.location.Address;
import android.location.Geocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

/**
 * The device's geocoder: it knows the places that the start or a test put the device at, and
 * names the nearest of them for a position.
 */
@Implements(Geocoder.class)
public class DeviceGeocoder {
    static final List<Address> places = new ArrayList<>();

    @Implementation
    protected static boolean isPresent() {
        return true;
    }

    @Implementation
    protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
        List<Address> found = new ArrayList<>();
        Address nearest = null;
        for (Address place : places) {
            if (nearest == null || squaredDistance(place, latitude, longitude) < squaredDistance(nearest, latitude, longitude)) {
                nearest = place;
            }
        }
        if (nearest != null && maxResults > 0) {
            found.add(nearest);
        }
        return found;
    }

    private static double squaredDistance(Address place, double latitude, double longitude) {
        return Math.pow(place.getLatitude() - latitude, 2) + Math.pow(place.getLongitude() - longitude, 2);
    }
}
