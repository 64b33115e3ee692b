package com.privotra.support;

import android.os.Looper;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the support classes carry for the screens. */
@RunWith(RobolectricTestRunner.class)
public class SupportClassesTest {

    /**
     * ZSplashScreenView splits each orientation's list into one group of five per background and
     * places the buttons by these fractions: every background of both module home screens needs a
     * full group of tap areas that lie on the screen.
     */
    @Test
    public void splashPlistsGiveAFullGroupOfOnScreenTapAreasPerBackground() {
        for (String plist : new String[]{"hotshot_splash.plist", "cardio_splash.plist"}) {
            for (boolean portrait : new boolean[]{true, false}) {
                ZPercentButtonPosition[] rects = ZPlists.getButtonRects(RuntimeEnvironment.getApplication(), plist, ZImageUtils.RATIO, portrait);
                assertEquals(plist + " portrait " + portrait, ZImageUtils.RATIO.length * 5, rects.length);
                for (ZPercentButtonPosition r : rects) {
                    assertTrue(plist + " " + r, r.percentWidth > 0 && r.percentHeight > 0 && r.percentX >= 0 && r.percentY >= 0
                            && r.percentX + r.percentWidth <= 1 && r.percentY + r.percentHeight <= 1);
                }
            }
        }
        ZPercentButtonPosition first = ZPlists.getButtonRects(RuntimeEnvironment.getApplication(), "hotshot_splash.plist", ZImageUtils.RATIO, false)[0];
        assertEquals("landscape has its own frames", 0.22, first.percentY, 1e-9);
        assertEquals(0, ZPlists.getButtonRects(RuntimeEnvironment.getApplication(), "missing.plist", ZImageUtils.RATIO, true).length);
    }

    /** Two tabs in one container, as MainActivity and ScheduleActivity use them. */
    @Test
    public void eachTabKeepsItsOwnStackAndBackStaysWithinTheTab() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        FrameLayout container = activity.findViewById(android.R.id.content);
        ZFragmentStackManager stacks = new ZFragmentStackManager(activity, container.getId());
        Fragment list = new Fragment(), form = new Fragment(), other = new Fragment();
        int tabA = 1, tabB = 2;

        stacks.openFragmentWithTabId(list, tabA);
        stacks.openFragmentWithTabId(form, tabA);
        stacks.openFragmentWithTabId(other, tabB);
        assertSame(other, shown(activity, container));
        assertSame(form, stacks.getFragmentInStack(tabA));

        // back to tab A, as the tab buttons do: its top fragment again
        stacks.openFragmentWithTabId(stacks.getFragmentInStack(tabA), tabA);
        assertSame(form, shown(activity, container));
        assertTrue(stacks.popFragment());
        assertSame(list, shown(activity, container));
        assertFalse("no leaving tab A's first fragment", stacks.popFragment());
        assertSame(other, stacks.getFragmentInStack(tabB));

        // opening a fragment already in the stack goes back to it
        stacks.openFragmentWithTabId(form, tabA);
        stacks.openFragmentWithTabId(list, tabA);
        assertSame(list, stacks.getFragmentInStack(tabA));
        assertFalse(stacks.popFragment());
        assertNull(stacks.getFragmentInStack(3));
    }

    private static Fragment shown(FragmentActivity activity, FrameLayout container) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.getSupportFragmentManager().findFragmentById(container.getId());
    }
}
