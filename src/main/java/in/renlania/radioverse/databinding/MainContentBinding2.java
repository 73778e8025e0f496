package in.renlania.radioverse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of the mini-player: its controls and the song now playing, each an included layout.
 */
public abstract class MainContentBinding2 extends ViewDataBinding {
    @NonNull
    public final PlayerControlsBinding controlsInclude;
    @NonNull
    public final MiniPlayerBinding toolbarInclude;

    protected MainContentBinding2(Object bindingComponent, View root, int localFieldCount,
            PlayerControlsBinding controlsInclude,
            MiniPlayerBinding toolbarInclude) {
        super(bindingComponent, root, localFieldCount);
        this.controlsInclude = controlsInclude;
        setContainedBinding(this.controlsInclude);
        this.toolbarInclude = toolbarInclude;
        setContainedBinding(this.toolbarInclude);
    }
}
