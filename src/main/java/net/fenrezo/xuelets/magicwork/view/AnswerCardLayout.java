/*
 * Builds an answer-card panel by inflating answer_card_layout into itself and keeping three of its
 * children: a grid of numbered circles, a close button and a submit button. Callers fill the grid
 * with bindData and attach all three handlers at once with bindCallback. The submit button can
 * then be enabled, disabled or hidden on its own.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.ui.answercard.CircleNumberGridLayout;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.xuelets.magicwork.R;

/**
 * 答题卡
 */
public class AnswerCardLayout extends LinearLayout {
    private CircleNumberGridLayout mCircleNumberGridLayout;
    private ImageButton mBtnClose;
    private Button mBtnSubmit;

    public AnswerCardLayout(Context context) {
        this(context, null);
    }

    public AnswerCardLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AnswerCardLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true the inflated views become children of this layout and the
        // returned view is this layout itself, so the lookups below search its own tree.
        View containerView = LayoutInflater.from(context).inflate(R.layout.answer_card_layout, this, true);
        setOrientation(VERTICAL);
        mCircleNumberGridLayout = (CircleNumberGridLayout) containerView.findViewById(R.id.magicWork_answerCard_answer);
        mBtnClose = (ImageButton) containerView.findViewById(R.id.btn_close_answer_card);
        mBtnSubmit = (Button) containerView.findViewById(R.id.btn_submit);
    }

    public void bindCallback(CircleNumberGridLayout.ICircleClickedListener callBack, OnClickListener closeClickListener, OnClickListener submitClickListener) {
        mCircleNumberGridLayout.setOnCircleClickListener(callBack);
        mBtnClose.setOnClickListener(closeClickListener);
        mBtnSubmit.setOnClickListener(submitClickListener);
    }

    public void setBtnSubmitEnabled(boolean enabled) {
        mBtnSubmit.setEnabled(enabled);
    }

    public void setBtnSubmitVisible(boolean visible) {
        // GONE rather than INVISIBLE, so a hidden submit button takes no space in the layout.
        mBtnSubmit.setVisibility(visible ? VISIBLE : GONE);
    }

    public void bindData(List<M_CircleNumberGrid> circleList) {
        mCircleNumberGridLayout.bindData(circleList);
    }
}
