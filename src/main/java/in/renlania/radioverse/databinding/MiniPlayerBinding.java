/*
 * Declares the views that show the song now playing: title, artist, a loading indicator and the
 * favourite button. They are final public fields, so callers can read and update them directly
 * once a subclass constructor has filled them.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the song now playing in the mini-player, with its favourite button.
 */
public abstract class MiniPlayerBinding extends ViewDataBinding {
    @NonNull
    public final Button buttonFavoriteSong;
    @NonNull
    public final ProgressBar loadingIndicator;
    @NonNull
    public final TextView textArtist;
    @NonNull
    public final TextView textTitle;

    /**
     * Two TextViews sit side by side in the parameters, so a subclass that swapped artist and
     * title would still compile but show each in the other's place.
     */
    protected MiniPlayerBinding(Object bindingComponent, View root, int localFieldCount,
            Button buttonFavoriteSong,
            ProgressBar loadingIndicator,
            TextView textArtist,
            TextView textTitle) {
        super(bindingComponent, root, localFieldCount);
        this.buttonFavoriteSong = buttonFavoriteSong;
        this.loadingIndicator = loadingIndicator;
        this.textArtist = textArtist;
        this.textTitle = textTitle;
    }
}
