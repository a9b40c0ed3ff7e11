/*
 * Exercises the "我的" page and the screens it opens: history, favourites, feedback with picture
 * upload and paging, settings, the invite page and its records, and entering an invite code. home
 * and mine walk from a first launch to the screen behind a chosen row. api posts form fields
 * straight to Screens.server, either with the app's own headers or as another Device-Id, so tests
 * can seed or read the server state that the app then shows. started takes the next started intent
 * from the application's shadow.
 */
package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.activity.CollectionActivity;
import androidx.activity.BeianActivity;
import androidx.activity.ContainerActivity;
import androidx.activity.FeedbackActivity;
import androidx.activity.HistoryActivity;
import androidx.activity.HomeActivity;
import androidx.activity.InviteRecordActivity;
import androidx.activity.LaunchActivity;
import androidx.activity.SettingActivity;

import com.BaseApp;
import com.PrefKeys;
import com.blankj.utilcode.util.ClipboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.google.gson.Gson;
import com.http.api.FeedbackApi;
import com.http.api.UpgrageApi;
import com.http.apibean.XgloSysConf;
import com.other.AppConfigHelper;
import com.other.share.ShareFiles;
import com.quarevex.HomePushFg;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.other.db.HistoryDao;
import com.other.xgltable.HistoryRecord;

import org.junit.Test;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import org.robolectric.RuntimeEnvironment;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MineTest extends AppTest {

    /** A first launch agreed to, up to the home screen. */
    static HomeActivity home() {
        // Takes the same path as LaunchTest.firstLaunch without checking the dialog, then settles
        // 300 ms so the home screen's first requests can finish.
        Screens.tap(Screens.launch(), "同意");
        HomeActivity home = Screens.next(HomeActivity.class);
        Screens.settle(300);
        return home;
    }

    /** The screen that the row of the user's page opens. */
    static <T extends Activity> T mine(HomeActivity home, String row, Class<T> cls) {
        // The rows sit on the "我的" tab, so that tab is tapped first. Screens.next then expects cls
        // to be the next activity started.
        Screens.tap(home, "我的");
        Screens.tap(home, row);
        T screen = Screens.next(cls);
        Screens.settle(300);
        return screen;
    }

    static boolean shows(Activity screen, String text) {
        // Unlike HomeTest.shows, this polls with waitFor, so it returns false only after the wait
        // gives up.
        return Screens.waitFor(() -> Screens.findText(Screens.front(screen), text) != null);
    }

    static Intent started() {
        // Each call removes the intent it returns from the shadow's queue, so consecutive calls
        // see consecutive starts, and null means nothing else was started.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Asks the stand-in server as this app's user (device null) or as another device. */
    static JsonObject api(String device, String path, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        // form holds name and value in turn; an odd count throws ArrayIndexOutOfBoundsException on
        // the last name.
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request.Builder request = new Request.Builder().url(Screens.server.url() + path).post(body.build());
        // With a null device, every EasyConfig header, including the token, is copied, so the
        // server sees this app's user. Otherwise only Device-Id is sent, which makes the server
        // treat the call as another device.
        if (device == null) EasyConfig.getInstance().getHeaders().forEach(request::header);
        else request.header("Device-Id", device);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            // getAsJsonObject throws IllegalStateException when the body is not a JSON object.
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            // An I/O failure becomes an AssertionError, so callers need no throws clause and the
            // test fails.
            throw new AssertionError(e);
        }
    }

    /**
     * Writes a record straight into HistoryDao: position and duration are in ms, and time orders
     * the records.
     */
    private static void watched(int id, String name, long position, long duration, long time) {
        HistoryRecord record = new HistoryRecord();
        record.setId(id);
        record.setName(name);
        record.setWatchTime(position);
        record.setDuration(duration);
        record.setTime(time);
        HistoryDao.getInstance().insert(record);
    }

    @Test
    public void historyListsWhatWasWatchedOpensAndDeletes() {
        HomeActivity home = home();
        watched(101, "星河彼岸", 40000, 100000, 1);
        watched(201, "山河行记", 59950, 60000, 2);
        // This second record for 101 has a later time, so 101 shows as one row using this
        // position: 100000 − 30000 = 70000 ms left, shown as "剩余01:10未看".
        watched(101, "星河彼岸", 30000, 100000, 3);
        HistoryActivity history = mine(home, "观看历史", HistoryActivity.class);
        assertNotNull(Screens.findText(history.rvHistory.getChildAt(0), "星河彼岸"));
        assertNotNull(Screens.findText(history.rvHistory.getChildAt(0), "剩余01:10未看"));
        // Video 201 at 59950 of 60000 ms shows as "已看完".
        assertNotNull(Screens.findText(history.rvHistory.getChildAt(1), "已看完"));
        // Two records for 101 plus one for 201 give only two rows.
        assertEquals(2, history.rvHistory.getChildCount());

        Screens.tap(history, "星河彼岸");
        assertEquals(101, started().getIntExtra("id", 0));
        // The tap hits the first "删除", the one in the 101 row, which leaves 201 as the only
        // record.
        Screens.tap(history, "删除");
        Screens.settle(100);
        assertNull(Screens.findText(Screens.front(history), "星河彼岸"));
        assertEquals(201, HistoryDao.getInstance().getHistoryList().get(0).getVideoId());
        Screens.tap(history, "删除");
        assertEquals(0, HistoryDao.getInstance().getHistoryList().size());
        assertNotNull(Screens.findText(Screens.front(history), "暂无观看历史"));
    }

    private static void favourites(String ids) {
        StringBuilder old = new StringBuilder();
        // Sends the ids already on the list, each followed by a comma, and then the new ones, as
        // one string. For example, with 101 listed and "201" passed, it sends "101,201". With an
        // empty list, only ids is sent.
        api(null, "api/collect/list").getAsJsonArray("result").forEach(v -> old.append(v.getAsJsonObject().get("vod_id")).append(','));
        api(null, "api/collect/toggle", "ids", old + ids);
    }

    private static String serverFavourites() {
        // Returns the raw JSON array text, so checks search it for titles.
        return api(null, "api/collect/list").getAsJsonArray("result").toString();
    }

    @Test
    public void favouritesEditChecksAndDeletesTheChecked() {
        HomeActivity home = home();
        // Three favourites: "星河彼岸" and "山河行记" are 101 and 201 (as in the history test), and the
        // one left over is "厨房大作战".
        favourites("101,201,301");
        CollectionActivity list = mine(home, "我的收藏", CollectionActivity.class);
        assertTrue(shows(list, "厨房大作战"));
        View box = list.rvCollect.getChildAt(0).findViewById(R.id.cbCollect);
        // Row checkboxes stay hidden until edit mode.
        assertFalse(box.isShown());
        Screens.tap(list, "编辑");
        assertTrue(box.isShown());
        // Checking 101 and checking then unchecking 201 leaves only 101 to delete. In edit mode
        // the right title reads "删除".
        Screens.tap(list, "星河彼岸");
        Screens.tap(list, "山河行记");
        Screens.tap(list, "山河行记");
        assertEquals("删除", list.rightTitle.getText().toString());
        Screens.tap(list, "删除");
        assertEquals("编辑", list.rightTitle.getText().toString());
        assertTrue(shows(list, "山河行记"));
        assertNull(Screens.findText(Screens.front(list), "星河彼岸"));
        // Removal reaches the server after the list updates, so the server list is polled.
        assertTrue(Screens.waitFor(() -> !serverFavourites().contains("星河彼岸")));
        String left = serverFavourites();
        assertTrue(left, left.contains("山河行记") && left.contains("厨房大作战"));
    }

    @Test
    public void favouriteMoreRemovesOneAndEmptyShowsTheEmptyText() {
        HomeActivity home = home();
        favourites("201");
        CollectionActivity list = mine(home, "我的收藏", CollectionActivity.class);
        assertTrue(shows(list, "山河行记"));
        assertFalse(list.tvEmpty.isShown());
        Screens.tap(list, "山河行记");
        // Tapping the row opens the video with id 201.
        assertEquals(201, started().getIntExtra("id", 0));
        Screens.tap(list, "更多");
        Screens.tap(list, "取消收藏：山河行记");
        assertTrue(shows(list, "暂无收藏"));
        // An empty server list serialises as "[]".
        assertTrue(Screens.waitFor(() -> "[]".equals(serverFavourites())));

        CollectionActivity empty = mine(home, "我的收藏", CollectionActivity.class);
        // Reopened with no favourites, the right title is blank and the empty text shows.
        assertTrue(Screens.waitFor(() -> empty.rightTitle.getText().length() == 0));
        assertTrue(empty.tvEmpty.isShown());
    }

    @Test
    public void feedbackListsRepliesAndSendsText() {
        FeedbackActivity feedback = mine(home(), "意见反馈", FeedbackActivity.class);
        assertTrue(shows(feedback, "您好，欢迎使用。遇到播放或其他问题请在这里留言，我们会尽快回复。"));
        assertFalse(feedback.tvAppTip.isShown());
        // The image button opens the feedback dialog; submitting empty text only shows a toast and
        // sends nothing.
        feedback.feedbackImg.performClick();
        Screens.tap(feedback, "提交");
        assertEquals("反馈内容不能为空", Screens.toast());
        feedback.dialog.contentEdit.setText("播放卡顿");
        Screens.later(600);
        Screens.tap(feedback, "提交");
        // A successful submit closes the dialog, shows a toast and adds the text to the list.
        assertTrue(Screens.waitFor(() -> !feedback.dialog.isShowing()));
        assertEquals("提交成功", Screens.toast());
        assertTrue(shows(feedback, "播放卡顿"));
    }

    @Test
    public void bigPictureIsCompressedThenUploadedAndOpensFullScreen() throws Exception {
        FeedbackActivity feedback = mine(home(), "意见反馈", FeedbackActivity.class);
        feedback.feedbackImg.performClick();
        // The storage permission is granted before the dialog's image is tapped, so the tap starts
        // the picker.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        feedback.dialog.imageView.performClick();
        // The picker was started for a result; its intent is used to send the result back.
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        java.io.File file = new java.io.File(feedback.getCacheDir(), "big.png");
        // Random pixels from seed 1 make the 1000×1000 PNG barely compressible and so large. The
        // upload below must come to under half the file's size.
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(1000, 1000, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < 1000 * 1000; i++) image.setRGB(i % 1000, i / 1000, random.nextInt());
        javax.imageio.ImageIO.write(image, "png", file);
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        // imagePath becomes an http URL once the upload has finished.
        assertTrue(Screens.waitFor(() -> feedback.dialog.imagePath.startsWith("http")));
        String url = feedback.dialog.imagePath;
        try (Response upload = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            long uploaded = upload.body().bytes().length;
            assertTrue(uploaded + " of " + file.length(), uploaded > 0 && uploaded < file.length() / 2);
        }
        feedback.dialog.contentEdit.setText("截图");
        feedback.dialog.commitView.performClick();
        // The adapter's list is live, so the wait below sees rows added after this call.
        List<FeedbackApi.Bean> data = feedback.xglofeedBackAdapter.getData();
        assertTrue(Screens.waitFor(() -> "截图".equals(data.get(data.size() - 1).getContent())));
        Screens.settle(100);
        // The settle lets the new row lay out, so it can be found by its position.
        View row = feedback.xglomRecyclerView.getLayoutManager().findViewByPosition(data.size() - 1);
        assertNotNull(Screens.findText(row, "截图"));
        row.findViewById(R.id.xglo_ivImg).performClick();
        // Tapping the row's image starts a screen whose "imgUrl" is the uploaded URL.
        assertEquals(url, started().getStringExtra("imgUrl"));
    }

    @Test
    public void pullPutsTheOlderPageAbove() {
        HomeActivity home = home();
        // Eleven posts, while the first page holds ten, so data is f2 to f11 with the newest last,
        // and pageIndex moves to 2.
        for (int i = 1; i <= 11; i++) api(null, "api/feedback/post", "content", "f" + i);
        FeedbackActivity feedback = mine(home, "意见反馈", FeedbackActivity.class);
        assertTrue(Screens.waitFor(() -> feedback.pageIndex == 2));
        List<FeedbackApi.Bean> data = feedback.xglofeedBackAdapter.getData();
        assertEquals(10, data.size());
        assertEquals("f11", data.get(9).getContent());
        feedback.xglomRecyclerView.scrollToPosition(0);
        Screens.settle(100);
        // Pulling at the top loads the older page above. f1 then sits 11 from the end, followed by
        // f2 to f11.
        Screens.drag(feedback.mRefresh, 400);
        assertTrue(Screens.waitFor(() -> feedback.pageIndex == 3));
        Screens.later(200);
        assertTrue(data.size() > 10);
        assertEquals("f1", data.get(data.size() - 11).getContent());
        assertEquals("f11", data.get(data.size() - 1).getContent());
    }

    @Test
    public void settingsShowTheVersionAndCheckForUpdates() {
        HomeActivity home = home();
        Screens.later(1000);
        // The upgrade info is fetched after startup, so the test waits for it before opening
        // settings.
        assertTrue(Screens.waitFor(() -> AppConfigHelper.INSTANCE.getUpgradeBean() != null));
        // A history record gives the history screen a row to click later.
        watched(101, "星河彼岸", 0, 1000, 1);
        SettingActivity settings = mine(home, "设置", SettingActivity.class);
        assertNotNull(Screens.findText(Screens.front(settings), "1.0.0"));
        Screens.tap(settings, "检查更新");
        // The server's version is not newer, so only the "已经是最新版本" toast shows.
        assertEquals("已经是最新版本", Screens.toast());

        // A newer version opens the upgrade dialog, whose history only tells that this app stopped.
        AppConfigHelper.INSTANCE.upgradeBean = new Gson().fromJson("{\"version_code\":2}", UpgrageApi.Bean.class);
        Screens.tap(settings, "检查更新");
        Screens.tap(settings, "历史");
        HistoryActivity history = Screens.next(HistoryActivity.class);
        // Clicking a history row now only shows the stop toast and starts no screen.
        history.rvHistory.getChildAt(0).performClick();
        assertEquals("当前APP已停止使用，请下载新版APP观看本片", Screens.toast());
        assertNull(started());
    }

    @Test
    public void clearCacheAfterConfirming() throws Exception {
        SettingActivity settings = mine(home(), "设置", SettingActivity.class);
        // A file in the cache dir shows whether the clear ran: "取消" keeps it and "确定" deletes it.
        File file = new File(settings.getCacheDir(), "old.tmp");
        assertTrue(file.createNewFile());
        Screens.tap(settings, "清除缓存");
        Screens.tap(settings, "取消");
        assertTrue(file.exists());
        Screens.tap(settings, "清除缓存");
        assertNotNull(Screens.findText(Screens.front(settings), "确定清除缓存吗？"));
        Screens.tap(settings, "确定");
        assertFalse(file.exists());
        assertEquals("缓存清理成功", Screens.toast());
    }

    @Test
    public void agreementsFilingAndRestartOpenTheirScreens() {
        SettingActivity settings = mine(home(), "设置", SettingActivity.class);
        Screens.tap(settings, "用户协议");
        Intent web = started();
        // The web screen gets its title in "tpl_name" and a page under the server's URL in "url".
        assertEquals("用户协议", web.getStringExtra("tpl_name"));
        assertEquals(Screens.server.url() + "static/protocol.html", web.getStringExtra("url"));
        Screens.tap(settings, "隐私协议");
        assertEquals(Screens.server.url() + "static/privacy.html", started().getStringExtra("url"));
        Screens.tap(settings, "备案信息");
        assertEquals(BeianActivity.class.getName(), started().getComponent().getClassName());
        Screens.tap(settings, "重启应用");
        // Restart starts LaunchActivity.
        assertEquals(LaunchActivity.class.getName(), started().getComponent().getClassName());

        // With an empty switch list and show_beian "0", a new SettingActivity started after the
        // change shows none of the three rows.
        AppConfigHelper.INSTANCE.switchList = new ArrayList<>();
        BaseApp.getInstance().setSysConf(new Gson().fromJson("{\"show_beian\":\"0\"}", XgloSysConf.class));
        View page = Screens.start(new Intent(settings, SettingActivity.class)).getWindow().getDecorView();
        for (String row : new String[]{"用户协议", "隐私协议", "备案信息"}) assertNull(row, Screens.findText(page, row));
    }

    @Test
    public void fourQuickTapsOnTheVersionShowTheChannel() {
        SettingActivity settings = mine(home(), "设置", SettingActivity.class);
        View row = settings.findViewById(R.id.rlLook);
        Screens.later(3000);
        // Taps 1100 ms apart never show a toast, while taps 100 ms apart show it only on the
        // fourth.
        for (int i = 0; i < 4; i++) {
            Screens.later(1100);
            row.performClick();
            assertNull(Screens.toast());
        }
        Screens.later(3000);
        for (int i = 0; i < 4; i++) {
            Screens.later(100);
            row.performClick();
            assertEquals(i == 3, Screens.toast() != null);
        }
        // The toast starts with the environment flag and the channel line.
        assertTrue(Screens.toast(), Screens.toast().startsWith("测试环境：false\n渠道号为："));
    }

    @Test
    public void invitePageShowsTheServersInviteAndSharesIt() {
        HomeActivity home = home();
        Screens.tap(home, "分享");
        // The invite page is the home manager's fourth fragment, at index 3.
        HomePushFg page = (HomePushFg) home.getSupportFragmentManager().getFragments().get(3);
        // "我的邀请码：" is 6 characters, so a longer text means the code has arrived.
        assertTrue(Screens.waitFor(() -> page.tvMineCode.getText().length() > 6));
        JsonObject invite = api(null, "api/invite/info").getAsJsonObject("result");
        int count = invite.get("invite_num").getAsInt();
        assertEquals("我的邀请码：" + invite.get("code").getAsString(), page.tvMineCode.getText().toString());
        assertEquals(count + "人", page.tvCount.getText().toString());
        // 10 or more invites give "永久", otherwise 3 days each, so 2 invites show "6天".
        assertEquals(count >= 10 ? "永久" : count * 3 + "天", page.tvDays.getText().toString());
        assertEquals("每台设备只能填写一次邀请码", page.xglotvRule4.getText().toString());
        assertFalse(page.xglotvRule5.isShown());
        assertFalse(page.tvTitle.isShown());
        assertNotNull(page.xgloivCode.getDrawable());

        File picture = new File(ShareFiles.SHARE_DIR, ShareFiles.SHARE_FILE_NAME);
        assertTrue(Screens.waitFor(() -> SPUtils.getInstance().getBoolean(PrefKeys.SHARE_PIC_LOADED + BaseApp.getInstance().getSysConf().getShare_pic())));
        // Setting the modification time to 1000 lets the check further down see whether the
        // picture was written again.
        assertTrue(picture.setLastModified(1000));
        // Shown again, the page asks anew: a fifth rule now shows.
        Screens.server.set("invite.rule", "[\"一\",\"二\",\"三\",\"四\",\"五\"]");
        // The server is restored in finally, because this class has no @After to do it.
        try {
            Screens.tap(home, "我的");
            Screens.tap(home, "分享");
            Screens.settle(1500);
        } finally {
            Screens.server.restore();
        }
        assertEquals("五", page.xglotvRule5.getText().toString());
        assertTrue(page.xglotvRule5.isShown());
        // The picture keeps its modification time of 1000 when the page is shown again, so it was
        // not written again.
        assertEquals(1000, picture.lastModified());

        Screens.tap(home, "复制");
        // "复制" puts the invite code on the clipboard.
        assertEquals(invite.get("code").getAsString(), ClipboardUtils.getText().toString());
        Screens.tap(home, "分享给好友");
        Screens.tap(home, "分享邀请图片");
        // The started intent carries an ACTION_SEND intent with a stream in EXTRA_INTENT.
        Intent send = started().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertNotNull(send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    @Test
    public void invitePageInTheContainerHasATitleThatCloses() {
        ContainerActivity container = mine(home(), "邀请好友", ContainerActivity.class);
        // Inside the container, the invite page has a title bar whose "返回" finishes the activity.
        assertTrue(Screens.waitFor(() -> Screens.findText(Screens.front(container), "返回") != null));
        assertNotNull(Screens.findText(Screens.front(container), "邀请好友"));
        // The container's only fragment, at index 0, is the invite page, and its code has loaded.
        assertTrue(((HomePushFg) container.getSupportFragmentManager().getFragments().get(0)).tvMineCode.getText().length() > 6);
        Screens.tap(container, "返回");
        assertTrue(container.isFinishing());
    }

    @Test
    public void inviteRecordsListTheFriendsWhoEnteredTheCode() {
        HomeActivity home = home();
        String code = api(null, "api/invite/info").getAsJsonObject("result").get("code").getAsString();
        // A random Device-Id is a new user to the server, whose user_id the records list shows as
        // "用户" plus the id.
        String device = java.util.UUID.randomUUID().toString();
        int friend = api(device, "api/app/init").getAsJsonObject("result").getAsJsonObject("user_info").get("user_id").getAsInt();
        // The new device enters this app user's code, which adds it to the records.
        api(device, "api/invite/check", "code", code);
        InviteRecordActivity records = mine(home, "推广记录", InviteRecordActivity.class);
        assertTrue(Screens.waitFor(() -> Screens.findText(Screens.front(records), "用户" + friend) != null));
        assertFalse(records.tvEmpty.isShown());
    }

    @Test
    public void anInviteCodeIsSentAndTheAnswerShown() {
        HomeActivity home = home();
        Screens.tap(home, "我的");
        Screens.tap(home, "填写邀请码");
        Screens.tap(home, "确定");
        EditText input = Screens.front(home).findViewById(R.id.xgloet_input);
        assertTrue(input.isShown());
        // The spaced code is unknown to the server, whose answer shows as the "邀请码不存在" toast.
        input.setText(" NOPE ");
        Screens.tap(home, "确定");
        assertTrue(Screens.waitFor(() -> "邀请码不存在".equals(Screens.toast())));
    }
}
