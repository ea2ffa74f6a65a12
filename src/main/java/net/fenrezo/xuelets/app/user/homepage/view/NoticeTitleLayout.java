/*
 * Shows a notice title with a level label in the same FrameLayout, indenting the title with HTML
 * non-breaking spaces so its text starts after the label.
 */
package net.fenrezo.xuelets.app.user.homepage.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.HomePageUtil;

public class NoticeTitleLayout extends FrameLayout {

    private TextView mTvTitle;
    private TextView mTvLevel;

    public NoticeTitleLayout(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public NoticeTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public NoticeTitleLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.notice_title_layout, this);
        mTvLevel = (TextView) findViewById(R.id.tv_notice_level);
        mTvTitle = (TextView) findViewById(R.id.tv_notice_title);
    }

    /**
     * setNoticeLevel must run first, because the padding is counted from the label text it sets:
     * four &nbsp; per label character plus one, e.g. a two-character label gives 9 entities.
     * titleText is joined into the HTML string, so any markup in it is interpreted by
     * Html.fromHtml.
     */
    public void bindData(int level, String titleText) {
        HomePageUtil.setNoticeLevel(mTvLevel, level);

        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < mTvLevel.getText().length(); i++) {
            sb.append("&nbsp;&nbsp;&nbsp;&nbsp;");//半角空格
        }
        sb.append("&nbsp;");
        mTvTitle.setText(Html.fromHtml(sb + titleText));
    }
}
