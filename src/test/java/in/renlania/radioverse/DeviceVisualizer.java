package in.renlania.radioverse;

import android.media.audiofx.Visualizer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The device's audio visualizer effect, as far as the app reads it: its range of capture sizes.
 * It captures nothing.
 */
@Implements(Visualizer.class)
public class DeviceVisualizer {
    @Implementation
    protected static int[] getCaptureSizeRange() {
        return new int[] {128, 1024};
    }
}
