/*
 * Binds the app bar layout that holds a toolbar and a subtitle. The static map gives the two views
 * slots 1 and 2, mapBindings fills three slots with the AppBarLayout root at 0, and the
 * constructor passes the toolbar and subtitle to ToolbarTitleBinding. With no variables, the
 * binding pass only clears the dirty flag.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.databinding.DataBindingComponent;

import com.google.android.material.appbar.AppBarLayout;

import in.renlania.radioverse.R;

/**
 * Binding of layout_toolbar1. It has no variables.
 */
public class ToolbarTitleBindingImpl extends ToolbarTitleBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includes = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.toolbar, 1);
        viewIdMap.put(R.id.subtitle_text, 2);
    }

    @NonNull
    private final AppBarLayout appBarLayout;
    private long dirtyFlags = -1L;

    public ToolbarTitleBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    private ToolbarTitleBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
                , (Toolbar) bindings[1]
                , (TextView) bindings[2]);
        this.appBarLayout = (AppBarLayout) bindings[0];
        // The root is the only view found through its binding tag, since the toolbar and subtitle
        // come from the id map, so only the root's tag is cleared.
        this.appBarLayout.setTag(null);
        setRootTag(root);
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
        return true;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized (this) {
            // There is nothing to write; the pass only resets the flag that invalidateAll set.
            dirtyFlags = 0;
        }
    }
}
