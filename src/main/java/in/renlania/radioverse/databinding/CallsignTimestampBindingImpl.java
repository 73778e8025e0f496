/*
 * Binds row_item_history for the data-binding runtime. mapBindings fills a three-slot array: slot
 * 0 holds the LinearLayout root, and slots 1 and 2 hold the views with ids callsign_text and
 * timestamp_text. Those two views are handed to CallsignTimestampBinding in that order. With no
 * variables, a rebind only clears the single dirty bit that invalidateAll sets.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import in.renlania.radioverse.R;

/**
 * Binding of row_item_history. It has no variables; the adapter sets the texts.
 */
public class CallsignTimestampBindingImpl extends CallsignTimestampBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includes = null;
        viewIdMap = new SparseIntArray();
        // Slot indexes here decide which view the constructor casts into which field:
        // callsign_text goes to 1, timestamp_text to 2.
        viewIdMap.put(R.id.callsign_text, 1);
        viewIdMap.put(R.id.timestamp_text, 2);
    }

    @NonNull
    private final LinearLayout rootLayout;
    /**
     * -1 marks everything dirty until the constructor's invalidateAll narrows it to one bit.
     */
    private long dirtyFlags = -1L;

    public CallsignTimestampBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 3 is the slot count: the root plus the two text views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    private CallsignTimestampBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // 0 observable fields are watched; the text views follow in the base constructor's order,
        // callsign first.
        super(bindingComponent, root, 0
                , (TextView) bindings[1]
                , (TextView) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        // The root's tag is cleared after mapping; setRootTag then stores this binding on the root
        // view.
        this.rootLayout.setTag(null);
        setRootTag(root);
        // Schedules a first, empty rebind so that hasPendingBindings turns false once it has run.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Accepts any id without storing anything; the adapter writes the texts directly.
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // Nothing to bind; clearing the flag is all a rebind does here.
            dirtyFlags = 0;
        }
    }
}
