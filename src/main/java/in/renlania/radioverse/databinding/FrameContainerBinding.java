package in.renlania.radioverse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

/**
 * Binding of nav_header, whose root is a single FrameLayout like fragment_settings.
 */
public class FrameContainerBinding extends FrameBindingImpl {

    public FrameContainerBinding(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root);
    }
}
