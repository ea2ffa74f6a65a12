/*
 * Binds each class's ranking entry to one row of a recycler list: rank badge, class name, top
 * student's name, score and avatar, and the class's school, area and national ranks. Before rows
 * bind, setYearMonth stores the period being viewed, and convert compares it with the current date
 * to choose the champion wording. A row whose entry has no top student gets placeholder values
 * instead of the champion details. A notify flag, shared by clear and addAll, lets callers rebuild
 * the rows' list in bulk and refresh the view once themselves.
 */
package net.fenrezo.xuelets.challenge.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.model.re.RE_ClassRank;
import net.fenrezo.xuelets.challenge.util.DateUtil;

public class ChallengeTeacherRankAdapter extends XLBaseAdapter<RE_ClassRank.ClassStatisticsListBean, XLBaseViewHolder> {

    /**
     * The period shown by the list; both stay 0 until setYearMonth is called.
     */
    private int mYear;
    private int mMonth;

    public ChallengeTeacherRankAdapter() {
        super(R.layout.item_challenge_teacher_rank);
    }

    public ChallengeTeacherRankAdapter(List<RE_ClassRank.ClassStatisticsListBean> data) {
        super(R.layout.item_challenge_teacher_rank, data);
    }

    /**
     * Starts true, so clear and addAll behave as in the base adapter unless a caller turns it off.
     */
    private boolean mNotifyOnChange = true;

    /** While off, clear and addAll change the rows' list without refreshing the view. */
    public void setNotifyOnChange(boolean notifyOnChange) {
        mNotifyOnChange = notifyOnChange;
    }

    @Override
    public void clear() {
        if (mNotifyOnChange) {
            super.clear();
        } else {
            // The base clear is skipped, so the screen keeps the old rows until the caller calls
            // notifyDataSetChanged.
            getData().clear();
        }
    }

    @Override
    public void addAll(List<RE_ClassRank.ClassStatisticsListBean> newData) {
        if (mNotifyOnChange) {
            super.addAll(newData);
        } else {
            // Rows added here stay hidden until the caller notifies the adapter.
            getData().addAll(newData);
        }
    }

    /** The rows' list itself: rows appended to it show after notifyDataSetChanged. */
    public List<RE_ClassRank.ClassStatisticsListBean> getObjects() {
        return getData();
    }

    /** Whether the last page was the end: the list's load-more row then says so. */
    public void setNoMoreData(boolean noMoreData) {
        if (noMoreData) {
            loadMoreEnd();
        } else {
            loadMoreComplete();
        }
    }

    /**
     * Call before the list binds or rebinds, since convert reads these values for every row.
     */
    public void setYearMonth(int year, int month) {
        this.mYear = year;
        this.mMonth = month;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_ClassRank.ClassStatisticsListBean item) {

        ImageView ivHead = helper.getView(R.id.iv_head_challenge_teacher);
        TextView tvRank = helper.getView(R.id.tv_challenge_total_rank);
        TextView tvSchool = helper.getView(R.id.ll_rank_school);
        TextView tvArea = helper.getView(R.id.ll_rank_area);
        TextView tvGlobal = helper.getView(R.id.ll_rank_global);

        // getClassRank must not be null, because a switch on a null String throws
        // NullPointerException.
        switch (item.getClassRank()) {
            case "1":
                // The text is cleared so the medal image shows alone.
                tvRank.setText("");
                tvRank.setBackgroundResource(R.mipmap.icon_challenge_rank_first);
                break;
            case "2":
                tvRank.setText("");
                tvRank.setBackgroundResource(R.mipmap.icon_challenge_rank_second);
                break;
            case "3":
                tvRank.setText("");
                tvRank.setBackgroundResource(R.mipmap.icon_challenge_rank_third);
                break;
            default:
                // Row views are reused, so the background is reset to 0 here; without it a row
                // bound with rank "2" and reused for rank "15" would still show the second-place
                // medal.
                tvRank.setBackgroundResource(0);
                tvRank.setText(item.getClassRank());
                break;
        }
        // A null or empty top student name means the class has no champion for the period.
        if (!TextUtils.isEmpty(item.getTopStuName())) {
            // Only when the stored year and month both match the current date does the row say the
            // class champion is from yesterday; any other period says the champion is this
            // month's.
            if (mYear == DateUtil.getYear() && mMonth == DateUtil.getMonth()) {
                helper.setText(R.id.tv_challenge_teacher_desc, "\t夺得了班级昨日冠军");
            } else {
                helper.setText(R.id.tv_challenge_teacher_desc, "\t夺得了班级本月冠军");
            }
            helper.setText(R.id.tv_challenge_teacher_name, item.getTopStuName());
            helper.setText(R.id.tv_challenge_teacher_score, item.getTotalScore());
            // Each rank number is wrapped by HtmlUtil with a color, and Html.fromHtml renders that
            // markup so the number is styled apart from its label.
            tvSchool.setText(Html.fromHtml("本校 " + HtmlUtil.wrapColorBig(item.getSchoolRank(), "#212121")));

            tvArea.setText(Html.fromHtml("地市 " + HtmlUtil.wrapColorBig(item.getAreaRank(), "#212121")));

            tvGlobal.setText(Html.fromHtml("全国 " + HtmlUtil.wrapColorBig(item.getGlobalRank(), "#212121")));

            ImageManager.bindImage(ivHead, item.getTopStuIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
        } else {
            // With no champion the avatar is a placeholder image, the score is "0" and each rank
            // shows a dash.
            ivHead.setImageResource(R.mipmap.ic_no_student);
            helper.setText(R.id.tv_challenge_teacher_name, item.getTopStuName());
            helper.setText(R.id.tv_challenge_teacher_class, item.getClassName());
            helper.setText(R.id.tv_challenge_teacher_score, "0");
            helper.setText(R.id.tv_challenge_teacher_desc, "暂时无人夺冠");
            tvSchool.setText("本校排名 —");
            tvArea.setText("地市排名 —");
            tvGlobal.setText("全国排名 —");
        }
        // Set after both branches, so every row shows its class name.
        helper.setText(R.id.tv_challenge_teacher_class, item.getClassName());
    }

}
