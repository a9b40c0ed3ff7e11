/*
 * Runs as a plain Java program as well as a JUnit class. main hands the class to JUnitCore, which
 * calls server once before the start test. start then prints what Screens.describe gives for the
 * launch screen, taps 同意, takes the HomeActivity that opens next and prints that screen too.
 */
package com.wildgoose.surp.dragon;

import android.app.Activity;

import androidx.activity.HomeActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * The start command: runs the stand-in API server, launches the manifest's launcher activity under
 * Robolectric as a new user would, agrees to the protocol and prints what each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    public static void main(String[] args) {
        Result result = JUnitCore.runClasses(StartApp.class);
        for (Failure failure : result.getFailures()) {
            System.out.println(failure.getTrace());
        }
        // Each failure's trace is printed first; the exit status is 0 only when every test passed
        // and 1 otherwise, so a calling script can check it.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @BeforeClass
    public static void server() {
        // @BeforeClass runs this once before start, so the server is already answering when the
        // launch activity comes up.
        System.out.println("Stand-in API server: " + Screens.startServer().url());
    }

    @Test
    public void start() {
        Activity launch = Screens.launch();
        Screens.settle(500);
        show("Launch screen", Screens.front(launch));
        System.out.println("> tap 同意");
        Screens.tap(launch, "同意");
        HomeActivity home = Screens.next(HomeActivity.class);
        Screens.settle(3000);
        show("Home screen", Screens.front(home));
    }

    private static void show(String title, android.view.View root) {
        System.out.println("===== " + title + " =====");
        System.out.print(Screens.describe(root));
    }
}
