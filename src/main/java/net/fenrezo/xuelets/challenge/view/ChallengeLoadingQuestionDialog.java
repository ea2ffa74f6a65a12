/*
 * Builds a dialog that cannot be dismissed by a touch outside it, and it shows a pen image that
 * sweeps sideways in a loop while the dialog is open. The loop starts in show() and is cancelled
 * in dismiss().
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.xuelets.challenge.R;

public class ChallengeLoadingQuestionDialog extends XLDialog {
    private View mIvPen;
    private Animation mAnim;

    public ChallengeLoadingQuestionDialog(@NonNull Context context) {
        super(context, R.style.GiveUpChallengeDialog);
        initViews();
    }

    private void initViews() {
        setContentView(R.layout.dialog_challenge_question_loading);
        setCanceledOnTouchOutside(false);
        mIvPen = findViewById(R.id.iv_pen_question_loading);
        // Moves the pen from its own position to 0.7 of the parent's width to the right, with Y
        // fixed.
        mAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_PARENT, 0.7f,
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f);
        mAnim.setDuration(1500);
        // With INFINITE and RESTART, the pen jumps back to its start every 1500 ms and runs again
        // until the animation is cancelled.
        mAnim.setRepeatCount(Animation.INFINITE);
        mAnim.setRepeatMode(Animation.RESTART);

    }

    @Override
    public void show() {
        super.show();
        mIvPen.startAnimation(mAnim);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cancels the animation so the endless loop stops once the dialog is gone.
        mAnim.cancel();
    }
}
