package com.jallavio.shengqingmg;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs each test against a fresh stub server at the app's server setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class StubServerTest {
    protected StubServer server;

    @Before
    public void startServer() throws Exception {
        // The server listens at the app's own server setting, so requests reach it unchanged.
        server = new StubServer(RuntimeEnvironment.getApplication().getString(R.string.server_url));
    }

    @After
    public void stopServer() {
        // Stopping after every test lets the next test's fresh server take the same address.
        server.stop();
    }

    /** Runs the main looper, where the server's replies arrive, until the condition holds. */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 10 seconds with "timed out".
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Idling runs the replies posted to the main looper; the sleep gives OkHttp's threads
            // time to answer.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }
}
