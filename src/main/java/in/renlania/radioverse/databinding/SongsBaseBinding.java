/*
 * Abstract binding for a songs list screen: it holds an included logo binding, a RecyclerView, and
 * a bottom sheet with its container. A subclass maps the inflated layout and passes each view to
 * the constructor, which keeps them as public final fields and links the logo as a child binding.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

abstract public class SongsBaseBinding extends ViewDataBinding {

    @NonNull
    public final IncludeLogoBinding logoBinding;

    @NonNull
    public final RecyclerView recyclerView;

    // bottom sheet
    @NonNull
    public final LinearLayout bottomSheet;
    @NonNull
    public final FrameLayout bottomSheetContainer;

    protected SongsBaseBinding(Object bindingComponent
            , View root
            , int localFieldCount
            , LinearLayout bottomSheet
            , FrameLayout bottomSheetContainer
            , IncludeLogoBinding contentIncludeLogoBinding
            , RecyclerView recyclerView
    ) {
        super(bindingComponent, root, localFieldCount);
        this.bottomSheet = bottomSheet;
        this.bottomSheetContainer = bottomSheetContainer;

        this.logoBinding = contentIncludeLogoBinding;
        // Registers the logo binding as a contained child right after assigning it, so work
        // started on this binding reaches it.
        setContainedBinding(this.logoBinding);

        this.recyclerView = recyclerView;
    }
}
