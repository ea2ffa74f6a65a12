/*
 * Shows achievement awards from a queue, one at a time. addAward puts each award at the front of a
 * linked list and updateAward takes from the back, so awards appear in the order they were added.
 * show() opens the dialog only when the queue is not empty, starts the light animation and shows
 * the first award. Each click on the confirm button shows the next award and dismisses the dialog
 * once the queue is empty.
 */
package net.fenrezo.xuelets.challenge.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.RotateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.LinkedList;

import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.widget.AutoResizeTextView;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.ChallengeAward;

/**
 * 成就领取奖励
 */

public class AchieveRewardDialog extends XLDialog implements View.OnClickListener {
    ImageView mIvAwardIcon;
    AutoResizeTextView mTvAwardTip;
    FrameLayout mFlChestContainer;
    Button mBtConfirm;
    TextView mTvDesc;
    View mLightView;
    /**
     * The queue of awards that have not been shown yet. New awards go to the front and the one to
     * show is taken from the back.
     */
    private LinkedList<ChallengeAward> mAwards;

    public AchieveRewardDialog(Context context) {
        super(context, R.style.dialog);
        setContentView(R.layout.dialog_achieve_reward);
        initView();
    }

    private void initView() {
        mIvAwardIcon = (ImageView) findViewById(R.id.iv_award_icon);
        mTvAwardTip = (AutoResizeTextView) findViewById(R.id.tv_award_tip);
        mFlChestContainer = (FrameLayout) findViewById(R.id.fl_chest_container);
        mBtConfirm = (Button) findViewById(R.id.bt_confirm);
        mLightView = findViewById(R.id.v_light);
        mTvDesc = (TextView) findViewById(R.id.tv_award_desc);

        mBtConfirm.setOnClickListener(this);

        mAwards = new LinkedList<>();
        setCancelable(false);
    }

    /**
     * Null awards are ignored, so they never reach the queue.
     */
    public void addAward(ChallengeAward award) {
        if (award == null) {
            return;
        }
        mAwards.addFirst(award);
    }

    /**
     * Example: adding A and then B gives the list [B, A], so getLast returns A first and the next
     * call shows B. A call on an empty queue closes the dialog.
     */
    public void updateAward() {
        if (mAwards.size() > 0) {
            ChallengeAward award = mAwards.getLast();
            mAwards.removeLast();

            // 展示
            mTvAwardTip.setText(award.getAwardName());
            // The description view is hidden when the text is empty, so the layout does not keep a
            // blank line.
            if(TextUtils.isEmpty(award.getAwardDesc())){
                mTvDesc.setVisibility(View.GONE);
            }else {
                mTvDesc.setVisibility(View.VISIBLE);
                mTvDesc.setText(award.getAwardDesc());
            }
            ImageManager.bindImage(getContext(), mIvAwardIcon, award.getAwardIcon(), ChallengeConstant.IMAGE_OPTION_ACHIEVE_BIG_ICON);
        } else {
            // The animation is stopped here before dismiss, and dismiss stops it again, which is
            // harmless.
            Animation animation = mLightView.getAnimation();
            if (animation != null) {
                animation.cancel();
            }
            dismiss();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mLightView != null && mLightView.getAnimation() != null) {
            mLightView.getAnimation().cancel();
        }
    }

    @Override
    public void show() {
        // With an empty queue the call does nothing, so the dialog never opens without an award to
        // show.
        if (mAwards.size() > 0) {
            super.show();
            RotateAnimation anim = (RotateAnimation) AnimationUtils.loadAnimation(getContext(), R.anim.anim_flash_light);
            mLightView.startAnimation(anim);
            updateAward();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the confirm button registers this listener, so every click moves to the next award.
        updateAward();
    }
}
