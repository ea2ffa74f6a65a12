/*
 * Drives the waiting step of the smart question flow: it shows a motto with its author and a
 * description while two ring images rotate against each other. enter starts both rotations and
 * exit cancels them, so the spinning follows the step's lifetime. canDoNext is always true, so
 * this step never blocks moving on.
 */
package net.fenrezo.app.learnrecord.view;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.dto.QuestionStrengthDTO;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;

public class SmartWaitViewLayout extends SmartBaseView {

    /**
     * Shared by both ring animations so they turn at the same pace.
     */
    private static final long ROTATE_SPEED = 3000;

    private TextView mTextViewAuthor;
    private TextView mTextViewFamous;
    private TextView mTextViewDesc;
    private ObjectAnimator mCircleInsideAnim;
    private ObjectAnimator mCircleOutsideAnim;

    public SmartWaitViewLayout(Context context) {
        this(context, null);
    }

    public SmartWaitViewLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartWaitViewLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public SmartQuestionManager.Step getStep() {
        return SmartQuestionManager.Step.WAIT;
    }

    @Override
    protected void initLayoutParams() {
    }

    private void initView() {
        inflate(getContext(), R.layout.layout_smart_waite, this);
        // Padding is given in dp and converted to pixels: 20 left, 16 right, 20 bottom and none on
        // top.
        setPadding(DisplayUtil.dip2px(20), 0, DisplayUtil.dip2px(16), DisplayUtil.dip2px(20));
        mTextViewAuthor = (TextView) findViewById(R.id.tv_smart_author);
        mTextViewFamous = (TextView) findViewById(R.id.tv_smart_famous);
        mTextViewDesc = (TextView) findViewById(R.id.tv_smart_desc);

        View circleInside = findViewById(R.id.iv_circle_inside);
        View circleOutside = findViewById(R.id.iv_circle_outside);
        // The inner ring runs from 360 to 0 and the outer from 0 to 360, so the two spin in
        // opposite directions.
        mCircleInsideAnim = AnimUtil.generateRotateAnim(circleInside, 360, 0, ROTATE_SPEED);
        mCircleOutsideAnim = AnimUtil.generateRotateAnim(circleOutside, 0, 360, ROTATE_SPEED);
    }

    /**
     * setDesc and setTipText both write the same description view, so the later call wins.
     */
    public void setDesc(String desc) {
        mTextViewDesc.setText(desc);
    }

    @Override
    public void enter() {
        super.enter();
        start();
    }

    @Override
    public void exit() {
        super.exit();
        stop();
    }

    public void bindData(QuestionStrengthDTO questionStrengthDTO) {
        mTextViewFamous.setText(questionStrengthDTO.motto);
        // An empty author clears the previous author text.
        if (!TextUtils.isEmpty(questionStrengthDTO.mottoAuthor)) {
            // A non-empty author gets a dash prefix, so author X is shown as "——X".
            mTextViewAuthor.setText("——" + questionStrengthDTO.mottoAuthor);
        } else {
            mTextViewAuthor.setText("");
        }
    }

    /**
     * Works like the DTO overload but takes the motto text and the author directly.
     */
    public void bindData(String rows, String mottoAuthor) {
        mTextViewFamous.setText(rows);
        if (!TextUtils.isEmpty(mottoAuthor)) {
            mTextViewAuthor.setText("——" + mottoAuthor);
        } else {
            mTextViewAuthor.setText("");
        }
    }

    public void setTipText(String tipText) {
        mTextViewDesc.setText(tipText);
    }

    /**
     * cancel stops the rings where they are, and start runs each animation again from its
     * beginning.
     */
    public void stop() {
        mCircleInsideAnim.cancel();
        mCircleOutsideAnim.cancel();
    }

    public void start() {
        mCircleInsideAnim.start();
        mCircleOutsideAnim.start();
    }

    @Override
    public boolean canDoNext() {
        return true;
    }

}
