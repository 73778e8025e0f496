/*
 * Defines the names shared by the database helper and the content provider: one authority, one
 * path per table, and for each of five tables its table name, column names, content URI and MIME
 * type. Each nested class implements BaseColumns, so its rows also carry the _ID column, and each
 * buildUri appends a row id to that table's URI. Every path constant holds the same string as its
 * table name, so a table's URI path and its SQL table match.
 */
package in.renlania.radioverse.database;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.net.Uri;
import android.provider.BaseColumns;

public class RadioContract{
    public static final String CONTENT_AUTHORITY = "in.renlania.radioverse";
    public static final String PATH_FAV_STATIONS = "favstations";
    public static final String PATH_FAV_SHOWS = "favshows";
    public static final String PATH_FAV_SONGS = "favsongs";
    public static final String PATH_HISTORY = "history";
    public static final String PATH_NOW_PLAYING = "nowplaying";
    public static final Uri BASE_URI = Uri.parse("content://" + CONTENT_AUTHORITY);


    public static final class FavStations implements BaseColumns {
        public static final String FAV_STATIONS_TABLE = "favstations";


        /**
         * RadioDbHelper declares this column an INTEGER that is UNIQUE and NOT NULL, so a station
         * id can be saved here only once.
         */
        public static final String STATION_ID = "station_id";
        public static final String CALLSIGN = "callsign";
        public static final String GENRE = "genre";
        public static final String LOCATION = "location";


        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(PATH_FAV_STATIONS).build();

        /**
         * For example, this is vnd.android.cursor.dir/in.renlania.radioverse/favstations.
         */
        public static final String CONTENT_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + FAV_STATIONS_TABLE;

        public static Uri buildUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Songs carry no source id here; a saved song is known only by artist, title and its _ID.
     */
    public static final class FavSongs implements BaseColumns {
        public static final String FAV_SONGS_TABLE = "favsongs";


        public static final String SONG_ARTIST = "song_artist";
        public static final String SONG_TITLE = "song_title";


        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(PATH_FAV_SONGS).build();

        public static final String CONTENT_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + FAV_SONGS_TABLE;

        public static Uri buildUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Unlike the station table, SHOW_ID is created as TEXT, and all three show columns are
     * required.
     */
    public static final class FavShows implements BaseColumns {
        public static final String FAV_SHOWS_TABLE = "favshows";


        public static final String SHOW_ID = "show_id";
        public static final String SHOW_NAME = "show_name";
        public static final String SHOW_GENRE = "show_genre";


        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(PATH_FAV_SHOWS).build();

        public static final String CONTENT_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + FAV_SHOWS_TABLE;

        public static Uri buildUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Has the same station, song and show columns as History, plus SONG_TITLE and minus TIMESTAMP.
     */
    public static final class NowPlaying implements BaseColumns {
        public static final String NOW_PLAYING_TABLE = "nowplaying";


        public static final String STATION_ID = "station_id";
        public static final String CALLSIGN = "callsign";
        public static final String STREAMING_URL = "streaming_url";
        public static final String SONG_ARTIST = "song_artist";
        public static final String SONG_TITLE = "song_title";
        public static final String STATION_LOCATION = "station_location";
        public static final String SHOW_NAME = "show_name";
        public static final String SHOW_ID = "show_id";
        public static final String SHOW_CATEGORY = "show_category";


        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(PATH_NOW_PLAYING).build();

        /**
         * RadioProvider.getType reports CONTENT_ITEM_TYPE for this table, not this directory type.
         */
        public static final String CONTENT_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + NOW_PLAYING_TABLE;
        /**
         * This is the single-row form:
         * vnd.android.cursor.item/in.renlania.radioverse/nowplaying.
         */
        public static final String CONTENT_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + NOW_PLAYING_TABLE;

        public static Uri buildUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

    /**
     * Rows here are the same fields as NowPlaying without SONG_TITLE, plus a required TIMESTAMP.
     */
    public static final class History implements BaseColumns{
        public static final String HISTORY_TABLE = "history";


        public static final String STATION_ID = "station_id";
        public static final String CALLSIGN = "callsign";
        public static final String STREAMING_URL = "streaming_url";
        public static final String STATION_LOCATION = "station_location";
        public static final String SONG_ARTIST = "song_artist";
        public static final String SHOW_NAME = "show_name";
        public static final String SHOW_ID = "show_id";
        public static final String SHOW_CATEGORY = "show_category";
        public static final String TIMESTAMP = "timestamp";


        public static final Uri CONTENT_URI = BASE_URI.buildUpon().appendPath(PATH_HISTORY).build();

        public static final String CONTENT_DIR_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + HISTORY_TABLE;

        public static Uri buildUri(long id) {
            return ContentUris.withAppendedId(CONTENT_URI, id);
        }
    }

}
