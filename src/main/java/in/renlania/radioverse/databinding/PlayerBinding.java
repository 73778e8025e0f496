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
 * Views of the now playing screen. The status line is artistText, the artist titleText, the song
 * or show durationText and the location timeText; skipButton opens the favourite sheet
 * (playerLayout) with its song (leftButton) and station (rightButton) buttons.
 */
public abstract class PlayerBinding extends ViewDataBinding {
    @NonNull
    public final ToolbarTitleBinding controlsInclude;
    @NonNull
    public final VisualizerView visualizer;
    @NonNull
    public final TextView artistText;
    @NonNull
    public final TextView titleText;
    @NonNull
    public final TextView durationText;
    @NonNull
    public final TextView timeText;
    @NonNull
    public final ProgressBar loadingBar;
    @NonNull
    public final LinearLayout seekContainer;
    @NonNull
    public final SeekBar seekBar;
    @NonNull
    public final Button skipButton;
    @NonNull
    public final FloatingActionButton playButton;
    @NonNull
    public final LinearLayout playerLayout;
    @NonNull
    public final Button leftButton;
    @NonNull
    public final Button rightButton;

    protected PlayerBinding(Object bindingComponent, View root, int localFieldCount,
            ToolbarTitleBinding controlsInclude,
            VisualizerView visualizer,
            TextView artistText,
            TextView titleText,
            TextView durationText,
            TextView timeText,
            ProgressBar loadingBar,
            LinearLayout seekContainer,
            SeekBar seekBar,
            Button skipButton,
            FloatingActionButton playButton,
            LinearLayout playerLayout,
            Button leftButton,
            Button rightButton) {
        super(bindingComponent, root, localFieldCount);
        this.controlsInclude = controlsInclude;
        setContainedBinding(this.controlsInclude);
        this.visualizer = visualizer;
        this.artistText = artistText;
        this.titleText = titleText;
        this.durationText = durationText;
        this.timeText = timeText;
        this.loadingBar = loadingBar;
        this.seekContainer = seekContainer;
        this.seekBar = seekBar;
        this.skipButton = skipButton;
        this.playButton = playButton;
        this.playerLayout = playerLayout;
        this.leftButton = leftButton;
        this.rightButton = rightButton;
    }
}
