/*
 * Fills a student's offline-exam result card: avatar, name and class, the total score, and a list
 * with one cell per question showing its description and score. initView inflates the layout,
 * caches the child views and attaches a single adapter to the recycler view. bindData then fills
 * the header and hands the question list to that adapter. Tapping the avatar-and-name row opens
 * the student's exam list for the school id passed to bindData.
 */
package net.fenrezo.xuelets.exam.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.xuelets.exam.activity.ExamListStuActivity;
import net.fenrezo.xuelets.exam.model.RE_ExamStuUnderLineResult;
import net.fenrezo.xuelets.exam.util.ExamCommonHelper;
import net.fenrezo.xuelets.homework.R;

public class ExamDetailStuOffLineView extends LinearLayout {


    private ImageView mIvHead;
    private TextView mTvName;
    private TextView mTvScore;
    private LinearLayout mLlHeadName;
    private XLRecyclerView mRecyclerView;

    /**
     * Created once in initView and kept for the view's lifetime, so repeated bindData calls reuse
     * it instead of building a new adapter.
     */
    private XLBaseAdapter mAdapter;


    public ExamDetailStuOffLineView(Context context) {
        this(context, null);
    }

    public ExamDetailStuOffLineView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ExamDetailStuOffLineView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.hw_view_exam_detail_stu_off_line, this);
        setOrientation(VERTICAL);
        mIvHead = (ImageView) findViewById(R.id.iv_exam_stu_base_top_head);
        mTvName = (TextView) findViewById(R.id.tv_exam_stu_base_top_name);
        mTvScore = (TextView) findViewById(R.id.tv_exam_stu_off_line_score);
        mLlHeadName = (LinearLayout) findViewById(R.id.ll_exam_stu_base_top);
        mRecyclerView = (XLRecyclerView) findViewById(R.id.rv_exam_stu_off_line_score);

        mAdapter = new XLBaseAdapter<RE_ExamStuUnderLineResult.WrapperDTO.QuestScoreListDTO, XLBaseViewHolder>(R.layout.hw_item_exam_stu_underline_result) {
            @Override
            protected void convert(XLBaseViewHolder holder, RE_ExamStuUnderLineResult.WrapperDTO.QuestScoreListDTO dto) {
                // Each cell shows the item description on one line and the enlarged white score
                // beneath it. The score passes through ExamCommonHelper.clearDotEndZero, the same
                // as the total in bindData.
                holder.setText(R.id.tv_exam_stu_underline_question_score, Html.fromHtml(String.format("%s<br/><big><font color = '#ffffff'>%s</font></big>", dto.itemDesc, ExamCommonHelper.clearDotEndZero(dto.score))));
            }
        };
        mRecyclerView.setAdapter(mAdapter);
    }

    public void bindData(final RE_ExamStuUnderLineResult.WrapperDTO data, final String schoolId) {
        ImageManager.bindImage(mIvHead, data.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        mTvName.setText(Html.fromHtml(String.format("<big><font color = '#ffffff'>%s</font></big> %s", data.studentName, data.className)));
        // The total score is enlarged by four nested big tags and drawn in green, unlike the white
        // per-question scores.
        mTvScore.setText(Html.fromHtml(String.format("%s<br/><big><big><big><big><font color = '#13CE74'>%s</font></big></big></big></big>", "总得分", ExamCommonHelper.clearDotEndZero(data.totalScore))));
        mAdapter.clearAndAddAll(data.questScoreList);

        // data and schoolId are final so this anonymous listener can capture them. Each bindData
        // call replaces the previous listener.
        mLlHeadName.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ExamListStuActivity.start(getContext(), data.studentId, schoolId, data.studentName, data.className);
            }
        });
    }
}
