package net.fenrezo.android.core.image.loader;

import com.bumptech.glide.i_2;
import com.bumptech.glide.load.a.c_2;
import com.bumptech.glide.load.c.b.d;

import java.io.IOException;
import java.io.InputStream;

import net.fenrezo.android.core.image.ILoadingCallback;

/**
 * String model loader that never fetches. Every load fails, so a request using it can only be
 * served from what Glide has already cached.
 */
public class NetworkDisableLoader implements d<String> {

    private ILoadingCallback mILoadingCallback;

    public NetworkDisableLoader() {
    }

    public NetworkDisableLoader(ILoadingCallback callback) {
        mILoadingCallback = callback;
    }


    @Override
    public c_2<InputStream> getResourceFetcher(final String model, int width, int height) {
        return new c_2<InputStream>() {

            @Override
            public InputStream loadData(i_2 priority) throws Exception {
                // Optional: the no-arg constructor leaves it null. It is called on every attempted
                // load.
                if (mILoadingCallback != null) {
                    mILoadingCallback.onFail();
                }
                // Network loading is disabled, so report the failure and make Glide fail the load
                throw new IOException("Forces Glide network failure");
            }

            @Override
            public void cleanup() {
                // Nothing to clean up
            }

            @Override
            public String getId() {
                // The model string itself is the fetcher id.
                return model;
            }

            @Override
            public void cancel() {
                // Nothing to cancel
            }
        };
    }
}
