/*
 * An image view that shows a robot in one of five states. NORMAL and EMERGENCY are lasting states
 * kept in mCommonState. The other three show their image for one second, then a posted Runnable
 * restores the lasting state. In NORMAL, a Timer fires every five seconds on a background thread
 * and posts to the UI thread to replay the blinking animation; it skips the blink while a
 * temporary state is shown. EMERGENCY stops that timer.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.DrawableRes;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.Timer;
import java.util.TimerTask;

import net.fenrezo.xuelets.challenge.R;

public class ChallengeQuestionRobotView extends ImageView {

    /**
     * Each state maps to the drawable resource setState shows. NORMAL's resource is the one
     * startBlinkingAnim reloads and starts when it is an AnimationDrawable.
     */
    public enum State {
        // 待机、正确、错误、思考中、紧急情况
        NORMAL(R.drawable.anim_robot_squnit),
        CORRECT(R.mipmap.ic_robot_correct),
        WRONG(R.mipmap.ic_robot_wrong),
        ANSWERING(R.mipmap.ic_robot_answering),
        EMERGENCY(R.mipmap.ic_robot_emergency);

        private int resId;

        State(@DrawableRes int resId) {
            this.resId = resId;
        }

        public int getImageResource() {
            return this.resId;
        }
    }

    private Timer mTimer;
    private TimerTask mTimerTask;
    /**
     * True while a temporary state is shown; the timer thread reads it to skip blinks.
     */
    private boolean mIsOtherState;
    /**
     * Records whether the blink timer is scheduled, so repeated NORMAL calls do not restart it.
     */
    private boolean mIsTimerRunning;

    private State mCommonState = State.NORMAL;
    private Runnable mRunnable;

    public ChallengeQuestionRobotView(Context context) {
        super(context);
    }

    public ChallengeQuestionRobotView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChallengeQuestionRobotView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setState(State state) {
        // 首先取消所有延时操作
        removeCallbacks(mRunnable);
        // 再停止眨眼动画
        stopBlinkingAnim();

        // 显示对应状态的图片
        setImageResource(state.getImageResource());

        // A repeated setState(NORMAL) keeps the running timer, so the next blink may be up to five
        // seconds away.
        if (state == State.NORMAL || state == State.EMERGENCY) {
            mIsOtherState = false;
            mCommonState = state;
            if (mCommonState == State.NORMAL && !mIsTimerRunning) {
                // 普通状态，机器人眨眼定时任务没有在执行，就要执行
                startBlinkingTimer();
            } else if (mCommonState == State.EMERGENCY) {
                // 机器人眨眼的动画定时器暂停
                stopBlinkingTimer();
            }
        } else {
            // 临时状态，1秒后恢复为普通或紧急状态
            mIsOtherState = true;
            // A new temporary state removes the previous Runnable first, so the one-second delay
            // restarts from the latest call.
            mRunnable = new Runnable() {
                @Override
                public void run() {
                    setState(mCommonState);
                }
            };
            postDelayed(mRunnable, 1000);
        }
    }

    /*普通状态的机器人眨眼的动画定时器*/
    private void startBlinkingTimer() {
        // Cancels any previous timer first so at most one Timer thread runs. The first blink fires
        // at once (delay 0), then every 5000 ms.
        stopBlinkingTimer();
        mIsTimerRunning = true;
        mTimer = new Timer();
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (!mIsOtherState) {
                    // 只有当处于普通状态时执行定时器任务
                    post(new Runnable() {
                        @Override
                        public void run() {
                            startBlinkingAnim();
                        }
                    });
                }
            }
        };
        mTimer.schedule(mTimerTask, 0, 5000);
    }

    /**
     * Can be called repeatedly; the null checks skip objects already cancelled and nulled.
     */
    public void stopBlinkingTimer() {
        mIsTimerRunning = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    /*普通状态机器人眨眼动画*/
    private void startBlinkingAnim() {
        // The state is checked again on the UI thread because it may change between the timer tick
        // and this posted call.
        if (mCommonState == State.NORMAL && !mIsOtherState) {
            setImageResource(State.NORMAL.getImageResource());
            Drawable drawable = getDrawable();
            if (drawable instanceof AnimationDrawable) {
                ((AnimationDrawable) drawable).start();
            }
        }
    }

    /**
     * Stops only when the current drawable is an AnimationDrawable; other images are left as they
     * are.
     */
    private void stopBlinkingAnim() {
        Drawable drawable = getDrawable();
        if (drawable instanceof AnimationDrawable) {
            ((AnimationDrawable) drawable).stop();
        }
    }
}
