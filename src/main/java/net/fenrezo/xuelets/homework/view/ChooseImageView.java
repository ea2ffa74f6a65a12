/*
 * A horizontal layout that inflates an image view and a drop-down arrow view from
 * R.layout.ll_choose_image and sends clicks on both to the hosting Context. The Context is cast to
 * View.OnClickListener when inflation finishes, so it must implement that interface. The child
 * views exist only when the view is built with attributes, as happens during XML inflation.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.xuelets.homework.R;

/**
 * 图片与下拉按钮组合的View，点击事件交给所在的Context处理
 */
public class ChooseImageView extends LinearLayout {

    private ImageView mImageViewImage;
    private ImageView mImageViewDown;
    private Context mContext;

    public ChooseImageView(Context context) {
        this(context, null);
    }

    public ChooseImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * With null attrs the constructor returns before init, so both image fields stay null; this
     * happens for the one-argument constructor.
     */
    public ChooseImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        if (attrs == null) {
            return;
        }
        init();
    }

    private void init() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ll_choose_image, this, true);
        mImageViewImage = (ImageView) view.findViewById(R.id.iv_choose_image);
        mImageViewDown = (ImageView) view.findViewById(R.id.iv_choose_down);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs after XML inflation, by which point the attrs path has run init; a
        // Context that is not a View.OnClickListener throws ClassCastException here.
        mImageViewImage.setOnClickListener((View.OnClickListener) mContext);
        mImageViewDown.setOnClickListener((View.OnClickListener) mContext);
    }

    public ImageView getImageViewDown() {
        return mImageViewDown;
    }

    /**
     * Only the field reference is replaced; the layout's children and their click listeners are
     * left as they were.
     */
    public void setImageViewDown(ImageView imageViewDown) {
        mImageViewDown = imageViewDown;
    }

    public ImageView getImageViewImage() {
        return mImageViewImage;
    }

    public void setImageViewImage(ImageView imageViewImage) {
        mImageViewImage = imageViewImage;
    }
}
