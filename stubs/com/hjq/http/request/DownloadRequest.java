// Stand-in for EasyHttp's DownloadRequest: downloads a URL into a file through OkHttp, reporting progress in percent.
package com.hjq.http.request;

import androidx.lifecycle.LifecycleOwner;

import com.hjq.http.EasyConfig;
import com.hjq.http.listener.OnDownloadListener;
import com.hjq.http.model.HttpMethod;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public final class DownloadRequest extends BaseRequest {

    private HttpMethod method = HttpMethod.GET;
    private File file;
    private String url;
    private boolean resumable;
    private OnDownloadListener listener;

    public DownloadRequest(LifecycleOwner owner) {
        super(owner);
    }

    public DownloadRequest method(HttpMethod method) {
        this.method = method;
        return this;
    }

    public DownloadRequest file(File file) {
        this.file = file;
        return this;
    }

    public DownloadRequest url(String url) {
        this.url = url;
        return this;
    }

    /** When true, an existing part of the file is kept and only the rest is asked for (Range). */
    public DownloadRequest resumableTransfer(boolean resumable) {
        this.resumable = resumable;
        return this;
    }

    public DownloadRequest listener(OnDownloadListener listener) {
        this.listener = listener;
        return this;
    }

    /** Reports start, progress, then success or fail, then end. */
    public void start() {
        long offset = resumable && file.exists() ? file.length() : 0;
        Request request;
        try {
            Request.Builder builder = new Request.Builder().url(url).method(method.name(), null);
            if (offset > 0) {
                builder.header("Range", "bytes=" + offset + "-");
            }
            request = builder.build();
        } catch (IllegalArgumentException e) {
            fail(e);
            return;
        }
        dispatch(() -> listener.onDownloadStart(file));
        EasyConfig.getInstance().getClient().newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                fail(e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try (ResponseBody body = response.body()) {
                    if (!response.isSuccessful()) {
                        throw new IOException("HTTP " + response.code());
                    }
                    // 206: the server sends only the missing part, which is appended.
                    boolean append = offset > 0 && response.code() == 206;
                    write(body, append ? offset : 0, append);
                    dispatch(() -> {
                        listener.onDownloadSuccess(file);
                        listener.onDownloadEnd(file);
                    });
                } catch (IOException e) {
                    fail(e);
                }
            }
        });
    }

    private void write(ResponseBody body, long done, boolean append) throws IOException {
        long total = body.contentLength() < 0 ? -1 : done + body.contentLength();
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(file, append)) {
            byte[] buffer = new byte[8192];
            int percent = -1;
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
                done += read;
                int now = total > 0 ? (int) (done * 100 / total) : -1;
                if (now != percent) {
                    percent = now;
                    dispatch(() -> listener.onDownloadProgressChange(file, now));
                }
            }
        }
    }

    private void fail(Exception e) {
        dispatch(() -> {
            listener.onDownloadFail(file, e);
            listener.onDownloadEnd(file);
        });
    }
}
