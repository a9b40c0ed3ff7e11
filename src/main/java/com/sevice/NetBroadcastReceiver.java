/*
 * Checks AppUtils.isBlocked on every broadcast and shows a toast only when that result turns from
 * false to true.
 */
package com.sevice;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.ToastUtils;
import com.other.AppUtils;

/**
 * Listens for connectivity and proxy changes and warns once when a VPN or a proxy comes on.
 */
public class NetBroadcastReceiver extends BroadcastReceiver {
    /**
     * The state seen on the previous broadcast. It starts false, so the warning repeats only after
     * an unblocked broadcast in between.
     */
    private boolean blocked;

    @Override
    public void onReceive(Context context, Intent intent) {
        boolean nowBlocked = AppUtils.isBlocked();
        // The sticky broadcast delivered on registering only records the state; HomeActivity
        // warns about it itself.
        if (nowBlocked && !blocked && !isInitialStickyBroadcast()) {
            ToastUtils.showShort("网络异常，请检查网络且不要开启VPN模式");
        }
        blocked = nowBlocked;
    }
}
