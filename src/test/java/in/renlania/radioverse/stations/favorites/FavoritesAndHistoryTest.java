/*
 * Checks favourites and history across NowPlayingActivity, the Favorites tabs and the History
 * section, reading the app's content provider through RadioContract. play() launches Now playing
 * from the given extras and settles. tapAndSee() clicks a control and waits for a message anywhere
 * in the window. history() counts History rows, and favorites() turns the Favorites pager to a
 * tab. Each test favourites a station, song or show twice: once to add it and once to see it
 * reported as already saved. It then follows the favourite through lists, removal, replay and, for
 * shows, clearing the history.
 */
package in.renlania.radioverse.stations.favorites;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import in.renlania.radioverse.Device;
import in.renlania.radioverse.MainActivity;
import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.stations.StationListActivity;
import in.renlania.radioverse.stations.nowplaying.NowPlayingActivity;

/**
 * What plays is favourited from Now playing, listed under Favorites, played and removed there, and
 * every play is in the History list.
 */
@RunWith(RobolectricTestRunner.class)
public class FavoritesAndHistoryTest {
    @Rule
    public final Device device = new Device();

    private final Application app = RuntimeEnvironment.getApplication();

    private NowPlayingActivity play(Intent extras) {
        // setClass keeps the caller's extras and points the intent at Now playing.
        NowPlayingActivity screen = device.launch(extras.setClass(app, NowPlayingActivity.class));
        device.settle();
        return screen;
    }

    private void tapAndSee(Activity screen, int button, int message) {
        screen.findViewById(button).performClick();
        // The message text doubles as the wait's label, and the wait searches every text in the
        // window.
        device.until(app.getString(message), () -> Device.texts(screen.getWindow().getDecorView()).contains(app.getString(message)));
    }

    private int history() {
        // No projection or selection counts every row, and try-with-resources closes the cursor.
        try (Cursor rows = app.getContentResolver().query(RadioContract.History.CONTENT_URI, null, null, null, null)) {
            return rows.getCount();
        }
    }

    /**
     * tab selects the pager page, and list is the id of that page's own list, looked up after
     * settling.
     */
    private RecyclerView favorites(MainActivity main, int tab, int list) {
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(tab);
        device.settle();
        return main.findViewById(list);
    }

    @Test
    public void aStationIsFavouritedOnceListedRemovedAndInTheHistory() {
        NowPlayingActivity nowPlaying = play(new Intent().putExtra("callsign", "KEXP").putExtra("stationId", "1001"));
        // The first station_fav tap adds the favourite and the second reports it is already saved.
        nowPlaying.findViewById(R.id.button_fav).performClick();
        tapAndSee(nowPlaying, R.id.station_fav, R.string.station_favorited);
        tapAndSee(nowPlaying, R.id.station_fav, R.string.station_fav_yes);
        nowPlaying.finish();

        // A second favourite is inserted straight through the provider, so the Favorites list
        // should hold two.
        ContentValues knkx = new ContentValues();
        knkx.put("station_id", "1002");
        knkx.put("callsign", "KNKX");
        app.getContentResolver().insert(RadioContract.FavStations.CONTENT_URI, knkx);

        MainActivity main = device.openSection(R.id.nav_favorites);
        RecyclerView stations = favorites(main, 0, R.id.recycler_view_stations);
        device.until("the favourites", () -> stations.getAdapter().getItemCount() == 2);
        // The favourited station's row shows its callsign, genre and location.
        assertTrue(Device.texts(stations).containsAll(List.of("KEXP", "Indie", "Seattle, WA, United States")));
        stations.getChildAt(0).findViewById(R.id.remove).performClick();
        device.until("one favourite", () -> stations.getAdapter().getItemCount() == 1);
        // the row now shows KNKX, and its remove control works again
        Device.rowWith(stations, "KNKX");
        View remove = stations.getChildAt(0).findViewById(R.id.remove);
        assertTrue(remove.isEnabled());
        remove.performClick();
        device.until("no favourite", () -> stations.getAdapter().getItemCount() == 0);

        device.pickSection(main, R.id.nav_history);
        RecyclerView history = main.findViewById(R.id.recycler_view_history);
        // The last play is at the top of the history, at position 0.
        assertEquals(0, Device.rowWith(history, "KEXP"));
        // replayed in Now playing, the station is in the history again with its place
        device.tap(history, 0);
        device.settle();
        // Sorting by _id descending puts the newest history row first, and its location must match
        // the replayed station's place.
        try (Cursor newest = app.getContentResolver().query(RadioContract.History.CONTENT_URI, new String[] {"station_location"}, null, null, "_id DESC")) {
            newest.moveToFirst();
            assertEquals("Seattle, WA, United States", newest.getString(0));
        }
    }

    @Test
    public void aFavouriteSongListsTheStationsPlayingIt() {
        NowPlayingActivity nowPlaying = play(new Intent().putExtra("callsign", "CFOX").putExtra("stationId", "1028"));
        nowPlaying.findViewById(R.id.button_fav).performClick();
        tapAndSee(nowPlaying, R.id.song_fav, R.string.song_favorited);
        tapAndSee(nowPlaying, R.id.song_fav, R.string.song_fav_yes);
        nowPlaying.finish();

        MainActivity main = device.openSection(R.id.nav_favorites);
        RecyclerView songs = favorites(main, 1, R.id.recycler_view_songs);
        device.until("the favourite song", () -> songs.getAdapter() != null && songs.getAdapter().getItemCount() == 1);
        // Tapping the song row opens a station list of the stations playing it.
        device.tap(songs, Device.rowWith(songs, "Wake Up"));
        StationListActivity playing = (StationListActivity) device.current();
        RecyclerView stations = playing.findViewById(R.id.recycler_view_stations);
        device.until("the stations playing it", () -> stations.getAdapter() != null && stations.getAdapter().getItemCount() == 2);
        assertTrue(Device.texts(stations).containsAll(List.of("CFOX", "BBC 6 Music")));
    }

    @Test
    public void aShowIsFavouritedOnceListedRemovedReplayedFromHistoryAndHistoryIsCleared() {
        // A station is played first so it sits below the show in the history.
        play(new Intent().putExtra("callsign", "KEXP").putExtra("stationId", "1001")).finish();
        NowPlayingActivity nowPlaying = play(new Intent().putExtra("showId", "2007").putExtra("showGenre", "ACE"));
        tapAndSee(nowPlaying, R.id.button_fav, R.string.show_favorited);
        tapAndSee(nowPlaying, R.id.button_fav, R.string.show_fav_yes);
        nowPlaying.finish();

        MainActivity main = device.openSection(R.id.nav_favorites);
        RecyclerView shows = favorites(main, 2, R.id.recycler_view_shows);
        device.until("the favourite show", () -> shows.getAdapter() != null && shows.getAdapter().getItemCount() == 1);
        assertTrue(Device.texts(shows).containsAll(List.of("Fresh Air", "ACE")));
        // played from the list, the show is played and in the history once
        device.tap(shows, 0);
        device.settle();
        device.current().finish();
        // Three rows: the station, the show in Now playing, and the show replayed from the
        // Favorites list.
        assertEquals(3, history());
        // findViewById on the list finds the first remove control, which belongs to the only row.
        shows.findViewById(R.id.remove).performClick();
        device.until("no favourite show", () -> shows.getAdapter().getItemCount() == 0);

        device.pickSection(main, R.id.nav_history);
        RecyclerView history = main.findViewById(R.id.recycler_view_history);
        assertEquals(0, Device.rowWith(history, "Fresh Air"));
        // replayed in place, a station and then the show each go on top as what they are
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("direct_play", true).apply();
        // With direct play on, position 2 is the oldest row, the station. Replaying it adds a new
        // row on top.
        device.tap(history, 2);
        device.until("KEXP again", () -> Device.rowWith(history, "KEXP") == 0);
        // after the show, the mini-player favourites the station
        device.until("KEXP in the mini-player", () -> "KEXP".contentEquals(((TextView) main.findViewById(R.id.text_station_name)).getText()));
        tapAndSee(main, R.id.button_favorite, R.string.station_favorited);
        // Position 1 is now the earlier show row, and replaying it puts the show on top.
        device.tap(history, 1);
        device.until("the show again", () -> Device.rowWith(history, "Fresh Air") == 0);
        // Five rows: the three earlier plays plus the two replays from the history.
        assertEquals(5, history.getAdapter().getItemCount());
        // action_button clears the whole history, leaving the adapter empty.
        main.findViewById(R.id.action_button).performClick();
        device.until("an empty history", () -> history.getAdapter().getItemCount() == 0);
    }
}
