/*
 * Launches MainActivity and taps the bottom tab labels, then checks through the support
 * FragmentManager's tags that only the tapped tab's fragment is visible and only its label is
 * selected. A guest gets the 预约 tab. An owner logged in with loginAs gets the 发现 tab in that slot
 * instead. A single back press is also checked to warn with a toast without finishing.
 */
package com.raltevo.storage.longstorage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import backend.Backend;

import com.raltevo.storage.longstorage.fragment.DiscoveryFragment;
import com.raltevo.storage.longstorage.fragment.FindStorageFragment;
import com.raltevo.storage.longstorage.fragment.HomeFragment;
import com.raltevo.storage.longstorage.fragment.MineFragment;
import com.raltevo.storage.longstorage.fragment.YuyueFragment;

import org.junit.Test;

/** The main tabs, one fragment shown at a time, 预约 or 发现 by user type, one back press only warns. */
public class TabsJobTest extends AppTestBase {
    /**
     * TAGS and IDS are parallel arrays, so index i pairs a fragment tag with its tab label (0
     * home, 1 find storage, 2 预约, 3 发现, 4 mine). Both must keep the same order.
     */
    private static final String[] TAGS = {"HOME_TAG", "FIND_STORAGE_TAG", "YUYUE_TAG", "DISCOVERY_TAG", "MINE_TAG"};
    private static final int[] IDS = {R.id.tv_home, R.id.find_store, R.id.yuyue, R.id.tv_find, R.id.tv_mine};

    @Test
    public void eachTabShowsItsFragmentAloneAndOneBackOnlyWarns() {
        MainActivity main = launch(MainActivity.class);
        // With no login, 发现 is gone, so this test never taps tab 3.
        assertEquals(View.VISIBLE, main.findViewById(R.id.yuyue).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.tv_find).getVisibility());
        assertShown(main, 0, HomeFragment.class);
        assertShown(main, 1, FindStorageFragment.class);
        assertShown(main, 2, YuyueFragment.class);
        assertShown(main, 4, MineFragment.class);
        // Going back to home checks that switching to a fragment that already exists still hides
        // the others.
        assertShown(main, 0, HomeFragment.class);

        // One ACTION_DOWN back key only shows the warning toast; the activity must stay open.
        main.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals("再按一次退出程序", toast());
        assertFalse(main.isFinishing());
    }

    @Test
    public void anOwnerSeesDiscoveryInsteadOfViewings() {
        loginAs(Backend.SEED_OWNER_PHONE, 2);
        MainActivity main = launch(MainActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.yuyue).getVisibility());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv_find).getVisibility());
        assertShown(main, 3, DiscoveryFragment.class);
    }

    /** Taps tab i: its fragment alone is visible and its label alone selected. */
    private static void assertShown(MainActivity main, int tab, Class<?> cls) {
        click(main, IDS[tab]);
        for (int i = 0; i < TAGS.length; i++) {
            Fragment f = main.getSupportFragmentManager().findFragmentByTag(TAGS[i]);
            // A tab never opened has no fragment under its tag, so f is null and counts as not
            // visible. The failure message names the tag that broke.
            assertEquals(TAGS[i], i == tab, f != null && f.isVisible());
            assertEquals(TAGS[i], i == tab, main.findViewById(IDS[i]).isSelected());
        }
        // This lookup cannot be null here, because the loop has already asserted that this tag's
        // fragment is visible.
        assertEquals(cls, main.getSupportFragmentManager().findFragmentByTag(TAGS[tab]).getClass());
    }
}
