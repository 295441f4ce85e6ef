package com.fenvato.smarthome;

import android.app.Activity;
import android.support.v4.view.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app under Robolectric as a phone would: the stand-in backend, then the launcher.
 * Prints each screen reached and draws it to target/launch-*.png. Not part of the test suite (its
 * name ends in no "Test"); run it with: mvn -B test -Dtest=AppLauncher
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppLauncher {

    @Test
    public void launch() throws Exception {
        Screens.backend();
        Activity splash = Screens.launch();
        show(splash, "launch-1-splash");
        Screens.idle(1000);
        Activity next = Screens.next(splash);
        show(next, "launch-2");
        ViewPager pager = next.findViewById(R.id.vp_guide);
        if (pager != null) {
            // the guide: to its last page, then its button
            pager.setCurrentItem(pager.getAdapter().getCount() - 1, false);
            Screens.idle(0);
            show(next, "launch-2-guide-last");
            for (int i = 0; i < pager.getChildCount(); i++) {
                android.view.View button = pager.getChildAt(i).findViewById(R.id.bt_guide);
                if (button.getVisibility() == android.view.View.VISIBLE) {
                    button.performClick();
                }
            }
            show(Screens.next(next), "launch-3");
        }
    }

    private static void show(Activity a, String name) throws Exception {
        Screens.idle(100);
        Screens.shot(a, name);
        System.out.println("[launcher] " + a.getClass().getName() + " -> target/" + name + ".png");
    }
}
