/*
 * Inflates the about screen through data binding, titles its toolbar, renders each license string
 * resource as HTML into its text view and returns the bound root for the fragment framework to
 * attach.
 */
package in.renlania.radioverse.settings;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.databinding.DataBindingUtil;
import androidx.fragment.app.Fragment;

import in.renlania.radioverse.R;
import in.renlania.radioverse.databinding.FragmentAboutBinding;

public class AboutFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself; attaching here too would add it twice.
        FragmentAboutBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_about, container, false);

        binding.toolbarBinding.toolbar.setTitle(getString(R.string.title_about));

        // Html.fromHtml turns the markup inside each string resource into styled text, so the
        // licenses must be stored as HTML, not plain text.
        binding.libraryLicense.setText(Html.fromHtml(getResources().getString(R.string.luizgrp_license)));
        binding.squareLicense.setText(Html.fromHtml(getResources().getString(R.string.square_license)));
        binding.fabLicense.setText(Html.fromHtml(getResources().getString(R.string.dmitryfab_license)));
        binding.greenrobotLicense.setText(Html.fromHtml(getResources().getString(R.string.greenrobot_license)));
        binding.mitLicense.setText(Html.fromHtml(getResources().getString(R.string.mit_license)));
        binding.squareLicense2.setText(Html.fromHtml(getResources().getString(R.string.square_license_2)));
        binding.apacheLicense.setText(Html.fromHtml(getResources().getString(R.string.apache_license)));

        return binding.getRoot();
    }
}
