/*
 * A vertical layout of a content TextView and a toggle TextView below it. The content is limited
 * to maxLines, and the toggle appears only when the text has more lines than that. bindData sets
 * the content, returns it to the collapsed state and decides the toggle's visibility, waiting for
 * layout when the line count is not known yet. Clicking the toggle switches between expanded (no
 * line limit, less icon and label) and collapsed (maxLines, more icon and label), with isMore
 * recording which one the next click picks. Styled attributes supply the text size, colors, icons,
 * labels, toggle spacing and a default of 3 lines.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.emojicon.EmojiHelper;

/**
 * 多于即显示，收起的布局，第一次加载数据的时候，如果 maxLines<lines(显示行数) 时需要重新展示数据，本类中的
 * bindData 方法可不保证及时调整view状态。多用于列表中的列表展示
 */
public class MoreOrLessLayout extends LinearLayout {
    private TextView tvMoreOrLess;
    private int maxLines;
    private int contentColor, size, marginTop, mlTextColor;
    /**
     * True means collapsed, so the next click expands.
     */
    private boolean isMore = true;
    private TextView tvContent;
    private int lessId, moreId;
    private String lessText, moreText;
    /**
     * Read from tvContent; it is 0 while the text has no layout yet.
     */
    private int lineCount;

    public MoreOrLessLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MoreOrLessLayout);
        // The 14sp default is turned into pixels here and applied with COMPLEX_UNIT_PX, so it is
        // not scaled twice.
        size = a.getDimensionPixelSize(R.styleable.MoreOrLessLayout_mlTextSize, DisplayUtil.sp2px(14));
        marginTop = a.getDimensionPixelSize(R.styleable.MoreOrLessLayout_iconTextSpace, 0);
        lessId = a.getResourceId(R.styleable.MoreOrLessLayout_lessIcon, R.mipmap.ic_arrow_up_blue);
        moreId = a.getResourceId(R.styleable.MoreOrLessLayout_moreIcon, R.mipmap.ic_arrow_down_blue);
        lessText = a.getString(R.styleable.MoreOrLessLayout_lessText);
        moreText = a.getString(R.styleable.MoreOrLessLayout_moreText);
        contentColor = a.getColor(R.styleable.MoreOrLessLayout_contentTextColor, getResources().getColor(R.color.Grey_900));
        mlTextColor = a.getColor(R.styleable.MoreOrLessLayout_mlTextColor, getResources().getColor(R.color.color1567f0));
        maxLines = a.getInteger(R.styleable.MoreOrLessLayout_maxLineCount, 3);
        a.recycle();
        //创建content
        tvContent = new TextView(context);
        tvContent.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        tvContent.setTextColor(contentColor);
        tvContent.setLineSpacing(DisplayUtil.dip2px(8), 1);

        //创建情况内容布局
        tvMoreOrLess = new TextView(context);
        // Hidden until bindData finds that the content overflows maxLines.
        tvMoreOrLess.setVisibility(GONE);
        tvMoreOrLess.setTextColor(mlTextColor);
        tvMoreOrLess.setPadding(0, DisplayUtil.dip2px(5), DisplayUtil.dip2px(5), DisplayUtil.dip2px(5));
        tvMoreOrLess.setCompoundDrawablePadding(DisplayUtil.dip2px(5));
        // Starts with the more icon, which matches isMore being true.
        tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(moreId), null);
        //添加view
        removeAllViews();
        LinearLayout.LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(tvContent, lp);
        LayoutParams lp1 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // A top margin is only applied when the attribute gives a positive gap.
        if (marginTop > 0) lp1.setMargins(0, marginTop, 0, 0);
        addView(tvMoreOrLess, lp1);
        tvMoreOrLess.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isMore) {
                    // Expand branch: the icon and label switch to less, and the label falls back
                    // to a built-in text when lessText is empty.
                    tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(lessId), null);
                    if (!TextUtils.isEmpty(lessText)) {
                        EmojiHelper.setEmojiText(tvMoreOrLess, lessText);
                    } else {
                        tvMoreOrLess.setText("收起");
                    }
                    // MAX_VALUE lifts the line limit, so the full content shows.
                    tvContent.setMaxLines(Integer.MAX_VALUE);
                    isMore = false;
                } else {
                    if (!TextUtils.isEmpty(moreText)) {
                        EmojiHelper.setEmojiText(tvMoreOrLess, moreText);
                    } else {
                        tvMoreOrLess.setText("查看更多");
                    }
                    tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(moreId), null);
                    // Collapse branch: the content is limited to maxLines again, and the label and
                    // icon go back to more.
                    tvContent.setMaxLines(maxLines);
                    isMore = true;
                }
            }
        });

    }

    public void setMaxLines(int maxLines) {
        // Only the field changes; the new limit reaches tvContent on the next bindData or collapse
        // click.
        this.maxLines = maxLines;

    }

    public void bindData(CharSequence content) {
        // Every bind starts collapsed, even if the view was expanded before, so a reused list row
        // does not keep its old state.
        tvContent.setMaxLines(maxLines);
        isMore = true;
        EmojiHelper.setEmojiText(tvContent, content);
        if (content == null || content.length() == 0) {
            // Empty or null content never shows the toggle.
            tvMoreOrLess.setVisibility(GONE);
        } else {
            if (!TextUtils.isEmpty(moreText)) {
                EmojiHelper.setEmojiText(tvMoreOrLess, moreText);
            } else {
                tvMoreOrLess.setText("查看更多");
            }
            tvMoreOrLess.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(moreId), null);
            // Example with maxLines 3: a count of 5 shows the toggle, and a count of 3 hides it.
            lineCount = tvContent.getLineCount();
            if (lineCount > 0) {
                tvMoreOrLess.setVisibility(lineCount > maxLines ? VISIBLE : GONE);
                return;
            }
            // 尚未布局时行数为0，等布局完成后再判断
            tvContent.post(new Runnable() {
                @Override
                public void run() {
                    lineCount = tvContent.getLineCount();
                    tvMoreOrLess.setVisibility(lineCount > maxLines ? VISIBLE : GONE);
                }
            });
        }
    }

}
