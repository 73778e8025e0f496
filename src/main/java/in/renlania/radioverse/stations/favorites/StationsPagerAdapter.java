/*
 * Supplies three pager tabs, favorite stations, songs and shows, each with a localized title.
 * getItem builds a new fragment each time it is called, and the state-based base class saves state
 * for pages it destroys.
 */
package in.renlania.radioverse.stations.favorites;

import android.content.Context;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import in.renlania.radioverse.R;

public class StationsPagerAdapter extends FragmentStatePagerAdapter {
    /**
     * This must match the three cases in getItem and getPageTitle. Any position above 2 gets null
     * from both methods.
     */
    private static int PAGE_COUNT = 3;
    private Context context;

    public StationsPagerAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        // The context is used only to look up the tab title strings.
        this.context = context;
    }

    public Fragment getItem(int position) {
        switch (position) {
            case 0: {
                return new FavoriteStationsFragment();
            }
            case 1: {
                return new FavoriteSongsFragment();
            }
            case 2: {
                return new FavoriteShowsFragment();
            }
            default: {
                return null;
            }
        }
    }

    public int getCount() {
        return PAGE_COUNT;
    }

    public CharSequence getPageTitle(int position) {
        switch (position) {
            case 0: {
                return context.getString(R.string.stations_title);
            }
            case 1: {
                return context.getString(R.string.songs_title);
            }
            case 2: {
                return context.getString(R.string.talkshows_title);
            }
            default: {
                return null;
            }
        }
    }
}
