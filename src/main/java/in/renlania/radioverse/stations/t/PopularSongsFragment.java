/*
 * Shows the popular songs list with a playback bottom sheet and starts playback when a song is
 * tapped. Data flows through RadioIntentService requests and the default EventBus. loadTopSongs
 * asks for "topSongs" and onTopSongsResult fills the adapter, while onRetrofitFailure shows
 * errors. With direct play on, a tap also asks for "stationsInfo", and onStationInfoResult turns
 * the StationGroups answer into a location for History. The song list and scroll position survive
 * recreation through the saved-state Bundle, and needsRefresh stops a refetch after a pause or a
 * restore.
 */
package in.renlania.radioverse.stations.t;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract.History;
import in.renlania.radioverse.database.RadioContract.NowPlaying;
import in.renlania.radioverse.databinding.ContentBindingBase;
import in.renlania.radioverse.music.MusicService;
import in.renlania.radioverse.rest.ApiError;
import in.renlania.radioverse.rest.RadioIntentService;
import in.renlania.radioverse.stations.PlaybackFragment;
import in.renlania.radioverse.stations.RecyclerDivider;
import in.renlania.radioverse.stations.ResponseWrapper;
import in.renlania.radioverse.stations.StationGroups;
import in.renlania.radioverse.stations.StationsPlaceholder;
import in.renlania.radioverse.stations.nearby.StationInfo;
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

public class PopularSongsFragment extends Fragment {

    private static final String TAG = RadioLog.tagFor(PopularSongsFragment.class);

    private PopularSongsAdapter adapter;
    private ContentBindingBase binding;
    private String callsign;
    private boolean directPlay;
    private boolean tabletLayout;
    /**
     * eventPoster and eventBus both hold the default EventBus. This one only posts, while the
     * other registers this fragment as a subscriber.
     */
    private EventBus eventPoster = EventBus.getDefault();
    private EventBus eventBus = EventBus.getDefault();
    private InterstitialAd interstitialAd;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Set in onPause and restoreState; while it is set, onResume skips loadTopSongs.
     */
    private boolean needsRefresh;
    private boolean registeredToBus;
    private int scrollPosition;
    private Intent serviceIntent;
    private String songArtist;
    private String songTitle;
    /**
     * Starts as the adapter's own list, then points at whichever list was last loaded or restored.
     * onSaveInstanceState saves this field, so it must be an ArrayList.
     */
    private List<PopularSong> songs;
    private String stationId;
    private String stationLocation;
    /**
     * Holds the tapped song's stream URL, which playStream and saveRecentPlay both read.
     */
    private String streamUrl;

    private void attachPlaybackFragment() {

        // Reuses a PlaybackFragment already in the container, as the child fragment manager
        // restores one after recreation; otherwise it makes a new one.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.bottom_sheet_container);
        if (!(fragment instanceof PlaybackFragment)) {
            fragment = new PlaybackFragment();
        }
        getChildFragmentManager()
                .beginTransaction()
                .replace(R.id.bottom_sheet_container, fragment, "PLAYBACK_TAG")
                .commit();
    }

    private void restoreState(Bundle savedInstanceState) {
        songs = savedInstanceState.getParcelableArrayList("BUNDLE_SONG_LIST");
        // The adapter is attached only once data is present, here or in onTopSongsResult.
        // setupRecyclerView leaves the RecyclerView without one.
        binding.recyclerViewSongs.setAdapter(adapter);
        // The restored list is copied into the adapter's own list, so from here on songs and the
        // adapter's list are separate objects.
        adapter.setSongs(songs);
        adapter.notifyDataSetChanged();
        scrollPosition = savedInstanceState.getInt("BUNDLE_SCROLL_POSITION");
        layoutManager.scrollToPosition(scrollPosition);
        if (binding.progressBar.getVisibility() == View.VISIBLE) {
            binding.progressBar.setVisibility(View.GONE);
        }
        // Marks data as present, so the next onResume does not refetch over the restored list.
        needsRefresh = true;
    }

    private void showSnackbar(String msg) {
        final Snackbar snackbar = Snackbar
                .make(binding.getRoot(), msg, Snackbar.LENGTH_LONG);
        snackbar.show();
    }

    /**
     * Builds "city, state, country name" from the parts that are non-null, non-empty and not the
     * text "null", and also drops a city of "{unlisted}". It stores the result on every History
     * row of the current stationId. For example, city "{unlisted}", state "TX" and a code missing
     * from the map give "TX".
     */
    private void updateStationLocation(String city, String country, String state) {

        stationLocation = "";

        if (city != null && !city.equals("{unlisted}") && !city.equals("null") && city.length() > 0) {
            stationLocation += city;
        }
        if (state != null && !state.equals("null") && state.length() > 0 &&
                stationLocation.length() > 0) {
            stationLocation += ", " + state;
        } else if (state != null && !state.equals("null") && state.length() > 0) {
            stationLocation += state;
        }
        if (country != null && !country.equals("null") && country.length() > 0) {

            // The two arrays are parallel: the code at index i maps to the name at index i, so the
            // codes array must be at least as long as the names array. A code with no entry adds
            // nothing to the location.
            String[] countryNamesArray = getResources().getStringArray(R.array.country_names);
            String[] countryCodesArray = getResources().getStringArray(R.array.country_codes);
            Map<String, String> countryMap = new LinkedHashMap<>();
            for (int i = 0; i < countryNamesArray.length; i++) {
                countryMap.put(countryCodesArray[i], countryNamesArray[i]);
            }

            String countryName = countryMap.get(country);

            if (countryName != null && stationLocation.length() > 0) {
                stationLocation += ", " + countryName;
            } else if (countryName != null) {
                stationLocation += countryName;
            }
        }
        ContentValues values = new ContentValues();
        values.put("station_location", stationLocation);
        // Only a non-empty location is written, so a station with no usable parts keeps its stored
        // value.
        if (stationLocation != null && stationLocation.length() > 0) {
            getContext().getContentResolver().update(
                    History.CONTENT_URI,
                    values,
                    "station_id =?",
                    new String[]{stationId}
            );
        }
    }

    private void loadTopSongs() {
        // Without a connection no request goes out, and the snackbar's retry action calls back
        // into this method.
        if (NetworkUtils.isNetworkConnected(getContext())) {
            // The same serviceIntent is reused for every request, so extras from an earlier
            // request, such as stationId, stay on it.
            serviceIntent.putExtra("tag", "topSongs");
            getContext().startService(serviceIntent);
        } else
        {
            binding.progressBar.setVisibility(View.GONE);
            showNoInternetSnackbar();
        }
    }

    private void setupBottomSheet() {

        final BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet);

        binding.bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Only expansion triggers work. The last NowPlaying row's station_id decides the
                // action: when it is null, StationsPlaceholder is posted; otherwise
                // RadioIntentService is asked for "nowPlayingInfo" on that station. An empty
                // cursor is just closed.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {

                    Cursor nowPlayingCursor = getContext().getContentResolver().query(
                            NowPlaying.CONTENT_URI,
                            new String[]{"station_id"},
                            null,
                            null, null
                    );

                    if (nowPlayingCursor != null && nowPlayingCursor.getCount() > 0) {
                        // With no sort order given, moveToLast picks the final row in the
                        // provider's default order.
                        nowPlayingCursor.moveToLast();
                        String lastStationId = nowPlayingCursor.getString(nowPlayingCursor
                                .getColumnIndex("station_id"));
                        nowPlayingCursor.close();
                        if (lastStationId == null) {

                            eventPoster.post(new StationsPlaceholder());

                        } else {
                            Intent intent = new Intent(getContext(), RadioIntentService.class);
                            intent.putExtra("tag", "nowPlayingInfo");
                            intent.putExtra("stationId", lastStationId);
                            getContext().startService(intent);
                        }
                    } else if (nowPlayingCursor != null) {
                        nowPlayingCursor.close();
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {
            }
        });
    }

    private void setupRecyclerView() {

        songs = new ArrayList<>();
        // Taps go to the host activity, which must implement PlaybackListener, unless the
        // "direct_play" preference is on; then this fragment plays the stream itself. The
        // preference is reread on every tap and kept in directPlay, which onStationInfoResult also
        // checks.
        adapter = new PopularSongsAdapter(songs, new PopularSongsAdapter.OnSongClickListener() {
            @Override
            public void onSongClick(String songArtist,
                                    String songTitle,
                                    String callsign,
                                    String currentlyPlaying,
                                    String stationId,
                                    String imageUrl) {

                SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getContext());
               directPlay = sharedPreferences.getBoolean("direct_play", false);

                if (!directPlay) {
                    ((PlaybackListener) getActivity()).onStationSelected(
                            songArtist,
                            songTitle,
                            callsign,
                            currentlyPlaying,
                            stationId,
                            imageUrl
                    );
                } else {

                    PopularSongsFragment.this.songArtist = songArtist;
                    PopularSongsFragment.this.songTitle = songTitle;
                    PopularSongsFragment.this.callsign = callsign;
                    PopularSongsFragment.this.stationId = stationId;
                    PopularSongsFragment.this.streamUrl = imageUrl;
                    // The new station's place comes with its station info answer.
                    stationLocation = null;

                    // An ad is shown only if one finished loading. loadInterstitialAd then starts
                    // loading the next one, and does nothing while an ad is loading or still
                    // loaded, or when ads are off and interstitialAd is null.
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    loadInterstitialAd();

                    // Asks for "stationsInfo" on the tapped station through the shared
                    // serviceIntent. Playback starts right away, without waiting for that answer.
                    serviceIntent.putExtra("tag", "stationsInfo");
                    serviceIntent.putExtra("stationId", PopularSongsFragment.this.stationId);
                    getContext().startService(serviceIntent);
                    playStream();
                }
            }
        });

        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(getResources().getColor(R.color.light_divider));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        final RecyclerView.ItemDecoration itemDecoration;
        // Tablet landscape gets a two-column grid with an outline divider and sets tabletLayout,
        // which onSaveInstanceState uses to pick the cast. Other layouts get a single-column list.
        if (getResources().getBoolean(R.bool.isTabletLandscape)) {
            tabletLayout = true;
            layoutManager = new GridLayoutManager(getContext(), 2);
            itemDecoration = new RecyclerDivider(paint, RecyclerDivider.HORIZONTAL_OUTLINE);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
            itemDecoration = new RecyclerDivider(paint, RecyclerView.HORIZONTAL);
        }
        binding.recyclerViewSongs.addItemDecoration(itemDecoration);
        binding.recyclerViewSongs.setHasFixedSize(true);
        binding.recyclerViewSongs.setLayoutManager(layoutManager);
    }

    private void loadInterstitialAd() {

        if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Trims History by at most one row per play, then inserts one row. At 50 rows: delete to 49,
     * insert back to 50, so the table settles at 50.
     */
    private void saveRecentPlay() {
        
        // NowPlaying gets the same fields as History plus song_title, and only History gets a
        // timestamp. Only non-null fields are put, so missing ones are left to the provider.
        ContentValues nowPlayingValues = new ContentValues();
        ContentValues historyValues = new ContentValues();

        // Counts History rows with a count(*) projection. A null cursor skips the trim but not the
        // inserts.
        final Cursor cursor = getContext().getContentResolver()
                .query(History.CONTENT_URI,
                        new String[]{"count(*) AS count"},
                        null, null, null);

        if (cursor != null) {
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            if (count >= 50) {

                // With no sort order, the row removed is whichever comes first in the provider's
                // default order.
                Cursor rowToDelete = getContext().getContentResolver()
                        .query(History.CONTENT_URI,
                                new String[]{"_id"},
                                null, null, null);

                rowToDelete.moveToFirst();
                String historyId = rowToDelete.getString(rowToDelete.getColumnIndex("_id"));

                getContext().getContentResolver().delete(
                        History.CONTENT_URI,
                        "_id =? ",
                        new String[] {historyId}
                );
                rowToDelete.close();
            }
            cursor.close();
        }

        // Every play inserts NowPlaying with the same _id of 1; how a repeated _id is handled is
        // decided by the provider.
        nowPlayingValues.put("_id", String.valueOf(1));

        if (stationId != null) {
            nowPlayingValues.put("station_id", stationId);
            historyValues.put("station_id", stationId);
        }
        if (callsign != null) {
            nowPlayingValues.put("callsign", callsign);
            historyValues.put("callsign", callsign);
        }
        if (streamUrl != null) {
            nowPlayingValues.put("streaming_url", streamUrl);
            historyValues.put("streaming_url", streamUrl);
        }
        if (songArtist != null) {
            nowPlayingValues.put("song_artist", songArtist);
            historyValues.put("song_artist", songArtist);
        }
        if (songTitle != null) {
            nowPlayingValues.put("song_title", songTitle);
        }
        // On the direct-play path, stationLocation is set to null just before this runs, so the
        // location usually reaches History only later, through updateStationLocation.
        if (stationLocation != null) {
            nowPlayingValues.put("station_location", stationLocation);
            historyValues.put("station_location", stationLocation);
        }

        Date date = new Date();
        // The pattern gives weekday, month, day and 12-hour time with an AM/PM marker, in the
        // default locale and with no year.
        String stringDate = new SimpleDateFormat("EEE, MMM d hh:mm aaa").format(date);
        historyValues.put("timestamp", stringDate);

        // Both inserts run before the broadcast, so receivers of the data-updated action read the
        // new rows.
        getContext().getContentResolver().insert(NowPlaying.CONTENT_URI, nowPlayingValues);
        getContext().getContentResolver().insert(History.CONTENT_URI, historyValues);

        broadcastDataUpdated();
    }

    private void playStream() {

        Intent intent = new Intent(getContext(), MusicService.class);
        // The stream URL goes to MusicService as the intent's data, with "CMD_URL" as the command
        // name.
        Uri streamUri = Uri.parse(streamUrl);

        intent.setAction("in.renlania.radiotide.ACTION_CMD");
        intent.putExtra("CMD_NAME", "CMD_URL");
        intent.setData(streamUri);

        getContext().startService(intent);

        saveRecentPlay();
    }

    private void showNoInternetSnackbar() {
        final Snackbar snackbar = Snackbar
                .make(binding.getRoot(), getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadTopSongs();
                    }
                });

        // Bold action button text
        View sbView = snackbar.getView();
        // Relies on the Material Snackbar layout containing a view with the id snackbar_action.
        TextView textView = sbView.findViewById(R.id.snackbar_action);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);
        snackbar.show();
    }

    private void broadcastDataUpdated() {

        final Intent intent = new Intent("in.renlania.radiotide.ACTION_DATA_UPDATED")
                .setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        serviceIntent = new Intent(getContext(), RadioIntentService.class);
        // Ads are set up only when the package-named preferences have no "removead" key at all.
        // Once the key exists, interstitialAd stays null whatever its value.
        SharedPreferences sharedPref = getContext().getSharedPreferences(
                getContext().getPackageName(),
                Context.MODE_PRIVATE);
        if (!sharedPref.contains("removead")
                && !sharedPref.getBoolean("removead", false)) {

            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }
            });
            // Loads the first ad at creation, so one may be ready by the first direct-play tap.
            loadInterstitialAd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_popular_songs, container, false);

        // Order matters here. The binding must be inflated before any setup, and the adapter and
        // layout manager must exist before restoreState uses them.
        setupRecyclerView();
        attachPlaybackFragment();
        setupBottomSheet();

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Registration lasts from onStart to onDestroy, so events can still arrive while the
        // fragment is stopped.
        if (registeredToBus) {
            eventBus.unregister(this);
            registeredToBus = false;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
         // Any pause stops later onResume calls from refetching. For a fresh fragment,
         // needsRefresh starts false, so the first onResume loads; a pause sets it true, and every
         // later resume skips the load.
         needsRefresh = true;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!needsRefresh) {
            loadTopSongs();
        }
    }

    @Subscribe
    public void onRetrofitFailure(ResponseWrapper response) {

        int errorMessageRes;
        String errorMessage;

        ApiError apiError = response.getError();
        // A wrapper without an error does nothing and leaves the progress bar as it was.
        if (apiError != null) {

            errorMessage = apiError.getMessage();
            // "Unknown Host" has its own text, while "Unknown exception" and any other message
            // fall through to the generic unknown_error text.
            switch (errorMessage) {
                case "Internal Server Error":
                    errorMessageRes = R.string.internal_error;
                    showSnackbar(getString(errorMessageRes));
                    break;
                case "Socket Timeout":
                    errorMessageRes = R.string.timeout_error;
                    showSnackbar(getString(errorMessageRes));
                    break;
                case "Unknown Host":
                    showSnackbar(getString(R.string.unknown_host));
                    break;
                case "Unknown exception":
                default:
                    errorMessageRes = R.string.unknown_error;
                    showSnackbar(getString(errorMessageRes));
                    break;
            }
            binding.progressBar.setVisibility(View.GONE);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // tabletLayout matches the manager type chosen in setupRecyclerView, so the cast holds.
        // The first visible item is what restoreState scrolls back to.
        if (tabletLayout) {
            scrollPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else {
            scrollPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        outState.putInt("BUNDLE_SCROLL_POSITION", scrollPosition);
        // The cast requires songs to be an ArrayList; each song is written through
        // PopularSong.writeToParcel.
        outState.putParcelableArrayList("BUNDLE_SONG_LIST", (ArrayList<? extends Parcelable>) songs);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!registeredToBus) {
            eventBus.register(this);
            registeredToBus = true;
        }
    }

    @Subscribe
    public void onStationInfoResult(StationGroups stationGroups) {

        // Acts only when the last tap used direct play. The location comes from the first station
        // of the first group, so both lists must be non-empty.
        if (directPlay) {
            List<StationInfo> stations = stationGroups.getStationLists().get(0).getStations();
            String city = stations.get(0).getCity();
            String country = stations.get(0).getCountry();
            String state = stations.get(0).getState();

            updateStationLocation(city, country, state);
        }
    }

    @Subscribe
    public void onTopSongsResult(TopSongsEvent topSongsEvent) {
        // Replaces songs with the event's list and copies it into the adapter's list. Attaching
        // the adapter here covers the first load.
        binding.progressBar.setVisibility(View.GONE);
        songs =  topSongsEvent.getSongs();
        binding.recyclerViewSongs.setAdapter(adapter);
        adapter.setSongs(songs);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // restoreState also ran in onCreateView with the same Bundle; here it reapplies the list
        // and scroll position after view state restoration.
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * Host activities implement this to receive taps when direct play is off. The arguments come
     * in the same order as in the adapter's OnSongClickListener.
     */
    public interface PlaybackListener {
        void onStationSelected(String songArtist, String songTitle, String callSign,
                               String currentlyPlaying, String stationId, String imageUrl);
    }
}
