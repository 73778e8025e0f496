/*
 * Shows the user's favorite stations from a content provider in a list and plays a station when
 * one is tapped. A loader fills the adapter, and each tap records the station's id, callsign and
 * location in fields. Without the "direct_play" preference the tap goes to the host activity. With
 * it, RadioIntentService is asked for stream and now-playing info, and the replies arrive as
 * EventBus events. A non-empty stream URL starts MusicService, and savePlayback writes NowPlaying
 * and History rows. A bottom sheet holds the PlaybackFragment and refreshes now-playing info each
 * time it is expanded.
 */
package in.renlania.radioverse.stations.favorites;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract.FavStations;
import in.renlania.radioverse.database.RadioContract.History;
import in.renlania.radioverse.database.RadioContract.NowPlaying;
import in.renlania.radioverse.databinding.SongsBaseBinding;
import in.renlania.radioverse.f.RadioLog;
import in.renlania.radioverse.music.MusicService;
import in.renlania.radioverse.rest.RadioIntentService;
import in.renlania.radioverse.stations.PlaybackFragment;
import in.renlania.radioverse.stations.RecyclerDivider;
import in.renlania.radioverse.stations.StationsPlaceholder;
import in.renlania.radioverse.stations.nowplaying.NowPlayingResponseEvent;
import in.renlania.radioverse.stations.nowplaying.NowPlayingTrack;
import in.renlania.radioverse.stations.nowplaying.StreamListEvent;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavoriteStationsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String TAG = RadioLog.tagFor(FavoriteStationsFragment.class);

    private SongsBaseBinding binding;
    private FavoriteStationsAdapter adapter;
    /**
     * These fields describe the station last tapped. They are set by the click listener and the
     * event handlers and read by savePlayback. They are never cleared, so if a new response has no
     * title or artist, the previous station's value is kept.
     */
    private String callsign;
    private String songArtist;
    private String songTitle;
    private String stationLocation;
    private String stationId;
    private String streamingUrl;
    private int scrollPosition;
    /**
     * Holds the last cursor delivered by the loader, so onCreateView can attach it again when the
     * view is rebuilt.
     */
    private Cursor cursor;
    private RecyclerView.LayoutManager layoutManager;
    private EventBus eventBus;
    /**
     * Registration starts in onStart and ends only in onDestroy, so events still arrive while the
     * fragment is stopped. The flag stops the same subscriber being registered twice.
     */
    private boolean subscribed;
    private Intent serviceIntent;
    private InterstitialAd interstitialAd;
    /**
     * Read from preferences on every tap. Both subscribers and startPlayback do nothing unless it
     * is true.
     */
    private boolean directPlay;

    public FavoriteStationsFragment() {
        this.eventBus = EventBus.getDefault();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Loader id 0 is the only loader here, and this fragment receives its create, finish and
        // reset callbacks.
        getLoaderManager().initLoader(0, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        serviceIntent = new Intent(getContext(), RadioIntentService.class);

        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(),
                Context.MODE_PRIVATE);
        // An interstitial is created only when the "removead" key is absent. If the key holds
        // either value, interstitialAd stays null, and loadInterstitialAd and the click handler
        // both check for that.
        if (!prefs.contains("removead") &&
                !prefs.getBoolean("removead", false)) {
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
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The null projection, selection and sort order ask for all columns and all rows, in the
        // provider's default order.
        return new CursorLoader(getActivity(),
                FavStations.CONTENT_URI, null, null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_fav_stations, container, false);

        // setupRecyclerView must run first, because it creates the adapter and layoutManager that
        // the restore block below uses.
        setupRecyclerView();
        showPlaybackFragment();
        setupBottomSheet();

        // On recreation this attaches the adapter with the stored cursor and scrolls to the first
        // visible position saved by onSaveInstanceState.
        if (savedInstanceState != null) {
            binding.recyclerView.setAdapter(adapter);
            adapter.swapCursor(cursor);
            scrollPosition = savedInstanceState.getInt("BUNDLE_SCROLL_POSITION");
            layoutManager.scrollToPosition(scrollPosition);
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (subscribed) {
            eventBus.unregister(this);
            subscribed = false;
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference before the loader closes the cursor.
        adapter.swapCursor(null);
    }

    @Subscribe
    public void onNowPlayingResult(NowPlayingResponseEvent event) {
        // Taps without direct play are handled by the activity, so the fragment ignores responses
        // then.
        if (directPlay) {
            // Only the first track of the result is read.
            NowPlayingTrack nowPlayingTrack = event.getResponse().getResult().get(0);
            callsign = nowPlayingTrack.getCallsign();

            if (nowPlayingTrack.getTitle() != null && nowPlayingTrack.getTitle().length() > 0) {
                songTitle = nowPlayingTrack.getTitle();
            }

            if (nowPlayingTrack.getArtist() != null && nowPlayingTrack.getArtist().length() > 0) {
                songArtist = nowPlayingTrack.getArtist();
            }

            ContentValues values = new ContentValues();
            if (songArtist != null) {
                values.put("song_artist", songArtist);
            }
            // Every History row with this station id gets the new artist, including earlier
            // entries for the same station.
            getContext().getContentResolver().update(History.CONTENT_URI, values,
                    "station_id =?", new String[]{stationId});
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // GridLayoutManager extends LinearLayoutManager, so one cast serves both layouts.
        outState.putInt("BUNDLE_SCROLL_POSITION", ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition());
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!subscribed) {
            // The paired flag keeps a second onStart from registering again while the subscription
            // from the first is still active.
            eventBus.register(this);
            subscribed = true;
        }
    }

    @Subscribe
    public void onStreamingResult(StreamListEvent event) {
        // Only the first stream is used, and an empty list or URL shows an error instead of
        // starting playback.
        if (directPlay) {
            streamingUrl = event.getStreams().isEmpty() ? null : event.getStreams().get(0).getUrl();

            if (streamingUrl != null && streamingUrl.length() > 0) {
                startPlayback();
            } else {
                showSnackbar(getString(R.string.unknown_stream_error));
            }
        }
    }

    private void broadcastDataUpdated() {
        // Setting the package limits delivery of this broadcast to receivers in this app.
        Intent dataUpdatedIntent = new Intent("in.renlania.radiotide.ACTION_DATA_UPDATED")
                .setPackage(getContext().getPackageName());
        getContext().sendBroadcast(dataUpdatedIntent);
    }

    private void loadInterstitialAd() {
        // Skips the request while one is loading or an ad is loaded and not yet shown. The click
        // handler calls this after each show, so the next ad is prepared.
        if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        this.cursor = cursor;

        // An empty result leaves the adapter detached, so the list shows nothing rather than empty
        // rows. The adapter still gets it, since the loader closes the cursor it replaces.
        if (cursor != null && cursor.getCount() > 0) {
            binding.recyclerView.setAdapter(adapter);
        }
        adapter.swapCursor(this.cursor);
    }

    private void savePlayback() {
        // The now-playing row gets the song title. The history row does not, but gets a timestamp
        // instead.
        ContentValues nowPlayingValues = new ContentValues();
        ContentValues historyValues = new ContentValues();

        // The history is capped: with 50 rows, one is deleted and the insert below brings it back
        // to 50. With 49 rows, nothing is deleted and the insert makes 50.
        Cursor cursor = getContext().getContentResolver().query(History.CONTENT_URI,
                new String[]{"count(*) AS count"}, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            if (cursor.getInt(0) >= 50) {
                Cursor idCursor = getContext().getContentResolver().query(History.CONTENT_URI,
                        new String[]{"_id"}, null, null, null);
                idCursor.moveToFirst();
                // The row deleted is the first _id the provider returns for an unfiltered query,
                // so which entry goes depends on the provider's default order.
                String firstId = idCursor.getString(idCursor.getColumnIndex("_id"));
                getContext().getContentResolver().delete(History.CONTENT_URI, "_id =? ",
                        new String[]{firstId});
                idCursor.close();
            }
            cursor.close();
        }

        // Every now-playing insert uses _id 1.
        nowPlayingValues.put("_id", String.valueOf(1));

        if (stationId != null) {
            nowPlayingValues.put("station_id", stationId);
            historyValues.put("station_id", stationId);
        }

        if (callsign != null) {
            nowPlayingValues.put("callsign", callsign);
            historyValues.put("callsign", callsign);
        }

        if (streamingUrl != null) {
            nowPlayingValues.put("streaming_url", streamingUrl);
            historyValues.put("streaming_url", streamingUrl);
        }

        if (songArtist != null) {
            nowPlayingValues.put("song_artist", songArtist);
            historyValues.put("song_artist", songArtist);
        }

        if (songTitle != null) {
            nowPlayingValues.put("song_title", songTitle);
        }

        if (stationLocation != null) {
            nowPlayingValues.put("station_location", stationLocation);
            historyValues.put("station_location", stationLocation);
        }

        Date date = new Date();
        // The pattern gives a weekday, a month abbreviation and day, a 12-hour time and an AM/PM
        // marker, in the default locale.
        SimpleDateFormat dateFormat = new SimpleDateFormat("EEE, MMM d hh:mm aaa");
        String timestamp = dateFormat.format(date);
        historyValues.put("timestamp", timestamp);

        // save data
        getContext().getContentResolver().insert(NowPlaying.CONTENT_URI, nowPlayingValues);
        getContext().getContentResolver().insert(History.CONTENT_URI, historyValues);
        // This is sent after both inserts, so receivers read the new rows.
        broadcastDataUpdated();
    }

    private void setupBottomSheet() {
        final BottomSheetBehavior bottomSheetBehavior =
                BottomSheetBehavior.from(binding.bottomSheet);

        binding.bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Tapping the collapsed sheet expands it, which triggers the refresh in
                // onStateChanged.
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // The sheet reads the last NowPlaying row. A non-null station id sends a
                // now-playing request. A null id posts StationsPlaceholder. With no rows, nothing
                // is requested.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    Cursor cursor = getContext().getContentResolver()
                            .query(NowPlaying.CONTENT_URI, new String[]{"station_id"},
                                    null, null, null);
                    if (cursor != null && cursor.getCount() > 0) {
                        cursor.moveToLast();
                        String stationId = cursor.getString(cursor.getColumnIndex("station_id"));
                        cursor.close();
                        if (stationId != null) {
                            Intent serviceIntent = new Intent(getContext(), RadioIntentService.class);
                            serviceIntent.putExtra("tag", "nowPlayingInfo");
                            serviceIntent.putExtra("stationId", stationId);
                            getContext().startService(serviceIntent);
                        } else {
                            eventBus.post(new StationsPlaceholder());
                        }
                    } else if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {

            }
        });
    }

    private void setupRecyclerView() {
        adapter = new FavoriteStationsAdapter(new FavoriteStationsAdapter.StationClickListener() {
            @Override
            public void onStationClick(String stationId, String callsign, String stationLocation) {
                FavoriteStationsFragment.this.stationId = stationId;
                FavoriteStationsFragment.this.callsign = callsign;
                FavoriteStationsFragment.this.stationLocation = stationLocation;

                SharedPreferences preferences =
                        PreferenceManager.getDefaultSharedPreferences(getContext());
                // The preference is read at tap time, so a change applies from the next tap.
                directPlay = preferences.getBoolean("direct_play", false);

                if (!directPlay) {
                    // The host activity must implement PlaybackListener, or this cast throws
                    // ClassCastException.
                    PlaybackListener playbackListener = (PlaybackListener) getActivity();
                    playbackListener.onStationSelected(stationId, callsign, stationLocation);
                } else {
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        // A ready ad is shown before playback is requested. An unready one is
                        // skipped and not waited for.
                        interstitialAd.show();
                    }

                    loadInterstitialAd();

                    // Two service starts share one intent. The second therefore still carries the
                    // callsign extra next to its new tag and station id. Their replies reach
                    // onStreamingResult and onNowPlayingResult.
                    serviceIntent.putExtra("tag", "streamingInfo");
                    serviceIntent.putExtra("callsign", callsign);
                    getContext().startService(serviceIntent);

                    serviceIntent.putExtra("tag", "nowPlayingInfo");
                    serviceIntent.putExtra("stationId", stationId);
                    getContext().startService(serviceIntent);
                }
            }
        });

        RecyclerView.ItemDecoration divider;
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(getResources().getColor(R.color.light_divider));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // Tablet landscape gets a two-column grid with outline dividers. Other configurations get
        // one column with horizontal dividers.
        if (getResources().getBoolean(R.bool.isTabletLandscape)) {
            layoutManager = new GridLayoutManager(getContext(), 2);
            divider = new RecyclerDivider(paint, RecyclerDivider.HORIZONTAL_OUTLINE);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
            divider = new RecyclerDivider(paint, RecyclerView.HORIZONTAL);
        }

        binding.recyclerView.addItemDecoration(divider);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(layoutManager);
    }

    private void showPlaybackFragment() {
        // An existing PlaybackFragment in the container is reused, so recreation does not replace
        // it with a fresh instance.
        Fragment fragment = getChildFragmentManager().findFragmentById(R.id.bottom_sheet_container);

        if (!(fragment instanceof PlaybackFragment)) {
            fragment = new PlaybackFragment();
        }

        getChildFragmentManager().beginTransaction()
                .replace(R.id.bottom_sheet_container, fragment, "PLAYBACK_TAG")
                .commit();
    }

    private void showSnackbar(String message) {
        Snackbar.make(binding.getRoot(), message, Snackbar.LENGTH_LONG).show();
    }

    private void startPlayback() {
        if (directPlay) {
            Intent intent = new Intent(getContext(), MusicService.class);
            // onStreamingResult calls this only with a non-empty URL, so the parsed Uri has
            // content.
            Uri playbackUri = Uri.parse(streamingUrl);

            intent.setAction("in.renlania.radiotide.ACTION_CMD");
            intent.putExtra("CMD_NAME", "CMD_URL");
            if (stationId != null) {
                intent.putExtra("STATION_ID", stationId);
            }
            intent.setData(playbackUri);
            getContext().startService(intent);

            // The station is recorded only after the service has been asked to play it.
            savePlayback();
        }
    }

    /**
     * The host activity implements this interface to receive taps when direct play is off.
     */
    public interface PlaybackListener {
        void onStationSelected(String stationId, String callsign, String stationLocation);
    }
}
