/*
 * A horizontal bar on a translucent dark background that shows caller-set text and hides itself
 * when its confirm button is tapped; setTvContent only changes the text, so the caller must make
 * the bar visible again through setVisibility.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.oa.R;

public class CheckOnBottomTipView extends LinearLayout {

    /**
     * ARGB colour with alpha 0xB3 over black, so the content behind the bar stays partly visible.
     */
    private int mDefaultBgColor = 0xB3000000;

    private TextView mTvContent;

    private TextView mTvConfirm;

    public CheckOnBottomTipView(Context context) {
        this(context, null);
    }

    public CheckOnBottomTipView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        LayoutInflater.from(context).inflate(R.layout.oa_view_bottom_tip_check_on, this);

        setOrientation(HORIZONTAL);
        setBackgroundColor(mDefaultBgColor);

        mTvContent = findViewById(R.id.tv_bottom_tip_content);
        mTvConfirm = findViewById(R.id.tv_bottom_tip_confirm);
        UIUtils.trySetRippleBg(mTvConfirm);

        mTvConfirm.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides only this bar; no listener is told about the tap.
                setVisibility(View.GONE);
            }
        });
    }

    public void setTvContent(CharSequence content) {
        mTvContent.setText(content);
    }
}
