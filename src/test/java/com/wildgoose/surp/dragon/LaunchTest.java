package com.wildgoose.surp.dragon;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.activity.HomeActivity;

import com.PrefKeys;
import com.blankj.utilcode.util.SPUtils;
import com.hjq.http.EasyConfig;

import org.junit.Test;

public class LaunchTest extends AppTest {

    @Test
    public void firstLaunchAgreesAndOpensHomeWithTabs() {
        Activity launch = Screens.launch();
        assertNotNull(Screens.findText(Screens.front(launch), "不同意"));
        Screens.tap(launch, "同意");

        HomeActivity home = Screens.next(HomeActivity.class);
        for (String tab : new String[]{"首页", "排行", "分类", "分享", "我的"}) {
            assertNotNull(tab, Screens.findText(home.getWindow().getDecorView(), tab));
        }
        assertTrue(SPUtils.getInstance().getBoolean(PrefKeys.PROTOCOL_AGREED));
        assertEquals(SPUtils.getInstance().getString(PrefKeys.TOKEN), EasyConfig.getInstance().getHeaders().get("token"));
        assertEquals(2, SPUtils.getInstance().getInt(PrefKeys.LAUNCH_COUNT));
    }

    @Test
    public void secondLaunchSkipsTheDialogAndCountsTheLaunch() {
        SPUtils.getInstance().put(PrefKeys.PROTOCOL_AGREED, true);
        SPUtils.getInstance().put(PrefKeys.LAUNCH_COUNT, 2);
        Activity launch = Screens.launch();
        assertNull(Screens.findText(Screens.front(launch), "同意"));
        assertEquals(3, SPUtils.getInstance().getInt(PrefKeys.LAUNCH_COUNT));
        // No splash ad is cached yet and slot "1" is open, so the 10 s timeout opens the home screen.
        Screens.settle(1000);
        Screens.later(10000);
        Screens.next(HomeActivity.class);
    }

    @Test
    public void decliningExitsTheApp() {
        Activity launch = Screens.launch();
        SecurityManager before = System.getSecurityManager();
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit");
            }
        });
        try {
            Screens.tap(launch, "不同意");
            throw new AssertionError("the app did not exit");
        } catch (SecurityException exited) {
            assertTrue(launch.isFinishing());
            assertTrue(!SPUtils.getInstance().getBoolean(PrefKeys.PROTOCOL_AGREED));
        } finally {
            System.setSecurityManager(before);
        }
    }
}
