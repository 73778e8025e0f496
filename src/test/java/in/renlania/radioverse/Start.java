/*
 * Runs the app's opening under Robolectric with native drawing; the test prints and saves rather
 * than asserts. It places the device, launches MainActivity, settles, then calls show before and
 * after opening the drawer. show lays out the window's decor view at its current size, prints its
 * visible texts and writes a PNG of it.
 */
package in.renlania.radioverse;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

/**
 * The app's start, with Robolectric as the device: MainActivity opens against the replacement radio
 * directory on this machine, with the device in Seattle. It prints the texts on the screen and
 * writes a screenshot, then the same with the drawer open. Run it with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {
    /**
     * As a rule, its after() closes the activities and services started here and clears the
     * geocoder's places once the test ends.
     */
    @Rule
    public final Device device = new Device();

    @Test
    public void start() throws IOException {
        Address seattle = new Address(Locale.US);
        seattle.setLatitude(47.6062);
        seattle.setLongitude(-122.3321);
        seattle.setLocality("Seattle");
        seattle.setAdminArea("Washington");
        seattle.setCountryCode("US");
        // Sets the GPS last known location and adds the address to the geocoder, whose
        // nearest-place lookup then returns it.
        device.placeAt(seattle);
        System.out.println("Radio directory at " + Device.server().url());

        MainActivity activity = device.launch(MainActivity.class);
        device.settle();

        show(activity, "start.png");
        ((DrawerLayout) activity.findViewById(R.id.navigation_view).getParent()).openDrawer(GravityCompat.START, false);
        device.settle();
        show(activity, "start-drawer.png");
    }

    private static void show(MainActivity activity, String name) throws IOException {
        View screen = activity.getWindow().getDecorView();
        // Measures and lays out at the current size so the drawing reflects changes made since the
        // last layout pass.
        screen.measure(View.MeasureSpec.makeMeasureSpec(screen.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(screen.getHeight(), View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, screen.getWidth(), screen.getHeight());
        System.out.println("Texts on the screen:");
        printTexts(screen);
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The folder comes from the screenshot.dir property, else target, and must already exist:
        // FileOutputStream does not create it and throws otherwise.
        File file = new File(System.getProperty("screenshot.dir", "target"), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + file.getAbsolutePath());
    }

    static void printTexts(View view) {
        // A hidden or gone view skips its whole subtree, and empty texts print nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
