/*
 * Abstract binding for a shows screen with a header spinner: it holds a RecyclerView, a progress
 * bar, an included spinner binding, and a bottom sheet with its container. A subclass maps the
 * layout and passes each view in. The constructor stores them as public final fields and registers
 * the spinner binding as a child of this one.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

abstract public class ShowsSpinnerBaseBinding extends ViewDataBinding {

    //recycler
    @NonNull
    public final RecyclerView recyclerView;

    // header
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final SpinnerBinding spinnerBinding;

    // bottom sheet
    @NonNull
    public final LinearLayout bottomSheet;
    @NonNull
    public final FrameLayout bottomSheetContainer;

    protected ShowsSpinnerBaseBinding(Object bindingComponent
            , View root
            , int localFieldCount
            , LinearLayout bottomSheet
            , FrameLayout bottomSheetContainer
            , SpinnerBinding spinnerBinding
            , ProgressBar progressBar
            , RecyclerView recyclerView

    ) {
        super(bindingComponent, root, localFieldCount);

        this.bottomSheet = bottomSheet;
        this.bottomSheetContainer = bottomSheetContainer;

        this.spinnerBinding = spinnerBinding;
        // The spinner binding is attached as a contained child right after it is stored, so
        // parent-driven binding work also reaches the spinner's views.
        setContainedBinding(this.spinnerBinding);

        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
