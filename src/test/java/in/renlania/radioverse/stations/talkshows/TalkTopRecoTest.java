/*
 * Opens the Talk shows, Top songs and Recommendations sections through device.openSection, waits
 * for each list to fill and compares its rows with what the test server should answer. The
 * talk-show tests also check that the category spinner's choice survives into a new MainActivity.
 * The recommendation tests first insert History rows through the content resolver. With
 * direct_play set in the default preferences, playTwoInPlace taps two rows and reads the
 * NowPlaying table to check that the second play carries no station_location.
 */
package in.renlania.radioverse.stations.talkshows;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import in.renlania.radioverse.Device;
import in.renlania.radioverse.MainActivity;
import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract;

/**
 * The Talk shows, Top songs and Recommendations sections list what the replacement radio
 * directory answers, and a tap plays from each.
 */
@RunWith(RobolectricTestRunner.class)
public class TalkTopRecoTest {
    @Rule
    public final Device device = new Device();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Reads names straight from TalkshowAdapter.items in list order; any other adapter type fails
     * the cast.
     */
    private static List<String> shows(RecyclerView list) {
        List<String> names = new ArrayList<>();
        for (Talkshow show : ((TalkshowAdapter) list.getAdapter()).items) {
            names.add(show.getShowName());
        }
        return names;
    }

    @Test
    public void eachCategoryListsItsOwnShowsOnceAndTheChoiceIsKept() {
        MainActivity main = device.openSection(R.id.nav_talkshows);
        RecyclerView list = main.findViewById(R.id.recycler_view_shows);
        Spinner categories = main.findViewById(R.id.spinner);
        device.until("the news", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        assertEquals(List.of("Morning Edition", "The World"), shows(list));

        // Index 2 is the Sports category, as the reopened spinner shows; going 2, 0, 2 checks that
        // each choice replaces the list, since any leftover or repeated row breaks the equality.
        categories.setSelection(2);
        device.settle();
        assertEquals(List.of("The Herd", "Only a Game"), shows(list));
        categories.setSelection(0);
        device.settle();
        assertEquals(List.of("Morning Edition", "The World"), shows(list));
        categories.setSelection(2);
        device.settle();
        // Ends on Sports and finishes, so the fresh MainActivity opened next must bring back that
        // choice and its shows on its own.
        main.finish();

        MainActivity again = device.openSection(R.id.nav_talkshows);
        RecyclerView next = again.findViewById(R.id.recycler_view_shows);
        device.until("the sports", () -> next.getAdapter() != null && next.getAdapter().getItemCount() > 0);
        assertEquals("Sports", ((Spinner) again.findViewById(R.id.spinner)).getSelectedItem());
        assertEquals(List.of("The Herd", "Only a Game"), shows(next));
    }

    @Test
    public void aTopSongsTapOpensNowPlayingForItsStationAndStream() {
        MainActivity main = device.openSection(R.id.nav_top_songs);
        RecyclerView songs = main.findViewById(R.id.recycler_view_songs);
        device.until("the top songs", () -> songs.getAdapter() != null && songs.getAdapter().getItemCount() > 0);
        // rowWith gives the position of HUMBLE.; the expected stream URL is the server's base URL
        // followed by stream/1005.
        device.tap(songs, Device.rowWith(songs, "HUMBLE."));
        Intent nowPlaying = device.current().getIntent();
        assertEquals("WQHT", nowPlaying.getStringExtra("callsign"));
        assertEquals("1005", nowPlaying.getStringExtra("stationId"));
        assertEquals(Device.server().url() + "stream/1005", nowPlaying.getStringExtra("streamingURL"));

        // played in place, a station after another gets no place of the one before
        device.current().finish();
        playTwoInPlace(songs, "HUMBLE.", "Alors on danse");
    }

    private void playTwoInPlace(RecyclerView list, String first, String second) {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("direct_play", true).apply();
        device.tap(list, Device.rowWith(list, first));
        // Settles between the taps so the first play has run its course; the check then shows that
        // nothing of it reached the second play.
        device.settle();
        device.tap(list, Device.rowWith(list, second));
        // Reads only station_location from the first NowPlaying row; try-with-resources closes the
        // cursor even when the assertion fails.
        try (Cursor playing = app.getContentResolver().query(RadioContract.NowPlaying.CONTENT_URI, new String[] {"station_location"}, null, null, null)) {
            playing.moveToFirst();
            assertNull(playing.getString(0));
        }
    }

    private void played(String artist) {
        ContentValues row = new ContentValues();
        row.put("streaming_url", "http://a/" + artist);
        row.put("song_artist", artist);
        row.put("timestamp", "Mon, Dec 14 09:00 AM");
        app.getContentResolver().insert(RadioContract.History.CONTENT_URI, row);
    }

    @Test
    public void recommendationsFollowTheNewestArtistWithStationsInHistory() {
        played("Radiohead");
        // Inserted second, Nobody Known is the newest artist, and it has no stations.
        played("Nobody Known");
        MainActivity main = device.openSection(R.id.nav_recommendations);
        RecyclerView list = main.findViewById(R.id.recycler_view_reco);
        device.until("recommendations", () -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0);
        // the newest artist has none, so the one before it is asked
        for (String row : List.of("KCRW", "Radio Eins", "Arcade Fire - Wake Up", "Wilco - Jesus, Etc.")) {
            // The row text is the failure message, so a missing row is named when the assertion
            // fails.
            assertTrue(row, Device.rowWith(list, row) >= 0);
        }
        playTwoInPlace(list, "KCRW", "Radio Eins");
    }

    @Test
    public void withoutAnArtistThatHasStationsTheEmptyTextShows() {
        played("Nobody Known");
        MainActivity main = device.openSection(R.id.nav_recommendations);
        TextView empty = main.findViewById(R.id.empty_view);
        // Waits for visibility rather than an item count, since this list is expected to stay
        // empty.
        device.until("the empty text", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.empty_recommendations), empty.getText().toString());
    }
}
