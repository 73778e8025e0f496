/*
 * Holds the three views of the songs list screen that callers read. A subclass constructor fills
 * them once from its mapped bindings, and since the fields are final they are never reassigned.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the top songs list: the list, its progress bar and the bottom sheet.
 */
public abstract class ContentBindingBase extends ViewDataBinding {
    @NonNull
    public final RecyclerView recyclerViewSongs;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LinearLayout bottomSheet;

    /**
     * localFieldCount goes straight to ViewDataBinding; ContentBinding passes 0, and its
     * onFieldChange handles no field.
     */
    protected ContentBindingBase(Object bindingComponent, View root, int localFieldCount,
            RecyclerView recyclerViewSongs,
            ProgressBar progressBar,
            LinearLayout bottomSheet) {
        super(bindingComponent, root, localFieldCount);
        this.recyclerViewSongs = recyclerViewSongs;
        this.progressBar = progressBar;
        this.bottomSheet = bottomSheet;
    }
}
