/*
 * Abstract holder for a layout with a list, an action button and a bottom sheet. A concrete
 * binding passes the three views it mapped to this constructor, and callers then reach them
 * through the public final fields.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of a list with an action button and a bottom sheet.
 */
public abstract class ButtonRecyclerBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout bottomSheet;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final Button actionButton;

    protected ButtonRecyclerBinding(Object bindingComponent, View root, int localFieldCount,
            LinearLayout bottomSheet,
            RecyclerView recyclerView,
            Button actionButton) {
        // localFieldCount is the number of observable fields the subclass watches; the runtime
        // sizes its listener storage by it.
        super(bindingComponent, root, localFieldCount);
        this.bottomSheet = bottomSheet;
        this.recyclerView = recyclerView;
        this.actionButton = actionButton;
    }
}
