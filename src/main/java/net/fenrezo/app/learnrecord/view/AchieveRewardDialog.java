/*
 * Shows a non-cancellable reward dialog with a text line for the reward count and a light view
 * that keeps rotating while the dialog is shown. show() starts the rotation and dismiss() cancels
 * it.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.TextView;

import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.app.learnrecord.R;

public class AchieveRewardDialog extends XLDialog {
    private TextView mTvAwardCloud;
    private View mLightView;
    private Button mBtConfirm;

    public AchieveRewardDialog(@NonNull Context context) {
        super(context, R.style.AppTheme_Base_transparentDark_floating);
        setContentView(R.layout.dialog_coach_achieve_reward);
        mTvAwardCloud = (TextView) findViewById(R.id.tv_award_cloud);
        mLightView = findViewById(R.id.v_light);
        mBtConfirm = (Button) findViewById(R.id.bt_confirm);
        // Back and outside touches cannot close it, so the caller must dismiss it, for example
        // from the listener passed to setOnClickListener.
        setCancelable(false);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mBtConfirm.setOnClickListener(listener);
    }

    public void setAwardCoundCount(String count) {
        // Appends the reward suffix to the given count, so "5" becomes "5云朵奖励".
        mTvAwardCloud.setText(String.format("%s云朵奖励", count));
    }

    public void showAward(String count) {
        setAwardCoundCount(count);
        show();
    }

    @Override
    public void show() {
        super.show();
        startLightAnim();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        stopLightAnim();
    }

    private void startLightAnim() {
        // Cancels any running rotation first, so repeated show() calls do not stack animations.
        stopLightAnim();
        mLightView.startAnimation(createLigthAnimation());
    }

    private void stopLightAnim() {
        Animation animation = mLightView.getAnimation();
        if (null != animation) {
            animation.cancel();
        }
    }

    private Animation createLigthAnimation() {
        // One turn around the view's centre every 5000 ms, repeated without end; the linear
        // interpolator keeps the speed constant.
        RotateAnimation rotate = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setRepeatCount(Animation.INFINITE);
        rotate.setDuration(5000);
        rotate.setInterpolator(getContext(), android.R.anim.linear_interpolator);
        return rotate;
    }
}
