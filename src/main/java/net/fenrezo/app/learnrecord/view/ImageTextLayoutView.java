/*
 * A frame that stacks a background image under a text label. bindData loads the image from a URL
 * and sets the label text. The one- and two-argument constructors chain to the three-argument one,
 * so initView runs exactly once per instance.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.learnrecord.R;

public class ImageTextLayoutView extends FrameLayout {
    private ImageView mImageView;
    private TextView mTextView;

    public ImageTextLayoutView(@NonNull Context context) {
        this(context, null);
    }

    public ImageTextLayoutView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTextLayoutView(@NonNull Context context,
                               @Nullable AttributeSet attrs,
                               @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.framelayout_iamge_text, this);
        mImageView = (ImageView) findViewById(R.id.iv_bg);
        mTextView = (TextView) findViewById(R.id.tv_text);
    }

    /**
     * A fresh ImageOption is built on each call. The same mipmap serves as both loading and error
     * drawable, so a slow or failed load shows the default background instead of an empty view.
     */
    public void bindData(String data, String imageUrl) {
        ImageOption imageOption = new ImageOption();
        imageOption.setErrorDrawableId(R.mipmap.lr_ic_reward_normal_bg);
        imageOption.setLoadingDrawableId(R.mipmap.lr_ic_reward_normal_bg);
        ImageManager.bindImage(getContext(), mImageView, imageUrl, imageOption);

        // The text is set straight away and does not depend on how the image load turns out.
        mTextView.setText(data);

    }
}
