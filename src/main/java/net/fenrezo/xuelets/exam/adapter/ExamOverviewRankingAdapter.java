/*
 * Shows a ranking list where each row is either a student entry or a placeholder dots row, told
 * apart by whether studentId is empty. The ranking scope (class, school or area) decides which
 * rank field a student row reads. The by-time flag chooses between duration and score ranks, and
 * between time-used and score text. Changing the scope refreshes the list at once, while the
 * by-time flag takes effect on the next bind.
 */
package net.fenrezo.xuelets.exam.adapter;

import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.exam.model.OverviewRankDTO;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamOverviewRankingAdapter extends XLBaseAdapter<OverviewRankDTO.RankDTO, XLBaseViewHolder> {

    /**
     * View types registered in the constructor; getItemType maps each item to one of them.
     */
    private static final int ITEM_TYPE_NORMAL = 0;
    private static final int ITEM_TYPE_POINTS = 1;
    /**
     * Scope codes accepted by setRankingTypeAndNotify; mRankingType starts at class.
     */
    public static final int RANKING_TYPE_CLASS = 0;
    public static final int RANKING_TYPE_SCHOOL = 1;
    public static final int RANKING_TYPE_AREA = 2;

    /**
     * 是否是时间排名
     */
    private boolean mIsRankingByTime = false;
    /**
     * 排名类型：0班级，1学校，2区域
     */
    private int mRankingType = RANKING_TYPE_CLASS;

    public ExamOverviewRankingAdapter() {
        registerMultiItem(ITEM_TYPE_NORMAL, R.layout.hw_item_exam_overview_ranking);
        registerMultiItem(ITEM_TYPE_POINTS, R.layout.hw_item_exam_overview_ranking_points);
    }

    @Override
    protected int getItemType(OverviewRankDTO.RankDTO rankDTO) {
        // 以studentId是否为空来区分显示常规item还是省略点item
        boolean isExistStudentId = !TextUtils.isEmpty(rankDTO.studentId);
        return isExistStudentId ? ITEM_TYPE_NORMAL : ITEM_TYPE_POINTS;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, OverviewRankDTO.RankDTO item) {
        // Placeholder rows have a fixed layout and no data to bind.
        if (getItemType(item) == ITEM_TYPE_POINTS) {
            return;
        }
        int rankLevel;
        // Six rank fields cover scope by measure: school scope with time ranking reads
        // durationSchoolRanking. Any scope value other than class or school falls to the county
        // fields.
        if (mRankingType == RANKING_TYPE_CLASS) {
            rankLevel = mIsRankingByTime ? item.durationClassRanking : item.scoreClassRanking;
        } else if (mRankingType == RANKING_TYPE_SCHOOL) {
            rankLevel = mIsRankingByTime ? item.durationSchoolRanking : item.scoreSchoolRanking;
        } else {
            rankLevel = mIsRankingByTime ? item.durationCountyRanking : item.scoreCountyRanking;
        }
        ExamCommonHelper.setRankValueImg(
                (TextView) holder.getView(R.id.tv_overview_ranking_number)
                , (ImageView) holder.getView(R.id.iv_overview_ranking_level)
                , rankLevel);
        holder.setText(R.id.tv_overview_ranking_name, item.studentName);
        // By time, useTime is divided by 60 and shown with 分钟; otherwise the score is formatted
        // and shown with 分.
        holder.setText(R.id.tv_overview_ranking_score, mIsRankingByTime ? item.useTime / 60 + "分钟" : FormatUtils.formatFloat(item.score) + "分");
        holder.bindImage(R.id.iv_overview_ranking_header, item.studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
    }

    /**
     * Does not notify the adapter, so rows already on screen keep the old measure until rebound.
     */
    public void setRankingByTime(boolean rankingByTime) {
        this.mIsRankingByTime = rankingByTime;
    }

    /**
     * 设置排名类型并刷新页面
     *
     * @param rankingType 排名类型：0班级，1学校，2区域
     */
    public void setRankingTypeAndNotify(int rankingType) {
        this.mRankingType = rankingType;
        notifyDataSetChanged();
    }
}
