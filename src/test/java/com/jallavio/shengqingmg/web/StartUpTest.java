package com.jallavio.shengqingmg.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.gson.JsonObject;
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

    /** Agrees and returns the screen that the start opens then. */
    private String agree() throws InterruptedException {
        start();
        dialog.findViewById(R.id.tv_agree).performClick();
        // The next screen is chosen only after a reply from the stub server, so this waits for it.
        // Peek leaves the intent in place for the get below.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        return next.getComponent().getClassName() + " " + next.getStringExtra("url");
    }

    private JsonObject userBeans() {
        return server.data.getAsJsonObject("classes").getAsJsonObject("UserBean");
    }

    @Test
    public void showsPrivacyDialog280dpWide() {
        start();
        assertTrue(dialog.isShowing());
        // Width is in pixels, so 280dp is compared after the same conversion the activity uses.
        assertEquals(StartUpNewActivity2.dp2px(activity, 280), dialog.getWindow().getAttributes().width);
    }

    @Test
    public void privacyTextShowsTheAgreementPage() {
        start();
        dialog.findViewById(R.id.tv_privacy_policy).performClick();
        WebNewNewActivity22 web = Robolectric.buildActivity(WebNewNewActivity22.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // The WebView is the content view itself, so it is the first child of
        // android.R.id.content.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("file:///android_asset/user_agger.html", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void declineShowsToastClosesAndStartsNothing() {
        start();
        dialog.findViewById(R.id.tv_no_used).performClick();
        assertNotNull(ShadowToast.getLatestToast());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void agreeWithIsshow1OpensTheServersPage() throws Exception {
        // With isshow set to 1 on this stored object, agreeing opens the web screen with the
        // server's url.
        userBeans().getAsJsonObject("61b9dc6cc06ec71b1f690cea").addProperty("isshow", 1);
        assertEquals(WebNewNewActivity22.class.getName() + " https://example.com/", agree());
    }

    @Test
    public void agreeOtherwiseOpensSignIn() throws Exception {
        assertEquals(LoginNewNewActivity2.class.getName() + " null", agree());
        // Without the object, the storage stub answers 404 with code 101, and sign-in still opens.
        // Each agree() starts a new activity.
        userBeans().remove("61b9dc6cc06ec71b1f690cea");
        assertEquals(LoginNewNewActivity2.class.getName() + " null", agree());
    }
}
