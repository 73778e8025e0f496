/*
 * Lists past stations and shows from the History content provider, loaded by a CursorLoader into
 * HistoryAdapter, and hosts a PlaybackFragment in a bottom sheet. When the "direct_play"
 * preference is off, a row tap hands the item to the activity's PlaybackListener. When it is on,
 * the tap copies the item into this fragment's fields, shows an interstitial if one is ready,
 * starts MusicService with the stream URL, and writes NowPlaying and History rows. Those fields
 * are the state shared by onRowClick, startPlayback and saveHistory, so they must be set before
 * startPlayback runs. The action button clears all history, and the first visible row is saved
 * across recreation.
 */
package in.renlania.radioverse.stations.history;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract.History;
import in.renlania.radioverse.database.RadioContract.NowPlaying;
import in.renlania.radioverse.databinding.ButtonRecyclerBinding;
import in.renlania.radioverse.f.RadioLog;
import in.renlania.radioverse.music.MusicService;
import in.renlania.radioverse.rest.RadioIntentService;
import in.renlania.radioverse.stations.PlaybackFragment;
import in.renlania.radioverse.stations.RecyclerDivider;
import in.renlania.radioverse.stations.StationsPlaceholder;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;

/**
 * List all the previously listened stations and shows
 */
public class HistoryFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * Set by onLoadFinished. It is null until the loader delivers data, and it is the value handed
     * to the adapter at setup.
     */
    private Cursor cursor;
    private HistoryAdapter adapter;
    private RecyclerView.LayoutManager layoutManager;
    private ButtonRecyclerBinding binding;

    /**
     * True only when the tablet-landscape grid is in use. It decides which layout manager cast
     * onSaveInstanceState makes.
     */
    private boolean gridMode;
    /**
     * Re-read from default preferences on every row click.
     */
    private boolean directPlay;
    /**
     * Null when the removead preference exists, so every use first checks for null.
     */
    private InterstitialAd interstitialAd;

    /**
     * Holds the last clicked item. onRowClick writes it before startPlayback and saveHistory reads
     * it. Only the fields for the current kind are updated, so the other kind's values can linger
     * from an earlier click.
     */
    private boolean isShow;
    private String streamUrl;
    private String stationId;
    private String callsign;
    private String stationLocation;
    private String showId;
    private String showName;
    private String showCategory;
    /**
     * The first visible row, read back from the saved bundle.
     */
    private int scrollPosition;
    private EventBus eventBus = EventBus.getDefault();

    private static final String TAG = RadioLog.tagFor(HistoryFragment.class);


    /**
     * Implemented by the host activity and used only when direct play is off.
     */
    public interface PlaybackListener {
        void onPlaybackRequested(boolean isShow, String name, String id, String streamUrl,
                                 String category, String location);
    }

    private void setupPlaybackSheet() {
        PlaybackFragment pf;
        // Reuses a PlaybackFragment already in the sheet container, such as one restored after
        // recreation. Replace then keeps one fragment there under PLAYBACK_TAG.
        Fragment f = getChildFragmentManager().findFragmentById(R.id.bottom_sheet_container);

        if (!(f instanceof PlaybackFragment)) {
            pf = new PlaybackFragment();
        } else {
            pf = (PlaybackFragment) f;
        }

        getChildFragmentManager().beginTransaction()
                .replace(R.id.bottom_sheet_container, pf, "PLAYBACK_TAG")
                .commit();
    }

    /**
     * Expanding the bottom sheet refreshes the last NowPlaying station.
     */
    private void setupBottomSheet() {
        final BottomSheetBehavior sheetBehavior = BottomSheetBehavior.from(binding.bottomSheet);
        binding.bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
        sheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onSlide(@NonNull View view, float v) {

            }

            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Query NowPlaying for the station id. If it is known, query for latest data,
                // else show the placeholder
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    // saveHistory writes NowPlaying rows with _id 1. The last row's station_id is
                    // used, and it is null after a show was saved, which leads to the placeholder.
                    Cursor c = getContext().getContentResolver().query(
                            NowPlaying.CONTENT_URI,
                            new String[]{ "station_id" },
                            null, null, null
                    );
                    // A null or empty cursor gives neither a refresh nor a placeholder.
                    if (c != null && c.getCount() > 0) {
                        c.moveToLast();
                        String stId = c.getString(c.getColumnIndex("station_id"));
                        c.close();
                        if(stId != null) {
                            // Attempt to refresh
                            Intent intent = new Intent(getContext(), RadioIntentService.class);
                            intent.putExtra("tag", "nowPlayingInfo");
                            intent.putExtra("stationId", stId);
                            getContext().startService(intent);
                        } else {
                            eventBus.post(new StationsPlaceholder());
                        }
                    } else if (c != null) {
                        c.close();
                    }
                }
            }
        });



    }

    /**
     * Option to either use the PlaybackListener or request playback directly using settings
     */
    private void setupRecycler() {
        // The adapter starts with the current cursor, which is null on a fresh start. The loader
        // supplies rows later through swapCursor.
        adapter = new HistoryAdapter(cursor, new HistoryAdapter.HistoryRowListener() {
            /**
             * @param show boolean representing whether it is a show or streaming station
             * @param name callsign of the station or name of the show
             * @param id station or show ID
             * @param url streaming URL
             * @param category category of the show (null for stations)
             * @param location station location (null for shows)
             */
            @Override
            public void onRowClick(boolean show, String name, String id, String url,
                                   String category, String location) {
                SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Read on each tap, so changing the setting takes effect without rebuilding the
                // list.
                directPlay = sp.getBoolean("direct_play", false);

                if (!directPlay) {
                    ((HistoryFragment.PlaybackListener)getActivity()).onPlaybackRequested(
                            show, name, id, url, category, location);
                } else {
                    // Stores the tapped item in the fields saveHistory reads. The fields of the
                    // other kind stay unchanged.
                    isShow = show;
                    if (isShow) {
                        showId = id;
                        showName = name;
                        showCategory = category;
                    } else {
                        stationId = id;
                        callsign = name;
                        stationLocation = location;
                    }

                    streamUrl = url;
                    // A loaded interstitial is shown first and a new one is requested right after,
                    // so a later direct play can show one. Playback starts without waiting for the
                    // ad.
                    if(interstitialAd!=null && interstitialAd.isLoaded()){
                        interstitialAd.show();
                    }
                    requestInterstitial();
                    startPlayback();
                }
            }
        });

        // Both branches below replace this manager.
        layoutManager = new LinearLayoutManager(getContext());

        Paint dividerPaint = new Paint();
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setColor(getResources().getColor(R.color.light_divider));
        dividerPaint.setAntiAlias(true);
        dividerPaint.setStyle(Paint.Style.FILL);

        RecyclerDivider divider;

        // Tablet landscape gets a two-column grid with outline dividers and sets gridMode for
        // onSaveInstanceState. Every other layout gets a single-column list.
        if (getResources().getBoolean(R.bool.isTabletLandscape)) {
            gridMode = true;
            layoutManager = new GridLayoutManager(getContext(), 2);
            divider = new RecyclerDivider(dividerPaint, RecyclerDivider.HORIZONTAL_OUTLINE);
        } else {
            layoutManager = new LinearLayoutManager(getContext());
            divider = new RecyclerDivider(dividerPaint, RecyclerView.HORIZONTAL);
        }

        binding.recyclerView.addItemDecoration(divider);
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(layoutManager);
    }

    private void requestInterstitial(){
        // Starts a load only when an ad object exists and is neither loading nor already loaded,
        // so repeated calls never stack requests.
        if(interstitialAd!=null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    private void saveHistory(){
        ContentValues nowPlayingValues = new ContentValues();
        ContentValues historyValues = new ContentValues();
        // The count is checked before the insert, and at most one row is removed per call. With 50
        // rows stored, one is deleted and the insert brings the table back to 50.
        int historyBuffer = 50;

        // store only latest {historyBuffer} records
        Cursor c = getContext().getContentResolver().query(
                History.CONTENT_URI,
                new String[]{"count(*) AS count"},
                null, null, null);
        // count(*) returns one row, whose first column is the number of history rows.
        if ( c != null ) {
            c.moveToFirst();
            int count = c.getInt(0);
            if (count >= historyBuffer) {
                // Removes the first row the provider returns for an _id query with no sort order.
                Cursor deleteCursor = getContext().getContentResolver().query(
                        History.CONTENT_URI, new String[]{"_id"},
                        null, null, null);
                deleteCursor.moveToFirst();
                String id = deleteCursor.getString(
                        deleteCursor.getColumnIndex("_id"));
                getContext().getContentResolver().delete(History.CONTENT_URI,
                        "_id =? ", new String[]{id});
                deleteCursor.close();
            }
            c.close();
        }

        // Every NowPlaying insert uses _id 1, while History rows get no explicit id.
        nowPlayingValues.put("_id", String.valueOf(1));

        // A station's fields or a show's are written, with the stream URL, each only when
        // non-null.
        if (!isShow && stationId != null) {
            nowPlayingValues.put("station_id", stationId);
            historyValues.put("station_id", stationId);
        }
        if (!isShow && callsign != null) {
            nowPlayingValues.put("callsign", callsign);
            historyValues.put("callsign", callsign);
        }
        if (streamUrl != null) {
            nowPlayingValues.put("streaming_url", streamUrl);
            historyValues.put("streaming_url", streamUrl);
        }

        if (!isShow && stationLocation != null) {
            nowPlayingValues.put("station_location", stationLocation);
            historyValues.put("station_location", stationLocation);
        }
        // Show fields are written even when null, unlike the station fields above.
        if (isShow) {
            nowPlayingValues.put("show_id", showId);
            historyValues.put("show_id", showId);
            nowPlayingValues.put("show_name", showName);
            historyValues.put("show_name", showName);
            nowPlayingValues.put("show_category", showCategory);
            historyValues.put("show_category", showCategory);
        }

        Date date = new Date();
        // Uses a 12-hour clock with an AM/PM marker in the default locale. Only History stores it,
        // and HistoryAdapter shows it unchanged.
        String timeStamp = new SimpleDateFormat("EEE, MMM d hh:mm aaa").format(date);
        historyValues.put("timestamp", timeStamp);

        // NowPlaying is written before History, and the update broadcast goes out only after both
        // inserts.
        getContext().getContentResolver().insert(NowPlaying.CONTENT_URI, nowPlayingValues);
        getContext().getContentResolver().insert(History.CONTENT_URI, historyValues);
        broadcastHistoryUpdate();
    }

    private void startPlayback(){
        Intent serviceIntent = new Intent(getContext(), MusicService.class);
        // Build the playback URI
        Uri uri = Uri.parse(streamUrl);
        // Set the action on the intent
        serviceIntent.setAction("in.renlania.radiotide.ACTION_CMD");
        serviceIntent.putExtra("CMD_NAME", "CMD_URL");
        serviceIntent.setData(uri);
        // The history rows are saved only after the service start request has been sent.
        getContext().startService(serviceIntent);
        saveHistory();
    }

    private void broadcastHistoryUpdate() {
        // Limited to this app's package, so only its own receivers get the update.
        Intent in = new Intent("in.renlania.radiotide.ACTION_DATA_UPDATED").setPackage(getContext().getPackageName());
        getContext().sendBroadcast(in);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = new Intent(getContext(), RadioIntentService.class);
        SharedPreferences sharedPref = getContext().getSharedPreferences(
                getContext().getPackageName(), Context.MODE_PRIVATE);
        // An interstitial is created and preloaded only when the "removead" preference is absent.
        // Otherwise interstitialAd stays null.
        if (!sharedPref.contains("removead") && !sharedPref.getBoolean("removead", false)) {
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
            interstitialAd.setAdListener(new AdListener() {
                  @Override
                  public void onAdClosed() {
                  }
            });
            requestInterstitial();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_history, container, false);

        binding.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Deletes every History row, since no selection is given.
                getContext().getContentResolver().delete(History.CONTENT_URI, null, null);
            }
        });

        setupRecycler();
        setupPlaybackSheet();
        setupBottomSheet();

        // On recreation the adapter is attached at once with the current cursor, and the saved
        // scroll position is applied.
        if (savedInstanceState != null) {
            // Fragment is restored from saved instance
            // re-initialize adapter and layout manager
            binding.recyclerView.setAdapter(adapter);
            adapter.swapCursor(cursor);
            adapter.notifyDataSetChanged();
            scrollPosition = savedInstanceState.getInt("BUNDLE_SCROLL_POSITION");
            layoutManager.scrollToPosition(scrollPosition);
        }

        return binding.getRoot();
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        // Loads every column of every History row with no sort order. HistoryAdapter then shows
        // them in reverse of the provider's order.
        return new CursorLoader(getActivity(), History.CONTENT_URI, null, null, null, null);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The adapter is attached here as well as on restore, so on a fresh start the list has no
        // adapter until the first load finishes.
        this.cursor = data;
        binding.recyclerView.setAdapter(adapter);
        adapter.swapCursor(cursor);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // This fragment is the Loader Callbacks object
        getLoaderManager().initLoader(210, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Find position that was visible on screen and save it
        int firstVisiblePos;
        // The cast must match the manager chosen in setupRecycler, and gridMode records which one
        // that was.
        if(gridMode){
            firstVisiblePos = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        } else{
            firstVisiblePos = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        outState.putInt("BUNDLE_SCROLL_POSITION", firstVisiblePos);
    }

    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            // Reads the same key that onSaveInstanceState writes.
            scrollPosition = savedInstanceState.getInt("BUNDLE_SCROLL_POSITION");
        }
    }
}
