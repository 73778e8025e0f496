/*
 * Shows a media-style foreground notification for MusicService's media session and keeps it in
 * step with playback. startPlayback reads the controller's current metadata and playback state,
 * builds the notification, registers controllerCallback and this object as a receiver for the
 * three action broadcasts, and puts the service in the foreground. From then on the callbacks
 * store each new value, then rebuild and re-post the notification under one id. A stopped or none
 * state calls stopPlayback, which undoes both registrations and leaves the foreground. Button
 * presses come back as package-scoped broadcasts, which onReceive turns into command intents for
 * the service. The shared isStarted flag stops start and stop from running twice.
 */
package in.renlania.radioverse.music;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.RemoteException;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaControllerCompat;
import android.support.v4.media.session.MediaSessionCompat;
import android.support.v4.media.session.PlaybackStateCompat;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.core.app.TaskStackBuilder;

import in.renlania.radioverse.R;
import in.renlania.radioverse.f.RadioLog;
import in.renlania.radioverse.stations.nowplaying.NowPlayingActivity;

/**
 * Keeps track of a notification and updates it automatically for a given
 * MediaSession. Clients are responsible for calling {@link #startPlayback()}
 * and {@link #stopPlayback()} when appropriate.
 */
public class MusicNotificationManager extends BroadcastReceiver {
    /**
     * Shared by startForeground, notify and cancel, so each rebuilt notification replaces the
     * foreground one and stopPlayback removes it.
     */
    private static final int NOTIFICATION_ID = 212;
    private static final String TAG = RadioLog.tagFor(MusicNotificationManager.class);

    /**
     * Supplies the session token, strings, resources and foreground control, and is the Context
     * used to register this receiver and send commands.
     */
    private final MusicService service;
    private final Context appContext;
    private final NotificationManager notificationManager;
    private final PendingIntent playIntent;
    private final PendingIntent pauseIntent;
    private final PendingIntent stopIntent;

    /**
     * Whether the notification is shown and the session is being tracked.
     */
    private boolean isStarted;

    /**
     * Replaced by refreshSessionToken whenever the service's token changes; it stays null until
     * the service first returns a token.
     */
    private MediaControllerCompat controller;
    private MediaSessionCompat.Token sessionToken;
    private NotificationCompat.Builder notificationBuilder;

    /**
     * Read from the controller in startPlayback and then kept current by controllerCallback;
     * buildNotification reads these fields rather than callback arguments.
     */
    private PlaybackStateCompat playbackState;
    private MediaMetadataCompat metadata;

    public MusicNotificationManager(@NonNull MusicService musicService)
            throws RemoteException {
        service = musicService;
        // Runs while isStarted is still false, so a controller is built for the current token but
        // no callback is registered. controllerCallback is a field initializer, so it is already
        // set at this point.
        refreshSessionToken();
        appContext = service.getApplicationContext();
        notificationManager = (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);
        String pkg = service.getPackageName();
        // The three share a request code, but their actions differ, so each is a distinct
        // PendingIntent. FLAG_CANCEL_CURRENT replaces an existing one with the same action, and
        // setPackage keeps the broadcast inside this app.
        pauseIntent = PendingIntent.getBroadcast(service, 100,
                new Intent("in.renlania.radioverse.pause").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        playIntent = PendingIntent.getBroadcast(service, 100,
                new Intent("in.renlania.radioverse.play").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        stopIntent = PendingIntent.getBroadcast(service, 100,
                new Intent("in.renlania.radioverse.stop").setPackage(pkg), PendingIntent.FLAG_CANCEL_CURRENT);
        // Clears every notification this app has posted before this manager shows its own.
        notificationManager.cancelAll();

    }

    private void addPlayPauseActions(NotificationCompat.Builder builder) {
        RadioLog.logDebug(TAG, "updatePlayPauseAction");
        String label;
        int icon;
        PendingIntent intent;
        // Play or pause is added first, at index 0, which is the only button
        // setShowActionsInCompactView(0) keeps when collapsed; stop follows at index 1. Needs a
        // non-null playbackState, which buildNotification checks before calling.
        if (playbackState.getState() == PlaybackStateCompat.STATE_PLAYING) {
            label = service.getString(R.string.label_pause);
            icon = R.drawable.ic_pause_white;
            intent = pauseIntent;
        } else {
            label = service.getString(R.string.label_play);
            icon = R.drawable.ic_play_arrow_white;
            intent = playIntent;
        }

        builder.addAction(new NotificationCompat.Action(icon, label, intent));
        builder.addAction(new NotificationCompat.Action(R.drawable.ic_stop_white,
                service.getString(R.string.label_stop), stopIntent));
    }

    /**
     * Makes the notification non-dismissible while playing, or leaves the
     * foreground state when there is no playback state or tracking has stopped.
     */
    private void updateNotificationPlaybackState(NotificationCompat.Builder builder) {
        RadioLog.logDebug(TAG, "updateNotificationPlaybackState. mPlaybackState=" + playbackState);
        // startPlayback sets isStarted before its first build, so that build reaches setOngoing; a
        // build made after stopPlayback drops the foreground instead.
        if (playbackState == null || !isStarted) {
            service.stopForeground(true);
            return;
        }
        // Only STATE_PLAYING marks it ongoing; paused, buffering and other states leave it not
        // ongoing.
        builder.setOngoing(playbackState.getState() == PlaybackStateCompat.STATE_PLAYING);
    }


    /**
     * Builds the notification for the current state, or returns null when there
     * is no playback state yet.
     */
    private Notification buildNotification() {
        RadioLog.logDebug(TAG, "updateNotificationMetadata. mMetadata=" + metadata);
        if (playbackState == null) {
            return null;
        }

        // A new builder on every call, because addAction appends: reusing one would add two more
        // buttons on each rebuild.
        notificationBuilder = new NotificationCompat.Builder(
                appContext, "in.renlania.radioverse.MUSIC_CHANNEL_ID");

        addPlayPauseActions(notificationBuilder);
        Bitmap bitmap = BitmapFactory.decodeResource(service.getResources(), R.drawable.big_art);

        String stationName;
        String stationTagline;
        // With metadata, the album key becomes the title and the title key the text; without it,
        // the app name and the now-playing label fill both lines.
        if (metadata != null) {
            stationName = metadata.getString(MediaMetadataCompat.METADATA_KEY_ALBUM);
            stationTagline = metadata.getString(MediaMetadataCompat.METADATA_KEY_TITLE);
        } else {
            stationName = appContext.getString(R.string.app_name);
            stationTagline = appContext.getString(R.string.now_playing);
        }

        notificationBuilder
                .setStyle(new androidx.media.app.NotificationCompat.MediaStyle()
                        .setShowActionsInCompactView(0)
                        .setMediaSession(sessionToken)
                        .setShowCancelButton(true)
                        .setCancelButtonIntent(stopIntent))
                .setColor(appContext.getResources().getColor(R.color.colorAccent))
                .setSmallIcon(R.drawable.ic_noti)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC)
                .setContentIntent(createContentIntent())
                .setContentTitle(stationName)
                .setContentText(stationTagline)
                .setLargeIcon(bitmap)
                .setWhen(0);

        // Runs last so the ongoing flag matches the state just read; it may call stopForeground
        // when tracking has stopped.
        updateNotificationPlaybackState(notificationBuilder);
        return notificationBuilder.build();
    }

    /**
     * Opens NowPlayingActivity with its parent activities on the back stack and a boolean extra
     * set to true. Request code 0 with FLAG_CANCEL_CURRENT replaces the pending intent made by the
     * previous rebuild.
     */
    private PendingIntent createContentIntent() {
        Intent nowPlayingIntent = new Intent(service, NowPlayingActivity.class);
        nowPlayingIntent.putExtra("in.renlania.radiotide.EXTRA_NOTIFICATION", true);
        TaskStackBuilder builder = TaskStackBuilder
                .create(appContext)
                .addNextIntentWithParentStack(nowPlayingIntent);
        return builder.getPendingIntent(0, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Registered only while isStarted is true. Each handler stores its value before rebuilding,
     * because buildNotification reads the fields.
     */
    private final MediaControllerCompat.Callback controllerCallback =
            new MediaControllerCompat.Callback() {
                @Override
                public void onMetadataChanged(MediaMetadataCompat metadata) {
                    MusicNotificationManager.this.metadata = metadata;
                    RadioLog.logDebug(TAG, "Received new metadata ", metadata);
                    // Null until a playback state has arrived, so metadata on its own posts
                    // nothing.
                    Notification notification = buildNotification();
                    if (notification != null) {
                        notificationManager.notify(NOTIFICATION_ID, notification);
                    }

                }

                @Override
                public void onPlaybackStateChanged(@NonNull PlaybackStateCompat state) {
                    playbackState = state;
                    RadioLog.logDebug(TAG, "Received new playback state", state);
                    // STOPPED or NONE tears the notification down through stopPlayback; any other
                    // state, such as PLAYING or PAUSED, re-posts it under NOTIFICATION_ID.
                    if (state.getState() == PlaybackStateCompat.STATE_STOPPED ||
                            state.getState() == PlaybackStateCompat.STATE_NONE) {
                        stopPlayback();
                    } else {
                        Notification notification = buildNotification();
                        if (notification != null) {
                            notificationManager.notify(NOTIFICATION_ID, notification);
                        }

                    }
                }

                @Override
                public void onSessionDestroyed() {
                    super.onSessionDestroyed();
                    RadioLog.logDebug(TAG, "Session was destroyed, resetting to the new session token");
                    try {
                        // Asks the service for its current token; if that token differs, a new
                        // controller is built and, while started, takes over the callback. A
                        // failure here is only logged.
                        refreshSessionToken();
                    } catch (RemoteException e) {
                        RadioLog.logErrorWithThrowable(TAG, e, "could not connect media controller");
                    }
                }
            };

    /**
     * Picks up a changed session token, either on first run or after the media
     * session owner has destroyed the session, and rebuilds the controller for it.
     */
    private void refreshSessionToken() throws RemoteException {
        MediaSessionCompat.Token freshToken = service.getSessionToken();
        // True when a token appears for the first time or differs from the stored one, including a
        // change to null; an equal token leaves everything as it is. When the new token is null,
        // controller keeps the old instance, now unregistered.
        if (sessionToken == null && freshToken != null ||
                sessionToken != null && !sessionToken.equals(freshToken)) {
            if (controller != null) {
                controller.unregisterCallback(controllerCallback);
            }
            sessionToken = freshToken;
            if (sessionToken != null) {
                controller = new MediaControllerCompat(service, sessionToken);
                // Registers only while started; before startPlayback, registering is left to
                // startPlayback.
                if (isStarted) {
                    controller.registerCallback(controllerCallback);
                }
            }
        }
    }

    public void startPlayback() {
        if (!isStarted) {
            // Reads the current values directly so the first notification does not wait for a
            // callback. Needs a controller, so the service must have returned a session token by
            // now.
            metadata = controller.getMetadata();
            playbackState = controller.getPlaybackState();
            // Set before building; otherwise updateNotificationPlaybackState would call
            // stopForeground and skip setOngoing.
            isStarted = true;

            Notification notification = buildNotification();
            // With no playback state yet, no callback, receiver or foreground notification is set
            // up, and isStarted goes back to false so a later call can start again.
            if (notification != null) {
                controller.registerCallback(controllerCallback);
                IntentFilter filter = new IntentFilter();
                filter.addAction("in.renlania.radioverse.pause");
                filter.addAction("in.renlania.radioverse.play");
                filter.addAction("in.renlania.radioverse.stop");
                service.registerReceiver(this, filter);
                // Uses the same id as later notify calls, so those updates replace this foreground
                // notification.
                service.startForeground(NOTIFICATION_ID, notification);
            } else {
                isStarted = false;
            }
        }
    }

    /**
     * Removes the notification and stops tracking the session. If tracking was
     * not started this has no effect.
     */
    public void stopPlayback() {
        if (isStarted) {
            // Cleared first, so a second call does nothing, including one made from
            // onPlaybackStateChanged.
            isStarted = false;
            controller.unregisterCallback(controllerCallback);
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered. cancel runs first, so it is not skipped.
            try {
                notificationManager.cancel(NOTIFICATION_ID);
                service.unregisterReceiver(this);
            } catch (IllegalArgumentException ex) {
            }

            // Placed outside the try, so the foreground state is left even when unregistering
            // threw; the true argument also removes the foreground notification.
            service.stopForeground(true);
        }
    }

    /**
     * Receives the playback action intents sent from the notification and
     * forwards them to the music service as commands.
     */
    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the three actions built in the constructor map to commands. The chosen name travels
        // as the CMD_NAME extra of an ACTION_CMD intent, and any other action is logged and
        // dropped.
        final String action = intent.getAction();
        RadioLog.logDebug(TAG, "Received intent with action " + action);
        String command;
        switch (action) {
            case "in.renlania.radioverse.pause":
                command = "CMD_PAUSE";
                break;
            case "in.renlania.radioverse.play":
                command = "CMD_PLAY";
                break;
            case "in.renlania.radioverse.stop":
                command = "CMD_STOP";
                break;
            default:
                RadioLog.logWarning(TAG, "Unknown intent ignored. Action=", action);
                return;
        }
        Intent serviceIntent = new Intent(context, MusicService.class);
        serviceIntent.setAction("in.renlania.radiotide.ACTION_CMD");
        serviceIntent.putExtra("CMD_NAME", command);
        // startService hands the command to MusicService's onStartCommand, starting the service if
        // needed; the receiver does no playback work itself.
        service.startService(serviceIntent);
    }
}
