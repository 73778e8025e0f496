/*
 * Lists the user's favorite talk shows from the FavShows provider in a list or two-column grid,
 * and starts playback of a tapped show. A CursorLoader feeds the adapter. Without the direct_play
 * preference, a tap goes to the host activity through ShowSelectionListener. With it, the tap asks
 * RadioIntentService for the show's feed, and a TalkshowResultEvent on the default EventBus makes
 * the fragment stream the first entry through MusicService and record it in NowPlaying and
 * History. The showId, showGenre and directPlay fields set on a tap are read later by the event
 * handler, so the tap must come before its result.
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

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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

import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.databinding.CountriesBaseBinding;
import in.renlania.radioverse.music.MusicService;
import in.renlania.radioverse.rest.RadioIntentService;
import in.renlania.radioverse.stations.PlaybackFragment;
import in.renlania.radioverse.stations.RecyclerDivider;
import in.renlania.radioverse.stations.StationsPlaceholder;
import in.renlania.radioverse.stations.talkshows.TalkshowFeedEntry;
import in.renlania.radioverse.stations.nowplaying.TalkshowResultEvent;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FavoriteShowsFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Key under which the first visible row position is kept in the saved state.
     */
    private static final String BUNDLE_SCROLL_POSITION = "BUNDLE_SCROLL_POSITION";
    /**
     * Default EventBus. It is registered in onStart and unregistered in onDestroy, and
     * eventsRegistered keeps either call from running twice.
     */
    private EventBus eventBus;
    private CountriesBaseBinding binding;
    private FavoriteShowsAdapter adapter;
    /**
     * Latest cursor from the loader, kept so a recreated view can hand it back to the adapter.
     */
    private Cursor cursor;
    private int scrollPosition;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Built once in onCreate and reused for every direct-play feed request; each tap overwrites
     * its extras.
     */
    private Intent serviceIntent;
    /**
     * Read from the direct_play preference on every tap. onTalkshowResult plays a feed only while
     * it is true.
     */
    private boolean directPlay;
    private boolean eventsRegistered;
    /**
     * Stays null when ads are turned off, and every ad call checks for null first.
     */
    private InterstitialAd interstitialAd;
    /**
     * streamUrl and showName come from the first feed entry, showId and showGenre from the tap.
     * saveNowPlaying writes whichever of the four are non-null.
     */
    private String streamUrl;
    private String showName;
    private String showId;
    private String showGenre;

    public FavoriteShowsFragment() {
        eventBus = EventBus.getDefault();
    }

    /**
     * Reuses a PlaybackFragment already in the child container, as after recreation, so its state
     * is kept; otherwise it creates a new one. Either way the fragment is put in place with
     * replace under the PLAYBACK_TAG tag.
     */
    private void attachPlaybackFragment() {
        FragmentManager fragmentManager = getChildFragmentManager();
        Fragment fragment = fragmentManager.findFragmentById(R.id.bottom_sheet_container);
        if (!(fragment instanceof PlaybackFragment)) {
            fragment = new PlaybackFragment();
        }

        fragmentManager.beginTransaction().replace(R.id.bottom_sheet_container, fragment,
                "PLAYBACK_TAG").commit();
    }

    private void setupBottomSheet() {
        // Tapping the sheet expands it, and reaching the expanded state runs the now-playing
        // request in the callback below.
        final BottomSheetBehavior behavior = BottomSheetBehavior.from(binding.bottomSheet);
        binding.bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        //set Callback
        behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                // Only the expanded state queries the provider; the other states do nothing.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // Reads station_id from the last NowPlaying row. A non-null id asks
                    // RadioIntentService for that station's now-playing info. A null id posts
                    // StationsPlaceholder instead. An empty table or a null cursor does neither.
                    Cursor c = getContext().getContentResolver().query(RadioContract.NowPlaying.CONTENT_URI, new String[]{"station_id"},
                            null, null, null);
                    if (c != null) {
                        if (c.getCount() > 0) {
                            c.moveToLast();
                            final String stationId = c.getString(c.getColumnIndex("station_id"));
                            if (stationId != null) {
                                Intent intent = new Intent(getContext(), RadioIntentService.class);
                                intent.putExtra("tag", "nowPlayingInfo");
                                intent.putExtra("stationId", stationId);
                                getContext().startService(intent);
                            } else {
                                eventBus.post(new StationsPlaceholder());
                            }
                        }
                        c.close();
                    }
                }
            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });
    }

    private void setupRecyclerView() {
        // On a tap, the show id and genre are kept in fields so saveNowPlaying can store them once
        // the feed arrives. Without direct play the host activity handles the selection, so it
        // must implement ShowSelectionListener or the cast fails. With direct play, a ready
        // interstitial is shown, another ad is requested, and the feed request is sent; playback
        // then waits for onTalkshowResult.
        adapter = new FavoriteShowsAdapter(new FavoriteShowsAdapter.ClickListener() {
            @Override
            public void onShowSelected(String selectedShowId, String selectedGenre) {
                showId = selectedShowId;
                showGenre = selectedGenre;
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getContext());
                directPlay = prefs.getBoolean("direct_play", false);

                if (!directPlay)
                    ((ShowSelectionListener) getActivity()).onShowSelected(selectedShowId, selectedGenre);
                else {
                    // Shows an ad only if one has finished loading; otherwise the request goes
                    // ahead without one.
                    if (interstitialAd != null) {
                        if (interstitialAd.isLoaded()) {
                            interstitialAd.show();
                        }
                    }
                    // Requests the next ad. loadInterstitial skips this while an ad is loading or
                    // still loaded.
                    loadInterstitial();
                    // The tag and showId extras describe the request. Because the intent is
                    // shared, each tap replaces both values.
                    serviceIntent.putExtra("tag", "talkshowFeed");
                    serviceIntent.putExtra("showId", selectedShowId);
                    getContext().startService(serviceIntent);
                }
            }
        });
        // One-pixel, anti-aliased divider paint in the light_divider color.
        Paint paint = new Paint();
        paint.setStrokeWidth(1f);
        paint.setColor(getResources().getColor(R.color.light_divider));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        RecyclerDivider divider;

        // Tablet landscape gets a two-column grid with outline dividers; every other configuration
        // gets a single column.
        if (getResources().getBoolean(R.bool.isTabletLandscape)) {
            layoutManager = new GridLayoutManager(getContext(), 2);
            divider = new RecyclerDivider(paint, RecyclerDivider.HORIZONTAL_OUTLINE);
        }
        else {
            layoutManager = new LinearLayoutManager(getContext());
            divider = new RecyclerDivider(paint, RecyclerView.HORIZONTAL);
        }
        // The adapter is not attached here. onLoadFinished attaches it, or onCreateView does on
        // recreation.
        binding.recyclerView.addItemDecoration(divider);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(layoutManager);
    }

    /**
     * Starts an ad request only when ads are enabled and no ad is loading or already waiting to be
     * shown, so repeated calls do not stack requests.
     */
    private void loadInterstitial() {
        if (interstitialAd != null) {
            if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
                AdRequest adRequest = new AdRequest.Builder().build();
                interstitialAd.loadAd(adRequest);
            }
        }
    }

    /**
     * Records the current show as now playing and appends a timestamped copy to History, then
     * notifies receivers in the app. The history size is held near 50 by the trim below.
     */
    private void saveNowPlaying() {

        ContentValues nowPlaying = new ContentValues();
        ContentValues historyValues = new ContentValues();

        // If the history has 50 entries or more, remove the first one
        Cursor c = getContext().getContentResolver().query(RadioContract.History.CONTENT_URI,
                new String[]{"count(*) AS count"}, null, null, null);
        if (c != null) {
            c.moveToFirst();
            int count = c.getInt(0);
            // Only one row is removed per call, and the insert happens afterwards. With 50 rows
            // stored, one is deleted and the new entry brings the count back to 50.
            if (count >= 50) {
                // Deletes the first row of an unsorted History query, so which entry goes depends
                // on the provider's default order.
                Cursor cursor = getContext().getContentResolver().query(RadioContract.History.CONTENT_URI,
                        new String[]{"_id"}, null, null, null);
                cursor.moveToFirst();
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                getContext().getContentResolver().delete(RadioContract.History.CONTENT_URI,
                        "_id =? ", new String[]{id});
                cursor.close();
            }
            c.close();
        }

        // Only the now-playing row carries the fixed _id of 1. History rows get no _id here.
        nowPlaying.put("_id", String.valueOf(1));

        if (streamUrl != null) {
            nowPlaying.put("streaming_url", streamUrl);
            historyValues.put("streaming_url", streamUrl);
        }

        if (showName != null) {
            nowPlaying.put("show_name", showName);
            historyValues.put("show_name", showName);
        }

        if (showId != null) {
            nowPlaying.put("show_id", showId);
            historyValues.put("show_id", showId);
        }

        if (showGenre != null) {
            nowPlaying.put("show_category", showGenre);
            historyValues.put("show_category", showGenre);
        }

        // Stored as display text in the default locale, using a 12-hour clock with an AM/PM
        // marker, not as a sortable value.
        SimpleDateFormat sdf = new SimpleDateFormat("EEE, MMM d hh:mm aaa");
        Date date = new Date();
        String timeStamp = sdf.format(date);
        historyValues.put("timestamp", timeStamp);

        // NowPlaying is written before History, and the broadcast goes out only after both
        // inserts.
        getContext().getContentResolver().insert(RadioContract.NowPlaying.CONTENT_URI, nowPlaying);
        getContext().getContentResolver().insert(RadioContract.History.CONTENT_URI, historyValues);
        broadcastDataUpdated();

    }

    /**
     * Sends the stream to MusicService as a CMD_URL command, with the URL as the intent data, and
     * then records it as now playing. Its only caller passes a non-empty streamUrl.
     */
    private void playStream() {
        Intent intent = new Intent(getContext(), MusicService.class);
        Uri uri = Uri.parse(streamUrl);
        intent.setAction("in.renlania.radiotide.ACTION_CMD");
        intent.putExtra("CMD_NAME", "CMD_URL");
        intent.setData(uri);
        getContext().startService(intent);
        saveNowPlaying();
    }

    private void broadcastDataUpdated() {
        // Tell receivers inside this app that the now playing data changed
        Intent playbackIntent = new Intent("in.renlania.radiotide.ACTION_DATA_UPDATED")
                .setPackage(getContext().getPackageName());
        getContext().sendBroadcast(playbackIntent);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Builds the list, the playback fragment and the bottom sheet before any data arrives.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_fav_shows, container, false);
        setupRecyclerView();
        attachPlaybackFragment();
        setupBottomSheet();
        // On recreation, the adapter is reattached with the kept cursor and scrolled back to the
        // saved first visible row.
        if (savedInstanceState != null) {
            binding.recyclerView.setAdapter(adapter);
            adapter.swapCursor(cursor);
            scrollPosition = savedInstanceState.getInt(BUNDLE_SCROLL_POSITION);
            layoutManager.scrollToPosition(scrollPosition);
        }
        return binding.getRoot();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loader id 0. initLoader reuses an existing loader across recreation and delivers its
        // last cursor to onLoadFinished.
        getLoaderManager().initLoader(0, null, this);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        cursor = data;
        // A null or empty result does not attach the adapter, but the adapter gets the cursor, since
        // the loader closes the one it replaces.
        if (cursor != null && cursor.getCount() > 0) {
            binding.recyclerView.setAdapter(adapter);
        }
        adapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference so it does not keep reading a cursor the loader is about
        // to close.
        adapter.swapCursor(null);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // GridLayoutManager extends LinearLayoutManager, so one cast serves both layouts.
        outState.putInt(BUNDLE_SCROLL_POSITION, ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Explicit intent for RadioIntentService, shared by every direct-play tap.
        serviceIntent = new Intent(getContext(), RadioIntentService.class);
        // Ad settings are read from the package-named preferences file, not from the default
        // preferences that hold direct_play.
        SharedPreferences prefs = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        // Interstitial ads are set up only while no "removead" preference is stored
        if (!prefs.contains("removead") && !prefs.getBoolean("removead", false)) {
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }
            });
            // Preloads the first ad so a later tap has one ready to show.
            loadInterstitial();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Null projection, selection and sort order: every column of every favorite show, in the
        // provider's default order.
        Uri uri = RadioContract.FavShows.CONTENT_URI;
        return new CursorLoader(getActivity(), uri, null, null, null, null);
    }

    @Override
    public void onStart() {
        super.onStart();
        // EventBus rejects registering the same subscriber twice, so the flag guards against
        // repeated onStart calls. The subscription lasts until onDestroy, including while the
        // fragment is stopped.
        if (!eventsRegistered) {
            eventBus.register(this);
            eventsRegistered = true;
        }
    }

    @Subscribe
    public void onTalkshowResult(TalkshowResultEvent event) {
        List<TalkshowFeedEntry> entries = event.getTalkshows();
        // Only a direct-play tap here plays the feed; otherwise Now playing asked for it and plays
        // it. A feed with no entries has nothing to play.
        if (!directPlay || entries.isEmpty()) return;
        // Only the first entry is used. Its url and callsign become streamUrl and showName; for a
        // feed of three entries, the other two are ignored.
        streamUrl = entries.get(0).getUrl();
        showName = entries.get(0).getCallsign();
        // A null or empty URL starts no playback and saves nothing.
        if (streamUrl != null) {
            if (streamUrl.length() > 0) {
                playStream();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (eventsRegistered) {
            eventBus.unregister(this);
            eventsRegistered = false;
        }
    }

    /**
     * The host activity must implement this, because non-direct-play taps cast it to this type.
     */
    public interface ShowSelectionListener {
        void onShowSelected(String showId, String showGenre);
    }
}
