package in.renlania.radioverse.databinding;

import android.view.View;

import androidx.databinding.ViewDataBinding;

/**
 * Binding of the logo shown above a list. It has no views that callers read.
 */
public abstract class IncludeLogoBinding extends ViewDataBinding {

    protected IncludeLogoBinding(Object bindingComponent, View root, int localFieldCount) {
        super(bindingComponent, root, localFieldCount);
    }
}
