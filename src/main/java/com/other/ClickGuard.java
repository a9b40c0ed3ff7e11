package com.other;

/**
 * 防止重复点击
 */
public class ClickGuard {

    public static boolean isFastClick() {
        return AppUtils.isFastClick();
    }
}
