/*
 * Streams the answer of a plain GET into a file at savePath instead of parsing it as JSON.
 * buildRequest asks for the missing tail of an existing file, and readBody decides between
 * appending and overwriting from the status code, then copies the bytes in chunks while checking
 * for cancellation and posting progress. The super call is given no ApiMethod; the URL and path
 * come from this class's own fields.
 */
package net.fenrezo.android.core.http;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import net.fenrezo.android.core.http.callback.XLApiProgressCallback;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads a URL into a file; the answer's body is that file. With autoResume a file already
 * there is continued from its end when the server answers the range (206), else written anew.
 */
public class DownloadCall extends ApiCall<File> {

    private final String url;
    private final String savePath;
    private final boolean autoResume;

    DownloadCall(XLApiManager manager, String url, String savePath, boolean autoResume) {
        super(manager, null);
        this.url = url;
        this.savePath = savePath;
        this.autoResume = autoResume;
    }

    public String getSavePath() {
        return savePath;
    }

    @Override
    Request buildRequest() {
        Request.Builder builder = new Request.Builder().url(manager.mapHost(url)).get();
        File file = new File(savePath);
        // Example: a 1000-byte partial file sends "Range: bytes=1000-". An empty or missing file
        // sends no Range header.
        if (autoResume && file.isFile() && file.length() > 0) {
            builder.header("Range", "bytes=" + file.length() + "-");
        }
        return builder.build();
    }

    @Override
    File readBody(Response response, XLApiProgressCallback<File> progress) throws IOException {
        File file = new File(savePath);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        // Any status other than 206 means the server sent the whole file, so the old content is
        // overwritten instead of appended.
        boolean append = response.code() == 206 && file.isFile();
        long current = append ? file.length() : 0;
        ResponseBody body = response.body();
        long length = body != null ? body.contentLength() : -1;
        // Example: 1000 bytes on disk and a Content-Length of 500 give a total of 1500. An unknown
        // length (-1) gives 0, which the progress callback reads as "size unknown".
        long total = length >= 0 ? current + length : 0;
        OutputStream out = new FileOutputStream(file, append);
        try {
            if (body != null) {
                InputStream in = body.byteStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    // Checked once per 8 KB chunk. The exception ends the download, but the bytes
                    // already written stay in the file, so a later autoResume call can continue
                    // from them.
                    if (isCanceled()) {
                        throw new IOException("Canceled");
                    }
                    out.write(buffer, 0, read);
                    current += read;
                    if (progress != null) {
                        postProgress(progress, current, total);
                    }
                }
            }
        } finally {
            // Closed on success, cancellation and read errors alike.
            out.close();
        }
        return file;
    }
}
