/*
 * Abstract binding for a tabbed pager layout: it holds a TabLayout, a ViewPager and the root
 * LinearLayout passed in by a subclass, all as public final fields. The constructor stores the
 * slidingTabs argument as tabLayout; no data binding logic lives here.
 */
package in.renlania.radioverse.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;

abstract public class TabsPagerBaseBinding extends ViewDataBinding {

    @NonNull
    public final TabLayout tabLayout;

    @NonNull
    public final LinearLayout rootLayout;

    @NonNull
    public final ViewPager viewPager;

    protected TabsPagerBaseBinding(Object bindingComponent
            , View root
            , int localFieldCount
            , TabLayout slidingTabs
            , LinearLayout rootLayout
            , ViewPager viewPager
    ) {
        super(bindingComponent, root, localFieldCount);
        this.tabLayout = slidingTabs;
        this.rootLayout = rootLayout;
        this.viewPager = viewPager;
    }
}
