/*
 * Checks that the detail screen shows its no-network view both when the server has no such video
 * and when nothing listens at the server address. It also checks that "重新加载" loads the video once
 * the server is reachable again. detail starts DetailActivity with an "id" extra. The test points
 * EasyConfig at a closed port, then back at Screens.server.url() before it retries.
 */
package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import androidx.activity.DetailActivity;

import com.hjq.http.EasyConfig;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.net.ServerSocket;

public class HttpTest extends AppTest {

    static DetailActivity detail(int id) {
        return (DetailActivity) Screens.start(new Intent(RuntimeEnvironment.getApplication(), DetailActivity.class).putExtra("id", id));
    }

    @Test
    public void detailShowsNoNetworkForAnUnknownVideoOrAServerThatIsDownAndRetries() throws Exception {
        // The server has no video 999, so the failure path shows rlNoNet and hides rlLoading.
        DetailActivity unknown = detail(999);
        assertTrue(Screens.waitFor(() -> unknown.rlNoNet.isShown()));
        assertFalse(unknown.rlLoading.isShown());

        int closed;
        // Binding port 0 and closing the socket at once yields a free local port with nothing
        // listening, so requests to it are refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        EasyConfig.getInstance().setServer("http://127.0.0.1:" + closed + "/");
        DetailActivity down = detail(201);
        assertTrue(Screens.waitFor(() -> down.rlNoNet.isShown()));
        // onHttpEnd closed the loading dialog that apiDetail opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The real address must be restored before the tap, because the retry sends its request
        // through this same global EasyConfig.
        EasyConfig.getInstance().setServer(Screens.server.url());
        Screens.tap(down, "重新加载");
        assertTrue(Screens.waitFor(() -> Screens.findText(Screens.front(down), "山河行记") != null));
        assertFalse(down.rlNoNet.isShown());
    }
}
