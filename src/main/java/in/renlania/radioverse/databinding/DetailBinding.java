/*
 * Declares a binding type that exposes a frame layout and two text views, plus two bindable
 * strings that subclasses hold for the first and second texts.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.Bindable;
import androidx.databinding.ViewDataBinding;

public abstract class DetailBinding extends ViewDataBinding {
    /**
     * Protected, so only subclasses read or write these values.
     */
    @Bindable
    protected String primaryText;
    @Bindable
    protected String secondaryText;
    @NonNull
    public final FrameLayout frameLayout;
    @NonNull
    public final TextView firstTextView;
    @NonNull
    public final TextView secondTextView;

    /**
     * Views arrive in field order: the frame layout, then the first and second text view.
     */
    protected DetailBinding(Object bindingComponent, View root, int localFieldCount,
                            FrameLayout frameLayout,TextView firstTextView,TextView secondTextView) {
        super(bindingComponent,root,localFieldCount);
        this.frameLayout = frameLayout;
        this.firstTextView = firstTextView;
        this.secondTextView = secondTextView;
    }
}
