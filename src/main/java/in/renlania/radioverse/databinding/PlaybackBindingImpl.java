/*
 * Binds the mini-player layout, which includes the controls and playing-info layouts inside its
 * root LinearLayout. mapBindings fills three slots: the root in 0 and the two included bindings in
 * 1 and 2. Every state call handles this binding and then both includes, controls before info.
 * invalidateAll marks and invalidates all three, and hasPendingBindings is true if any of them is
 * pending. setLifecycleOwner passes the owner down, and executeBindings clears its own flags and
 * then runs each child's bindings.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import in.renlania.radioverse.R;

/**
 * Binding of fragment_playback, whose root holds the two included layouts. It has no variables.
 */
public class PlaybackBindingImpl extends PlaybackBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includes = new IncludedLayouts(3);
        // Both layouts are included in the root at slot 0; the index array puts the controls
        // binding in slot 1 and the playing-info binding in slot 2, which the constructor casts
        // back.
        includes.setIncludes(0,
                new String[]{"include_playback_controls", "include_playing_info"},
                new int[]{1, 2},
                new int[]{R.layout.include_playback_controls, R.layout.include_playing_info});
        viewIdMap = null;
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public PlaybackBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, includes, viewIdMap));
    }

    private PlaybackBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 2
                , (PlayerControlsBinding) bindings[1]
                , (MiniPlayerBinding) bindings[2]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // 0x4 is the full-rebind bit; after construction only this value and 0 are ever
            // written.
            dirtyFlags = 0x4L;
        }
        controlsInclude.invalidateAll();
        playingInfoInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        if (controlsInclude.hasPendingBindings()) {
            return true;
        }
        if (playingInfoInclude.hasPendingBindings()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable) {
        return true;
    }

    @Override
    public void setLifecycleOwner(@Nullable LifecycleOwner lifecycleOwner) {
        super.setLifecycleOwner(lifecycleOwner);
        controlsInclude.setLifecycleOwner(lifecycleOwner);
        playingInfoInclude.setLifecycleOwner(lifecycleOwner);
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
        executeBindingsOn(controlsInclude);
        executeBindingsOn(playingInfoInclude);
    }
}
