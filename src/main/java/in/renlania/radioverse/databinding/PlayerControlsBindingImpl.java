/*
 * Builds the mini-player binding. The constructor has mapBindings fill a 5-slot array from the
 * root: slot 0 is the root layout found by its tag, and slots 1 to 4 are found through viewIdMap.
 * It then passes slots 1 to 4 to PlayerControlsBinding. No data is bound, so dirtyFlags only
 * records that a pass is due; invalidateAll sets it and executeBindings clears it.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;

import in.renlania.radioverse.R;

/**
 * Binding of include_playback_controls. It has no variables.
 */
public class PlayerControlsBindingImpl extends PlayerControlsBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // No layout is included, so mapBindings gets a null include table.
        includes = null;
        viewIdMap = new SparseIntArray();
        // mapBindings stores the view with each id at the given slot, and these numbers must match
        // the casts in the private constructor.
        viewIdMap.put(R.id.button_play_pause, 1);
        viewIdMap.put(R.id.button_favorite, 2);
        viewIdMap.put(R.id.progress_playback, 3);
        viewIdMap.put(R.id.text_station_name, 4);
    }

    @NonNull
    private final LinearLayout rootLayout;
    private long dirtyFlags = -1L;

    public PlayerControlsBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 covers slots 0 to 4: the root plus the four mapped views.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, includes, viewIdMap));
    }

    private PlayerControlsBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the localFieldCount: no observable fields are watched.
        super(bindingComponent, root, 0
                , (ImageView) bindings[1]
                , (Button) bindings[2]
                , (ProgressBar) bindings[3]
                , (TextView) bindings[4]);
        this.rootLayout = (LinearLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // One bit is enough, since hasPendingBindings and executeBindings only test and clear
            // the whole word.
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
        // Clearing the flags is the whole pass; hasPendingBindings then returns false until
        // invalidateAll runs again.
        synchronized (this) {
            dirtyFlags = 0;
        }
    }
}
