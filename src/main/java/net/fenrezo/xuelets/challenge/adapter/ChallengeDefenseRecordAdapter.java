/*
 * Renders one row of the defense-record list, where another student challenged the current user.
 * As in the attack list, a date header appears only when the day differs from the previous item.
 * The result code sets the result and action texts, and revengeType then decides the reward line's
 * text, colour and visibility and whether the action button shows. The flowerStatus flag and the
 * adapter-wide mCanReceive flag together control the reward text. The static challengeTime
 * formatter is shared with the attack-record adapter.
 */
package net.fenrezo.xuelets.challenge.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import java.util.Date;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.ChallengeStudentBean;

public class ChallengeDefenseRecordAdapter extends XLBaseAdapter<ChallengeStudentBean, XLBaseViewHolder> {

    /**
     * These codes are compared both with the parsed result and with revengeType, so each value has
     * one meaning per field.
     */
    private static final int CHALLENGE_DEFENCE_SUCCESS = 0;
    private static final int CHALLENGE_DEFENCE_NOT_REVENGE = 1;
    private static final int CHALLENGE_DEFENCE_REVENGE_SUCCESS = 2;
    private static final int CHALLENGE_DEFENCE_REVENGE_FAIL = 3;
    private static final int CHALLENGE_DEFENCE_REVENGE_DRAW = 4;

    /**
     * Adapter-wide reward flag set through setCanReceive; it applies to every row on the next
     * bind.
     */
    public boolean mCanReceive;

    public ChallengeDefenseRecordAdapter() {
        super(R.layout.item_challenge_defense_record);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ChallengeStudentBean item) {

        ImageView mIvHead = (ImageView) holder.getView(R.id.iv_head_challenge_defense_record);
        ImageView mIvAchieveIcon = (ImageView) holder.getView(R.id.iv_achieve_icon_challenge_defense_record);
        LinearLayout llContainer = (LinearLayout) holder.getView(R.id.ll_historyList_container);

        // The header shows unless the previous item falls on the same day; position 0 always shows
        // it.
        if (holder.getLayoutPosition() - 1 >= 0) {
            llContainer.setVisibility(DateTimeUtil.isSameDay(item.challengeTime, getItem(holder.getLayoutPosition() - 1).challengeTime) ? View.GONE : View.VISIBLE);
        } else {
            llContainer.setVisibility(View.VISIBLE);
        }
        // The header text comes from the static challengeTime below.
        holder.setText(R.id.tv_historyList_time, challengeTime(new Date(item.challengeTime)));


        holder.setText(R.id.tv_name_challenge_defense_record, item.userName);
        //历史描述
        holder.setText(R.id.tv_desp_challenge_defense_record, item.description + " 挑战了你");
        //防守是否成功
        boolean isSuccess = CommonUtil.isOne(item.result);
        // canReceive and isSuccess both come from CommonUtil.isOne on the item's fields.
        boolean canReceive = CommonUtil.isOne(item.flowerStatus);
        // Only codes 0, 1 and 2 set the result and action texts here.
        switch (ConvertUtil.toInt(item.result)) {
            case CHALLENGE_DEFENCE_SUCCESS:
                holder.setText(R.id.tv_result_challenge_defense_record, "防守失败");
                holder.setText(R.id.tv_action_challenge_defense_record, "挑战");
                break;
            case CHALLENGE_DEFENCE_NOT_REVENGE:
                holder.setText(R.id.tv_result_challenge_defense_record, "防守成功");
                holder.setText(R.id.tv_action_challenge_defense_record, "领取奖励");
                break;
            case CHALLENGE_DEFENCE_REVENGE_SUCCESS:
                holder.setText(R.id.tv_result_challenge_defense_record, "平局");
                holder.setText(R.id.tv_action_challenge_defense_record, "挑战");
                break;
        }
        // Default reward text, which the revengeType 2, 3 and 4 branches overwrite.
        holder.setText(R.id.tv_flower_challenge_defense_record, canReceive || mCanReceive ? "已领取奖励" : "已达到奖励上限");
        // The score view under the reward text is hidden by default and shown only for revengeType
        // 2 and 4.
        holder.setVisibility(R.id.tv_flower_challenge_defense_score, View.GONE);
        // With revengeType 0, e.g. result 1, flowerStatus 0 and mCanReceive false: the text is
        // "已达到奖励上限", the reward line shows and the action button hides, because !mCanReceive is
        // true.
        if (item.revengeType == CHALLENGE_DEFENCE_SUCCESS) {
            // 防守成功
            holder.setTextColor(R.id.tv_flower_challenge_defense_record, 0xff757575);
            holder.setVisibility(R.id.tv_flower_challenge_defense_record, (isSuccess && canReceive) || !mCanReceive ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.tv_score_challenge_defense_record, View.GONE);
            holder.setVisibility(R.id.tv_action_challenge_defense_record, (isSuccess && canReceive) || !mCanReceive ? View.GONE : View.VISIBLE);
        } else if (item.revengeType == CHALLENGE_DEFENCE_NOT_REVENGE) {
            // 未复仇
            holder.setTextColor(R.id.tv_flower_challenge_defense_record, 0xffff7e00);
            // With revengeType 1, the reward line shows only when the defense succeeded and the
            // reward flag is set, and the action button always shows next to the challengeScore
            // text.
            holder.setVisibility(R.id.tv_flower_challenge_defense_record, (isSuccess && canReceive) ? View.VISIBLE : View.GONE);
            holder.setVisibility(R.id.tv_score_challenge_defense_record, View.VISIBLE);
            holder.setText(R.id.tv_score_challenge_defense_record, String.format("战胜+%s积分", item.challengeScore));
            holder.setVisibility(R.id.tv_action_challenge_defense_record, View.VISIBLE);
        } else if (item.revengeType == CHALLENGE_DEFENCE_REVENGE_SUCCESS) {
            //防守失败 复仇成功
            holder.setTextColor(R.id.tv_flower_challenge_defense_record, 0xff05cd00);
            // With revengeType 2, the reward line becomes a green success label with addScore
            // below it, and the action button hides.
            holder.setVisibility(R.id.tv_flower_challenge_defense_record, View.VISIBLE);
            holder.setVisibility(R.id.tv_score_challenge_defense_record, View.GONE);
            holder.setVisibility(R.id.tv_flower_challenge_defense_score, View.VISIBLE);
            holder.setVisibility(R.id.tv_action_challenge_defense_record, View.GONE);
            holder.setText(R.id.tv_flower_challenge_defense_record, "挑战成功");
            holder.setText(R.id.tv_flower_challenge_defense_score, String.format("获得+%s积分", item.addScore));
        } else if (item.revengeType == CHALLENGE_DEFENCE_REVENGE_FAIL) {
            //防守失败 复仇失败
            holder.setTextColor(R.id.tv_flower_challenge_defense_record, 0xffe35034);
            // With revengeType 3, a red failure label shows and no score or action is offered.
            holder.setText(R.id.tv_flower_challenge_defense_record, "挑战失败");
            holder.setVisibility(R.id.tv_flower_challenge_defense_record, View.VISIBLE);
            holder.setVisibility(R.id.tv_score_challenge_defense_record, View.GONE);
            holder.setVisibility(R.id.tv_action_challenge_defense_record, View.GONE);
        } else if (item.revengeType == CHALLENGE_DEFENCE_REVENGE_DRAW) {
            //防守失败 挑战平局
            holder.setVisibility(R.id.tv_score_challenge_defense_record, View.GONE);
            // With revengeType 4, a draw label shows with addScore below it, and the action button
            // hides.
            holder.setTextColor(R.id.tv_flower_challenge_defense_record, 0xffe35034);
            holder.setText(R.id.tv_flower_challenge_defense_record, "平局");
            holder.setVisibility(R.id.tv_flower_challenge_defense_record, View.VISIBLE);
            holder.setVisibility(R.id.tv_flower_challenge_defense_score, View.VISIBLE);
            holder.setText(R.id.tv_flower_challenge_defense_score, String.format("获得+%s积分", item.addScore));
            holder.setVisibility(R.id.tv_action_challenge_defense_record, View.GONE);
        }
        // The button background is blue when isSuccess is true and orange otherwise, whichever
        // branch ran above.
        holder.setBackgroundRes(R.id.tv_action_challenge_defense_record, isSuccess ? R.drawable.xl_round_square_blue_selector : R.drawable.xl_round_square_orange_selector);
        // Registers the action view so the adapter's child-click listener receives its taps.
        holder.addOnClickListener(R.id.tv_action_challenge_defense_record);
        ImageManager.bindImage(mIvHead, item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        if (TextUtils.isEmpty(item.achieveIcon)) {
            mIvAchieveIcon.setVisibility(View.GONE);
        } else {
            ImageManager.bindImage(mIvAchieveIcon, item.achieveIcon, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
            mIvAchieveIcon.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks a date pattern relative to now and formats the date with it; it is also called by the
     * attack-record adapter.
     */
    public static String challengeTime(Date date) {
        String time;
        Date now = new Date();
        // A day difference of -2, -1 or 0 selects a fixed word pattern for two days ago, yesterday
        // or today.
        switch (DateTimeUtil.daysDiff(now, date)) {
            case -2:
                time = "前天";
                break;
            case -1:
                time = "昨天";
                break;
            case 0:
                time = "今天";
                break;
            default:
                // Older dates include the year only when DateTimeUtil.yearDiff is positive, e.g. a
                // date from an earlier year uses "yyyy-MM.dd" and one from this year "MM.dd".
                if (DateTimeUtil.yearDiff(now, date) > 0) {
                    time = "yyyy-MM.dd";
                } else {
                    time = "MM.dd";
                }
                break;
        }
        return DateTimeUtil.dateToString(date, time);
    }

    /**
     * Call notifyDataSetChanged or rebind afterwards, because rows already on screen keep the old
     * flag.
     */
    public void setCanReceive(boolean receive) {
        this.mCanReceive = receive;
    }
}
