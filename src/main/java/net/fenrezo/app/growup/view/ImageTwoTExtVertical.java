/*
 * A vertical, horizontally centred row that shows a circular image above two lines of text.
 * Construction inflates the child layout into this view and caches the three children; bindData
 * then fills them from a URL and two strings, and it can be called again to rebind.
 */
package net.fenrezo.app.growup.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.growup.R;

public class ImageTwoTExtVertical extends LinearLayout {


    private ImageView mImageView;
    private TextView mTextViewName;
    private TextView mTextViewResult;


    public ImageTwoTExtVertical(Context context) {
        this(context, null);
    }

    public ImageTwoTExtVertical(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ImageTwoTExtVertical(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        // Passing this as the root attaches the inflated children directly to this layout, so the
        // findViewById lookups below must come after this call or they would return null.
        inflate(getContext(), R.layout.layout_image_two_text_vertical, this);
        // Adds 20 dip of padding on the left and right, converted to pixels, and none at the top
        // or bottom.
        setPadding(DisplayUtil.dip2px(20f), 0, DisplayUtil.dip2px(20f), 0);
        mImageView = (ImageView) findViewById(R.id.iv_grownHealth_head);
        mTextViewName = (TextView) findViewById(R.id.tv_grownHealth_name);
        mTextViewResult = (TextView) findViewById(R.id.tv_grownHealth_result);
    }

    /**
     * Hands the image URL to ImageManager with the common circle-avatar option, then sets both
     * texts directly.
     */
    public void bindData(String imageUrl, String name, String result) {
        ImageManager.bindImage(mImageView, imageUrl, ImageManager.getCommonProvider().getCircleAvatarOption());
        mTextViewName.setText(name);
        mTextViewResult.setText(result);
    }
}
