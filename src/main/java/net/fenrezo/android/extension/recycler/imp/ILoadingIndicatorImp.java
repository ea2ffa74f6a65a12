/*
 * Declares how a view switches between its loading, success, empty and error displays, and the
 * listener hook it uses to ask for a reload after an error.
 */
package net.fenrezo.android.extension.recycler.imp;

import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;

/**
 * 负责处理加载状态的各类UI过度
 * 成功，失败，加载中，空等状态
 */
public interface ILoadingIndicatorImp {

    void setErrorReLoadListener(IListener listener);

    void error(Drawable emptyIcon, @Nullable CharSequence emptyDesc);

    void loading();

    void empty(Drawable emptyIcon, @Nullable CharSequence emptyDesc);

    void success();

    interface IListener {
        void onErrorReLoadData();
    }


}
