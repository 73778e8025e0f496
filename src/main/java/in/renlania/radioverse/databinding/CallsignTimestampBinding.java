/*
 * Abstract base of the history row binding. It fixes the two text views an adapter fills, and
 * leaves view lookup and rebinding to the concrete class.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Views of a history row: the station or show, and when it played.
 */
public abstract class CallsignTimestampBinding extends ViewDataBinding {
    @NonNull
    public final TextView callsignText;
    @NonNull
    public final TextView timestampText;

    protected CallsignTimestampBinding(Object bindingComponent, View root, int localFieldCount,
            TextView callsignText,
            TextView timestampText) {
        super(bindingComponent, root, localFieldCount);
        this.callsignText = callsignText;
        this.timestampText = timestampText;
    }
}
