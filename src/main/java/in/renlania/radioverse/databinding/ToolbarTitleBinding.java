/*
 * Base binding that keeps a Toolbar and its subtitle TextView, both handed in by a subclass
 * constructor; it declares no variables and sets no text.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.ViewDataBinding;

/**
 * Holds a toolbar and the subtitle shown under it.
 */
public abstract class ToolbarTitleBinding extends ViewDataBinding {
    @NonNull
    public final Toolbar toolbar;
    @NonNull
    public final TextView subtitleText;

    protected ToolbarTitleBinding(Object bindingComponent, View root, int localFieldCount,
            Toolbar toolbar,
            TextView subtitleText) {
        super(bindingComponent, root, localFieldCount);
        this.toolbar = toolbar;
        this.subtitleText = subtitleText;
    }
}
