package com.jallavio.shengqingmg.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;

import com.jallavio.shengqingmg.R;
import com.jallavio.shengqingmg.StubServerTest;
import com.jallavio.shengqingmg.activity.LoginNewNewActivity2;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class StartUpTest extends StubServerTest {
    private StartUpNewActivity2 activity;
    private Dialog dialog;

    private void start() {
        activity = Robolectric.setupActivity(StartUpNewActivity2.class);
        dialog = ShadowDialog.getLatestDialog();
    }

    /** Agrees and returns the screen that the start then opens. */
    private Intent agree() throws InterruptedException {
        start();
        dialog.findViewById(R.id.tv_agree).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsPrivacyDialog280dpWide() {
        start();
        assertTrue(dialog.isShowing());
        assertEquals(StartUpNewActivity2.dp2px(activity, 280), dialog.getWindow().getAttributes().width);
    }

    @Test
    public void agreeWithIsshow0OpensSignIn() throws Exception {
        assertEquals(LoginNewNewActivity2.class.getName(), agree().getComponent().getClassName());
    }
}
