/*
 * Hosts the station list and opens NowPlayingActivity when StationsFragment asks to play a station
 * or podcast. The list fragment is built from the launch extras, or rebuilt with type "search"
 * when a search intent arrives on create or via onNewIntent. Unless a "removead" key exists in the
 * package-named preferences, an interstitial ad is loaded on create. If it is ready when play is
 * requested, it is shown first and playback opens after it closes. The last search query is kept
 * across recreation in the instance state.
 */
package in.renlania.radioverse.stations;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import in.renlania.radioverse.R;
import in.renlania.radioverse.stations.nowplaying.NowPlayingActivity;

public class StationListActivity extends AppCompatActivity implements StationsFragment.StationPlayListener {

    /**
     * The last search text; saved and restored under BUNDLE_QUERY.
     */
    private String query;
    private SearchView searchView;
    /**
     * Stays null when the removead key exists, so every use outside onCreate checks it first.
     */
    private InterstitialAd interstitialAd;

    /**
     * A podcast sends showId set to showOrCallsign and the podcast genre string. A station sends
     * stationId and callsign. For example, (false, "42", "KXYZ") yields stationId "42" and
     * callsign "KXYZ".
     */
    @Override
    public void onPlayRequested(final boolean isPodcast, final String stationId, final String showOrCallsign) {
        final Intent playIntent = new Intent(StationListActivity.this, NowPlayingActivity.class);
        // With no ad ready the activity starts at once; with one ready, the start waits for the ad
        // to close.
        if(interstitialAd != null && interstitialAd.isLoaded()) {
            interstitialAd.show();
            // This listener replaces the one set in onCreate, whose onAdClosed() calls finish(). On
            // this path onAdClosed() starts NowPlayingActivity instead of closing the list.
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    // The next ad is requested before leaving so one may be ready for the
                    // following play request.
                    AdRequest adRequest = new AdRequest.Builder().build();
                    interstitialAd.loadAd(adRequest);
                    if(isPodcast){
                        playIntent.putExtra("showId", showOrCallsign);
                        playIntent.putExtra("showGenre", getString(R.string.podcast));
                    } else {
                        playIntent.putExtra("stationId", stationId);
                        playIntent.putExtra("callsign", showOrCallsign);
                    }
                    startActivity(playIntent);
                }
            });

        } else {
            if(isPodcast){
                playIntent.putExtra("showId", showOrCallsign);
                playIntent.putExtra("showGenre", getString(R.string.podcast));
            } else {
                playIntent.putExtra("stationId", stationId);
                playIntent.putExtra("callsign", showOrCallsign);
            }
            startActivity(playIntent);
        }
    }

    /**
     * Only ACTION_SEARCH is handled. Any fragment with the tag is removed and a new one is added
     * with type "search" and the query, so a search always builds a fresh list instead of reusing
     * the old one.
     */
    private void handleSearchIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            this.query = intent.getStringExtra(SearchManager.QUERY);
            Bundle bundle = new Bundle();
            bundle.putString("type", "search");
            bundle.putString("query", query);
            Fragment fragment = getSupportFragmentManager().findFragmentByTag("STATIONS_FRAGMENT_TAG");
            if (fragment instanceof StationsFragment) {
                getSupportFragmentManager().beginTransaction().remove(fragment).commit();
                fragment = new StationsFragment();
            } else {
                fragment = new StationsFragment();
            }
            fragment.setArguments(bundle);
            getSupportFragmentManager().beginTransaction().add(R.id.frame_stations_container, fragment, "STATIONS_FRAGMENT_TAG").commit();
        }
    }

    /**
     * Precondition: interstitialAd must be non-null. A request is made only when both isLoading()
     * and isLoaded() are false.
     */
    private void loadInterstitialAd(){
        // Skipping the request while one is pending or an ad is already waiting avoids replacing a
        // ready ad.
        if (!interstitialAd.isLoading() && !interstitialAd.isLoaded()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            interstitialAd.loadAd(adRequest);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_station_list);

        //unless ads were removed, initialize interstitial
        SharedPreferences sharedpreferences = getSharedPreferences(getPackageName(), Context.MODE_PRIVATE);
        // Ads load only when the key is absent; if the key is present, true or false, the block is
        // skipped and interstitialAd stays null.
        if(!(sharedpreferences.contains("removead") || sharedpreferences.getBoolean("removead", false))) {
            // This is the default listener, and its onAdClosed() ends this activity.
            // onPlayRequested swaps it out after calling show().
            interstitialAd = new InterstitialAd(getApplicationContext());
            interstitialAd.setAdUnitId(getString(R.string.interstitial_ad_unit));
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClosed() {
                    finish();
                }
            });
            //load interstitial ad on activity create
            loadInterstitialAd();
        }

        if (savedInstanceState != null) {
            this.query = savedInstanceState.getString("BUNDLE_QUERY");
        }
        handleSearchIntent(getIntent());
        Intent intent = getIntent();
        // A search launch already added its fragment in handleSearchIntent.
        if (intent != null && !Intent.ACTION_SEARCH.equals(intent.getAction())) {
            Bundle bundle = new Bundle();
            if (intent.hasExtra("query")) {
                bundle.putString("query", getIntent().getStringExtra("query"));
            }
            if (intent.hasExtra("type")) {
                bundle.putString("type", getIntent().getStringExtra("type"));
            }
            if (intent.hasExtra("countryName")) {
                bundle.putString("countryName", getIntent().getStringExtra("countryName"));
            }
            if (intent.hasExtra("artist")) {
                bundle.putString("artist", getIntent().getStringExtra("artist"));
            }
            if (intent.hasExtra("title")) {
                bundle.putString("title", getIntent().getStringExtra("title"));
            }
            // After recreation the manager already holds a StationsFragment in the container; it
            // is committed again with replace and keeps its own earlier arguments, so the new
            // bundle is used only when a fresh fragment is created.
            Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_stations_container);
            if (fragment instanceof StationsFragment) {
                getSupportFragmentManager().beginTransaction()
                        .replace(R.id.frame_stations_container, fragment, "STATIONS_FRAGMENT_TAG")
                        .commit();
            } else {
                fragment = new StationsFragment();
                fragment.setArguments(bundle);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.frame_stations_container, fragment, "STATIONS_FRAGMENT_TAG")
                        .commit();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the options menu from XML
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_main, menu);
        final MenuItem menuItem = menu.findItem(R.id.search);
        // Both callbacks return true, so the search item is always allowed to expand and collapse.
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });
        SearchManager searchManager =
                (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        // The text field inside the SearchView is recoloured to the app's primary and alternative
        // text colours.
        EditText editText = searchView.findViewById(R.id.search_src_text);
        editText.setTextColor(getResources().getColor(R.color.text_primary));
        editText.setHintTextColor(getResources().getColor(R.color.text_alternative));
        searchView.setOnQueryTextFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On losing focus the search item collapses and its text is cleared without
                // submitting a query.
                if (!b) {
                    menuItem.collapseActionView();
                    searchView.setQuery("", false);
                }
            }
        });
        // Links the view to this activity's searchable configuration so submitted queries arrive
        // as ACTION_SEARCH intents.
        searchView.setSearchableInfo(
                searchManager.getSearchableInfo(getComponentName()));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls see the new search rather than
        // the launch intent.
        setIntent(intent);
        handleSearchIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        this.query = savedInstanceState.getString("BUNDLE_QUERY");
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (this.searchView != null) {
            // Clearing focus triggers the focus listener, which collapses the search item and
            // clears any leftover text.
            this.searchView.clearFocus();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("BUNDLE_QUERY", this.query);
    }

}
