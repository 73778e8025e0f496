/*
 * Lists stations recommended from the artists in the listening history, and either plays the
 * tapped station or hands the tap to the activity. A loader over the history table feeds artists
 * into loadRecommendations, which asks RadioIntentService for recommendations by one artist. The
 * answer comes back on the EventBus in onRecoResult, which tries the next artist on failure and
 * fills the adapter on success. In direct-play mode a tap starts MusicService and writes
 * now-playing and history rows, and the station's location is filled in later from the station
 * info answer. The bus handlers only run while the fragment is registered, from onStart until
 * onDestroy.
 */
package in.renlania.radioverse.stations.reco;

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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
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
import com.google.android.material.snackbar.Snackbar;

import in.renlania.radioverse.R;
import in.renlania.radioverse.database.RadioContract;
import in.renlania.radioverse.databinding.StationListBinding;
import in.renlania.radioverse.f.NetworkUtils;
import in.renlania.radioverse.f.RadioLog;
import in.renlania.radioverse.music.MusicService;
import in.renlania.radioverse.rest.ApiError;
import in.renlania.radioverse.rest.RadioIntentService;
import in.renlania.radioverse.stations.PlaybackFragment;
import in.renlania.radioverse.stations.RecyclerDivider;
import in.renlania.radioverse.stations.ResponseWrapper;
import in.renlania.radioverse.stations.StationGroups;
import in.renlania.radioverse.stations.StationsPlaceholder;
import in.renlania.radioverse.stations.nearby.StationInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class RecoFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
  private static final String FETCH_RECOMMENDATION = "reco";
  private static final String FETCH_STATION_INFO = "stationsInfo";
  private static final String BUNDLE_RESULT_LIST = "BUNDLE_RESULT_LIST";
  private static final String BUNDLE_SCROLL_POSITION = "BUNDLE_SCROLL_POSITION";
  private static final int LATEST_STATIONS_LOADER = 21;
  private static final String PLAYBACK_FRAGMENT_TAG = "PLAYBACK_TAG";

  static {
    RadioLog.tagFor(RecoFragment.class);
  }

  /**
   * Prevents a second registration on the bus, since onStart runs on every return to the
   * foreground while unregistering waits for onDestroy.
   */
  private boolean registered;
  private StationListBinding binding;
  private RecoAdapter adapter;
  /**
   * Starts as the same list the adapter holds, but each successful reply replaces it; setItems
   * then copies its contents into the adapter's list.
   */
  private List<Station> results;
  private Cursor cursor;
  /**
   * Filled from the history cursor sorted "_id DESC", so index 0 is the artist of the history row
   * with the highest _id.
   */
  private List<String> artists;
  /**
   * One intent reused for every RadioIntentService request; each use overwrites its "tag" extra,
   * and extras set by earlier uses stay on it.
   */
  private Intent serviceIntent;
  /**
   * Counts recommendation replies received since the artists were read, which is also the index of
   * the next artist to try. The first request uses artist 0, so after one failed reply it is 1 and
   * artist 1 is asked.
   */
  private int recoIndex;
  private EventBus eventBus = EventBus.getDefault();
  /**
   * Set only by restoreState; while it is true, loadRecommendations sends nothing, so a restored
   * list is not fetched again.
   */
  private boolean dataLoaded;
  /**
   * Decides which layout manager cast onSaveInstanceState uses.
   */
  private boolean isTablet;
  private RecyclerView.LayoutManager layoutManager;
  private int scrollPosition;
  private String emptyText;
  private InterstitialAd interstitialAd;
  /**
   * These station fields belong to the last station started in direct-play mode, and
   * saveToDatabase writes them.
   */
  private String streamingUrl;
  private String stationId;
  private String songArtist;
  private String songTitle;
  private String callsign;
  /**
   * Read from the "direct_play" preference on each tap; onStationInfoResult acts only while it is
   * true.
   */
  private boolean directPlay;
  private String location;

  @Nullable
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    binding = DataBindingUtil.inflate(inflater,
        R.layout.fragment_reco, container, false);

    // setupRecycler must run before restoreState, which uses the adapter and layoutManager it
    // creates.
    setupRecycler();
    showPlaybackFragment();
    setupBottomSheet();

    if (savedInstanceState != null) {
      restoreState(savedInstanceState);
    }
    return binding.getRoot();
  }

  private void showPlaybackFragment() {
    FragmentManager fm = getChildFragmentManager();
    Fragment fragment;
    Fragment f = fm.findFragmentById(R.id.bottom_sheet_container);

    // After recreation the child manager already holds the PlaybackFragment, so it is reused
    // instead of being created a second time.
    if (!(f instanceof PlaybackFragment)) {
      fragment = new PlaybackFragment();
    } else {
      fragment = f;
    }

    fm.beginTransaction().replace(R.id.bottom_sheet_container, fragment, PLAYBACK_FRAGMENT_TAG).commit();
  }

  /**
   * Restore data from earlier state of the app
   */
  private void restoreState(Bundle savedInstanceState) {
    results = savedInstanceState.getParcelableArrayList(BUNDLE_RESULT_LIST);
    emptyText = savedInstanceState.getString("BUNDLE_EMPTY_TEXT");

    binding.recyclerView.setAdapter(adapter);
    // Empties the adapter's list before setItems copies the restored results into it.
    adapter.clear();
    adapter.setItems(results);
    adapter.notifyDataSetChanged();

    scrollPosition = savedInstanceState.getInt(BUNDLE_SCROLL_POSITION);
    layoutManager.scrollToPosition(scrollPosition);

    if (binding.progressBar.getVisibility() == View.VISIBLE) {
      binding.progressBar.setVisibility(View.GONE);
    }

    // Saved empty text means the last load found nothing, so the empty view comes back with the
    // same message.
    if (emptyText != null) {
      binding.emptyView.setVisibility(View.VISIBLE);
      binding.emptyView.setText(emptyText);
    }

    dataLoaded = true;
  }

  private void showSnackbar(String text) {
    Snackbar snackbar = Snackbar.make(binding.getRoot(), text, Snackbar.LENGTH_LONG);

    snackbar.show();
  }

  /**
   * Joins the parts that are present with ", ", skipping null, empty and the literal "null", and
   * for the city also "{unlisted}". The country code is turned into a name through two parallel
   * resource arrays. With city "{unlisted}", state "Ontario" and a code not in the arrays,
   * location becomes "Ontario". A non-empty result is written to every history row with the
   * current stationId.
   */
  private void buildLocation(String city, String country, String state) {
    location = "";

    if (city != null && !city.equals("{unlisted}") && !city.equals("null") && city.length() > 0) {
      location += city;
    }

    if (state != null && !state.equals("null") && state.length() > 0 && location.length() > 0) {
      location += ", " + state;
    } else if (state != null && !state.equals("null") && state.length() > 0) {
      location += state;
    }

    if (country != null && !country.equals("null") && country.length() > 0) {
      String[] countryMap = getResources().getStringArray(R.array.country_names);
      String[] countryCodes = getResources().getStringArray(R.array.country_codes);
      Map<String, String> map = new LinkedHashMap<>();

      // Pairs the arrays by index, so each name must sit at the same index as its code, and the
      // code array needs at least as many entries as the name array.
      for (int i = 0; i < countryMap.length; i++) {
        String code = countryCodes[i];
        String name = countryMap[i];
        map.put(code, name);
      }

      String countryName = map.get(country);

      if (countryName != null && location.length() > 0) {
        location += ", " + countryName;
      } else if (countryName != null) {
        location += countryName;
      }
    }

    ContentValues values = new ContentValues();

    values.put("station_location", location);

    // An empty location leaves the history rows unchanged.
    if (location != null && location.length() > 0) {
      getContext().getContentResolver().
          update(
              RadioContract.History.CONTENT_URI,
              values,
              "station_id =?",
              new String[] {stationId});
    }
  }

  /**
   * Only the first artist is requested here; later artists are asked one at a time from
   * onRecoResult. The offline snackbar's retry calls this method again, which rereads the artists
   * and starts over at index 0.
   */
  private void loadRecommendations() {
    if (NetworkUtils.isNetworkConnected(getContext())) {
      if (!dataLoaded) {
        artists = new LinkedList<>();
        recoIndex = 0;

        // Reads every artist from the start of the cursor, so a retry finds them again.
        if (cursor != null) {
          cursor.moveToPosition(-1);
        }
        while (cursor != null && cursor.moveToNext()) {
          String artist = cursor.getString(cursor.getColumnIndex("song_artist"));

          artists.add(artist);
        }

        if (artists != null && artists.size() > 0) {
          serviceIntent.putExtra("tag", FETCH_RECOMMENDATION);
          serviceIntent.putExtra("artist", artists.get(0));
          getContext().startService(serviceIntent);
        } else {
          // No history artists means there is nothing to base recommendations on, so the empty
          // message shows without sending a request.
          binding.progressBar.setVisibility(View.GONE);
          binding.emptyView.setVisibility(View.VISIBLE);
          emptyText = getString(R.string.empty_recommendations);
          binding.emptyView.setText(emptyText);
        }
      }
    } else {
      binding.progressBar.setVisibility(View.GONE);
      showNoInternetSnackbar();
    }
  }

  private void setupBottomSheet() {
    final BottomSheetBehavior behavior = BottomSheetBehavior.from(binding.container);

    binding.container.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
      }
    });

    behavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
      @Override
      public void onStateChanged(@NonNull View bottomSheet, int newState) {
        if (newState == BottomSheetBehavior.STATE_EXPANDED) {
          // Each expansion asks for fresh now-playing info for the station in the last NowPlaying
          // row, and a null station_id posts StationsPlaceholder instead. An empty table does
          // nothing.
          Cursor c = getContext().getContentResolver().query(
              RadioContract.NowPlaying.CONTENT_URI,
              new String[] {"station_id"},
              null,
              null,
              null);

          if (c != null && c.getCount() > 0) {
            c.moveToLast();
            String stationId = c.getString(c.getColumnIndex("station_id"));

            c.close();

            if (stationId != null) {
              Intent i = new Intent(getContext(), RadioIntentService.class);

              i.putExtra("tag", "nowPlayingInfo");
              i.putExtra("stationId", stationId);
              getContext().startService(i);
            } else {
              eventBus.post(new StationsPlaceholder());
            }
          } else if (c != null) {
            c.close();
          }
        }
      }

      @Override
      public void onSlide(@NonNull View bottomSheet, float slideOffset) {

      }
    });
  }

  private void setupRecycler() {
    results = new ArrayList<>();
    adapter = new RecoAdapter(results, new RecoAdapter.OnStationClickListener() {
      @Override
      public void onStationClick(String artist, String title, String callsign,
                                 String currentlyPlaying, String stationId, String streamingUrl) {

        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Read on every tap, so a changed setting applies without recreating the fragment.
        directPlay = preferences.getBoolean("direct_play", false);

        // Without direct play the tap goes to the hosting activity, which must implement
        // PlaybackListener or the cast fails.
        if (directPlay) {
          songArtist = artist;
          songTitle = title;
          RecoFragment.this.callsign = callsign;
          RecoFragment.this.stationId = stationId;
          RecoFragment.this.streamingUrl = streamingUrl;
          // The new station's place comes with its station info answer.
          location = null;

          // A ready interstitial is shown first, then loadInterstitial preloads the next one; it
          // does nothing while an ad is loading or already loaded.
          if (interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
          }

          loadInterstitial();

          // The station info answer arrives later in onStationInfoResult, after saveToDatabase has
          // written rows without a location; buildLocation then updates those history rows.
          serviceIntent.putExtra("tag", FETCH_STATION_INFO);
          serviceIntent.putExtra("stationId", RecoFragment.this.stationId);
          getContext().startService(serviceIntent);
          startPlayback();
        } else {
          ((PlaybackListener)getActivity()).onStationSelected(
              artist,
              title,
              callsign,
              currentlyPlaying,
              stationId,
              streamingUrl);
        }
      }
    });

    Paint paint = new Paint();
    paint.setStrokeWidth(1);
    paint.setColor(getResources().getColor(R.color.light_divider));
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.FILL);

    RecyclerView.ItemDecoration decoration;

    // Tablet landscape gets a two-column grid with an outline divider; other layouts get one
    // column with horizontal dividers.
    if (getResources().getBoolean(R.bool.isTabletLandscape)) {
      isTablet = true;
      layoutManager = new GridLayoutManager(getContext(), 2);
      decoration = new RecyclerDivider(paint, RecyclerDivider.HORIZONTAL_OUTLINE);
    } else {
      layoutManager = new LinearLayoutManager(getContext());
      decoration = new RecyclerDivider(paint, RecyclerView.HORIZONTAL);
    }

    binding.recyclerView.addItemDecoration(decoration);
    binding.recyclerView.setHasFixedSize(true);
    binding.recyclerView.setLayoutManager(layoutManager);
  }

  private void loadInterstitial() {
    if (interstitialAd != null && !interstitialAd.isLoading()
        && !interstitialAd.isLoaded()) {
      AdRequest adRequest = new AdRequest.Builder().build();

      interstitialAd.loadAd(adRequest);
    }
  }

  /**
   * Keeps history bounded: from 50 rows on, one row (the first one the unsorted query returns) is
   * deleted before the insert. With 50 rows, one is deleted and one inserted, so history stays at
   * 50.
   */
  private void saveToDatabase() {
    ContentValues values = new ContentValues();
    ContentValues secondaryValues = new ContentValues();
    Cursor c = getContext().getContentResolver().query(
        RadioContract.History.CONTENT_URI,
        new String[] {"count(*) AS count"},
        null,
        null,
        null);

    if (c != null) {
      c.moveToFirst();
      int count = c.getInt(0);

      if (count >= 50) {
        Cursor idCursor = getContext().getContentResolver().query(
            RadioContract.History.CONTENT_URI,
            new String[] {"_id"},
            null,
            null,
            null);

        idCursor.moveToFirst();
        String id = idCursor.getString(idCursor.getColumnIndex("_id"));

        getContext().getContentResolver().delete(
            RadioContract.History.CONTENT_URI,
            "_id =? ",
            new String[] {id});

        idCursor.close();
      }

      c.close();
    }

    // The NowPlaying row always gets _id 1, while history rows get no _id from this method.
    values.put("_id", String.valueOf(1));

    // Only non-null fields are put, so a missing value leaves its column out of the insert.
    // NowPlaying gets song_title, and history gets the timestamp instead.
    if (stationId != null) {
      values.put("station_id", stationId);
      secondaryValues.put("station_id", stationId);
    }

    if (callsign != null) {
      values.put("callsign", callsign);
      secondaryValues.put("callsign", callsign);
    }

    if (streamingUrl != null) {
      values.put("streaming_url", streamingUrl);
      secondaryValues.put("streaming_url", streamingUrl);
    }

    if (songArtist != null) {
      values.put("song_artist", songArtist);
      secondaryValues.put("song_artist", songArtist);
    }

    if (songTitle != null) {
      values.put("song_title", songTitle);
    }

    if (location != null) {
      values.put("station_location", location);
      secondaryValues.put("station_location", location);
    }

    Date date = new Date();
    // The pattern yields weekday, month, day of month, 12-hour time and an AM/PM marker in the
    // default locale.
    String datePlayed = new SimpleDateFormat("EEE, MMM d hh:mm aaa").format(date);

    secondaryValues.put("timestamp", datePlayed);

    getContext().getContentResolver().insert(RadioContract.NowPlaying.CONTENT_URI, values);
    getContext().getContentResolver().insert(RadioContract.History.CONTENT_URI, secondaryValues);
    // Sent after both inserts, so receivers read the new rows.
    broadcastDataUpdated();
  }

  private void startPlayback() {
    Intent intent = new Intent(getContext(), MusicService.class);
    Uri uri = Uri.parse(streamingUrl);

    // Passes the stream URL to MusicService as the intent data with command CMD_URL, and then
    // records the play.
    intent.setAction("in.renlania.radiotide.ACTION_CMD");
    intent.putExtra("CMD_NAME", "CMD_URL");
    intent.setData(uri);
    getContext().startService(intent);

    saveToDatabase();
  }

  private void showNoInternetSnackbar() {
    String message = getString(R.string.no_internet);
    String retry = getString(R.string.retry);

    // Indefinite length keeps the retry action on screen until it is used.
    Snackbar snackbar = Snackbar.make(binding.getRoot(), message, Snackbar.LENGTH_INDEFINITE)
        .setAction(retry, new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            loadRecommendations();
          }
        });

    TextView action = snackbar.getView().findViewById(R.id.snackbar_action);

    action.setTypeface(action.getTypeface(), Typeface.BOLD);
    snackbar.show();
  }

  private void broadcastDataUpdated() {
    // setPackage limits the broadcast to this app.
    Intent intent = new Intent("in.renlania.radiotide.ACTION_DATA_UPDATED")
        .setPackage(getContext().getPackageName());

    getContext().sendBroadcast(intent);
  }

  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle args) {
    // Only song_artist is needed; "_id DESC" puts the newest history rows first.
    return new CursorLoader(getActivity(), RadioContract.History.CONTENT_URI,
        new String[] {"song_artist"},
        null,
        null,
        "_id DESC");
  }

  @Override
  public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
    // The loader owns this cursor, so it is kept open. A new cursor after each history change
    // triggers another request unless dataLoaded is set.
    cursor = data;
    loadRecommendations();
  }

  @Override
  public void onLoaderReset(Loader<Cursor> loader) {

  }

  @Override
  public void onActivityCreated(@Nullable Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    // initLoader reuses an existing loader after recreation and delivers its last cursor again.
    getLoaderManager().initLoader(LATEST_STATIONS_LOADER, null, this);
  }

  @Subscribe
  public void onRecoResult(RecoResultEvent event) {
    // Example with artists A, B, C: replies for A and B fail, so B and then C are asked. C's
    // failed reply makes recoIndex 3, which is not below 3, so the empty message shows.
    recoIndex++;

    RecoResponse response = event.getResult();

    if (response != null && response.getSuccess()) {
      results = response.getResults();
      binding.progressBar.setVisibility(View.GONE);
    } else if (artists != null && artists.size() > 0 && recoIndex < artists.size()) {
      // Try the next artist, if one is available
      if (NetworkUtils.isNetworkConnected(getContext())) {
        serviceIntent.putExtra("tag", FETCH_RECOMMENDATION);
        serviceIntent.putExtra("artist", artists.get(recoIndex));
        getContext().startService(serviceIntent);
      } else {
        binding.progressBar.setVisibility(View.GONE);
        showNoInternetSnackbar();
      }
    } else {
      binding.progressBar.setVisibility(View.GONE);
      binding.emptyView.setVisibility(View.VISIBLE);
      emptyText = getString(R.string.empty_recommendations);
      binding.emptyView.setText(emptyText);
    }

    // Runs for every reply, so even after a failure the adapter is refilled from the current
    // results.
    binding.recyclerView.setAdapter(adapter);
    adapter.setItems(results);
    adapter.notifyDataSetChanged();
  }

  @Subscribe
  public void onRetrofitFailure(ResponseWrapper responseWrapper) {
    ApiError error = responseWrapper.getError();

    if (error != null) {
      int code = -1;
      String reason = error.getMessage();
      int stringId = R.string.unknown_error;

      // The first switch maps the message to a code and the second maps the code to a string. Any
      // other message keeps code -1 and shows unknown_error.
      switch (reason) {
        case "Internal Server Error":
          code = 0;
          break;
        case "Unknown exception":
          code = 1;
          break;
        case "Socket Timeout":
          code = 2;
          break;
        case "Unknown Host":
          code = 3;
          break;
        default:
          break;
      }

      switch (code) {
        case 0:
          stringId = R.string.internal_error;
          break;
        case 1:
          stringId = R.string.unknown_error;
          break;
        case 2:
          stringId = R.string.timeout_error;
          break;
        case 3:
          stringId = R.string.unknown_host;
          break;
      }

      String message = getString(stringId);

      showSnackbar(message);
      binding.progressBar.setVisibility(View.GONE);
    }
  }

  @Override
  public void onSaveInstanceState(Bundle outState) {
    super.onSaveInstanceState(outState);
    // The cast needs results to be an ArrayList.
    outState.putParcelableArrayList(BUNDLE_RESULT_LIST, (ArrayList<Station>)results);
    outState.putString("BUNDLE_EMPTY_TEXT", emptyText);

    int position;

    if (isTablet) {
      position = ((GridLayoutManager)layoutManager).findFirstVisibleItemPosition();
    } else {
      position = ((LinearLayoutManager)layoutManager).findFirstVisibleItemPosition();
    }

    outState.putInt(BUNDLE_SCROLL_POSITION, position);
  }

  @Override
  public void onStart() {
    super.onStart();

    if (!registered) {
      eventBus.register(this);
      registered = true;
    }
  }

  @Override
  public void onViewStateRestored(@Nullable Bundle savedInstanceState) {
    super.onViewStateRestored(savedInstanceState);

    if (savedInstanceState != null) {
      restoreState(savedInstanceState);
    }
  }

  @Override
  public void onDestroy() {
    if (registered) {
      eventBus.unregister(this);
      registered = false;
    }

    super.onDestroy();
  }

  @Subscribe
  public void onStationInfoResult(StationGroups results) {
    // Station info answers that arrive outside direct play are ignored here.
    if (directPlay) {
      // Uses the first station of the first group, so the answer must hold at least one of each.
      List<StationInfo> stations = results.getStationLists().get(0).getStations();
      StationInfo info = stations.get(0);

      buildLocation(info.getCity(), info.getCountry(), info.getState());
    }
  }

  @Override
  public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    serviceIntent = new Intent(getContext(), RadioIntentService.class);

    SharedPreferences preferences = getContext().getSharedPreferences(getContext().getPackageName(), Context.MODE_PRIVATE);

    // getBoolean falls back to false when the key is absent, so ads are set up exactly when
    // "removead" is not stored; a stored false also skips them.
    if (!preferences.contains("removead") && !preferences.getBoolean("removead", false)) {
      interstitialAd = new InterstitialAd(getContext());
      interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
      interstitialAd.setAdListener(new AdListener() {
        @Override
        public void onAdClosed() {

        }
      });

      loadInterstitial();
    }
  }

  public interface PlaybackListener {
    void onStationSelected(String artist, String title, String callsign, String currentlyPlaying,
                           String stationId, String streamingUrl);
  }
}
