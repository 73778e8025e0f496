package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Views of a list screen: container layouts, a RecyclerView and an included logo. Unlike the
 * station list, it has no progress or empty view.
 */
public abstract class ListBinding extends ViewDataBinding {
    @NonNull
    public final LinearLayout container;
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final IncludeLogoBinding logoBinding;

    /**
     * @param bindingComponent The binding component (specific to data binding).
     * @param root             Root View to be bound.
     * @param localFieldCount  Number of locally defined fields.
     * @param container        Container linear layout.
     * @param frameContainer   Container frame layout.
     * @param logoBinding      Include logo layout.
     * @param recyclerView     Recycler View.
     */
    protected ListBinding(Object bindingComponent,
                          View root,
                          int localFieldCount,
                          LinearLayout container,
                          FrameLayout frameContainer,
                          IncludeLogoBinding logoBinding,
                          RecyclerView recyclerView) {

        super(bindingComponent, root, localFieldCount);
        this.container = container;
        this.frameContainer = frameContainer;
        this.logoBinding = logoBinding;
        // The logo binding is registered as contained so it rebinds with this one. Its field must
        // be set first.
        setContainedBinding(this.logoBinding);
        this.recyclerView = recyclerView;
    }
}
