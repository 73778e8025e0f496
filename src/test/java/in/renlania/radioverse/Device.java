package in.renlania.radioverse;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;

import com.android.vending.billing.PlayStoreBillingService;

import org.junit.rules.ExternalResource;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import radiodirectory.RadioDirectoryServer;

/**
 * Plays the part of the device that Robolectric leaves out: it builds the activities and runs the
 * services that the app starts, and hands the result of an activity started for a result back to
 * the activity that asked. It also sets up what the device holds: the app pointed at the
 * replacement radio directory on this machine, the Play Store's billing stand-in, streams that the
 * MediaPlayer shadow can play, and the device's place. The start and the tests drive the app
 * through it; as a rule it closes what it opened after each test.
 */
public class Device extends ExternalResource {
    private static final long TIMEOUT_MS = 15000;
    private static RadioDirectoryServer server;

    private final Application app = RuntimeEnvironment.getApplication();
    public final PlayStoreBillingService playStore = new PlayStoreBillingService(app);
    private final List<ActivityController<? extends Activity>> activities = new ArrayList<>();
    private final Map<Class<?>, ServiceController<? extends Service>> services = new HashMap<>();
    private final Set<ShadowActivity.IntentSenderRequest> sentRequests = new HashSet<>();

    public Device() {
        // The VM that Android libraries recognise the device by: Retrofit then hands the answers to
        // the main thread, as on a phone.
        System.setProperty("java.vm.name", "Dalvik");
        PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("directory_url", server().url())
                .putString("geoip_url", server().url() + "geoip/")
                .apply();
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3600000, 0));
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(PlayStoreBillingService.BIND_INTENT,
                new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService"), playStore);
    }

    /** The replacement radio directory, started once for the whole run. */
    public static synchronized RadioDirectoryServer server() {
        if (server == null) {
            try {
                server = new RadioDirectoryServer(0, RadioDirectoryServer.DATA);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return server;
    }

    /** Puts the device at a place: its position for the location providers and its address for the geocoder. */
    public void placeAt(Address address) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(address.getLatitude());
        location.setLongitude(address.getLongitude());
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(android.content.Context.LOCATION_SERVICE))
                .setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        DeviceGeocoder.places.add(address);
    }

    @Override
    protected void after() {
        for (ActivityController<? extends Activity> controller : activities) {
            if (!controller.get().isDestroyed()) {
                controller.pause().stop().destroy();
            }
        }
        for (ServiceController<? extends Service> controller : services.values()) {
            controller.destroy();
        }
        DeviceGeocoder.places.clear();
    }

    public <T extends Activity> T launch(Class<T> activityClass) {
        return launch(new Intent(app, activityClass));
    }

    @SuppressWarnings("unchecked")
    public <T extends Activity> T launch(Intent intent) {
        ActivityController<? extends Activity> controller;
        try {
            controller = Robolectric.buildActivity(
                    (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        activities.add(controller);
        controller.setup();
        return (T) controller.get();
    }

    /** Opens the app and picks a section in its drawer, as a user does. */
    public MainActivity openSection(int drawerItem) {
        MainActivity main = launch(MainActivity.class);
        settle();
        pickSection(main, drawerItem);
        return main;
    }

    public void pickSection(MainActivity main, int drawerItem) {
        ((NavigationView) main.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(drawerItem, 0);
        settle();
    }

    /** The activity started last that is still open. */
    public Activity current() {
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).get().isFinishing()) {
                return activities.get(i).get();
            }
        }
        return null;
    }

    /** One round: the main looper's due work, then the started services and activities. */
    public boolean step() {
        boolean worked = !shadowOf(Looper.getMainLooper()).isIdle();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // services of other apps, like the Play Store's, are bound through their binders
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                runService(intent);
            }
            worked = true;
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() != null && intent.getComponent().getPackageName().equals(app.getPackageName())) {
                launch(intent);
                worked = true;
            }
        }
        for (ActivityController<? extends Activity> controller : new ArrayList<>(activities)) {
            if (controller.get().isFinishing() && !controller.get().isDestroyed()) {
                // the system closes a finished activity
                controller.pause().stop().destroy();
                worked = true;
                continue;
            }
            ShadowActivity.IntentSenderRequest request = shadowOf(controller.get()).getLastIntentSenderRequest();
            if (request != null && sentRequests.add(request)) {
                request.send();
                Activity target = launch(shadowOf(app).getNextStartedActivity());
                shadowOf(controller.get()).callOnActivityResult(request.requestCode,
                        shadowOf(target).getResultCode(), shadowOf(target).getResultIntent());
                worked = true;
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        return worked;
    }

    @SuppressWarnings("unchecked")
    private void runService(Intent intent) {
        Class<? extends Service> serviceClass;
        try {
            serviceClass = (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
        if (IntentService.class.isAssignableFrom(serviceClass)) {
            Robolectric.buildIntentService((Class<? extends IntentService>) serviceClass, intent).create().handleIntent().destroy();
            return;
        }
        ServiceController<? extends Service> controller = services.get(serviceClass);
        if (controller == null) {
            controller = Robolectric.buildService(serviceClass, intent).create();
            services.put(serviceClass, controller);
        }
        controller.withIntent(intent).startCommand(0, 1);
        if (shadowOf(controller.get()).isStoppedBySelf()) {
            controller.destroy();
            services.remove(serviceClass);
        }
    }

    /** The running instance of a service, or null. */
    @SuppressWarnings("unchecked")
    public <T extends Service> T service(Class<T> serviceClass) {
        ServiceController<? extends Service> controller = services.get(serviceClass);
        return controller == null ? null : (T) controller.get();
    }

    /** Taps the row at a position of a list, laying the list out first. */
    public void tap(RecyclerView list, int position) {
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        step();
    }

    /** The position of the first row of a list that shows the text, or -1. */
    public static int rowWith(RecyclerView list, String text) {
        for (int position = 0; position < list.getAdapter().getItemCount(); position++) {
            list.scrollToPosition(position);
            list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 480, 800);
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(position);
            if (holder != null && texts(holder.itemView).contains(text)) {
                return position;
            }
        }
        return -1;
    }

    /** The texts that a view and its children show. */
    public static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view instanceof TextView) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }

    /** Runs rounds until the condition holds, failing after the timeout. */
    public void until(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        while (true) {
            step();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("Timed out waiting for " + what);
            }
            sleep();
        }
    }

    /** Runs rounds until nothing has happened for a while: no work and no answer in flight. */
    public void settle() {
        long end = System.currentTimeMillis() + TIMEOUT_MS;
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() < end) {
            if (step()) {
                quietSince = System.currentTimeMillis();
            } else if (System.currentTimeMillis() - quietSince > 400) {
                return;
            }
            sleep();
        }
    }

    private static void sleep() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
