/*
 * Chooses what fills frame_layout at launch. A background thread reads the "firstStart"
 * preference, which defaults to true: on the first launch it opens IntroActivity and stores false,
 * so later launches take the other branch. Those later launches put SplashScreen into frame_layout
 * at once and, after a delay on handlerTime, replace it with MapFragment.
 */
package org.ixrobex.com.fragmentinggis;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

public class MainActivity extends FragmentActivity {

    FragmentManager fragmentManager;
    FragmentTransaction fragmentTransaction;
    /**
     * Begun together with fragmentTransaction but only filled and committed inside the delayed
     * runnable, so it has to live in a field.
     */
    FragmentTransaction fragmentTransaction1;
    /**
     * Created in onCreate on the main thread, so the delayed runnable runs on the main thread and
     * onDestroy can drop it.
     */
    Handler handlerTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        handlerTime = new Handler();

        Thread threadCode = new Thread(new Runnable() {
            @Override
            public void run() {

                SharedPreferences perefernce = PreferenceManager.getDefaultSharedPreferences(getBaseContext());
                boolean isFirstStart = perefernce.getBoolean("firstStart", true);

                if(isFirstStart){
                    final Intent changeIntent = new Intent(MainActivity.this, IntroActivity.class);

                    // startActivity is posted to the UI thread because this code runs on
                    // threadCode.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            startActivity(changeIntent);
                        }
                    });


                    // The flag is written after the intro is posted, and this launch puts neither
                    // the splash nor the map into frame_layout.
                    SharedPreferences.Editor editor = perefernce.edit();
                    editor.putBoolean("firstStart", false);
                    editor.apply();
                }
                else
                {
                    //fragment
                    fragmentManager = getSupportFragmentManager();
                    fragmentTransaction = fragmentManager.beginTransaction();
                    fragmentTransaction1 = fragmentManager.beginTransaction();
                    // Arguments are enter, exit, pop enter and pop exit; the map's transaction
                    // uses the mirrored set, so the two screens slide in from opposite sides.
                    fragmentTransaction.setCustomAnimations(
                            R.anim.enter_from_left, R.anim.exit_to_right,
                            R.anim.enter_from_right, R.anim.exit_to_left);
                    fragmentTransaction.replace(R.id.frame_layout, new SplashScreen()).commit();


                    // The splash stays visible for 3000 ms before the map replaces it in the same
                    // container. If the user has left by then, the map is still put in place for
                    // when they come back.
                    handlerTime.postDelayed(new Runnable() {
                        @Override
                        public void run() {


                            fragmentTransaction1.setCustomAnimations(
                                    R.anim.enter_from_right, R.anim.exit_to_left,
                                    R.anim.enter_from_left, R.anim.exit_to_right);
                            fragmentTransaction1.replace(R.id.frame_layout, new MapFragment(), null).commitAllowingStateLoss();
                                    }
                    }, 3000);

                }
            }
        });
        threadCode.start();
    }

    @Override
    protected void onDestroy() {
        // A map still waiting to replace the splash is not put into a screen that is gone.
        handlerTime.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

}
