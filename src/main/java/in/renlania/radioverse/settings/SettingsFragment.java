/*
 * Loads the general preference screen and keeps it in sync with SharedPreferences. It copies the
 * direct switch into the "direct_play" key, keeps the view and theme list summaries showing their
 * chosen entry, and opens PlayBillingActivity when the purchase item is clicked. The fragment
 * registers itself as a preference listener in onCreate and unregisters in onDestroy; while
 * registered, any change to "themeKey" recreates the host activity.
 */
package in.renlania.radioverse.settings;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceFragment;
import android.preference.PreferenceManager;
import android.preference.SwitchPreference;

import in.renlania.radioverse.MainActivity;
import in.renlania.radioverse.R;

public class SettingsFragment extends PreferenceFragment implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * For a ListPreference the stored value maps to its display entry. With entries
     * {"List","Grid"} and values {"0","1"}, a value of "1" shows "Grid", while an unknown value
     * gives index -1 and clears the summary. Other preferences show the raw string. Returning true
     * lets the new value be saved.
     */
    private Preference.OnPreferenceChangeListener summaryUpdateListener = new Preference.OnPreferenceChangeListener() {
        @Override
        public boolean onPreferenceChange(Preference preference, Object value) {
            String stringValue = value.toString();
            CharSequence summary = stringValue;

            if (preference instanceof ListPreference) {
                ListPreference listPreference = (ListPreference) preference;
                int prefIndex = listPreference.findIndexOfValue(stringValue);
                summary = prefIndex >= 0 ? listPreference.getEntries()[prefIndex] : null;
            }

            preference.setSummary(summary);
            return true;
        }
    };

    private MainActivity mainActivity;

    /**
     * Runs the listener once with the current stored string so the summary is correct before any
     * change; an unset key yields "", and the key must hold a string or getString fails.
     */
    private void bindSummary(Preference preference) {
        preference.setOnPreferenceChangeListener(summaryUpdateListener);
        summaryUpdateListener.onPreferenceChange(preference,
                PreferenceManager.getDefaultSharedPreferences(preference.getContext())
                        .getString(preference.getKey(), ""));
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof MainActivity) {
            mainActivity = (MainActivity) context;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.pref_general);
        SwitchPreference directSwitch = (SwitchPreference) findPreference("direct_switch");

        directSwitch.setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                // A SwitchPreference delivers a Boolean, unboxed here. The switch still persists
                // under its own key because true is returned; this only mirrors the value into
                // "direct_play".
                boolean value = (boolean) newValue;
                SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
                SharedPreferences.Editor editor = preferences.edit();
                editor.putBoolean("direct_play", value);
                editor.apply();
                return true;
            }
        });

        PreferenceManager.getDefaultSharedPreferences(getActivity()).registerOnSharedPreferenceChangeListener(this);

        bindSummary(findPreference("viewKey"));
        bindSummary(findPreference("themeKey"));

        //If user clicks Purchase, open the PlayBillingActivity
        Preference purchase = getPreferenceManager().findPreference("purchase");
        purchase.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                Intent purchaseIntent = new Intent(getActivity(), PlayBillingActivity.class);
                startActivity(purchaseIntent);
                return true;

            }
        });
    }

    @Override
    public void onDestroy() {
        PreferenceManager.getDefaultSharedPreferences(getActivity()).unregisterOnSharedPreferenceChangeListener(this);
        super.onDestroy();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only a theme change recreates the activity, so the new theme is applied when it is
        // rebuilt; getActivity is null once the fragment is detached.
        if (key.equals("themeKey")) {
            if (getActivity() != null) {
                getActivity().recreate();
            }
        }
    }
}
