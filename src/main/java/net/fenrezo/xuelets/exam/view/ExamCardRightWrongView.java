/*
 * A vertical pair of image buttons whose clicks are reported through one callback: the right
 * button reports true and the wrong button reports false. initView inflates the layout into this
 * view, finds the two images by id and makes this view their click listener. A caller then
 * registers an OnCardRightWrongClickListener to receive the result.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.xuelets.homework.R;

public class ExamCardRightWrongView extends LinearLayout implements View.OnClickListener {

    private ImageView mIvRight;
    private ImageView mIvWrong;

    /**
     * Null until setItemClickListener is called, so clicks that arrive before then are dropped.
     */
    private OnCardRightWrongClickListener mListener;


    public ExamCardRightWrongView(Context context) {
        this(context, null);
    }

    public ExamCardRightWrongView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamCardRightWrongView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    private void initView(Context context) {
        setOrientation(VERTICAL);
        inflate(context, R.layout.view_exam_card_right_wrong, this);
        mIvRight = (ImageView) findViewById(R.id.iv_card_right);
        mIvWrong = (ImageView) findViewById(R.id.iv_card_wrong);
        mIvRight.setOnClickListener(this);
        mIvWrong.setOnClickListener(this);
        UIUtils.trySetRippleBg(mIvRight, mIvWrong);
    }

    public void setItemClickListener(OnCardRightWrongClickListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Both images share this handler, so the id decides the reported value, and any other id
        // is ignored.
        int viewId = v.getId();
        if (viewId == R.id.iv_card_right) {
            if (mListener != null) {
                mListener.onRight(true);
            }
        } else if (viewId == R.id.iv_card_wrong) {
            if (mListener != null) {
                mListener.onRight(false);
            }
        }
    }


    public interface OnCardRightWrongClickListener {
        void onRight(boolean isRight);
    }
}
