/*
 * Signs in through the real screen against the stub server and checks both outcomes: a known phone
 * and password keep the uid and open a list that loads that technician's orders, while an empty
 * field or a refused sign-in leaves the screen open with a toast.
 */
package com.jallavio.shengqingmg.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jallavio.shengqingmg.R;
import com.jallavio.shengqingmg.StubServerTest;
import com.jallavio.shengqingmg.activity.order.AllorderNewNewActivity2;
import com.jallavio.shengqingmg.util.SpUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends StubServerTest {
    private LoginNewNewActivity2 activity;

    private void signIn(String phone, String password) {
        // Each call builds a fresh screen, so the second sign-in in a test does not reuse the
        // first screen's fields.
        activity = Robolectric.setupActivity(LoginNewNewActivity2.class);
        ((EditText) activity.findViewById(R.id.phone)).setText(phone);
        ((EditText) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.login).performClick();
    }

    @Test
    public void goodSignInKeepsUidAndOpensThatTechniciansOrders() throws Exception {
        signIn("13800000002", "654321");
        // The reply arrives on the main looper, so the test has to run it until the list screen is
        // started.
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertTrue(activity.isFinishing());
        assertEquals("2", SpUtils.getString(activity, "uid"));
        Intent list = shadowOf(activity).getNextStartedActivity();
        assertEquals("1", list.getStringExtra("type"));
        RecyclerView recy = Robolectric.buildActivity(AllorderNewNewActivity2.class, list).setup().get().findViewById(R.id.recy);
        waitFor(() -> recy.getAdapter().getItemCount() == 1);
    }

    @Test
    public void refusalsShowAMessageAndStay() throws Exception {
        signIn("13800000001", "");
        // No wait here: the empty-field check toasts at once, before any request.
        assertEquals("请输入手机号和密码", ShadowToast.getTextOfLatestToast());
        signIn("13800000001", "654321");
        waitFor(() -> "手机号或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
