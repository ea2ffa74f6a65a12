/*
 * Shows a score line such as "8/10" above a description, or a placeholder view when the full score
 * is "-1". bindData builds an HTML snippet with optional font colors and passes it through
 * Html.fromHtml into the text view.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.xuelets.homework.R;

public class QualityFinishDesView extends FrameLayout {

    private TextView mTvText;
    private View mEmpty;

    public QualityFinishDesView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public QualityFinishDesView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public QualityFinishDesView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.hw_view_quality_finish_des, this, true);

        mTvText = (TextView) findViewById(R.id.tv_finishDes_text);
        mEmpty = findViewById(R.id.view_finishDes_empty);
    }

    public void bindData(String myScore, String fullScore, String des, boolean colorable) {
        // INVISIBLE rather than GONE keeps both children's space reserved, so switching between
        // the two states does not resize the frame.
        if (CommonUtil.equals("-1", fullScore)) {
            mEmpty.setVisibility(VISIBLE);
            mTvText.setVisibility(INVISIBLE);
            return;
        } else {
            mEmpty.setVisibility(INVISIBLE);
            mTvText.setVisibility(VISIBLE);
        }


        String colorRed = " color='#ff3030' ";
        String colorGreen = " color='#23c865' ";
        String colorGray2 = " color='#212121' ";

        String myScoreColor = "";
        String fullScoreColor = "";
        // When colorable is false both color strings stay empty, so the font tags carry no color
        // attribute and the text view's own color applies.
        if (colorable)
        {
            fullScoreColor = colorGray2;
            if (CommonUtil.equals(myScore, fullScore)) {
                myScoreColor = colorGreen;
            } else {
                myScoreColor = colorRed;
            }
        }

        // For myScore "8", fullScore "10" and colorable true, "8" gets the red color and "/10" the
        // dark gray one, both enlarged, with des on the next line.
        String sb = String.format("<big><font %s>%s</font><font %s>/%s</font></big><br/>%s", myScoreColor, myScore, fullScoreColor, fullScore, des);
        mTvText.setText(Html.fromHtml(sb));
    }
}
