package net.fenrezo.android.core.image.module;

import android.support.annotation.NonNull;

import com.bumptech.glide.b.c.g;
import com.bumptech.glide.b.c.n;
import com.bumptech.glide.b.c.o;
import com.bumptech.glide.b.c.r;
import com.bumptech.glide.b.k;

import java.io.InputStream;

import okhttp3.e;
import okhttp3.z;

/**
 * 通过 OkHttp 加载网络图片，实际请求由 {@link XLOkHttpStreamFetcher} 完成
 */
public class XLOkHttpUrlLoader implements n<g, InputStream> {

    private final e.a_2 client;

    /**
     * The default factory for {@link XLOkHttpUrlLoader}s.
     */
    public static class Factory implements o<g, InputStream> {
        /**
         * Shared client, created lazily once by double-checked locking on Factory.class. Volatile
         * makes the published instance visible to other threads.
         */
        private static volatile e.a_2 internalClient;
        private final e.a_2 client;

        private static e.a_2 getInternalClient() {
            if (internalClient == null) {
                synchronized (Factory.class) {
                    if (internalClient == null) {
                        internalClient = new z();
                    }
                }
            }
            return internalClient;
        }

        /**
         * Constructor for a new Factory that runs requests using a static singleton client.
         */
        public Factory() {
            // Every factory built with this constructor shares that single client.
            this(getInternalClient());
        }

        /**
         * Constructor for a new Factory that runs requests using given client.
         *
         * @param client this is typically an instance of {@code OkHttpClient}.
         */
        public Factory(@NonNull e.a_2 client) {
            this.client = client;
        }

        @NonNull
        @Override
        public n<g, InputStream> build(@NonNull r multiFactory) {
            // All loaders from one factory use the same client.
            return new XLOkHttpUrlLoader(client);
        }

        /**
         * The client may be the shared static one, so it is never shut down here.
         */
        @Override
        public void teardown() {
            // Do nothing, this instance doesn't own the client.
        }
    }

    /**
     * Constructor for a XLOkHttpUrlLoader.
     *
     * @param client The call factory (generally an OkHttpClient) to use to make okhttp requests.
     */
    public XLOkHttpUrlLoader(@NonNull e.a_2 client) {
        this.client = client;
    }

    @Override
    public n.a_2<InputStream> buildLoadData(@NonNull g model, int width, int height, @NonNull k options) {
        // A new fetcher per load, since a fetcher holds the stream, body and callback of one
        // request.
        return new n.a_2<>(model, new XLOkHttpStreamFetcher(client, model));
    }

    @Override
    public boolean handles(@NonNull g model) {
        // Accepts every model of this type.
        return true;
    }
}
