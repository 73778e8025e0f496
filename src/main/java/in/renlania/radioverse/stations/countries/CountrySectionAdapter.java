/*
 * Describes one lettered section of the country list for SectionedRecyclerViewAdapter: a header
 * row showing the letter, then one row per country with its name and flag image. The caller
 * supplies the country list and the code map. On each tap, the row looks up its country again from
 * the current adapter position and passes the name to CountryClickListener.
 */
package in.renlania.radioverse.stations.countries;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.renlania.radioverse.R;

import io.github.luizgrp.sectionedrecyclerviewadapter.SectionedRecyclerViewAdapter;
import io.github.luizgrp.sectionedrecyclerviewadapter.StatelessSection;

import java.util.LinkedHashMap;
import java.util.List;

public class CountrySectionAdapter extends StatelessSection {

    private String letter;
    private List<String> countries;
    private LinkedHashMap<String, String> countryCodes;
    private CountryClickListener listener;
    private SectionedRecyclerViewAdapter sectionAdapter;

    public CountrySectionAdapter(String letter, List<String> countries, LinkedHashMap<String, String> countryCodes, SectionedRecyclerViewAdapter sectionAdapter, CountryClickListener listener) {
        // Header rows inflate row_item_country_header and country rows inflate row_item_country;
        // the library calls getHeaderViewHolder and getItemViewHolder with views built from these
        // layouts.
        super(R.layout.row_item_country_header, R.layout.row_item_country);
        this.letter = letter;
        this.countries = countries;
        this.countryCodes = countryCodes;
        this.sectionAdapter = sectionAdapter;
        this.listener = listener;
    }

    /**
     * The library sizes the section from this count, so position in onBindItemViewHolder runs from
     * 0 to this value minus one.
     */
    @Override
    public int getContentItemsTotal() {
        return countries.size();
    }

    @Override
    public RecyclerView.ViewHolder getHeaderViewHolder(View view) {
        return new AlphabetHeaderViewHolder(view);
    }

    @Override
    public RecyclerView.ViewHolder getItemViewHolder(View view) {
        return new CountryViewHolder(view);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder vh, int position) {

        final CountryViewHolder viewHolder = (CountryViewHolder) vh;
        Context context = viewHolder.root.getContext();

        final String country = countries.get(position);

        viewHolder.nameText.setText(country);
        // Builds a drawable name from the code, e.g. code "IN" gives flag_in, using toLowerCase in
        // the default locale. Every country shown needs an entry in countryCodes, or toLowerCase
        // throws NullPointerException.
        String flag = "flag_" + countryCodes.get(country).toLowerCase();

        // getIdentifier looks the name up among the package's drawables at bind time and returns 0
        // when no such drawable exists.
        Glide.with(context)
                .load(context.getResources().getIdentifier(flag, "drawable", context.getPackageName()))
                .into(viewHolder.flagImage);
        viewHolder.root.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time and passed through getPositionInSection before
                // indexing countries. The bound position is not used here.
                listener.onCountryClick(countries.get(sectionAdapter.getPositionInSection(viewHolder.getAdapterPosition())));
            }
        });

    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder vh) {

        // The header shows the letter given to the constructor and nothing else.
        AlphabetHeaderViewHolder viewHolder = (AlphabetHeaderViewHolder) vh;
        viewHolder.titleText.setText(letter);
    }

    public interface CountryClickListener {
        void onCountryClick(String country);
    }

    class CountryViewHolder extends RecyclerView.ViewHolder {

        private final View root;
        private final ImageView flagImage;
        private final TextView nameText;

        public CountryViewHolder(View itemView) {
            super(itemView);

            root = itemView;

            flagImage = itemView.findViewById(R.id.image_country);
            nameText = itemView.findViewById(R.id.text_country);
        }
    }

    class AlphabetHeaderViewHolder extends RecyclerView.ViewHolder {

        private final TextView titleText;

        public AlphabetHeaderViewHolder(View view) {
            super(view);
            titleText = view.findViewById(R.id.text_alphabet);

        }
    }
}
