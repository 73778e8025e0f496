/*
 * Hosts NowPlayingFragment and builds its arguments from the launching intent. Known extras are
 * copied one by one. When the intent asks for playback control or comes from the notification, the
 * last NowPlaying row is read and its non-null columns override the intent's values. That happens
 * only with a network connection; without one, a no-internet toast is shown and the activity
 * finishes. A NowPlayingFragment already in the container is kept, so fresh arguments reach only a
 * newly created one.
 */
package in.renlania.radioverse.stations.nowplaying;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.f.NetworkUtils;

public class NowPlayingActivity extends AppCompatActivity {
    /**
     * Sets the playback-control flag and copies the last NowPlaying row into args under the
     * fragment's key names. For example, column streaming_url becomes streamingURL and
     * show_category becomes showGenre. A null column leaves any value from the intent in place,
     * and an empty table or null cursor adds only the flag.
     */
    private void addLastPlayedExtras(Bundle args) {
        args.putBoolean("playbackControl", true);
        Cursor c = getContentResolver().query(RadioContract.NowPlaying.CONTENT_URI, null, null,
                null, null);
        if (c != null) {
            if (c.getCount() > 0) {
                // When several rows exist, only the last one is used.
                c.moveToLast();
                String callSign = c.getString(c.getColumnIndex("callsign"));
                String url = c.getString(c.getColumnIndex("streaming_url"));
                String stationId = c.getString(c.getColumnIndex("station_id"));
                String artist = c.getString(c.getColumnIndex("song_artist"));
                String title = c.getString(c.getColumnIndex("song_title"));
                String location = c.getString(c.getColumnIndex("station_location"));
                String showName = c.getString(c.getColumnIndex("show_name"));
                String showId = c.getString(c.getColumnIndex("show_id"));
                String showGenre = c.getString(c.getColumnIndex("show_category"));

                if (callSign != null) {
                    args.putString("callsign", callSign);
                }
                if (url != null) {
                    args.putString("streamingURL", url);
                }
                if (stationId != null) {
                    args.putString("stationId", stationId);
                }
                if (artist != null) {
                    args.putString("artist", artist);
                }
                if (title != null) {
                    args.putString("title", title);
                }
                if (location != null) {
                    args.putString("location", location);
                }
                if (showName != null) {
                    args.putString("showName", showName);
                }
                if (showId != null) {
                    args.putString("showId", showId);
                }
                if (showGenre != null) {
                    args.putString("showGenre", showGenre);
                }
            }
            c.close();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_now_playing);

        getSharedPreferences(getPackageName(), MODE_PRIVATE);
        Bundle args = new Bundle();
        Intent intent = getIntent();
        // Each extra is copied only if present, so absent keys stay unset in args rather than
        // holding null.
        if(intent != null) {
            if (intent.hasExtra("callsign")) {
                args.putString("callsign", getIntent().getStringExtra("callsign"));
            }
            if (intent.hasExtra("stationId")) {
                args.putString("stationId", getIntent().getStringExtra("stationId"));
            }
            if (intent.hasExtra("showName")) {
                args.putString("showName", getIntent().getStringExtra("showName"));
            }
            if (intent.hasExtra("showId")) {
                args.putString("showId", getIntent().getStringExtra("showId"));
            }
            if (intent.hasExtra("showGenre")) {
                args.putString("showGenre", getIntent().getStringExtra("showGenre"));
            }
            if (intent.hasExtra("streamingURL")) {
                args.putString("streamingURL", getIntent().getStringExtra("streamingURL"));
            }
            if (intent.hasExtra("title")) {
                args.putString("title", getIntent().getStringExtra("title"));
            }

            if (intent.hasExtra("artist")) {
                args.putString("artist", getIntent().getStringExtra("artist"));
            }

            if (intent.hasExtra("location")) {
                args.putString("location", getIntent().getStringExtra("location"));
            }
            if (intent.hasExtra("playing")) {
                args.putString("playing", getIntent().getStringExtra("playing"));
            }

            if (intent.hasExtra("city")) {
                args.putString("city", getIntent().getStringExtra("city"));
            }

            if (intent.hasExtra("countryCode")) {
                args.putString("countryCode", getIntent().getStringExtra("countryCode"));
            }

            if (intent.hasExtra("state")) {
                args.putString("state", getIntent().getStringExtra("state"));
            }

            // Either flag makes the stored now-playing data take precedence over the intent's
            // extras.
            if (getIntent().getBooleanExtra("playbackControl", false)
                    || getIntent().getBooleanExtra("in.renlania.radiotide.EXTRA_NOTIFICATION", false)) {
                if (NetworkUtils.isNetworkConnected(this)) {
                    addLastPlayedExtras(args);
                } else {
                    Toast.makeText(this, getString(R.string.no_internet),
                            Toast.LENGTH_LONG).show();
                    finish();
                }
            }
        }

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction fragmentTransaction;
        // After recreation the fragment manager has already restored the fragment, and it is
        // reused with its original arguments.
        Fragment fragment = fragmentManager.findFragmentById(R.id.frame_nowplaying_container);

        if (fragment instanceof NowPlayingFragment) {
            fragmentTransaction = fragmentManager.beginTransaction()
                    .replace(R.id.frame_nowplaying_container, fragment, "NOW_PLAYING_TAG");
        } else {
            fragment = new NowPlayingFragment();
            fragment.setArguments(args);
            fragmentTransaction = fragmentManager.beginTransaction()
                    .add(R.id.frame_nowplaying_container, fragment, "NOW_PLAYING_TAG");
        }
        // commitAllowingStateLoss lets the commit proceed even after state was saved, and the
        // change may then be lost on restore.
        fragmentTransaction.commitAllowingStateLoss();

    }
}
