/*
 * Builds the now playing binding from an inflated root. The constructor has mapBindings walk the
 * view tree into a 16-slot array, using the include table for the toolbar and viewIdMap for views
 * found by id. It then casts each slot into the matching PlayerBinding field. The layout binds no
 * data of its own, so dirtyFlags only records that a pass is due: invalidateAll sets it and
 * requests a rebind, and executeBindings clears it and runs the toolbar's pending bindings.
 * hasPendingBindings reports work in either binding.
 */
package in.renlania.radioverse.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.databinding.DataBindingComponent;
import androidx.lifecycle.LifecycleOwner;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import in.renlania.radioverse.R;
import in.renlania.radioverse.visualizer.VisualizerView;

/**
 * Binding of fragment_now_playing. The toolbar layout is included in the content layout at slot
 * 1. It has no variables.
 */
public class PlayerBindingImpl extends PlayerBinding {

    @Nullable
    private static final IncludedLayouts includes;
    @Nullable
    private static final SparseIntArray viewIdMap;

    static {
        // 16 slots, indices 0 to 15: 0 is the coordinator root, 1 the content layout, 2 the
        // included toolbar, and 3 to 15 the views mapped by id.
        includes = new IncludedLayouts(16);
        // Inside the view at slot 1, layout_toolbar1 is bound into slot 2 with its own binding,
        // which is why bindings[2] is cast to ToolbarTitleBinding rather than to a view.
        includes.setIncludes(1,
                new String[]{"layout_toolbar1"},
                new int[]{2},
                new int[]{R.layout.layout_toolbar1});
        // Each id maps to the slot the private constructor casts. A number changed here must be
        // matched there, or a cast fails or a field receives the wrong view.
        viewIdMap = new SparseIntArray();
        viewIdMap.put(R.id.visualizer, 3);
        viewIdMap.put(R.id.status_text, 4);
        viewIdMap.put(R.id.artist_text, 5);
        viewIdMap.put(R.id.song_text, 6);
        viewIdMap.put(R.id.location_text, 7);
        viewIdMap.put(R.id.loading_bar, 8);
        viewIdMap.put(R.id.seek_container, 9);
        viewIdMap.put(R.id.seek_bar, 10);
        viewIdMap.put(R.id.button_fav, 11);
        viewIdMap.put(R.id.button_play_pause, 12);
        viewIdMap.put(R.id.player_layout, 13);
        viewIdMap.put(R.id.song_fav, 14);
        viewIdMap.put(R.id.station_fav, 15);
    }

    @NonNull
    private final CoordinatorLayout coordinatorLayout;
    @NonNull
    private final LinearLayout contentLayout;
    /**
     * Starts at -1, all bits set, so a pass counts as pending until the constructor's
     * invalidateAll replaces it with 0x2.
     */
    private long dirtyFlags = -1L;

    public PlayerBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // The slot count 16 must agree with the include table; mapBindings fills the array before
        // the private constructor reads it.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 16, includes, viewIdMap));
    }

    private PlayerBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 1 is the localFieldCount handed to ViewDataBinding.
        super(bindingComponent, root, 1
                , (ToolbarTitleBinding) bindings[2]
                , (VisualizerView) bindings[3]
                , (TextView) bindings[4]
                , (TextView) bindings[5]
                , (TextView) bindings[6]
                , (TextView) bindings[7]
                , (ProgressBar) bindings[8]
                , (LinearLayout) bindings[9]
                , (SeekBar) bindings[10]
                , (Button) bindings[11]
                , (FloatingActionButton) bindings[12]
                , (LinearLayout) bindings[13]
                , (Button) bindings[14]
                , (Button) bindings[15]);
        this.coordinatorLayout = (CoordinatorLayout) bindings[0];
        // Slots 0 and 1 are located by their binding tags; once the views are held in fields, the
        // tags are cleared.
        this.coordinatorLayout.setTag(null);
        this.contentLayout = (LinearLayout) bindings[1];
        this.contentLayout.setTag(null);
        // Records this binding on the root view, so the binding can later be looked up from the
        // root.
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Replaces any earlier flags with the single bit 0x2; the word is only ever tested
            // against zero.
            dirtyFlags = 0x2L;
        }
        // The toolbar binding is invalidated too, so a full rebind here also rebinds the toolbar.
        toolbarInclude.invalidateAll();
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        // Pending work in the nested toolbar counts as pending here, even when this binding's own
        // flags are zero.
        if (toolbarInclude.hasPendingBindings()) {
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
        // Forwarding the owner keeps the included toolbar on the same lifecycle as this screen.
        toolbarInclude.setLifecycleOwner(lifecycleOwner);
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
        // None of this layout's own views take bound values, so the only work is running the
        // toolbar's pending bindings.
        executeBindingsOn(toolbarInclude);
    }
}
