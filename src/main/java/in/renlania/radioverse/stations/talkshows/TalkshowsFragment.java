/*
 * Shows talk shows grouped by category, with the category chosen from a spinner, and plays one
 * when the user taps it. onResume starts RadioIntentService with the tag "talkshows". The result
 * arrives on the default EventBus as a TalkshowsResult, which is split into seven per-category
 * lists, and selectCategory copies the chosen list into the adapter. A tap either hands the show
 * id to the hosting activity or, with the direct_play preference on, requests the show's feed;
 * MusicService streams the feed's first entry, and the show is recorded in the NowPlaying and
 * History tables. The paused flag and the saved instance state keep the lists across recreation so
 * they are not fetched again, and the bus stays registered from onStart until onDestroy.
 */
package in.renlania.radioverse.stations.talkshows;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.snackbar.Snackbar;

import in.renlania.radioverse.R;
import in.renlania.radioverse.databinding.ShowsSpinnerBaseBinding;
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.f.NetworkUtils;
import in.renlania.radioverse.f.RadioLog;
import in.renlania.radioverse.music.MusicService;
import in.renlania.radioverse.rest.ApiError;
import in.renlania.radioverse.rest.RadioIntentService;
import in.renlania.radioverse.stations.PlaybackFragment;
import in.renlania.radioverse.stations.RecyclerDivider;
import in.renlania.radioverse.stations.ResponseWrapper;
import in.renlania.radioverse.stations.StationsPlaceholder;
import in.renlania.radioverse.stations.nowplaying.TalkshowResultEvent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class TalkshowsFragment extends Fragment implements AdapterView.OnItemSelectedListener {

    private ShowsSpinnerBaseBinding binding;

    private TalkshowAdapter adapter;
    /**
     * Holds the spinner label now shown (for example "News") and is also written into the history
     * row. It must be non-null whenever selectCategory runs, since switching on a null String
     * throws.
     */
    private String category;
    /**
     * There is one list per category. onTalkshowsResult fills them, and they are saved to the
     * instance state, where onSaveInstanceState casts each to ArrayList.
     */
    private List<Talkshow> politicsShows;
    private List<Talkshow> sportsShows;
    private List<Talkshow> newsShows;
    private List<Talkshow> aceShows;
    private List<Talkshow> publicShows;
    private List<Talkshow> musicShows;
    private List<Talkshow> otherShows;

    private RecyclerView.LayoutManager layoutManager;

    /**
     * Tells the next selectCategory whether to replace the adapter's items (on a spinner change or
     * a restore) or append to them (on a fresh network result).
     */
    private boolean clearOnUpdate;
    /**
     * Set true only when isTabletLandscape picks the two-column grid; onSaveInstanceState uses it
     * to choose the layout-manager cast.
     */
    private boolean tabletLayout;
    /**
     * Re-read from preferences on each tap. onTalkshowResult ignores feeds unless it is true.
     */
    private boolean directPlay;
    /**
     * streamUrl, showId and showName describe the show being played, and saveNowPlaying writes
     * them to NowPlaying and History.
     */
    private String streamUrl;
    private String showId;
    private String showName;
    /**
     * Stays null when ads are removed, and every use checks for null.
     */
    private InterstitialAd interstitialAd;
    /**
     * One intent is reused for both the "talkshows" and "talkshowFeed" requests. The tag extra is
     * overwritten each time, but a showId extra from an earlier tap stays on later requests.
     */
    private Intent serviceIntent;
    /**
     * When true, onResume skips the fetch. onPause and restoreState set it; only onCreateView
     * without saved state clears it.
     */
    private boolean paused;
    /**
     * Keeps register and unregister to one call each over the fragment's life.
     */
    private boolean registered;

    private EventBus eventBus = EventBus.getDefault();
    /**
     * Both fields hold EventBus.getDefault(), so anything posted here reaches the same bus this
     * fragment subscribes on.
     */
    private EventBus nowPlayingBus = EventBus.getDefault();

    static {
        RadioLog.tagFor(TalkshowsFragment.class);
    }


    /**
     * The hosting activity must implement this, because onShowClick casts getActivity() to it when
     * direct play is off.
     */
    public interface ShowSelectionListener {
        void onShowSelected(String showId, String category);
    }

    /**
     * Reuses a PlaybackFragment already in bottom_sheet_container and creates one only when the
     * container holds none or holds another type. Either way it is committed under the tag
     * PLAYBACK_TAG.
     */
    private void showPlaybackFragment() {
        Fragment playbackFragment = getChildFragmentManager().findFragmentById(R.id.bottom_sheet_container);
        if (!(playbackFragment instanceof PlaybackFragment)) {
            playbackFragment = new PlaybackFragment();
        }
        getChildFragmentManager().beginTransaction().replace(R.id.bottom_sheet_container, playbackFragment, "PLAYBACK_TAG").commit();

    }

    /**
     * Rebuilds the category lists from the keys onSaveInstanceState wrote, then shows the saved
     * category. Setting paused stops onResume from fetching again. Setting clearOnUpdate makes the
     * adapter's list get replaced, so the run from onCreateView and the later run from
     * onViewStateRestored leave the same items.
     */
    private void restoreState(Bundle savedInstanceState) {
        newsShows = savedInstanceState.getParcelableArrayList("BUNDLE_NEWS");
        politicsShows = savedInstanceState.getParcelableArrayList("BUNDLE_POLITICS");
        otherShows = savedInstanceState.getParcelableArrayList("BUNDLE_OTHERS");
        sportsShows = savedInstanceState.getParcelableArrayList("BUNDLE_SPORTS");
        aceShows = savedInstanceState.getParcelableArrayList("BUNDLE_AE");
        publicShows = savedInstanceState.getParcelableArrayList("BUNDLE_PUBLIC");
        musicShows = savedInstanceState.getParcelableArrayList("BUNDLE_MUSIC");

        category = savedInstanceState.getString("BUNDLE_CATEGORY");

        // Restored data needs no fetch, so a visible progress bar is hidden.
        if (binding.progressBar.getVisibility() == View.VISIBLE) {
            binding.progressBar.setVisibility(View.GONE);
        }
        // The adapter is attached only here and in onTalkshowsResult, once there is data to show.
        binding.recyclerView.setAdapter(adapter);
        paused = true;
        clearOnUpdate = true;
        selectCategory(category);
    }

    /**
     * Maps a spinner label to its list and passes that list to the adapter, then notifies the
     * RecyclerView, since updateItems does not. An unknown label leaves the items as they were.
     * For example, "Sports" with clearOnUpdate true makes the adapter hold exactly sportsShows'
     * elements; with false, they are appended after what is already there.
     */
    private void selectCategory(String category) {
        switch (category) {
            case "Politics":
                adapter.updateItems(politicsShows, clearOnUpdate);
                break;
            case "Sports":
                adapter.updateItems(sportsShows, clearOnUpdate);
                break;
            case "News":
                adapter.updateItems(newsShows, clearOnUpdate);
                break;
            case "ACE":
                adapter.updateItems(aceShows, clearOnUpdate);
                break;
            case "Public":
                adapter.updateItems(publicShows, clearOnUpdate);
                break;
            case "Music":
                adapter.updateItems(musicShows, clearOnUpdate);
                break;
            case "Other":
                adapter.updateItems(otherShows, clearOnUpdate);
                break;

        }
        adapter.notifyDataSetChanged();
    }

    /**
     * This only sends a request. The answer arrives later as onTalkshowsResult or
     * onRetrofitFailure on the event bus. When offline, it offers a retry that calls this method
     * again.
     */
    private void loadTalkshows() {
        //If there's network connectivity, call the retrofit api service
        if (NetworkUtils.isNetworkConnected(getContext())) {
            //start the intent service, which will fetch the response from the services and send to the event bus
            serviceIntent.putExtra("tag", "talkshows");
            getContext().startService(serviceIntent);
        } else {
            //if there's no network connectivity, show a snackbar
            binding.progressBar.setVisibility(View.GONE);
            showNoInternetSnackbar();
        }
    }

    //Show a snackbar with the given text
    private void showSnackbar(String text) {
        Snackbar.make(binding.getRoot(), text, Snackbar.LENGTH_LONG).show();
    }

    /**
     * Tapping the sheet expands it. On each expansion, the station id is read from the NowPlaying
     * table and a nowPlayingInfo request is started for it. When that column is null, a
     * StationsPlaceholder is posted instead, and an empty table triggers neither.
     */
    private void setupBottomSheet() {

        BottomSheetBehavior bottomSheetBehavior = BottomSheetBehavior.from(binding.bottomSheet);

        binding.bottomSheet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });

        bottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback(){

            @Override
            public void onStateChanged(View view, int newState) {
                switch (newState) {
                    case BottomSheetBehavior.STATE_EXPANDED: {
                        Cursor cursor = getContext().getContentResolver().query(RadioContract.NowPlaying.CONTENT_URI,
                                new String[]{"station_id"},
                                null, null, null);
                        if (cursor != null && cursor.getCount() > 0) {
                            // Reads the last row the query returns.
                            cursor.moveToLast();
                            int index = cursor.getColumnIndex("station_id");
                            String stationId = cursor.getString(index);
                            // Closed before the request starts; the else-if below closes an empty
                            // cursor, and a null cursor needs no closing.
                            cursor.close();

                            if (stationId != null) {
                                Intent intent = new Intent(getContext(), RadioIntentService.class);
                                intent.putExtra("tag", "nowPlayingInfo");
                                intent.putExtra("stationId", stationId);
                                getContext().startService(intent);
                            }
                            else {
                                // saveNowPlaying writes show_id but not station_id, so a row saved
                                // from this screen reaches this branch.
                                nowPlayingBus.post(new StationsPlaceholder());
                            }
                        } else if (cursor != null) {
                            cursor.close();
                        }
                        break;
                    }
                }
            }

            @Override
            public void onSlide(View view, float v) {
            }
        });

    }

    /**
     * Creates fresh, empty category lists on every view creation. The adapter keeps a list of its
     * own, which selectCategory fills from them.
     */
    private void setupRecyclerView() {
        politicsShows = new ArrayList<>();
        sportsShows = new ArrayList<>();
        newsShows = new ArrayList<>();
        aceShows = new ArrayList<>();
        publicShows = new ArrayList<>();
        musicShows = new ArrayList<>();
        otherShows = new ArrayList<>();

        adapter = new TalkshowAdapter(new ArrayList<Talkshow>(), new TalkshowAdapter.OnShowClickListener() {
            @Override
            public void onShowClick(String showId) {

                // Stored before the branch so saveNowPlaying can record it if direct play streams
                // the feed.
                TalkshowsFragment.this.showId = showId;

                //Check if the user has selected the direct play option from settings
                SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(getContext());
                // Read on every tap, so a settings change takes effect without recreating the
                // fragment.
                directPlay = pref.getBoolean("direct_play", false);
                if(!directPlay) {
                    //Launch selection activity
                    ShowSelectionListener selectionListener = (ShowSelectionListener) getActivity();
                    selectionListener.onShowSelected(showId, category);
                }
                else {
                    //Start the music service; the fetched streamUrl will be set then
                    if (interstitialAd != null && interstitialAd.isLoaded()) {
                        interstitialAd.show();
                    }
                    loadInterstitialAd();
                    // The feed comes back as a TalkshowResultEvent, and onTalkshowResult starts
                    // playback from it.
                    serviceIntent.putExtra("tag", "talkshowFeed");
                    serviceIntent.putExtra("showId", showId);
                    getContext().startService(serviceIntent);
                }

            }
        });

        Paint divider = new Paint();
        // A stroke width of 1 gives one-pixel divider lines.
        divider.setStrokeWidth(1);
        divider.setColor(getResources().getColor(R.color.light_divider));
        divider.setAntiAlias(true);
        divider.setStyle(Paint.Style.FILL);
        RecyclerDivider itemDecorator;

        // Tablet landscape gets a two-column grid with outline dividers; other configurations get
        // a single column.
        if (getResources().getBoolean(R.bool.isTabletLandscape)) {
            tabletLayout = true;
            layoutManager = new GridLayoutManager(getContext(), 2);
            itemDecorator = new RecyclerDivider(divider, RecyclerDivider.HORIZONTAL_OUTLINE);
        }
        else {
            layoutManager = new LinearLayoutManager(getContext());
            itemDecorator = new RecyclerDivider(divider, RecyclerView.HORIZONTAL);
        }
        binding.recyclerView.addItemDecoration(itemDecorator);
        // Tells the RecyclerView that changes to its content do not change its own size.
        binding.recyclerView.setHasFixedSize(true);
        binding.recyclerView.setLayoutManager(layoutManager);
    }

    private void setupSpinner() {
        // The entries of R.array.talkshows serve as category labels, so they must match the
        // strings in selectCategory for any list to appear.
        ArrayAdapter<CharSequence> spinnerAdapter = ArrayAdapter.createFromResource(getContext(), R.array.talkshows, R.layout.spinner_item);
        binding.spinnerBinding.spinner.setAdapter(spinnerAdapter);
        spinnerAdapter.setDropDownViewResource(R.layout.spinner_dropdown_item);
        spinnerAdapter.notifyDataSetChanged();
        // Starts on the stored category, which the spinner's first selection then keeps.
        binding.spinnerBinding.spinner.setSelection(spinnerAdapter.getPosition(PreferenceManager.getDefaultSharedPreferences(getContext())
                .getString(getString(R.string.pref_category), getString(R.string.pref_category_default_value))));
        binding.spinnerBinding.spinner.setOnItemSelectedListener(this);
    }

    /**
     * Asks for a new ad only when the ad object exists and no ad is loading or already loaded, so
     * repeated taps do not stack requests.
     */
    private void loadInterstitialAd() {
        if (interstitialAd != null && !interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest request = new AdRequest.Builder().build();
            interstitialAd.loadAd(request);
        }
    }

    //Saves the currently playing show and adds it to the history
    private void saveNowPlaying() {

        ContentValues playingValues = new ContentValues();
        ContentValues historyValues = new ContentValues();

        // Trims the history before inserting. Only one row is removed per call: with 50 rows, one
        // is deleted and one inserted, leaving 50.
        Cursor myCursor = getContext().getContentResolver().query(RadioContract.History.CONTENT_URI,
                new String[]{"count(*) AS count"}, null, null, null);
        // The count(*) projection returns a single row, read from column 0.
        if (myCursor != null) {
            myCursor.moveToFirst();
            int count = myCursor.getInt(0);
            if (count >= 50) {
                // The first row this query returns is the one deleted.
                Cursor deleteCursor = getContext().getContentResolver().query(RadioContract.History.CONTENT_URI,
                        new String[]{"_id"}, null, null, null);
                deleteCursor.moveToFirst();
                int index = deleteCursor.getColumnIndex("_id");
                String deleteId = deleteCursor.getString(index);
                getContext().getContentResolver().delete(RadioContract.History.CONTENT_URI, "_id =? ", new String[] {deleteId});
                deleteCursor.close();
            }
            myCursor.close();
        }

        //Always keep one entry
        playingValues.put("_id", String.valueOf(1));

        // A null field is left out of both rows rather than stored as null.
        if (streamUrl != null) {
            playingValues.put("streaming_url", streamUrl);
            historyValues.put("streaming_url", streamUrl);
        }
        if (showName != null) {
            playingValues.put("show_name", showName);
            historyValues.put("show_name", showName);
        }
        if (showId != null) {
            playingValues.put("show_id", showId);
            historyValues.put("show_id", showId);
        }
        if (category != null) {
            playingValues.put("show_category", category);
            historyValues.put("show_category", category);
        }
        Date done = new Date();
        // Stored as text in the default locale and time zone (weekday, month, day and 12-hour time
        // with AM/PM), not as a number.
        historyValues.put("timestamp", new SimpleDateFormat("EEE, MMM d hh:mm aaa").format(done));

        // NowPlaying always gets _id 1, while History gets a new row on each call.
        getContext().getContentResolver().insert(RadioContract.NowPlaying.CONTENT_URI, playingValues);
        getContext().getContentResolver().insert(RadioContract.History.CONTENT_URI, historyValues);
        //Notify receivers that the data has changed
        sendDataUpdatedBroadcast();
    }

    /**
     * Sends MusicService a CMD_URL command with the stream as its data URI, then records the show.
     * Uri.parse needs a non-null streamUrl, which onTalkshowResult checks before calling.
     */
    private void playStream() {
        Intent intent = new Intent(getContext(), MusicService.class);
        Uri uri = Uri.parse(streamUrl);
        intent.setAction("in.renlania.radiotide.ACTION_CMD");
        intent.putExtra("CMD_NAME", "CMD_URL");
        intent.setData(uri);
        getContext().startService(intent);

        saveNowPlaying();
    }

    /**
     * Stays on screen until the user acts. Its Retry action calls loadTalkshows again.
     */
    private void showNoInternetSnackbar() {
        Snackbar no_internet = Snackbar
                .make(binding.getRoot(), getString(R.string.no_internet), Snackbar.LENGTH_INDEFINITE)
                .setAction(getString(R.string.retry), new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        loadTalkshows();
                    }
                });

        //Make the action text bold
        View sbView = no_internet.getView();
        // snackbar_action is the Material library's view for the action button.
        TextView textView = sbView.findViewById(R.id.snackbar_action);
        textView.setTypeface(textView.getTypeface(), Typeface.BOLD);

        no_internet.show();
    }

    private void sendDataUpdatedBroadcast() {
        // setPackage limits delivery to receivers inside this app.
        Intent intent = new Intent("in.renlania.radiotide.ACTION_DATA_UPDATED").setPackage(getContext().getPackageName());
        getContext().sendBroadcast(intent);
    }

    /**
     * Builds the reusable service intent. It creates and preloads the interstitial only when no
     * removead key exists in the app's private preferences.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //Set up the service intent
        serviceIntent = new Intent(getContext(), RadioIntentService.class);

        //Instantiate the interstitial ad unless ads have been removed
        SharedPreferences sharedPref = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);
        if(!sharedPref.contains("removead") && !sharedPref.getBoolean("removead", false)) {
            interstitialAd = new InterstitialAd(getContext());
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                }
            });
            loadInterstitialAd();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        binding = DataBindingUtil.inflate(inflater, R.layout.fragment_talkshows, container, false);
        binding.spinnerBinding.getRoot().setVisibility(View.VISIBLE);
        setupSpinner();
        // setupRecyclerView must run before restoreState, which uses the adapter and the recycler
        // view that it sets up.
        setupRecyclerView();
        showPlaybackFragment();

        setupBottomSheet();

        //Restore the saved bundle state
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        } else {
            // A view rebuilt without saved state has empty lists, so onResume loads them again.
            paused = false;
        }

        return binding.getRoot();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //Unregister the event bus
        if (registered) {
            eventBus.unregister(this);
            registered = false;
        }
    }

    /**
     * Stores the label so that onResume and the next setupSpinner start from it. It replaces
     * rather than appends the adapter's items.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        category = (String) parent.getItemAtPosition(position);
        PreferenceManager.getDefaultSharedPreferences(getContext()).edit().putString(getString(R.string.pref_category), category).apply();
        clearOnUpdate = true;
        selectCategory(category);
    }

    @Override
    public void onNothingSelected(AdapterView<?> adapterView) {

    }

    /**
     * Any return after this pause reuses the loaded lists instead of fetching them again.
     */
    @Override
    public void onPause() {
        super.onPause();

        //Set paused to true to prevent re-loading the talkshows
        paused = true;
    }

    @Override
    public void onResume() {
        // Only the first display after a view built without saved state fetches here. Setting
        // category first keeps it non-null for onTalkshowsResult's call to selectCategory.
        super.onResume();

        //If not paused, reload talkshows
        if (!paused) {
            //Read the stored category option and then load talkshows
            category = PreferenceManager.getDefaultSharedPreferences(getContext()).getString(getString(
                    R.string.pref_category), getString(R.string.pref_category_default_value));
            loadTalkshows();
        }
    }

    /**
     * Ignores a wrapper with no error. The first switch maps the message to an index from 0 to 3,
     * or -1; the second turns that into a string resource. For example, "Bad Gateway" stays -1 and
     * shows unknown_error.
     */
    @Subscribe
    public void onRetrofitFailure(ResponseWrapper responseWrapper) {
        ApiError response = responseWrapper.getError();
        if (response != null) {
            int error = -1;
            switch (response.getMessage()) {
                case "Internal Server Error":
                    error = 0;
                    break;
                case "Unknown exception":
                    error = 1;
                    break;
                case "Socket Timeout":
                    error = 2;
                    break;
                case "Unknown Host":
                    error = 3;
                    break;
                default: break;
            }

            switch (error) {
                case 0: error = R.string.internal_error; break;
                case 1: error = R.string.unknown_error; break;
                case 2: error = R.string.timeout_error; break;
                case 3: error = R.string.unknown_host; break;
                default: error = R.string.unknown_error;
            }

            showSnackbar(getString(error));
            // No result will follow a failure, so the progress bar is hidden here.
            binding.progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Saves the first visible position and every category list. The ArrayList casts hold because
     * setupRecyclerView and restoreState assign only ArrayLists.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        int scrollPosition = 0;
        // tabletLayout picks the cast that matches the layout manager chosen in setupRecyclerView.
        if(!tabletLayout) {
            scrollPosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
        }
        else scrollPosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
        outState.putInt("BUNDLE_SCROLL_POSITION", scrollPosition);
        outState.putParcelableArrayList("BUNDLE_NEWS", (ArrayList<Talkshow>) newsShows);
        outState.putParcelableArrayList("BUNDLE_MUSIC", (ArrayList<Talkshow>) musicShows);
        outState.putParcelableArrayList("BUNDLE_AE", (ArrayList<Talkshow>) aceShows);
        outState.putParcelableArrayList("BUNDLE_OTHERS", (ArrayList<Talkshow>) otherShows);
        outState.putParcelableArrayList("BUNDLE_POLITICS", (ArrayList<Talkshow>) politicsShows);
        outState.putParcelableArrayList("BUNDLE_PUBLIC", (ArrayList<Talkshow>) publicShows);
        outState.putParcelableArrayList("BUNDLE_SPORTS", (ArrayList<Talkshow>) sportsShows);

        outState.putString("BUNDLE_CATEGORY", category);
    }

    /**
     * Registers once; the flag stays true through stop and start until onDestroy.
     */
    @Override
    public void onStart() {
        super.onStart();

        //Register the event bus
        if (!registered) {
            eventBus.register(this);
            registered = true;
        }
    }

    @Subscribe
    public void onTalkshowResult(TalkshowResultEvent resultEvent) {
        // Acts only when the last show click was in direct play mode, and uses only the first
        // entry. A feed with no entries plays nothing.
        if (directPlay && !resultEvent.getTalkshows().isEmpty()) {
            List<TalkshowFeedEntry> list = resultEvent.getTalkshows();
            // The callsign becomes the show name that saveNowPlaying records.
            streamUrl = list.get(0).getUrl();
            showName = list.get(0).getCallsign();
            // An empty or missing url stops here, before playStream would parse it.
            if (streamUrl != null && streamUrl.length() > 0) {
                playStream();
            }
        }
    }

    /**
     * Appends each show to its category's list and drops shows with any other category. For
     * example, two News shows and one "Comedy" show add two items to newsShows. Here the lists
     * only grow; setupRecyclerView starts them empty.
     */
    @Subscribe
    public void onTalkshowsResult(TalkshowsResult talkshowsResult) {
        for (Talkshow talkshow : talkshowsResult.getTalkshows()) {
            List<Talkshow> appendList;
            // This local variable hides the field, and the field is still what selectCategory gets
            // below.
            String category = talkshow.getCategory();
            switch (category) {
                case "Politics":
                    appendList = politicsShows;
                    break;
                case "Other":
                    appendList = otherShows;
                    break;
                case "Sports":
                    appendList = sportsShows;
                    break;
                case "Music":
                    appendList = musicShows;
                    break;
                case "ACE":
                    appendList = aceShows;
                    break;
                case "Public":
                    appendList = publicShows;
                    break;
                case "News":
                    appendList = newsShows;
                    break;
                default: continue;
            }
            appendList.add(talkshow);
        }

        binding.progressBar.setVisibility(View.GONE);
        binding.recyclerView.setAdapter(adapter);
        // Appends the current category's list after whatever the adapter already holds.
        clearOnUpdate = false;
        selectCategory(category);
    }

    /**
     * Runs restoreState a second time, after the view's own state is applied. Because restoreState
     * sets clearOnUpdate, the adapter ends with the same items as after onCreateView.
     */
    @Override
    public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
        super.onViewStateRestored(savedInstanceState);
        if (savedInstanceState != null) {
            restoreState(savedInstanceState);
        }
    }
}
