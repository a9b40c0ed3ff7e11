/*
 * Checks the upgrade dialog and the notice that the home screen of a first launch shows, driving
 * the app through Screens against the test server. upgradeShown puts a version-2 upgrade answer on
 * the server, runs a first launch to the home screen and waits until the dialog's title and intro
 * both show. started then reads the activities that the taps start. restore undoes each test's
 * server answers and its defaultType change, and the notice test keeps the home screen that each
 * noticeOnNextHome call opens in nextHome.
 */
package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import static com.wildgoose.surp.dragon.HomeTest.shows;

import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;

import androidx.activity.HomeActivity;

import com.AppPaths;
import com.PrefKeys;
import com.blankj.utilcode.util.SPUtils;
import com.dialog.DownloadProgressDialog;
import com.other.AppConfigHelper;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

public class UpgradeTest extends AppTest {

    private static final String NOTICE = "公告：动漫频道上新，每周更新。";

    @After
    public void restore() {
        // Runs after every test, pass or fail: server answers a test set (upgrade,
        // sys_conf.package_name) are undone, and defaultType goes back to the 1 that the notice
        // test changes.
        Screens.server.restore();
        AppConfigHelper.INSTANCE.defaultType = 1;
    }

    /** The home screen of a first launch once the server offers version 2. */
    private static HomeActivity upgradeShown(int force, int web, String url) {
        // The answer is built by joining strings, so url goes in unescaped; upgradeShown(1, 0,
        // "media/update.apk") sends
        // {"version_code":2,"is_force":1,"is_web":0,"url":"media/update.apk","intro":"修复已知问题"}.
        Screens.server.set("upgrade", "{\"version_code\":2,\"is_force\":" + force + ",\"is_web\":" + web
                + ",\"url\":\"" + url + "\",\"intro\":\"修复已知问题\"}");
        HomeActivity home = HomeTest.ready(LaunchTest.firstLaunch());
        Screens.later(1100);
        assertTrue(Screens.waitFor(() -> shows(home, "发现新版本") && shows(home, "修复已知问题")));
        return home;
    }

    private static Intent started() {
        // The one-slot array lets the lambda keep the intent it polls for; waitFor's result is
        // ignored, so null comes back if nothing starts. Robolectric's getNextStartedActivity
        // removes the intent it returns, so each call gives the next activity started.
        Intent[] intent = new Intent[1];
        Screens.waitFor(() -> (intent[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return intent[0];
    }

    @Test
    public void aNewerVersionShowsTheDialogWhoseShortcutsOpenTheirScreens() {
        HomeActivity home = upgradeShown(0, 0, "media/update.apk");
        String[][] shortcuts = {{"收藏", "CollectionActivity"}, {"历史", "HistoryActivity"}, {"下载", "DownloadActivity"}, {"反馈", "FeedbackActivity"}};
        for (String[] shortcut : shortcuts) {
            Screens.tap(home, shortcut[0]);
            assertEquals("androidx.activity." + shortcut[1], started().getComponent().getClassName());
        }
        Screens.tap(home, "以后再说");
        assertFalse(shows(home, "发现新版本"));
    }

    @Test
    public void aForcedUpgradeHasNoWayOutAndDownloadsTheApkWithProgressThenInstallsIt() throws Exception {
        // With is_force 1 the dialog has no 以后再说, and back does not close it, as the assertions
        // below check.
        HomeActivity home = upgradeShown(1, 0, "media/update.apk");
        // A large part left by an interrupted download is resumed, not installed as it is.
        File part = new File(AppPaths.INSTANCE.apkDir, "update.apk");
        part.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(part, "rw")) {
            // 16 × 1024 × 1024 = 16,777,216 bytes, set as the file's length without writing any
            // data.
            out.setLength(16 * 1024 * 1024);
        }
        Dialog upgrade = ShadowDialog.getLatestDialog();
        assertFalse(shows(home, "以后再说"));
        upgrade.onBackPressed();
        assertTrue(upgrade.isShowing());
        Screens.tap(home, "更新");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress instanceof DownloadProgressDialog);
        Intent install = started();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The progress dialog closes itself once its progress reaches 100%.
        assertFalse(progress.isShowing());
        assertTrue(upgrade.isShowing());
        // 22 bytes is far below the 16 MiB part, so the download rewrote the file from its start
        // instead of appending to the part.
        assertEquals(22, part.length());
    }

    @Test
    public void aFailedDownloadSaysSoAndClosesItsProgress() {
        HomeActivity home = upgradeShown(0, 0, "media/missing");
        Screens.tap(home, "更新");
        Dialog progress = ShadowDialog.getLatestDialog();
        // The progress dialog need not be closed right after the tap, so waitFor polls until it
        // is.
        assertTrue(Screens.waitFor(() -> !progress.isShowing()));
        assertTrue(Screens.toast().startsWith("下载失败："));
    }

    @Test
    public void updateOpensTheWebAddressOfAWebUpgrade() {
        HomeActivity home = upgradeShown(0, 1, "media/update.apk");
        Screens.tap(home, "更新");
        Intent web = started();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(Screens.server.url() + "media/update.apk", web.getDataString());
        assertFalse(shows(home, "发现新版本"));
    }

    @Test
    public void updateOpensTheNewPackageWhenItIsInstalled() {
        // Names the running app's own package as a JSON string, and the test expects 更新 to start
        // that package's LaunchActivity.
        Screens.server.set("sys_conf.package_name", "\"" + RuntimeEnvironment.getApplication().getPackageName() + "\"");
        HomeActivity home = upgradeShown(0, 0, "media/update.apk");
        Screens.tap(home, "更新");
        assertEquals("androidx.activity.LaunchActivity", started().getComponent().getClassName());
    }

    @Test
    public void theNoticeShowsWithoutAnUpgradeAndHonoursLaterAndNever() {
        // Set for this test only; restore() puts 1 back.
        AppConfigHelper.INSTANCE.defaultType = 0;
        HomeActivity home = HomeTest.ready(LaunchTest.firstLaunch());
        Screens.later(1100);
        assertTrue(Screens.waitFor(() -> shows(home, NOTICE)));
        Dialog notice = ShadowDialog.getLatestDialog();
        // A full back key press, down then up, must leave the notice showing.
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        notice.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(notice.isShowing());
        Screens.tap(home, "稍后提醒");
        assertFalse(noticeOnNextHome());
        // Moves the show time 25 × 3600 × 1000 = 90,000,000 ms into the past, after which the next
        // home screen shows the notice again.
        SPUtils.getInstance().put(PrefKeys.NOTICE.getShowTimeKey(), System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertTrue(noticeOnNextHome());
        Screens.tap(nextHome, "不再提示");
        // Even with the show time reset to 0, 不再提示 keeps the notice away.
        SPUtils.getInstance().put(PrefKeys.NOTICE.getShowTimeKey(), 0L);
        assertFalse(noticeOnNextHome());
    }

    /**
     * Written by noticeOnNextHome and read by the notice test, so it always holds the last home
     * screen opened.
     */
    private static HomeActivity nextHome;

    private static boolean noticeOnNextHome() {
        nextHome = HomeTest.ready(HomeChannelTest.openHome());
        Screens.later(1100);
        Screens.settle(500);
        return shows(nextHome, NOTICE);
    }
}
