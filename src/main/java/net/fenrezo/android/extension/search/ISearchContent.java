package net.fenrezo.android.extension.search;

import android.support.annotation.Nullable;
import android.text.Editable;
import android.view.View;

/**
 * 搜索内容区域
 */
public interface ISearchContent {

    /**
     * 显示搜索内容
     */
    void show();

    /**
     * 隐藏搜索内容
     */
    void hide();


    /**
     * 立即隐藏搜索内容
     */
    void hideImmediate();

    /**
     * 执行搜索
     *
     * @param charSequence 关键字
     * @param submit       keyboard回车按钮
     */
    void searchKey(@Nullable Editable charSequence, boolean submit);

    /**
     * May return null. SearchInputView then skips setting the content alpha and its fade
     * animation.
     */
    @Nullable
    View getContentView();


}
