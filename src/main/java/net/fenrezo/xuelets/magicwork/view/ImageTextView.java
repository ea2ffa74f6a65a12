/*
 * A LinearLayout holding an icon ImageView and a title TextView. The image is set either from a
 * URL, through ImageManager's circular avatar option, or from a local drawable cropped to a
 * circle.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.ImageTools;
import net.fenrezo.xuelets.magicwork.R;

public class ImageTextView extends LinearLayout {

    private ImageView ivContent;
    private TextView tvTitle;
    /**
     * Pixel size of the cropped circle, converted from 24dp.
     */
    private int mImageSize = DisplayUtil.dip2px(24);

    public ImageTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }

    public ImageTextView(Context context) {
        this(context, null, 0);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context, AttributeSet attrs) {
        View.inflate(getContext(), R.layout.image_textview, this);
        ivContent = (ImageView) findViewById(R.id.iv_icon);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        if (attrs == null) return;

    }

    public void bindText(String text) {
        tvTitle.setText(text);
    }

    /**
     * Both bindImage overloads make the icon visible again, undoing hideImage.
     */
    public void bindImage(String imageUrl) {
        ivContent.setVisibility(VISIBLE);
        ImageManager.bindImage(ivContent, imageUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
    }

    /**
     * The drawable must be a BitmapDrawable for the cast to succeed; its bitmap is cropped to a
     * circle of mImageSize pixels.
     */
    public void bindImage(Drawable drawable) {
        ivContent.setVisibility(VISIBLE);
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        ivContent.setImageBitmap(ImageTools.cropCircle(bitmap, mImageSize));
    }

    /**
     * GONE removes the icon from the layout, not just from view.
     */
    public void hideImage() {
        ivContent.setVisibility(GONE);
    }
}
