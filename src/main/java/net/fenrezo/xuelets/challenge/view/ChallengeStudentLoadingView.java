/*
 * Runs the full-screen loading and versus intro for a challenge. loading() shows the view and
 * starts a particle animation. loadingSuccess() stops the particles and starts five 500 ms
 * animations at once: the two avatars move apart, the challenge badge grows, and two background
 * images slide in. When the badge animation ends, the view waits 1.5 s, fades out over 300 ms and
 * ends up GONE. The listener is told when the fade starts.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.lang.ref.WeakReference;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.ui.widget.custom.ParticleExpandView;
import net.fenrezo.xuelets.challenge.R;

public class ChallengeStudentLoadingView extends RelativeLayout implements Animation.AnimationListener, IChallengeQuestionLoadingView {
    private ChallengeAvatarView mAvatarMe;
    private ChallengeAvatarView mAvatarOpponent;
    private ImageView mIvChallenge;
    private ImageView mIvLeftBg;
    private ImageView mIvRightBg;
    private ImageView mIvPrepare;
    private Animation mAvatarMeAnim;
    private Animation mAvatarOpponentAnim;
    private Animation mIvChallengeAnim;
    private Animation mLeftBgAnim;
    private Animation mRightBgAnim;
    private ParticleExpandView mParticleExpandView;
    private Animation mAlphaAnim;
    private Interpolator mAccelerateDecelerateInterpolator = new AccelerateDecelerateInterpolator();
    private Interpolator mAccelerateInterpolator = new AccelerateInterpolator();
    /**
     * Held weakly, so this view does not keep the listener alive. If the listener has been
     * collected, the finish is not reported.
     */
    private WeakReference<ILoadingAnimListener> mListener;
    /**
     * Used as the vertical starting offset of both background slides, as a fraction of each
     * image's own height.
     */
    private static final float BG_HEIGHT_WIDTH_RATIO = 0.564f;
    private static final long DURATION = 500;

    public ChallengeStudentLoadingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public ChallengeStudentLoadingView(Context context) {
        this(context, null, 0);
    }

    public ChallengeStudentLoadingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.view_student_loading, this);
        setBackgroundColor(Color.parseColor("#fe694c"));
        mIvPrepare = (ImageView) view.findViewById(R.id.iv_prepare_loading);
        mAvatarMe = ((ChallengeAvatarView) view.findViewById(R.id.avatar_me_loading));
        mAvatarOpponent = ((ChallengeAvatarView) view.findViewById(R.id.avatar_opponent_loading));
        mIvChallenge = (ImageView) view.findViewById(R.id.iv_challenge_loading);
        mIvLeftBg = (ImageView) view.findViewById(R.id.iv_left_bg_loading);
        mIvRightBg = (ImageView) view.findViewById(R.id.iv_right_bg_loading);
        mParticleExpandView = (ParticleExpandView) view.findViewById(R.id.particle_loading);
        // Sets where the particles start, as a fraction, and which nine images they are drawn
        // from.
        mParticleExpandView.setParticleStartPercent(0.3f);
        mParticleExpandView.setParticleResList(
                R.mipmap.flow_shape_1,
                R.mipmap.flow_shape_2,
                R.mipmap.flow_shape_3,
                R.mipmap.flow_shape_4,
                R.mipmap.flow_shape_5,
                R.mipmap.flow_shape_6,
                R.mipmap.flow_shape_7,
                R.mipmap.flow_shape_8,
                R.mipmap.flow_shape_9
        );

        initAnim();
    }

    private void initAnim() {
        // The avatar moves left by a quarter of the parent's width, and its opponent mirrors this
        // to the right, so the two spread apart by half the parent's width.
        mAvatarMeAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_PARENT, -0.25f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        mAvatarOpponentAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_PARENT, 0.25f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, 0);
        // Grows from zero to full size around the image's centre.
        mIvChallengeAnim = new ScaleAnimation(0, 1, 0, 1,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        // Starts one own width to the left and 0.564 own heights above, then slides diagonally
        // into place. The right image mirrors this from the lower right.
        mLeftBgAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -BG_HEIGHT_WIDTH_RATIO,
                Animation.RELATIVE_TO_SELF, 0);
        mRightBgAnim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1f,
                Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, BG_HEIGHT_WIDTH_RATIO,
                Animation.RELATIVE_TO_SELF, 0);
        // Fades the whole view from opaque to transparent. Fill-after keeps it transparent until
        // the end listener sets it GONE.
        mAlphaAnim = new AlphaAnimation(1f, 0f);

        mAvatarMeAnim.setInterpolator(mAccelerateDecelerateInterpolator);
        mAvatarOpponentAnim.setInterpolator(mAccelerateDecelerateInterpolator);
        mIvChallengeAnim.setInterpolator(mAccelerateDecelerateInterpolator);
        mLeftBgAnim.setInterpolator(mAccelerateInterpolator);
        mRightBgAnim.setInterpolator(mAccelerateInterpolator);

        // All five intro animations get the same 500 ms length and keep their end state, so the
        // avatars stay apart after they have moved.
        setAnimationProperty(mAvatarMeAnim);
        setAnimationProperty(mAvatarOpponentAnim);
        setAnimationProperty(mIvChallengeAnim);
        setAnimationProperty(mLeftBgAnim);
        setAnimationProperty(mRightBgAnim);

        mAlphaAnim.setFillAfter(true);
        mAlphaAnim.setDuration(300L);
        mAlphaAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                setVisibility(GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        //动画播放结束的回调
        mIvChallengeAnim.setAnimationListener(this);

    }

    private void setAnimationProperty(Animation proAnim) {
        proAnim.setDuration(DURATION);
        proAnim.setFillAfter(true);
    }

    public void bindMeData(String name, String avatarUrl, String className) {
        mAvatarMe.bindData(name, avatarUrl, className);
        // For a teacher login, the user's own avatar hides its rank.
        if (LoginManager.getInstance().isTeacher()) {
            mAvatarMe.setRankVisible(false);
        }
    }

    public void bindOpponentData(String name, String avatarUrl, String className) {
        mAvatarOpponent.bindData(name, avatarUrl, className);
    }

    @Override
    public void setQuestionLoadingListener(ILoadingAnimListener listener) {
        mListener = new WeakReference<>(listener);
    }

    @Override
    public void loading() {
        setVisibility(VISIBLE);
        mParticleExpandView.startAnimation();
    }

    @Override
    public void loadingSuccess(View animSrcView) {
        // Stops and removes the particles, hides the prepare image while keeping its space, and
        // shows the badge and backgrounds before they animate.
        mParticleExpandView.stopAnimation();
        mParticleExpandView.setVisibility(GONE);
        mIvPrepare.setVisibility(INVISIBLE);
        mIvChallenge.setVisibility(VISIBLE);
        mIvLeftBg.setVisibility(VISIBLE);
        mIvRightBg.setVisibility(VISIBLE);
        mAvatarMe.startAnimation(mAvatarMeAnim);
        mAvatarOpponent.startAnimation(mAvatarOpponentAnim);
        mIvChallenge.startAnimation(mIvChallengeAnim);
        mIvLeftBg.startAnimation(mLeftBgAnim);
        mIvRightBg.startAnimation(mRightBgAnim);

    }

    @Override
    public RelativeLayout asView() {
        return this;
    }

    @Override
    public void onAnimationStart(Animation animation) {

    }

    @Override
    public void onAnimationEnd(Animation animation) {
        //动画播放结束后,显示1.5s后,隐藏
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                startAnimation(mAlphaAnim);
                if (mListener != null && mListener.get() != null) {
                    mListener.get().onLoadingAnimFinished();
                }
            }
        }, 1500L);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

}
