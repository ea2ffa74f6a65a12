/*
 * Defines a Glide ModelLoader that accepts every String model and makes each load fail at once, so
 * images can come only from whatever Glide already holds. The optional ILoadingCallback is told
 * about every failed fetch before Glide is.
 */
package net.fenrezo.android.core.image.loader;

import android.support.annotation.NonNull;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.signature.ObjectKey;

import java.io.IOException;
import java.io.InputStream;

import net.fenrezo.android.core.image.ILoadingCallback;

public class NetworkDisableLoader implements ModelLoader<String, InputStream> {

    private ILoadingCallback mILoadingCallback;

    public NetworkDisableLoader() {
    }

    public NetworkDisableLoader(ILoadingCallback callback) {
        mILoadingCallback = callback;
    }


    /**
     * Each model gets a fetcher that never opens a stream: loadData always ends by reporting an
     * IOException to Glide.
     */
    @Override
    public LoadData<InputStream> buildLoadData(@NonNull final String model, int width, int height, @NonNull Options options) {
        // The model string itself is the key.
        return new LoadData<>(new ObjectKey(model), new DataFetcher<InputStream>() {

            @Override
            public void loadData(@NonNull Priority priority, @NonNull DataCallback<? super InputStream> callback) {
                if (mILoadingCallback != null) {
                    // The callback hears of the failure before Glide does, and it hears of it for
                    // every fetch attempt, not once per loader.
                    mILoadingCallback.onFail();
                }
                // Network loading is disabled, so report the failure and make Glide fail the load
                callback.onLoadFailed(new IOException("Forces Glide network failure"));
            }

            @Override
            public void cleanup() {
                // Nothing to clean up
            }

            @Override
            public void cancel() {
                // Nothing to cancel
            }

            @NonNull
            @Override
            public Class<InputStream> getDataClass() {
                return InputStream.class;
            }

            @NonNull
            @Override
            public DataSource getDataSource() {
                // Reporting REMOTE tells Glide that this fetcher stands in for a network source.
                return DataSource.REMOTE;
            }
        });
    }

    @Override
    public boolean handles(@NonNull String model) {
        // Returning true claims every string model, so this loader stands in front of all
        // string-based fetches it is registered for.
        return true;
    }
}
