/*
 * Lists students a user can challenge: each row shows rank, name, description, avatar, an optional
 * achievement badge and a challenge action whose look follows the bean's challengeResult. The base
 * adapter builds every row from one layout and holder and calls updateView on each bind. Taps on
 * the action text are passed, with the row's bean, to the listener stored in the outer adapter.
 * That listener is read when the tap happens, so it can be set or replaced after rows are bound.
 */
package net.fenrezo.xuelets.challenge.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.List;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.ChallengeStudentBean;
import net.fenrezo.xuelets.challenge.view.ChallengeRankTextView;

public class ChallengeStudentAdapter extends HeadFootRecyclerAdapter<ChallengeStudentBean> {

    private OnItemButtonClickListener mOnItemButtonClickListener;

    public ChallengeStudentAdapter(List<ChallengeStudentBean> data) {
        super(data);
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends ChallengeStudentBean>> getViewHolderClass(int viewType) {
        // Every viewType maps to this one holder class and, below, to the same layout.
        return ViewHolder.class;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.item_challenge_student;
    }

    @Override
    public int size() {
        // A null backing list counts as zero rows; otherwise the base count is used.
        return getObjects() == null ? 0 : super.size();
    }

    public void setOnItemButtonClickListener(OnItemButtonClickListener onItemButtonClickListener) {
        // Read by each row's click handler at tap time, so a null listener makes taps do nothing.
        mOnItemButtonClickListener = onItemButtonClickListener;
    }

    public interface OnItemButtonClickListener {
        //响应按钮点击
        void onButtonClicked(ChallengeStudentBean studentInfo);
    }

    public class itemHolder {
        public int type;
    }

    public class ViewHolder extends EfficientViewHolder<ChallengeStudentBean> {
        @Override
        protected void updateView(Context context, final ChallengeStudentBean item) {
            // The four views are looked up again on every bind, overwriting the fields ButterKnife
            // filled in the constructor.
            mTvRank = (ChallengeRankTextView) findViewByIdEfficient(R.id.tv_rank_challenge_student);
            mIvHead = (ImageView) findViewByIdEfficient(R.id.iv_head_challenge_student);
            mIvAchievement = (ImageView) findViewByIdEfficient(R.id.iv_achieve_icon_challenge_student);
            mTvAction = (TextView) findViewByIdEfficient(R.id.tv_action_challenge_student);

            mTvRank.setRank(item.rank);
            setText(R.id.tv_name_challenge_student, item.userName);
            setText(R.id.tv_desp_challenge_student, item.description);
            // For an addScore of 5 this reads "战胜 +5".
            setText(R.id.tv_score_challenge_student, String.format("战胜 +%s", item.addScore));
            ImageManager.bindImage(mIvHead, item.userIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
            // Recycled rows need both branches: without GONE here, a badge from an earlier bean
            // would stay visible on a row with no achievement icon.
            if (!TextUtils.isEmpty(item.achieveIcon)) {
                mIvAchievement.setVisibility(View.VISIBLE);
                ImageManager.bindImage(mIvAchievement, item.achieveIcon, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
            } else {
                mIvAchievement.setVisibility(View.GONE);
            }

            TextView tvAction = (TextView) findViewByIdEfficient(R.id.tv_action_challenge_student);
            // Alpha is reset before the switch because only the in-progress case dims the action;
            // a recycled row that last showed "挑战中" would otherwise stay half transparent.
            tvAction.setAlpha(1.f);
            // Every branch sets all four result views, so no visibility carries over from a
            // recycled row; -1 and any value not listed give the same initial state.
            switch (item.challengeResult) {
                case -1:
                    //初始
                    setVisible(R.id.iv_action_challenge_result_icon, false);
                    setVisible(R.id.tv_action_challenge_student_result, false);
                    setVisible(R.id.tv_action_challenge_student, true);
                    setVisible(R.id.tv_score_challenge_student, true);
                    setText(R.id.tv_action_challenge_student, "挑战");
                    break;

                case 3:
                    //挑战中
                    tvAction.setAlpha(.5f);
                    setVisible(R.id.iv_action_challenge_result_icon, false);
                    setVisible(R.id.tv_action_challenge_student_result, false);
                    setVisible(R.id.tv_action_challenge_student, true);
                    setText(R.id.tv_action_challenge_student, "挑战中");
                    setVisible(R.id.tv_score_challenge_student, true);
                    break;

                case 0:
                    //挑战失败
                    setVisible(R.id.iv_action_challenge_result_icon, true);
                    setImageResource(R.id.iv_action_challenge_result_icon, R.mipmap.icon_challenge_fail);
                    setVisible(R.id.tv_action_challenge_student_result, false);
                    setVisible(R.id.tv_action_challenge_student, true);
                    setText(R.id.tv_action_challenge_student, "再次挑战");
                    setVisible(R.id.tv_score_challenge_student, true);
                    break;

                case 2:
                    //平手
                    setVisible(R.id.iv_action_challenge_result_icon, true);
                    setImageResource(R.id.iv_action_challenge_result_icon, R.mipmap.icon_challenge_draw);
                    setVisible(R.id.tv_action_challenge_student_result, false);
                    setVisible(R.id.tv_action_challenge_student, true);
                    setText(R.id.tv_action_challenge_student, "再次挑战");
                    setVisible(R.id.tv_score_challenge_student, true);
                    break;

                case 1:
                    //挑战成功
                    setVisible(R.id.iv_action_challenge_result_icon, true);
                    setImageResource(R.id.iv_action_challenge_result_icon, R.mipmap.icon_challenge_success);
                    setVisible(R.id.tv_action_challenge_student_result, true);
                    setText(R.id.tv_action_challenge_student_result, "+ " + item.addScore);
                    setVisible(R.id.tv_action_challenge_student, false);
                    setVisible(R.id.tv_score_challenge_student, false);
                    break;

                default:
                    setVisible(R.id.iv_action_challenge_result_icon, false);
                    setVisible(R.id.tv_action_challenge_student_result, false);
                    setVisible(R.id.tv_action_challenge_student, true);
                    setVisible(R.id.tv_score_challenge_student, true);
                    setText(R.id.tv_action_challenge_student, "挑战");
                    break;
            }

            // A new listener is attached on each bind so it captures the bean now shown, not one
            // from an earlier binding of this recycled view.
            mTvAction.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (null != mOnItemButtonClickListener)
                        mOnItemButtonClickListener.onButtonClicked(item);
                }
            });

        }

        /**
         * Filled by ButterKnife in the constructor, then reassigned in updateView.
         */
        @BindView(R.id.tv_rank_challenge_student)
        ChallengeRankTextView mTvRank;
        @BindView(R.id.iv_head_challenge_student)
        ImageView mIvHead;
        @BindView(R.id.iv_achieve_icon_challenge_student)
        ImageView mIvAchievement;
        @BindView(R.id.tv_action_challenge_student)
        TextView mTvAction;

        public ViewHolder(View view) {
            super(view);
            ButterKnife.bind(this, view);
        }
    }
}
