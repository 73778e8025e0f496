/*
 * Feeds a RecyclerView with genre tiles and, for any entry equal to "admob", a banner ad row.
 * getItemViewType sorts each position into type 1 (ad), type 3 (the fifth tile when the ad slot is
 * off) or type 2 (a regular genre). onCreateViewHolder inflates the layout for that type, and
 * onBindViewHolder fills genre holders with a name, an icon and a fade-in. The type numbers are
 * also read by the span lookup in GenresFragment, so they must change in both places together. A
 * tap on a genre tile sends the genre string at that row to the GenreClickListener.
 */
package in.renlania.radioverse.stations.genres;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.LinearLayout;

import androidx.databinding.DataBindingUtil;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.MobileAds;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.R;
import in.renlania.radioverse.databinding.AdBindingBase;
import in.renlania.radioverse.databinding.ImageGridItemBinding;
import in.renlania.radioverse.f.AppUtils;

import java.util.List;

/**
 * Adapter for populating the RecyclerView with both music genres and an optional ad
 */
public class GenreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Backing list, stored as passed in. Positions index it directly, and an entry equal to
     * "admob" marks an ad row.
     */
    private List<String> genres;
    /**
     * When false, position 4 (the fifth tile) gets view type 3 instead of 2.
     */
    private boolean showAdSlot;
    private GenreAdapter.GenreClickListener listener;
    /**
     * Set from the parent in each onCreateViewHolder call. AdViewHolder reads the app id string
     * through it, so it is set before any ad holder is built.
     */
    private Context context;

    public interface GenreClickListener {
        void onGenreClick(String genreName);
    }

    public GenreAdapter(List<String> genres, GenreAdapter.GenreClickListener listener, boolean showAd) {
        this.genres = genres;
        this.listener = listener;
        this.showAdSlot = showAd;
    }

    /**
     * Fades the row from fully transparent to opaque over 1000 ms. It runs on every bind, so
     * recycled rows fade in again when they scroll back into view.
     */
    private void startFadeIn(View v) {
        AlphaAnimation fade = new AlphaAnimation(0,1);
        fade.setDuration(1000);
        v.startAnimation(fade);
    }

    @Override
    public int getItemCount() {
        return genres.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in order, so an "admob" entry wins even at position 4. Example: with
        // showAdSlot false and genres[4] = "Rock", position 4 returns 3 and position 5 returns 2.
        if (genres.get(position).equals("admob")) {
            return 1;
        } else if (!showAdSlot && position == 4){
            return 3;
        } else {
            return 2;
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Uses the holder's own type rather than recomputing it from position, so it always
        // matches the holder class made in onCreateViewHolder.
        int viewType = holder.getItemViewType();

        switch (viewType) {
            case 1:
                // holds banner ad
                break;
            case 3:
                // double-width genre item, bound like a regular one
            case 2:
                final String genre = genres.get(position);
                // This cast holds because types 2 and 3 are both created as GenreViewHolder.
                final GenreAdapter.GenreViewHolder genreHolder = (GenreAdapter.GenreViewHolder) holder;
                final Context context = genreHolder.getBinding().getRoot().getContext();
                // The layout reads the genre through its genreType variable.
                // executePendingBindings applies it now instead of on the next frame, so a
                // recycled row never shows its previous text.
                genreHolder.getBinding().setVariable(BR.genreType, genre);
                genreHolder.getBinding().executePendingBindings();

                // Glide loads the drawable that AppUtils.getGenreIcon picks for this genre into
                // the tile image.
                Glide.with(context).load(AppUtils.getGenreIcon(genre)).into(genreHolder.getBinding().image);
                // Set the image filter based on whether we are rendering dark UI or not
                int nightModeFlags =
                        context.getResources().getConfiguration().uiMode &
                        Configuration.UI_MODE_NIGHT_MASK;
                // Tints the icon with the secondary text colour only in night mode. In day mode
                // the image stays as loaded.
                if (nightModeFlags == Configuration.UI_MODE_NIGHT_YES) {
                    genreHolder.getBinding().image.setColorFilter(context.getResources().getColor(R.color.text_secondary));
                }

                this.startFadeIn(holder.itemView);
                break;
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View itemView;
        RecyclerView.ViewHolder holder = null;
        this.context = viewGroup.getContext();

        switch(viewType) {
            case 1:
                itemView = LayoutInflater.from(context).inflate(R.layout.row_item_admob, viewGroup, false);
                holder = new GenreAdapter.AdViewHolder(itemView);
                break;
            // Type 3 uses the same layout as type 2; only the grid span differs.
            case 3:
            case 2:
                itemView = LayoutInflater.from(context).inflate(R.layout.row_item_genre, viewGroup, false);
                holder = new GenreAdapter.GenreViewHolder(itemView);
                break;
        }
        return holder;
    }

    /**
     * Acts as the click listener for the whole row and registers itself before binding.
     */
    public class GenreViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageGridItemBinding binding;

        public GenreViewHolder(View v) {
            super(v);
            v.setOnClickListener(this);
            binding = DataBindingUtil.bind(v);
        }

        public ImageGridItemBinding getBinding() {
            return binding;
        }

        @Override
        public void onClick(View v) {
            // Reads the genre at the row's layout position when the tap happens, not a value
            // captured during bind.
            int position = getLayoutPosition();
            listener.onGenreClick(genres.get(position));
        }
    }

    /**
     * Ad setup runs once per created holder, since onBindViewHolder does nothing for type 1.
     */
    public class AdViewHolder extends RecyclerView.ViewHolder {
        private AdBindingBase binding;

        public AdViewHolder(View v){
            super(v);
            binding = DataBindingUtil.bind(v);

            Context context = v.getContext();
            SharedPreferences prefs = context.getSharedPreferences(
                    context.getPackageName(), Context.MODE_PRIVATE);
            // Starts the mobile ads SDK with the app id string, read through the adapter's context
            // that onCreateViewHolder stored.
            MobileAds.initialize(context, GenreAdapter.this.context.getString(R.string.admob_app_id));
            // Converts the banner's dp height to pixels. Example: a 50 dp banner at density 2.0
            // gives a full-width ad view 100 px tall.
            float density = context.getResources().getDisplayMetrics().density;
            ViewGroup.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    Math.round(AdSize.BANNER.getHeight() * density));
            binding.adView.setLayoutParams(params);
            AdRequest adRequest = new AdRequest.Builder().build();
            // A banner is requested only when no "removead" key exists in the package-named
            // preferences file.
            if (!prefs.contains("removead") && !prefs.getBoolean("removead", false)) {
                binding.adView.loadAd(adRequest);
            }
        }
    }
}
