package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.activity.DetailActivity;

import com.hjq.http.EasyConfig;
import com.hjq.http.EasyHttp;
import com.hjq.http.config.IRequestApi;
import com.hjq.http.lifecycle.ActivityLifecycle;
import com.hjq.http.listener.HttpCallbackProxy;
import com.hjq.http.listener.OnHttpListener;
import com.http.api.AppInitApi;
import com.http.api.CollectDeleteAddApi;
import com.http.api.CollectListApi;
import com.http.apibean.VideoEntity;
import com.http.model.HttpData;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;
import java.util.List;
import java.util.function.Function;
import java.util.stream.Collectors;

public class HttpTest extends AppTest {

    /** Sends api as the app does and returns what arrives in onHttpSuccess (the proxy's class types it). */
    @SuppressWarnings("unchecked")
    static <T> T answer(IRequestApi api, Function<OnHttpListener<Object>, HttpCallbackProxy<T>> proxy) {
        Object[] got = new Object[1];
        EasyHttp.post(new ActivityLifecycle(null)).api(api).request(proxy.apply(new OnHttpListener<Object>() {
            @Override
            public void onHttpSuccess(Object result) {
                got[0] = result;
            }

            @Override
            public void onHttpFail(Throwable throwable) {
                got[0] = throwable;
            }
        }));
        assertTrue(Screens.waitFor(() -> got[0] != null));
        assertFalse(String.valueOf(got[0]), got[0] instanceof Throwable);
        return (T) got[0];
    }

    static List<String> favourites() {
        HttpData<List<VideoEntity>> list = answer(new CollectListApi(), l -> new HttpCallbackProxy<HttpData<List<VideoEntity>>>(l) {});
        return list.getResult().stream().map(VideoEntity::getTitle).collect(Collectors.toList());
    }

    static DetailActivity detail(int id) {
        return (DetailActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", id));
    }

    @Test
    public void postSendsFieldsAndHeadersAndTheAnswerArrivesTyped() {
        EasyConfig config = EasyConfig.getInstance();
        config.addHeader("Device-Id", "http-a");
        HttpData<AppInitApi.Bean> init = answer(new AppInitApi(), l -> new HttpCallbackProxy<HttpData<AppInitApi.Bean>>(l) {});
        // From now on the token alone names this user, as after LaunchActivity's init.
        config.addHeader("Device-Id", null);
        config.addHeader("token", init.getResult().getUser_info().getToken());
        answer(new CollectDeleteAddApi().setParams("101,201,402"), l -> new HttpCallbackProxy<HttpData<Object>>(l) {});
        answer(new CollectDeleteAddApi().setParams("101"), l -> new HttpCallbackProxy<HttpData<Object>>(l) {});
        assertEquals(List.of("山河行记", "灵剑少年"), favourites());

        config.addHeader("token", null);
        config.addHeader("Device-Id", "http-a");
        assertEquals(List.of("山河行记", "灵剑少年"), favourites());
        config.addHeader("Device-Id", "http-b");
        assertEquals(List.of(), favourites());
    }

    @Test
    public void detailShowsNoNetworkForAnUnknownVideoOrAServerThatIsDownAndRetries() throws Exception {
        DetailActivity unknown = detail(999);
        assertTrue(Screens.waitFor(() -> unknown.rlNoNet.isShown()));
        assertFalse(unknown.rlLoading.isShown());

        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        EasyConfig.getInstance().setServer("http://127.0.0.1:" + closed + "/");
        DetailActivity down = detail(201);
        assertTrue(Screens.waitFor(() -> down.rlNoNet.isShown()));
        // onHttpEnd closed the loading dialog that apiDetail opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        EasyConfig.getInstance().setServer(Screens.server.url());
        Screens.tap(down, "重新加载");
        assertTrue(Screens.waitFor(() -> Screens.findText(Screens.front(down), "山河行记") != null));
        assertFalse(down.rlNoNet.isShown());
    }
}
