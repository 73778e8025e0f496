/*
 * Creates and upgrades the SQLite file radioverse.db behind RadioProvider, taking every table and
 * column name from RadioContract. onCreate runs five CREATE TABLE IF NOT EXISTS statements.
 * onUpgrade drops only the now-playing and history tables and then reruns onCreate, so favourite
 * stations, songs and shows survive an upgrade while those two tables come back empty. Raising
 * VERSION is what makes SQLiteOpenHelper call onUpgrade on an existing file.
 */
package in.renlania.radioverse.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public  class RadioDbHelper extends SQLiteOpenHelper {
    public RadioDbHelper(Context context) {
        super(context, RADIOVERSE_DB, null, VERSION);
    }

    private static final String RADIOVERSE_DB = "radioverse.db";
    /**
     * SQLiteOpenHelper compares this with the version stored in the file; a file at version 1 or 2
     * gets onUpgrade, and onUpgrade ignores the two numbers it is given, so every jump runs the
     * same drop-and-recreate steps.
     */
    private static final int VERSION = 3;


    /**
     * The UNIQUE NOT NULL station id makes a second insert of the same station fail, which
     * RadioProvider.insert turns into an SQLException.
     */
    final String SQL_CREATE_FAV_STATION_TABLE = "CREATE TABLE IF NOT EXISTS " + RadioContract.FavStations.FAV_STATIONS_TABLE + " (" +
            RadioContract.FavStations._ID + " INTEGER PRIMARY KEY," +
            RadioContract.FavStations.STATION_ID + " INTEGER " + "UNIQUE" + " NOT NULL, " +
            RadioContract.FavStations.CALLSIGN + " TEXT NOT NULL, " +
            RadioContract.FavStations.GENRE + " TEXT, "+
            RadioContract.FavStations.LOCATION + " TEXT " +

            " );";

    final String SQL_CREATE_FAV_SONG_TABLE = "CREATE TABLE IF NOT EXISTS " + RadioContract.FavSongs.FAV_SONGS_TABLE + " (" +
            RadioContract.FavSongs._ID + " INTEGER PRIMARY KEY," +
            RadioContract.FavSongs.SONG_ARTIST + " TEXT NOT NULL, " +
            RadioContract.FavSongs.SONG_TITLE + " TEXT NOT NULL " +

            " );";

    final String SQL_CREATE_FAV_SHOW_TABLE = "CREATE TABLE IF NOT EXISTS " + RadioContract.FavShows.FAV_SHOWS_TABLE + " (" +
            RadioContract.FavShows._ID + " INTEGER PRIMARY KEY," +
            RadioContract.FavShows.SHOW_ID + " TEXT NOT NULL, " +
            RadioContract.FavShows.SHOW_NAME + " TEXT NOT NULL, "+
            RadioContract.FavShows.SHOW_GENRE + " TEXT NOT NULL " +
            " );";

    /**
     * Only the streaming URL is required; _ID is the sole key, so the provider's CONFLICT_REPLACE
     * insert replaces a row only when the values carry an _ID that already exists.
     */
    final String SQL_CREATE_NOW_PLAYING_TABLE = "CREATE TABLE IF NOT EXISTS " + RadioContract.NowPlaying.NOW_PLAYING_TABLE + " (" +
            RadioContract.NowPlaying._ID + " INTEGER PRIMARY KEY," +
            RadioContract.NowPlaying.STATION_ID + " TEXT, " +
            RadioContract.NowPlaying.CALLSIGN + " TEXT, " +
            RadioContract.NowPlaying.STREAMING_URL + " TEXT NOT NULL, "+
            RadioContract.NowPlaying.SONG_ARTIST + " TEXT, "+
            RadioContract.NowPlaying.SONG_TITLE + " TEXT, "+
            RadioContract.NowPlaying.STATION_LOCATION + " TEXT, "+
            RadioContract.NowPlaying.SHOW_NAME + " TEXT, "+
            RadioContract.NowPlaying.SHOW_ID + " TEXT, "+
            RadioContract.NowPlaying.SHOW_CATEGORY + " TEXT " +
            " );";

    /**
     * Both the streaming URL and the timestamp are required, and the timestamp is stored as TEXT,
     * so any ordering by it is textual.
     */
    final String SQL_CREATE_HISTORY_TABLE = "CREATE TABLE IF NOT EXISTS " + RadioContract.History.HISTORY_TABLE + " (" +
            RadioContract.History._ID + " INTEGER PRIMARY KEY," +
            RadioContract.History.STATION_ID + " TEXT, " +
            RadioContract.History.CALLSIGN + " TEXT, " +
            RadioContract.History.STREAMING_URL + " TEXT NOT NULL, "+
            RadioContract.History.STATION_LOCATION + " TEXT, " +
            RadioContract.History.SONG_ARTIST + " TEXT, "+
            RadioContract.History.SHOW_NAME + " TEXT, "+
            RadioContract.History.SHOW_ID + " TEXT, "+
            RadioContract.History.SHOW_CATEGORY + " TEXT, "+
            RadioContract.History.TIMESTAMP + " TEXT NOT NULL " +
            " );";

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {

        // IF NOT EXISTS lets onUpgrade call this again without failing on the three favourite
        // tables it keeps.
        sqLiteDatabase.execSQL(SQL_CREATE_FAV_STATION_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_FAV_SONG_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_FAV_SHOW_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_NOW_PLAYING_TABLE);
        sqLiteDatabase.execSQL(SQL_CREATE_HISTORY_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {

        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + RadioContract.NowPlaying.NOW_PLAYING_TABLE);
        sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + RadioContract.History.HISTORY_TABLE);
        onCreate(sqLiteDatabase);
    }
}
