/*
 * Serves the five tables through a ContentProvider. A static UriMatcher maps each table path under
 * the shared authority to a code (100 favourite stations, 200 songs, 300 shows, 400 now playing,
 * 500 history), and each operation switches on that code to pick a table; query, getType, insert,
 * update and delete throw UnsupportedOperationException for any other URI, including a table path
 * with a row id appended. onCreate only builds the RadioDbHelper, and the database file is opened
 * on the first read or write. Writes call notifyChange on the same URI that query registers on its
 * cursors, so observers of a table see changes.
 */
package in.renlania.radioverse.database;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public class RadioProvider extends ContentProvider{

    /**
     * Built once when the class loads; a URI that matches no pattern gives NO_MATCH (-1) and lands
     * in each switch's default branch.
     */
    private static final UriMatcher uriMatcher = buildUriMatcher();
    private RadioDbHelper dbHelper;

    /**
     * These codes are repeated as bare numbers in every switch below, so adding a table means a
     * new addURI here and a new case in each method.
     */
    static UriMatcher buildUriMatcher() {
        UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
        String content = RadioContract.CONTENT_AUTHORITY;

        matcher.addURI(content, RadioContract.PATH_FAV_STATIONS, 100);

        matcher.addURI(content, RadioContract.PATH_FAV_SONGS, 200);

        matcher.addURI(content, RadioContract.PATH_FAV_SHOWS, 300);

        matcher.addURI(content, RadioContract.PATH_NOW_PLAYING, 400);

        matcher.addURI(content, RadioContract.PATH_HISTORY, 500);

        return matcher;
    }

    @Override
    public boolean onCreate() {
        // Returning true only reports the provider ready; getReadableDatabase or
        // getWritableDatabase later creates or upgrades the file, running RadioDbHelper.onCreate
        // or onUpgrade at that point.
        dbHelper = new RadioDbHelper(getContext());
        return true;
    }


    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        Cursor cursor;

        switch (uriMatcher.match(uri)) {
            case 100: {
                // Caller's projection, selection, arguments and sort order go straight to SQLite,
                // with no GROUP BY or HAVING.
                cursor = dbHelper.getReadableDatabase().query(
                        RadioContract.FavStations.FAV_STATIONS_TABLE,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case 200: {
                cursor = dbHelper.getReadableDatabase().query(
                        RadioContract.FavSongs.FAV_SONGS_TABLE,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case 300: {
                cursor = dbHelper.getReadableDatabase().query(
                        RadioContract.FavShows.FAV_SHOWS_TABLE,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case 400: {
                cursor = dbHelper.getReadableDatabase().query(
                        RadioContract.NowPlaying.NOW_PLAYING_TABLE,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }
            case 500: {
                cursor = dbHelper.getReadableDatabase().query(
                        RadioContract.History.HISTORY_TABLE,
                        projection,
                        selection,
                        selectionArgs,
                        null,
                        null,
                        sortOrder
                );
                break;
            }

            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Registering the requested URI ties this cursor to the notifyChange calls made on that
        // same URI by the write methods.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }


    @Override
    public String getType(Uri uri) {
        // Use the Uri Matcher to determine what kind of URI this is.
        switch (uriMatcher.match(uri)) {
            case 100:
                return RadioContract.FavStations.CONTENT_DIR_TYPE;
            case 200:
                return RadioContract.FavSongs.CONTENT_DIR_TYPE;
            case 300:
                return RadioContract.FavShows.CONTENT_DIR_TYPE;
            case 400:
                // Now playing is the only table reported as a single-item type; the other four
                // return their directory types.
                return RadioContract.NowPlaying.CONTENT_ITEM_TYPE;
            case 500:
                return RadioContract.History.CONTENT_DIR_TYPE;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        Uri returnUri;


        switch (uriMatcher.match(uri)) {
            case 100: {
                // SQLiteDatabase.insert returns -1 when the row is rejected, for example a missing
                // callsign or a station id already saved, and that result becomes an SQLException.
                long _id = db.insert(RadioContract.FavStations.FAV_STATIONS_TABLE, null, values);

                if (_id > 0)
                    returnUri = RadioContract.FavStations.buildUri(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);

                break;
            }
            case 200: {
                long _id = db.insert(RadioContract.FavSongs.FAV_SONGS_TABLE, null, values);

                if (_id > 0)
                    returnUri = RadioContract.FavSongs.buildUri(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);

                break;
            }
            case 300: {
                long _id = db.insert(RadioContract.FavShows.FAV_SHOWS_TABLE, null, values);

                if (_id > 0)
                    returnUri = RadioContract.FavShows.buildUri(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);

                break;
            }
            case 400: {
                // With CONFLICT_REPLACE, values holding an existing _ID delete that row and insert
                // the new one; without an _ID, a new row is appended and its new row id is
                // returned.
                long _id = db.insertWithOnConflict(RadioContract.NowPlaying.NOW_PLAYING_TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);

                if (_id > 0)
                    returnUri = RadioContract.NowPlaying.buildUri(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);

                break;
            }
            case 500: {
                long _id = db.insert(RadioContract.History.HISTORY_TABLE, null, values);

                if (_id > 0)
                    returnUri = RadioContract.History.buildUri(_id);
                else
                    throw new android.database.SQLException("Failed to insert row into " + uri);

                break;
            }
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // Reached only when the insert succeeded, because every failure above throws first.
        getContext().getContentResolver().notifyChange(uri, null);

        return returnUri;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsUpdated;

        // The empty string is never used: every case assigns a table name and the default throws.
        String table = "";
        switch (uriMatcher.match(uri)) {
            case 100:
                table = RadioContract.FavStations.FAV_STATIONS_TABLE;
                break;
            case 200:
                table = RadioContract.FavSongs.FAV_SONGS_TABLE;
                break;
            case 300:
                table = RadioContract.FavShows.FAV_SHOWS_TABLE;
                break;
            case 400:
                table = RadioContract.NowPlaying.NOW_PLAYING_TABLE;
                break;
            case 500:
                table = RadioContract.History.HISTORY_TABLE;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // A null selection updates every row of the table.
        rowsUpdated = db.update(table, values, selection, selectionArgs);

        // Observers are not notified when nothing matched, for example a selection that hits no
        // rows.
        if (rowsUpdated != 0)
            getContext().getContentResolver().notifyChange(uri, null);

        return rowsUpdated;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        int rowsDeleted;
        String table = "";

        switch (uriMatcher.match(uri)) {
            case 100:
                table = RadioContract.FavStations.FAV_STATIONS_TABLE;
                break;
            case 200:
                table = RadioContract.FavSongs.FAV_SONGS_TABLE;
                break;
            case 300:
                table = RadioContract.FavShows.FAV_SHOWS_TABLE;
                break;
            case 400:
                table = RadioContract.NowPlaying.NOW_PLAYING_TABLE;
                break;
            case 500:
                table = RadioContract.History.HISTORY_TABLE;
                break;
            default:
                throw new UnsupportedOperationException("Unknown uri: " + uri);
        }

        // A where clause of "1" still deletes every row but makes SQLite report how many it
        // removed, so the notify check below sees the real count rather than zero.
        if (null == selection) selection = "1";
        rowsDeleted = db.delete(table, selection, selectionArgs);

        if (rowsDeleted != 0)
            getContext().getContentResolver().notifyChange(uri, null);

        return rowsDeleted;
    }

    @Override
    public int bulkInsert(Uri uri, ContentValues[] values) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();

        switch (uriMatcher.match(uri)) {
            case 200:
                // One transaction covers the whole batch; insert catches SQL errors and returns
                // -1, so a bad row is skipped and not counted while the rest still commit, e.g.
                // three values with one missing its artist return 2.
                db.beginTransaction();
                int incrementedValues = 0;
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert(RadioContract.FavSongs.FAV_SONGS_TABLE, null, value);
                        if (_id != -1)
                            incrementedValues++;
                    }
                    db.setTransactionSuccessful();

                } finally {
                    // If an exception escapes before setTransactionSuccessful, ending the
                    // transaction here rolls back every insert in the batch.
                    db.endTransaction();
                }
                // Notifies even when no row was inserted.
                getContext().getContentResolver().notifyChange(uri, null);
                return incrementedValues;

            case 300:
                db.beginTransaction();
                // The switch body is one scope, so the counter declared in case 200 is reassigned
                // here instead of redeclared.
                incrementedValues = 0;
                try {
                    for (ContentValues value : values) {
                        long _id = db.insert(RadioContract.FavShows.FAV_SHOWS_TABLE, null, value);
                        if (_id != -1)
                            incrementedValues++;
                    }
                    db.setTransactionSuccessful();

                } finally {
                    db.endTransaction();
                }
                getContext().getContentResolver().notifyChange(uri, null);
                return incrementedValues;
        }
        // Also reached for codes 100, 400 and 500 and for unknown URIs, where the per-value insert
        // calls throw.
        return super.bulkInsert(uri, values);
    }
}
