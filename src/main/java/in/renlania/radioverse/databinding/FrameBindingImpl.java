/*
 * Concrete binding for a layout that is a single frame layout. With no id table, only the root is
 * mapped into slot 0 and handed up as frameLayout. One dirty bit tracks whether a pass is pending,
 * and a pass only clears it because nothing is bound.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

public class FrameBindingImpl extends FrameBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;


    private long dirtyFlags = -1L;

    static {
        includes = null;
        // No id lookups are needed, since the only view used is the root at slot 0.
        viewIdMap = null;
    }

    public FrameBindingImpl(@Nullable DataBindingComponent bindingComponent,
                                  @NonNull View root) {

        this(bindingComponent, root, mapBindings(bindingComponent,
                root, 1, includes, viewIdMap));
    }

    private FrameBindingImpl(DataBindingComponent bindingComponent,
                                             View root,
                                             Object[] bindings) {

        super(bindingComponent, root, 0, (FrameLayout) bindings[0]);
        // Uses the inherited field, which super has just set from slot 0.
        this.frameLayout.setTag(null);
        // Lets the binding be found again from its root view.
        setRootTag(root);
        invalidateAll();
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
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object value) {
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
