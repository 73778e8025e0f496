/*
 * Launches MainActivity through Device and, once it has settled, checks the first screen: a
 * toolbar titled Music, eight drawer items and a DrawerTabFragment in the main container.
 */
package in.renlania.radioverse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.Menu;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithToolbarDrawerAndMusicSection() {
        // Made directly rather than as a rule, so JUnit does not run its after() cleanup here. The
        // constructor still points the app at the local directory and sets up billing and
        // playback.
        Device device = new Device();
        MainActivity activity = device.launch(MainActivity.class);
        // Lets the directory's answers reach the main thread before anything is checked.
        device.settle();

        Toolbar toolbar = activity.findViewById(R.id.toolbar);
        assertEquals("Music", toolbar.getTitle().toString());
        NavigationView navigation = activity.findViewById(R.id.navigation_view);
        Menu menu = navigation.getMenu();
        assertEquals(8, menu.size());
        Fragment section = activity.getSupportFragmentManager().findFragmentById(R.id.frame_main_container);
        assertTrue(section instanceof DrawerTabFragment);
    }
}
