/*
 * Exercises the app's content provider through the application's ContentResolver, with the URIs,
 * columns and selections the screens use. The first test covers the three favourite tables:
 * lookup, a unique station and delete by _id. The second shows that now playing keeps a single
 * row, which a new insert replaces whole. It also shows that history takes later updates, sorts
 * newest first and clears without touching now playing.
 */
package in.renlania.radioverse.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RadioProviderTest {
    private ContentResolver resolver;

    @Before
    public void setUp() {
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    /**
     * Takes keys and values in turn, so an odd count runs past the end of the array. Every value
     * goes in as a string.
     */
    private static ContentValues values(String... keyValues) {
        ContentValues values = new ContentValues();
        for (int i = 0; i < keyValues.length; i += 2) {
            values.put(keyValues[i], keyValues[i + 1]);
        }
        return values;
    }

    /**
     * With no args it passes null, since the selection then has no placeholders. A null selection
     * counts every row.
     */
    private int count(Uri uri, String selection, String... args) {
        try (Cursor cursor = resolver.query(uri, null, selection, args.length == 0 ? null : args, null)) {
            return cursor.getCount();
        }
    }

    @Test
    public void favouritesAreInsertedFoundAndDeletedById() {
        resolver.insert(RadioContract.FavStations.CONTENT_URI,
                values("station_id", "4021", "callsign", "KEXP", "genre", "Indie", "location", "Seattle, WA"));
        resolver.insert(RadioContract.FavSongs.CONTENT_URI, values("song_artist", "Nina Simone", "song_title", "Sinnerman"));
        resolver.insert(RadioContract.FavShows.CONTENT_URI, values("show_id", "77", "show_name", "Morning Edition", "show_genre", "News"));

        // the duplicate checks of the player screens
        assertEquals(1, count(RadioContract.FavStations.CONTENT_URI, "station_id = ?", "4021"));
        assertEquals(1, count(RadioContract.FavSongs.CONTENT_URI, "song_artist =? AND song_title =? ", "Nina Simone", "Sinnerman"));
        assertEquals(1, count(RadioContract.FavShows.CONTENT_URI, "show_id =? ", "77"));

        // a station is a favourite once: station_id is unique
        assertThrows(SQLException.class, () -> resolver.insert(RadioContract.FavStations.CONTENT_URI,
                values("station_id", "4021", "callsign", "KEXP")));

        // the remove control of each row deletes by _id
        for (Uri uri : new Uri[] {RadioContract.FavStations.CONTENT_URI, RadioContract.FavSongs.CONTENT_URI, RadioContract.FavShows.CONTENT_URI}) {
            // The _id is assigned by the provider on insert, so it is read back from the only row
            // rather than assumed.
            try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
                cursor.moveToFirst();
                String id = cursor.getString(cursor.getColumnIndex("_id"));
                assertEquals(1, resolver.delete(uri, "_id = ?", new String[] {id}));
            }
            // Zero rows left shows that each table held just the one inserted row.
            assertEquals(0, count(uri, null));
        }
    }

    @Test
    public void nowPlayingKeepsOneRowAndHistoryListsNewestFirstUntilCleared() {
        resolver.insert(RadioContract.NowPlaying.CONTENT_URI,
                values("_id", "1", "station_id", "4021", "callsign", "KEXP", "streaming_url", "http://a/kexp"));
        // The same _id 1 again: the provider replaces the earlier row rather than merging, so the
        // station columns come back null below.
        resolver.insert(RadioContract.NowPlaying.CONTENT_URI,
                values("_id", "1", "show_id", "77", "show_name", "Morning Edition", "streaming_url", "http://a/show"));
        try (Cursor cursor = resolver.query(RadioContract.NowPlaying.CONTENT_URI, null, null, null, null)) {
            assertEquals(1, cursor.getCount());
            cursor.moveToFirst();
            assertEquals("Morning Edition", cursor.getString(cursor.getColumnIndex("show_name")));
            assertEquals(null, cursor.getString(cursor.getColumnIndex("station_id")));
        }
        // the stream is required
        assertThrows(SQLException.class, () -> resolver.insert(RadioContract.NowPlaying.CONTENT_URI, values("_id", "1", "callsign", "KEXP")));

        // The timestamp is inserted as display text, so the newest-first order below sorts on _id
        // instead.
        resolver.insert(RadioContract.History.CONTENT_URI,
                values("station_id", "4021", "callsign", "KEXP", "streaming_url", "http://a/kexp", "timestamp", "Mon, Dec 14 09:00 AM"));
        resolver.insert(RadioContract.History.CONTENT_URI,
                values("station_id", "5110", "callsign", "WNYC", "streaming_url", "http://a/wnyc", "timestamp", "Mon, Dec 14 10:00 AM"));
        // the screens fill in details later by station
        assertEquals(1, resolver.update(RadioContract.History.CONTENT_URI, values("song_artist", "Nina Simone"), "station_id =?", new String[] {"5110"}));
        // The projection sets the indexes (0 is song_artist, 1 is callsign), and _id DESC puts the
        // second insert, the updated row, first.
        try (Cursor cursor = resolver.query(RadioContract.History.CONTENT_URI, new String[] {"song_artist", "callsign"}, null, null, "_id DESC")) {
            cursor.moveToFirst();
            assertEquals("WNYC", cursor.getString(1));
            assertEquals("Nina Simone", cursor.getString(0));
        }
        // clearing passes no selection and removes every history row, and leaves now playing
        assertEquals(2, resolver.delete(RadioContract.History.CONTENT_URI, null, null));
        assertEquals(0, count(RadioContract.History.CONTENT_URI, null));
        assertEquals(1, count(RadioContract.NowPlaying.CONTENT_URI, null));
    }
}
