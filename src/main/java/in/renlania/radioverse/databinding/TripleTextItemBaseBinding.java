/*
 * Abstract base for a row with three text labels and a container. It holds three bindable strings,
 * primaryText, secondaryText and tertiaryText, along with public references to the three labels
 * and the container a subclass passes in. Subclasses set the strings and copy them into the
 * matching labels when bindings run.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

abstract public class TripleTextItemBaseBinding extends ViewDataBinding {

    @Bindable
    protected String primaryText;
    @Bindable
    protected String secondaryText;
    @Bindable
    protected String tertiaryText;

    @NonNull
    public final TextView primaryLabel;

    @NonNull
    public final TextView secondaryLabel;

    @NonNull
    public final TextView tertiaryLabel;

    @NonNull
    public final FrameLayout container;

    protected TripleTextItemBaseBinding(Object bindingComponent, View root, int localFieldCount, FrameLayout container, TextView primaryLabel, TextView secondaryLabel, TextView tertiaryLabel
    ) {
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.primaryLabel = primaryLabel;
        this.secondaryLabel = secondaryLabel;
        this.tertiaryLabel = tertiaryLabel;
    }
}
