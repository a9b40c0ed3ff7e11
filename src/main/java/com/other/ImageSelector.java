/*
 * Opens the gallery to pick one picture and turns the result into a file path. selectPicture
 * starts the picker with REQUEST_SELECT_PICTURE. The activity then passes its onActivityResult
 * arguments to handleActivityResult, which filters by that code and reports through
 * SelectListener.selectPictureFinish.
 */
package com.other;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import com.blankj.utilcode.util.UriUtils;

import java.io.File;

/**
 * 从相册选择图片
 */
public class ImageSelector {
    /**
     * handleActivityResult matches this code, so it must differ from the activity's other request
     * codes.
     */
    public static final int REQUEST_SELECT_PICTURE = 0x101;
    private static final ImageSelector instance = new ImageSelector();

    public interface SelectListener {
        void selectPictureFinish(String path);

        void cropPictureFinish(String path);

        void takePhotoFinish(String path);
    }

    public static ImageSelector getInstance() {
        return instance;
    }

    public void selectPicture(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        // When no installed app answers ACTION_PICK, the GET_CONTENT picker limited to openable
        // images is used instead.
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE);
        }
        activity.startActivityForResult(intent, REQUEST_SELECT_PICTURE);
    }

    /**
     * Hands the picked picture's file path to the listener; other results are ignored.
     */
    public void handleActivityResult(Activity activity, int requestCode, int resultCode, Intent data, SelectListener listener) {
        if (requestCode != REQUEST_SELECT_PICTURE || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // A null result or a file that does not exist is only logged, and the listener is not
        // called, so callers get no signal of the failure.
        File file = UriUtils.uri2File(uri);
        if (file != null && file.exists()) {
            listener.selectPictureFinish(file.getAbsolutePath());
        } else {
            Logger.log("=========>>> 图片读取失败 " + uri);
        }
    }
}
