/*
 * Follows the Music section's tabs into StationListActivity and on to playback. stations() waits
 * until a list screen shows either items or its empty view. items() reads the StationAdapter's
 * data, and callsigns() joins it into one comma-separated string so a whole result order is
 * compared in one assertion. Tests cover the genre and country tabs, narrowing by state, and
 * search with and without matches. They also cover a directory URL that fails and direct play,
 * where a tap plays in place and the mini-player toggles the state kept in preferences.
 */
package in.renlania.radioverse.stations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Application;
import android.app.SearchManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.util.List;

import in.renlania.radioverse.Device;
import in.renlania.radioverse.MainActivity;
import in.renlania.radioverse.R;
import in.renlania.radioverse.stations.nowplaying.NowPlayingActivity;

/**
 * The Music tabs lead to station lists from the replacement radio directory, and a station of a
 * list plays.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
    @Rule
    public final Device device = new Device();

    private final Application app = RuntimeEnvironment.getApplication();

    /** The list of the station list screen once it has its answer. */
    private RecyclerView stations(StationListActivity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler_view_stations);
        // The wait also ends when the empty view is visible, so a search with no matches returns
        // the empty list instead of timing out.
        device.until("the station list", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                || screen.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        return list;
    }

    private List<NowPlaying> items(RecyclerView list) {
        // The cast assumes the list is backed by StationAdapter.
        return ((StationAdapter) list.getAdapter()).getItems();
    }

    private static String callsigns(List<NowPlaying> items) {
        StringBuilder callsigns = new StringBuilder();
        for (NowPlaying item : items) {
            // A separator goes before every item but the first, so items A and B give "A,B" and an
            // empty list gives "".
            callsigns.append(callsigns.length() == 0 ? "" : ",").append(item.getCallsign());
        }
        return callsigns.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void genreTapListsTheGenresStationsAndAStationTapOpensNowPlaying() {
        MainActivity main = device.launch(MainActivity.class);
        device.settle();
        RecyclerView genres = main.findViewById(R.id.recycler_view_genres);
        // the genres are outlined on every side, the first column's left edge too
        Bitmap drawn = Bitmap.createBitmap(genres.getWidth(), genres.getHeight(), Bitmap.Config.ARGB_8888);
        genres.draw(new Canvas(drawn));
        assertNotEquals(0, drawn.getPixel(0, genres.getChildAt(0).getHeight() / 2));
        // rowWith finds the position of the row showing "Jazz", which is then tapped.
        device.tap(genres, Device.rowWith(genres, "Jazz"));

        StationListActivity screen = (StationListActivity) device.current();
        RecyclerView list = stations(screen);
        assertEquals("KNKX,FIP", callsigns(items(list)));

        // The second row is station id 1034. Tapping it opens Now playing with that station's id
        // and callsign as extras.
        device.tap(list, 1);
        Intent nowPlaying = device.current().getIntent();
        assertEquals(NowPlayingActivity.class.getName(), nowPlaying.getComponent().getClassName());
        assertEquals("1034", nowPlaying.getStringExtra("stationId"));
        assertEquals("FIP", nowPlaying.getStringExtra("callsign"));
    }

    @Test
    public void countryTapListsItsStationsAndAStateNarrowsThem() {
        MainActivity main = device.launch(MainActivity.class);
        device.settle();
        ((ViewPager) main.findViewById(R.id.viewpager)).setCurrentItem(2);
        device.settle();
        RecyclerView countries = main.findViewById(R.id.recycler_view_countries);
        device.tap(countries, Device.rowWith(countries, "France"));
        // The country's four stations are expected in this exact order.
        assertEquals("FIP,Radio Nova,NRJ,Skyrock", callsigns(items(stations((StationListActivity) device.current()))));

        device.tap(countries, Device.rowWith(countries, "United States"));
        StationListActivity us = (StationListActivity) device.current();
        // the state spinner asks for its first pick on its own
        assertEquals("WXRT,WMBI,WLUP", callsigns(items(stations(us))));
        Spinner states = us.findViewById(R.id.spinner);
        // Position 5 is the state whose query gives the two Texas stations. The wait re-reads the
        // list because it changes only after the new answer arrives.
        states.setSelection(5);
        device.until("Texas", () -> callsigns(items(us.findViewById(R.id.recycler_view_stations))).equals("KASE,KUTX"));
    }

    @Test
    public void searchListsMatchesAndSaysWhenNoneMatches() {
        StationListActivity found = device.launch(new Intent(app, StationListActivity.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "radiohead"));
        assertEquals("KCRW,Radio Eins", callsigns(items(stations(found))));
        // Exactly one StationsFragment means handling the search added no duplicate fragment.
        assertEquals(1, found.getSupportFragmentManager().getFragments().stream().filter(f -> f instanceof StationsFragment).count());

        StationListActivity none = device.launch(new Intent(app, StationListActivity.class)
                .setAction(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "polka"));
        stations(none);
        // With no matches, the empty view carries the empty-search message.
        assertEquals(app.getString(R.string.empty_search), ((TextView) none.findViewById(R.id.empty_view)).getText().toString());
    }

    @Test
    public void aFailedRequestShowsItsMessage() {
        // directory_url points at a path the test server doesn't serve, so the request fails and
        // the screen shows the unknown-error text somewhere in its window.
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("directory_url", Device.server().url() + "gone/").apply();
        StationListActivity screen = device.launch(new Intent(app, StationListActivity.class)
                .putExtra("type", "genre").putExtra("query", "Jazz"));
        device.until("the error", () -> Device.texts(screen.getWindow().getDecorView()).contains(app.getString(R.string.unknown_error)));
    }

    @Test
    public void withDirectPlayATapPlaysInPlaceAndTheMiniPlayerShowsAndTogglesIt() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("direct_play", true).apply();
        StationListActivity screen = device.launch(new Intent(app, StationListActivity.class)
                .putExtra("type", "genre").putExtra("query", "Folk"));
        RecyclerView list = stations(screen);
        // The listener is set before the tap so it captures the player created by direct play.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        device.tap(list, 0);
        device.until("WUMB in the mini-player", () -> "WUMB".contentEquals(((TextView) screen.findViewById(R.id.text_station_name)).getText()));
        // The first Folk station plays its stream at id 1019 on the test server.
        assertEquals(DataSource.toDataSource(Device.server().url() + "stream/1019"), player[0].getDataSource());

        View playPause = screen.findViewById(R.id.button_play_pause);
        // The playback state is read from preferences under the playback_state key.
        device.until("playing", () -> prefState().equals("playing"));
        playPause.performClick();
        device.until("paused", () -> prefState().equals("paused"));
    }

    private String prefState() {
        // The "" default lets equals run before any state has been stored.
        return PreferenceManager.getDefaultSharedPreferences(app).getString(app.getString(R.string.playback_state), "");
    }
}
