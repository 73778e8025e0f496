/*
 * Checks that layouts come back from DataBindingUtil as the expected generated binding classes,
 * with view fields, nested include bindings and variables wired up. One test inflates a whole
 * screen layout and inspects its fields. The other inflates a row with the plain inflater, binds
 * it afterwards, sets two variables and runs the pending bindings before reading the text.
 */
package in.renlania.radioverse.databinding;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBindingUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import in.renlania.radioverse.BR;
import in.renlania.radioverse.R;

/**
 * Layouts inflate through DataBindingUtil to the binding class that RadioverseDataBinderMapper
 * names, with their views, includes and variables bound.
 */
@RunWith(RobolectricTestRunner.class)
public class DataBindingTest {
    /**
     * The application is wrapped in the app theme so that theme attributes used by the layouts
     * resolve during inflation.
     */
    private final LayoutInflater inflater = LayoutInflater.from(
            new ContextThemeWrapper(RuntimeEnvironment.getApplication(), R.style.AppTheme));

    @Test
    public void aScreenBindsItsViewsAndItsIncludedLayouts() {
        MainContentBinding binding = DataBindingUtil.inflate(inflater, R.layout.fragment_stations, null, false);
        // Comparing exact classes, not the declared binding type, checks which implementation
        // class was chosen for this layout.
        assertEquals(MainContentBindingImpl.class, binding.getClass());
        assertEquals(R.id.recycler_view_stations, binding.recyclerView.getId());
        assertEquals(R.id.bottom_sheet_container, binding.frameContainer.getId());
        assertEquals(AppBarToolbarBindingImpl.class, binding.toolbarBinding.getClass());
        assertEquals(R.id.toolbar, binding.toolbarBinding.toolbar.getId());
        assertEquals(R.id.spinner, binding.spinnerBinding.spinner.getId());
        // The spinner include's root view is its spinnerLayout field, so both references must be
        // one object.
        assertSame(binding.spinnerBinding.getRoot(), binding.spinnerBinding.spinnerLayout);
        assertTrue(binding.logoBinding instanceof IncludeLogoBindingImpl);
    }

    @Test
    public void aRowBindsItsVariables() {
        // The row is inflated against a FrameLayout parent for its layout params but is not
        // attached, and bind then builds a binding for the existing view.
        View row = inflater.inflate(R.layout.row_item_fav_song, new FrameLayout(RuntimeEnvironment.getApplication()), false);
        RemovableItemBaseBinding binding = DataBindingUtil.bind(row);
        assertEquals(AlternateRemovableItemBinding.class, binding.getClass());
        binding.setVariable(BR.fav_artist, "Nina Simone");
        binding.setVariable(BR.fav_title, "Sinnerman");
        // Variable changes only reach the views once executePendingBindings runs; without it both
        // text views would still be unset.
        binding.executePendingBindings();
        // The title variable lands in titleView and the artist in subtitleView, the reverse of the
        // order they were set in.
        assertEquals("Sinnerman", binding.titleView.getText().toString());
        assertEquals("Nina Simone", binding.subtitleView.getText().toString());
    }
}
