package net.fenrezo.android.core.image.module;

import android.support.annotation.NonNull;

import com.bumptech.glide.b.a.d;
import com.bumptech.glide.b.c.g;
import com.bumptech.glide.l;
import com.bumptech.glide.util.c_2;
import com.bumptech.glide.util.j;

import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import net.fenrezo.android.core.image.cache.ImageHttpCacheManager;

import okhttp3.ac;
import okhttp3.ae;
import okhttp3.af;
import okhttp3.e;
import okhttp3.f;

/**
 * 通过 OkHttp 拉取图片数据，成功时同时更新图片的 Http 缓存信息
 */
public class XLOkHttpStreamFetcher implements d<InputStream>, f {

    private final e.a_2 client;
    private final g url;
    private InputStream stream;
    private af responseBody;
    /**
     * Volatile so cancel() sees the call stored by loadData from another thread.
     */
    private volatile e call;
    private d.a_2<? super InputStream> callback;

    public XLOkHttpStreamFetcher(e.a_2 client, g url) {
        this.client = client;
        this.url = url;
    }

    @Override
    public void onFailure(@NonNull e call, @NonNull IOException e) {
        callback.a(e);
    }

    @Override
    public void onResponse(@NonNull e call, @NonNull ae response) {
        // Kept in a field so cleanup() closes the body whether or not the success branch ran.
        responseBody = response.h();
        if (response.d()) {
            // Only in this branch does the response reach the cache manager. Otherwise the
            // callback gets a Glide exception built from the response.
            ImageHttpCacheManager.getInstance().insertOrUpdate(response);
            long contentLength = j.a(responseBody).b();
            stream = c_2.a(responseBody.d(), contentLength);
            callback.a(stream);
        } else {
            callback.a(new com.bumptech.glide.b.e(response.e(), response.c()));
        }
    }

    @Override
    public void loadData(@NonNull l priority, @NonNull d.a_2<? super InputStream> callback) {
        ac.a_2 requestBuilder = new ac.a_2().a(url.b());
        for (Map.Entry<String, String> headerEntry : url.c().entrySet()) {
            String key = headerEntry.getKey();
            requestBuilder.b(key, headerEntry.getValue());
        }
        ac request = requestBuilder.d();
        // Stored before the call is enqueued, because onResponse and onFailure read it.
        this.callback = callback;

        call = client.a(request);
        call.a(this);
    }

    @Override
    public void cleanup() {
        // Stream is closed before the body. Either may still be null if no response arrived, and
        // both nulls are skipped.
        try {
            if (stream != null) {
                stream.close();
            }
        } catch (IOException e) {
            // Ignored
        }
        if (responseBody != null) {
            responseBody.close();
        }
        callback = null;
    }

    @Override
    public void cancel() {
        // Read once into a local so the null check and the cancel use the same call. Before
        // loadData it is null and nothing happens.
        e local = call;
        if (local != null) {
            local.c();
        }
    }

    @NonNull
    @Override
    public Class<InputStream> getDataClass() {
        return InputStream.class;
    }

    @NonNull
    @Override
    public com.bumptech.glide.b.a_2 getDataSource() {
        return com.bumptech.glide.b.a_2.REMOTE;
    }


}
