package com.other;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * 免广告奖励相关的时间工具
 */
public class AppUtils2 {

    /**
     * Tomorrow's date in the form the daily reward key starts with, for example "20240502".
     */
    public static String tomorrowKeyPrefix() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.DAY_OF_YEAR, 1);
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
