package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;

/**
 * Holds the navigation drawer's views. The toolbar comes as its own nested binding, so its views
 * sit on toolbarBinding, not here.
 */
public abstract class NavDrawerBinding extends ViewDataBinding {
    @NonNull
    public final DrawerLayout drawerLayout;
    @NonNull
    public final FrameLayout frameContainer;
    @NonNull
    public final NavigationView navigationView;
    @NonNull
    public final ToolbarBinding toolbarBinding;
    /**
     * @param bindingComponent The binding component (specific to data binding).
     * @param root             Root View to be bound.
     * @param localFieldCount  Number of locally defined fields.
     * @param drawerLayout     Root Navigation Drawer View.
     * @param frameContainer   Fragment content is displayed in this container.
     */
    protected NavDrawerBinding(Object bindingComponent, View root, int localFieldCount,
                               DrawerLayout drawerLayout, FrameLayout frameContainer,
                               ToolbarBinding toolbarBinding, NavigationView navigationView) {

        super(bindingComponent, root, localFieldCount);
        this.drawerLayout = drawerLayout;
        this.frameContainer = frameContainer;
        this.toolbarBinding = toolbarBinding;
        // Registering the toolbar as a contained binding ties it to this one, so rebinds and
        // lifecycle changes here can reach it.
        setContainedBinding(this.toolbarBinding);
        this.navigationView = navigationView;


    }
}
