/*
 * Drives a full cold start in Robolectric and records each screen as a PNG, with its visible
 * texts. start() prepares the host state, launches the launcher intent twice, and then follows the
 * splash to the activity it starts. launch() and settle() run the main looper between steps, and
 * show() renders and dumps each screen.
 */
package com.cloud.city;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Address;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.amap.api.location.AMapLocationClient;
import com.cloud.city.backend.Backend;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Collections;
import java.util.Locale;

/**
 * Starts the app as a phone would: the Application from the manifest, then the launcher activity,
 * then whatever it starts. Run it with `mvn test -Dtest=StartApp`; each screen reached is written
 * to target/screens/ and what it shows is printed. It does the host's part only: the backend
 * stand-in, granted permissions and a location fix, as on a device that has them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = CustomApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @BeforeClass
    public static void startBackend() {
        Backend.start();
    }

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // These are granted before any activity starts, so screens that check permissions on
        // creation find them already held.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
        // The fix and the geocoder answer are set up before the first launch, so any locating done
        // while starting finds them.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(113.3245);
        fix.setLatitude(23.1291);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        Address address = new Address(Locale.CHINA);
        address.setAdminArea("广东省");
        address.setLocality("广州市");
        address.setSubLocality("天河区");
        shadowOf(AMapLocationClient.getGeocoder(app)).setFromLocation(Collections.singletonList(address));

        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Activity firstLaunch = launch(launcher);
        show("1-first-launch", firstLaunch);
        // Finishing the first launch and launching again records the second start as the splash
        // screen.
        firstLaunch.finish();

        Activity splash = launch(launcher);
        show("2-splash", splash);
        // Moves the main looper's clock on by one second. Work the splash posts with a delay of up
        // to that long then runs and starts the next activity.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // getNextStartedActivity returns null if the splash started nothing within that second,
        // and launch() would then fail.
        Activity home = launch(shadowOf(splash).getNextStartedActivity());
        settle();
        show("3-home", home);
    }

    private static Activity launch(Intent intent) throws Exception {
        // The intent needs an explicit component, because the class is loaded by the name in the
        // intent. An implicit intent fails here.
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        settle();
        return activity;
    }

    /** Lets network answers and images arrive. */
    private static void settle() throws InterruptedException {
        // Forty rounds of 50 ms give about two seconds of real time for background threads to post
        // their results. Each round runs whatever has reached the main looper.
        for (int i = 0; i < 40; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static void show(String name, Activity activity) throws Exception {
        View decor = activity.getWindow().getDecorView();
        // Uses the decor view's laid-out size. createBitmap rejects a zero width or height, so the
        // activity must be set up first.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File file = new File("target/screens", name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        StringBuilder texts = new StringBuilder();
        collectTexts(decor, texts);
        System.out.println("== " + activity.getClass().getSimpleName() + " -> " + file + "\n" + texts);
    }

    private static void collectTexts(View view, StringBuilder out) {
        // Gone and invisible views are skipped along with their whole subtree. Texts are collected
        // depth-first in child order, and empty texts are left out.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
