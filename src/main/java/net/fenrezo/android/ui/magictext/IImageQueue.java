package net.fenrezo.android.ui.magictext;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import net.fenrezo.android.core.image.ILoadingCallback;

/**
 * 用于图片异步加载队列
 */
public interface IImageQueue {
    /**
     * 队列中添加一个任务
     */
    void addImageTask(String imgKey, ILoadingCallback callback);

    /**
     * 队列中删除一个任务，并且执行下一个任务
     */
    void doneTask(String imgKey, Drawable drawable, Bitmap bitmap);
}
