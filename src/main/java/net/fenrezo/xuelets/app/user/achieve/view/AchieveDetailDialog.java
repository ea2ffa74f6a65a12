/*
 * Shows the details of one Achieve in a dialog. setAchieve stores the achievement and calls
 * updateUI, which sets the icon, texts, background and the visibility of each widget. Which
 * widgets show depends on whether the achievement is complete, whether it is the viewer's own, and
 * whether it is cumulative. The show button sends a showAchieve request; on success the dialog
 * marks the shared Achieve as shown, redraws, and posts a ChangeAchieveShowEvent. setAchieve must
 * run before the dialog is used, because updateUI and onClick both read mAchieve.
 */
package net.fenrezo.xuelets.app.user.achieve.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import net.fenrezo.android.common.event.ChangeAchieveShowEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.app.user.R;
import net.fenrezo.xuelets.app.user.achieve.model.Achieve;
import net.fenrezo.xuelets.app.user.util.Api;

public class AchieveDetailDialog extends XLDialog implements View.OnClickListener {

    private ImageView mIvDetailClose;
    private ImageView mIvAchieveIcon;
    private TextView mTvAchieveContent;
    private TextView mTvAchieveName;
    private TextView mTvAchieveCompleteTime;
    private ProgressBar mPbScore;
    private TextView mTvScore;
    private TextView mTvShowAchieve;
    private TextView mTvShowTip;
    private TextView mTvShowingAchieveTip;
    private LinearLayout mLLContainer;
    private Button mBtShowAchieve;
    /**
     * Set only by setAchieve. This is the caller's own object, and onClick changes its show status
     * in place.
     */
    private Achieve mAchieve;
    /**
     * When false, a completed achievement is shown read-only, with every show control hidden.
     */
    private boolean isSelf;

    /**
     * Indexed by getBackGround() - 1, so background values 1 to 5 map to these five cards in
     * order. Any other value throws ArrayIndexOutOfBoundsException in updateUI.
     */
    public static final int[] BG_ACHIEVE = {R.mipmap.bg_achieve_card_gray,R.mipmap.bg_achieve_card_green,R.mipmap.bg_achieve_card_blue,R.mipmap.bg_achieve_card_purple,R.mipmap.bg_achieve_card_orage};

    public AchieveDetailDialog(Context context) {
        super(context, R.style.dialog);
        // The layout must be set before initView, because findViewById looks inside it.
        setContentView(R.layout.dialog_achieve_detail);
        initView();
    }

    private void initView() {
        mIvDetailClose = (ImageView) findViewById(R.id.iv_detail_close);
        mIvAchieveIcon = (ImageView) findViewById(R.id.iv_achieve_icon);
        mTvAchieveContent = (TextView) findViewById(R.id.tv_achieve_content);
        mTvAchieveName = (TextView) findViewById(R.id.tv_achieve_name);
        mTvAchieveCompleteTime = (TextView) findViewById(R.id.tv_achieve_complete_time);
        mPbScore = (ProgressBar) findViewById(R.id.pb_score);
        mBtShowAchieve = (Button) findViewById(R.id.bt_show_achieve);
        mTvScore = (TextView) findViewById(R.id.tv_score);
        mTvShowAchieve = (TextView) findViewById(R.id.tv_show_achieve);
        mTvShowTip = (TextView) findViewById(R.id.tv_show_tip);
        mTvShowingAchieveTip = (TextView) findViewById(R.id.tv_showing_achieve_tip);
        mLLContainer = (LinearLayout) findViewById(R.id.ll_container);

        // Only these two views get this listener, so onClick's else branch comes only from the
        // close icon.
        mBtShowAchieve.setOnClickListener(this);
        mIvDetailClose.setOnClickListener(this);
    }

    public void setAchieve(Achieve achieve, boolean self) {
        mAchieve = achieve;
        isSelf = self;
        updateUI();
    }

    private void updateUI() {
        // If the image fails to load, the large default icon is shown instead.
        ImageManager.loadDrawable(getContext(), mAchieve.getBigIcon(), new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable errorDrawable, Bitmap bitmap) {
                mIvAchieveIcon.setImageBitmap(bitmap);
            }

            @Override
            public void onFail() {
                mIvAchieveIcon.setImageResource(R.mipmap.icon_defualt_achieve);
            }
        });

        mTvAchieveContent.setText(mAchieve.getSummary());
        mTvAchieveName.setText(mAchieve.getTitle());
        mLLContainer.setBackgroundResource(BG_ACHIEVE[mAchieve.getBackGround() - 1]);
        // Completed: the date replaces progress. The score text is INVISIBLE, so it keeps its
        // space, while the progress bar is GONE.
        if (mAchieve.isComplete()) {
            mTvAchieveCompleteTime.setText(String.format("获得时间:%s", DateTimeUtil.longToDateStr(mAchieve.getCreateTime(), "yyyy年MM月dd日")));
            mTvShowTip.setText("成就展示后会在排行榜显示");
            mTvScore.setVisibility(View.INVISIBLE);
            mPbScore.setVisibility(View.GONE);
            // Someone else's achievement: the button, both tips and the show label are all hidden.
            if (!isSelf) {
                mTvShowingAchieveTip.setVisibility(View.GONE);
                mBtShowAchieve.setVisibility(View.GONE);
                mTvShowTip.setVisibility(View.GONE);
                mTvShowAchieve.setVisibility(View.GONE);
            } else {
                // Own achievement that is already shown: a "shown" label replaces the button.
                if (mAchieve.isShowStatus()) {
                    mBtShowAchieve.setVisibility(View.GONE);
                    mTvShowingAchieveTip.setVisibility(View.VISIBLE);
                    mTvShowingAchieveTip.setText("已展示该成就");
                } else {
                    mBtShowAchieve.setVisibility(View.VISIBLE);
                    mTvShowingAchieveTip.setVisibility(View.GONE);
                }

            }
        } else {
            mBtShowAchieve.setVisibility(View.GONE);
            // Unfinished and not cumulative: shows the deadline and a "not yet achieved" tip. An
            // end time that is zero or empty is shown as long-term valid instead of a date.
            if (!mAchieve.isCumulate()) {
                mTvShowingAchieveTip.setText("暂未达成该成就");
                mTvAchieveCompleteTime.setVisibility(View.VISIBLE);
                if (CommonUtil.isZero(mAchieve.getEndTime()) || TextUtils.isEmpty(mAchieve.getEndTime())) {
                    mTvAchieveCompleteTime.setText("截止时间:长期有效");
                } else {
                    mTvAchieveCompleteTime.setText(String.format("截止时间:%s", DateTimeUtil.longToDateStr(mAchieve.getEndTime(), "yyyy年MM月dd日")));
                }
                mTvShowingAchieveTip.setVisibility(View.VISIBLE);
                mPbScore.setVisibility(View.GONE);
                mTvScore.setVisibility(View.INVISIBLE);
            } else {
                mTvAchieveCompleteTime.setText(String.format("领取时间:长期有效"));
                mPbScore.setVisibility(View.VISIBLE);
                mPbScore.setMax(mAchieve.getLevel());
                mPbScore.setProgress(mAchieve.getScore());
                mTvScore.setVisibility(View.VISIBLE);
                mTvScore.setText(String.format("%d/%d", mAchieve.getScore(), mAchieve.getLevel()));
                mTvShowingAchieveTip.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the show button sends the request; the close icon falls through to dismiss.
        if (v.getId() == R.id.bt_show_achieve) {
            //展示成就


            Api.ready.showAchieve(mAchieve.getId()).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    // Marks the achievement as shown and redraws, which swaps the button for the
                    // shown label. The event then lets other listeners refresh.
                    mAchieve.setShowStatus(true);
                    updateUI();
                    EventBusManager.post(new ChangeAchieveShowEvent());
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    // On failure the flag is reset to false and a toast appears. The UI is not
                    // redrawn, so the button stays visible for another try.
                    mAchieve.setShowStatus(false);
                    ToastUtil.shortShow(getContext(), "展示失败");

                }
            });


        } else {
            dismiss();
        }
    }

    /**
     * Returns the same object passed to setAchieve, so any show status set by onClick can be read
     * here.
     */
    public Achieve getAchieve() {
        return mAchieve;
    }

}
