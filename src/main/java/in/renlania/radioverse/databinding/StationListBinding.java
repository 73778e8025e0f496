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
 * Views of the station list screen: a list with progress and empty-state views, a bottom sheet and
 * its inner frame, and an included logo layout.
 */
public abstract class StationListBinding extends ViewDataBinding {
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
    public final IncludeLogoBinding logoBinding;

    /**
     * @param bindingComponent The binding component (specific to data binding).
     * @param root             Root View to be bound.
     * @param localFieldCount  Number of locally defined fields.
     * @param container        Bottom sheet layout.
     * @param frameContainer   Container frame layout inside the bottom sheet.
     * @param emptyView        Text view shown when the list is empty.
     * @param logoBinding      Include logo layout.
     * @param progressBar          Progress Bar.
     * @param recyclerView     Recycler View.
     */
    protected StationListBinding(Object bindingComponent,
                                 View root,
                                 int localFieldCount,
                                 LinearLayout container,
                                 FrameLayout frameContainer,
                                 TextView emptyView,
                                 IncludeLogoBinding logoBinding,
                                 ProgressBar progressBar,
                                 RecyclerView recyclerView
    ) {

        // Subclasses pass these arguments by position, so reordering the parameters means updating
        // every caller's argument list too.
        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.frameContainer = frameContainer;
        this.emptyView = emptyView;
        this.logoBinding = logoBinding;
        // The logo is a nested binding; registering it as contained lets it rebind along with this
        // one.
        setContainedBinding(this.logoBinding);
        this.progressBar = progressBar;
        this.recyclerView = recyclerView;
    }
}
