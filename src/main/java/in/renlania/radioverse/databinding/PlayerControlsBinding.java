/*
 * Holds the four mini-player control views as final fields. Each is assigned once from the
 * constructor arguments, after ViewDataBinding has received the root and the binding component; no
 * nested binding is registered.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the mini-player controls: the station name, play/pause with its progress bar, and the
 * favourite button.
 */
public abstract class PlayerControlsBinding extends ViewDataBinding {
    @NonNull
    public final ImageView buttonPlayPause;
    @NonNull
    public final Button buttonFavorite;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final TextView textStationName;

    /**
     * localFieldCount goes to ViewDataBinding unchanged; PlayerControlsBindingImpl passes 0, as no
     * observable fields are watched.
     */
    protected PlayerControlsBinding(Object bindingComponent, View root, int localFieldCount,
            ImageView buttonPlayPause,
            Button buttonFavorite,
            ProgressBar progressBar,
            TextView textStationName) {
        super(bindingComponent, root, localFieldCount);
        this.buttonPlayPause = buttonPlayPause;
        this.buttonFavorite = buttonFavorite;
        this.progressBar = progressBar;
        this.textStationName = textStationName;
    }
}
