package net.fenrezo.android.extension.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spanned;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;

/**
 * 单个元素ViewHolder
 * 高效地缓存View
 */
public abstract class EfficientViewHolder<T> extends RecyclerView.ViewHolder {
    private T mObject;
    /**
     * 最后一次绑定的position
     * 仅在当前条目被移除显示时返回
     */
    private int mLastBindPosition = -1;
    /**
     * 缓存View的Helper类
     */
    private final EfficientCacheView mCacheView;

    /**
     * The cache is built in this constructor, so subclasses may call findViewByIdEfficient from
     * their field initializers, which run after super(itemView) returns.
     */
    public EfficientViewHolder(View itemView) {
        super(itemView);
        //创建 CacheView
        mCacheView = createCacheView(itemView);
    }

    /**
     * Package-private hook that lets a different cache be supplied inside this package. It runs
     * during construction, before any subclass fields are set.
     */
    EfficientCacheView createCacheView(View itemView) {
        return new EfficientCacheView(itemView);
    }

    /**
     * 绑定View
     */
    @SuppressWarnings("unchecked")
    public void onBindView(Object object, int position) {
        // T is erased, so this cast checks nothing. A wrong object type only fails later, when
        // updateView uses it as the concrete type.
        this.mObject = (T) object;
        // Stored before updateView so the subclass can already read the new position while
        // updating.
        this.mLastBindPosition = position;
        updateView(mCacheView.getView().getContext(), mObject);
    }

    /**
     * 获取绑定的对象
     *
     * @return T
     */
    public T getObject() {
        return mObject;
    }

    /**
     * 获取绑定的position
     */
    public int getLastBindPosition() {
        // The adapter position is -1 once the item is removed or not yet laid out, and the last
        // bound position is returned then. Example: an item bound at 4 and then removed still
        // reports 4.
        int adapterPosition = getAdapterPosition();
        return adapterPosition == -1 ? mLastBindPosition : adapterPosition;
    }

    /**
     * 子类需要重写该方法以更新View
     */
    protected abstract void updateView(Context context, T object);

    /**
     * 获取当前条目的View
     *
     * @return View
     */
    public View getView() {
        return mCacheView.getView();
    }

    /**
     * 获取当前条目的Context
     *
     * @return Context
     */
    public Context getContext() {
        return mCacheView.getView().getContext();
    }

    /**
     * 获取当前条目的Resources
     *
     * @return Resources
     */
    public Resources getResources() {
        return mCacheView.getView().getResources();
    }

    /**
     * 移除所有被缓存的View
     */
    public void clearViewsCached() {
        mCacheView.clearViewsCached();
    }

    /**
     * 移除缓存的View
     *
     * @param viewId 需要移除的View ID
     */
    public void clearViewCached(int viewId) {
        mCacheView.clearViewCached(viewId);
    }


    /**
     * 移除缓存的View
     *
     * @param viewId 需要移除的View ID
     * @param index  需要移除的View 索引
     */
    public void clearViewCached(int viewId, int index) {
        mCacheView.clearViewCached(viewId, index);
    }

    /**
     * 事件触发时机
     */
    public void onViewAttachedToWindow() {
        // do nothing
    }

    /**
     * 事件触发时机
     */
    public void onViewDetachedFromWindow() {
        // do nothing
    }

    /**
     * 在回收前调用
     * 子类可重写该方法进行资源处理
     */
    public void onViewRecycled() {

    }

    /**
     * 获取ID对应的view 先从缓存中获取 之后再缓存起来
     *
     * @param viewId ID
     * @param <T>    View的子类
     * @return View的子类
     */
    public <T extends View> T findViewByIdEfficient(int viewId) {
        // Repeated lookups of the same ID are served from the cache. Clear the cached entry if the
        // view under that ID is replaced.
        return mCacheView.findViewByIdEfficient(viewId);
    }

    /**
     * 获取ID对应的view 先从缓存中获取 之后再缓存起来
     *
     * @param viewId ID
     * @param <T>    View的子类
     * @return View的子类
     */
    public <T extends View> T findViewByIdEfficient(int viewId, int index) {
        return mCacheView.findViewByIdEfficient(viewId, index);
    }

    /**
     * 设置元素文字
     *
     * @param viewId ID
     * @param text   文字
     */
    public void setText(int viewId, String text) {
        // The view for viewId must be a TextView, or this assignment throws ClassCastException.
        TextView view = findViewByIdEfficient(viewId);
        view.setText(text);
    }

    /**
     * 设置背景色
     *
     * @param viewId ID
     * @param color  背景色值
     */
    public void setBackgroundColor(int viewId, int color) {
        findViewByIdEfficient(viewId).setBackgroundColor(color);
    }

    /**
     * 设置背景色
     *
     * @param viewId ID
     * @param resId  背景色ResId
     */
    public void setBackgroundResource(int viewId, int resId) {
        findViewByIdEfficient(viewId).setBackgroundResource(resId);
    }

    /**
     * 设置点击事件
     *
     * @param viewId 元素ID
     */
    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        findViewByIdEfficient(viewId).setOnClickListener(listener);
    }

    /**
     * 设置元素文字
     *
     * @param viewId ID
     * @param text   文字
     */
    public void setText(int viewId, Spanned text) {
        TextView view = findViewByIdEfficient(viewId);
        view.setText(text);
    }

    /**
     * 设置文字颜色
     *
     * @param viewId ID
     * @param color  颜色
     */
    public void setTextColor(int viewId, int color) {
        TextView view = findViewByIdEfficient(viewId);
        view.setTextColor(color);
    }

    /**
     * 设置图片
     *
     * @param viewId           ID
     * @param imageDrawableRes 图片
     */
    public void setImageResource(int viewId, int imageDrawableRes) {
        ImageView view = findViewByIdEfficient(viewId);
        view.setImageResource(imageDrawableRes);
    }

    /**
     * 设置图片
     *
     * @param viewId   ID
     * @param drawable 图片
     */
    public void setImageDrawable(int viewId, Drawable drawable) {
        // A null drawable leaves the current image in place rather than clearing it.
        if (drawable == null) {
            return;
        }
        ImageView view = findViewByIdEfficient(viewId);
        view.setImageDrawable(drawable);
    }

    /**
     * 设置可见性
     *
     * @param viewId    ID
     * @param isVisible 是否可见
     */
    public void setVisible(int viewId, boolean isVisible) {
        View view = findViewByIdEfficient(viewId);
        // false maps to GONE, so the view also gives up its space. Use the int overload for
        // INVISIBLE.
        view.setVisibility(isVisible ? View.VISIBLE : View.GONE);
    }

    /**
     * 设置可见性
     *
     * @param viewId     ID
     * @param visibility 可见性
     */
    public void setVisible(int viewId, int visibility) {
        View view = findViewByIdEfficient(viewId);
        view.setVisibility(visibility);
    }

    /**
     * 设置Tag
     *
     * @param viewId ID
     * @param tag    标志位
     */
    public void setTag(int viewId, Object tag) {
        View view = findViewByIdEfficient(viewId);
        view.setTag(tag);
    }


    /**
     * 设置Tag
     *
     * @param viewId ID
     * @param key    键
     * @param tag    标志位
     */
    public void setTag(int viewId, int key, Object tag) {
        View view = findViewByIdEfficient(viewId);
        view.setTag(key, tag);
    }

    /**
     * 给定ID绑定图片到 ImageView
     *
     * @param viewId    ID
     * @param imagePath 图片路径
     */
    public void loadImage(int viewId, String imagePath) {
        ImageView imageView = findViewByIdEfficient(viewId);
        // A null lookup result is skipped silently here, unlike the setters above.
        if (imageView != null) {
            loadImage(imageView, imagePath);
        }
    }

    public void loadImage(ImageView imageView, String imagePath) {
        ImageManager.bindImage(imageView, imagePath);
    }
}
