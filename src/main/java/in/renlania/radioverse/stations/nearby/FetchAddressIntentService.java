/*
 * Turns a Location sent in an Intent into one street address with Geocoder, then sends it back
 * through the ResultReceiver the caller placed in the same Intent. IntentService runs
 * onHandleIntent on a worker thread, one intent at a time, so the blocking geocoder call stays off
 * the main thread. If no receiver is present, the service only logs; every other outcome goes
 * through deliverResult with either the Address or an error message.
 */
package in.renlania.radioverse.stations.nearby;

import android.app.IntentService;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.util.Log;

import in.renlania.radioverse.R;
import in.renlania.radioverse.f.RadioLog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FetchAddressIntentService extends IntentService {

    private static final String LOG_TAG = RadioLog.tagFor(FetchAddressIntentService.class);

    /**
     * Replaced from each incoming intent before any result is sent, and deliverResult depends on
     * it being set.
     */
    protected ResultReceiver resultReceiver;

    public FetchAddressIntentService() {
        super(LOG_TAG);
    }

    // resultCode 0 carries the found address, 1 carries an error message
    private void deliverResult(int resultCode, Address address, String message) {
        Bundle bundle = new Bundle();
        // Both keys are always written, so the receiver finds a null address on failure and a null
        // message on success.
        bundle.putParcelable("in.renlania.radioverse.RESULT_DATA_KEY", address);
        bundle.putString("in.renlania.radioverse.RESULT_MESSAGE", message);
        resultReceiver.send(resultCode, bundle);
    }


    @Override
    protected void onHandleIntent(final Intent intent) {
        resultReceiver = intent.getParcelableExtra("in.renlania.radioverse.RECEIVER");

        if (resultReceiver == null) {
            Log.wtf(LOG_TAG, "No receiver received. There is nowhere to send the results.");
            return;
        }

        Location currentLocation = intent.getParcelableExtra("in.renlania.radioverse.LOCATION_DATA_EXTRA");

        if (currentLocation == null) {
            String errorMessage = getString(R.string.no_location_data_provided);
            Log.wtf(LOG_TAG, errorMessage);
            deliverResult(1, null, errorMessage);
            return;
        }

        // Empty means no exception occurred; the check below uses this to choose between the
        // caught error text and no_address_found.
        String errorMessage = "";
        Geocoder geocoder = new Geocoder(this, Locale.getDefault());
        List<Address> addresses = null;

        try {
            // Requests at most one result, so addresses.get(0) below is the only match.
            addresses = geocoder.getFromLocation(currentLocation.getLatitude(), currentLocation.getLongitude(), 1);
        } catch (IOException e) {
            errorMessage = getString(R.string.service_not_available);
            Log.e(LOG_TAG, errorMessage, e);
        } catch (IllegalArgumentException e) {
            errorMessage = getString(R.string.invalid_lat_long_used);
            Log.e(LOG_TAG, errorMessage + ". " +
                    "Latitude = " + currentLocation.getLatitude() +
                    ", Longitude = " + currentLocation.getLongitude(), e);
        }

        // Covers both a thrown exception, which leaves addresses null, and a lookup that succeeded
        // with no match; the first case keeps its specific message.
        if (addresses == null || addresses.size() == 0) {
            if (errorMessage.isEmpty()) {
                errorMessage = getString(R.string.no_address_found);
                Log.e(LOG_TAG, errorMessage);
            }
            deliverResult(1, null, errorMessage);
        } else {
            Address address = addresses.get(0);
            ArrayList<String> addressFragments = new ArrayList<>();
            Log.i(LOG_TAG, getString(R.string.address_found));
            deliverResult(0, address, null);
        }

    }
}
