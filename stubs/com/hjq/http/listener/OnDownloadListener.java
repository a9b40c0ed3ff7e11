// Stand-in for EasyHttp's OnDownloadListener: the callbacks of one download, all on the main thread.
package com.hjq.http.listener;

import java.io.File;

public interface OnDownloadListener {

    void onDownloadStart(File file);

    /** progress is in percent (0 to 100). */
    void onDownloadProgressChange(File file, int progress);

    void onDownloadSuccess(File file);

    void onDownloadFail(File file, Throwable throwable);

    /** Follows both success and failure. */
    void onDownloadEnd(File file);
}
