/*
 * Hosts the settings screen: it inflates a frame layout, then places a SettingsFragment into the
 * fragment_container view.
 */
package in.renlania.radioverse.settings;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import in.renlania.radioverse.R;
import in.renlania.radioverse.databinding.FrameBinding;

public class SettingsHostFragment extends Fragment {

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // SettingsFragment extends the framework PreferenceFragment, so it has to go through the
        // activity's framework FragmentManager rather than this fragment's child manager. Doing it
        // here runs after onCreateView has returned this view.
        getActivity().getFragmentManager().beginTransaction().replace(R.id.fragment_container, new SettingsFragment()).commit();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_settings, container, false);
        return binding.getRoot();
    }
}
