package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * An easy way to access the View Objects in layout
 * without searching it again or again.
 */
public abstract class FrameBinding extends ViewDataBinding {
    @NonNull
    public final FrameLayout frameLayout;

    protected FrameBinding(Object bindingComponent, View root, int localFieldCount,
                           FrameLayout frameLayout) {
        // The frame layout is assigned only after the parent constructor has run.
        super(bindingComponent,root,localFieldCount);
        this.frameLayout = frameLayout;
    }
}
