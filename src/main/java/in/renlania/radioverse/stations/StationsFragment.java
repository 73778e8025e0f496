/*
 * Lists radio stations for a country, US state, genre, text search or favorite song, and starts
 * playback of a chosen one. onResume turns the fragment arguments into a query string and starts
 * RadioIntentService. Results come back as EventBus events, which fill the adapter or show an
 * empty message. A tap either passes the station to the host activity, or, when the "direct_play"
 * preference is on, sends stream, station and now-playing requests. Their answers fill shared
 * fields (stationId, callsign, streamingUrl, stationLocation), start MusicService and write
 * NowPlaying and History rows. The bus is registered in onStart and unregistered in onDestroy.
 */
package in.renlania.radioverse.stations;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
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
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.databinding.MainContentBinding;
import in.renlania.radioverse.f.NetworkUtils;
import in.renlania.radioverse.f.RadioLog;
import in.renlania.radioverse.music.MusicService;
import in.renlania.radioverse.rest.ApiError;
import in.renlania.radioverse.rest.RadioIntentService;
import in.renlania.radioverse.stations.countries.CountryStationHolder;
import in.renlania.radioverse.stations.genres.GenreStationHolder;
import in.renlania.radioverse.stations.nearby.StationInfo;
import in.renlania.radioverse.stations.nowplaying.NowPlayingResponseEvent;
import in.renlania.radioverse.stations.nowplaying.NowPlayingTrack;
import in.renlania.radioverse.stations.nowplaying.StreamInfo;
import in.renlania.radioverse.stations.nowplaying.StreamListEvent;
import in.renlania.radioverse.stations.nowplaying.TalkshowResultEvent;
import in.renlania.radioverse.stations.favorites.StationsHolder;
import in.renlania.radioverse.stations.talkshows.TalkshowFeedEntry;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Also acts as the item listener for the US state spinner, so a state choice sends a new country
 * query with a state filter.
 */
public class StationsFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private static final String TAG = RadioLog.tagFor(StationsFragment.class);
    private MainContentBinding binding;
    /**
     * Each successful query handler replaces this list, and the click listener indexes it by
     * adapter position. It lines up with the rows because showStations hands this same list to the
     * adapter.
     */
    private List<NowPlaying> stationList;
    private StationAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Index of the first visible row, saved in onSaveInstanceState and scrolled back to in
     * restoreState.
     */
    private int scrollPosition;
    /**
     * Set from the "query" argument for country searches and reused by onItemSelected to build the
     * state query.
     */
    private String countryCode;
    private String toolbarTitle;
    /**
     * Non-null only after a query failed and its empty message was shown; it is saved so
     * restoreState can show the message again.
     */
    private String emptyText;
    /**
     * Guards against registering twice, since onStart can run several times while unregistering
     * happens only in onDestroy.
     */
    private boolean registered;
    /**
     * True only for the tablet-landscape grid layout; onSaveInstanceState uses it to choose the
     * layout manager cast.
     */
    private boolean isTablet;
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Set true in onPause and restoreState and never reset, so onResume sends its query only on
     * the first resume of a fresh instance.
     */
    private boolean paused;

    //data for when user selects direct play
    private boolean directPlay;
    /**
     * Taken from the first stream or the first talkshow entry and passed to MusicService as the
     * intent data.
     */
    private String streamingUrl;
    private String stationId;
    private String callsign;
    private String songTitle;
    private String songArtist;
    private String stationLocation;
    private String showName;
    /**
     * True when the tapped station's genre contains "Podcast"; it selects the talkshowFeed request
     * and adds show_id and show_category to saved rows.
     */
    private boolean isPodcast;
    private String showId;
    /**
     * Shared by the click listener, onResume and onItemSelected, each of which replaces it before
     * use.
     */
    private Intent intent;
    /**
     * Stays null when the "removead" key exists in preferences; every ad call checks for null
     * first.
     */
    InterstitialAd interstitialAd;

    public StationsFragment() {
        // Required empty public constructor
    }

    /**
     * Keeps the PlaybackFragment already in the bottom sheet container if there is one, so a
     * recreated view does not lose its player UI.
     */
    private void showPlaybackFragment() {
        Fragment fragment =
                getChildFragmentManager().findFragmentById(R.id.bottom_sheet_container
                );
        // instanceof is false for null, so an empty container also gets a new PlaybackFragment.
        if (!(fragment instanceof PlaybackFragment)) {
            fragment = new PlaybackFragment();
        }

        getChildFragmentManager().beginTransaction().replace(R.id.bottom_sheet_container, fragment,
                "PLAYBACK_TAG").commit();

    }

    /**
     * Reads the keys written by onSaveInstanceState. It needs binding, adapter and layoutManager,
     * which is why onCreateView calls setupRecyclerView first.
     */
    private void restoreState(Bundle savedInstanceState) {
        stationList = savedInstanceState.getParcelableArrayList("BUNDLE_STATIONS_LIST");
        toolbarTitle = savedInstanceState.getString("BUNDLE_TOOLBAR_TITLE");
        emptyText = savedInstanceState.getString("BUNDLE_EMPTY_TEXT");
        binding.toolbarBinding.toolbar.setTitle(toolbarTitle);
        binding.recyclerView.setAdapter(adapter);
        adapter.replaceItems(stationList);
        adapter.notifyDataSetChanged();
        scrollPosition = savedInstanceState.getInt("BUNDLE_SCROLL_POSITION");
        layoutManager.scrollToPosition(scrollPosition);

        if (binding.progressBar.getVisibility() == View.VISIBLE) {
            binding.progressBar.setVisibility(View.GONE);
        }


        // A stored message means the last query had failed, so the empty view is shown again in
        // place of the list.
        if (emptyText != null) {
            binding.emptyView.setVisibility(View.VISIBLE);
            binding.emptyView.setText(emptyText);
        }

        // Marks the state as restored, so onResume does not repeat the query and replace the
        // restored list.
        paused = true;
    }

    private void showSnackbar(String message) {
        Snackbar.make(binding.getRoot(), message, Snackbar.LENGTH_LONG).show();
    }



    /**
     * Builds "city, state, country name" from whatever parts are usable and writes it to this
     * station's History rows. A null value, the text "null" or an empty string drops a part, as
     * does the city "{unlisted}". Example: city "Austin", state null, country "US" gives "Austin,
     * " followed by the name at US's index in country_names.
     */
    private void updateStationLocation(String city, String country, String state) {
        stationLocation = "";
        //get location data
        if (city != null && !city.equals("{unlisted}") && !city.equals("null") && city.length() > 0) {
            stationLocation += city;
        }
        // The comma goes in only when a city is already present, so a location with only a state
        // has no leading separator.
        if (state != null && !state.equals("null") && state.length() > 0 && stationLocation.length() > 0) {
            stationLocation += ", " + state;
        } else if (state != null && !state.equals("null") && state.length() > 0) {
            stationLocation += state;
        }

        if (country != null && !country.equals("null") && country.length() > 0) {
            // Codes and names are paired by index, so the two arrays must stay in the same order
            // and codes must be at least as long as names.
            String[] countries = getResources().getStringArray(R.array.country_names);
            String[] codes = getResources().getStringArray(R.array.country_codes);
            Map<String, String> countryList = new LinkedHashMap<>();
            for (int i = 0; i < countries.length; i++) {
                countryList.put(codes[i], countries[i]);
            }
            // A code missing from country_codes gives null here, and the country part is then left
            // out.
            String countryName = countryList.get(country);
            if (countryName != null && stationLocation.length() > 0) {
                stationLocation += ", " + countryName;
            } else if (countryName != null) {
                stationLocation += countryName;
            }
        }

        ContentValues cv = new ContentValues();
        cv.put("station_location", stationLocation);

        // Every History row with the current station_id gets the location. An empty result skips
        // the update entirely.
        if (stationLocation != null && stationLocation.length() > 0) {
            getContext().getContentResolver().update(RadioContract.History.CONTENT_URI,
                    cv, "station_id =?", new String[]{stationId});
        }
    }

    /**
     * Tapping the sheet expands it. Each expansion asks for fresh now-playing info about the
     * station in the last NowPlaying row.
     */
    private void setupBottomSheet() {
        final BottomSheetBehavior bottomSheetBehavior =
                BottomSheetBehavior.from(binding.container
                );

        binding.container
                .setOnClickListener(v -> bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED));

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(View bottomSheet, int newState) {
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    Cursor c = getContext().getContentResolver().query(
                            RadioContract.NowPlaying.CONTENT_URI,
                            new String[]{"station_id"}, null, null, null);

                    // An empty cursor is closed without a request. Only a row whose station_id is
                    // null posts StationsPlaceholder.
                    if (c != null && c.getCount() > 0) {
                        c.moveToLast();

                        // The cursor is closed here before the service request is sent, in both
                        // the null and non-null cases.
                        String lastPlayedStation = c.getString(c.getColumnIndex("station_id"));
                        c.close();

                        if (lastPlayedStation != null) {
                            Intent i = new Intent(getContext(), RadioIntentService.class);
                            i.putExtra("tag", "nowPlayingInfo");
                            i.putExtra("stationId", lastPlayedStation);
                            getContext().startService(i);
                        } else {
                            //error
                            eventBus.post(new StationsPlaceholder());
                        }
                    } else if (c != null) {
                        c.close();
                    }


                }

            }

            @Override
            public void onSlide(View bottomSheet, float slideOffset) {

            }
        });

    }

    //////////Setup//////////////////////////////////////////////////////////////////////////
    private void setupRecyclerView() {
        // The adapter constructor takes a LinkedList, hence the cast. Later handlers may assign
        // other List types to stationList after it is handed over.
        stationList = new LinkedList<>();
        // Runs on each row tap with the tapped position. Nothing is requested while the device is
        // offline; a snackbar is shown instead.
        adapter = new StationAdapter((LinkedList<NowPlaying>) stationList, (view, position) -> {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                //////////////////////////////////////////
                ///check for podcast/////////////////////
                String currentGenre = stationList.get(position).getGenre();

                stationId = stationList.get(position).getStationId();
                callsign = stationList.get(position).getCallsign();
                // The new station's place comes with its station info answer.
                stationLocation = null;

                // Substring test, so a genre such as "Comedy Podcast" also counts. The genre must
                // not be null here.
                isPodcast = currentGenre.contains("Podcast");
                SharedPreferences sharedPref = PreferenceManager
                        .getDefaultSharedPreferences(getContext());

                directPlay = sharedPref.getBoolean("direct_play", false);


                // The host activity must implement StationPlayListener; otherwise this cast throws
                // ClassCastException.
                if (!directPlay) {
                    //let the activity handle playback via the listener interface
                    ((StationPlayListener)
                            getActivity()).onPlayRequested(isPodcast, stationId, callsign);
                } else {
                    //show ad if loaded
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        // Shows an ad only if one finished loading earlier. The load call below
                        // then prepares the next one for a later tap.
                        interstitialAd.show();
                    }

                    loadInterstitialAd();



                    // Each putExtra overwrites "tag", so every startService below sends one
                    // request type. Podcasts send only "talkshowFeed", stations send
                    // streamingInfo, stationsInfo and nowPlayingInfo.
                    intent = new Intent(getContext(), RadioIntentService.class);
                    if (isPodcast) {

                        intent.putExtra("tag", "talkshowFeed");
                        // For podcasts the station's callsign is sent as the "showId" extra.
                        intent.putExtra("showId", callsign);

                    } else {
                        intent.putExtra("tag", "streamingInfo");
                        intent.putExtra("callsign", callsign);
                        getContext().startService(intent);

                        // Extras other than "tag" build up on the shared intent, so the
                        // stationsInfo and nowPlayingInfo requests also carry the callsign, and
                        // nowPlayingInfo carries stationId too.
                        intent.putExtra("tag", "stationsInfo");
                        intent.putExtra("stationId", stationId);
                        getContext().startService(intent);

                        intent.putExtra("tag", "nowPlayingInfo");
                        intent.putExtra("stationId", stationId);
                    }

                    getContext().startService(intent);
                }

            } else {
                showSnackbar(getString(R.string.no_internet));
            }


        });

        RecyclerDivider divider = null;
        int orientation = 0;
        Paint paint = new Paint();
        paint.setStrokeWidth(1);
        paint.setColor(getResources().getColor(R.color.light_divider));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        // The boolean resource picks the layout: a two-column grid with outlined dividers on
        // tablet landscape, otherwise a single list with dividers drawn in orientation 0.
        boolean isLandscape = getResources().getBoolean(R.bool.isTabletLandscape);

        if (isLandscape) {
            isTablet = true;
            layoutManager = new GridLayoutManager(getContext(), 2);
            divider = new RecyclerDivider(paint, RecyclerDivider.HORIZONTAL_OUTLINE);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
            divider = new RecyclerDivider(paint, orientation);
        }

        binding.recyclerView.addItemDecoration(divider);
        // Declares that list content changes do not alter the RecyclerView's own size.
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(layoutManager);

    }

    /**
     * Shown only for US country searches. The list of states comes from R.array.states, and
     * onItemSelected maps each position to R.array.state_codes.
     */
    private void setupStateSpinner() {

        ArrayAdapter<CharSequence> adapter = ArrayAdapter.createFromResource(getContext(),
                R.array.states, R.layout.spinner_item);
        binding.spinnerBinding.spinner.setAdapter(adapter);
        adapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        adapter.notifyDataSetChanged();

        // Posting defers this until the spinner is attached. Selection 1 is set before the
        // fragment becomes the listener, so the listener sees no earlier selection.
        binding.spinnerBinding.spinner.post(new Runnable() {
                                          @Override
                                          public void run() {
                                              //hack to bypass firing initially
                                              binding.spinnerBinding.spinner.setSelection(1);
                                              binding.spinnerBinding.spinner
                                                      .setOnItemSelectedListener(StationsFragment.this);
                                          }
                                      }
        );
    }

    //////Interstitial Ad////////////////////////////////////////
    private void loadInterstitialAd() {
        // Does nothing when ads are off (null), a load is in progress, or an ad is already
        // waiting, so repeated taps never stack requests.
        if (interstitialAd != null
                && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    /**
     * Records the station that just began playing. The single NowPlaying row gets the current
     * fields, a History row is added with a timestamp, and then a data-updated broadcast goes out.
     */
    private void saveRecentStation() {
        //save the station
        ContentValues nowPlayingValues = new ContentValues();
        ContentValues historyValues = new ContentValues();

        //Check for older media entries and delete if necessary
        String mediasIdColumn = "_id";
        Cursor countCursor = getContext().getContentResolver().query(
                RadioContract.History.CONTENT_URI,
                new String[]{"count(*) AS count"},
                null, null, null);
        // count(*) always returns one row, so moveToFirst lands on the count.
        if (countCursor != null) {
            countCursor.moveToFirst();
            int count = countCursor.getInt(0);

            // History is kept at 50 rows: each save from 50 on deletes the first row the provider
            // returns before inserting a new one.
            if (count >= 50) {
                Cursor cursor = getContext().getContentResolver().query(
                        RadioContract.History.CONTENT_URI,
                        new String[]{"_id"}, null, null, null);
                cursor.moveToFirst();
                String selection = mediasIdColumn + " =? ";
                String oldItemId = cursor.getString
                        (cursor.getColumnIndex("_id"));
                //delete the oldest one
                getContext().getContentResolver().delete(RadioContract.History.CONTENT_URI,
                        selection, new String[]{oldItemId});
                cursor.close();
            }
            countCursor.close();
        }

        //use "1" to make only one entry
        nowPlayingValues.put("_id", String.valueOf(1));
        // Null fields are simply left out of both value sets. Song artist and title go only to
        // NowPlaying; History gets the artist later through onNowPlayingResult.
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
        }
        if (songTitle != null) {
            nowPlayingValues.put("song_title", songTitle);
        }
        if (stationLocation != null) {
            nowPlayingValues.put("station_location", stationLocation);
            historyValues.put("station_location", stationLocation);
        }
        if (showName != null) {
            nowPlayingValues.put("show_name", showName);
            historyValues.put("show_name", showName);
        }
        if (isPodcast) {
            nowPlayingValues.put("show_id", showId);
            historyValues.put("show_id", showId);
        }
        if (isPodcast) {
            nowPlayingValues.put("show_category",
                    getString(R.string.podcast));
            historyValues.put("show_category",
                    getString(R.string.podcast));
        }
        //history timestamp value;

        Date date = new Date();
        // Timestamp as abbreviated weekday, month, day and 12-hour time with an AM/PM marker, in
        // the default locale, stored as text.
        SimpleDateFormat dateFormat = new SimpleDateFormat
                ("EEE, MMM d hh:mm aaa");
        String timestamp = dateFormat.format(date);
        historyValues.put("timestamp", timestamp);

        // NowPlaying is written before History, and the broadcast is sent only after both inserts.
        getContext().getContentResolver().insert(RadioContract.NowPlaying.CONTENT_URI,
                nowPlayingValues);
        getContext().getContentResolver().insert(RadioContract.History.CONTENT_URI,
                historyValues);

        // The broadcast is limited to this app's own package.
        sendDataUpdatedBroadcast();
    }

    //////Playback/////////////////////////////////////////////////////////////////
    private void startStreamPlayback() {
        // Sends a CMD_URL command with the stream URI as intent data. Callers reach this only
        // after checking that streamingUrl is non-empty.
        Intent startServiceIntent = new Intent(getContext(), MusicService.class);
        Uri uri = Uri.parse(streamingUrl);
        startServiceIntent.setAction("in.renlania.radiotide.ACTION_CMD");
        startServiceIntent.putExtra("CMD_NAME", "CMD_URL");
        if (stationId != null) {
            startServiceIntent.putExtra("STATION_ID", stationId);
        }
        startServiceIntent.setData(uri);
        getContext().startService(startServiceIntent);

        // Both callers already require directPlay, so every direct-play start also saves the
        // station.
        if (directPlay) {
            saveRecentStation();
        }
    }

    /**
     * Hides the progress bar and pushes stationList into the adapter. The empty view's visibility
     * is left unchanged.
     */
    private void showStations() {
        binding.progressBar.setVisibility(View.GONE);
        binding.recyclerView.setAdapter(adapter);
        adapter.replaceItems(stationList);
        adapter.notifyDataSetChanged();
    }

    private void sendDataUpdatedBroadcast() {
        Intent intent = new Intent("in.renlania.radiotide.ACTION_DATA_UPDATED")
                .setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);
    }

    //////Eventbus///////////////////////////////////////////////////////////////////
    @Subscribe
    public void onCountryQueryResult(CountryStationHolder holder) {
        // Handles both country and US state queries, since onItemSelected also sends searchType
        // "country". On failure the message is kept in emptyText so a restored view can show it
        // again.
        NowPlayingResponse stationsResponse = holder.getStation();
        stationList = stationsResponse.getResult();

        if (stationsResponse.getSuccess()) {
            stationList = stationsResponse.getResult();
            showStations();
        } else {
            binding.progressBar.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
            emptyText = getString(R.string.empty_country);
            binding.emptyView.setText(emptyText);
        }
    }

    @Subscribe
    public void onFavSongQueryResult(StationsHolder holder) {
        // Results of the favSong query built in onResume from the artist and title arguments.
        NowPlayingResponse stationsResponse = holder.getStations();
        stationList = stationsResponse.getResult();

        if (stationsResponse.getSuccess()) {
            stationList = stationsResponse.getResult();
            showStations();
        } else {
            binding.progressBar.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
            emptyText = getString(R.string.empty_fav_song);
            binding.emptyView.setText(emptyText);
        }
    }

    @Subscribe
    public void onGenreQueryResult(GenreStationHolder holder) {
        // Results of the genre or callsign query built in onResume.
        NowPlayingResponse stationsResponse = holder.getStation();
        if (stationsResponse.getSuccess()) {
            stationList = stationsResponse.getResult();
            showStations();
        } else {
            binding.progressBar.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
            emptyText = getString(R.string.empty_genre);
            binding.emptyView.setText(emptyText);
        }
    }

    @Subscribe
    public void onNowPlayingResult(NowPlayingResponseEvent event) {
        // Uses only the first track; the result list must not be empty. Empty title or artist
        // values keep the earlier field values. History rows for stationId then get the current
        // artist.
        if (directPlay) {
            NowPlayingTrack trackInfo = event.getResponse().getResult().get(0);
            callsign = trackInfo.getCallsign();

            if (!(trackInfo.getTitle() == null)
                    && trackInfo.getTitle().length() > 0) {
                songTitle = trackInfo.getTitle();
            }

            if (!(trackInfo.getArtist() == null)
                    && trackInfo.getArtist().length() > 0) {
                songArtist = trackInfo.getArtist();
            }

            if (!(trackInfo.getGenre() == null)) {
                trackInfo.getGenre();
            }

            //update the history entry with new data
            ContentValues cv = new ContentValues();
            if (songArtist != null) {
                cv.put("song_artist", songArtist);
            }

            getContext().getContentResolver().update(RadioContract.History.CONTENT_URI,
                    cv, "station_id =?", new String[]{stationId});
        }
    }

    /**
     * Unlike the other query handlers, a failure here also clears the adapter, so stale results
     * from an earlier search disappear.
     */
    @Subscribe
    public void onSearchQueryResult(StationHolder holder) {
        NowPlayingResponse stationsResponse = holder.getStation();
        stationList = stationsResponse.getResult();

        if (stationsResponse.getSuccess()) {
            stationList = stationsResponse.getResult();
            showStations();
        } else {
            adapter.clearItems();
            binding.progressBar.setVisibility(View.GONE);
            binding.emptyView.setVisibility(View.VISIBLE);
            emptyText = getString(R.string.empty_search);
            binding.emptyView.setText(emptyText);
        }

    }

    /**
     * Uses the first station of the first group. If this answer arrives before the stream answer,
     * the location goes into the History row inserted by saveRecentStation. If it arrives after,
     * the update in updateStationLocation reaches that row.
     */
    @Subscribe
    public void onStationInfoResult(StationGroups stationGroups) {
        if (directPlay) {
            List<StationList> stationGroup = stationGroups.getStationLists();
            List<StationInfo> stations = stationGroup.get(0).getStations();
            updateStationLocation(stations.get(0).getCity(), stations.get(0).getCountry(),
                    stations.get(0).getState());
        }
    }

    @Subscribe
    public void onStreamingResult(StreamListEvent event) {
        // Answer to the streamingInfo request sent by a direct-play tap.
        if (directPlay) {
            Log.d(TAG, "StationsFragment: onStreamingResult");
            List<StreamInfo> streams = event.getStreams();
            // Only the first stream is used; an empty list or URL shows an error instead of
            // playing.
            streamingUrl = streams.isEmpty() ? null : streams.get(0).getUrl(); //atm always uses first

            if (streamingUrl != null && streamingUrl.length() > 0) {
                startStreamPlayback();
            } else {
                showSnackbar(getString(R.string.unknown_stream_error));
            }

        }
    }

    @Subscribe
    public void onTalkshowResult(TalkshowResultEvent talkshowResultEvent) {
        // An empty feed is ignored without a message. The first entry supplies the URL, show name
        // (from its callsign) and show id (from its station id).
        if (directPlay && !talkshowResultEvent.getTalkshows().isEmpty()) {
            List<TalkshowFeedEntry> shows =
                    talkshowResultEvent.getTalkshows();
            streamingUrl = shows.get(0).getUrl();
            showName = shows.get(0).getCallsign();
            showId = shows.get(0).getStationId();

            // Unlike onStreamingResult, an empty URL here gives no snackbar.
            if (streamingUrl != null && streamingUrl.length() > 0) {
                startStreamPlayback();
            }
        }
    }

    @Subscribe
    public void onRetrofitFailure(ResponseWrapper wrapper) {
        // Maps known error texts to string resources. Any other text keeps unknown_error, and a
        // null ApiError leaves the UI unchanged.
        ApiError apiError = wrapper.getError();

        if (apiError != null) {
            int message = R.string.unknown_error;

            switch (apiError.getMessage()) {
                case "Internal Server Error":
                    message = R.string.internal_error;
                    break;
                case "Unknown exception":
                    message = R.string.unknown_error;
                    break;
                case "Socket Timeout":
                    message = R.string.timeout_error;
                    break;
                case "Unknown Host":
                    message = R.string.unknown_host;
                    break;
                default:
                    break;
            }

            showSnackbar(getString(message));
            binding.progressBar.setVisibility(View.GONE);
        }
    }



    ////////////////Listener///////////////////////////////////////////////////////////

    public interface StationPlayListener {
        /**
         * Implemented by the host activity; called with the tapped station when direct play is
         * off.
         */
        void onPlayRequested(boolean isPodcast, String stationId, String callsign);
    }

    /////////////Lifecycle////////////////////////////////////////////////////////////////////
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SharedPreferences sharedPreferences =
                getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);

        // getBoolean only runs when the key is absent, where it returns false, so ads are set up
        // only when "removead" was never stored, whatever its stored value.
        if (!sharedPreferences.contains("removead") && !sharedPreferences.getBoolean("removead", false)) {
            //setup ad
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }
            });

            // Starts loading the first ad early so it may be ready by the first direct-play tap.
            loadInterstitialAd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_stations, container, false);
        ((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolbarBinding.toolbar);
        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);

        ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Must run before restoreState below, which uses adapter and layoutManager.
        setupRecyclerView();

        // Uses the child fragment manager, so the player fragment lives inside this fragment's
        // bottom sheet.
        showPlaybackFragment();
        setupBottomSheet();

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        return binding.getRoot();
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!registered) {
            eventBus.register(this);
            registered = true;
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        paused = true;
    }

    //view state restored after onCreateView
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        // Restores the saved list again after the view hierarchy has restored its own state.
        super.onViewStateRestored(savedInstanceState);

        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // Turns the "type" and "query" arguments into a service query. A restored or previously
        // paused instance skips this.
        if (!paused) {
            //get the search data passed through the arguments
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                binding.progressBar.setVisibility(View.GONE);
                showSnackbar(getString(R.string.no_internet));
            } else {
                Bundle arguments = getArguments();
                if (arguments != null) {
                    String searchType = null;
                    String query = null;

                    if (arguments.containsKey("type")) {
                        searchType = arguments.getString("type");
                    }

                    if (arguments.containsKey("query")) {
                        query = arguments.getString("query");
                        toolbarTitle = query;
                    }

                    // For countries the query argument is a code. Example: "FR" becomes
                    // "@country=FR", and the toolbar shows the "countryName" argument.
                    if (searchType != null && searchType.equals("country")) {
                        //store country code in case of state selection
                        countryCode = query;
                        toolbarTitle = arguments.getString("countryName");

                        binding.toolbarBinding.toolbar.setTitle(toolbarTitle);

                        // US waits for a state choice, so no query is sent here; the spinner
                        // listener sends it.
                        if (countryCode.equals("US")) {
                            binding.spinnerBinding.spinnerLayout.setVisibility(View.VISIBLE);
                            setupStateSpinner();
                            return;
                        } else {
                            query = "@country=" + query;
                        }

                    } else if (searchType != null && searchType.equals("genre")) {

                        // The toolbar shows the genre as given, before "RnB" is swapped for
                        // "Soul".
                        binding.toolbarBinding.toolbar.setTitle(query);

                        //check for RnB
                        if (query != null && query.equals("RnB")) {
                            query = "Soul";
                        }

                        //check if this is a callsign or a genre
                        boolean isCallsign = false;
                        // Names in genres_callsign are sent as callsigns. Example: "Jazz", if not
                        // in that array, becomes "@genre=Jazz".
                        String[] stations = getResources().getStringArray(R.array.genres_callsign);

                        for (String callsign : stations) {
                            if (query.equals(callsign)) {
                                isCallsign = true;
                                break;
                            }
                        }

                        if (isCallsign) {
                            query = "@callsign=" + query;
                        } else {
                            query = "@genre=" + query;
                        }
                    } else if (searchType != null && searchType.equals("search")) {
                        binding.toolbarBinding.toolbar.setTitle(query);
                        // Wraps the text in wildcards: "rock" becomes "*rock*".
                        query = "*" + query + "*";

                    } else if (searchType != null && searchType.equals("favSong")) {
                        toolbarTitle = null;
                        String artist = null;
                        String title = null;
                        if (arguments.containsKey("artist")) {
                            artist = arguments.getString("artist");
                        }

                        if (arguments.containsKey("title")) {
                            title = arguments.getString("title");
                        }
                        // Example: artist "A", title "B" gives "@artist=A@title=B". A missing
                        // argument is concatenated as "null".
                        query = "@artist=" + artist + "@title=" + title;
                        binding.toolbarBinding.toolbar.setTitle(title);

                    } else {
                        // An unknown or missing type still sends the request, with a null query.
                        query = null;
                    }

                    // The service answers with the holder events handled above, and stationList is
                    // replaced from them.
                    intent = new Intent(getContext(), RadioIntentService.class);
                    intent.putExtra("tag", "stationsQuery");
                    intent.putExtra("searchType", searchType);
                    intent.putExtra("query", query);
                    getContext().startService(intent);
                }
            }
        }
    }


    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        int position;

        if (isTablet) {
            position = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else {
            position = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }

        outState.putInt("BUNDLE_SCROLL_POSITION", position);
        outState.putParcelableArrayList("BUNDLE_STATIONS_LIST", new ArrayList<>(adapter.getItems()));
        outState.putString("BUNDLE_TOOLBAR_TITLE", toolbarTitle);
        outState.putString("BUNDLE_EMPTY_TEXT", emptyText);
    }

    ////////Lifecycle//////////////////////////////////////////////////////////////
    @Override
    public void onDestroy() {
        super.onDestroy();

        // Unregistering only here lets results still reach the fragment between onStop and
        // onDestroy.
        if (registered) {
            eventBus.unregister(this);
            registered = false;
        }
    }


    /////////////State Spinner///////////////////////////////////////////////////////////////////
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        String stateName = (String) parent.getItemAtPosition(position);
        // state_codes must line up with the states array. Example: countryCode "US" and the code
        // at the chosen position give "@country=US@state=" followed by that code.
        String[] codes = getResources().getStringArray(R.array.state_codes);
        String query = "@country=" + countryCode + "@state=" + codes[position];

        intent = new Intent(getContext(), RadioIntentService.class);
        intent.putExtra("tag", "stationsQuery");
        // Sent as a country search, so the answer arrives in onCountryQueryResult.
        intent.putExtra("searchType", "country");
        intent.putExtra("query", query);
        getContext().startService(intent);

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }

}
