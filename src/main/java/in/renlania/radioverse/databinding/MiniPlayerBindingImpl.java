/*
 * Binds the playing-info layout: mapBindings fills five slots, the root LinearLayout in slot 0 and
 * the favourite button, loading indicator, artist and title in slots 1 to 4 by the ids in
 * viewIdMap. It binds no data, so the dirty flags only say whether a rebind is pending. When it
 * sits inside the playback layout, the containing binding forwards invalidate, pending, lifecycle
 * and execute calls to it.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import in.renlania.radioverse.R;

/**
 * Binding of include_playing_info. It has no variables.
 */
public class MiniPlayerBindingImpl extends MiniPlayerBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        includes = null;
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.button_favorite_song, 1);
        viewIdMap.put(R.id.loading_indicator, 2);
        viewIdMap.put(R.id.text_artist, 3);
        viewIdMap.put(R.id.text_title, 4);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public MiniPlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdMap));
    }

    private MiniPlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots 3 and 4 both hold TextViews, so mixing them up would not fail a cast; artist must
        // come from text_artist's slot 3 and title from text_title's slot 4.
        super(bindingComponent, root, 0
                , (Button) bindings[1]
                , (ProgressBar) bindings[2]
                , (TextView) bindings[3]
                , (TextView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            dirtyFlags = 0x1L;
        }
        // Schedules the rebind that the pending flag announces; executeBindings will clear the
        // flag without touching the views.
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
            dirtyFlags = 0;
        }
    }
}
