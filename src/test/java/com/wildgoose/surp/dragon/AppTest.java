/*
 * Base for the app's Robolectric tests, run on a fixed 360×640 dp xhdpi screen. The local API
 * server starts once per test class and app state is reset before each test. Each test ends only
 * when the HTTP client has no call still running.
 */
package com.wildgoose.surp.dragon;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The base of the app's tests: the stand-in API server runs, and each test starts the app anew. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public abstract class AppTest {

    @BeforeClass
    public static void server() {
        Screens.startServer();
    }

    @Before
    public void freshApp() {
        Screens.reset();
    }

    /** Requests still under way answer within their own test, not in the next one. */
    @After
    public void answered() {
        Screens.waitFor(() -> com.hjq.http.EasyConfig.getInstance().getClient().dispatcher().runningCallsCount() == 0);
    }
}
