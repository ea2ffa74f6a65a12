/*
 * Wraps a repeated-image layout with an optional title and an empty-state text. The icon and title
 * are read from XML attributes once, at inflation. bindData then switches between the content and
 * the empty text, depending on whether the list has items.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.DoubleTextIconModel;

public class RepeatImageWrapperLayout extends LinearLayout {
    private MultiRepeatImageLayout mRepeatImageLayout;
    private TextView mTvEmpty;

    public RepeatImageWrapperLayout(Context context) {
        super(context);
        // Without attributes, the default book icon is used and the title stays hidden.
        initViews(context, null);
    }

    public RepeatImageWrapperLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    public RepeatImageWrapperLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context, attrs);
    }

    private void initViews(Context context, @Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        LayoutInflater.from(context).inflate(R.layout.repeat_image_wrapper_layout, this, true);
        TextView tvTitle = (TextView) findViewById(R.id.tv_repeatImageWrapper_title);
        mRepeatImageLayout = (MultiRepeatImageLayout) findViewById(R.id.vw_repeatImageWrapper_content);
        mTvEmpty = (TextView) findViewById(R.id.tv_repeatImageWrapper_emptyText);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.RepeatImageWrapperLayout);
        // Falls back to the blue book icon when riwl_image_icon is not set.
        int iconResId = ta.getResourceId(R.styleable.RepeatImageWrapperLayout_riwl_image_icon, R.mipmap.hw_ic_blue_book);
        String title = ta.getString(R.styleable.RepeatImageWrapperLayout_riwl_title_text);
        // The TypedArray is recycled once both values are read.
        ta.recycle();

        mRepeatImageLayout.setImageIconRes(iconResId);

        // A missing or empty title hides the title view entirely.
        if (TextUtils.isEmpty(title)) {
            tvTitle.setVisibility(GONE);
        } else {
            tvTitle.setVisibility(VISIBLE);
            tvTitle.setText(title);
        }
    }

    public void bindData(List<DoubleTextIconModel> datum) {
        // Null or empty data shows the empty text; otherwise the items are passed to the inner
        // layout.
        if (CommonUtil.isEmpty(datum)) {
            mTvEmpty.setVisibility(VISIBLE);
            mRepeatImageLayout.setVisibility(GONE);
        } else {
            mTvEmpty.setVisibility(GONE);
            mRepeatImageLayout.setVisibility(VISIBLE);
            mRepeatImageLayout.bindData(datum);
        }
    }
}
