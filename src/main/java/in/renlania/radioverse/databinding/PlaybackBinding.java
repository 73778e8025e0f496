/*
 * Holds the two included bindings of the mini-player, its playback controls and its now-playing
 * info. Each is registered as contained in this binding right after it is stored, so both act as
 * children whose rebinds this binding drives.
 */
package in.renlania.radioverse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the mini-player: its controls and the song now playing, each an included layout.
 */
public abstract class PlaybackBinding extends ViewDataBinding {
    @NonNull
    public final PlayerControlsBinding controlsInclude;
    @NonNull
    public final MiniPlayerBinding playingInfoInclude;

    protected PlaybackBinding(Object bindingComponent, View root, int localFieldCount,
            PlayerControlsBinding controlsInclude,
            MiniPlayerBinding playingInfoInclude) {
        super(bindingComponent, root, localFieldCount);
        this.controlsInclude = controlsInclude;
        setContainedBinding(this.controlsInclude);
        this.playingInfoInclude = playingInfoInclude;
        setContainedBinding(this.playingInfoInclude);
    }
}
