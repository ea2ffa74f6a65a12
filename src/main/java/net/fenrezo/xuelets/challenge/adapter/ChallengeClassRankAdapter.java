/*
 * Renders one row of a class leaderboard from a RE_ClassRank.ClassStatisticsListBean, reusing the
 * student-rank row layout. A custom ViewHolder is created for each row, and convert hands each
 * item to it. The holder first picks the rank number and the description visibility from the range
 * string given at construction ("school", "area" or "global"). It then swaps the number for a
 * medal image when the class rank is 1 to 3. The student-only parts of the layout, the class-rank
 * container and the achievement icon, are always hidden.
 */
package net.fenrezo.xuelets.challenge.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.re.RE_ClassRank;

public class ChallengeClassRankAdapter extends XLBaseAdapter<RE_ClassRank.ClassStatisticsListBean, XLBaseViewHolder> {

    private int TYPE_FIRST = 0;
    /**
     * Range string chosen at construction; it selects which rank number is shown and must not be
     * null, because switching on a null String throws NullPointerException.
     */
    private String mRange;

    public ChallengeClassRankAdapter(String range) {
        super(R.layout.item_challenge_student_rank);
        this.mRange = range;
    }

    /**
     * The cast holds only because onCreateDefViewHolder below always returns this adapter's
     * ViewHolder.
     */
    @Override
    protected void convert(XLBaseViewHolder holder, RE_ClassRank.ClassStatisticsListBean item) {
        ((ChallengeClassRankAdapter.ViewHolder) holder).updateView(item, holder);
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflates the same layout passed to the super constructor, wrapped in the custom holder
        // so convert can call updateView.
        View itemView = getItemView(R.layout.item_challenge_student_rank, parent);
        return new ChallengeClassRankAdapter.ViewHolder(itemView);
    }

    public class ViewHolder extends XLBaseViewHolder {

        ImageView mIvHead;
        TextView mTeacherViewSchool;
        TextView mTeacherViewArea;
        TextView mTeacherViewGlobal;

        public ViewHolder(View view) {
            super(view);
        }

        /**
         * setData runs before initRank, so the rank text is already filled in when initRank
         * decides whether the text or the medal image is visible.
         */
        protected void updateView(RE_ClassRank.ClassStatisticsListBean item, XLBaseViewHolder holder) {

            mIvHead = (ImageView) holder.getView(R.id.iv_head_challenge_studentRank);
            mTeacherViewSchool = (TextView) holder.getView(R.id.ll_rank_school);
            mTeacherViewArea = (TextView) holder.getView(R.id.ll_rank_area);
            mTeacherViewGlobal = (TextView) holder.getView(R.id.ll_rank_global);
            // The class-rank container in the shared layout is for student rows, so class rows
            // always hide it.
            holder.setVisibility(R.id.ll_classRank_container, View.GONE);

            setData(item, holder);

            initRank(item, holder);

            // The school name fills the description on every range, but setData may already have
            // hidden this view for the "school" range.
            setText(R.id.tv_description_challenge_studentRank,
                    item.getSchoolName());
            holder.setVisibility(R.id.tv_achieve_icon, View.INVISIBLE);

            ImageManager.bindImage(mIvHead, item.getTopStuIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
            setText(R.id.tv_name_challenge_studentRank, item.getClassName());
            setText(R.id.tv_score_challenge_studentRank, item.getTotalScore());
        }

        private void initRank(RE_ClassRank.ClassStatisticsListBean item, XLBaseViewHolder holder) {
            // The medal choice uses getClassRank, while the number shown in the default case comes
            // from the range-specific rank set by setData.
            switch (item.getClassRank()) {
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
                    holder.setVisibility(R.id.tv_rank_challenge_studentRank, View.VISIBLE);
                    holder.setVisibility(R.id.iv_rank_challenge_studentRank, View.INVISIBLE);
                    break;
            }
        }

        /**
         * Picks the rank for the range; e.g. "area" shows getAreaRank and the school name, while
         * "school" hides the description because every class shares the school. Any other range
         * leaves both views as they were.
         */
        private void setData(RE_ClassRank.ClassStatisticsListBean item, XLBaseViewHolder holder) {
            switch (mRange) {
                case "school":
                    holder.setVisibility(R.id.tv_description_challenge_studentRank, View.INVISIBLE);
                    setText(R.id.tv_rank_challenge_studentRank, item.getSchoolRank());
                    break;
                case "area":
                    holder.setVisibility(R.id.tv_description_challenge_studentRank, View.VISIBLE);
                    setText(R.id.tv_rank_challenge_studentRank, item.getAreaRank());
                    break;
                case "global":
                    setText(R.id.tv_name_challenge_studentRank, item.getClassName());
                    setText(R.id.tv_rank_challenge_studentRank, item.getGlobalRank());
                    holder.setVisibility(R.id.tv_description_challenge_studentRank, View.VISIBLE);
                    break;
            }
        }


    }
}
