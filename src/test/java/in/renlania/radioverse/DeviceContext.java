package in.renlania.radioverse;

import android.content.ComponentName;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * A service gets the intent as it was when it was started, as the system hands a copy across:
 * Robolectric keeps the caller's object, which the app may change and start again.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME)
public class DeviceContext extends ShadowContextImpl {
    @Implementation
    @Override
    protected ComponentName startService(Intent service) {
        return super.startService(new Intent(service));
    }
}
