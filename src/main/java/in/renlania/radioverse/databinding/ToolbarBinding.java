/*
 * Base binding that only keeps a reference to the Toolbar of an app bar layout; a subclass finds
 * the view and passes it in, and nothing is bound to it.
 */
package in.renlania.radioverse.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Holds the toolbar of an included app bar.
 */
public abstract class ToolbarBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;

    protected ToolbarBinding(Object bindingComponent, View root, int localFieldCount,
            Toolbar toolbar) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
    }
}
