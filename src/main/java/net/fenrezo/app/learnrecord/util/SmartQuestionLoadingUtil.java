/*
 * Wraps a loading dialog that can't be dismissed by an outside touch. It has two ring views whose
 * rotation animators are built once in the constructor. showLoading shows the dialog and starts
 * both animators; hideLoading dismisses it and cancels them. setLoadingText changes the caption at
 * any time.
 */
package net.fenrezo.app.learnrecord.util;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.app.learnrecord.R;

public class SmartQuestionLoadingUtil {

    /**
     * Passed to AnimUtil.generateRotateAnim for both rings, so they share one timing value.
     */
    private static final long ROTATE_SPEED = 3000;


    private XLDialog mLoadingDialog;
    private TextView tvLoadingText;
    private ObjectAnimator mCircleOutsideAnim;
    private ObjectAnimator mCircleInsideAnim;

    public SmartQuestionLoadingUtil(Context context) {

        mLoadingDialog = new XLDialog(context, R.style.LoadingStyle);
        mLoadingDialog.setContentView(R.layout.dialog_challenge_correct_loading);
        mLoadingDialog.setCanceledOnTouchOutside(false);

        View ivCircleInside = mLoadingDialog.findViewById(R.id.iv_challenge_circle_inside);
        View ivCircleOutsideAnim = mLoadingDialog.findViewById(R.id.iv_challenge_circle_outside);
        ImageView ivLoading = mLoadingDialog.findViewById(R.id.iv_correct_loading_gif);
        tvLoadingText = mLoadingDialog.findViewById(R.id.tv_correct_loading_text);

        // The inner ring goes from 360 to 0 and the outer from 0 to 360, so they turn in opposite
        // directions.
        mCircleInsideAnim = AnimUtil.generateRotateAnim(ivCircleInside, 360, 0, ROTATE_SPEED);
        mCircleOutsideAnim = AnimUtil.generateRotateAnim(ivCircleOutsideAnim, 0, 360, ROTATE_SPEED);
    }

    public void showLoading() {
        mLoadingDialog.show();
        mCircleInsideAnim.start();
        mCircleOutsideAnim.start();
    }

    public void hideLoading() {
        mLoadingDialog.dismiss();
        mCircleInsideAnim.cancel();
        mCircleOutsideAnim.cancel();
    }

    /**
     * The text view is looked up in the constructor, so the caption can be set before or after
     * showing.
     */
    public void setLoadingText(String text) {
        tvLoadingText.setText(text);
    }
}
