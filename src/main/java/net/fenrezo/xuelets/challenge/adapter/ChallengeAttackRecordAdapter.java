/*
 * Renders one row of the attack-record list, where each ChallengeStudentBean becomes a row showing
 * the opponent or subject, a result line and a score line. A date header row is shown only when an
 * item's day differs from the item just above it, so rows must be bound in the adapter's list
 * order. Subject challenges swap the avatar for the first character of the shared subjectName
 * field and report a correct rate, while other challenges map a numeric result code to a result
 * label. The score line and its colour depend on whether the parsed addScore is positive.
 */
package net.fenrezo.xuelets.challenge.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.ChallengeStudentBean;

public class ChallengeAttackRecordAdapter extends XLBaseAdapter<ChallengeStudentBean, XLBaseViewHolder> {
    /**
     * challengeType value that marks a subject challenge rather than a challenge against another
     * student.
     */
    private static final int TYPE_CHALLENGE_SUBJECT = 1;
    /**
     * Shared by every row, and only its first character is drawn; set it before rows bind, or an
     * empty value leaves the subject badge blank.
     */
    public String subjectName;

    public ChallengeAttackRecordAdapter() {
        super(R.layout.item_challenge_attack_record);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, ChallengeStudentBean bean) {
        ImageView mIvHead = (ImageView) holder.getView(R.id.iv_head_challenge_attack_record);
        ImageView mIvAchieveIcon = (ImageView) holder.getView(R.id.iv_achieve_icon_challenge_attack_record);
        TextView mTvSubject = (TextView) holder.getView(R.id.tv_challengeRecord_subject);
        LinearLayout llContainer = (LinearLayout) holder.getView(R.id.ll_historyList_container);

        holder.setText(R.id.tv_name_challenge_attack_record, bean.userName);
        holder.setText(R.id.tv_desp_challenge_attack_record, bean.description);

        // The header is shown unless the previous item falls on the same day, e.g. items at
        // positions 3 and 4 both dated the same day hide the header on row 4; position 0 always
        // shows it.
        if (holder.getLayoutPosition() - 1 >= 0) {
            llContainer.setVisibility(DateTimeUtil.isSameDay(bean.challengeTime, getItem(holder.getLayoutPosition() - 1).challengeTime) ? View.GONE : View.VISIBLE);
        } else {
            llContainer.setVisibility(View.VISIBLE);
        }
        holder.setText(R.id.tv_historyList_time, ChallengeDefenseRecordAdapter.challengeTime(new Date(bean.challengeTime)));
        // Default text, kept when a non-subject result code is not 0, 1 or 2.
        String resultStr = "挑战失败";


        // Subject rows hide the avatar but keep its space (INVISIBLE) and show the subject badge
        // instead.
        if (TYPE_CHALLENGE_SUBJECT == bean.challengeType) {
            mIvHead.setVisibility(View.INVISIBLE);
            mTvSubject.setVisibility(View.VISIBLE);
            mTvSubject.setText(TextUtils.isEmpty(subjectName) ? "" : subjectName.substring(0, 1));
            mIvAchieveIcon.setVisibility(View.GONE);
            resultStr = bean.correctRate + "正确率";
        } else {
            mIvHead.setVisibility(View.VISIBLE);
            mTvSubject.setVisibility(View.GONE);
            ImageManager.bindImage(mIvHead, bean.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
            mIvAchieveIcon.setVisibility(View.VISIBLE);
            // 挑战结果
            switch (ConvertUtil.toInt(bean.result)) {
                // Result codes: 0 is a loss, 1 a win, 2 a draw.
                case 0:
                    resultStr = "挑战失败";
                    break;
                case 1:
                    resultStr = "挑战成功";
                    break;
                case 2:
                    resultStr = "平局";
                    break;
            }
        }

        boolean isAch = false;
        String ach = "未获得积分";
        // 获取积分
        int intScore = ConvertUtil.toInt(bean.addScore);
        // Only a positive score counts as earned, e.g. addScore "5" gives "+5积分" in orange; 0 or a
        // negative value keeps the "no points" text in grey.
        if (intScore > 0) {
            ach = String.format("+%s积分", bean.addScore);
            isAch = true;
        }

        int colorRes = isAch ? R.color.color_ff7e00 : R.color.color757575;

        // 挑战结果
        holder.setText(R.id.tv_result_challenge_attack_record, resultStr);
        //挑战积分
        holder.setText(R.id.tv_score_challenge_attack_record, ach);
        holder.setTextColor(R.id.tv_score_challenge_attack_record, llContainer.getResources().getColor(colorRes));

        ImageManager.bindImage(mIvHead, bean.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // The achievement icon's final visibility is decided here, overriding what either
        // challenge-type branch set above.
        if (!TextUtils.isEmpty(bean.achieveIcon)) {
            ImageManager.bindImage(mIvAchieveIcon, bean.achieveIcon, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
            mIvAchieveIcon.setVisibility(View.VISIBLE);
        } else {
            mIvAchieveIcon.setVisibility(View.GONE);
        }

    }

    public void setSubjectName(String subjectName) {
        this.subjectName = subjectName;
    }
}
