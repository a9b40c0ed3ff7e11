/*
 * Test harness that drives the app under Robolectric. startServer and reset prepare each test.
 * launch, start and next build activities through ActivityControllers and keep them in
 * CONTROLLERS, so controller and background can later move them through their lifecycle. waitFor
 * and settle sleep in real time while idling the main looper, letting background threads answer,
 * whereas later only moves the looper's clock. findText, front, tap and describe walk the shown
 * view tree of the front dialog or activity to find and press views by their text.
 */
package com.wildgoose.surp.dragon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import server.ApiServer;

/**
 * Drives the app as a person would under Robolectric: starts the stand-in API server, opens the
 * activities that the app starts, taps what shows a given text, and reads what a screen shows.
 */
public final class Screens {
    /**
     * Static, so one server serves every test in the JVM after the first startServer call.
     */
    public static ApiServer server;
    /**
     * A LinkedHashMap keeps start order, so background() pauses activities in the order they were
     * started; reset clears it.
     */
    private static final java.util.Map<Activity, ActivityController<?>> CONTROLLERS = new java.util.LinkedHashMap<>();

    private Screens() {
    }

    /** Starts the stand-in API server once and points the app's API host at it. */
    public static ApiServer startServer() {
        // Only the first call starts a server; later calls return the same one.
        if (server == null) {
            try {
                server = ApiServer.start(0);
            } catch (java.io.IOException e) {
                throw new AssertionError(e);
            }
            // Set once, after a successful start, so every later test sees the same address.
            System.setProperty("api.host", server.url());
        }
        return server;
    }

    /**
     * Forgets what the app and its libraries keep in static fields, which outlive one test's
     * application: cached preferences, the device id, the activity list, the event bus, the open database, headers and switches.
     */
    public static void reset() {
        // All reflective steps share one try; a field that is not found aborts reset with an
        // AssertionError instead of leaving half the state from the previous test.
        try {
            java.lang.reflect.Field sp = com.blankj.utilcode.util.SPUtils.class.getDeclaredField("SP_UTILS_MAP");
            sp.setAccessible(true);
            ((java.util.Map<?, ?>) sp.get(null)).clear();
            Class<?> impl = Class.forName("com.blankj.utilcode.util.UtilsActivityLifecycleImpl");
            java.lang.reflect.Field instance = impl.getDeclaredField("INSTANCE");
            java.lang.reflect.Field list = impl.getDeclaredField("mActivityList");
            instance.setAccessible(true);
            list.setAccessible(true);
            ((java.util.List<?>) list.get(instance.get(null))).clear();
            // The package folder of this test's application, not of the first test's.
            java.lang.reflect.Field apkDir = com.AppPaths.class.getDeclaredField("apkDir");
            apkDir.setAccessible(true);
            // The trailing separator lets callers append a file name directly.
            apkDir.set(com.AppPaths.INSTANCE, RuntimeEnvironment.getApplication().getExternalFilesDir("apk") + java.io.File.separator);
            // A new device, so a new user of the stand-in server.
            java.lang.reflect.Field udid = com.blankj.utilcode.util.DeviceUtils.class.getDeclaredField("udid");
            udid.setAccessible(true);
            // With udid null, DeviceUtils computes it again, and the fresh ANDROID_ID from
            // nanoTime makes that value differ for each test.
            udid.set(null, null);
            android.provider.Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID, Long.toHexString(System.nanoTime()));
            java.lang.reflect.Field bus = org.greenrobot.eventbus.EventBus.class.getDeclaredField("defaultInstance");
            bus.setAccessible(true);
            // With defaultInstance null, the next EventBus.getDefault builds a new bus without the
            // previous test's subscribers.
            bus.set(null, null);
            java.lang.reflect.Field click = com.other.ClickGuard.class.getDeclaredField("lastClickTime");
            click.setAccessible(true);
            // Zero drops the click time carried over from the previous test.
            click.set(null, 0L);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        // Controllers of the previous test's activities must not be driven by background().
        CONTROLLERS.clear();
        com.other.AppConfigHelper.INSTANCE.baseUrl = "";
        com.other.db.SocialVideoDatabase.instance = null;
        // Headers added during the previous test would otherwise be sent with this test's
        // requests.
        com.hjq.http.EasyConfig.getInstance().getHeaders().clear();
        com.other.AppConfigHelper.INSTANCE.switchList = null;
        com.other.AppConfigHelper.INSTANCE.upgradeBean = null;
        com.quarevex.HomeFg.updateHomeHistory = false;
        // A new process has not started the P2P engine (its files are this app's) nor the ad SDKs.
        com.BaseApp.port = 0;
        com.other.AdManager.instance.initialized = false;
        // Robolectric's media player knows no media until told: every address plays 100 s.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(
                source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100000, 0));
    }

    /** Runs the main looper, letting background requests answer, until the condition holds (at most 10 s). */
    public static boolean waitFor(BooleanSupplier condition) {
        // The deadline is wall-clock time, not looper time: 10000 ms from now.
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            // Idling runs every main-looper task that is due, including callbacks posted by
            // background threads, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            // The 20 ms real sleep gives other threads time to work, so the condition is checked
            // at most about 500 times.
            sleep(20);
        }
        // A timeout returns false and does not throw; the caller decides whether that fails.
        return false;
    }

    /** Lets background work answer for the given real time, running the main looper meanwhile. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        // do-while, so even settle(0) idles once and sleeps 20 ms, as drag relies on.
        do {
            shadowOf(Looper.getMainLooper()).idle();
            sleep(20);
        } while (System.currentTimeMillis() < end);
        // A last idle runs whatever arrived during the final sleep.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Moves the app's clock on, running what falls due. */
    public static void later(long millis) {
        // Advances the paused looper's virtual clock and runs tasks scheduled up to then without
        // any real waiting, so background threads get no extra time.
        ShadowLooper.idleMainLooper(millis, java.util.concurrent.TimeUnit.MILLISECONDS);
    }

    /** The launcher activity of the manifest, started as the system would. */
    public static Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        // Robolectric builds the launch intent from the manifest's launcher activity.
        return start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    public static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            // setup() takes the activity through create, start, post-create, resume and becoming
            // visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            // Keyed by the activity instance, so controller() and background() find it later.
            CONTROLLERS.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The controller that drives an activity's lifecycle, for an activity that start() made. */
    public static ActivityController<?> controller(Activity activity) {
        // Returns null for an activity that start() did not build.
        return CONTROLLERS.get(activity);
    }

    /** Leaves the app: every activity that is on screen pauses and stops. */
    public static void background() {
        for (ActivityController<?> controller : CONTROLLERS.values()) {
            Activity activity = controller.get();
            // Activities that are not LifecycleOwners are always paused; others only while at
            // least STARTED, so an already stopped or destroyed activity is not driven again.
            if (!(activity instanceof androidx.lifecycle.LifecycleOwner) || ((androidx.lifecycle.LifecycleOwner) activity)
                    .getLifecycle().getCurrentState().isAtLeast(androidx.lifecycle.Lifecycle.State.STARTED)) {
                controller.pause().stop();
            }
        }
    }

    /** Waits until the app starts an activity of the given class and creates it. */
    public static <T extends Activity> T next(Class<T> cls) {
        Application app = RuntimeEnvironment.getApplication();
        Intent[] found = new Intent[1];
        waitFor(() -> {
            Intent intent;
            // getNextStartedActivity removes each intent from the queue, so non-matching intents
            // taken before the match are lost to later calls.
            while ((intent = shadowOf(app).getNextStartedActivity()) != null) {
                if (intent.getComponent() != null && intent.getComponent().getClassName().equals(cls.getName())) {
                    found[0] = intent;
                    return true;
                }
            }
            return false;
        });
        // waitFor only reports a timeout, so the missing start is turned into a failure here.
        if (found[0] == null) {
            throw new AssertionError("not started: " + cls.getSimpleName());
        }
        // Going through start() records the controller and fully sets up the activity.
        return cls.cast(start(found[0]));
    }

    /** The root of what is in front: the activity's latest dialog while it shows, else the activity. */
    public static View front(Activity activity) {
        java.util.List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            android.content.Context owner = dialog.getContext();
            // Unwraps ContextWrapper layers, such as a dialog's themed context, until an Activity
            // or a plain context is reached; ownership is then compared by identity.
            while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            if (dialog.isShowing() && owner == activity) {
                return dialog.getWindow().getDecorView();
            }
        }
        // With no showing dialog owned by this activity, the activity's own window is in front.
        return activity.getWindow().getDecorView();
    }

    /** The shown view whose text is the given one, or null. */
    public static TextView findText(View root, String text) {
        // isShown is false if this view or any ancestor is not visible, so a hidden subtree is
        // skipped whole.
        if (!root.isShown()) {
            return null;
        }
        // The whole text must match; contentEquals compares characters, so styled text still
        // matches.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) root;
            // Depth-first in child order; the first match wins.
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findText(group.getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps the shown view with the given text in front of the activity. */
    public static void tap(Activity activity, String text) {
        TextView view = findText(front(activity), text);
        if (view == null) {
            // The failure message lists everything shown in front, via describe.
            throw new AssertionError("no \"" + text + "\" on screen:\n" + describe(front(activity)));
        }
        View target = view;
        // Stops at the root when the parent is no longer a View, clicking the topmost view even if
        // it is not clickable.
        while (!target.isClickable() && target.getParent() instanceof View) {
            target = (View) target.getParent();
        }
        // performClick runs the listener directly, with no touch events.
        target.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Each shown text and control under the root, one a line. */
    public static String describe(View root) {
        StringBuilder out = new StringBuilder();
        describe(root, out, false);
        return out.toString();
    }

    /** A text inside a clickable view is a control, shown in brackets; so is a clickable view with no text. */
    private static void describe(View view, StringBuilder out, boolean inControl) {
        if (!view.isShown()) {
            return;
        }
        // Once inside a clickable view, every descendant counts as part of that control.
        boolean control = inControl || view.isClickable();
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            String text = ((TextView) view).getText().toString().replace('\n', ' ');
            out.append(control ? "[" + text + "]" : text).append('\n');
        } else if (view.isClickable() && !(view instanceof ViewGroup && ((ViewGroup) view).getChildCount() > 0)) {
            // Ids above zero are resolved to their resource entry name; otherwise, or if that
            // fails, the class's simple name is printed.
            String id = view.getId() > 0 ? idName(view) : "";
            out.append("[").append(id.isEmpty() ? view.getClass().getSimpleName() : id).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out, control);
            }
        }
    }

    /** The text of the latest toast, or null when none showed. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        // Prints the first TextView found depth-first in the toast's view.
        return toast == null ? null : firstText(toast.getView());
    }

    private static String firstText(View view) {
        // Returns the text even when empty, which stops the search there.
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = firstText(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    /** Runs the action and fails unless it exits the app (System.exit). */
    public static void assertExits(Runnable action) {
        // The previous manager is saved so the finally block can put it back.
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            // Allowing every permission keeps the rest of the action, and the restore, from being
            // refused by this manager.
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                // Turns System.exit into an exception, so the JVM keeps running and control
                // returns here.
                throw new SecurityException("exit");
            }
        });
        try {
            action.run();
            // Reached only if the action returned normally; any SecurityException thrown inside
            // the action counts as an exit.
            throw new AssertionError("the app did not exit");
        } catch (SecurityException exited) {
            // System.exit was called.
        } finally {
            System.setSecurityManager(before);
        }
    }

    /** A finger moving down (positive) or up the view. */
    public static void drag(View view, float dy) {
        // All four events share one timestamp.
        long t = SystemClock.uptimeMillis();
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < 4; i++) {
            // y moves from 100 by dy·min(i,2)/2: for dy = 300 the points are 100, 250, 400, 400,
            // while x stays at 100.
            view.dispatchTouchEvent(MotionEvent.obtain(t, t, actions[i], 100, 100 + dy * Math.min(i, 2) / 2, 0));
        }
        // Runs what the gesture posted and gives background work 20 ms.
        settle(0);
    }

    private static String idName(View view) {
        try {
            // getResourceEntryName throws for ids that are not resources, such as generated ones,
            // giving an empty name.
            return view.getResources().getResourceEntryName(view.getId());
        } catch (RuntimeException e) {
            return "";
        }
    }

    private static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            // Restores the interrupt flag; the calling loop keeps going.
            Thread.currentThread().interrupt();
        }
    }
}
