/*
 * Plays the device and its activity manager inside a Robolectric test. The constructor makes sure
 * the local server is running, grants permissions and feeds a GPS fix at LAT/LNG. launch and start
 * push activities onto stack through ActivityController. settle loops on the main looper, turning
 * the intents the app started into new screens and finishing activities into closed ones, with
 * results delivered to their requesters. waitUntil and idle advance the looper clock between
 * settles, and texts and screenshot read the top screen and the latest dialog.
 */
package com.caldetra.qzd;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as a phone and Android do it: the replacement server on this machine, the
 * device (network, GPS on, permissions granted, a location fix and its address), and the activity
 * stack (starts the activities the app asks for, delivers results and new intents, finishes).
 */
public class Phone {
    /** Lhasa, where the replacement server's stations are. */
    public static final double LAT = 29.6525, LNG = 91.1320;

    /**
     * One entry of the simulated back stack. It holds the controller driving the activity, the
     * activity that asked for it with startActivityForResult (null otherwise) and that request's
     * intent, and whether it is currently paused and stopped.
     */
    static class Screen {
        ActivityController<? extends Activity> controller;
        Activity requester;
        Intent request;
        boolean stopped;
    }

    /**
     * Ordered from bottom to top; top() reads the last element.
     */
    public final List<Screen> stack = new ArrayList<>();
    /**
     * Simple class names of every activity started or brought forward, in order, with duplicates
     * kept; waitUntil prints them when it times out.
     */
    public final List<String> visited = new ArrayList<>();
    /**
     * Intents that name no component, or a component in another package, are recorded here instead
     * of being started.
     */
    public final List<Intent> outside = new ArrayList<>();

    /** Starts the replacement server at the address the app's setting names, unless it already runs. */
    public static void startServer() {
        int port = java.net.URI.create(System.getProperty("qzd.server", "http://localhost:8086/")).getPort();
        // The connection succeeds only if something already listens on the port, so a running
        // server is reused; a refused connection starts a new one.
        try (java.net.Socket probe = new java.net.Socket("localhost", port)) {
            return;
        } catch (java.io.IOException notRunning) {
            backend.Server.start(port);
        }
    }

    public Phone() {
        startServer();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions("android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.READ_EXTERNAL_STORAGE", "android.permission.READ_PHONE_STATE",
                "android.permission.CAMERA", "android.permission.REQUEST_INSTALL_PACKAGES");
        LocationManager lm = (LocationManager) app.getSystemService(LocationManager.class);
        shadowOf(lm).setLocationEnabled(true);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(LAT);
        fix.setLongitude(LNG);
        fix.setAccuracy(10);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        shadowOf(lm).simulateLocation(fix);
    }

    public Activity top() {
        return stack.isEmpty() ? null : stack.get(stack.size() - 1).controller.get();
    }

    /** Launches the app as the launcher does. */
    public Activity launch() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        start(intent, null);
        settle();
        return top();
    }

    public Activity start(Intent intent) {
        start(intent, null);
        settle();
        return top();
    }

    private void start(Intent intent, Activity requester) {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName component = intent.getComponent();
        // An implicit intent, or one aimed at another app, is only recorded in outside; no screen
        // opens.
        if (component == null || !app.getPackageName().equals(component.getPackageName())) {
            outside.add(intent);
            return;
        }
        Class<? extends Activity> cls;
        int launchMode;
        try {
            cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            // launchMode comes from the manifest entry. An unknown class or an undeclared activity
            // fails the test here.
            launchMode = app.getPackageManager().getActivityInfo(component, 0).launchMode;
        } catch (Exception e) {
            throw new AssertionError("cannot start " + component, e);
        }
        boolean clearTop = (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0;
        // Reuse rules: singleTask or CLEAR_TOP reuse the topmost live instance anywhere in the
        // stack and finish every screen above it. singleTop reuses it only when it is already on
        // top; otherwise the search breaks and a new instance is pushed.
        if (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP || clearTop) {
            for (int i = stack.size() - 1; i >= 0; i--) {
                Screen screen = stack.get(i);
                if (screen.controller.get().getClass() != cls || screen.controller.get().isFinishing()) continue;
                if (launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && i != stack.size() - 1 && !clearTop) break;
                if (i == stack.size() - 1) {
                    // Already on top, it gets onNewIntent between pause and resume, the way a
                    // relaunch of the top activity does.
                    screen.controller.pause().newIntent(intent).resume();
                } else {
                    while (stack.size() - 1 > i) {
                        finishTop();
                    }
                    // Covering had stopped it, so it restarts after receiving the intent.
                    screen.controller.newIntent(intent).restart().resume();
                    screen.stopped = false;
                }
                visited.add(cls.getSimpleName());
                return;
            }
        }
        Activity below = top();
        Screen screen = new Screen();
        screen.requester = requester;
        // Only a for-result start keeps its intent, which is handed back with the result when this
        // screen closes.
        screen.request = requester == null ? null : intent;
        screen.controller = Robolectric.buildActivity(cls, intent);
        stack.add(screen);
        visited.add(cls.getSimpleName());
        // setup brings the new activity all the way to resumed and visible; only then is the
        // covered screen paused and stopped.
        screen.controller.setup();
        // A covered screen that is already finishing is left for settle to close and is not
        // stopped here.
        if (below != null && !below.isFinishing()) {
            ActivityController<? extends Activity> c = stack.get(stack.size() - 2).controller;
            c.pause().stop();
            stack.get(stack.size() - 2).stopped = true;
        }
    }

    private void finishTop() {
        // The removed screen was on top and running, so close pauses and stops it before
        // destroying it.
        close(stack.remove(stack.size() - 1), true);
    }

    private void close(Screen screen, boolean running) {
        Activity activity = screen.controller.get();
        ShadowActivity shadow = shadowOf(activity);
        // A screen stopped earlier by being covered is not paused again; only a running one goes
        // through pause and stop before destroy.
        if (running && !screen.stopped) {
            screen.controller.pause().stop();
        }
        screen.controller.destroy();
        if (screen.requester != null && !screen.requester.isDestroyed()) {
            // The result reaches the requester after this screen is destroyed and carries whatever
            // setResult left. A requester that is already destroyed gets nothing.
            shadowOf(screen.requester).receiveResult(screen.request, shadow.getResultCode(), shadow.getResultIntent());
        }
    }

    /** Runs the main thread until nothing more happens: started activities open, finished ones close. */
    public void settle() {
        // At most 200 rounds, so an app that keeps starting or finishing screens cannot hang the
        // test. Each round opens at most one started screen and closes at most one finishing
        // screen.
        for (int round = 0; round < 200; round++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean changed = false;
            Activity top = top();
            // Starts are read from the top activity's recorded calls. A requestCode of 0 or more
            // means startActivityForResult, so the top becomes the requester.
            ShadowActivity.IntentForResult next = top == null ? null : shadowOf(top).getNextStartedActivityForResult();
            // With no screen open, as at launch or after every screen has finished, starts made on
            // the application are picked up; their requestCode of -1 gives them no requester.
            if (next == null && top == null) {
                Intent plain = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (plain != null) next = new ShadowActivity.IntentForResult(plain, -1);
            }
            if (next != null) {
                start(next.intent, next.requestCode >= 0 ? top : null);
                changed = true;
            }
            // Scans from the top, so the topmost finishing screen closes first. The loop breaks
            // after one close because the stack has changed.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).controller.get().isFinishing()) {
                    boolean wasTop = i == stack.size() - 1;
                    close(stack.remove(i), wasTop);
                    // The screen below comes back only when the closed one was on top; it restarts
                    // because covering had stopped it.
                    if (wasTop && !stack.isEmpty() && !top().isFinishing()) {
                        stack.get(stack.size() - 1).controller.restart().resume();
                        stack.get(stack.size() - 1).stopped = false;
                    }
                    changed = true;
                    break;
                }
            }
            if (!changed) return;
        }
    }

    /** Lets time pass on the phone (the main thread's clock moves on) while the server answers. */
    public void waitUntil(String what, BooleanSupplier condition) {
        // The 30-second limit is real time, not looper time. Each pass moves the looper 100 ms,
        // settles, and sleeps 20 ms so background threads and the server can reply.
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what + "; screens " + visited
                        + "; toast " + ShadowToast.getTextOfLatestToast() + "; texts " + texts());
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public void idle(long millis) {
        // Steps in 100 ms slices, each followed by settle and a 10 ms real sleep: idle(3000) makes
        // 30 slices. Values round up, so 250 gives three slices.
        for (long t = 0; t < millis; t += 100) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            settle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The user goes to the launcher (Home): the top screen pauses and stops; no time passes. */
    public void home() {
        // Needs an open screen; stack.get throws when the stack is empty.
        Screen screen = stack.get(stack.size() - 1);
        screen.controller.pause().stop();
        screen.stopped = true;
    }

    /** The user comes back to the app: the top screen restarts and resumes; no time passes. */
    public void reopen() {
        Screen screen = stack.get(stack.size() - 1);
        screen.controller.restart().resume();
        screen.stopped = false;
    }

    /** The texts a person sees: the top screen, then each dialog shown over it. */
    public List<String> texts() {
        List<String> out = new ArrayList<>();
        if (top() != null) collect(top().getWindow().getDecorView(), out);
        // Only the most recent dialog is read, and only while it is showing.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) collect(dialog.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // Hidden or gone subtrees are skipped whole. Visible views that are scrolled off or
        // covered are still collected.
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            CharSequence text = ((TextView) view).getText();
            if (text != null && text.toString().trim().length() > 0) out.add(text.toString().trim());
            CharSequence hint = ((TextView) view).getHint();
            // An empty field contributes its hint in brackets. Text made only of spaces adds
            // nothing, and because it is not empty its hint is not added either.
            if ((text == null || text.length() == 0) && hint != null) out.add("[" + hint + "]");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Saves what the top screen shows (and a dialog over it) as a PNG. */
    public void screenshot(File file) throws Exception {
        View decor = top().getWindow().getDecorView();
        // The size comes from the decor's laid-out size. A zero width or height makes createBitmap
        // throw, so the screen must have been laid out.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            View d = dialog.getWindow().getDecorView();
            // Dims the screen with a roughly half-opaque black wash, then draws the dialog centred
            // over it.
            canvas.drawARGB(0x80, 0, 0, 0);
            canvas.save();
            canvas.translate((decor.getWidth() - d.getWidth()) / 2f, (decor.getHeight() - d.getHeight()) / 2f);
            d.draw(canvas);
            canvas.restore();
        }
        // Creates the parent folders first. The quality argument of 100 has no effect on lossless
        // PNG.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
