/*
 * Drives MusicService through NowPlayingActivity, a home-screen widget, the notification and
 * start-service commands, watching the shadowed media player and the player-state broadcast. The
 * first test follows one playback from start through pause and resume, a now-playing answer and
 * two widget refreshes, ending in a stop command that removes the notification and the service.
 * The second grants the microphone so the visualizer starts, then picks a visualizer style,
 * persists it and draws it. It also checks that a stream started later by a URL command can still
 * be paused. Screens are launched and waited on through the Device rule.
 */
package in.renlania.radioverse.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.gson.Gson;

import org.greenrobot.eventbus.EventBus;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import in.renlania.radioverse.Device;
import in.renlania.radioverse.R;
import in.renlania.radioverse.stations.nowplaying.NowPlayingActivity;
import in.renlania.radioverse.stations.nowplaying.NowPlayingResponse;
import in.renlania.radioverse.stations.nowplaying.NowPlayingResponseEvent;
import in.renlania.radioverse.visualizer.VisualizerManager;
import in.renlania.radioverse.visualizer.VisualizerView;
import in.renlania.radioverse.widget.RadioWidgetProvider;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PlaybackTest {
    @Rule
    public final Device device = new Device();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * One-element array so the anonymous receiver can store the latest broadcast player state for
     * state() and the waits. It stays null until the first broadcast arrives.
     */
    private final String[] state = new String[1];

    private String state() {
        return state[0];
    }

    /**
     * Returns the first notification posted through the shadowed manager, or null when there is
     * none, which is how the stop at the end is seen.
     */
    private Notification notification() {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().isEmpty() ? null : shadowOf(manager).getAllNotifications().get(0);
    }

    private View widgetView(int widget) {
        return shadowOf(AppWidgetManager.getInstance(app)).getViewFor(widget);
    }

    /**
     * Sends a named command to MusicService on the command action with the CMD_NAME extra, as the
     * app's controls do.
     */
    private void command(String name) {
        app.startService(new Intent(app, MusicService.class).setAction("in.renlania.radiotide.ACTION_CMD").putExtra("CMD_NAME", name));
    }

    @Test
    public void nowPlayingPlaysTheStationAndTheControlsChangeItsState() {
        // The receiver is registered before the screen launches so the first "playing" broadcast
        // is not missed.
        LocalBroadcastManager.getInstance(app).registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                state[0] = intent.getStringExtra("EXTRA_PLAYER_STATE");
            }
        }, new IntentFilter("in.renlania.radiotide.ACTION_PLAYER_STATE"));
        int widget = shadowOf(AppWidgetManager.getInstance(app)).createWidget(RadioWidgetProvider.class, R.layout.widget);
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        // The create listener captures the shadow of the player the service builds, so its state
        // and data source can be checked. The array lets the lambda store it.
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        // the visualizer was turned off before, so playing asks for no microphone
        PreferenceManager.getDefaultSharedPreferences(app).edit().putString("vis", "Disable").apply();
        NowPlayingActivity activity = device.launch(new Intent(app, NowPlayingActivity.class)
                .putExtra("callsign", "KEXP").putExtra("stationId", "1001"));
        // The wait reads the broadcast state string, which is what the screen and widget follow,
        // not the player shadow.
        device.until("playing", () -> "playing".equals(state()));
        // With the visualizer preference set to Disable, no permission dialog may appear.
        assertNull(ShadowDialog.getLatestDialog());

        assertEquals(ShadowMediaPlayer.State.STARTED, player[0].getState());
        // The expected data source is the stream path for station id 1001 on the test server's
        // URL.
        assertEquals(DataSource.toDataSource(Device.server().url() + "stream/1001"), player[0].getDataSource());
        assertEquals("KEXP", notification().extras.getString(Notification.EXTRA_TITLE));
        // getCreatedFromResId tells which drawable resource the button holds: the pause icon while
        // playing.
        assertEquals(R.drawable.ic_pause, shadowOf(((ImageView) activity.findViewById(R.id.button_play_pause)).getDrawable()).getCreatedFromResId());

        // paused and resumed without being stopped, the screen still follows the player
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(activity);
        // Pausing and resuming the activity without stopping it checks that the screen reattaches
        // to the running player.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(activity);
        activity.findViewById(R.id.button_play_pause).performClick();
        device.until("paused", () -> "paused".equals(state()));
        assertEquals(R.drawable.ic_play_arrow_black, shadowOf(((ImageView) activity.findViewById(R.id.button_play_pause)).getDrawable()).getCreatedFromResId());
        // an answer without a title, then the widget's refresh fetches what is playing, twice
        EventBus.getDefault().post(new NowPlayingResponseEvent(new Gson().fromJson(
                "{\"result\": [{\"callsign\": \"KEXP\", \"artist\": \"Fleet Foxes\", \"title\": \"\"}]}", NowPlayingResponse.class)));
        widgetView(widget).findViewById(R.id.refresh).performClick();
        // widgetView is called again on each check because the widget's view is fetched afresh
        // after every update.
        device.until("artist on the widget", () -> "Fleet Foxes".contentEquals(((TextView) widgetView(widget).findViewById(R.id.text_song_artist)).getText()));
        // A second refresh while paused. After settling, the song text is still shown with only an
        // artist, and the widget shows the play icon.
        widgetView(widget).findViewById(R.id.refresh).performClick();
        device.settle();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.song_text).getVisibility());
        assertEquals(R.drawable.ic_play_circle_filled_black, shadowOf(((ImageView) widgetView(widget).findViewById(R.id.button_play_pause)).getDrawable()).getCreatedFromResId());
        activity.findViewById(R.id.button_play_pause).performClick();
        device.until("playing again", () -> "playing".equals(state()));

        // After CMD_STOP settles, the notification is withdrawn and the service is no longer
        // running.
        command("CMD_STOP");
        device.settle();
        assertNull(notification());
        assertNull(device.service(MusicService.class));
    }

    @Test
    public void theChosenVisualizerStyleIsKeptAndDrawn() {
        // The same intent is kept so the screen can be relaunched for the same station after it
        // finishes.
        Intent kexp = new Intent(app, NowPlayingActivity.class).putExtra("callsign", "KEXP").putExtra("stationId", "1001");
        NowPlayingActivity activity = device.launch(kexp);
        device.settle();
        // playing asks for the microphone, and its grant starts the visualizer
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // A single step lets the permission request that follows the dialog's positive button be
        // recorded before it is read.
        device.step();
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        // The test grants RECORD_AUDIO on the application shadow and hands the recorded request
        // code and permissions back to the activity, as the system would.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[] {PackageManager.PERMISSION_GRANTED});
        // The grant starts MusicService with the CMD_VISUALIZER command, read from the queue of
        // started services.
        assertEquals("CMD_VISUALIZER", shadowOf(app).getNextStartedService().getStringExtra("CMD_NAME"));
        shadowOf(activity).clickMenuItem(R.id.vis);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        // List position 4 is the style stored as "Star Burst" in the "vis" preference.
        shadowOf(dialog.getListView()).performItemClick(4);
        assertEquals("Star Burst", PreferenceManager.getDefaultSharedPreferences(app).getString("vis", null));

        VisualizerView view = activity.findViewById(R.id.visualizer);
        // Four sample bytes are fed to the visualizer. The view is laid out at 200 by 200 so it
        // draws into a bitmap of that size, and a centre pixel other than black shows that the
        // style drew something.
        VisualizerManager.dispatchData(new byte[] {(byte) 200, 40, (byte) 180, 90});
        Bitmap drawn = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        view.layout(0, 0, 200, 200);
        view.draw(new Canvas(drawn));
        assertNotEquals(Color.BLACK, drawn.getPixel(100, 100));

        activity.finish();
        NowPlayingActivity again = device.launch(kexp);
        device.settle();
        shadowOf(again).clickMenuItem(R.id.vis);
        // The relaunched screen's dialog checks position 4, so the choice outlived the first
        // activity.
        assertEquals(4, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getCheckedItemPosition());

        // another station played with the player closed, the visualizer released with the last
        // one stays out of the pause
        again.finish();
        device.settle();
        // A fresh listener captures the player made for the stream of id 1002.
        ShadowMediaPlayer[] player = new ShadowMediaPlayer[1];
        ShadowMediaPlayer.setCreateListener((mediaPlayer, shadow) -> player[0] = shadow);
        // CMD_URL with the stream as the intent's data starts playback with no screen open.
        app.startService(new Intent(app, MusicService.class).setAction("in.renlania.radiotide.ACTION_CMD")
                .putExtra("CMD_NAME", "CMD_URL").setData(Uri.parse(Device.server().url() + "stream/1002")));
        device.settle();
        command("CMD_PAUSE");
        device.settle();
        // The PAUSED state shows the pause command reached the player created for the second
        // stream.
        assertEquals(ShadowMediaPlayer.State.PAUSED, player[0].getState());
    }
}
