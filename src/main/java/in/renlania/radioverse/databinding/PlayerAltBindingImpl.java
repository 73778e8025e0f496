package in.renlania.radioverse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout-sw600dp-land variant of fragment_now_playing, which holds the same views.
 */
public class PlayerAltBindingImpl extends PlayerBindingImpl {

    public PlayerAltBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
