/*
 * Robolectric tests follow the app's start from `MainActivity`. On a fresh install it starts the
 * intro once, and the intro's Done leads back to `MainActivity`. When `firstStart` is false, a
 * splash fragment shows for three seconds and then the map replaces it, also after the activity is
 * recreated or stopped during the splash. Activities the app starts are read in turn from the
 * application shadow's queue. The last test hosts `Fragment_Splash` alone in a plain activity.
 */
package org.ixrobex.com.fragmentinggis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.ixrobex.com.fragmentinggis.TestSupport.idleFor;
import static org.ixrobex.com.fragmentinggis.TestSupport.shown;
import static org.ixrobex.com.fragmentinggis.TestSupport.waitFor;

import android.app.Application;
import android.content.Intent;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void freshInstallShowsTheIntroOnceAndItsDoneLeadsToTheMap() {
        Robolectric.buildActivity(MainActivity.class).setup();
        AtomicReference<Intent> started = new AtomicReference<>();
        // The intro may start only after posted work has run, so the queue is polled;
        // `updateAndGet` keeps the first intent found so later polls cannot lose it.
        waitFor(() -> started.updateAndGet(i -> i != null ? i : shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(IntroActivity.class.getName(), started.get().getComponent().getClassName());
        // The preference is cleared as soon as the intro is started, so a second start skips it.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(app).getBoolean("firstStart", true));

        IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, started.get()).setup().get();
        assertEquals(2, intro.getSlides().size());
        intro.onDonePressed(intro.getSlides().get(1));
        assertTrue(intro.isFinishing());
        Intent back = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
        // `CLEAR_TOP` on the intent back to `MainActivity` means that an instance already in the
        // task is reused rather than stacked.
        assertTrue((back.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);

        FragmentActivity main = Robolectric.buildActivity(MainActivity.class, back).setup().get();
        waitFor(() -> shown(main) instanceof SplashScreen);
        // Runs the clock through the three seconds of the splash.
        idleFor(3000);
        waitFor(() -> shown(main) instanceof MapFragment);
        assertNoIntro();
    }

    @Test
    public void laterStartShowsTheSplashForThreeSecondsThenTheMap() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstStart", false).commit();
        long start = SystemClock.uptimeMillis();
        FragmentActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> shown(main) instanceof SplashScreen);
        // the three seconds count from the start, while the splash slides in
        idleFor(2900 - (SystemClock.uptimeMillis() - start));
        assertTrue(shown(main) instanceof SplashScreen);
        idleFor(100);
        waitFor(() -> shown(main) instanceof MapFragment);
        assertNoIntro();
    }

    @Test
    public void turningOrLeavingTheScreenDuringTheSplashStillLeadsToTheMap() {
        PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("firstStart", false).commit();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> shown(controller.get()) instanceof SplashScreen);
        // Recreating the activity during the splash must show the splash again.
        FragmentActivity turned = controller.recreate().get();
        waitFor(() -> shown(turned) instanceof SplashScreen);
        // The activity is stopped for the whole three seconds; the map still appears once it is
        // started and resumed.
        controller.pause().stop();
        idleFor(3000);
        controller.start().resume();
        waitFor(() -> shown(turned) instanceof MapFragment);
    }

    /** Only the map's permission request may have started anything since. */
    private void assertNoIntro() {
        // Any intent that names a component, such as the intro, fails the test.
        for (Intent next; (next = shadowOf(app).getNextStartedActivity()) != null; ) {
            assertEquals(null, next.getComponent());
        }
    }

    @Test
    public void fragmentSplashShowsItsLayoutWhereAHostAddsIt() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment_Splash splash = new Fragment_Splash();
        // `commitNow` attaches the fragment at once, so its view can be checked straight away.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, splash).commitNow();
        assertTrue(splash.getView().isShown());
        assertEquals("FragmentingGIS", ((TextView) TestSupport.find(splash.getView(), "FragmentingGIS")).getText().toString());
    }
}
