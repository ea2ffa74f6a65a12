/*
 * Shows a red envelope for the user to open, with an expiry countdown, and shows the sender and
 * amount once it is opened. The envelope comes from a notification's bonusDTO JSON or from intent
 * extras. If neither gives one but a notify id exists, it is fetched from the server and initViews
 * runs again. The open button plays a frame animation, waits RORATE_TIME ms, then asks the server
 * to open the envelope. Success swaps the unopened container for the opened one. The flags
 * mIsExpired, mIsRequesting and mIsOpen are shared by the timer, the request callbacks and
 * onDestroy, which posts a RedEnvelopeEvent for an unopened envelope that came from an action.
 */
package net.fenrezo.xuelets.app.user.wallet.activity;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.redenvelope.M_RedEnvelope;
import net.fenrezo.android.common.redenvelope.RE_OpenRedEnvelope;
import net.fenrezo.android.common.redenvelope.RedEnvelopeEvent;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.util.Api;
import net.fenrezo.xuelets.app.user.wallet.ShareRedEnvelopUtils;

/**
 * 拆红包界面
 */
@XLRouteAnno("user/openRedMoney")
public class BriberyMoneyActivity extends XLBaseNotifyActivity implements View.OnClickListener {

    /**
     * Request code that show passes to startActivityForResult.
     */
    public static final int REQUEST_BRIBERY_MONEY = 101;
    public static final String PARAM_ENTITY = "PARAM_ENTITY";
    public static final String PARAM_FROM = "PARAM_FROM";

    /**
     * Delay in ms between starting the spin animation and sending the open request.
     */
    private static final int RORATE_TIME = 1000;
    /**
     * Countdown tick interval in ms, so the expiry label refreshes about once a second.
     */
    private static final int COUNTDOWN_DURATION = 1000;

    private View mRlContainerUnOpen;
    private TextView mTvCountdown;
    private View mIvExpired;
    private CountDownTimer mCountDownTimer;
    /**
     * Countdown length in ms, read from the envelope's createTime.
     */
    private long mRemainTime;

    private ImageButton mBtnOpen;

    private View mRlContainerOpen;
    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvAmount;

    private ImageOption mLoadingOption = new ImageOption();
    private AnimationDrawable mAnimationDrawable;
    /**
     * Set only by the timer's onFinish; showExpiredView does nothing until it is true.
     */
    private boolean mIsExpired;
    private boolean mIsOpen;
    /**
     * True from the open press until the open request returns, including the RORATE_TIME wait.
     */
    private boolean mIsRequesting;
    private M_RedEnvelope mRedEnvelope;
    private RE_OpenRedEnvelope mResult;
    private boolean mIsFromAction;

    public static void show(Activity activity, M_RedEnvelope redEnvelope, boolean isFromAction) {
        Intent intent = new Intent(activity, BriberyMoneyActivity.class);
        intent.putExtra(PARAM_ENTITY, redEnvelope);
        intent.putExtra(PARAM_FROM, isFromAction);
        activity.startActivityForResult(intent, REQUEST_BRIBERY_MONEY);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bribery_money);
        // Round placeholder styling for the sender's avatar loaded in showOpenView.
        mLoadingOption.setLoadingDrawableId(R.mipmap.app_icon_place_holder);
        mLoadingOption.setFilterEnum(ImageOption.FilterEnum.Circle);
    }


    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            // The envelope is parsed from the notification's bonusDTO JSON parameter.
            mRedEnvelope = getJsonNotifyParam("bonusDTO", M_RedEnvelope.class);
            //从消息界面跳过来默认为来自活动
            mIsFromAction = true;
        } else if (getIntent() != null) {
            mRedEnvelope = (M_RedEnvelope) getIntent().getSerializableExtra(PARAM_ENTITY);
            // PARAM_FROM defaults to false. If no envelope is found here, mRedEnvelope stays null
            // and initViews decides what to do.
            mIsFromAction = getIntent().getBooleanExtra(PARAM_FROM, false);
        }
    }

    @Override
    protected void initViews() {
        // A push names its envelope by id (notifyId): the envelope is asked of the server first.
        if (mRedEnvelope == null && !TextUtils.isEmpty(getNotifyId())) {
            Api.ready.getRedEnvelopeRemainTime(getNotifyId()).request(new ReqCallBack<RE_OpenRedEnvelope>() {
                @Override
                public void onReqSuccess(RE_OpenRedEnvelope result) {
                    mRedEnvelope = result.bonusDTO;
                    // An answer without the envelope is a failure: initViews would ask again,
                    // without end.
                    if (mRedEnvelope == null) {
                        onReqFailed(null);
                        return;
                    }
                    // Runs again with mRedEnvelope now set, so it goes on to build the views.
                    initViews();
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    ToastUtil.shortShow(BriberyMoneyActivity.this, "获取信息失败！");
                }
            });
            return;
        }
        // With no envelope and no notify id there is nothing to show, so no views are bound and no
        // timer is started.
        if (mRedEnvelope == null) {
            ToastUtil.shortShow(this, "获取信息失败！");
            return;
        }
        initUnOpenViews();
        initOpenViews();
    }

    private void initUnOpenViews() {
        mRlContainerUnOpen = bindView(R.id.rl_bribery_money_unopen);
        mTvCountdown = bindView(R.id.tv_countdown_bribery_money);
        mIvExpired = bindView(R.id.iv_expired_bribery_money);
        mBtnOpen = bindViewWithClick(R.id.btn_open_bribery_money);

        bindViewWithClick(R.id.btn_close_bribery_money);
        // A null listener still makes the container clickable, so taps on it are absorbed rather
        // than reaching views behind it.
        mRlContainerUnOpen.setOnClickListener(null);

        // Frame animation that replaces the open button's image while an open is in progress.
        mAnimationDrawable = (AnimationDrawable) getResources().getDrawable(R.drawable.anim_bribery_money_open);

        //红包类型为2时换用另一套背景
        if (ConvertUtil.toInt(mRedEnvelope.redType) == 2) {
            mRlContainerUnOpen.setBackgroundResource(R.mipmap.bg_bribery_money_unopen_first);
            mIvExpired.setBackgroundResource(R.mipmap.bg_bribery_money_expired_first);
        }

        // Scale keyframes 0, 1, 1.3, 0.9, 1: the envelope pops in, overshoots and settles at full
        // size.
        AnimatorSet animatorSet = AnimUtil.generateScaleAnim(mRlContainerUnOpen, new float[]{0, 1, 1.3f, 0.9f, 1});
        animatorSet.setInterpolator(new AccelerateInterpolator());
        animatorSet.start();

        initCountDownTimer();
    }

    private void initCountDownTimer() {

        mRemainTime = ConvertUtil.toLong(mRedEnvelope.createTime);
        // The label is filled before the first tick so the remaining time shows at once.
        mTvCountdown.setText("过期时间： " + DateTimeUtil.formatMillionForClock((int) mRemainTime));

        // Example: createTime "60000" gives a 60 s countdown, ticking about every 1000 ms until
        // onFinish.
        mCountDownTimer = new CountDownTimer(mRemainTime, COUNTDOWN_DURATION) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvCountdown.setText("过期时间： " + DateTimeUtil.formatMillionForClock((int) millisUntilFinished));
            }

            @Override
            public void onFinish() {
                // The flag is set before showExpiredView, which returns early unless it is true.
                mIsExpired = true;
                mTvCountdown.setText("过期时间： " + DateTimeUtil.formatMillionForClock(0));
                showExpiredView();
            }
        };
        mCountDownTimer.start();
    }

    /**
     * Every close path, including the jump to the school situation screen, ends with this fade
     * transition.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
    }

    private void initOpenViews() {
        mRlContainerOpen = bindView(R.id.rl_bribery_money_open);
        mIvHead = bindView(R.id.iv_head_bribery_money);
        mTvName = bindView(R.id.tv_name_bribery_money);
        mTvAmount = bindView(R.id.tv_amount_bribery_money);
        bindViewWithClick(R.id.iv_share_bribery_money);
        bindViewWithClick(R.id.rl_best_bribery_money);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_open_bribery_money) {
            onBtnOpenClicked();
        } else if (id == R.id.rl_best_bribery_money) {
            jumpTo(BriberyMoneySchoolSituationActivity.class);
            finish();
        } else if (id == R.id.iv_share_bribery_money) {
            ShareRedEnvelopUtils.share(this, ConvertUtil.toInt(mResult.bonusDTO.actionType), mResult.shareUrl);
        } else if (id == R.id.btn_close_bribery_money) {
            finish();
        }
    }

    private void onBtnOpenClicked() {
        // A running animation means an open is already in progress, so repeated presses send no
        // second request.
        if (mAnimationDrawable.isRunning()) {
            return;
        }
        mBtnOpen.setImageDrawable(mAnimationDrawable);
        mAnimationDrawable.start();

        // Set before the delay, so a countdown ending during the wait or the request does not hide
        // the envelope mid-open.
        mIsRequesting = true;

        //延迟RORATE_TIME后再发请求
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Api.ready.openRedEnvelope(mRedEnvelope.redEnvelopeId).request(new ReqCallBack<RE_OpenRedEnvelope>() {
                    @Override
                    public void onReqSuccess(RE_OpenRedEnvelope result) {
                        onFinished();

                        // A success reply without an envelope id is handled like a failure.
                        if (result == null || result.bonusDTO == null || TextUtils.isEmpty(result.bonusDTO.redEnvelopeId)) {
                            onError(null);
                            return;
                        }

                        mResult = result;
                        mIsOpen = true;
                        showOpenView();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        onFinished();
                        onError(errorMsg);
                    }

                    private void onError(String errorMsg) {
                        // After the toast, the expired view appears only if the countdown has
                        // already ended.
                        ToastUtil.xToast(errorMsg, R.string.notify_network_error);
                        showExpiredView();
                    }

                    private void onFinished() {
                        // Runs first in both outcomes so mIsRequesting is cleared before onError
                        // checks it through showExpiredView.
                        mIsRequesting = false;
                        mAnimationDrawable.stop();
                        mBtnOpen.setImageResource(R.mipmap.ic_bribery_money_open);
                    }
                });
            }
        }, RORATE_TIME);
    }

    private void showOpenView() {
        // Cancelling stops a later onFinish from showing the expired image over the opened
        // envelope.
        mCountDownTimer.cancel();
        mTvName.setText(mResult.bonusDTO.userName);
        mTvAmount.setText(mResult.bonusDTO.money);
        ImageManager.bindImage(this, mIvHead, mResult.bonusDTO.userHeader, mLoadingOption);
        mRlContainerUnOpen.setVisibility(View.INVISIBLE);
        mRlContainerOpen.setVisibility(View.VISIBLE);
    }

    private void showExpiredView() {
        // Example: the timer ends while a request is pending and nothing happens; if the request
        // then fails, onError calls this again and the expired image is shown.
        if (!mIsExpired || mIsRequesting) {
            return;
        }

        mRlContainerUnOpen.setVisibility(View.INVISIBLE);
        mIvExpired.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Null checks cover the case where views were never set up because no envelope was
        // available.
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }

        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
        }

        // Only an envelope that came from an action and was not opened triggers the event.
        if (mIsFromAction && !mIsOpen ) {
            RxBusManager.getInstance().post(new RedEnvelopeEvent());
        }

        super.onDestroy();
    }
}
