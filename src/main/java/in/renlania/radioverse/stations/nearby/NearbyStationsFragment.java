/*
 * Finds radio stations near the user and can play one directly. Location flows from the Google API
 * client (connect, settings check, last known or updated fix) through FetchAddressIntentService
 * and AddressResultReceiver, then an IP address request to RadioIntentService. EventBus
 * subscribers pick a station query from the address and IP answers, show the results, or fall back
 * to a query by country. In direct-play mode a tap fires three service requests whose answers fill
 * the station fields, start MusicService and write now-playing and history rows. One shared
 * serviceIntent, built in onCreate, carries every RadioIntentService request, and flags such as
 * useIpFallback and countryFallback carry state between callbacks.
 */
package in.renlania.radioverse.stations.nearby;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationListener;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import in.renlania.radioverse.DrawerTabFragment;
import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.databinding.StationsBinding;
import in.renlania.radioverse.music.MusicService;
import in.renlania.radioverse.rest.ApiError;
import in.renlania.radioverse.rest.RadioIntentService;
import in.renlania.radioverse.stations.ResponseWrapper;
import in.renlania.radioverse.stations.NowPlaying;
import in.renlania.radioverse.stations.PlaybackFragment;
import in.renlania.radioverse.stations.RecyclerDivider;
import in.renlania.radioverse.stations.StationGroups;
import in.renlania.radioverse.stations.StationList;
import in.renlania.radioverse.stations.StationsPlaceholder;
import in.renlania.radioverse.stations.nowplaying.NowPlayingResponseEvent;
import in.renlania.radioverse.stations.nowplaying.NowPlayingTrack;
import in.renlania.radioverse.stations.nowplaying.StreamListEvent;
import in.renlania.radioverse.f.NetworkUtils;
import in.renlania.radioverse.f.RadioLog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class NearbyStationsFragment extends Fragment implements GoogleApiClient.ConnectionCallbacks,
        GoogleApiClient.OnConnectionFailedListener,
        LocationListener,
        ResultCallback<LocationSettingsResult>,
        DialogInterface.OnClickListener {

    private static final String TAG = RadioLog.tagFor(NearbyStationsFragment.class);
    /**
     * Request codes that tell apart the results arriving in onActivityResult and
     * onRequestPermissionsResult; REQUEST_RESOLVE_ERROR is also handed to the Play Services error
     * dialog, so its result comes back under the same code.
     */
    private static final int REQUEST_CHECK_SETTINGS = 1;
    private static final int ACCESS_FINE_LOCATION_REQUEST_CODE = 10;
    private static final int REQUEST_RESOLVE_ERROR = 22;
    private StationsBinding binding;
    /**
     * Built once in onCreate and reused for every RadioIntentService request. The "tag" extra
     * selects the request, and putExtra only adds or replaces keys, so extras from earlier
     * requests stay on the intent.
     */
    private Intent serviceIntent;
    private EventBus eventBus = EventBus.getDefault();
    private NearbyStationsAdapter adapter;
    private boolean eventBusRegistered;
    private RecyclerView.LayoutManager layoutManager;
    private boolean tabletLandscape;
    /**
     * Kept as strings because they are passed unchanged as extras of the stationsByLatLng query.
     */
    private String latitude;
    private String longitude;
    /**
     * Set by AddressResultReceiver; fetchStationsByCountry and the country comparisons read its
     * country code.
     */
    protected Address lastAddress;
    private Location lastLocation;
    private String ipAddress;
    private AddressResultReceiver addressReceiver;
    /**
     * Set when location cannot be used (settings, permission, dialog or address failure); then
     * station queries go by IP address and lastAddress is not needed.
     */
    private boolean useIpFallback;
    /**
     * Stations from the near-me answer; stationList below holds the by-country result. Both go to
     * the adapter together.
     */
    private List<StationInfo> stations;
    /**
     * Set when a city and country query was sent, so one failed answer may retry by country alone.
     */
    private boolean countryFallback;
    private List<NowPlaying> stationList;
    private int scrollPosition;
    /**
     * Tells the adapter which list to use. It is only ever set to true here and is saved with the
     * instance state.
     */
    private boolean byCountryQuery;
    /**
     * Blocks a second Play Services resolution while one is already running; cleared when its
     * result arrives in onActivityResult.
     */
    private boolean resolvingError;
    private String streamingUrl;
    private LocationRequest locationRequest;
    protected LocationSettingsRequest locationSettingsRequest;
    /**
     * Read from the "direct_play" preference on each station tap; the EventBus answers for
     * streaming, station and now-playing info are ignored unless it is true.
     */
    private boolean directPlay;
    private String callsign;
    private String stationId;
    private String songTitle;
    private String songArtist;
    private String stationLocation;
    private InterstitialAd interstitialAd;
    private GoogleApiClient googleApiClient;

    /**
     * Shows a {@link Snackbar} using {@code text}.
     * @param text The Snackbar text.
     */
    private void showSnackbar(final String text) {
        Snackbar.make(binding.getRoot(), text, Snackbar.LENGTH_LONG).show();
    }

    private void updateStationLocation(String city, String country, String state) {

        // Builds "city, state, country name", skipping null, empty and literal "null" parts, and a
        // city of "{unlisted}". Example: "Austin", "TX", "US" gives "Austin, TX, " plus the name
        // mapped from "US"; city null and state "Ontario" gives "Ontario" first.
        stationLocation = "";

        // station city and state
        if (city != null && !city.equals("{unlisted}") && !city.equals("null") && city.length() > 0)
            stationLocation += city;
        if (state != null && !state.equals("null") && state.length() > 0 && stationLocation.length() > 0) {
            stationLocation += ", ";
            stationLocation += state;
        } else if (state != null && !state.equals("null") && state.length() > 0)
            stationLocation += state;

        // station country
        if (country != null && !country.equals("null") && country.length() > 0) {
            String[] countryNames = getResources().getStringArray(R.array.country_names);
            String[] countryCodes = getResources().getStringArray(R.array.country_codes);

            // Pairs the two resource arrays by index, so country_codes needs at least as many
            // entries as country_names. A code missing from the array adds no country part.
            Map<String, String> countryMap = new LinkedHashMap<>();
            for (int i = 0; i < countryNames.length; i++) {
                countryMap.put(countryCodes[i], countryNames[i]);
            }

            String countryName = countryMap.get(country);

            if (countryName != null && stationLocation.length() > 0)
                stationLocation += ", " + countryName;
            else if (countryName != null)
                stationLocation += countryName;
        }

        ContentValues values = new ContentValues();
        values.put("station_location", stationLocation);

        // stationLocation is never null at this point; only a non-empty location is written to the
        // history rows of the current station.
        if (stationLocation != null && stationLocation.length() > 0) {
            // update session history
            setSessionHistoryLocation(values);
        }

    }

    private void showPlaybackFragment() {

        // Reuses a PlaybackFragment already in the bottom sheet container, for example after
        // recreation, instead of stacking a new one.
        Fragment playbackFragment = null;

        // find an existing PlaybackFragment
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.bottom_sheet_container);
        if (!(fragment instanceof PlaybackFragment)) {
            playbackFragment = new PlaybackFragment();
        } else {
            playbackFragment = fragment;
        }

        // add PlaybackFragment
        getChildFragmentManager().beginTransaction().replace(R.id.bottom_sheet_container, playbackFragment,
                "PLAYBACK_TAG").commit();

    }

    private void connectGoogleApi() {

        // The client is built only once; later calls just reconnect it after onStop disconnected
        // it.
        if (googleApiClient == null) {
            GoogleApiClient.Builder builder = new GoogleApiClient.Builder(getContext());
            builder.addConnectionCallbacks(this);
            builder.addOnConnectionFailedListener(this);
            builder.addApi(LocationServices.API);
            googleApiClient = builder.build();
        }
        // connect() reports back through onConnected. The location and settings requests built
        // right after it must exist before refreshLocation reaches startLocationUpdates.
        googleApiClient.connect();
        createLocationRequest();
        buildSettingsRequest();
    }

    /**
     * Starts a service call to retrieve the client's IP address.
     */
    private void requestIpAddress() {

        // The flow continues in onIPAddressResult once a GeoIpHolder event is posted.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            serviceIntent.putExtra("tag", "ipAddress");
            getContext().startService(serviceIntent);
        } else {
            showSnackbar(getString(R.string.no_internet));
        }
    }

    private void startLocationUpdates() {
        // Location is not requested here. The settings check comes first, and its answer goes to
        // onResult, which this fragment implements as the ResultCallback.
        LocationServices.SettingsApi.checkLocationSettings(googleApiClient, locationSettingsRequest)
                .setResultCallback(this);
    }

    /**
     * Refreshes the location and gets the list of nearby radio stations.
     */
    private void refreshLocation() {

        // Without a connected client it only connects; onConnected then calls back here if no
        // stations are loaded.
        if (googleApiClient == null || !googleApiClient.isConnected()) {
            connectGoogleApi();
        } else {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                binding.progressBar.setVisibility(View.VISIBLE);
                startLocationUpdates();
            } else {
                binding.progressBar.setVisibility(View.GONE);
                showNoInternetSnackbar();
            }
        }
    }

    private void setupBottomSheet() {

        // Tapping the collapsed sheet expands it. Each expansion requests fresh now-playing info
        // for the station in the last NowPlaying row the provider returns.
        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet);
        binding.bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull final View bottomSheet, float slideOffset) {
                // NOOP
            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {

                    Cursor cursor = getContext().getContentResolver().query(RadioContract.NowPlaying.CONTENT_URI,
                            new String[]{"station_id"}, null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToLast();
                        // The cursor is closed in each branch: right after the read when it has
                        // rows, or in the else-if when it is empty.
                        String stationId = cursor.getString(cursor.getColumnIndex("station_id"));
                        cursor.close();

                        if (stationId != null) {
                            final Intent intent = new Intent(getContext(), RadioIntentService.class);
                            intent.putExtra("tag", "nowPlayingInfo");
                            intent.putExtra("stationId", stationId);
                            getContext().startService(intent);
                        } else {
                            // A null station id posts StationsPlaceholder instead of a request.
                            eventBus.post(new StationsPlaceholder());
                        }
                    } else if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        });
    }

    private void setupRecyclerView() {

        stationList = new ArrayList<>();
        stations = new ArrayList<>();

        // The adapter starts with the two empty lists; showStations later hands it the loaded
        // ones.
        adapter = new NearbyStationsAdapter(stations, stationList, new NearbyStationsAdapter.StationClickListener() {
            @Override
            public void onStationClick(String callsign, String stationId) {

                // check playback settings
                SharedPreferences sharedPrefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                directPlay = sharedPrefs.getBoolean("direct_play", false);

                if (!directPlay) {
                    // let the activity handle playback
                    ((PlaybackListener)getActivity()).playStation(callsign, stationId);
                } else {

                    NearbyStationsFragment.this.callsign = callsign;
                    NearbyStationsFragment.this.stationId = stationId;
                    // The new station's place comes with its station info answer.
                    stationLocation = null;

                    // get streaming info
                    serviceIntent.putExtra("tag", "streamingInfo");
                    // The three requests share serviceIntent, so the stationsInfo request also
                    // carries callsign, and nowPlayingInfo carries both. Their answers arrive in
                    // onStreamingResult, onStationInfoResult and onNowPlayingResult;
                    // saveRecentPlay, reached from the streaming answer, stores whichever fields
                    // are set at that moment.
                    serviceIntent.putExtra("callsign", NearbyStationsFragment.this.callsign);
                    getContext().startService(serviceIntent);

                    // get station info
                    serviceIntent.putExtra("tag", "stationsInfo");
                    serviceIntent.putExtra("stationId", stationId);
                    getContext().startService(serviceIntent);

                    // get now playing info
                    serviceIntent.putExtra("tag", "nowPlayingInfo");
                    serviceIntent.putExtra("stationId", stationId);
                    getContext().startService(serviceIntent);
                }
            }
        });

        // create paint for the divider
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(getResources().getColor(R.color.light_divider));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        RecyclerDivider divider;
        // Tablet landscape uses a two-column grid with an outline divider, and tabletLandscape
        // records this so onSaveInstanceState casts the layout manager to the right type.
        if (getResources().getBoolean(R.bool.isTabletLandscape)) {
            tabletLandscape = true;
            layoutManager = new GridLayoutManager(getContext(), 2);
            divider = new RecyclerDivider(paint, RecyclerDivider.HORIZONTAL_OUTLINE);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
            divider = new RecyclerDivider(paint, RecyclerView.HORIZONTAL);
        }

        binding.stationList.addItemDecoration(divider);
        binding.stationList.setHasFixedSize(true);
        binding.stationList.setLayoutManager(layoutManager);

    }

    private void showStations() {
        binding.progressBar.setVisibility(View.GONE);
        // The adapter is set again on each call, since showStations can run before the recycler
        // view has one, for example on restore.
        binding.stationList.setAdapter(adapter);
        adapter.updateLists(stations, stationList, byCountryQuery);
        adapter.notifyDataSetChanged();
    }

    private void requestLocation() {

        // figure out if we should continue or request permission
        if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            // request the permission
            requestPermissions(new String[] {
                    Manifest.permission.ACCESS_FINE_LOCATION}, ACCESS_FINE_LOCATION_REQUEST_CODE);
        } else {

            // get the device location
            lastLocation = LocationServices.FusedLocationApi.getLastLocation(googleApiClient);

            // A last known fix is used at once. Otherwise updates are requested and arrive in
            // onLocationChanged, which takes the same address path.
            if (lastLocation != null) {
                latitude = String.valueOf(lastLocation.getLatitude());
                longitude = String.valueOf(lastLocation.getLongitude());

                // Without a Geocoder the flow stops here with only a log entry, and no station
                // query is sent.
                if (!Geocoder.isPresent()) {
                    Log.e(TAG, "Geocoder not available");
                    return;
                }

                // start the address service to determine the country code
                lookupAddress();
            } else {
                LocationServices.FusedLocationApi.requestLocationUpdates(googleApiClient, locationRequest, this);
            }
        }
    }

    private void loadInterstitialAd() {
        // interstitialAd exists only when the ad was set up in onCreate; a load already running or
        // finished is not started again.
        if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest ad = new AdRequest.Builder().build();
            interstitialAd.loadAd(ad);
        }
    }

    private void saveRecentPlay() {
        // Only direct play records plays; otherwise the activity handles playback.
        if (directPlay) {

            ContentValues values = new ContentValues();
            ContentValues historyValues = new ContentValues();

            Cursor cursor = getContext().getContentResolver().query(RadioContract.History.CONTENT_URI,
                    new String[]{"count(*) AS count"}, null, null, null);
            if (cursor != null) {
                cursor.moveToFirst();
                int count = cursor.getInt(0);
                // This keeps the history table bounded. With 50 rows, one is deleted before the
                // insert below, which leaves 50 again. The deleted row is whichever row the
                // provider returns first for this unordered query.
                if (count >= 50) {
                    Cursor oldestCursor = getContext().getContentResolver().query(RadioContract.History.CONTENT_URI,
                            new String[]{"_id"}, null, null, null);
                    oldestCursor.moveToFirst();
                    String historyId = oldestCursor.getString(oldestCursor.getColumnIndex("_id"));
                    getContext().getContentResolver().delete(RadioContract.History.CONTENT_URI,
                            "_id =? ", new String[]{historyId});
                    oldestCursor.close();
                }
                cursor.close();
            }

            // Every save uses _id 1, so the NowPlaying insert always targets the same row id; how
            // a repeated id is handled is up to the provider.
            values.put("_id", String.valueOf(1));
            if (stationId != null) {
                values.put("station_id", stationId);
                historyValues.put("station_id", stationId);
            }

            if (callsign != null) {
                values.put("callsign", callsign);
                historyValues.put("callsign", callsign);
            }

            if (streamingUrl != null) {
                values.put("streaming_url", streamingUrl);
                historyValues.put("streaming_url", streamingUrl);
            }

            if (songArtist != null) {
                values.put("song_artist", songArtist);
                historyValues.put("song_artist", songArtist);
            }

            // The song title goes only into the NowPlaying row, not into history.
            if (songTitle != null) {
                values.put("song_title", songTitle);
            }

            if (stationLocation != null) {
                values.put("station_location", stationLocation);
                historyValues.put("station_location", stationLocation);
            }

            Date date = new Date();
            // Formats the play time with the default locale on a 12-hour clock with an AM/PM
            // marker, stored as text.
            SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d hh:mm aaa");
            String dateString = dateFormat.format(date);
            historyValues.put("timestamp", dateString);

            // save recent play and update session history
            getContext().getContentResolver().insert(RadioContract.NowPlaying.CONTENT_URI, values);
            getContext().getContentResolver().insert(RadioContract.History.CONTENT_URI, historyValues);

            broadcastDataUpdated();
        }
    }

    /**
     * Broadcasts that the played station data has been updated.
     */
    private void broadcastDataUpdated() {
        // setPackage limits delivery to receivers in this app's own package.
        Intent wdegt = new Intent("in.renlania.radiotide.ACTION_DATA_UPDATED")
                .setPackage(getContext().getPackageName());
        getContext().sendBroadcast(wdegt);
    }

    private void fetchStationsByCountry() {
        // query for stations by country
        String countryQuery = "@country=" + lastAddress.getCountryCode();
        serviceIntent.putExtra("tag", "stationsByCountry");
        serviceIntent.putExtra("countryQuery", countryQuery);
        getContext().startService(serviceIntent);
    }

    private void setSessionHistoryLocation(ContentValues values) {
        // Updates every history row with the current stationId, so earlier plays of the same
        // station also get the location.
        getContext().getContentResolver().update(RadioContract.History.CONTENT_URI, values,
                "station_id =?", new String[]{stationId});
    }

    private void startStreaming() {
        if (directPlay) {
            // Sends the CMD_URL command with the stream URI as intent data, then records the play.
            final Intent intent = new Intent(getContext(), MusicService.class);
            Uri uri = Uri.parse(streamingUrl);
            intent.setAction("in.renlania.radiotide.ACTION_CMD");
            intent.putExtra("CMD_NAME", "CMD_URL");
            if (stationId != null) {
                intent.putExtra("STATION_ID", stationId);
            }
            intent.setData(uri);
            getContext().startService(intent);

            saveRecentPlay();
        }
    }

    /**
     * Shows a {@link Snackbar} with a retry option.
     */
    private void showNoInternetSnackbar() {

        String text = getString(R.string.no_internet);
        // Stays until dismissed; its retry action reruns refreshLocation, and the action text is
        // made bold.
        Snackbar snackbar = Snackbar.make(binding.getRoot(), text, Snackbar.LENGTH_INDEFINITE)
                // add action to retry the connection
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        refreshLocation();
                    }
                });

        // display the Snackbar
        TextView textView = snackbar.getView().findViewById(R.id.snackbar_action);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

        snackbar.show();
    }

    /**
     * Creates an intent and calls startService to begin fetching the address.
     */
    private void lookupAddress() {

        // start the service
        Intent intent = new Intent(getContext(), FetchAddressIntentService.class);
        // The receiver was created in onCreate with a Handler on the main thread, so
        // onReceiveResult runs there and can touch fragment state.
        intent.putExtra("in.renlania.radioverse.RECEIVER", addressReceiver);
        intent.putExtra("in.renlania.radioverse.LOCATION_DATA_EXTRA", lastLocation);
        getContext().startService(intent);
    }

    /**
     * Shows an error dialog using {@code errorCode}.
     * @param errorCode The error code passed back from GooglePlayServices to handle the error.
     */
    private void showErrorDialog(int errorCode) {

        // create a new dialog fragment
        ErrorDialogFragment fragment = new ErrorDialogFragment();

        // pass the error code to the dialog
        Bundle args = new Bundle();
        // The error code travels in the arguments so the dialog can rebuild itself after
        // recreation.
        args.putInt("dialog_error", errorCode);
        fragment.setArguments(args);
        fragment.show(getFragmentManager(), "errordialog");

    }

    /**
     * Sets up the location request.
     */
    protected void createLocationRequest() {

        // 1,000,000 ms is 16 min 40 s, longer than the ten-minute fastest interval, so updates may
        // come sooner than requested.
        locationRequest = new LocationRequest();

        // 1,000,000 milliseconds
        locationRequest.setInterval(1000 * 1000);

        // ten minutes
        locationRequest.setFastestInterval(600000L);

        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
    }

    /**
     * Builds the settings request from the new location request.
     */
    protected void buildSettingsRequest() {

        // Depends on locationRequest, so createLocationRequest must run first, as connectGoogleApi
        // does.
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder();
        builder.addLocationRequest(locationRequest);
        locationSettingsRequest = builder.build();
    }

    @Override
    public void onConnected(@Nullable Bundle bundle) {
        Log.d(TAG, "onConnected(): Successfully connected to Google API client");

        // Loads stations only when both lists are empty; a reconnect with data, for example after
        // onStop disconnected the client, just redisplays them.
        if ((stationList == null || stationList.size() <= 0)
                && (stations == null || stations.size() <= 0)) {
            refreshLocation();
        } else {
            showStations();
        }
    }

    @Override
    public void onConnectionSuspended(int i) {
        Log.d(TAG, "onConnectionSuspended(): Connection to Google API client was suspended");
    }

    @Override
    public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

        // A resolution runs inside Play Services and returns to onActivityResult under
        // REQUEST_RESOLVE_ERROR, where the flag is cleared.
        if (resolvingError) {
            // already attempting to resolve an error.
            return;
        } else if (connectionResult.hasResolution()) {
            try {
                resolvingError = true;
                connectionResult.startResolutionForResult(getActivity(), REQUEST_RESOLVE_ERROR);
            } catch (IntentSender.SendIntentException e) {
                // there was an error with the resolution intent. Try again.
                googleApiClient.connect();
            }
        } else {
            // show dialog using GoogleApiAvailability.getErrorDialog()
            showErrorDialog(connectionResult.getErrorCode());
            // Also set after the dialog, so later failures do not stack dialogs until a
            // REQUEST_RESOLVE_ERROR result clears it.
            resolvingError = true;
        }
    }

    @Override
    public void onLocationChanged(Location location) {
        Log.d(TAG, "accuracy: "+location.getAccuracy() + " lat: " + location.getLatitude() + " lon: " + location.getLongitude());

        // Updates keep coming until the client disconnects; each one repeats the address lookup
        // and the station query that follows it.
        lastLocation = location;

        latitude = String.valueOf(lastLocation.getLatitude());
        longitude = String.valueOf(lastLocation.getLongitude());

        if (!Geocoder.isPresent()) {
            Log.e(TAG, "Geocoder not available");
            return;
        }

        // start the address service to determine the country code
        lookupAddress();
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {

        final Status status = locationSettingsResult.getStatus();

        // Status codes other than these three are ignored.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                Log.i(TAG, "Location settings are not satisfied. Show the user a dialog toupgrade location settings ");

                try {
                    // show the dialog by calling startResolutionForResult(), and check the result
                    // in onActivityResult().
                    status.startResolutionForResult(getActivity(), REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    Log.i(TAG, "PendingIntent unable to execute request.");
                }
                break;
            case LocationSettingsStatusCodes.SETTINGS_CHANGE_UNAVAILABLE:
                Log.i(TAG, "Location settings are inadequate, and cannot be fixed here. Dialog not created.");

                // skip getting the location, and go directly to the IP address
                useIpFallback = true;
                requestIpAddress();
                break;
            case LocationSettingsStatusCodes.SUCCESS:
                // all location settings are satisfied
                // can initialize location requests here
                Log.i(TAG, "All location settings are satisfied.");
                requestLocation();
                break;
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            // If the client is idle it reconnects. A cancel while connecting or connected
            // disconnects it, and any other result shows the error dialog with the result code.
            case REQUEST_RESOLVE_ERROR:
                resolvingError = false;
                if (!googleApiClient.isConnecting() && !googleApiClient.isConnected()) {
                    googleApiClient.connect();
                } else if (resultCode == Activity.RESULT_CANCELED) {
                    googleApiClient.disconnect();
                } else {
                    showErrorDialog(resultCode);
                }
                break;
            case REQUEST_CHECK_SETTINGS:
                // Result codes other than OK and CANCELED do nothing.
                switch (resultCode) {
                    case Activity.RESULT_OK:
                        // All required changes were successfully made
                        // can initialize location requests here
                        Log.i(TAG, "User agreed to make required location settings changes.");
                        requestLocation();
                        break;
                    case Activity.RESULT_CANCELED:
                        Log.i(TAG, "User chose not to make required location settings changes.");

                        // skip getting the location, and go directly to the IP address
                        useIpFallback = true;
                        requestIpAddress();
                        break;
                }
                break;
            // Any other request code restarts the location flow.
            default:
                refreshLocation();
        }

    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Any button other than positive, negative or neutral alike, gives up on location and
        // queries by IP address.
        switch (which) {
            case DialogInterface.BUTTON_POSITIVE:
                requestPermissions(new String[] {Manifest.permission.ACCESS_FINE_LOCATION},
                        ACCESS_FINE_LOCATION_REQUEST_CODE);
                break;
            default:

                // skip getting the location, and go directly to the IP address
                useIpFallback = true;
                requestIpAddress();
                break;
        }
    }

    /**
     * The host activity must implement this for playback when direct play is off.
     */
    public interface PlaybackListener {

        void playStation(String callsign, String stationId);
    }

    /**
     * Handles messages from {@link FetchAddressIntentService}.
     */
    @SuppressLint("ParcelCreator")
    class AddressResultReceiver extends ResultReceiver {

        /**
         * The handler picks the thread onReceiveResult runs on.
         */
        public AddressResultReceiver(Handler handler) {
            super(handler);
        }

        /**
         * Receives data sent from {@link FetchAddressIntentService}.
         */
        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {

            // store the address, or fall back to the IP address on failure
            if (resultCode == 0) {
                // Code 0 with a null address ends the flow without a request. Code 1 sets the IP
                // fallback, and any other code returns at once.
                lastAddress = resultData.getParcelable("in.renlania.radioverse.RESULT_DATA_KEY");
                if (lastAddress == null)
                    return;
            } else if (resultCode == 1) {

                // skip attempting to get the user's location and go directly to IP address
                useIpFallback = true;
            } else {
                return;
            }
            // With an address, onIPAddressResult compares its country with the IP country; with
            // the fallback it queries by IP.
            requestIpAddress();
        }
    }

    /**
     * Shows a dialog for Google Play Services errors.
     */
    public static class ErrorDialogFragment extends DialogFragment {

        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            // get the error code and retrieve the appropriate dialog
            int errorCode = this.getArguments().getInt("dialog_error");
            // Play Services builds the dialog for the code; its resolution reports under
            // REQUEST_RESOLVE_ERROR.
            return GoogleApiAvailability.getInstance().getErrorDialog(
                    this.getActivity(), errorCode, REQUEST_RESOLVE_ERROR);
        }

        /**
         * The dialog's parent fragment must be a DrawerTabFragment, or this cast throws on
         * dismiss.
         */
        @Override
        public void onDismiss(DialogInterface dialog) {
            ((DrawerTabFragment)getParentFragment()).onTabsReady();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_nearby, container, false);

        // Creates layoutManager and adapter, which the restore below needs for showStations and
        // scrollToPosition.
        setupRecyclerView();
        showPlaybackFragment();
        setupBottomSheet();

        if (savedInstanceState != null) {
            // A list that was empty at save time was not stored, so it comes back null here.
            stations = savedInstanceState.getParcelableArrayList("BUNDLE_STATIONS_DESCR_LIST");
            stationList = savedInstanceState.getParcelableArrayList("BUNDLE_STATIONS_LIST");
            byCountryQuery = savedInstanceState.getBoolean("BUNDLE_QUERY_TYPE");
            showStations();
            scrollPosition = savedInstanceState.getInt("BUNDLE_SCROLL_POSITION");
            layoutManager.scrollToPosition(scrollPosition);
            if (binding.progressBar.getVisibility() == View.VISIBLE)
                binding.progressBar.setVisibility(View.GONE);
        }

        return binding.getRoot();
    }

    @Override
    public void onStart() {
        // Registration lasts until onDestroy, so onStart after onStop would register twice, which
        // EventBus rejects with an exception; the flag prevents that.
        if (!eventBusRegistered) {
            eventBus.register(this);
            eventBusRegistered = true;
        }
        super.onStart();
    }

    @Override
    public void onStop() {
        // Events still arrive while stopped, since the fragment stays registered until onDestroy.
        if (googleApiClient != null)
            googleApiClient.disconnect();
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (eventBusRegistered) {
            eventBus.unregister(this);
            eventBusRegistered = false;
        }
        super.onDestroy();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        int scrollPosition = 0;
        if (tabletLandscape) {
            // findFirstVisibleItemPosition returns -1 when nothing is visible.
            scrollPosition = ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition();
        } else {
            scrollPosition = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
        }

        outState.putInt("BUNDLE_SCROLL_POSITION", scrollPosition);
        outState.putBoolean("BUNDLE_QUERY_TYPE", byCountryQuery);
        if (stationList != null && stationList.size() > 0) {
            // The casts require the lists to be ArrayList instances, or they throw here.
            outState.putParcelableArrayList("BUNDLE_STATIONS_LIST",  (ArrayList<NowPlaying>) stationList);
        }

        if (stations != null && stations.size() > 0) {
            outState.putParcelableArrayList("BUNDLE_STATIONS_DESCR_LIST", (ArrayList<StationInfo>) stations);
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        switch (requestCode) {
            case ACCESS_FINE_LOCATION_REQUEST_CODE:
                // An empty grantResults, as for a cancelled request, counts as a denial.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // Goes back through the settings check; requestLocation then passes the
                    // permission test.
                    startLocationUpdates();
                } else {

                    // skip getting the location, and go directly to the IP address
                    useIpFallback = true;
                    requestIpAddress();
                }
        }
    }

    @Subscribe
    public void onIPAddressResult(GeoIpHolder response) {

        GeoIpResponse ipResponse = response.getGeoIp();

        // The IP address is kept for the stationsByIP queries below.
        ipAddress = ipResponse.getIp();

        // query the service for location based stations
        if (lastAddress != null && lastAddress.getCountryCode() != null) {
            // US addresses query by coordinates. Example: address "FR" and IP country "DE" sends
            // "@country=FR@city=Paris" and sets countryFallback; equal countries query by IP.
            if (lastAddress.getCountryCode().equals("US")) {
                serviceIntent.putExtra("tag", "stationsByLatLng");
                serviceIntent.putExtra("latitude", latitude);
                serviceIntent.putExtra("longitude", longitude);
            } else if (!lastAddress.getCountryCode().equals(ipResponse.getCountryCode())) {

                countryFallback = true;

                // search stations by city and country
                serviceIntent.putExtra("tag", "stationsQuery");

                String query = "";
                // The query stays empty when locality or admin area is missing, but the request is
                // still sent.
                if (lastAddress.getLocality() != null && lastAddress.getAdminArea() != null)
                    query = "@country=" + lastAddress.getCountryCode() + "@city=" + lastAddress.getLocality();

                serviceIntent.putExtra("searchType", "cityCountry");
                serviceIntent.putExtra("query", query);
            } else {
                // query by IP address and give results
                serviceIntent.putExtra("tag", "stationsByIP");
                serviceIntent.putExtra("ipAddress", ipAddress);
            }
        } else if (!useIpFallback) {
            return;
        } else {
            serviceIntent.putExtra("tag", "stationsByIP");
            serviceIntent.putExtra("ipAddress", ipAddress);
        }

        // start the service with the state query
        getContext().startService(serviceIntent);
    }

    @Subscribe
    public void onNearMeStationsResult(StationListHolder response) {

        // Only the first StationList of the answer is used.
        StationList stationList = response.getStations().get(0);

        // save the station data
        stations = stationList.getStations();

        // If the first station is from the address's country, the list is shown. Otherwise, an
        // empty list too, stations are queried by the address's country code. With useIpFallback
        // set, lastAddress is not read.
        if (useIpFallback || !stations.isEmpty() && stations.get(0).getCountry().equals(lastAddress.getCountryCode()))
            showStations();
        else
            fetchStationsByCountry();
    }

    @Subscribe
    public void onStationsByCountryResult(StationWrapper response) {

        // The flag is set before the success check, so it stays true even when this answer fails.
        byCountryQuery = true;
        if (response.getStation().getSuccess()) {
            stationList = response.getStation().getResult();
            showStations();
        } else if (countryFallback) {
            // The country is asked once, after the city found nothing.
            countryFallback = false;
            fetchStationsByCountry();
        }
    }

    @Subscribe
    public void onRetrofitFailure(ResponseWrapper response) {

        ApiError error = response.getError();

        if (error != null) {

            // -1 stays for unmatched messages; "Unknown exception" maps to 1, which also gets the
            // generic error.
            int errorCode = -1;

            // "Internal Server Error" retries with the country query when there is an address. A
            // timeout and an unknown host each get their own message. Anything else, including text
            // that matches no case, shows the generic error.
            switch (error.getMessage()) {
                case "Unknown Host":
                    errorCode = 3;
                    break;
                case "Internal Server Error":
                    errorCode = 0;
                    break;
                case "Unknown exception":
                    errorCode = 1;
                    break;
                case "Socket Timeout":
                    errorCode = 2;
                    break;
            }

            switch (errorCode) {
                case 0:
                    // Without an address, as in the IP fallback, there is no country to ask.
                    if (lastAddress != null) {
                        fetchStationsByCountry();
                        break;
                    }
                // Case 0 without an address falls through to here.
                default:
                    int messageId;
                    if (errorCode == 2)
                        messageId = R.string.timeout_error;
                    else if (errorCode == 3)
                        messageId = R.string.unknown_host;
                    else
                        messageId = R.string.unknown_error;
                    showSnackbar(getString(messageId));
                    break;
            }

            // The spinner is hidden for every error, also when the country retry was just started.
            binding.progressBar.setVisibility(View.GONE);
        }

    }

    @Subscribe
    public void onStreamingResult(StreamListEvent response) {
        if (directPlay) {
            // Only the first stream's URL is used. An empty list or URL shows an error instead of
            // playing.
            streamingUrl = response.getStreams().isEmpty() ? null : response.getStreams().get(0).getUrl();
            if (streamingUrl != null && streamingUrl.length() > 0) {
                startStreaming();
            } else {
                showSnackbar(getString(R.string.unknown_stream_error));
            }
        }
    }

    @Subscribe
    public void onStationInfoResult(StationGroups response) {
        if (directPlay) {
            // The location comes from the first station of the first group and is written into
            // history.
            StationList groups = response.getStationLists().get(0);
            List<StationInfo> stationInfoList = groups.getStations();
            updateStationLocation(stationInfoList.get(0).getCity(), stationInfoList.get(0).getCountry(),
                    stationInfoList.get(0).getState());
        }
    }

    @Subscribe
    public void onNowPlayingResult(NowPlayingResponseEvent eventResponse) {
        if (directPlay) {
            NowPlayingTrack track = eventResponse.getResponse().getResult().get(0);
            // The callsign is replaced by the track's, while an empty title or artist keeps the
            // previous value.
            callsign = track.getCallsign();
            if (track.getTitle() != null && track.getTitle().length() > 0) {
                songTitle = track.getTitle();
            }
            if (track.getArtist() != null && track.getArtist().length() > 0) {
                songArtist = track.getArtist();
            }
            if (track.getGenre() != null) {
                track.getGenre();
            }
        }
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Runs after onCreateView and repeats its restore, applying the lists and scroll position
        // again.
        if (savedInstanceState != null) {
            stations = savedInstanceState.getParcelableArrayList("BUNDLE_STATIONS_DESCR_LIST");
            stationList = savedInstanceState.getParcelableArrayList("BUNDLE_STATIONS_LIST");
            byCountryQuery = savedInstanceState.getBoolean("BUNDLE_QUERY_TYPE");
            showStations();
            scrollPosition = savedInstanceState.getInt("BUNDLE_SCROLL_POSITION");
            layoutManager.scrollToPosition(scrollPosition);
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // serviceIntent and addressReceiver are created here, before any view setup or request
        // uses them.
        serviceIntent = new Intent(getContext(), RadioIntentService.class);

        addressReceiver = new AddressResultReceiver(new Handler());

        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(),
                Context.MODE_PRIVATE);
        // The ad is created only when no "removead" key is stored at all.
        if (!prefs.contains("removead") && !prefs.getBoolean("removead", false)) {
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }
            });

            loadInterstitialAd();
        }

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser) {
            // Each time the tab becomes visible, it loads stations when both lists are empty, as
            // in onConnected, or redisplays them.
            if ((stationList == null || stationList.size() <= 0)
                    && (stations == null || stations.size() <= 0)) {
                refreshLocation();
            } else {
                showStations();
            }
        }
    }
}
