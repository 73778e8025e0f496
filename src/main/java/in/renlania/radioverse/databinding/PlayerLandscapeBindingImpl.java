package in.renlania.radioverse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of the layout-land variant of fragment_now_playing, which holds the same views.
 */
public class PlayerLandscapeBindingImpl extends PlayerBindingImpl {

    public PlayerLandscapeBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
