/*
 * Holds the views of the now playing screen as public final fields. A subclass constructor fills
 * them once, passing in views it has already located in the layout. ViewDataBinding keeps the root
 * view and the binding component. The toolbar is a nested binding rather than a plain view, so it
 * is also registered as a contained binding of this one. No field is reassigned after
 * construction.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.renlania.radioverse.visualizer.VisualizerView;

/**
 * Views of the now playing screen. The status line is statusText, the artist artistText, the song
 * or show songText and the location locationText; buttonFav opens the favourite sheet
 * (playerLayout) with its song (songFav) and station (stationFav) buttons.
 */
public abstract class PlayerBinding extends ViewDataBinding {
    @NonNull
    public final ToolbarTitleBinding toolbarInclude;
    @NonNull
    public final VisualizerView visualizer;
    @NonNull
    public final TextView statusText;
    @NonNull
    public final TextView artistText;
    @NonNull
    public final TextView songText;
    @NonNull
    public final TextView locationText;
    @NonNull
    public final ProgressBar loadingBar;
    @NonNull
    public final LinearLayout seekContainer;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final Button buttonFav;
    @NonNull
    public final FloatingActionButton playButton;
    @NonNull
    public final LinearLayout playerLayout;
    @NonNull
    public final Button songFav;
    @NonNull
    public final Button stationFav;

    /**
     * localFieldCount is passed straight to ViewDataBinding; PlayerBindingImpl passes 1. Each view
     * argument is stored unchanged in its matching field.
     */
    protected PlayerBinding(Object bindingComponent, View root, int localFieldCount,
            ToolbarTitleBinding toolbarInclude,
            VisualizerView visualizer,
            TextView statusText,
            TextView artistText,
            TextView songText,
            TextView locationText,
            ProgressBar loadingBar,
            LinearLayout seekContainer,
            SeekBar seekBar,
            Button buttonFav,
            FloatingActionButton playButton,
            LinearLayout playerLayout,
            Button songFav,
            Button stationFav) {
        super(bindingComponent, root, localFieldCount);
        this.toolbarInclude = toolbarInclude;
        // Must run after the field is assigned, since it passes this.toolbarInclude. Registering
        // it ties the toolbar binding to this parent binding.
        setContainedBinding(this.toolbarInclude);
        this.visualizer = visualizer;
        this.statusText = statusText;
        this.artistText = artistText;
        this.songText = songText;
        this.locationText = locationText;
        this.loadingBar = loadingBar;
        this.seekContainer = seekContainer;
        this.seekBar = seekBar;
        this.buttonFav = buttonFav;
        this.playButton = playButton;
        this.playerLayout = playerLayout;
        this.songFav = songFav;
        this.stationFav = stationFav;
    }
}
