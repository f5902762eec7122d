/*
 * Checks under Robolectric that the fragment base calls initView once a fragment is both resumed
 * and visible, whether by hint or by show, and again after detach and attach; it also checks that
 * the activity base records the launched activity and reads qemu.hw.mainkeys for its
 * navigation-bar check.
 */
package com.jallavio.shengqingmg.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import com.jallavio.shengqingmg.activity.LoginNewNewActivity2;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class BaseTest {

    public static class Probe extends BaseFragment {
        int loads;

        @Override
        protected int getLayout() {
            return 0;
        }

        @Override
        protected void initView() {
            loads++;
        }

        @Override
        protected void initData() {
        }
    }

    @Test
    public void initViewRunsOnceWhenResumedAndVisibleAndAgainAfterTheViewIsRebuilt() {
        FragmentManager fragments = Robolectric.setupActivity(FragmentActivity.class).getSupportFragmentManager();
        Probe paged = new Probe();
        Probe hidden = new Probe();
        paged.setUserVisibleHint(false);
        // commitNow resumes both fragments synchronously, yet neither loads, since one lacks the
        // hint and the other is hidden.
        fragments.beginTransaction().add(paged, "paged").add(hidden, "hidden").hide(hidden).commitNow();
        assertEquals(0, paged.loads + hidden.loads);

        paged.setUserVisibleHint(true);
        fragments.beginTransaction().show(hidden).commitNow();
        // A repeated hint after a load must not load again, which the count of 1 below checks.
        paged.setUserVisibleHint(true);
        assertEquals(1, paged.loads);
        assertEquals(1, hidden.loads);

        // Detach destroys the view and attach rebuilds it, so the now-shown fragment loads a
        // second time.
        fragments.beginTransaction().detach(hidden).commitNow();
        fragments.beginTransaction().attach(hidden).commitNow();
        assertEquals(2, hidden.loads);
    }

    @Test
    public void activityBaseKeepsTheForegroundActivityAndReadsTheNavigationBarOverride() {
        LoginNewNewActivity2 activity = Robolectric.setupActivity(LoginNewNewActivity2.class);
        assertSame(activity, BaseNewActivity2.getForegroundActivity());
        // A value of 1 means hardware keys, so no navigation bar is expected; 0 expects one.
        ShadowSystemProperties.override("qemu.hw.mainkeys", "1");
        assertFalse(activity.checkDeviceHasNavigationBar());
        ShadowSystemProperties.override("qemu.hw.mainkeys", "0");
        assertTrue(activity.checkDeviceHasNavigationBar());
    }
}
