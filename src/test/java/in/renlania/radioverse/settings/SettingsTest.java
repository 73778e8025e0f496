/*
 * Exercises the Settings and About sections opened from MainActivity's navigation. Settings tests
 * reach each preference through the SettingsFragment in the main fragment container, drive it as a
 * tap or list pick would, and check the result. Results are read from the stored preference, the
 * recreated activity's configuration, or, for the ads purchase, a toast and a key in the
 * package-named preferences.
 */
package in.renlania.radioverse.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.res.Configuration;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;


import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import in.renlania.radioverse.Device;
import in.renlania.radioverse.MainActivity;
import in.renlania.radioverse.R;
import in.renlania.radioverse.music.MusicService;

/**
 * The Settings and About sections, and the "remove ads" purchase against the Play Store's billing
 * stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    @Rule
    public final Device device = new Device();

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * The settings screen is a platform fragment, so it is found through getFragmentManager, not
     * the support manager. The cast fails if another fragment occupies the container.
     */
    private Preference preference(MainActivity main, String key) {
        SettingsFragment settings = (SettingsFragment) main.getFragmentManager().findFragmentById(R.id.fragment_container);
        return settings.findPreference(key);
    }

    @Test
    public void theDirectPlaySwitchMakesAListPlayInPlace() {
        MainActivity main = device.openSection(R.id.nav_settings);
        // onClick is called reflectively, as a tap on the switch would, turning direct_play from
        // its false default to true.
        ReflectionHelpers.callInstanceMethod(preference(main, "direct_switch"), "onClick");
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("direct_play", false));

        device.pickSection(main, R.id.nav_talkshows);
        RecyclerView shows = main.findViewById(R.id.recycler_view_shows);
        // The shows list is filled asynchronously, so the wait needs both an adapter and at least
        // one item before tapping.
        device.until("the shows", () -> shows.getAdapter() != null && shows.getAdapter().getItemCount() > 0);
        device.tap(shows, 0);
        device.until("the show playing", () -> device.service(MusicService.class) != null);
        // With direct play, the tapped show starts MusicService while MainActivity stays on top
        // instead of Now playing opening.
        assertEquals(MainActivity.class, device.current().getClass());
    }

    @Test
    public void choosingAThemeRecreatesTheScreenInThatMode() {
        MainActivity main = device.openSection(R.id.nav_settings);
        ListPreference theme = (ListPreference) preference(main, "themeKey");
        // as the list's dialog does when Dark is picked
        assertTrue(theme.getOnPreferenceChangeListener().onPreferenceChange(theme, "dark"));
        theme.setValue("dark");
        // Settling lets the recreation finish, so current() is a new MainActivity whose
        // configuration carries night mode.
        device.settle();
        MainActivity recreated = (MainActivity) device.current();
        assertTrue(recreated != main);
        assertEquals(Configuration.UI_MODE_NIGHT_YES,
                recreated.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        // The summary shows the entry label for the stored "dark" value.
        assertEquals("Dark", preference(recreated, "themeKey").getSummary());
        assertEquals(app.getString(R.string.settings), ((Toolbar) recreated.findViewById(R.id.toolbar)).getTitle().toString());
    }

    @Test
    public void aboutShowsItsTitleAndTheLicences() {
        MainActivity main = device.openSection(R.id.nav_about);
        // Searching from frame_main_container picks the toolbar inside the section's container,
        // not the first toolbar match in the window.
        Toolbar toolbar = main.findViewById(R.id.frame_main_container).findViewById(R.id.toolbar);
        assertEquals(app.getString(R.string.title_about), toolbar.getTitle().toString());
        assertTrue(((TextView) main.findViewById(R.id.square_license)).getText().toString().contains("Retrofit"));
    }

    /**
     * Removed ads are recorded as a "removead" key in preferences named after the package, and
     * only the key's presence is checked.
     */
    private boolean adsRemoved() {
        return app.getSharedPreferences(app.getPackageName(), Context.MODE_PRIVATE).contains("removead");
    }

    @Test
    public void removeAdsRunsToItsUnpaidEnd() {
        MainActivity main = device.openSection(R.id.nav_settings);
        Preference purchase = preference(main, "purchase");
        // Calling the click listener directly starts the purchase flow. It ends in the cancelled
        // toast, with no key written and MainActivity still on top.
        purchase.getOnPreferenceClickListener().onPreferenceClick(purchase);
        device.until("the purchase's end", () -> "Purchase was cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        device.settle();
        assertFalse(adsRemoved());
        assertEquals(MainActivity.class, device.current().getClass());
    }

    @Test
    public void anOwnedItemNotSignedForTheAppLeavesTheAdsOn() {
        // "removead" is reported as owned with a signature string the app is expected to reject.
        // The inventory step then fails with the connection-problem toast and no key is written.
        device.playStore.reportOwnedForTest("removead", "{\"productId\":\"removead\"}", "bm90IGEgc2lnbmF0dXJl");
        MainActivity main = device.openSection(R.id.nav_settings);
        Preference purchase = preference(main, "purchase");
        purchase.getOnPreferenceClickListener().onPreferenceClick(purchase);
        device.until("the inventory's refusal", () -> "There was a problem connecting to Google Play Billing. Try again later."
                .equals(ShadowToast.getTextOfLatestToast()));
        device.settle();
        assertFalse(adsRemoved());
    }
}
