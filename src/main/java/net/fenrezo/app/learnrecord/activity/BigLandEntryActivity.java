/*
 * Plays an entry animation before opening the endless continent screen. Its parameters come either
 * from notification extras, which also set a per-user flag, or from a Serializable Intent extra.
 * The bottom image slides up first; when it stops, the description is fed to the line-by-line
 * view. That view's finish callback starts the title fade, and the end of the fade reveals the
 * entry text with an endless pulse. A tap on the root view opens the next screen with the same
 * parameters and finishes; onDestroy cancels the animators.
 */
package net.fenrezo.app.learnrecord.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.endless.EndlessContinentActivityParam;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.view.LineByLineTextView;
import net.fenrezo.app.learnrecord.view.TranslateImageView;

/**
 * Also reachable through the route path in the annotation; it listens for the description view
 * finishing its lines.
 */
@XLRouteAnno("smartCoach/endLessLand/entry")
public class BigLandEntryActivity extends XLBaseNotifySwipeBackActivity implements LineByLineTextView.ILineFinish {
    /**
     * Used for the title fade and for each half of the entry text's pulse.
     */
    public static final int ANIM_DURATION = 800;
    private static final String PARAM_KEY = "PARAM_SESSION_KEY";

    private TextView mTvBigLand;
    private TextView mTvEntry;
    private LineByLineTextView mTvDesc;
    private TranslateImageView mTivBottom;
    private TranslateImageView mTivCenter;
    private TranslateImageView mTivTop;
    private ImageView mIvBottom;

    private EndlessContinentActivityParam mParam;

    private AnimatorSet mAnimatorSet;
    private ObjectAnimator mPtrMoveAnim;
    private ObjectAnimator mAnimEntry;

    public static void show(Context context, EndlessContinentActivityParam param) {
        Intent intent = new Intent(context, BigLandEntryActivity.class);
        intent.putExtra(PARAM_KEY, param);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.lr_ac_big_land_entry);
    }

    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            // Per-user key, so each signed-in user gets their own flag.
            SettingUtil.setSpAsBoolean("ENDLESS_CONTINENT_ENTRY" + LoginManager.getInstance().getUserId(), true);
            mParam = new EndlessContinentActivityParam();
            mParam.endlessBGBig = getNotifyParam("ENDLESS_BG_BIG");
            mParam.endlessBGColorValue = getNotifyParam("ENDLESS_BG_COLOR_VALUE");
            mParam.endlessBGSmallAndroid = getNotifyParam("ENDLESS_BG_SMALL_ANDROID");
            mParam.endlessTitleColorValue = getNotifyParam("ENDLESS_TITLE_COLOR_VALUE");
            // Integer.valueOf throws NumberFormatException when the value is null or not a decimal
            // integer.
            mParam.seasonIdKey = Integer.valueOf(getNotifyParam("ENDLESS_SEASON_ID_KEY"));
        } else {
            // getSerializableExtra returns null when the extra is absent, and that null is then
            // passed on to the next screen.
            mParam = (EndlessContinentActivityParam) getIntent().getSerializableExtra(PARAM_KEY);
        }
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvDesc = (LineByLineTextView) bindView(R.id.tv_bigLand_desc);
        mTvDesc.setILineFinish(this);
        mTvBigLand = (TextView) bindView(R.id.tv_bigLand);
        mTvEntry = (TextView) bindView(R.id.tv_bigLand_entry);
        mIvBottom = (ImageView) bindView(R.id.iv_bigLand_bottom);
        mTivTop = (TranslateImageView) bindView(R.id.tiv_waveTop);
        mTivCenter = (TranslateImageView) bindView(R.id.tiv_waveCenter);
        mTivBottom = (TranslateImageView) bindView(R.id.tiv_waveBottom);
        // The whole root is clickable, so a tap anywhere starts the continent screen.
        bindViewWithClick(R.id.rl_big_land_root);

        UIUtils.trySetRippleBg(new View[]{mTvEntry});
        mTvBigLand.setText("无尽大陆");

        initAnim();
    }

    /**
     * The slide runs from the dimension offset to 0 over 1200ms and starts at once, as do the
     * three wave images. mAnimatorSet is only built here; onFinish starts it.
     */
    private void initAnim() {
        mAnimatorSet = new AnimatorSet();
        ObjectAnimator ptrMoveAnim = AnimUtil.generateTranslationYAnim(mIvBottom, getResources().getDimensionPixelOffset(R.dimen.big_land_bottom_height), 0);
        mPtrMoveAnim = ptrMoveAnim;
        ptrMoveAnim.setDuration(1200);
        ptrMoveAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // Starts the line-by-line text; when it ends, onFinish runs and starts the title
                // fade.
                mTvDesc.bindText(getResources().getString(R.string.big_land_entry_desc));
            }
        });
        ptrMoveAnim.start();
        ObjectAnimator animAlpha = AnimUtil.generateAlphaAnimator(mTvBigLand, ANIM_DURATION, 0.0f, 1f);
        // The set holds just the title fade from 0 to 1.
        mAnimatorSet.playSequentially(animAlpha);
        final ObjectAnimator animEntry = AnimUtil.generateAlphaAnimator(mTvEntry, ANIM_DURATION, 0.5f, 1.0f);
        mAnimEntry = animEntry;
        // The pulse goes from 0.5 to 1.0 and back, 800ms each way, and never ends by itself, so it
        // has to be cancelled.
        animEntry.setRepeatMode(ValueAnimator.REVERSE);
        animEntry.setRepeatCount(ValueAnimator.INFINITE);
        mTivTop.start();
        mTivCenter.start();
        mTivBottom.start();
        mAnimatorSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mTvEntry.setVisibility(View.VISIBLE);
                animEntry.start();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        cancelAnim();
    }

    private void cancelAnim() {
        // Listeners are removed before cancel because cancel also delivers onAnimationEnd, which
        // would otherwise bind text or start the pulse after destroy.
        if (mPtrMoveAnim != null) {
            mPtrMoveAnim.removeAllListeners();
            mPtrMoveAnim.cancel();
        }
        if (mAnimEntry != null) {
            mAnimEntry.cancel();
        }
        if (mAnimatorSet != null) {
            mAnimatorSet.removeAllListeners();
            mAnimatorSet.cancel();
            // Nulled so that a late onFinish callback finds no set and does nothing.
            mAnimatorSet = null;
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.rl_big_land_root) {
            EndlessContinentActivity.start(this, mParam);
            finish();
        }
    }

    @Override
    public void onFinish() {
        // The null check covers a callback arriving after cancelAnim has cleared the set.
        if (mAnimatorSet != null) {
            mAnimatorSet.start();
        }
    }
}
