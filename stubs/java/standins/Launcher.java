/*
 * Stand-in for Android's launcher and the device's main loop, under Robolectric (the host here):
 * it starts MainActivity as the launcher does, in a task of its own, turns the main looper in
 * step with real time while the app's own threads work, and, as Android's activity manager,
 * starts each activity and service of the app that the app asks for (an intent for the running
 * singleTask MainActivity reaches its onNewIntent). Intents for other apps are left recorded.
 */
package standins;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.ats.etrackecmlink.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAppTask;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

public final class Launcher {
    private static final long STEP_MILLIS = 50;
    public static ActivityController<MainActivity> controller;
    /** The app's other activities started so far, and the intents meant for other apps. */
    public static final List<Activity> started = new ArrayList<>();
    public static final List<Intent> otherApps = new ArrayList<>();

    private Launcher() {
    }

    /** Starts MainActivity from the launcher, as a fresh process would. */
    public static MainActivity start() {
        MainActivity.onCreateCount = 0;
        MainActivity.myInitialized = false;
        return relaunch();
    }

    /** Starts MainActivity from the launcher again, in the process that is running. */
    public static MainActivity relaunch() {
        started.clear();
        otherApps.clear();
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager activityManager = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(activityManager).setAppTasks(Collections.singletonList(ShadowAppTask.newInstance()));
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClassName(app, MainActivity.class.getName());
        controller = Robolectric.buildActivity(MainActivity.class, launch).setup();
        return controller.get();
    }

    /** Starts the activities and services the app asked for since the last turn. */
    private static void startRequested() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            // Unlike Android, which keeps one running service and calls onStartCommand with a
            // rising start ID, this builds a new service instance for every start request, runs
            // onCreate each time, and always passes start ID 1.
            Robolectric.buildService(componentClass(intent, Service.class), intent).create().startCommand(0, 1);
        }
        while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
            if (intent.getComponent() == null || !intent.getComponent().getPackageName().equals(app.getPackageName())) {
                otherApps.add(intent);
            } else if (intent.getComponent().getClassName().equals(MainActivity.class.getName()) && controller != null) {
                controller.newIntent(intent);
            } else {
                // Unlike Android, where a launch mode can reuse a running activity, every intent
                // here builds a fresh instance and takes it straight through create, start and
                // resume; only MainActivity is reused.
                started.add(Robolectric.buildActivity(componentClass(intent, Activity.class), intent).setup().get());
            }
        }
    }

    private static <T> Class<? extends T> componentClass(Intent intent, Class<T> kind) {
        try {
            return Class.forName(intent.getComponent().getClassName()).asSubclass(kind);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Turns the main looper for the given time. */
    public static void runFor(long millis) {
        runUntil(() -> false, millis);
    }

    /** Turns the main looper until the condition holds or the time is up; tells which. */
    public static boolean runUntil(BooleanSupplier done, long maxMillis) {
        long end = System.currentTimeMillis() + maxMillis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(STEP_MILLIS));
            startRequested();
            if (done.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(STEP_MILLIS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        }
        return done.getAsBoolean();
    }
}
