/*
 * Adds to the base view holder a direct visibility setter and image-binding shortcuts that look up
 * a view by id and hand it to ImageManager.
 */
package net.fenrezo.android.extension.recycler;

import android.support.annotation.DrawableRes;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseViewHolder;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;

public class XLBaseViewHolder extends BaseViewHolder {
    public XLBaseViewHolder(View view) {
        super(view);
    }


    /**
     * 在XLRecyclerView 中使用{@link #setVisibility(int, int)}
     */
    @Deprecated
    @Override
    public BaseViewHolder setVisible(@IdRes int viewId, boolean visible) {
        return super.setVisible(viewId, visible);
    }

    /**
     * 在XLRecyclerView 中使用{@link #setVisibility(int, int)}
     */
    @Deprecated
    @Override
    public BaseViewHolder setGone(@IdRes int viewId, boolean gone) {
        return super.setGone(viewId, gone);
    }

    /**
     * Takes a View constant such as View.VISIBLE, View.INVISIBLE or View.GONE and applies it
     * unchanged; returns this so calls can be chained.
     */
    public BaseViewHolder setVisibility(@IdRes int viewId, int visibility) {
        getView(viewId).setVisibility(visibility);
        return this;
    }

    public void bindImage(@IdRes int viewId, String imageUrl) {
        // getView casts to the requested type, so a viewId that does not refer to an ImageView
        // fails here with a ClassCastException.
        ImageView imageView = getView(viewId);
        ImageManager.bindImage(imageView.getContext(), imageView, imageUrl);
    }

    public void bindImage(@IdRes int viewId, String imageUrl, ImageOption imageOption) {
        ImageView imageView = getView(viewId);
        // Same as the two-argument form, with an ImageOption passed through to ImageManager.
        ImageManager.bindImage(imageView.getContext(), imageView, imageUrl, imageOption);
    }

    public void bindImage(@IdRes int viewId, @DrawableRes int drawableId) {
        ImageView imageView = getView(viewId);
        // Loads a drawable resource instead of a URL, through ImageManager's tag-based loader.
        ImageManager.loadImageWithTag(imageView.getContext(), drawableId, imageView);
    }
}
