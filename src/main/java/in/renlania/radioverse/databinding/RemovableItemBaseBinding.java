/*
 * Abstract base for a removable row binding. It holds two bindable strings, title and subtitle,
 * and public references to two text views and a container that a subclass passes in. Subclasses
 * set the strings and copy them into the views when bindings run.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

abstract public class RemovableItemBaseBinding extends ViewDataBinding {

    @Bindable
    protected String title;
    @Bindable
    protected String subtitle;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView subtitleView;

    @NonNull
    public final FrameLayout container;

    protected RemovableItemBaseBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout container, TextView titleView, TextView subtitleView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.titleView = titleView;
        this.subtitleView = subtitleView;
    }
}
