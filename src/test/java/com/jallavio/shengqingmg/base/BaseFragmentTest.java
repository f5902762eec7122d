package com.jallavio.shengqingmg.base;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BaseFragmentTest {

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
        fragments.beginTransaction().add(paged, "paged").add(hidden, "hidden").hide(hidden).commitNow();
        assertEquals(0, paged.loads + hidden.loads);

        paged.setUserVisibleHint(true);
        fragments.beginTransaction().show(hidden).commitNow();
        paged.setUserVisibleHint(true);
        assertEquals(1, paged.loads);
        assertEquals(1, hidden.loads);

        fragments.beginTransaction().detach(hidden).commitNow();
        fragments.beginTransaction().attach(hidden).commitNow();
        assertEquals(2, hidden.loads);
    }
}
