/*
 * Drives SplashActivity and GuideActivity under Robolectric with the AppTestBase helpers and
 * checks which activity each one starts and when. The "isFirstStart" preference picks the branch:
 * while it is unset, the splash opens the guide, and the guide's last page clears it; once it is
 * false, a main-looper timer opens MainActivity. Timing is tested by advancing the main looper's
 * clock, not by waiting in real time.
 */
package com.raltevo.storage.longstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;

import com.raltevo.storage.longstorage.util.SPUtil;

import java.time.Duration;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Splash → Guide on a first start, Splash → Main after 3 s later on. */
public class StartJobTest extends AppTestBase {

    @Test
    public void firstStartGoesThroughTheGuideToMain() {
        SplashActivity splash = launch(SplashActivity.class);
        // Nothing is saved before this launch, so the splash takes the first-start branch and
        // hands over to the guide at once, finishing itself.
        assertEquals(GuideActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());

        // A fresh guide is launched on its own rather than from the splash's intent; only its
        // pager is needed here.
        GuideActivity guide = launch(GuideActivity.class);
        ViewPager vp = guide.findViewById(R.id.vp);
        assertEquals(4, vp.getAdapter().getCount());
        // The jump to index 3 of the 4 pages is made without animation, and idling lets the pager
        // lay out the pages it keeps.
        vp.setCurrentItem(3, false);
        idle();
        // A child's index need not match its page index, so every child that has a click listener
        // is clicked.
        for (int i = 0; i < vp.getChildCount(); i++) {
            if (vp.getChildAt(i).hasOnClickListeners()) {
                vp.getChildAt(i).performClick();
            }
        }
        assertFalse(SPUtil.getBoolean("isFirstStart", true));
        assertEquals(MainActivity.class.getName(), nextStarted(guide).getComponent().getClassName());
    }

    @Test
    public void laterStartOpensMainAfterThreeSeconds() {
        SPUtil.saveBoolean("isFirstStart", false);
        SplashActivity splash = launch(SplashActivity.class);
        // At 2900 ms nothing has been started; 100 ms more, 3000 ms in all, starts Main, which
        // pins the delay between 2.9 and 3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertNull(nextStarted(splash));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent main = nextStarted(splash);
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }

    @Test
    public void skippingTheAdvertisementOpensMainOnce() {
        SPUtil.saveBoolean("isFirstStart", false);
        SplashActivity splash = launch(SplashActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SplashActivity.class).putExtra("isShowAdvertisiment", true));
        // The skip control is tapped at 1 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        click(splash, R.id.jumpOver);
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
        // Idling to 5 s overall passes the 3 s timer, and still nothing else is started, so Main
        // is opened once only.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
        assertNull(nextStarted(splash));
    }
}
