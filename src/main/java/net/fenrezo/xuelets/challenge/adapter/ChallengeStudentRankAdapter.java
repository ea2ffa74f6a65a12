/*
 * Renders one row of a student leaderboard from a RE_StudentRank.StuStatisticsListBean through a
 * custom ViewHolder, the same way the class leaderboard does. Each bind shows a medal image or the
 * rank number, then a description whose content depends on the range string. It also shows three
 * rank lines for school, region and nation as coloured HTML. The class-rank container shows only
 * when the logged-in user is a teacher and the constructor flag says this class is taught by them.
 */
package net.fenrezo.xuelets.challenge.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.ButterKnife;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.constact.ChallengeConstant;
import net.fenrezo.xuelets.challenge.model.re.RE_StudentRank;

public class ChallengeStudentRankAdapter extends XLBaseAdapter<RE_StudentRank.StuStatisticsListBean, XLBaseViewHolder> {

    /**
     * Fixed at construction; it is read only for teacher logins to decide whether the three rank
     * lines are shown.
     */
    private boolean isTeachClass;
    /**
     * For "school" and "class" the description is the class name, and for any other value,
     * including null, it is the school name.
     */
    private String mRange;

    public ChallengeStudentRankAdapter(String range, boolean isTeachClass) {
        super(R.layout.item_challenge_student_rank);
        this.mRange = range;
        this.isTeachClass = isTeachClass;
    }


    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        //默认
        View itemView = getItemView(R.layout.item_challenge_student_rank, parent);
        // Must stay the custom holder, because convert casts every holder to it.
        return new ChallengeStudentRankAdapter.ViewHolder(itemView);
    }

    /**
     * Passes the adapter's context so the achievement image can be bound with it.
     */
    @Override
    protected void convert(XLBaseViewHolder holder, RE_StudentRank.StuStatisticsListBean item) {
        ((ChallengeStudentRankAdapter.ViewHolder) holder).updateView(mContext, item, holder);
    }


    public class ViewHolder extends XLBaseViewHolder {
        ImageView mIvHead;
        TextView mTeacherViewSchool;
        TextView mTeacherViewArea;
        TextView mTeacherViewGlobal;

        public ViewHolder(View view) {
            super(view);
            // ButterKnife binding runs once per holder, but updateView still looks up its views by
            // id on every bind.
            ButterKnife.bind(this, view);
        }

        /**
         * The views are looked up again on each bind because the holder is reused for different
         * items.
         */
        protected void updateView(Context context, RE_StudentRank.StuStatisticsListBean item, XLBaseViewHolder holder) {

            mIvHead = (ImageView) holder.getView(R.id.iv_head_challenge_studentRank);
            mTeacherViewSchool = (TextView) holder.getView(R.id.ll_rank_school);
            mTeacherViewArea = (TextView) holder.getView(R.id.ll_rank_area);
            mTeacherViewGlobal = (TextView) holder.getView(R.id.ll_rank_global);

            // 排名
            initRank(item, holder);
            // The description is always made visible here, so a value hidden during an earlier
            // bind does not carry over.
            holder.setVisibility(R.id.tv_description_challenge_studentRank, View.VISIBLE);
            setText(R.id.tv_description_challenge_studentRank, "school".equals(mRange) ||
                    "class".equals(mRange)
                    ? item.getClassName() : item.getSchoolName());

            // 仅当老师登录且教这个班级时显示班级成绩
            if (!LoginManager.getInstance().isTeacher() ) {
                // Non-teachers never see the class-rank container, whatever isTeachClass holds.
                holder.setVisibility(R.id.ll_classRank_container, View.GONE);
            } else {
                if (isTeachClass) {
                    // 如果这个班级是当前登录老师教的这个班级
                    holder.setVisibility(R.id.ll_classRank_container, View.VISIBLE);
                } else {
                    // A teacher who does not teach this class also gets the container hidden.
                    holder.setVisibility(R.id.ll_classRank_container, View.GONE);
                }
            }

            // The achievement slot keeps its space (INVISIBLE) when there is no icon, so the row
            // layout does not shift.
            if (!TextUtils.isEmpty(item.userAchieve)){
                holder.setVisibility(R.id.tv_achieve_icon, View.VISIBLE);
                ImageManager.bindImage(context, (ImageView) holder.getView(R.id.tv_achieve_icon), item.userAchieve, ChallengeConstant.IMAGE_OPTION_ACHIEVE_SMALL_ICON);
            } else {
                holder.setVisibility(R.id.tv_achieve_icon, View.INVISIBLE);
            }
            // 设置排名
            mTeacherViewSchool.setText(Html.fromHtml("本校 " + HtmlUtil.wrapColorBig(item.schoolRank, "#212121")));
            mTeacherViewArea.setText(Html.fromHtml("地市 " + HtmlUtil.wrapColorBig(item.regionalRank, "#212121")));
            mTeacherViewGlobal.setText(Html.fromHtml("全国 " + HtmlUtil.wrapColorBig(item.nationalRank, "#212121")));

            setText(R.id.tv_name_challenge_studentRank, item.getStudentName());
            setText(R.id.tv_score_challenge_studentRank, item.getScore());
            ImageManager.bindImage(mIvHead, item.getStudentIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        }


        /**
         * Unlike the class leaderboard, the default case sets the rank text itself, so the number
         * always matches getRank.
         */
        private void initRank(RE_StudentRank.StuStatisticsListBean item, XLBaseViewHolder holder) {
            switch (item.getRank()) {
                case "1":
                    setImageResource(R.id.iv_rank_challenge_studentRank, R.mipmap.icon_challenge_rank_first);
                    holder.setVisibility(R.id.iv_rank_challenge_studentRank, View.VISIBLE);
                    holder.setVisibility(R.id.tv_rank_challenge_studentRank, View.INVISIBLE);
                    break;
                case "2":
                    setImageResource(R.id.iv_rank_challenge_studentRank, R.mipmap.icon_challenge_rank_second);
                    holder.setVisibility(R.id.iv_rank_challenge_studentRank, View.VISIBLE);
                    holder.setVisibility(R.id.tv_rank_challenge_studentRank, View.INVISIBLE);
                    break;
                case "3":
                    setImageResource(R.id.iv_rank_challenge_studentRank, R.mipmap.icon_challenge_rank_third);
                    holder.setVisibility(R.id.iv_rank_challenge_studentRank, View.VISIBLE);
                    holder.setVisibility(R.id.tv_rank_challenge_studentRank, View.INVISIBLE);
                    break;
                default:
                    setText(R.id.tv_rank_challenge_studentRank, item.getRank());
                    holder.setVisibility(R.id.tv_rank_challenge_studentRank, View.VISIBLE);
                    holder.setVisibility(R.id.iv_rank_challenge_studentRank, View.INVISIBLE);
                    break;
            }
        }
    }

}
