/*
 * Runs the app under Robolectric from MainActivity through a list of user steps, with a local
 * BackendServer on a free port, and saves a PNG of the screen after the start and after each step.
 * main collects the steps and hands them to the one test method, run, through the system property
 * apphost.steps, then exits with the JUnit result. The class keeps its own stack of activity
 * controllers, whose last entry is the screen on top. launch pushes a controller, and settle
 * follows the activities the app starts and finishes. Each step in perform ends with settle, so
 * the stack matches the app before capture draws top().
 */
package org.ixrobex.com.fragmentinggis;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;

import gisbackend.BackendServer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the app as a user does, on a fresh install, in Robolectric (its host here) with the
 * backend stand-in from stubs/ running, and writes a PNG of each screen it reaches into
 * target/screens/. The user's steps come as arguments, or one per line from the file named by
 * -Dsteps=FILE; without any it goes through the intro to the splash and the map. Steps:
 * press TEXT-OR-ID | tap X Y (dp) | twist DEGREES | type TEXT | search TEXT | back | wait MS |
 * gps LAT LON | gps off | allow | deny | restart (start again, as a later start).
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppHost {

    /**
     * Controllers in the order they were started, newest last; top() reads the last one, so the
     * stack must hold at least one whenever a step or a capture runs.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Numbers the PNG files. It is raised before each use, so the first file gets 01.
     */
    private int shot;
    /**
     * The toast count already reported, so capture draws and prints each toast only at the first
     * capture after it appears.
     */
    private int toastsSeen;
    /**
     * The index into the notification list up to which notifications were already printed.
     */
    private int notificationsSeen;
    /**
     * Robolectric keeps returning the last permission request even after it was answered, so the
     * request answered most recently is kept here and compared by identity to tell a pending
     * request from an old one.
     */
    private ShadowActivity.PermissionsRequest answered;

    /**
     * Arguments are used as steps unless -Dsteps names a file, whose lines then replace them
     * rather than add to them.
     */
    public static void main(String[] args) throws Exception {
        List<String> steps = new ArrayList<>(Arrays.asList(args));
        // The empty default makes an unset property and an empty one both mean that there is no
        // steps file.
        if (!System.getProperty("steps", "").isEmpty()) {
            steps = Files.readAllLines(new File(System.getProperty("steps")).toPath());
        }
        if (steps.isEmpty()) {
            // With no steps given, it presses through the two intro slides, lets the splash run
            // for 3000 ms, and then starts again as a later start.
            steps = Arrays.asList("press next", "press DONE", "wait 3000", "restart", "wait 3000");
        }
        // JUnit creates the AppHost instance and passes no arguments to run, so the steps travel
        // newline-joined in a property and run splits them again.
        System.setProperty("apphost.steps", String.join("\n", steps));
        Result result = new JUnitCore().run(Request.method(AppHost.class, "run"));
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // The process exits with 0 only if the test passed; it exits with 1 on any failure, after
        // each trace is printed.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Retrofit and OkHttp tell Android by the VM's name; on Android, Retrofit hands its callbacks
        // to the main thread, as the app expects.
        System.setProperty("java.vm.name", "Dalvik");
        // Port 0 lets the system pick a free port, and url() reports the address it got; the
        // property is set before the first launch below.
        BackendServer backend = new BackendServer(0);
        System.setProperty("gis.backend.url", backend.url());
        System.out.println("backend stand-in at " + backend.url());
        // the device starts with GPS off, as after the step "gps off"
        LocationManager locations = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Activity.LOCATION_SERVICE);
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        // the screens of an earlier run go, so that target/screens holds this run's alone
        File[] earlier = new File("target/screens").listFiles();
        // listFiles gives null when target/screens does not exist yet, as on a first run, so an
        // empty array is used in its place.
        for (File screen : earlier == null ? new File[0] : earlier) {
            screen.delete();
        }
        // launch settles before it returns, so the first capture shows the app after its start-up
        // work has run.
        launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        capture("start");
        for (String step : System.getProperty("apphost.steps").split("\n")) {
            if (!step.trim().isEmpty()) {
                System.out.println("> " + step.trim());
                // A step splits at its first whitespace into a verb and the rest, so "tap 100 200"
                // gives "tap" and "100 200".
                perform(step.trim().split("\\s+", 2));
                // Each run of characters other than letters and digits becomes one dash, so the
                // step "gps 7.07 125.6" is saved under the name "gps-7-07-125-6".
                capture(step.trim().replaceAll("[^A-Za-z0-9]+", "-"));
            }
        }
        backend.stop();
    }

    private Activity top() {
        return stack.get(stack.size() - 1).get();
    }

    private void perform(String[] step) {
        // A verb with no rest gets an empty argument, which "press" then matches against text and
        // id names.
        String arg = step.length > 1 ? step[1] : "";
        switch (step[0]) {
            case "press":
                View view = find(arg);
                if (view == null) {
                    System.out.println("  nothing on screen shows or is called: " + arg);
                } else {
                    // A text match is often an inner TextView of a clickable row, so the search
                    // climbs to the nearest clickable ancestor. If there is none, it stops at the
                    // root, whose parent is not a View, and clicks that.
                    while (!view.isClickable() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    view.performClick();
                }
                break;
            case "tap": {
                String[] xy = arg.split("\\s+");
                // Coordinates are given in dp. At the xhdpi density of 2, "tap 100 200" dispatches
                // at 200, 400 pixels.
                float density = top().getResources().getDisplayMetrics().density;
                float x = Float.parseFloat(xy[0]) * density;
                float y = Float.parseFloat(xy[1]) * density;
                long now = SystemClock.uptimeMillis();
                top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
                top().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
                // Moves the main looper's clock on by 400 ms, which runs click and gesture
                // handlers posted with a delay.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
                break;
            }
            case "twist":
                if (top().findViewById(R.id.mapView) == null) {
                    System.out.println("  no map on screen");
                } else {
                    twist(Double.parseDouble(arg));
                }
                break;
            case "type":
            case "search":
                if (find(FloatingSearchView.class) == null) {
                    System.out.println("  no search bar on screen");
                    break;
                }
                EditText input = (EditText) find(FloatingSearchView.class).findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
                input.requestFocus();
                input.setText(arg);
                if (step[0].equals("search")) {
                    // "type" only sets the text. "search" also sends an Enter key down, which
                    // submits the query.
                    input.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
                }
                break;
            case "back":
                Dialog dialog = topDialog();
                // A showing dialog takes the back press before the activity does, so back cancels
                // the dialog first.
                if (dialog != null) {
                    dialog.cancel();
                } else {
                    top().onBackPressed();
                }
                break;
            case "wait":
                // This moves the main looper's clock on by MS milliseconds and runs the tasks that
                // fall due in that time; it does not pause in real time.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Long.parseLong(arg)));
                break;
            case "gps": {
                LocationManager locations = (LocationManager) top().getSystemService(Activity.LOCATION_SERVICE);
                // "gps off" only disables the provider. Any other argument enables it and must be
                // "LAT LON"; otherwise parsing or the index [1] throws.
                shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, !arg.equals("off"));
                if (!arg.equals("off")) {
                    Location location = new Location(LocationManager.GPS_PROVIDER);
                    location.setLatitude(Double.parseDouble(arg.split("\\s+")[0]));
                    location.setLongitude(Double.parseDouble(arg.split("\\s+")[1]));
                    location.setTime(System.currentTimeMillis());
                    shadowOf(locations).simulateLocation(location);
                }
                break;
            }
            case "allow":
            case "deny":
                answerPermissions(step[0].equals("allow"));
                break;
            case "restart":
                // Destroys each activity, newest first, then launches MainActivity anew. The
                // Application and what the app stored during this run stay, so this acts as a
                // later start, not a fresh install.
                while (!stack.isEmpty()) {
                    stack.remove(stack.size() - 1).pause().stop().destroy();
                }
                launch(new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
                break;
            default:
                System.out.println("  unknown step: " + step[0]);
        }
        settle();
    }

    /**
     * Rotates two fingers by DEGREES about the map's centre, each a quarter of the map width from
     * it. The loop sends 12 events: DOWN for one finger, then POINTER_DOWN and 10 moves, then
     * POINTER_UP for the second finger; a final UP follows. The angle is degrees times min(i, 10)
     * over 10, so "twist 90" reaches 9 degrees at i = 1 and 90 degrees at i = 10, and stays at 90
     * for the lift.
     */
    private void twist(double degrees) {
        View map = top().findViewById(R.id.mapView);
        int[] at = new int[2];
        map.getLocationInWindow(at);
        float cx = at[0] + map.getWidth() / 2f;
        float cy = at[1] + map.getHeight() / 2f;
        float r = map.getWidth() / 4f;
        long now = SystemClock.uptimeMillis();
        MotionEvent.PointerProperties[] props = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        props[1].id = 1;
        int steps = 10;
        for (int i = 0; i <= steps + 1; i++) {
            double a = Math.toRadians(degrees * Math.min(i, steps) / steps);
            MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
            coords[0].x = (float) (cx - r * Math.cos(a));
            coords[0].y = (float) (cy - r * Math.sin(a));
            coords[1].x = (float) (cx + r * Math.cos(a));
            coords[1].y = (float) (cy + r * Math.sin(a));
            // The pointer index 1, shifted into the action's index bits, marks the second finger
            // as the one that is lifted.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == steps + 1 ? MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT) : MotionEvent.ACTION_MOVE;
            if (i == 1) {
                top().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
            }
            // Events are spaced 16 ms apart. The first event carries only pointer 0, so it counts
            // 1 pointer.
            top().dispatchTouchEvent(MotionEvent.obtain(now, now + i * 16, action, i == 0 ? 1 : 2, props, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        }
        MotionEvent.PointerCoords[] last = {new MotionEvent.PointerCoords()};
        top().dispatchTouchEvent(MotionEvent.obtain(now, now + 300, MotionEvent.ACTION_UP, 1, props, last, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    private void answerPermissions(boolean allow) {
        ShadowActivity.PermissionsRequest request = shadowOf(top()).getLastRequestedPermission();
        if (request == null || request == answered) {
            System.out.println("  no permission request is pending");
            return;
        }
        // Every requested permission gets the same answer.
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            // On allow, the permissions are also granted to the application, so later permission
            // checks agree with the answer.
            shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(request.requestedPermissions);
        }
        // No system dialog answers the request here, so the result is handed straight to the
        // activity.
        top().onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        answered = request;
    }

    /** Runs what the app has queued, following the activities it starts and finishes. */
    private void settle() {
        // There are 40 rounds, each with a 25 ms real sleep, about one second in all. This gives
        // background threads such as network calls time to post back to the main looper. Each
        // round follows at most one started intent.
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null) {
                // Intents without a component go to system screens and are only printed. The
                // permission request that Robolectric records as a started intent is skipped here,
                // since it is answered with allow or deny.
                if (next.getComponent() == null && !next.getAction().endsWith("REQUEST_PERMISSIONS")) {
                    System.out.println("  opens a system screen: " + next.getAction());
                } else if (next.getComponent() != null) {
                    // With CLEAR_TOP, the newest matching activity and all above it are destroyed,
                    // itself included, so the launch below makes a new instance. This is how
                    // IntroActivity's leave() brings back a new MainActivity.
                    if ((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
                        for (int j = stack.size() - 1; j >= 0; j--) {
                            if (stack.get(j).get().getComponentName().equals(next.getComponent())) {
                                while (stack.size() > j) {
                                    stack.remove(stack.size() - 1).pause().stop().destroy();
                                }
                                break;
                            }
                        }
                    }
                    launch(next);
                }
            }
            // A finishing top activity is destroyed, and the one below it is restarted and
            // resumed, as returning to it would.
            if (!stack.isEmpty() && top().isFinishing()) {
                stack.remove(stack.size() - 1).pause().stop().destroy();
                if (!stack.isEmpty()) {
                    stack.get(stack.size() - 1).restart().resume();
                }
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        if (shadowOf(top()).getLastRequestedPermission() != null && shadowOf(top()).getLastRequestedPermission() != answered) {
            System.out.println("  the app asks for " + Arrays.toString(shadowOf(top()).getLastRequestedPermission().requestedPermissions) + ": answer with allow or deny");
        }
    }

    @SuppressWarnings("unchecked")
    private void launch(Intent intent) {
        if (!stack.isEmpty()) {
            stack.get(stack.size() - 1).pause().stop();
        }
        try {
            // The intent must name its activity class, and setup() takes the activity through
            // create, start, resume and visible. The settle that follows may call launch again for
            // activities this one starts.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            stack.add(Robolectric.buildActivity(type, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }
        settle();
    }

    private Dialog topDialog() {
        Dialog found = null;
        // Keeps the last showing dialog in Robolectric's list of shown dialogs, so the newest one
        // wins.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                found = dialog;
            }
        }
        return found;
    }

    /** The view, in the top dialog or else in the activity, that shows the text or has the id name. */
    private View find(String textOrId) {
        Dialog dialog = topDialog();
        View found = dialog == null ? null : find(dialog.getWindow().getDecorView(), textOrId);
        return found != null ? found : find(top().getWindow().getDecorView(), textOrId);
    }

    private View find(View view, String textOrId) {
        // Hidden views, INVISIBLE or GONE, and everything under them are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof ViewGroup) {
            // Children are searched from last to first, so the child drawn on top wins, and a
            // match deep in the tree is returned before its parent is tested.
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), textOrId);
                if (found != null) {
                    return found;
                }
            }
        }
        // Text is compared ignoring case, so "press next" matches a button showing NEXT.
        boolean text = view instanceof TextView && ((TextView) view).getText().toString().equalsIgnoreCase(textOrId);
        // Ids up to 0xFFFFFF are skipped, NO_ID among them; ids from the app's resources carry a
        // package byte above that range and have entry names, such as "mapView".
        boolean id = view.getId() > 0xFFFFFF && view.getResources().getResourceEntryName(view.getId()).equals(textOrId);
        return text || id ? view : null;
    }

    private <V extends View> V find(Class<V> type) {
        // Only the activity is searched, not dialogs. The search goes depth first with the parent
        // before its children, and the first visible match is returned.
        return find(top().getWindow().getDecorView(), type);
    }

    private <V extends View> V find(View view, Class<V> type) {
        if (type.isInstance(view) && view.getVisibility() == View.VISIBLE) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                V found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Draws the activity, then every showing dialog over it, then the newest toast, into a PNG. */
    private void capture(String name) throws Exception {
        View root = top().getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing()) {
                // Each showing dialog darkens everything drawn so far with a black layer at alpha
                // 120, and is then centred on the screen.
                canvas.drawColor(Color.argb(120, 0, 0, 0));
                View window = dialog.getWindow().getDecorView();
                canvas.save();
                canvas.translate((root.getWidth() - window.getWidth()) / 2f, (root.getHeight() - window.getHeight()) / 2f);
                window.draw(canvas);
                canvas.restore();
            }
        }
        if (ShadowToast.shownToastCount() > toastsSeen) {
            toastsSeen = ShadowToast.shownToastCount();
            System.out.println("  toast: " + ShadowToast.getTextOfLatestToast());
            View toast = ShadowToast.getLatestToast().getView();
            if (toast == null) {
                // a plain text toast, which the system would draw
                TextView text = new TextView(top());
                text.setText(ShadowToast.getTextOfLatestToast());
                text.setTextColor(Color.WHITE);
                text.setBackgroundColor(Color.DKGRAY);
                text.setPadding(24, 16, 24, 16);
                toast = text;
            }
            // Measures the toast at most the screen's width and at its natural height, lays it out
            // at the origin, and then shifts it to the centre, at 80% of the screen height.
            toast.measure(View.MeasureSpec.makeMeasureSpec(root.getWidth(), View.MeasureSpec.AT_MOST), View.MeasureSpec.UNSPECIFIED);
            toast.layout(0, 0, toast.getMeasuredWidth(), toast.getMeasuredHeight());
            canvas.save();
            canvas.translate((root.getWidth() - toast.getWidth()) / 2f, root.getHeight() * 0.8f);
            toast.draw(canvas);
            canvas.restore();
        }
        List<Notification> notifications = shadowOf((NotificationManager) top().getSystemService(Activity.NOTIFICATION_SERVICE)).getAllNotifications();
        for (Notification notification : notifications.subList(notificationsSeen, notifications.size())) {
            System.out.println("  notification: " + notification.extras.getCharSequence(Notification.EXTRA_TITLE)
                    + " - " + notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
        notificationsSeen = notifications.size();
        // With %02d, shot 3 and the name "press-next" give 03-press-next.png; from shot 100 on,
        // the number has three digits.
        File file = new File("target/screens", String.format("%02d-%s.png", ++shot, name));
        // The folder may not exist on a first run, since run only empties it.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  " + file + ": " + top().getClass().getSimpleName());
    }
}
