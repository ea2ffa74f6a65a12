/*
 * Shows a monthly reward dialog. It first shows a chest, and after the chest is tapped and the
 * receive request succeeds, it shows up to six reward slots and a confirm button. show(List,
 * String) keeps only awards whose source value is 3, joins their ids for the request, chooses
 * which of the six slot holders are visible, fills the visible ones in order, and opens the dialog
 * only when at least one award is left. The isReceiving flag is shared by the click handler and
 * both request callbacks. The dialog stays non-cancelable until the request succeeds, and
 * dismissing it stops the rotating light animation.
 */
package net.fenrezo.xuelets.challenge.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.ChallengeAward;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;

/**
 * 月奖励领取Dialog
 */

public class AchieveMonthRewardDialog extends XLDialog implements View.OnClickListener {
    /**
     * Six slot holders, where index 0 to 5 matches the reward_1 to reward_6 view ids, so the index
     * rules in show() depend on this order.
     */
    private List<AchieveObtainRewardViewHolder> mViewHolders;

    LinearLayout mLlHorizontalContainer1;
    LinearLayout mLlHorizontalContainer2;
    FrameLayout mFlChestContainer;
    TextView mTvReceiveRankAwardTip;
    Button mBtConfirm;
    TextView mTvMonthAward;
    View mLightView;

    /**
     * Set to true when a receive request is sent and cleared in both the success and the failure
     * callback, so chest taps made while a request is pending are ignored.
     */
    private boolean isReceiving;
    /**
     * Holds the ids of the kept awards joined with commas, for example "7,9", and is an empty
     * string when no award has source value 3.
     */
    private String mAwardIds;


    public AchieveMonthRewardDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_achieve_obain_reward);
        initView();
    }

    private void initView() {
        mViewHolders = new ArrayList<>();

        mViewHolders.add(new AchieveObtainRewardViewHolder(this, R.id.ll_reward_1, R.id.iv_reward_icon_1, R.id.tv_reward_text_1));
        mViewHolders.add(new AchieveObtainRewardViewHolder(this, R.id.ll_reward_2, R.id.iv_reward_icon_2, R.id.tv_reward_text_2));
        mViewHolders.add(new AchieveObtainRewardViewHolder(this, R.id.ll_reward_3, R.id.iv_reward_icon_3, R.id.tv_reward_text_3));
        mViewHolders.add(new AchieveObtainRewardViewHolder(this, R.id.ll_reward_4, R.id.iv_reward_icon_4, R.id.tv_reward_text_4));
        mViewHolders.add(new AchieveObtainRewardViewHolder(this, R.id.ll_reward_5, R.id.iv_reward_icon_5, R.id.tv_reward_text_5));
        mViewHolders.add(new AchieveObtainRewardViewHolder(this, R.id.ll_reward_6, R.id.iv_reward_icon_6, R.id.tv_reward_text_6));

        mLlHorizontalContainer1 = (LinearLayout) findViewById(R.id.ll_horizontal_container_1);
        mLlHorizontalContainer2 = (LinearLayout) findViewById(R.id.ll_horizontal_container_2);
        mFlChestContainer = (FrameLayout) findViewById(R.id.fl_chest_container);
        mTvReceiveRankAwardTip = (TextView) findViewById(R.id.tv_receive_rank_award_tip);
        mBtConfirm = (Button) findViewById(R.id.bt_confirm);
        mTvMonthAward = (TextView) findViewById(R.id.tv_month_award);
        mLightView = findViewById(R.id.v_light);

        //初始化ui
        mLlHorizontalContainer1.setVisibility(View.GONE);
        mLlHorizontalContainer2.setVisibility(View.GONE);
        mFlChestContainer.setVisibility(View.VISIBLE);
        mBtConfirm.setVisibility(View.GONE);

        mFlChestContainer.setOnClickListener(this);
        mBtConfirm.setOnClickListener(this);
        setCancelable(false);

        // The cast requires the anim_flash_light resource to define a rotate animation, and the
        // light starts spinning when the dialog is built, not when it is shown.
        RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_flash_light);
        mLightView.startAnimation(anim);
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mLightView != null && mLightView.getAnimation() != null) {
            mLightView.getAnimation().cancel();
        }
    }

    public void show(List<ChallengeAward> awards, String month) {
        // Works on a copy so that removing filtered awards does not change the caller's list, and
        // a null list throws here.
        ArrayList<ChallengeAward> awardListFilter = new ArrayList<>(awards);
        StringBuilder sb = new StringBuilder();
        for (Iterator<ChallengeAward> iterator = awardListFilter.iterator(); iterator.hasNext(); ) {
            ChallengeAward award = iterator.next();
            // Only awards with source value 3 are kept and sent, and every other award is dropped
            // from both the ids and the slots.
            if (award.getAwardFrom() != 3) {
                iterator.remove();
            } else {
                sb.append(award.getId());
                sb.append(" ");
            }
        }
        // Example: kept ids 7 and 9 build "7 9 ", then trim gives "7 9" and replace gives "7,9".
        mAwardIds = sb.toString().trim().replace(" ", ",");
        //全部展示
        for (AchieveObtainRewardViewHolder holder : mViewHolders) {
            holder.setShow(true);
        }
        // With exactly four awards, slots 2 and 5 are hidden so that slots 0, 1, 3 and 4 are used.
        // Any other count hides every slot from that count onward, so three awards hide slots 3 to
        // 5 and six or more hide none.
        if (awardListFilter.size() == 4) {
            //当为4个奖励时，特殊布局去除空位
            mViewHolders.get(2).setShow(false);
            mViewHolders.get(5).setShow(false);
        } else {
            //否则隐藏多余的位置
            for (int i = awardListFilter.size(); i < mViewHolders.size(); i++) {
                mViewHolders.get(i).setShow(false);
            }
        }

        // One iterator is shared across all awards, so each award takes the next visible holder
        // and no holder is used twice.
        Iterator<AchieveObtainRewardViewHolder> holderIterator = mViewHolders.iterator();
        for (ChallengeAward award : awardListFilter) {
            AchieveObtainRewardViewHolder holder = null;
            while (holderIterator.hasNext()) {
                holder = holderIterator.next();
                if (holder.isShow) {
                    break;
                }
            }
            // The holder stays null when there are more than six awards and the slots run out, so
            // the extra awards are not displayed.
            if (holder != null) {
                holder.setAward(award);
            }
        }

        mTvMonthAward.setText(month);
        // When filtering leaves nothing, the month text is still set but the dialog is not opened.
        if (awardListFilter.size() > 0) {
            show();
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.fl_chest_container) {
            // A tap made while a request is pending returns at once, so it cannot send a second
            // request.
            if (isReceiving) {
                return;
            }
            isReceiving = true;
            mTvReceiveRankAwardTip.setText("正在获取奖励");
            ChallengeApi.ready.receiveRankAward(mAwardIds).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    // On success the chest is replaced by the filled reward rows and the confirm
                    // button. Only from this point can the dialog be cancelled.
                    isReceiving = false;
                    //点击宝箱，显示6个（除特殊情况）奖励，用户已经领取
                    mLlHorizontalContainer1.setVisibility(View.VISIBLE);
                    mLlHorizontalContainer2.setVisibility(View.VISIBLE);
                    mFlChestContainer.setVisibility(View.GONE);
                    mBtConfirm.setVisibility(View.VISIBLE);
                    setCancelable(true);
                }

                @Override
                public void onReqFailed(String errorMessage) {
                    // On failure the flag is cleared so that another tap on the chest retries with
                    // the same ids.
                    isReceiving = false;
                    mTvReceiveRankAwardTip.setText("获取奖励失败，请点击再重试");
                }
            });
        } else if (v.getId() == R.id.bt_confirm) {
            // The confirm button is only visible after a successful receive, so this is the normal
            // way to close the dialog.
            dismiss();
        }
    }


    /**
     * Binds one reward slot, meaning its container, icon and name views, which it looks up in the
     * dialog.
     */
    private class AchieveObtainRewardViewHolder {

        public TextView name;
        public ImageView icon;
        public LinearLayout mLinearLayout;
        /**
         * Records whether show() assigned this slot. setAward can still hide the container without
         * changing this flag.
         */
        public boolean isShow;

        public AchieveObtainRewardViewHolder(Dialog view, int containerId, int iconId, int textViewId) {
            name = (TextView) view.findViewById(textViewId);
            icon = (ImageView) view.findViewById(iconId);
            mLinearLayout = (LinearLayout) view.findViewById(containerId);
        }

        /**
         * An award of type 2 shows its count followed by the cloud label and a bundled icon.
         * Otherwise an award with a name shows that name and loads its icon from a URL. An award
         * that matches neither case hides its slot even though isShow stays true.
         */
        void setAward(ChallengeAward award) {
            mLinearLayout.setVisibility(View.VISIBLE);
            if (award.getAwardType() == 2) {
                //云朵奖励
                name.setText(award.getAwardCount() + "云朵");
                icon.setImageResource(R.mipmap.icon_small_cloud);
            } else if (!TextUtils.isEmpty(award.getAwardName())) {
                name.setText(award.getAwardName());
                ImageManager.bindImage(getContext(), icon, award.getAwardIcon(), ChallengeConstant.IMAGE_OPTION_ACHIEVE_MIDDLE_ICON);
            } else {
                //隐藏这个奖励
                mLinearLayout.setVisibility(View.GONE);
            }
        }

        /**
         * Keeps the flag and the container visibility in step, since the fill loop in show() reads
         * the flag.
         */
        public void setShow(boolean show) {
            this.isShow = show;
            mLinearLayout.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
