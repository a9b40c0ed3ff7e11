/*
 * Shared helpers for playback tests, used in a fixed order: home() launches the app and waits for
 * the ad config, open() starts a DetailActivity and waits for its video data, and playing()
 * presets the reward-ad count before both and then waits for the VideoView to play. The remaining
 * helpers read what Robolectric's shadows and the ApiServer from Screens hold: the newest showing
 * popup or dialog, and the JSON records the server kept. Taps and clicks idle the main looper
 * afterwards, so their posted work has run before the next assertion.
 */
package com.wildgoose.surp.dragon;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.PopupWindow;

import androidx.activity.DetailActivity;
import androidx.activity.HomeActivity;

import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.JsonObject;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import server.ApiServer;
import xyz.doikki.videoplayer.player.VideoView;

/** Playback tests: the media player knows speeds; helpers to open and play a video and read popups and stats. */
@Config(shadows = PlayerShadow.class)
public abstract class PlayerTest extends AppTest {

    /** The first launch as a new user: agreed, the home screen up and the ad config arrived. */
    static HomeActivity home() {
        // The tap must come before Screens.next, because next waits for the HomeActivity start
        // that the tap causes.
        Screens.tap(Screens.launch(), "同意");
        HomeActivity home = Screens.next(HomeActivity.class);
        // The result is ignored: after 10 s this returns false without failing, and the test fails
        // later on the missing config.
        Screens.waitFor(() -> BaseApp.getInstance().getAdResp() != null);
        return home;
    }

    /** Opens a video as the home screen does and waits for its detail and the ad config. */
    static DetailActivity open(Activity from, int id) {
        DetailActivity.invoke(from, id);
        DetailActivity detail = Screens.next(DetailActivity.class);
        // Both the detail's own video request and the app-wide ad config must have answered before
        // callers inspect the screen.
        Screens.waitFor(() -> detail.videosEntity != null && BaseApp.getInstance().getAdResp() != null);
        return detail;
    }

    /** A video playing at once: today's three reward ads were watched, so no watch-ad view. */
    static DetailActivity playing(int id) {
        // Written before home() launches, so the value is already in preferences when the detail
        // screen opens.
        SPUtils.getInstance().put(PrefKeys.getTodayRewardAdKey(), 3);
        DetailActivity detail = open(home(), id);
        waitPlaying(detail.videoView);
        return detail;
    }

    static boolean waitPlaying(VideoView video) {
        // Returns false if STATE_PLAYING is not reached within Screens.waitFor's 10-second limit,
        // so callers can assert on it.
        return Screens.waitFor(() -> video.getCurrentPlayState() == VideoView.STATE_PLAYING);
    }

    static View popup() {
        // Robolectric keeps the latest PopupWindow even after it is dismissed, so isShowing
        // decides between its content and null.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        return popup != null && popup.isShowing() ? popup.getContentView() : null;
    }

    /** Taps the clickable view showing the text under root. */
    static void tap(View root, String text) {
        View view = Screens.findText(root, text);
        if (view == null) {
            throw new AssertionError("no \"" + text + "\" in:\n" + Screens.describe(root));
        }
        // Climbs from the matched text to the nearest clickable ancestor, because the listener
        // often sits on a container row.
        while (!view.isClickable()) {
            view = (View) view.getParent();
        }
        view.performClick();
        // Runs what the click posted to the main looper before returning.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The latest dialog that still shows. */
    static View dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searches newest first; dismissed dialogs stay in Robolectric's shown list, so isShowing
        // skips them.
        for (int i = shown.size() - 1; i >= 0; i--) {
            if (shown.get(i).isShowing()) {
                return shown.get(i).getWindow().getDecorView();
            }
        }
        return null;
    }

    /** The user leaves the screen: it is paused, stopped and destroyed. */
    static void leave(Activity activity) {
        // Uses the controller that Screens.start recorded for this activity.
        Screens.controller(activity).pause().stop().destroy();
    }

    /** What the stand-in server recorded under the path (stats, feedback). */
    static List<JsonObject> stats(String path) {
        try {
            // ApiServer keeps its records in a private field named stats, read here by reflection.
            java.lang.reflect.Field field = ApiServer.class.getDeclaredField("stats");
            field.setAccessible(true);
            List<JsonObject> found = new ArrayList<>();
            // Reads under the server object's monitor and copies matches into a new list, so the
            // caller's list does not change as records are added.
            synchronized (Screens.server) {
                for (JsonObject o : (List<JsonObject>) field.get(Screens.server)) {
                    // Every record carries a path property; the match is exact string equality.
                    if (o.get("path").getAsString().equals(path)) found.add(o);
                }
            }
            return found;
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** Waits for the stand-in server to record something new under the path, and returns the latest. */
    static JsonObject recorded(String path, int before) {
        // The caller passes the count taken earlier; with before = 2 this waits for a third record
        // and returns the last one, or null if 10 s pass first.
        Screens.waitFor(() -> stats(path).size() > before);
        List<JsonObject> all = stats(path);
        return all.size() > before ? all.get(all.size() - 1) : null;
    }

    static String get(String url) {
        // Reads the whole body as UTF-8; an IOException becomes its text instead of being thrown,
        // so a failed request shows up in the assertion message.
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (java.io.IOException e) {
            return e.toString();
        }
    }
}
