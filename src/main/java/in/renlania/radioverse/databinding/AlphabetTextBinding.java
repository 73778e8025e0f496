/*
 * Declares the binding type for a layout holding one text view, exposing it as a public final
 * field so callers reach it without a view lookup.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

public abstract class AlphabetTextBinding extends ViewDataBinding {
    @NonNull
    public final TextView textView;

    protected AlphabetTextBinding(Object bindingComponent, View root, int localFieldCount,
                           TextView textView) {
        super(bindingComponent,root,localFieldCount);
        this.textView = textView;
    }
}
