package net.fenrezo.android.core.image.module;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import java.io.InputStream;

/**
 * 需要时将 monitorFactory 指定为 {@link NoConnectivityMonitorFactory}，不监听网络状态，
 * 并用 {@link XLOkHttpUrlLoader} 通过 OkHttp 加载网络图片
 */
public final class XLOkHttpLibraryGlideModule extends AppGlideModule {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull GlideBuilder builder) {
        super.applyOptions(context, builder);
        // The monitor factory is replaced only on devices matched by needDisableNetCheck.
        // Elsewhere the builder keeps its default.
        if (NoConnectivityMonitorFactory.needDisableNetCheck()) {
            builder.setConnectivityMonitorFactory(new NoConnectivityMonitorFactory());
        }
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide glide, @NonNull Registry registry) {
        // Registers XLOkHttpUrlLoader for models of class GlideUrl with InputStream data, so those loads
        // run through OkHttp.
        registry.replace(GlideUrl.class, InputStream.class, new XLOkHttpUrlLoader.Factory());
    }
}
