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
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.CollectionActivity;
import androidx.activity.FeedbackActivity;
import androidx.activity.HistoryActivity;
import androidx.activity.HomeActivity;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.hjq.http.EasyConfig;
import com.other.db.HistoryDao;
import com.other.xgltable.HistoryRecord;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class MineTest extends AppTest {

    /** A first launch agreed to, up to the home screen. */
    static HomeActivity home() {
        Screens.tap(Screens.launch(), "同意");
        HomeActivity home = Screens.next(HomeActivity.class);
        Screens.settle(300);
        return home;
    }

    /** The screen that the row of the user's page opens. */
    static <T extends Activity> T mine(HomeActivity home, String row, Class<T> cls) {
        Screens.tap(home, "我的");
        Screens.tap(home, row);
        T screen = Screens.next(cls);
        Screens.settle(300);
        return screen;
    }

    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        return toast == null ? null : text(toast.getView());
    }

    private static String text(View view) {
        if (view instanceof TextView) return ((TextView) view).getText().toString();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            String text = text(((ViewGroup) view).getChildAt(i));
            if (text != null) return text;
        }
        return null;
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Asks the stand-in server as this app's user (device null) or as another device. */
    static JsonObject api(String device, String path, String... form) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i < form.length; i += 2) body.add(form[i], form[i + 1]);
        Request.Builder request = new Request.Builder().url(Screens.server.url() + path).post(body.build());
        if (device == null) EasyConfig.getInstance().getHeaders().forEach(request::header);
        else request.header("Device-Id", device);
        try (Response response = new OkHttpClient().newCall(request.build()).execute()) {
            return JsonParser.parseString(response.body().string()).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void watched(int id, String name, long position, long duration, long time) {
        HistoryRecord record = new HistoryRecord();
        record.setVideoId(id);
        record.setName(name);
        record.setPlayPosition(position);
        record.setDuration(duration);
        record.setUpdateTime(time);
        HistoryDao.getInstance().insert(record);
    }

    @Test
    public void historyListsWhatWasWatchedOpensAndDeletes() {
        HomeActivity home = home();
        watched(101, "星河彼岸", 40000, 100000, 1);
        watched(201, "山河行记", 59950, 60000, 2);
        watched(101, "星河彼岸", 30000, 100000, 3);
        HistoryActivity history = mine(home, "观看历史", HistoryActivity.class);
        assertNotNull(Screens.findText(history.rvHistory.getChildAt(0), "星河彼岸"));
        assertNotNull(Screens.findText(history.rvHistory.getChildAt(0), "剩余01:10未看"));
        assertNotNull(Screens.findText(history.rvHistory.getChildAt(1), "已看完"));
        assertEquals(2, history.rvHistory.getChildCount());

        Screens.tap(history, "星河彼岸");
        assertEquals(101, started().getIntExtra("id", 0));
        Screens.tap(history, "删除");
        Screens.settle(100);
        assertNull(Screens.findText(Screens.front(history), "星河彼岸"));
        assertEquals(201, HistoryDao.getInstance().queryAll().get(0).getVideoId());
        Screens.tap(history, "删除");
        assertEquals(0, HistoryDao.getInstance().queryAll().size());
        assertNotNull(Screens.findText(Screens.front(history), "暂无观看历史"));
    }

    private static void favourites(String ids) {
        StringBuilder old = new StringBuilder();
        api(null, "api/collect/list").getAsJsonArray("result").forEach(v -> old.append(v.getAsJsonObject().get("vod_id")).append(','));
        api(null, "api/collect/toggle", "ids", old + ids);
    }

    private static String serverFavourites() {
        return api(null, "api/collect/list").getAsJsonArray("result").toString();
    }

    @Test
    public void favouritesEditChecksAndDeletesTheChecked() {
        HomeActivity home = home();
        favourites("101,201,301");
        CollectionActivity list = mine(home, "我的收藏", CollectionActivity.class);
        assertNotNull(Screens.findText(Screens.front(list), "厨房大作战"));
        View box = list.rvCollect.getChildAt(0).findViewById(R.id.cbCollect);
        assertFalse(box.isShown());
        Screens.tap(list, "编辑");
        assertTrue(box.isShown());
        Screens.tap(list, "星河彼岸");
        Screens.tap(list, "山河行记");
        Screens.tap(list, "山河行记");
        assertEquals("删除", list.rightTitle.getText().toString());
        Screens.tap(list, "删除");
        Screens.settle(300);
        assertEquals("编辑", list.rightTitle.getText().toString());
        assertNull(Screens.findText(Screens.front(list), "星河彼岸"));
        assertNotNull(Screens.findText(Screens.front(list), "山河行记"));
        String left = serverFavourites();
        assertTrue(left, !left.contains("星河彼岸") && left.contains("山河行记") && left.contains("厨房大作战"));
    }

    @Test
    public void favouriteMoreRemovesOneAndEmptyShowsTheEmptyText() {
        HomeActivity home = home();
        favourites("201");
        CollectionActivity list = mine(home, "我的收藏", CollectionActivity.class);
        assertFalse(list.tvEmpty.isShown());
        Screens.tap(list, "更多");
        Screens.tap(list, "取消收藏：山河行记");
        Screens.settle(300);
        assertTrue(list.tvEmpty.isShown());
        assertEquals("[]", serverFavourites());

        list = mine(home, "我的收藏", CollectionActivity.class);
        assertTrue(list.tvEmpty.isShown());
        assertEquals("", list.rightTitle.getText().toString());
    }

    @Test
    public void feedbackListsRepliesAndSendsText() {
        FeedbackActivity feedback = mine(home(), "意见反馈", FeedbackActivity.class);
        assertNotNull(Screens.findText(Screens.front(feedback), "您好，欢迎使用。遇到播放或其他问题请在这里留言，我们会尽快回复。"));
        assertFalse(feedback.tvAppTip.isShown());
        feedback.feedbackImg.performClick();
        Screens.tap(feedback, "提交");
        assertEquals("反馈内容不能为空", toast());
        feedback.dialog.contentEdit.setText("播放卡顿");
        Screens.later(600);
        Screens.tap(feedback, "提交");
        assertTrue(Screens.waitFor(() -> !feedback.dialog.isShowing()));
        assertEquals("提交成功", toast());
        Screens.settle(300);
        assertNotNull(Screens.findText(Screens.front(feedback), "播放卡顿"));
    }

    @Test
    public void bigPictureIsCompressedThenUploadedAndOpensFullScreen() throws Exception {
        FeedbackActivity feedback = mine(home(), "意见反馈", FeedbackActivity.class);
        feedback.feedbackImg.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        feedback.dialog.imageView.performClick();
        Intent pick = shadowOf(feedback).getNextStartedActivityForResult().intent;
        java.io.File file = new java.io.File(feedback.getCacheDir(), "big.png");
        java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(1000, 1000, java.awt.image.BufferedImage.TYPE_INT_RGB);
        java.util.Random random = new java.util.Random(1);
        for (int i = 0; i < 1000 * 1000; i++) image.setRGB(i % 1000, i / 1000, random.nextInt());
        javax.imageio.ImageIO.write(image, "png", file);
        shadowOf(feedback).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(android.net.Uri.fromFile(file)));
        assertTrue(Screens.waitFor(() -> feedback.dialog.imagePath.startsWith("http")));
        String url = feedback.dialog.imagePath;
        try (Response upload = new OkHttpClient().newCall(new Request.Builder().url(url).build()).execute()) {
            long uploaded = upload.body().bytes().length;
            assertTrue(uploaded + " of " + file.length(), uploaded > 0 && uploaded < file.length() / 2);
        }
        feedback.dialog.contentEdit.setText("截图");
        feedback.dialog.commitView.performClick();
        assertTrue(Screens.waitFor(() -> !feedback.dialog.isShowing()));
        Screens.settle(300);
        View row = feedback.xglomRecyclerView.getLayoutManager().findViewByPosition(feedback.xglofeedBackAdapter.getData().size() - 1);
        assertNotNull(Screens.findText(row, "截图"));
        row.findViewById(R.id.xglo_ivImg).performClick();
        assertEquals(url, started().getStringExtra("imgUrl"));
    }
}
