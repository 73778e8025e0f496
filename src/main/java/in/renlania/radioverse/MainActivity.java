/*
 * Hosts the app's sections as fragments swapped into one container, and routes their item
 * selections to the station list or Now playing. The drawer's checked item drives both the section
 * and the title: showSection sets both and replaces the container's fragment, and
 * onRestoreInstanceState reads the title back from the restored check. Each listener callback
 * packs its arguments into Intent extras, and one of two helpers sets the target activity class.
 * The extra keys chosen here are therefore what StationListActivity and NowPlayingActivity are
 * given. Activity results are passed on to whichever section fragment is showing.
 */
package in.renlania.radioverse;

import android.app.SearchManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.app.AppCompatDelegate;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.GravityCompat;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import in.renlania.radioverse.databinding.NavDrawerBinding;
import in.renlania.radioverse.settings.AboutFragment;
import in.renlania.radioverse.settings.SettingsHostFragment;
import in.renlania.radioverse.stations.StationListActivity;
import in.renlania.radioverse.stations.countries.CountriesFragment;
import in.renlania.radioverse.stations.favorites.FavoriteShowsFragment;
import in.renlania.radioverse.stations.favorites.FavoriteSongsFragment;
import in.renlania.radioverse.stations.favorites.FavoriteStationsFragment;
import in.renlania.radioverse.stations.genres.GenresFragment;
import in.renlania.radioverse.stations.history.HistoryFragment;
import in.renlania.radioverse.stations.nearby.NearbyStationsFragment;
import in.renlania.radioverse.stations.nowplaying.NowPlayingActivity;
import in.renlania.radioverse.stations.reco.RecoFragment;
import in.renlania.radioverse.stations.t.PopularSongsFragment;
import in.renlania.radioverse.stations.talkshows.TalkshowsFragment;

/**
 * The main screen: a toolbar, a navigation drawer with the app's sections, and the chosen section
 * in frame_main_container. It receives the selections of the sections' lists and opens the station
 * list or Now playing for them.
 */
public class MainActivity extends AppCompatActivity implements
        GenresFragment.GenreSelectListener,
        CountriesFragment.CountrySelectionListener,
        NearbyStationsFragment.PlaybackListener,
        FavoriteStationsFragment.PlaybackListener,
        FavoriteSongsFragment.SongSelectionListener,
        FavoriteShowsFragment.ShowSelectionListener,
        TalkshowsFragment.ShowSelectionListener,
        HistoryFragment.PlaybackListener,
        PopularSongsFragment.PlaybackListener,
        RecoFragment.PlaybackListener {

    /**
     * Views of activity_main; set in onCreate before any other method here reads it.
     */
    private NavDrawerBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme chosen in Settings ("themeKey"); SettingsFragment recreates this activity on a
        // change.
        String theme = PreferenceManager.getDefaultSharedPreferences(this).getString("themeKey", "light");
        // Set before super.onCreate so the activity is created in the chosen mode. Any stored
        // value other than "dark", or no value at all (the default "light"), gives day mode.
        AppCompatDelegate.setDefaultNightMode("dark".equals(theme)
                ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
        super.onCreate(savedInstanceState);

        binding = DataBindingUtil.setContentView(this, R.layout.activity_main);
        setSupportActionBar(binding.toolbarBinding.toolbar);
        // The toggle draws the drawer icon on the toolbar and opens or closes the drawer from it.
        // Calling syncState after adding it as a listener makes the icon match the drawer's
        // current state.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, binding.drawerLayout,
                binding.toolbarBinding.toolbar, R.string.drawer_open, R.string.drawer_close);
        binding.drawerLayout.addDrawerListener(toggle);
        toggle.syncState();

        // Returning true lets the picked item show as selected; the drawer closes only after the
        // section has been swapped.
        binding.navigationView.setNavigationItemSelectedListener(item -> {
            showSection(item.getItemId());
            binding.drawerLayout.closeDrawer(GravityCompat.START);
            return true;
        });

        // Only on a fresh start: after recreation the fragment manager restores the section that
        // was shown, and replacing it here would discard it.
        if (savedInstanceState == null) {
            showSection(R.id.nav_music);
        }
    }

    /**
     * A recreated activity gets its drawer's checked item back with its views; the title follows it.
     */
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        setTitle(binding.navigationView.getCheckedItem().getTitle());
    }

    /**
     * Puts the section of a drawer item in frame_main_container.
     */
    private void showSection(int itemId) {
        Fragment fragment;
        // Music and Favorites share DrawerTabFragment, told apart by the "drawer_item" argument it
        // receives.
        if (itemId == R.id.nav_music || itemId == R.id.nav_favorites) {
            Bundle args = new Bundle();
            args.putString("drawer_item", itemId == R.id.nav_music ? "Music" : "Favorites");
            fragment = new DrawerTabFragment();
            fragment.setArguments(args);
        } else if (itemId == R.id.nav_top_songs) {
            fragment = new PopularSongsFragment();
        } else if (itemId == R.id.nav_recommendations) {
            fragment = new RecoFragment();
        } else if (itemId == R.id.nav_talkshows) {
            fragment = new TalkshowsFragment();
        } else if (itemId == R.id.nav_history) {
            fragment = new HistoryFragment();
        } else if (itemId == R.id.nav_settings) {
            fragment = new SettingsHostFragment();
        } else {
            // Any id not matched above gets AboutFragment.
            fragment = new AboutFragment();
        }
        // Checking the item here, not only in the drawer listener, also covers the initial
        // nav_music call, and onRestoreInstanceState later reads this check.
        MenuItem item = binding.navigationView.getMenu().findItem(itemId);
        item.setChecked(true);
        setTitle(item.getTitle());
        // replace removes whatever section was shown. The transaction is not added to the back
        // stack, so Back with the drawer closed leaves the activity rather than returning to the
        // previous section.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_main_container, fragment)
                .commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        // Queries typed in this search box go to StationListActivity, whose searchable
        // configuration is looked up by its component.
        SearchView searchView = (SearchView) menu.findItem(R.id.search).getActionView();
        searchView.setSearchableInfo(searchManager.getSearchableInfo(
                new ComponentName(this, StationListActivity.class)));
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        // An open drawer takes the Back press and only closes.
        if (binding.drawerLayout.isDrawerOpen(GravityCompat.START)) {
            binding.drawerLayout.closeDrawer(GravityCompat.START);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The Nearby tab starts its Play services and location settings resolutions with this activity,
     * so their results are handed on to the section that asked.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the fragment in frame_main_container is told; with no fragment shown, the result
        // stops here.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.frame_main_container);
        if (fragment != null) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void showStationList(Intent intent) {
        // setClass fills in the target on an intent that the callers built with extras only.
        startActivity(intent.setClass(this, StationListActivity.class));
    }

    private void showNowPlaying(Intent intent) {
        startActivity(intent.setClass(this, NowPlayingActivity.class));
    }

    @Override
    public void onGenreSelected(String genre, String id) {
        // The genre's id travels as "type" and its name as "query".
        showStationList(new Intent().putExtra("type", id).putExtra("query", genre));
    }

    @Override
    public void onCountrySelected(String code, String title, String criteria) {
        // The caller's criteria becomes the "type", the country code is the query, and the title
        // is passed as countryName.
        showStationList(new Intent().putExtra("type", criteria).putExtra("query", code)
                .putExtra("countryName", title));
    }

    @Override
    public void onSongSelected(String artist, String title) {
        // A song is looked up by the fixed type "favSong" with its artist and title, rather than
        // by a query.
        showStationList(new Intent().putExtra("type", "favSong").putExtra("artist", artist)
                .putExtra("title", title));
    }

    @Override
    public void playStation(String callsign, String stationId) {
        // Carries no location or stream URL, unlike the other station callbacks.
        showNowPlaying(new Intent().putExtra("callsign", callsign).putExtra("stationId", stationId));
    }

    @Override
    public void onStationSelected(String stationId, String callsign, String stationLocation) {
        showNowPlaying(new Intent().putExtra("stationId", stationId).putExtra("callsign", callsign)
                .putExtra("location", stationLocation));
    }

    /**
     * Serves both the talk show list and the favourite shows.
     */
    @Override
    public void onShowSelected(String showId, String showGenre) {
        showNowPlaying(new Intent().putExtra("showId", showId).putExtra("showGenre", showGenre));
    }

    @Override
    public void onPlaybackRequested(boolean isShow, String name, String id, String streamUrl,
                                    String category, String location) {
        Intent intent = new Intent().putExtra("streamingURL", streamUrl);
        // isShow picks the set of keys. A show sends id, name and category as showId, showName and
        // showGenre; a station sends id, name and location as stationId, callsign and location.
        // The stream URL goes in either way.
        if (isShow) {
            intent.putExtra("showId", id).putExtra("showName", name).putExtra("showGenre", category);
        } else {
            intent.putExtra("stationId", id).putExtra("callsign", name).putExtra("location", location);
        }
        showNowPlaying(intent);
    }

    /**
     * Serves both the top songs and the recommendations.
     */
    @Override
    public void onStationSelected(String artist, String title, String callsign,
                                  String currentlyPlaying, String stationId, String streamingUrl) {
        Intent intent = new Intent().putExtra("artist", artist).putExtra("title", title)
                .putExtra("callsign", callsign).putExtra("playing", currentlyPlaying)
                .putExtra("stationId", stationId);
        // Left out when null, so the extra is absent rather than present with a null value.
        if (streamingUrl != null) {
            intent.putExtra("streamingURL", streamingUrl);
        }
        showNowPlaying(intent);
    }
}
