/*
 * Runs the now-playing screen for a radio station or talk show. onResume reads station or show
 * details from the fragment arguments and asks RadioIntentService for station info, stream URLs,
 * talk-show feeds and current-track info; those results come back as EventBus events to the
 * @Subscribe methods. Playback is handed to MusicService through ACTION_CMD intents that name a
 * command in CMD_NAME, and MusicService reports its state in a local ACTION_PLAYER_STATE
 * broadcast, which updatePlayerState turns into button, spinner and status-text changes. The
 * fields hold the current station, song and show details; arguments, events and restoreState write
 * them, and favorites, history and saved state read them. Track info is re-requested on a Handler
 * timer that onPause and onDestroy cancel, and the paused flag decides whether onResume reloads
 * from the arguments or only restarts that timer.
 */
package in.renlania.radioverse.stations.nowplaying;

import android.Manifest;
import android.animation.ArgbEvaluator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.util.Property;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.app.ShareCompat;
import androidx.core.content.ContextCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.transition.TransitionManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.snackbar.Snackbar;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.databinding.PlayerBinding;
import in.renlania.radioverse.databinding.StationDescriptionBinding;
import in.renlania.radioverse.music.MusicService;
import in.renlania.radioverse.rest.RadioIntentService;
import in.renlania.radioverse.stations.StationGroups;
import in.renlania.radioverse.stations.StationList;
import in.renlania.radioverse.stations.nearby.StationInfo;
import in.renlania.radioverse.f.NetworkUtils;
import in.renlania.radioverse.f.RadioLog;
import in.renlania.radioverse.stations.talkshows.TalkshowFeedEntry;
import in.renlania.radioverse.visualizer.VisualizerManager;
import in.renlania.radioverse.visualizer.VisualizerView;

import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Media Player
 * Display information about the selected station or talkshow and
 * provide the following user controls:
 * Start, Pause, Add Favorite, Show Visualizer, Show Description
 */

public class NowPlayingFragment extends Fragment implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    /**
     * Log tag for the unhandled-state debug message in updatePlayerState and the log line in
     * onStreamingResult.
     */
    private static final String TAG = RadioLog.tagFor(NowPlayingFragment.class);

    /**
     * Sheet that offers the song and station favorite choices. onCreateView creates it hidden,
     * onClick expands it, and it is hidden again once a song or station favorite has been saved.
     */
    private BottomSheetBehavior bottomSheet;
    /**
     * One of the names offered in the visualizer dialog, read from the "vis" preference with
     * "Circles" as the default; the value "Disable" turns the visualizer off.
     */
    private String visualizerStyle;

    // Main user interface
    private PlayerBinding binding;
    /**
     * False only on a new instance until the first onPause or restoreState. Once it is true,
     * onResume no longer reads the arguments or starts playback; it only restarts the track-info
     * refresh.
     */
    private boolean paused;
    // Current details for station
    private String callsign;
    private String stationId;
    private String location;
    /**
     * Stream address sent to MusicService. It comes from the "streamingURL" argument, the first
     * stream of a StreamListEvent or the first talk-show feed entry.
     */
    private String streamingUrl;
    private String genre;
    private String songTitle;
    private String songArtist;
    /**
     * Last state string broadcast by MusicService, such as "playing" or "paused". It is kept so
     * onSaveInstanceState can store it and restoreState can apply it again.
     */
    private String playbackState;

    // Show
    private String showName;
    private String showId;
    private String showGenre;
    /**
     * Set when the arguments carry a showId. Show name and genre then take the place of song and
     * callsign in the UI, and the favorite button saves the show.
     */
    private boolean isShow;

    /**
     * Filled by onStationInfoResult and shown through data binding in the info dialog. It is
     * stored as a Parcelable, so it is kept in the saved instance state.
     */
    private StationInfo stationDetails;
    /**
     * End colors for the play button's tint animation, read from resources in setupViews. That
     * must happen before any call to animateButtonTint.
     */
    private int pauseColor;
    private int accentColor;

    /**
     * Comes from the "playbackControl" argument. When true, onResume shows the playback state
     * stored in preferences and does not start a stream or request a talk-show feed, and the
     * play/pause and stream commands also carry the station id.
     */
    private boolean playbackControl;

    // Eventbus
    private EventBus eventBus = EventBus.getDefault();
    /**
     * Keeps onStart from registering with EventBus twice; onDestroy clears it after unregistering.
     */
    private boolean subscribed;
    /**
     * Follows visualizerStyle: false only when the style is "Disable". updatePlayerState checks it
     * before starting the visualizer.
     */
    private boolean visualizerEnabled = true;
    /**
     * Recreated on each onResume and reused for every RadioIntentService request. Each request
     * overwrites keys such as "tag" and "stationId", but extras put by an earlier request on the
     * same intent stay on it.
     */
    private Intent serviceIntent;

    // Time between scheduled retrieval of current song info
    private int secondsRemaining;
    /**
     * Created in onCreate, so it posts to the looper of the thread that created the fragment; it
     * runs infoRefresher.
     */
    private Handler handler;

    // Visualizer
    private WeakReference<VisualizerView> visualizerRef;

    /**
     * Sends the "nowPlayingInfo" request again for the current station. The answer arrives as a
     * NowPlayingResponseEvent, and that handler schedules the next run, so the refresh repeats
     * until onPause or onDestroy removes the callback. It does nothing before onResume has created
     * serviceIntent, or while no station id is known.
     */
    private final Runnable infoRefresher = new Runnable() {
        @Override
        public void run() {
            if ((stationId != null) && (serviceIntent != null)) {
                serviceIntent.putExtra("tag", "nowPlayingInfo");
                serviceIntent.putExtra("stationId", stationId);
                getContext().startService(serviceIntent);
            }
        }
    };

    /**
     * Sends CMD_PAUSE to MusicService when the play button is tapped. With playbackControl set, it
     * also attaches the stream URL (only when non-empty) and the station id.
     */
    private final View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), MusicService.class);
            if (v.getId() == R.id.button_play_pause) {
                intent.setAction("in.renlania.radiotide.ACTION_CMD");
                if (playbackControl) {
                    if (streamingUrl != null && streamingUrl.length() > 0) {
                        intent.setData(Uri.parse(streamingUrl));
                    }
                    if (stationId != null) {
                        intent.putExtra("STATION_ID", stationId);
                    }
                }
                intent.putExtra("CMD_NAME", "CMD_PAUSE");
                // Player state updated in BroadcastReceiver below, ensuring that UI and playback state are synchronized
                getContext().startService(intent);
            }
        }
    };

    // Music transitions and errors determine state of player for UI updates
    private BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Only ACTION_PLAYER_STATE is registered in onResume. The state is kept in a field so
            // onSaveInstanceState can store it.
            switch (intent.getAction()) {
                case "in.renlania.radiotide.ACTION_PLAYER_STATE":
                    playbackState = intent.getStringExtra("EXTRA_PLAYER_STATE");
                    updatePlayerState(playbackState);
            }
        }
    };

    /**
     * Needs RECORD_AUDIO. Without it, a confirmation dialog is shown first when
     * shouldShowRequestPermissionRationale returns false; otherwise permission is requested
     * directly. Both paths use request code 10, which onRequestPermissionsResult handles. With the
     * permission granted, MusicService gets CMD_VISUALIZER and the chosen render style is applied.
     */
    private void startVisualizer() {
        if ((ContextCompat.checkSelfPermission(getContext(), Manifest.permission.RECORD_AUDIO)) != PackageManager.PERMISSION_GRANTED) {
            if (!shouldShowRequestPermissionRationale(Manifest.permission.RECORD_AUDIO)) {
                showConfirmDialog(getString(R.string.audio_permission), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10);
                    }
                });
            } else {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 10);
            }
        } else {
            Intent intent = new Intent(getContext(), MusicService.class);
            intent.setAction("in.renlania.radiotide.ACTION_CMD");
            intent.putExtra("CMD_NAME", "CMD_VISUALIZER");
            getContext().startService(intent);
            VisualizerManager.setRenderStyle(visualizerStyle);
        }
    }

    /**
     * Animates the play button's background tint from its current color to endColor over one
     * second. ArgbEvaluator blends each color channel separately; interpolating the packed int
     * instead would pass through unrelated colors.
     */
    private void animateButtonTint(int endColor) {
        ObjectAnimator objectAnimator = ObjectAnimator.ofInt(binding.playButton, COLOR_PROPERTY, endColor);
        objectAnimator.setEvaluator(new ArgbEvaluator());
        objectAnimator.setDuration(1000);
        objectAnimator.start();
    }


    /**
     * Reads back the fields written by onSaveInstanceState and fills the toolbar subtitle and text
     * views: show genre and name when isShow is set, otherwise callsign, artist and title. Both
     * onCreateView and onViewStateRestored call it with the same bundle. Setting paused at the end
     * makes the next onResume skip reloading the arguments and only restart the track-info
     * refresh.
     */
    private void restoreState(Bundle savedInstanceState) {
        isShow = savedInstanceState.getBoolean("BUNDLE_IS_SHOW");
        secondsRemaining = savedInstanceState.getInt("BUNDLE_SECONDS_REMAINING");
        stationId = savedInstanceState.getString("BUNDLE_STATION_ID");
        callsign = savedInstanceState.getString("BUNDLE_CALLSIGN");
        location = savedInstanceState.getString("BUNDLE_LOCATION");
        songArtist = savedInstanceState.getString("BUNDLE_SONG_ARTIST");
        songTitle = savedInstanceState.getString("BUNDLE_SONG_TITLE");
        streamingUrl = savedInstanceState.getString("BUNDLE_STREAMING_URL");

        showName = savedInstanceState.getString("BUNDLE_SHOW_NAME");
        showId = savedInstanceState.getString("BUNDLE_SHOW_ID");
        showGenre = savedInstanceState.getString("BUNDLE_SHOW_GENRE");

        if (isShow) {
            binding.toolbarInclude.subtitleText.setText(showGenre);
            binding.songText.setText(showName);
        } else {
            binding.toolbarInclude.subtitleText.setText(callsign);
            binding.artistText.setText(songArtist);
            binding.songText.setText(songTitle);
        }
        // Location is applied only when one was saved, so the view keeps its layout text
        // otherwise.
        if (location != null) {
            binding.locationText.setText(location);
        }
        stationDetails = savedInstanceState.getParcelable("BUNDLE_DESCRIPTION");
        playbackControl = savedInstanceState.getBoolean("BUNDLE_IS_CONTROL");
        playbackState = savedInstanceState.getString("BUNDLE_PLAYBACK_STATE");
        FragmentActivity activity = getActivity();
        // Don't update UI if Activity not intact
        if (isAdded() && (activity != null)) {
            updatePlayerState(playbackState);
        }
        paused = true;
    }

    // Schedules the next request for the current track info
    private void scheduleInfoRefresh(Integer seconds) {
        // Converts seconds to milliseconds, so 45 becomes a 45000 ms delay and 0 runs
        // infoRefresher on the next pass of the handler's looper. The boxed Integer is unboxed, so
        // a null argument throws.
        handler.postDelayed(infoRefresher, seconds * 1000);
    }

    private void showSnackbar(String text) {
        Snackbar.make(binding.getRoot(), text, Snackbar.LENGTH_SHORT).show();
    }

    /**
     * The Cancel button has no listener, so it only dismisses the dialog; only OK runs
     * positiveClickListener.
     */
    private void showConfirmDialog(String message, DialogInterface.OnClickListener positiveClickListener) {
        new AlertDialog.Builder(getContext())
                .setMessage(message)
                .setPositiveButton(getString(android.R.string.ok), positiveClickListener)
                .setNegativeButton(getString(android.R.string.cancel), null)
                .create()
                .show();
    }

    /**
     * Builds a "city, state, country" string. A part is skipped when it is null, empty or the
     * literal text "null", and a city of "{unlisted}" is also skipped; ", " is added only when
     * something comes before it. For example, city "Austin", state "TX" and a country code that
     * maps to a name N give "Austin, TX, N", while an unlisted city with state "TX" gives "TX".
     */
    private void updateLocation(String city, String country, String stateOrProvince) {

        location = "";
        if ((city != null) && (!city.equals("{unlisted}")) && (!city.equals("null")) && (city.length() > 0)) {
            location += city;
        }
        if ((stateOrProvince != null) && (!stateOrProvince.equals("null")) && (stateOrProvince.length() > 0) && (location.length() > 0)) {
            location += ", " + stateOrProvince;
        } else if (((stateOrProvince != null) && (!stateOrProvince.equals("null")) && (stateOrProvince.length() > 0))) {
            location += stateOrProvince;
        }
        if ((country != null) && (!country.equals("null")) && (country.length() > 0)) {
            // The two resource arrays are matched by index, so they must be in the same order and
            // the codes array must have at least as many entries as the names. An unknown code
            // maps to null and adds nothing.
            String[] countries = getResources().getStringArray(R.array.country_names);
            String[] countryCodes = getResources().getStringArray(R.array.country_codes);
            Map<String, String> countryMap = new LinkedHashMap<>();
            for (int i = 0; i < countries.length; i++)
                countryMap.put(countryCodes[i], countries[i]);
            String countryName = countryMap.get(country);
            if ((countryName != null) && (location.length() > 0)) {
                location += ", " + countryName;
            } else if (countryName != null) {
                location += countryName;
            }
        }
        // An empty result hides the location view rather than showing a blank line; nothing here
        // makes the view visible again.
        if (location.length() > 0) {
            binding.locationText.setText(location);
        } else {
            binding.locationText.setVisibility(View.GONE);
        }
        ContentValues values = new ContentValues();
        values.put("station_location", location);
        // History rows for the current station are updated only when a non-empty location was
        // built.
        if ((location != null) && (location.length() > 0)) {
            getContext().getContentResolver().update(RadioContract.History.CONTENT_URI, values, "station_id =?", new String[]{stationId});
        }
    }

    /**
     * Inserts the show into the favorite shows unless exactly one row with this showId already
     * exists. In that case it shows the already-favorited snackbar after the one onClick has
     * already shown.
     */
    private void addShowFavorite() {
        Cursor cursor = getContext().getContentResolver().query(RadioContract.FavShows.CONTENT_URI,
                new String[]{"show_id"},
                "show_id =? ", new String[]{showId}, null);
        if ((cursor != null) && (cursor.getCount() == 1)) {
            showSnackbar(getString(R.string.show_fav_yes));
        } else {
            ContentValues values = new ContentValues();
            values.put("show_id", showId);
            values.put("show_name", showName);
            values.put("show_genre", showGenre);
            getContext().getContentResolver().insert(RadioContract.FavShows.CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Turns a MusicService state string into spinner, status text and play button changes.
     * "playing" shows the pause icon and animates the tint to the accent color; "paused" shows the
     * play icon and animates to pauseColor. "buffering" and "preparing" show the spinner with a
     * label, while "idle" and "ended" show the not-playing text. Null returns with no change, and
     * unknown strings are only logged.
     */
    private void updatePlayerState(String playbackState) {

        if (playbackState == null) {
            return;
        }

        switch (playbackState) {
            case "buffering":
                binding.loadingBar.setVisibility(View.VISIBLE);
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(R.string.buffering);
                break;
            case "playing":
                if (visualizerEnabled) {
                    // Runtime permission requests exist only from Android 6.0 (M), so
                    // startVisualizer runs only there; the render style is applied on every
                    // version.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        startVisualizer();
                    }
                    VisualizerManager.setRenderStyle(visualizerStyle);
                }
                binding.loadingBar.setVisibility(View.GONE);
                // setImageDrawable replaces the icon, so the color filter is applied again to the
                // new drawable each time.
                binding.playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
                binding.playButton.getDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                binding.statusText.setVisibility(View.INVISIBLE);
                animateButtonTint(accentColor);
                break;
            case "paused":
                binding.loadingBar.setVisibility(View.GONE);
                binding.playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play_arrow_black));
                binding.playButton.getDrawable().setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.MULTIPLY);
                binding.statusText.setVisibility(View.INVISIBLE);
                animateButtonTint(pauseColor);
                break;
            case "preparing":
                binding.playButton.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                binding.loadingBar.setVisibility(View.VISIBLE);
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(R.string.preparing);
                break;
            case "idle":
            case "ended":
                binding.loadingBar.setVisibility(View.GONE);
                binding.playButton.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
                animateButtonTint(pauseColor);
                binding.statusText.setVisibility(View.VISIBLE);
                binding.statusText.setText(R.string.not_playing);
                break;
            default:
                RadioLog.logDebug(TAG, "Unhandled state ", playbackState);
                break;
        }
    }

    /**
     * Saves artist and title as a favorite song unless the title is empty or one of the two break
     * titles. A single matching row counts as already saved. The sheet is hidden in every case,
     * including when nothing was saved.
     */
    private void addSongFavorite() {
        if ((songTitle != null) && (songTitle.length() > 0) && ((!songTitle.equals("Station Break")) && (!songTitle.equals("Commercial Break")))) {
            Cursor cursor = getContext().getContentResolver().query(RadioContract.FavSongs.CONTENT_URI, null,
                    "song_artist =? AND song_title =? ",
                    new String[]{songArtist, songTitle}, null);

            if ((cursor != null) && (cursor.getCount() == 1)) {
                showSnackbar(getString(R.string.song_fav_yes));
            } else {
                showSnackbar(getString(R.string.song_favorited));
                ContentValues values = new ContentValues();
                values.put("song_artist", songArtist);
                values.put("song_title", songTitle);
                getContext().getContentResolver().insert(RadioContract.FavSongs.CONTENT_URI, values);
            }
            if (cursor != null) {
                cursor.close();
            }
        }
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Same check-then-insert as addShowFavorite, keyed on station_id and storing callsign, genre
     * and location. The sheet is hidden afterwards.
     */
    private void addStationFavorite() {
        Cursor cursor = getContext().getContentResolver().query(RadioContract.FavStations.CONTENT_URI,
                new String[]{"station_id"},
                "station_id =? ", new String[]{stationId}, null);

        if ((cursor != null) && (cursor.getCount() == 1)) {
            showSnackbar(getString(R.string.station_fav_yes));
        } else {
            ContentValues values = new ContentValues();
            values.put("station_id", stationId);
            values.put("callsign", callsign);
            values.put("genre", genre);
            values.put("location", location);
            getContext().getContentResolver().insert(RadioContract.FavStations.CONTENT_URI, values);
        }
        if (cursor != null) {
            cursor.close();
        }
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    /**
     * Connects the three favorite controls to onClick and the play button to playPauseListener,
     * and reads the tint colors that later animations use. The icons come from
     * AppCompatDrawableManager, a restricted API, which is why lint is suppressed.
     */
    @SuppressLint("RestrictedApi")
    private void setupViews() {
        binding.buttonFav.setOnClickListener(this);
        binding.songFav.setOnClickListener(this);
        binding.stationFav.setOnClickListener(this);
        Drawable drawableRight = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.ic_radio_36dp);
        // setCompoundDrawablesWithIntrinsicBounds takes left, top, right, bottom, so both icons
        // sit above their text.
        binding.stationFav.setCompoundDrawablesWithIntrinsicBounds(null, drawableRight, null, null);
        Drawable drawableLeft = AppCompatDrawableManager.get().getDrawable(getContext(), R.drawable.ic_audiotrack_36dp);
        binding.songFav.setCompoundDrawablesWithIntrinsicBounds(null, drawableLeft, null, null);
        pauseColor = getResources().getColor(R.color.pauseBgColor);
        accentColor = getResources().getColor(R.color.colorAccent);
        binding.playButton.setEnabled(true);
        binding.playButton.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        binding.playButton.setOnClickListener(playPauseListener);
    }

    /**
     * Keeps the history table bounded. When 50 rows or more exist, the first row the provider
     * returns is deleted before one is inserted, so the count settles at 50.
     */
    private void saveToHistory() {
        // values fills the single now-playing row and historyValues the new history entry. Only
        // values gets the fixed _id and the song title; only historyValues gets the timestamp.
        ContentValues values = new ContentValues();
        ContentValues historyValues = new ContentValues();
        Cursor cursor = getContext().getContentResolver().query(RadioContract.History.CONTENT_URI,
                new String[]{"count(*) AS count"}, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            int count = cursor.getInt(0);
            // Removes only one row, so the count drops from 50 to 49 before the insert below.
            if (count >= 50) {
                Cursor idCursor = getContext().getContentResolver().query(RadioContract.History.CONTENT_URI, new String[]{"_id"}, null, null, null);
                idCursor.moveToFirst();
                String id = idCursor.getString(idCursor.getColumnIndex("_id"));
                getContext().getContentResolver().delete(RadioContract.History.CONTENT_URI, "_id =? ", new String[]{id});
                idCursor.close();
            }
            cursor.close();
        }

        // The _id is fixed at 1, so every insert into NowPlaying targets the same row id.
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
        if (songTitle != null) {
            values.put("song_title", songTitle);
        }
        if (location != null) {
            values.put("station_location", location);
            historyValues.put("station_location", location);
        }
        if (showName != null) {
            values.put("show_name", showName);
            historyValues.put("show_name", showName);
        }
        if (showId != null) {
            values.put("show_id", showId);
            historyValues.put("show_id", showId);
        }
        if (showGenre != null) {
            values.put("show_category", showGenre);
            historyValues.put("show_category", showGenre);
        }

        // Store program details into history
        Date date = new Date();
        // Stored as display text with weekday, month, day, 12-hour time and AM/PM marker, using
        // the default locale, rather than as a sortable value.
        SimpleDateFormat df = new SimpleDateFormat("EEE, MMM d hh:mm aaa");
        String forDisplay = df.format(date);
        historyValues.put("timestamp", forDisplay);

        getContext().getContentResolver().insert(RadioContract.NowPlaying.CONTENT_URI, values);
        getContext().getContentResolver().insert(RadioContract.History.CONTENT_URI, historyValues);
        // Sent after both inserts, so receivers read the new rows.
        broadcastDataUpdated();
    }

    /**
     * Sends CMD_URL with the stream URI to MusicService, adding the station id only under
     * playbackControl, then records the station in now-playing and history. Every caller checks
     * that streamingUrl is non-empty before calling.
     */
    private void startStream() {
        Intent intent = new Intent(getContext(), MusicService.class);
        Uri uri = Uri.parse(streamingUrl);
        intent.setAction("in.renlania.radiotide.ACTION_CMD");
        intent.putExtra("CMD_NAME", "CMD_URL");
        if (playbackControl) {
            if (stationId != null) {
                intent.putExtra("STATION_ID", stationId);
            }
        }
        intent.setData(uri);
        getContext().startService(intent);
        // Write to history
        saveToHistory();
    }

    private void broadcastDataUpdated() {
        // setPackage limits delivery to receivers in this app's package.
        Intent intent = new Intent("in.renlania.radiotide.ACTION_DATA_UPDATED").setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);
    }

    /**
     * For button_fav, a station with both title and artist known opens the sheet so the user can
     * pick song or station. A show is saved as a show. Any other case falls through to
     * station_fav.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.button_fav:
                if ((!isShow) && (songTitle != null) && (songTitle.length() > 0) && (songArtist != null) && (songArtist.length() > 0)) {
                    bottomSheet.setState(BottomSheetBehavior.STATE_EXPANDED);
                    break;
                } else if (isShow) {
                    showSnackbar(getString(R.string.show_favorited));
                    addShowFavorite();
                    break;
                }
                // Otherwise the station is added as a favorite
            case R.id.station_fav:
                showSnackbar(getString(R.string.station_favorited));
                addStationFavorite();
                break;
            case R.id.song_fav:
                showSnackbar(getString(R.string.song_favorited));
                addSongFavorite();
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here so the timer can be scheduled from onResume and cancelled in onPause and
        // onDestroy.
        handler = new Handler();
        // Needed for onCreateOptionsMenu to be called.
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.playing_menu, menu);
    }

    /**
     * Inflates the layout and sets its toolbar as the action bar, which requires the host activity
     * to be an AppCompatActivity. It then sets up the controls, the hidden sheet, the visualizer
     * style and the volume bar. Saved state is restored last so it overwrites the default loading
     * text and labels.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_now_playing, container, false);
        ((AppCompatActivity) getActivity()).setSupportActionBar(binding.toolbarInclude.toolbar);
        if (((AppCompatActivity) getActivity()).getSupportActionBar() != null) {
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayShowTitleEnabled(false);
            ((AppCompatActivity) getActivity()).getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        }
        setupViews();
        bottomSheet = BottomSheetBehavior.from(binding.playerLayout);
        bottomSheet.setHideable(true);
        bottomSheet.setState(BottomSheetBehavior.STATE_HIDDEN);
        binding.statusText.setText(R.string.loading);

        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        visualizerStyle = sharedPref.getString("vis", "Circles");
        visualizerEnabled = !visualizerStyle.equals("Disable");
        // Player manager tracks visualizer updates
        visualizerRef = new WeakReference<>(binding.visualizer);
        VisualizerManager.setView(visualizerRef);
        AudioManager audio = (AudioManager) getContext().getSystemService(Context.AUDIO_SERVICE);
        int volume = audio.getStreamVolume(AudioManager.STREAM_MUSIC);
        // The bar's range is the music stream's volume steps, so progress maps one-to-one to a
        // volume level.
        binding.seekBar.setMax(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        binding.seekBar.setProgress(volume);
        // The listener is attached after setProgress, so the initial value sends no volume
        // command.
        binding.seekBar.setOnSeekBarChangeListener(this);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
        // Animates the layout changes made after this call, such as the views that the restore and
        // the first events show or hide.
        TransitionManager.beginDelayedTransition((ViewGroup) binding.getRoot());
        return binding.getRoot();
    }

    /**
     * EventBus is unregistered only here, so events delivered while the fragment is stopped still
     * reach the handlers and update the views.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (subscribed) {
            eventBus.unregister(this);
            subscribed = false;
        }
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(playerStateReceiver);
        handler.removeCallbacks(infoRefresher);
    }

    @Subscribe
    public void onNowPlayingResult(NowPlayingResponseEvent stationEvent) {
        binding.seekContainer.setVisibility(View.VISIBLE);
        List<NowPlayingTrack> nowPlaying = stationEvent.getResponse().getResult();
        callsign = nowPlaying.get(0).getCallsign();

        String songTitle;
        String songArtist;
        if ((nowPlaying.get(0).getTitle() != null) && (nowPlaying.get(0).getTitle().length() > 0)) {
            songTitle = nowPlaying.get(0).getTitle();
            this.songTitle = songTitle;
            binding.songText.setText(songTitle);
            binding.songText.setVisibility(View.VISIBLE);
        } else {
            binding.songText.setVisibility(View.GONE);
        }
        if ((nowPlaying.get(0).getArtist() != null) && (nowPlaying.get(0).getArtist().length() > 0)) {
            songArtist = nowPlaying.get(0).getArtist();
            this.songArtist = songArtist;
            binding.artistText.setText(songArtist);
            binding.artistText.setVisibility(View.VISIBLE);
        } else {
            binding.artistText.setVisibility(View.GONE);
        }

        if ((nowPlaying.get(0).getSecondsRemaining() != null)) {
            secondsRemaining = nowPlaying.get(0).getSecondsRemaining();
            // A track with 95 seconds left schedules a refresh in 95 seconds; 0 means unknown and
            // becomes 30. A negative value is posted as is and runs at once.
            int second = (secondsRemaining != 0) ? secondsRemaining : secondsRemaining + 30;
            scheduleInfoRefresh(second);
        }
        // Genre is kept only for the station favorite row.
        if ((nowPlaying.get(0).getGenre() != null)) {
            String genre = nowPlaying.get(0).getGenre();
            this.genre = genre;
        }

        // Update history for actual track
        ContentValues values = new ContentValues();
        if (this.songArtist != null) {
            values.put("song_artist", this.songArtist);
        }
        getContext().getContentResolver().
                update(RadioContract.History.CONTENT_URI, values, "station_id =?", new String[]{stationId});
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                getActivity().onBackPressed();
                return true;
            // The local binding shadows the field, so these calls set the dialog's views only.
            case R.id.info:
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                StationDescriptionBinding binding = DataBindingUtil.inflate(LayoutInflater.from(getContext()), R.layout.station_description, null, false);
                builder.setView(binding.getRoot());
                binding.locationText.setText(location);
                binding.setVariable(BR.station, stationDetails);
                binding.executePendingBindings();
                builder.setCancelable(true);
                builder.show();
                return true;
            case R.id.share:
                String announcement;
                // Builds "listening 'title' on callsign" when both are known. Otherwise the
                // callsign, the show name or the app name is appended directly to the listening
                // string.
                if (callsign != null) {
                    if (songTitle != null) {
                        announcement = getString(R.string.listening) + " '" + songTitle + "' " + getString(R.string.on) + " " + callsign;
                    } else {
                        announcement = getString(R.string.listening) + "" + callsign;
                    }
                } else if (showName != null) {
                    announcement = getString(R.string.listening) + "" + showName;
                } else {
                    announcement = getString(R.string.listening) + getString(R.string.app_name);
                }
                ShareCompat.IntentBuilder
                        .from(getActivity())
                        .setText(announcement)
                        .setSubject(getString(R.string.app_name))
                        .setType("text/plain")
                        .setChooserTitle(getString(R.string.chooser_title))
                        .startChooser();
                return true;
            // Preselects the index of the current style, or 0 if none matches; for example, "Star
            // Burst" gives 4. Each tap applies and stores the choice at once, so OK only closes
            // the dialog.
            case R.id.vis:
                final CharSequence visualizations[] = new CharSequence[]{"Circles", "Spectrum", "Flower Power", "Circle Bars", "Star Burst", "Disable"};
                final AlertDialog.Builder selectVis = new AlertDialog.Builder(getContext());
                selectVis.setTitle("Visualizations");
                List<CharSequence> visList = Arrays.asList(visualizations);
                int position = 0;
                for (int i = 0; i < visualizations.length; i++) {
                    if (visualizations[i].equals(visualizerStyle)) {
                        position = visList.indexOf(visualizations[i]);
                    }
                }
                selectVis.setSingleChoiceItems(visualizations, position, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        visualizerStyle = visualizations[which].toString();
                        visualizerEnabled = (!visualizerStyle.equals("Disable"));
                        if (visualizerEnabled) {
                            VisualizerManager.setRenderStyle(visualizerStyle);
                        } else {
                            // With "Disable", the manager's view is reset so the last frame is not
                            // left on screen.
                            VisualizerManager.resetView();
                        }
                        PreferenceManager.getDefaultSharedPreferences(getContext())
                                .edit()
                                .putString("vis", visualizerStyle)
                                .apply();
                    }
                });
                selectVis.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                selectVis.show();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    /**
     * Stops player-state broadcasts and the refresh timer while hidden. Setting paused makes the
     * next onResume only restart the refresh.
     */
    @Override
    public void onPause() {
        super.onPause();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(playerStateReceiver);
        handler.removeCallbacks(infoRefresher);
        paused = true;
    }

    /**
     * Every change sends CMD_VOLUME with the new level, whether or not it came from the user,
     * since fromUser is not checked.
     */
    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        Intent intent = new Intent(getContext(), MusicService.class);
        intent.setAction("in.renlania.radiotide.ACTION_CMD");
        intent.putExtra("EXTRA_AUDIO_CHANGE", progress);
        intent.putExtra("CMD_NAME", "CMD_VOLUME");
        getContext().startService(intent);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            // Code 10 matches startVisualizer's requests. A grant repeats its CMD_VISUALIZER
            // start; a denial, or an empty result from a cancelled request, shows a notice.
            case 10: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    Intent intent = new Intent(getContext(), MusicService.class);
                    intent.setAction("in.renlania.radiotide.ACTION_CMD");
                    intent.putExtra("CMD_NAME", "CMD_VISUALIZER");
                    getContext().startService(intent);
                    VisualizerManager.setRenderStyle(visualizerStyle);
                } else {
                    showSnackbar(getString(R.string.vis_not_shown));
                }
            }
            break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * On a new instance it reads the arguments in order. It stops early with a snackbar when there
     * is no network, leaving paused false so the next resume tries again. A showId ends the method
     * after an optional feed request. A station without a location argument gets a stationsInfo
     * request. Last, unless playbackControl is set, it starts the stream from a URL argument or
     * asks for streamingInfo by callsign.
     */
    @Override
    public void onResume() {
        super.onResume();
        // The player-state receiver is registered on every resume, since onPause unregisters it.
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("in.renlania.radiotide.ACTION_PLAYER_STATE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(playerStateReceiver, intentFilter);
        serviceIntent = new Intent(getContext(), RadioIntentService.class);
        if (!paused) {
            if (!NetworkUtils.isNetworkConnected(getContext())) {
                Snackbar snackbar = Snackbar.make(getView(), getString(R.string.no_internet), Snackbar.LENGTH_LONG);
                View view = snackbar.getView();
                view.setBackgroundColor(getResources().getColor(R.color.colorAccent));
                snackbar.show();
                return;
            }
            Bundle bundle = getArguments();
            // Arguments provide station/show details for displaying Talkshow or Station
            if (bundle != null) {
                if (bundle.containsKey("playbackControl")) {
                    playbackControl = bundle.getBoolean("playbackControl");
                    SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
                    // Falls back to "playing" when no state is stored under that key.
                    String playerState = sharedPref.getString(getString(R.string.playback_state), "playing");
                    updatePlayerState(playerState);
                }
                if (bundle.containsKey("callsign")) {
                    callsign = bundle.getString("callsign");
                    binding.toolbarInclude.subtitleText.setText(callsign);
                }
                if (bundle.containsKey("stationId")) {
                    // This starts the track-info polling: the result handler schedules each later
                    // request.
                    stationId = bundle.getString("stationId");
                    // Start track info update service
                    serviceIntent.putExtra("tag", "nowPlayingInfo");
                    serviceIntent.putExtra("stationId", stationId);
                    getContext().startService(serviceIntent);
                }
                if (bundle.containsKey("title")) {
                    songTitle = bundle.getString("title");
                    binding.songText.setText(songTitle);
                }
                if (bundle.containsKey("artist")) {
                    songArtist = bundle.getString("artist");
                    binding.artistText.setText(songArtist);
                }
                if (bundle.containsKey("seconds")) {
                    secondsRemaining = (bundle.getInt("seconds"));
                }
                if (bundle.containsKey("showName")) {
                    showName = bundle.getString("showName");
                    binding.songText.setText(showName);
                }
                if (bundle.containsKey("showGenre")) {
                    showGenre = bundle.getString("showGenre");
                    binding.toolbarInclude.subtitleText.setText(showGenre);
                }
                if (bundle.containsKey("showId")) {
                    isShow = true;
                    if (!playbackControl) {
                        showId = bundle.getString("showId");
                        serviceIntent.putExtra("tag", "talkshowFeed");
                        serviceIntent.putExtra("showId", showId);
                        getContext().startService(serviceIntent);
                    }
                    // Returning here skips location, stream and start-playback handling for shows;
                    // playback starts when onTalkshowResult arrives.
                    return;
                }
                if (bundle.containsKey("location")) {
                    location = bundle.getString("location");
                    binding.locationText.setText(location);
                } else {
                    serviceIntent.putExtra("tag", "stationsInfo");
                    serviceIntent.putExtra("stationId", stationId);
                    getContext().startService(serviceIntent);
                }
                if (bundle.containsKey("streamingURL")) {
                    streamingUrl = bundle.getString("streamingURL");
                }
                if (playbackControl) {
                    return;
                } else if ((!playbackControl) && (streamingUrl != null) && (streamingUrl.length() > 0)) {
                    startStream();
                } else {
                    serviceIntent.putExtra("tag", "streamingInfo");
                    serviceIntent.putExtra("callsign", callsign);
                    getContext().startService(serviceIntent);
                }
            }
        } else {
            // After a pause or restore, the track-info request is posted right away.
            scheduleInfoRefresh(0);
        }
    }

    /**
     * Each key here is read back under the same name in restoreState.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("BUNDLE_CALLSIGN", callsign);
        outState.putString("BUNDLE_STATION_ID", stationId);
        outState.putString("BUNDLE_LOCATION", location);
        outState.putString("BUNDLE_SONG_ARTIST", songArtist);
        outState.putString("BUNDLE_SONG_TITLE", songTitle);
        outState.putString("BUNDLE_SHOW_NAME", showName);
        outState.putString("BUNDLE_SHOW_ID", showId);
        outState.putString("BUNDLE_SHOW_GENRE", showGenre);
        outState.putBoolean("BUNDLE_IS_SHOW", isShow);
        outState.putBoolean("BUNDLE_IS_CONTROL", playbackControl);
        outState.putString("BUNDLE_STREAMING_URL", streamingUrl);
        outState.putString("BUNDLE_PLAYBACK_STATE", playbackState);
        outState.putParcelable("BUNDLE_DESCRIPTION", stationDetails);
        outState.putInt("BUNDLE_SECONDS_REMAINING", secondsRemaining);
    }

    @Override
    public void onStart() {
        super.onStart();
        if (!subscribed) {
            // Registered in onStart but unregistered only in onDestroy; the flag stops the same
            // instance from registering twice.
            eventBus.register(this);
            subscribed = true;
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Takes the first station of the first list as this station's details, so both lists must be
     * non-empty. The location row and history are updated from its city, country and state.
     */
    @Subscribe
    public void onStationInfoResult(StationGroups groups) {
        List<StationList> lists = groups.getStationLists();
        StationInfo info = lists.get(0).getStations().get(0);
        stationDetails = info;
        updateLocation(info.getCity(), info.getCountry(), info.getState());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    /**
     * Resets the play button to the not-playing look that updatePlayerState uses for "idle" and
     * "ended", without changing playbackState.
     */
    @Subscribe
    public void onStreamingFailure(StreamErrorEvent streamingResult) {
        // The error UI is shown only when the result carries a non-null error.
        if (streamingResult.getError() != null) {
            showSnackbar(getString(R.string.unknown_stream_error));
            binding.playButton.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
            animateButtonTint(pauseColor);
            binding.statusText.setVisibility(View.VISIBLE);
            binding.statusText.setText(R.string.not_playing);
        }
    }

    @Subscribe
    public void onStreamingResult(StreamListEvent streamingResult) {
        Log.d(TAG, "StationsFragment: onStreamingResult");
        List<StreamInfo> streamInfos = streamingResult.getStreams();
        // Only the first stream is tried. An empty URL or list shows an error instead of
        // starting playback.
        streamingUrl = streamInfos.isEmpty() ? null : streamInfos.get(0).getUrl();
        if ((streamingUrl != null) && (streamingUrl.length() > 0)) {
            // startStream also writes history, so a successful result records the station.
            startStream();
        } else {
            showSnackbar(getString(R.string.unknown_stream_error));
        }

    }

    /**
     * Plays the first feed entry when its URL is non-empty. The entry's callsign value is shown as
     * the show name, and the artist line is hidden.
     */
    @Subscribe
    public void onTalkshowResult(TalkshowResultEvent talkshowResultEvent) {
        List<TalkshowFeedEntry> talkshows = talkshowResultEvent.getTalkshows();
        // A feed with no entries has nothing to play.
        if (talkshows.isEmpty()) {
            return;
        }
        streamingUrl = talkshows.get(0).getUrl();
        showName = talkshows.get(0).getCallsign();

        if ((streamingUrl != null) && (streamingUrl.length() > 0)) {
            startStream();
        }
        binding.toolbarInclude.subtitleText.setText(showGenre);
        binding.songText.setText(showName);
        binding.artistText.setVisibility(View.GONE);
    }

    /**
     * Runs after onCreateView, so on recreation restoreState runs a second time with the same
     * bundle. Because super is called first, the texts set here overwrite the view state the
     * framework restored.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }

    /**
     * Lets ObjectAnimator read and write the button's background tint as one ARGB int. get returns
     * the tint list's default color, and set replaces the list with one color for every state.
     */
    private static final Property<FloatingActionButton, Integer> COLOR_PROPERTY = new Property<FloatingActionButton, Integer>(Integer.class, "color") {

        @Override
        public Integer get(FloatingActionButton fab) {
            return fab.getBackgroundTintList().getDefaultColor();
        }

        @Override
        public void set(FloatingActionButton object, Integer intValue) {
            object.setBackgroundTintList(ColorStateList.valueOf(intValue));
        }
    };
}
