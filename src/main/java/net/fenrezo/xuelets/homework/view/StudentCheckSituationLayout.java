/*
 * Shows a student's progress and class activity for one piece of homework: four icon-and-text
 * cells (submitted over total items, a count, own time and class average time) and two
 * StudentSituationView banners for comment and praise tallies. The layout is inflated once in the
 * constructor and its child views are cached. Either bindData overload then fills them from a
 * different response model. The RE_GetWorkDetail overload also shows or hides the extra sections
 * by work type, so it restores their visibility on every call.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.model.RE_V3GetWorkState;

public class StudentCheckSituationLayout extends LinearLayout {

    /**
     * Cells filled with submitted/total items, the communicate count, this student's time and the
     * class average time; the count cell is reused for work type 9.
     */
    private ImageDoubleTextView mImageDoubleTextViewMy;
    private ImageDoubleTextView mImageDoubleTextViewCount;
    private ImageDoubleTextView mImageDoubleTextViewTime;
    private ImageDoubleTextView mImageDoubleTextViewTimeAvg;
    private StudentSituationView mStudentSituationViewComment;
    private StudentSituationView mStudentSituationViewPraise;
    /**
     * Containers that are hidden together for work type 9 and shown again for any other type.
     */
    private LinearLayout mLinearLayoutSituation;
    private LinearLayout mLinearLayoutImageContainer;

    public StudentCheckSituationLayout(Context context) {
        this(context, null);
    }

    public StudentCheckSituationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // Inflating with attachToRoot true adds the layout's children directly under this view, so
        // the lookups below can go through either the returned view or this.
        View inflate = LayoutInflater.from(context).inflate(R.layout.check_student_situation_layout, this, true);

        mImageDoubleTextViewMy = (ImageDoubleTextView) inflate.findViewById(R.id.itv_my);
        mImageDoubleTextViewCount = (ImageDoubleTextView) inflate.findViewById(R.id.itv_student_count);
        mImageDoubleTextViewTime = (ImageDoubleTextView) inflate.findViewById(R.id.itv_answer_time);
        mImageDoubleTextViewTimeAvg = (ImageDoubleTextView) inflate.findViewById(R.id.itv_avg_time);
        mStudentSituationViewComment = (StudentSituationView) inflate.findViewById(R.id.view_student_comment);
        mStudentSituationViewPraise = (StudentSituationView) inflate.findViewById(R.id.view_student_praise);
        mLinearLayoutSituation = (LinearLayout)findViewById(R.id.ll_studentSituation);
        mLinearLayoutImageContainer = (LinearLayout)findViewById(R.id.ll_imageDouble_container);
    }

    public void bindData(RE_V3GetWorkState data) {
        // Renders progress as submitted over total, e.g. 3 of 5 items becomes "3/5".
        mImageDoubleTextViewMy.bindData(String.format("%d/%d", data.wrapper.submitItemNum, data.wrapper.itemNum));
        mImageDoubleTextViewCount.bindData(data.wrapper.workOverview.communicateNum + "");
        mImageDoubleTextViewTime.bindData(DateTimeUtil.formatMillionForClock(data.wrapper.useTime));
        mImageDoubleTextViewTimeAvg.bindData(DateTimeUtil.formatMillionForClock(data.wrapper.workOverview.avgUseTime));
        // Passes the class-wide total, this student's own count and the count aimed at this
        // student, in the order StudentSituationView.bindData expects.
        mStudentSituationViewComment.bindData("班级评论次数", data.wrapper.workOverview.commentsNum + "", "我的评论", data.wrapper.myCommentNum + "", "评论我的", data.wrapper.commentMeNum + "");
        mStudentSituationViewPraise.bindData("班级点赞次数", data.wrapper.workOverview.praiseNum + "", "我的点赞", data.wrapper.myPraiseNum + "", "点赞我的", data.wrapper.praiseMeNum + "");
    }

    /**
     * Fills the same cells as the other overload but reads them from overView. The non-9 branch
     * sets both containers VISIBLE again because an earlier type-9 bind on this same view may have
     * hidden them.
     */
    public void bindData(RE_GetWorkDetail data) {
        mImageDoubleTextViewMy.bindData(String.format("%d/%d", data.wrapper.overView.submitItemNum, data.wrapper.overView.itemNum));
        // work type 9 only shows the answer time
        if (data.wrapper.workBase.workType != 9) {
            mLinearLayoutSituation.setVisibility(VISIBLE);
            mLinearLayoutImageContainer.setVisibility(VISIBLE);
            mImageDoubleTextViewCount.bindData(data.wrapper.overView.communicateNum + "");
            mImageDoubleTextViewTime.bindData(DateTimeUtil.formatMillionForClock(data.wrapper.overView.useTime));
            mImageDoubleTextViewTimeAvg.bindData(DateTimeUtil.formatMillionForClock(data.wrapper.overView.workOverview.avgUseTime));
            mStudentSituationViewComment.bindData("班级评论次数", data.wrapper.overView.workOverview.commentsNum + "", "我的评论", data.wrapper.overView.myCommentNum + "", "评论我的", data.wrapper.overView.commentMeNum + "");
            mStudentSituationViewPraise.bindData("班级点赞次数", data.wrapper.overView.workOverview.praiseNum + "", "我的点赞", data.wrapper.overView.myPraiseNum + "", "点赞我的", data.wrapper.overView.praiseMeNum + "");
        } else {
            // For type 9 the count cell is rebound with the answer-time icon, a "my answer time"
            // label and this student's time, while the situation banners and image container are
            // hidden.
            mImageDoubleTextViewCount.bindData(R.mipmap.ic_answer_time,"我的答题时间",DateTimeUtil.formatMillionForClock(data.wrapper.overView.useTime));
            mLinearLayoutImageContainer.setVisibility(GONE);
            mLinearLayoutSituation.setVisibility(GONE);
        }
    }
}
