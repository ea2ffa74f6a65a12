/*
 * Lays a translucent black overlay with a tip over the content when the user's social features are
 * limited. check() reads the limit flag from XLInfoSyncManager and fills the tip from
 * UserLimitManager's start, end and suggested times. It then fades the overlay in or out with 800
 * ms alpha animators and reports the flag to an optional action. Touches that reach the overlay
 * are consumed, so they go no further.
 */
package net.fenrezo.space.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.app.space.R;

public class SpaceForbiddenView extends FrameLayout {

    /**
     * Both animators drive this view's alpha and are built once in initAnim, so every show and
     * hide reuses the same two instances.
     */
    private ObjectAnimator mAnimShow;
    private ObjectAnimator mAnimHide;

    private TextView mTvTip;

    public SpaceForbiddenView(@NonNull Context context) {
        super(context);
        initViews(context);
    }
    public SpaceForbiddenView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }
    public SpaceForbiddenView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        setBackgroundColor(getResources().getColor(R.color.black_alpha));

        LayoutInflater.from(context).inflate(R.layout.view_space_forbidden, this);
        mTvTip = (TextView) findViewById(R.id.tv_space_forbidden);

        initAnim();
    }

    private void initAnim() {
        mAnimShow = AnimUtil.generateAlphaAnimator(this, 800, 0f,1f);
        mAnimHide = AnimUtil.generateAlphaAnimator(this, 800, 1f,0f);

        // Hiding waits for the fade-out to end, so the view stays drawn while its alpha falls from
        // 1 to 0 and only then leaves the layout.
        mAnimHide.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                setVisibility(GONE);
            }
        });
    }

    /**
     * The tip format takes three arguments in this order: limit start, limit end, suggested time.
     * The action, when not null, runs after the animation has been started, with an empty first
     * argument and the limit flag, so it is told the result whether or not the user is limited.
     */
    public void check(IAction action) {
        boolean isForbidden = XLInfoSyncManager.getInstance().isSocialLimit();
        if (isForbidden) {
            String date = UserLimitManager.getInstance().getLimitStartTime();
            String openDate = UserLimitManager.getInstance().getLimitEndTime();
            String suggestTime = UserLimitManager.getInstance().getSuggestTime();
            String tipText = String.format(getResources().getString(R.string.space_forbidden_tip), date, openDate, suggestTime);
            mTvTip.setText(tipText);

            animShow();
        }
        else {
            animHide();
        }

        if (action != null) {
            action.doCommand("", isForbidden);
        }
    }

    private void animShow() {
        // Repeated checks don't restart the fade-in. A running fade-out is cancelled first, which
        // sets the view GONE, so the fade-in starts again.
        if (mAnimHide.isRunning()) {
            mAnimHide.cancel();
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            mAnimShow.start();
        }
    }

    private void animHide() {
        // When the view is not VISIBLE this does nothing, so repeated checks for a user without
        // limits never replay the fade-out.
        if (getVisibility() == VISIBLE) {
            mAnimHide.start();
        }
    }

    /**
     * 消费掉触摸事件
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return true;
    }

}
