/*
 * Fixes where the invite share picture lives in the app's internal files directory and writes it
 * as PNG; ShareHelper reads the same path.
 */
package com.other.share;

import android.content.Context;
import android.graphics.Bitmap;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.PathUtils;

import java.io.File;

/**
 * The composed invite picture that the share menu sends.
 */
public class ShareFiles {
    public static final String SHARE_DIR = PathUtils.getInternalAppFilesPath() + File.separator + "share";
    public static final String SHARE_FILE_NAME = "share_invite.png";

    /**
     * Saves bitmap as the share picture, replacing the old one.
     */
    public static boolean saveBitmap(Context context, Bitmap bitmap) {
        // Every call writes the same path, so the latest bitmap wins. The boolean is
        // ImageUtils.save's success result.
        return ImageUtils.save(bitmap, new File(SHARE_DIR, SHARE_FILE_NAME), Bitmap.CompressFormat.PNG);
    }
}
