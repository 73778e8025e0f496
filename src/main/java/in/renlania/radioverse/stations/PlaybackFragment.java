/*
 * Shows the playback bar for the current station or show and lets the user favorite the station,
 * the show or the current song. A cursor loader over the now-playing table fills the station and
 * show fields and sets showMode. Event-bus events supply the song, the stream URL and the
 * talk-show placeholder. A local broadcast reports the player state, which is mirrored into
 * default shared preferences so setupListeners can draw the right icon before any broadcast
 * arrives. Play/pause sends nothing to MusicService until a stream URL has been received.
 */
package in.renlania.radioverse.stations;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.material.snackbar.Snackbar;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.databinding.PlaybackBinding;
import in.renlania.radioverse.f.NetworkUtils;
import in.renlania.radioverse.f.RadioLog;
import in.renlania.radioverse.music.MusicService;
import in.renlania.radioverse.stations.nowplaying.NowPlayingResponseEvent;
import in.renlania.radioverse.stations.nowplaying.NowPlayingTrack;
import in.renlania.radioverse.stations.nowplaying.StreamListEvent;

public class PlaybackFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = RadioLog.tagFor(PlaybackFragment.class);
    private PlaybackBinding binding;
    /**
     * The shared default bus; eventsRegistered records whether this fragment is currently
     * subscribed to it.
     */
    private EventBus eventBus = EventBus.getDefault();
    private boolean eventsRegistered;
    private String callsign;
    private String songTitle;
    private String songArtist;
    private String streamUrl;
    private String stationId;
    private String location;
    private String showId;
    private String showName;
    private String showGenre;
    /**
     * True when the last loaded row had no callsign; it decides whether the favorite button writes
     * to the station table or the show table.
     */
    private boolean showMode;
    private Cursor cursor;
    /**
     * Offline, a long snackbar with the accent background is shown and no intent is sent. Online,
     * the intent carries the stream URL as data, the station id if known, and CMD_NAME
     * "CMD_PAUSE", whichever icon the button currently shows.
     */
    private final View.OnClickListener playPauseListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (NetworkUtils.isNetworkConnected(getContext())) {
                //if stream is not loaded, do nothing
                if (streamUrl == null) return;
                Intent cmdIntent = new Intent(getContext(), MusicService.class);
                // Only the play/pause button id sends a command; any other view this listener is
                // attached to does nothing.
                switch (view.getId()) {
                    case R.id.button_play_pause:
                        cmdIntent.setAction("in.renlania.radiotide.ACTION_CMD");
                        if (stationId != null) {
                            cmdIntent.putExtra("STATION_ID", stationId);
                        }
                        cmdIntent.setData(Uri.parse(streamUrl));
                        cmdIntent.putExtra("CMD_NAME", "CMD_PAUSE");
                        getContext().startService(cmdIntent);
                        break;
                }
            } else {
                Snackbar snackbar = Snackbar.make(binding.getRoot(), getString(R.string.no_internet), Snackbar.LENGTH_LONG);
                snackbar.getView().setBackgroundColor(getResources().getColor(R.color.colorAccent));
                snackbar.show();
            }
        }
    };
    /**
     * Registered in onCreate and removed in onDestroy. It handles only the player-state action and
     * hands its extra to updatePlaybackState, which ignores a null state.
     */
    private BroadcastReceiver playerStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            switch (action) {
                case "in.renlania.radiotide.ACTION_PLAYER_STATE":
                    String state = intent.getStringExtra("EXTRA_PLAYER_STATE");
                    updatePlaybackState(state);
                    break;
            }
        }
    };

    /**
     * Must run after binding is inflated. The saved state defaults to "playing", so on a first run
     * with nothing saved the pause icon is shown.
     */
    private void setupListeners() {
        String playerState = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getString(R.string.playback_state), "playing");
        updatePlaybackState(playerState);
        binding.controlsInclude.buttonPlayPause.setEnabled(true);
        binding.controlsInclude.buttonPlayPause.setOnClickListener(playPauseListener);
        binding.controlsInclude.buttonFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!showMode) {
                    // Without a station id the tap does nothing. Exactly one matching row means
                    // the station is already a favorite; any other count, such as 0, inserts a row
                    // with callsign and, if known, location.
                    if (stationId != null) {
                        Cursor c = getContext().getContentResolver().query(RadioContract.FavStations.CONTENT_URI, new String[]{"station_id"}, "station_id =? ", new String[]{stationId}, null);
                        if (c != null && c.getCount() == 1) {
                            showSnackbar(getString(R.string.station_fav_yes));
                        } else {
                            showSnackbar(getString(R.string.station_favorited));
                            ContentValues values = new ContentValues();
                            values.put("station_id", stationId);
                            values.put("callsign", callsign);
                            if (location != null) {
                                values.put("location", location);
                            }
                            getContext().getContentResolver().insert(RadioContract.FavStations.CONTENT_URI, values);
                        }
                        if (c != null) {
                            c.close();
                        }
                    }
                } else {
                    // Same check as for stations, keyed on show_id, storing show name and genre.
                    if (showId == null) return;
                    final Cursor c = getContext().getContentResolver().query(RadioContract.FavShows.CONTENT_URI, new String[]{"show_id"}, "show_id =? ", new String[]{showId}, null);
                    if (c != null && c.getCount() == 1) {
                        showSnackbar(getString(R.string.show_fav_yes));
                    } else {
                        showSnackbar(getString(R.string.show_favorited));
                        ContentValues values = new ContentValues();
                        values.put("show_id", showId);
                        values.put("show_name", showName);
                        values.put("show_genre", showGenre);
                        getContext().getContentResolver().insert(RadioContract.FavShows.CONTENT_URI, values);
                    }
                    if (c != null) {
                        c.close();
                    }
                }
            }
        });
    }

    private void showSnackbar(String msg) {
        Snackbar snackbar = Snackbar.make(binding.getRoot(), msg, Snackbar.LENGTH_SHORT);
        snackbar.show();
    }

    /**
     * The tint is applied only in night mode. In day mode the button keeps the primary-colour
     * filter set on its drawable by updatePlaybackState.
     */
    private void updateIconTint() {
        if ((getContext().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES) {
            binding.controlsInclude.buttonPlayPause.setColorFilter(getContext().getResources().getColor(R.color.tintColor));
        }
    }

    /**
     * The state is saved before redrawing so that setupListeners can restore it. "playing",
     * "ended" and "idle" show the pause icon. "buffering" and "preparing" swap the button for the
     * progress bar. "paused" and any other string, for example "stopped", show the play icon.
     */
    private void updatePlaybackState(String state) {
        if (state ==null)return;
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit()
                .putString(getString(R.string.playback_state), state).apply();
        switch (state) {
            case "playing":
            case "ended":
            case "idle":
                binding.controlsInclude.progressBar.setVisibility(View.GONE);
                binding.controlsInclude.buttonPlayPause.setVisibility(View.VISIBLE);
                binding.controlsInclude.buttonPlayPause.setImageResource(R.drawable.ic_pause_circle_filled_black);
                binding.controlsInclude.buttonPlayPause.getDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                break;
            case "buffering":
            case "preparing":
                binding.controlsInclude.buttonPlayPause.setVisibility(View.GONE);
                binding.controlsInclude.progressBar.setVisibility(View.VISIBLE);
                break;
            case "paused":
            default:
                binding.controlsInclude.progressBar.setVisibility(View.GONE);
                binding.controlsInclude.buttonPlayPause.setVisibility(View.VISIBLE);
                binding.controlsInclude.buttonPlayPause.setImageResource(R.drawable.ic_play_circle_filled_black);
                binding.controlsInclude.buttonPlayPause.getDrawable().setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.MULTIPLY);
                break;
        }
        // Runs after the icon is replaced so the night tint is applied on top of the newly set
        // drawable.
        updateIconTint();
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Only the last row is used. Columns are looked up by name. A row without a callsign is
        // treated as a show: showMode turns on and the show name is displayed instead. A row with
        // one turns it off again.
        cursor = data;
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToLast();
            callsign = cursor.getString(cursor.getColumnIndex("callsign"));
            streamUrl = cursor.getString(cursor.getColumnIndex("streaming_url"));
            location = cursor.getString(cursor.getColumnIndex("station_location"));
            stationId = cursor.getString(cursor.getColumnIndex("station_id"));
            showName = cursor.getString(cursor.getColumnIndex("show_name"));
            showId = cursor.getString(cursor.getColumnIndex("show_id"));
            showGenre = cursor.getString(cursor.getColumnIndex("show_category"));
            if(callsign != null) {
                showMode = false;
                binding.controlsInclude.textStationName.setText(callsign);
            } else {
                showMode = true;
                binding.controlsInclude.textStationName.setText(showName);
            }
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The id 98 is not checked by onCreateLoader, which always builds the same now-playing
        // loader.
        getLoaderManager().initLoader(98, null, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering here rather than in onStart keeps state updates arriving for the fragment's
        // whole life until onDestroy.
        IntentFilter playerStateFilter = new IntentFilter();
        playerStateFilter.addAction("in.renlania.radiotide.ACTION_PLAYER_STATE");
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(playerStateReceiver, playerStateFilter);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // All columns, no selection and no sort, so the row that counts as last is the one the
        // provider returns last.
        return new CursorLoader(getActivity(), RadioContract.NowPlaying.CONTENT_URI, null, null, null, null);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The binding must exist before setupListeners, which reads the saved state and wires the
        // control buttons.
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_playback, container, false);
        setupListeners();
        // Only the fields are restored here; the title and artist views are not refilled from them
        // in this method.
        if (savedInstanceState != null) {
            callsign = savedInstanceState.getString("BUNDLE_CALLSIGN");
            songTitle = savedInstanceState.getString("BUNDLE_SONG_TITLE");
            songArtist = savedInstanceState.getString("BUNDLE_SONG_ARTIST");
        }
        binding.playingInfoInclude.buttonFavoriteSong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Empty titles and the two break titles cannot be saved. A song is identified by
                // artist plus title, and exactly one matching row means it is already a favorite.
                if(songTitle==null || songTitle.length()<=0)return;
                if (songTitle.equals("Station Break") || songTitle.equals("Commercial Break")) {
                    return;
                }
                Cursor c = getContext().getContentResolver().query(RadioContract.FavSongs.CONTENT_URI, null, "song_artist =? AND song_title =? ", new String[]{songArtist, songTitle}, null);
                if (c != null && c.getCount() == 1) {
                    showSnackbar(getString(R.string.song_fav_yes));
                    showSnackbar(getString(R.string.song_fav_yes));
                } else {
                    showSnackbar(getString(R.string.song_favorited));
                    ContentValues values = new ContentValues();
                    values.put("song_artist", songArtist);
                    values.put("song_title", songTitle);
                    getContext().getContentResolver().insert(RadioContract.FavSongs.CONTENT_URI, values);
                }
                if(c!=null) {
                    c.close();
                }
            }
        });
        // Inflate the layout for this fragment
        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        // eventsRegistered pairs eventBus.register(this) in onStart with eventBus.unregister(this) here. Each call
        // runs once until the flag flips back.
        if(eventsRegistered) {
            eventBus.unregister(this);
            eventsRegistered = false;
        }
        // Pairs with the registration in onCreate.
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(playerStateReceiver);
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Subscribe
    public void onNowPlayingResult(NowPlayingResponseEvent event){
        // Only the first result is used, so the event must carry at least one; get(0) on an empty
        // list throws.
        NowPlayingTrack nowPlayingTrack = event.getResponse().getResult().get(0);
        callsign = nowPlayingTrack.getCallsign();
        stationId = nowPlayingTrack.getStationId();
        songTitle = nowPlayingTrack.getTitle();
        songArtist = nowPlayingTrack.getArtist();
        binding.controlsInclude.textStationName.setText(callsign);
        binding.playingInfoInclude.textArtist.setText(songArtist);
        binding.playingInfoInclude.textTitle.setText(songTitle);
        // The loading indicator is hidden once song text has been set.
        binding.playingInfoInclude.loadingIndicator.setVisibility(View.GONE);

    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on resume so the tint matches the current night-mode setting.
        updateIconTint();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only these three strings are saved; station id, stream URL and the show fields are not
        // kept here.
        outState.putString("BUNDLE_CALLSIGN", callsign);
        outState.putString("BUNDLE_SONG_TITLE", songTitle);
        outState.putString("BUNDLE_SONG_ARTIST", songArtist);
    }

    @Subscribe
    public void onSheetResult(StationsPlaceholder placeholder){
        // In the placeholder case the song cannot be favorited, so its button is hidden. The genre
        // comes from the last loaded row and is null if no row has loaded yet.
        binding.playingInfoInclude.buttonFavoriteSong.setVisibility(View.GONE);
        binding.playingInfoInclude.textTitle.setText(getContext().getString(R.string.talkshow_title));
        binding.playingInfoInclude.textArtist.setText(showGenre);
        binding.playingInfoInclude.loadingIndicator.setVisibility(View.GONE);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag stops a second register call when onStart runs again before onDestroy, since
        // EventBus rejects registering the same subscriber twice.
        if(!eventsRegistered) {
            eventBus.register(this);
            eventsRegistered = true;
        }
    }

    @Subscribe
    public void onStreamingResult(StreamListEvent streamEvent){
        // Only the first stream is used. Setting its URL is what lets play/pause send commands,
        // and an empty list leaves the URL as it was.
        if (streamEvent.getStreams().isEmpty()) return;
        streamUrl = streamEvent.getStreams().get(0).getUrl();
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        // Repeats the restore done in onCreateView, after the view hierarchy's own state has been
        // restored.
        if (savedInstanceState != null) {
            callsign = savedInstanceState.getString("BUNDLE_CALLSIGN");
            songTitle = savedInstanceState.getString("BUNDLE_SONG_TITLE");
            songArtist = savedInstanceState.getString("BUNDLE_SONG_ARTIST");
        }
    }
}
