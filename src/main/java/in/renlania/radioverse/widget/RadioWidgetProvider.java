/*
 * Drives the home-screen radio widget: it shows the current station and track, turns button taps
 * into command intents for MusicService, and redraws when the app broadcasts a data update. One
 * static RemoteViews is shared by all methods. buildRemoteViews replaces it with a full layout
 * read from the NowPlaying content provider and the saved playback state. handleDataUpdate and
 * pushWidgetUpdate patch that same object with artist, title and state and send it as a partial
 * update. updatePlayerState writes the state to default shared preferences, where the next full
 * rebuild reads it back.
 */
package in.renlania.radioverse.widget;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.appcompat.widget.AppCompatDrawableManager;
import androidx.core.app.TaskStackBuilder;

import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.music.MusicService;
import in.renlania.radioverse.stations.nowplaying.NowPlayingActivity;

public class RadioWidgetProvider extends AppWidgetProvider {

    /**
     * Shared across calls and instances; the method that built or patched it last decides what a
     * partial update applies to the widget.
     */
    private static RemoteViews remoteViews;
    private final String tag = RadioWidgetProvider.class.getSimpleName();

    /**
     * Rasterises a drawable resource at its intrinsic size into an ARGB_8888 bitmap, used for the
     * play/pause icon below Lollipop, where the image is sent as a bitmap instead of a resource
     * id.
     */
    @SuppressLint("RestrictedApi")
    private Bitmap drawableToBitmap(Context context, int resId) {
        Drawable drawable = AppCompatDrawableManager.get().getDrawable(context, resId);

        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * Builds a fresh layout and stores it in the shared field before filling it, because
     * updatePlayerState and the bind helpers write to that field rather than to a local.
     */
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    private RemoteViews buildRemoteViews(Context context, AppWidgetManager appWidgetManager, int appWidgetId) {
        // Get the layout for the App Widget and attach an on-click listener
        // to the button
        remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);

        final SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // With no saved state the widget assumes "playing" and shows the pause icon.
        final String state = preferences.getString(context.getString(R.string.playback_state), "playing");

        updatePlayerState(context, state);

        final Cursor cursor = context.getContentResolver().query(RadioContract.NowPlaying.CONTENT_URI, new String[]{"station_id", "callsign", "streaming_url", "show_name", "show_id", "show_category"}, null, null, null);
        String callsign = "";
        String streamUrl = "";
        String showName = "";
        String stationId = "";

        if (cursor != null && cursor.getCount() > 0) {
            // Only the last row is used when the provider returns several.
            cursor.moveToLast();
            stationId = cursor.getString(cursor.getColumnIndex("station_id"));
            callsign = cursor.getString(cursor.getColumnIndex("callsign"));
            streamUrl = cursor.getString(cursor.getColumnIndex("streaming_url"));
            showName = cursor.getString(cursor.getColumnIndex("show_name"));

            cursor.close();
        } else if (cursor != null) {
            cursor.close();
        }

        // The empty-string defaults mean an empty or null cursor still takes this branch, with
        // callsign "" and stationId "". The else branch runs only when a row stores a null
        // callsign; it then shows the show name and hides refresh and the song text.
        if (callsign != null) {
            remoteViews.setTextViewText(R.id.text_callsign, callsign);
            remoteViews.setViewVisibility(R.id.refresh, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.text_song_title, View.VISIBLE);
            remoteViews.setViewVisibility(R.id.text_song_artist, View.VISIBLE);

            bindPlaybackButton(context, R.id.button_play_pause, "in.renlania.radiotide.ACTION_PAUSE", streamUrl, stationId);
            bindActionButton(context, R.id.refresh, "in.renlania.radiotide.REFRESH", stationId);
        } else {
            remoteViews.setTextViewText(R.id.text_callsign, showName);
            remoteViews.setViewVisibility(R.id.refresh, View.GONE);
            remoteViews.setViewVisibility(R.id.text_song_title, View.GONE);
            remoteViews.setViewVisibility(R.id.text_song_artist, View.GONE);

            bindPlaybackButton(context, R.id.button_play_pause, "in.renlania.radiotide.ACTION_PAUSE", streamUrl, null);
        }

        // Click handler to open NowPlayingActivity
        Intent launchAppIntent = new Intent(context, NowPlayingActivity.class);
        launchAppIntent.putExtra("in.renlania.radiotide.EXTRA_NOTIFICATION", true);

        // Opens NowPlayingActivity with its parent stack; FLAG_UPDATE_CURRENT replaces the extras
        // of an existing matching PendingIntent on each rebuild.
        PendingIntent viewPendingIntent = TaskStackBuilder.create(context).addNextIntentWithParentStack(launchAppIntent).getPendingIntent(10, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(R.id.widget_holder, viewPendingIntent);

        return remoteViews;
    }

    private void pushWidgetUpdate(Context context) {
        AppWidgetManager manager = AppWidgetManager.getInstance(context);
        ComponentName thisWidget = new ComponentName(context, RadioWidgetProvider.class);
        int[] appWidgetIds = manager.getAppWidgetIds(thisWidget);
        // partiallyUpdateAppWidget applies the actions recorded in remoteViews on top of each
        // widget's current views instead of replacing the whole layout.
        manager.partiallyUpdateAppWidget(appWidgetIds, remoteViews);
    }

    private void bindActionButton(Context context, int id, String cmd, String stationId) {
        // Intent broadcast back to this provider
        Intent buttonIntent = new Intent(context, RadioWidgetProvider.class);
        buttonIntent.setAction(cmd);
        buttonIntent.putExtra("EXTRA_STATION_ID", stationId);

        // Both button helpers use request code 0. Their PendingIntents stay separate because the
        // actions differ, and FLAG_UPDATE_CURRENT swaps in the latest station id and URL extras,
        // which Intent matching ignores.
        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(context, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(id, pendingIntentPlay);
    }

    private void bindPlaybackButton(Context context, int id, String cmd, String streamingUrl, String stationId) {
        // Intent to toggle playback
        Intent buttonIntent = new Intent(context, RadioWidgetProvider.class);
        buttonIntent.putExtra("EXTRA_URL", streamingUrl);

        // Without this extra, onReceive reads a null station id and forwards it to MusicService.
        if (stationId != null) {
            buttonIntent.putExtra("EXTRA_STATION_ID", stationId);
        }
        buttonIntent.setAction(cmd);

        PendingIntent pendingIntentPlay = PendingIntent.getBroadcast(context, 0, buttonIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        remoteViews.setOnClickPendingIntent(id, pendingIntentPlay);
    }

    private void handleDataUpdate(Context context, Intent intent) {
        Log.d(tag, "Updating widget button");

        // The field is null if no full build has run in this process, for example when onReceive
        // found no widget ids; a bare layout gives the patches below a target.
        if (remoteViews == null) {
            remoteViews = new RemoteViews(context.getPackageName(), R.layout.widget);
        }

        // A missing state extra skips all visual changes and keeps the saved state.
        final String state = intent.getStringExtra("EXTRA_PLAYER_STATE");
        updatePlayerState(context, state);

        final String artist = intent.getStringExtra("EXTRA_ARTIST");
        final String title = intent.getStringExtra("EXTRA_TITLE");

        // A null artist or title leaves the text already in the views unchanged.
        if (artist != null) {
            remoteViews.setTextViewText(R.id.text_song_artist, artist);
        }

        if (title != null) {
            remoteViews.setTextViewText(R.id.text_song_title, title);
        }

        pushWidgetUpdate(context);
    }

    private void updatePlayerState(Context context, String state) {
        // A null state changes nothing and is not saved, so the stored state stays as it was.
        if (state != null) {
            switch (state) {
                // Active, ended and idle states show the pause icon; "paused" and any unrecognised
                // string fall to the play icon below.
                case "playing":
                case "ended":
                case "idle":
                    remoteViews.setViewVisibility(R.id.button_play_pause, View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        remoteViews.setImageViewResource(R.id.button_play_pause, R.drawable.ic_pause_circle_filled_black);
                    } else {
                        remoteViews.setImageViewBitmap(R.id.button_play_pause, drawableToBitmap(context, R.drawable.ic_pause_circle_filled_black));
                    }
                    remoteViews.setViewVisibility(R.id.progressBar, View.GONE);
                    break;
                case "paused":
                default:
                    remoteViews.setViewVisibility(R.id.button_play_pause, View.VISIBLE);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        remoteViews.setImageViewResource(R.id.button_play_pause, R.drawable.ic_play_circle_filled_black);
                    } else {
                        remoteViews.setImageViewBitmap(R.id.button_play_pause, drawableToBitmap(context, R.drawable.ic_play_circle_filled_black));
                    }
                    remoteViews.setViewVisibility(R.id.progressBar, View.GONE);
                    break;
                // These labels still match even though default precedes them; the button is hidden
                // and a determinate bar at 0 of 100 is shown in its place.
                case "buffering":
                case "preparing":
                    remoteViews.setProgressBar(R.id.progressBar, 100, 0, false);
                    remoteViews.setViewVisibility(R.id.button_play_pause, View.GONE);
                    remoteViews.setViewVisibility(R.id.progressBar, View.VISIBLE);
                    break;
            }
            // apply() writes asynchronously, and buildRemoteViews reads this key as its starting
            // state.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(context.getResources().getString(R.string.playback_state), state).apply();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class turns standard widget broadcasts such as APPWIDGET_UPDATE into onUpdate
        // calls before the custom actions below are checked.
        super.onReceive(context, intent);
        final String action = intent.getAction();
        final String url = intent.getStringExtra("EXTRA_URL");
        final String stationId = intent.getStringExtra("EXTRA_STATION_ID");

        switch (action) {
            case "in.renlania.radiotide.ACTION_PAUSE":
                final Intent pauseIntent = new Intent(context, MusicService.class);
                // Both widget buttons reach MusicService through the same ACTION_CMD action and
                // are told apart only by the CMD_NAME extra.
                pauseIntent.setAction("in.renlania.radiotide.ACTION_CMD");

                // The stream URL is passed as the intent's data URI; without a URL no data is set.
                if (url != null)
                    pauseIntent.setData(Uri.parse(url));

                pauseIntent.putExtra("STATION_ID", stationId);
                pauseIntent.putExtra("CMD_NAME", "CMD_PAUSE");
                context.startService(pauseIntent);

                Log.d(tag, "Received broadcast:ACTION_PAUSE");
                break;

            case "in.renlania.radiotide.REFRESH":
                final Intent refreshIntent = new Intent(context, MusicService.class);
                refreshIntent.setAction("in.renlania.radiotide.ACTION_CMD");
                refreshIntent.putExtra("STATION_ID", stationId);
                refreshIntent.putExtra("CMD_NAME", "CMD_NOW_PLAYING");

                context.startService(refreshIntent);
                Log.d(tag, "Received broadcast:ACTION_REFRESH");
                break;

            case "in.renlania.radiotide.ACTION_DATA_UPDATED":
                AppWidgetManager manager = AppWidgetManager.getInstance(context);
                ComponentName widget = new ComponentName(context, RadioWidgetProvider.class);
                int[] appWidgetIds = manager.getAppWidgetIds(widget);
                // Each widget is first rebuilt in full from the provider and the saved state.
                // handleDataUpdate then patches the last-built views with the broadcast's state,
                // artist and title and pushes them as a partial update.
                for (int appWidgetId : appWidgetIds) {
                    manager.updateAppWidget(appWidgetId, buildRemoteViews(context, manager, appWidgetId));
                }

                handleDataUpdate(context, intent);
                Log.d(tag, "Received broadcast:ACTION_DATA_UPDATED");
                break;

            default:
                break;
        }
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Each iteration overwrites the shared field, so it ends holding the views built for the
        // last widget id.
        for (int appWidgetId : appWidgetIds) {
            remoteViews = buildRemoteViews(context, appWidgetManager, appWidgetId);
            // Instruct the widget manager to update the widget
            appWidgetManager.updateAppWidget(appWidgetId, remoteViews);
        }
        super.onUpdate(context, appWidgetManager, appWidgetIds);
    }
}
