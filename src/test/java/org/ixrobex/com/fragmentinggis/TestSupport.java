package org.ixrobex.com.fragmentinggis;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.arlib.floatingsearchview.FloatingSearchView;

import gisbackend.BackendServer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the app as a user finds it after the intro, and acts on its screens as a user does. */
final class TestSupport {

    static BackendServer backend;
    static int backendPort;
    static ActivityController<MainActivity> controller;

    private TestSupport() {
    }

    /** The backend stand-in on a free local port, started once and named by the app's setting. */
    static void backendStandIn() throws Exception {
        // Retrofit delivers its callbacks on the main thread only on an Android VM.
        System.setProperty("java.vm.name", "Dalvik");
        if (backend == null) {
            backend = new BackendServer(0);
            backendPort = Integer.parseInt(backend.url().replaceAll(".*:", ""));
            System.setProperty("gis.backend.url", backend.url());
        }
    }

    /** A later start: MainActivity shows the splash, then the map after three seconds. */
    static MapFragment startMap() {
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().putBoolean("firstStart", false).commit();
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        FragmentActivity activity = controller.get();
        waitFor(() -> shown(activity) instanceof SplashScreen);
        idleFor(3000);
        waitFor(() -> shown(activity) instanceof MapFragment && ((MapFragment) shown(activity)).polygonFtLayer != null);
        idleFor(100);
        return (MapFragment) shown(activity);
    }

    static Fragment shown(FragmentActivity activity) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.frame_layout);
    }

    static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main thread until the condition holds, while other threads and the backend work. */
    static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting");
    }

    /** Taps the view that shows the text, as a user taps a row or a button. */
    static void press(FragmentActivity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull("nothing shows " + text, view);
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text) && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The text of every text view under the view, one per line. */
    static String allText(View view) {
        StringBuilder text = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "\n" : "");
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            text.append(allText(((ViewGroup) view).getChildAt(i)));
        }
        return text.toString();
    }

    /** Types into the search bar; enter also submits it. */
    static void type(FloatingSearchView searchView, String text, boolean enter) {
        EditText input = searchView.findViewById(com.arlib.floatingsearchview.R.id.search_bar_text);
        input.requestFocus();
        input.setText(text);
        if (enter) {
            input.dispatchKeyEvent(new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_ENTER));
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
