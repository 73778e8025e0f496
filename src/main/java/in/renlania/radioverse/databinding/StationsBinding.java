/*
 * Base binding for the nearby-station screen that only keeps references to its progress bar,
 * bottom sheet and station list; it sets no values and declares no variables.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the nearby station list: the list, its progress bar and the bottom sheet.
 */
public abstract class StationsBinding extends ViewDataBinding {
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final LinearLayout bottomSheet;
    @NonNull
    public final RecyclerView stationList;

    /**
     * The subclass passes the views in this order after finding them in its mapped bindings array.
     */
    protected StationsBinding(Object bindingComponent, View root, int localFieldCount,
            ProgressBar progressBar,
            LinearLayout bottomSheet,
            RecyclerView stationList) {
        super(bindingComponent, root, localFieldCount);
        this.progressBar = progressBar;
        this.bottomSheet = bottomSheet;
        this.stationList = stationList;
    }
}
