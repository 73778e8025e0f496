/*
 * Plays one stream through a single MediaPlayer at a time and mirrors its state to a media session
 * and two broadcasts. Commands arrive as ACTION_CMD intents in onStartCommand, and the session
 * callback routes play, pause and stop to the same resume, pause and stop methods. play builds a
 * player and prepares it asynchronously; onPrepared, onInfo, onCompletion and onError then drive
 * setState, which updates the session and broadcasts a state name. The player, its prepared flag
 * and the last stream and station id are shared by all these paths, and releasePlayer tears the
 * player down for each of them.
 */
package in.renlania.radioverse.music;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.f.RadioLog;
import in.renlania.radioverse.rest.RadioIntentService;
import in.renlania.radioverse.visualizer.VisualizerManager;

import java.io.IOException;

/**
 * Plays one stream at a time with a MediaPlayer. Screens, the widget and the notification send it
 * ACTION_CMD intents; it reports the player state to the screens (ACTION_PLAYER_STATE, local) and
 * to the widget (ACTION_DATA_UPDATED), and keeps the media session that the notification shows.
 */
public class MusicService extends Service implements MediaPlayer.OnPreparedListener,
        MediaPlayer.OnInfoListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

    private static final String TAG = RadioLog.tagFor(MusicService.class);
    /**
     * Id of the notification channel that onCreate registers on Android O and later.
     */
    private static final String CHANNEL_ID = "in.renlania.radioverse.MUSIC_CHANNEL_ID";

    private MediaSessionCompat mediaSession;
    private MusicNotificationManager notificationManager;
    private MediaPlayer player;
    /**
     * True only from onPrepared until the next releasePlayer; while it is false, resume and pause
     * do not touch the player.
     */
    private boolean prepared;
    /**
     * Kept when the player is released, so resume can replay the last stream after an error.
     */
    private Uri streamUri;
    private String stationId;

    @Override
    public void onCreate() {
        super.onCreate();
        // Channels exist only from API 26, so the channel is created just there; low importance
        // makes it silent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID,
                    getString(R.string.now_playing), NotificationManager.IMPORTANCE_LOW);
            ((NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE)).createNotificationChannel(channel);
        }
        mediaSession = new MediaSessionCompat(this, TAG);
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public void onPlay() {
                resume();
            }

            @Override
            public void onPause() {
                pause();
            }

            @Override
            public void onStop() {
                stop();
            }
        });
        mediaSession.setActive(true);
        try {
            // If the constructor throws, notificationManager stays null, and onPrepared and
            // onDestroy skip the notification calls.
            notificationManager = new MusicNotificationManager(this);
        } catch (RemoteException e) {
            RadioLog.logErrorWithThrowable(TAG, e, "No media controller for the notification");
        }
    }

    public MediaSessionCompat.Token getSessionToken() {
        return mediaSession.getSessionToken();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or any other action is ignored; START_NOT_STICKY means the system does not
        // recreate the service after killing it.
        if (intent == null || !"in.renlania.radiotide.ACTION_CMD".equals(intent.getAction())) {
            return START_NOT_STICKY;
        }
        String command = intent.getStringExtra("CMD_NAME");
        Uri data = intent.getData();
        boolean hasStream = data != null && data.toString().length() > 0;
        // A null command is mapped to the empty string and lands in default, because switching on
        // a null String would throw a NullPointerException.
        switch (command == null ? "" : command) {
            case "CMD_URL":
                // Without data, uri.toString() in play throws inside its try, so the service logs
                // it and reports idle with STATE_ERROR.
                play(data, intent.getStringExtra("STATION_ID"));
                break;
            case "CMD_PAUSE":
                // A toggle. With nothing loaded it starts the stream it carries.
                if (player != null && prepared) {
                    if (player.isPlaying()) {
                        pause();
                    } else {
                        resume();
                    }
                } else if (player == null && hasStream) {
                    play(data, intent.getStringExtra("STATION_ID"));
                }
                break;
            case "CMD_PLAY":
                resume();
                break;
            case "CMD_STOP":
                stop();
                break;
            case "CMD_VISUALIZER":
                // Any earlier capture is released before a new one starts on the current player; a
                // paused or unloaded player gets none.
                if (player != null && player.isPlaying()) {
                    VisualizerManager.release();
                    VisualizerManager.startCapture(player);
                }
                break;
            case "CMD_VOLUME":
                ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(
                        AudioManager.STREAM_MUSIC, intent.getIntExtra("EXTRA_AUDIO_CHANGE", 0), 0);
                break;
            case "CMD_NOW_PLAYING":
                String id = intent.getStringExtra("STATION_ID");
                // Without an id in the intent, the station of the last play call is used; with
                // neither, no request is started.
                if (id == null) {
                    id = stationId;
                }
                if (id != null) {
                    startService(new Intent(this, RadioIntentService.class)
                            .putExtra("tag", "nowPlayingInfo").putExtra("stationId", id));
                }
                break;
            default:
                RadioLog.logWarning(TAG, "Unknown command ", command);
                break;
        }
        return START_NOT_STICKY;
    }

    private void play(Uri uri, String stationId) {
        // Releasing first keeps one MediaPlayer and resets prepared, so a new stream replaces the
        // old one.
        releasePlayer();
        streamUri = uri;
        this.stationId = stationId;
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnPreparedListener(this);
        player.setOnInfoListener(this);
        player.setOnCompletionListener(this);
        player.setOnErrorListener(this);
        setState("preparing", PlaybackStateCompat.STATE_CONNECTING);
        try {
            player.setDataSource(uri.toString());
            player.prepareAsync();
        } catch (IOException | RuntimeException e) {
            RadioLog.logErrorWithThrowable(TAG, e, "Cannot play ", uri);
            releasePlayer();
            setState("idle", PlaybackStateCompat.STATE_ERROR);
        }
    }

    private void resume() {
        // Cases: prepared and paused starts again; prepared and playing does nothing; still
        // preparing does nothing; no player but a remembered stream, e.g. after onError, builds a
        // new player through play.
        if (player != null && prepared) {
            if (!player.isPlaying()) {
                player.start();
                VisualizerManager.setCaptureEnabled(true);
                setState("playing", PlaybackStateCompat.STATE_PLAYING);
            }
        } else if (player == null && streamUri != null) {
            play(streamUri, stationId);
        }
    }

    private void pause() {
        if (player != null && prepared && player.isPlaying()) {
            player.pause();
            VisualizerManager.setCaptureEnabled(false);
            setState("paused", PlaybackStateCompat.STATE_PAUSED);
        }
    }

    private void stop() {
        releasePlayer();
        setState("idle", PlaybackStateCompat.STATE_STOPPED);
        // stopSelf ends the service, so onDestroy runs releasePlayer again, a no-op now that
        // player is null, and stops the notification.
        stopSelf();
    }

    private void releasePlayer() {
        // The capture started on this player is released before the player itself.
        VisualizerManager.release();
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Set first, so resume and CMD_PAUSE act on this player from here on.
        prepared = true;
        updateMetadata();
        mp.start();
        setState("playing", PlaybackStateCompat.STATE_PLAYING);
        if (notificationManager != null) {
            notificationManager.startPlayback();
        }
    }

    @Override
    public boolean onInfo(MediaPlayer mp, int what, int extra) {
        if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
            setState("buffering", PlaybackStateCompat.STATE_BUFFERING);
        } else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
            setState("playing", PlaybackStateCompat.STATE_PLAYING);
        }
        // Returning false reports the info as not handled; only buffering start and end change the
        // state.
        return false;
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // prepared stays true, so a later resume calls start on this same player instead of
        // building a new one.
        setState("ended", PlaybackStateCompat.STATE_PAUSED);
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        RadioLog.logError(TAG, "Player error ", what, " ", extra);
        releasePlayer();
        setState("idle", PlaybackStateCompat.STATE_ERROR);
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion;
        // streamUri is kept for a later resume.
        return true;
    }

    /**
     * The station or show comes from the now-playing row that the screen starting the stream
     * writes; the song, when known, from the same row.
     */
    private void updateMetadata() {
        String station = null;
        String song = null;
        Cursor cursor = getContentResolver().query(RadioContract.NowPlaying.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            // Only the last row is read; with no rows or no cursor, the album is null and the
            // title falls back to the now_playing string.
            if (cursor.moveToLast()) {
                station = cursor.getString(cursor.getColumnIndex("callsign"));
                if (station == null) {
                    // A row without a callsign falls back to show_name.
                    station = cursor.getString(cursor.getColumnIndex("show_name"));
                }
                song = cursor.getString(cursor.getColumnIndex("song_title"));
            }
            cursor.close();
        }
        mediaSession.setMetadata(new MediaMetadataCompat.Builder()
                .putString(MediaMetadataCompat.METADATA_KEY_ALBUM, station)
                .putString(MediaMetadataCompat.METADATA_KEY_TITLE, song != null ? song : getString(R.string.now_playing))
                .build());
    }

    /**
     * Sets the session state that the notification follows, and tells the screens and the widget.
     */
    private void setState(String state, int sessionState) {
        mediaSession.setPlaybackState(new PlaybackStateCompat.Builder()
                .setActions(PlaybackStateCompat.ACTION_PLAY | PlaybackStateCompat.ACTION_PAUSE
                        | PlaybackStateCompat.ACTION_PLAY_PAUSE | PlaybackStateCompat.ACTION_STOP)
                .setState(sessionState, PlaybackStateCompat.PLAYBACK_POSITION_UNKNOWN, 1f)
                .build());
        // The local broadcast stays inside this process for the screens; the second, normal
        // broadcast is limited to this package by setPackage so the widget receiver gets it.
        LocalBroadcastManager.getInstance(this).sendBroadcast(
                new Intent("in.renlania.radiotide.ACTION_PLAYER_STATE").putExtra("EXTRA_PLAYER_STATE", state));
        sendBroadcast(new Intent("in.renlania.radiotide.ACTION_DATA_UPDATED").setPackage(getPackageName())
                .putExtra("EXTRA_PLAYER_STATE", state));
    }

    @Override
    public void onDestroy() {
        releasePlayer();
        if (notificationManager != null) {
            notificationManager.stopPlayback();
        }
        // Released last, after the player and notification have been stopped.
        mediaSession.release();
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
