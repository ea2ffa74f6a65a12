/*
 * Renders one horizontal trace row (icon, title, optional mark, time, description) from a merge
 * layout inflated into this LinearLayout. Every bindData overload funnels into the six-argument
 * form, which first clears the previous content and then fills each view. The TraceDTO overload
 * pulls the action time and the paramMap title and detail, defaulting to 0 and null when the DTO
 * or its paramMap is absent.
 */
package net.fenrezo.xuelets.app.user.homepage.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.homepage.model.TraceDTO;

public class HomeTraceItemInfoView extends LinearLayout {

    private TextView mTvTime;
    private TextView mTvDesc;
    private ImageView mIvIcon;
    private TextView mTvTitle;
    private TextView mTvMark;

    public HomeTraceItemInfoView(Context context) {
        super(context);
        initView();
    }

    public HomeTraceItemInfoView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public HomeTraceItemInfoView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    /**
     * Runs from every constructor; the merge layout's children attach directly to this view, so
     * the findViewById lookups below must come after the inflate.
     */
    private void initView() {
        View.inflate(getContext(), R.layout.user_merge_home_trace_item_info, this);
        setOrientation(HORIZONTAL);

        mIvIcon = (ImageView) findViewById(R.id.iv_icon);
        mTvTitle = (TextView) findViewById(R.id.tv_title);
        mTvMark = (TextView) findViewById(R.id.tv_mark);
        mTvTime = (TextView) findViewById(R.id.tv_time);
        mTvDesc = (TextView) findViewById(R.id.tv_desc);
    }

    /**
     * Hides the mark so a mark from an earlier bind does not linger when the next bind passes
     * none; title and icon are not cleared because bindData always overwrites them.
     */
    public void resetView() {
        mTvTime.setText("");
        mTvMark.setVisibility(GONE);
        mTvDesc.setText("");
    }

    public void bindData(@DrawableRes int icon, TraceDTO traceDTO) {
        bindData(icon, traceDTO, null, null);
    }

    /**
     * A null traceDTO or a null paramMap gives time 0 and null title and description rather than
     * failing.
     */
    public void bindData(@DrawableRes int icon, TraceDTO traceDTO, CharSequence mark, Drawable background) {
        long time = 0L;
        String title = null;
        String desc = null;
        if (traceDTO != null) {
            time = traceDTO.actionTime;
            if (traceDTO.paramMap != null) {
                title = traceDTO.paramMap.title;
                desc = traceDTO.paramMap.detail;
            }
        }

        bindData(icon, title, desc, time, mark, background);
    }

    public void bindData(@DrawableRes int icon, CharSequence title, CharSequence desc, long time) {
        bindData(icon, title, desc, time, null, null);
    }

    /**
     * Resetting first keeps the mark hidden unless a non-empty mark is passed; the background is
     * applied only together with a mark.
     */
    public void bindData(@DrawableRes int icon, CharSequence title, CharSequence desc, long time, CharSequence mark, Drawable background) {
        resetView();
        setIcon(icon);
        mTvTitle.setText(title);
        mTvDesc.setText(desc);
        // A time of 0 is formatted too, so the time text is never left blank here.
        mTvTime.setText(DateTimeUtil.toMMddHHmm(time));
        // TextUtils.isEmpty treats null and "" alike, so either keeps the mark hidden.
        if (!TextUtils.isEmpty(mark)) {
            mTvMark.setVisibility(VISIBLE);
            mTvMark.setText(mark);
            mTvMark.setBackgroundDrawable(background);
        }

    }

    public void setIcon(@DrawableRes int icon) {
        mIvIcon.setImageResource(icon);
    }
}
