/*
 * Builds addresses for the local P2P engine on BaseApp.port. The source address goes through
 * UrlCrypto.encode and the ck through URI encoding. It also colours search keywords, checks the
 * system proxy and VpnChecker, and formats the ad-free reward's key date and time. Every method is
 * static and needs no setup beyond BaseApp.
 */
package com.other;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;

import androidx.core.content.ContextCompat;

import com.BaseApp;
import com.wildgoose.surp.dragon.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * The app's own helpers (not the utilcode AppUtils): P2P addresses, keyword highlight, the VPN/proxy
 * check and the times of the ad-free reward.
 */
public class AppUtils {
    /**
     * The play address of url through the local P2P engine.
     */
    public static String buildPlayUrl(String url, String ck) {
        // The port is read on every call, so the address follows BaseApp.port if it changes. An
        // empty or null ck gives an empty ck parameter.
        return "http://127.0.0.1:" + BaseApp.port + "/resource.m3u8?src=" + UrlCrypto.encode(url) + "&ck=" + encodeCk(ck);
    }

    /**
     * The address that makes the local P2P engine download url.
     */
    public static String buildDownloadUrl(String url, String ck) {
        return "http://127.0.0.1:" + BaseApp.port + "/download?src=" + UrlCrypto.encode(url) + "&ck=" + encodeCk(ck);
    }

    /**
     * Uri.encode escapes characters such as '+', '/' and '=' that a Base64 ck can hold, so the
     * query carries the exact value.
     */
    private static String encodeCk(String ck) {
        return TextUtils.isEmpty(ck) ? "" : Uri.encode(ck);
    }

    /**
     * text with every occurrence of keyword (ignoring case) in the primary colour.
     */
    public static CharSequence highlightKeyword(String text, String keyword) {
        if (TextUtils.isEmpty(text) || TextUtils.isEmpty(keyword)) {
            return text;
        }
        SpannableString spannable = new SpannableString(text);
        int color = ContextCompat.getColor(BaseApp.getInstance(), R.color.colorPrimary);
        // Both strings are lower-cased with Locale.ROOT, so matching does not depend on the device
        // language.
        String lowerText = text.toLowerCase(Locale.ROOT);
        String lowerKeyword = keyword.toLowerCase(Locale.ROOT);
        int start = lowerText.indexOf(lowerKeyword);
        while (start >= 0) {
            spannable.setSpan(new ForegroundColorSpan(color), start, start + lowerKeyword.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            // The search resumes after the end of each match, so matches never overlap: "aaa" with
            // "aa" colours only the first two letters.
            start = lowerText.indexOf(lowerKeyword, start + lowerKeyword.length());
        }
        return spannable;
    }

    public static int getNavigationBarHeight(Context context) {
        // Reads the system dimen by name and gives 0 when the platform does not define it; the
        // value is the dimen, whether or not a bar is shown.
        int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return resourceId > 0 ? context.getResources().getDimensionPixelSize(resourceId) : 0;
    }

    /**
     * True while a VPN or an HTTP proxy is on.
     */
    public static boolean isBlocked() {
        Context context = BaseApp.getInstance();
        if (!TextUtils.isEmpty(System.getProperty("http.proxyHost"))) {
            return true;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (cm != null && cm.getDefaultProxy() != null) {
                return true;
            }
        }
        return VpnChecker.isVpnOn(context);
    }

    /**
     * Tomorrow's date in the form the daily reward key starts with, for example "20240502".
     */
    public static String tomorrowKeyPrefix() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
        // Locale.US keeps the digits ASCII on devices whose language uses other numerals.
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(calendar.getTime());
    }

    /**
     * The ad-free time one reward adds, given in minutes: "+30分钟", or "+2小时" for whole hours.
     */
    public static String formatAddTime(int minutes) {
        if (minutes >= 60 && minutes % 60 == 0) {
            return "+" + minutes / 60 + "小时";
        }
        return "+" + minutes + "分钟";
    }
}
