/*
 * A horizontal, padded list row made of a text label and an icon, whose text, icon and index
 * string come from XML attributes. Selecting the row swaps its icon between two circle drawables,
 * and getSelectIndex returns the index string so callers can tell rows apart.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.im.R;

public class SelectNotifyItemView extends LinearLayout {
    private TextView mTextView;
    private ImageView mImageView;
    private String selectIndex;

    public SelectNotifyItemView(Context context) {
        this(context, null);
    }

    public SelectNotifyItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectNotifyItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context, attrs);
    }


    private void initView(Context context, AttributeSet attrs) {
        setOrientation(HORIZONTAL);
        setPadding(DisplayUtil.dip2px(16), DisplayUtil.dip2px(16), DisplayUtil.dip2px(16), DisplayUtil.dip2px(16));
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.drawable.selector_white_gray);

        inflate(getContext(), R.layout.item_student_parent_select, this);
        mTextView = (TextView) findViewById(R.id.tv_item_content);
        mImageView = (ImageView) findViewById(R.id.tv_item_icon);

        // Views built in code have no attributes, so the text and icon stay as the layout defines
        // them and selectIndex stays null.
        if (attrs == null) {
            return;
        }
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SelectNotifyItemView);
        String selectContent = a.getString(R.styleable.SelectNotifyItemView_select_content);
        Drawable drawable = a.getDrawable(R.styleable.SelectNotifyItemView_select_icon);
        selectIndex = a.getString(R.styleable.SelectNotifyItemView_select_index);
        // The TypedArray is released only after all three values are read.
        a.recycle();

        mTextView.setText(selectContent);
        // Without a select_icon attribute the layout's own image is kept.
        if (drawable != null) {
            mImageView.setImageDrawable(drawable);
        }
    }

    @Override
    public void setSelected(boolean selected) {
        // Only the icon changes with the selected state.
        if (selected) {
            mImageView.setImageDrawable(getResources().getDrawable(R.mipmap.circle_blue_white));
        } else {
            mImageView.setImageDrawable(getResources().getDrawable(R.mipmap.circle_white_gray));
        }
    }


    /**
     * Returns the raw select_index string from XML, or null when it was not set.
     */
    public String getSelectIndex() {
        return selectIndex;
    }
}
