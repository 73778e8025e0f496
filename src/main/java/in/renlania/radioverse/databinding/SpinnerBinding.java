package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.Spinner;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Holds a spinner and the layout around it, which is hidden until a screen shows it.
 */
public abstract class SpinnerBinding extends ViewDataBinding {
    @NonNull
    public final Spinner spinner;
    @NonNull
    public final LinearLayout spinnerLayout;

    protected SpinnerBinding(Object bindingComponent, View root, int localFieldCount,
            Spinner spinner,
            LinearLayout spinnerLayout) {
        super(bindingComponent, root, localFieldCount);
        this.spinner = spinner;
        this.spinnerLayout = spinnerLayout;
    }
}
