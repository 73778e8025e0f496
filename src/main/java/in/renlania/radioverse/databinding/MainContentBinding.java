package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of the main screen: a station list with progress and empty views, a bottom sheet, and
 * three nested bindings for the logo, spinner and toolbar.
 */
public abstract class MainContentBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView emptyView;
    @NonNull
    public final ProgressBar progressBar;
    @NonNull
    public final SpinnerBinding spinnerBinding;
    @NonNull
    public final IncludeLogoBinding logoBinding;
    @NonNull
    public final ToolbarBinding toolbarBinding;


    /**
     * @param bindingComponent The binding component (specific to data binding).
     * @param root             Root View to be bound.
     * @param localFieldCount  Number of locally defined fields.
     * @param container        Bottom sheet layout.
     * @param frameContainer   Container frame layout inside the bottom sheet.
     * @param emptyView        Text view shown when the list is empty.
     * @param logoBinding      Include logo layout.
     * @param spinnerBinding   Spinner.
     * @param toolbarBinding   Toolbar.
     * @param progressBar          Progress Bar.
     * @param recyclerView     Recycler View.
     */
    protected MainContentBinding(Object bindingComponent,
                                 View root,
                                 int localFieldCount,
                                 LinearLayout container,
                                 FrameLayout frameContainer,
                                 TextView emptyView,
                                 IncludeLogoBinding logoBinding,
                                 SpinnerBinding spinnerBinding,
                                 ToolbarBinding toolbarBinding,
                                 ProgressBar progressBar,
                                 RecyclerView recyclerView
    ) {

        // All fields are assigned after the parent constructor. Each nested binding is registered
        // as contained right after its field is set.
        super(bindingComponent, root, localFieldCount);
        // Subclasses pass these arguments by position. Reordering parameters, for example moving
        // spinnerBinding, silently shifts which views land in which fields.
        this.container = container;
        this.frameContainer = frameContainer;
        this.emptyView = emptyView;
        this.logoBinding = logoBinding;
        // Registering each nested binding as contained lets this binding's rebinds and lifecycle
        // reach it.
        setContainedBinding(this.logoBinding);
        this.spinnerBinding = spinnerBinding;
        setContainedBinding(this.spinnerBinding);
        this.toolbarBinding = toolbarBinding;
        setContainedBinding(this.toolbarBinding);
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
