package net.fenrezo.android.core.image.module;

import android.content.Context;
import android.support.annotation.NonNull;

import com.bumptech.glide.b.c.g;
import com.bumptech.glide.d.a_2;
import com.bumptech.glide.f_2;
import com.bumptech.glide.g_2;
import com.bumptech.glide.n;

import java.io.InputStream;

/**
 * 需要时将 monitorFactory 指定为 {@link NoConnectivityMonitorFactory}，不监听网络状态，
 * 并用 {@link XLOkHttpUrlLoader} 通过 OkHttp 加载网络图片
 */
public final class XLOkHttpLibraryGlideModule extends a_2 {

    @Override
    public void applyOptions(@NonNull Context context, @NonNull g_2 builder) {
        super.applyOptions(context, builder);
        // The monitor factory is replaced only on devices matched by needDisableNetCheck.
        // Elsewhere the builder keeps its default.
        if (NoConnectivityMonitorFactory.needDisableNetCheck()) {
            builder.a(new NoConnectivityMonitorFactory());
        }
    }

    @Override
    public void registerComponents(@NonNull Context context, @NonNull f_2 glide, @NonNull n registry) {
        // Registers XLOkHttpUrlLoader for models of class g with InputStream data, so those loads
        // run through OkHttp.
        registry.c(g.class, InputStream.class, new XLOkHttpUrlLoader.Factory());
    }
}
