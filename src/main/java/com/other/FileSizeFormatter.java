/*
 * Turns a byte count into text with two decimals; a negative count is raised to 0 first.
 */
package com.other;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * 文件大小格式化
 */
public class FileSizeFormatter {

    /**
     * Bytes with the fitting unit, for example 1536 gives "1.50KB".
     */
    public static String format(long bytes) {
        return ConvertUtils.byte2FitMemorySize(Math.max(0, bytes), 2);
    }
}
