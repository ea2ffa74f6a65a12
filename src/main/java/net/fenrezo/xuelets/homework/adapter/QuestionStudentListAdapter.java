/*
 * Binds a student's homework questions to a RecyclerView adapter that has four row layouts. Every
 * data change goes through setQuestionTittles, which numbers the questions within each run of
 * equal item class. getItemType then picks a layout by position: the first row is a summary header
 * chosen by finishStatus, and any later row whose class differs from the row before it starts a
 * titled section. Header rows bind like a question row first, then add the work-level summary,
 * chart and requirement views from the detail given to setWorkDetail. That detail must be set
 * before a finished header binds or any row is tapped, and release frees the header views kept
 * from the last bind.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.app.Activity;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.chart.HorizontalDoublePillarChart;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.CheckStudentSituationActivity;
import net.fenrezo.xuelets.homework.activity.DoHomeworkQuestionActivity;
import net.fenrezo.xuelets.homework.activity.FamilyHomeworkDetailActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkRequireActivity;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.RE_GetWorkDetail;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;
import net.fenrezo.xuelets.homework.view.FileTypeIconLayout;
import net.fenrezo.xuelets.homework.view.RequireView;
import net.fenrezo.xuelets.homework.view.StudentCheckSituationLayout;
import net.fenrezo.xuelets.homework.view.StudentQuestionSummaryLayout;

public class QuestionStudentListAdapter extends XLBaseAdapter<M_Question, XLBaseViewHolder> {
    private static final String TAG = "QuestionStudentListAdapter";

    /**
     * Passed to every screen opened from a row tap and from the header link.
     */
    String mWorkId;
    /**
     * Alias of getData(), refreshed each time setQuestionTittles runs.
     */
    List<M_Question> mMQuestions;
    /**
     * Copied from the work detail by setWorkDetail. 9 selects the branches that use the family
     * detail screen and family chart data, and it hides the per-question count line.
     */
    int mWorkType;
    RE_GetWorkDetail mWorkDetail;
    /**
     * 0 gives the first row the unfinished summary header and any other value gives it the
     * finished one; the value is also passed to the score icon lookup.
     */
    int finishStatus;

    /**
     * Set once in the constructor. convert switches on the literal values 0 to 3, so these must
     * keep those values.
     */
    final int TYPE_NORMAL;
    final int TYPE_HEADER;
    final int TYPE_FINISHED_HEADER;
    final int TYPE_HEADER_TITTLE;

    /**
     * Header views kept from the last bind so release can free them; each stays null until its
     * header row has been bound.
     */
    private StudentQuestionSummaryLayout mSummaryLayout;
    private HorizontalDoublePillarChart mHorizontalDoublePillarChart;

    public QuestionStudentListAdapter() {
        TYPE_NORMAL = 0;
        TYPE_HEADER = 1;
        TYPE_FINISHED_HEADER = 2;
        TYPE_HEADER_TITTLE = 3;


        // Each type maps to its own layout, so getItemType must only return these four values.
        registerMultiItem(TYPE_HEADER, R.layout.header_item_student_question);
        registerMultiItem(TYPE_FINISHED_HEADER, R.layout.header_finished_student_situation);
        registerMultiItem(TYPE_HEADER_TITTLE, R.layout.header_tittle_student_question);
        registerMultiItem(TYPE_NORMAL, R.layout.item_student_answer_question);
    }

    public void setFinishStatus(int finishStatus) {
        this.finishStatus = finishStatus;
    }

    public void setWorkId(String workId) {
        mWorkId = workId;
    }

    /**
     * Reads workType through wrapper.workBase, so the detail needs a non-null wrapper and
     * workBase; it should be called before rows bind so mWorkType is in place.
     */
    public void setWorkDetail(RE_GetWorkDetail workDetail) {
        mWorkDetail = workDetail;
        mWorkType = mWorkDetail.wrapper.workBase.workType;
    }

    /**
     * add, addAll and clearAndAddAll each renumber all titles after the base class changes the
     * list, so getQueTittle stays in step with positions.
     */
    @Override
    public void addAll(List<M_Question> data) {
        super.addAll(data);
        setQuestionTittles();
    }

    @Override
    public void add(M_Question data) {
        super.add(data);
        setQuestionTittles();
    }

    @Override
    public void clearAndAddAll(List<M_Question> data) {
        super.clearAndAddAll(data);
        setQuestionTittles();
    }

    /**
     * Numbers questions from 1 within each run of consecutive items that share an item class, and
     * labels each one as number, dot and type name. For classes 1,1,2,2,2 the numbers are
     * 1,2,1,2,3, and a class that reappears after another class starts again at 1. Empty or null
     * data leaves the titles untouched.
     */
    public void setQuestionTittles() {
        mMQuestions = getData();
        if (CommonUtil.isEmpty(mMQuestions)) {
            return;
        }
        // type starts as "0", so a first item of any other class opens a run at 1.
        String type = "0";
        int index = 1;
        int size = mMQuestions.size();
        for (int i = 0; i < size; i++) {
            M_Question question = mMQuestions.get(i);
            if (!question.getItemClass().equals(type)) {
                type = question.getItemClass();
                index = 1;
            } else {
                index++;
            }
            question.setQueTittle(index + "." + question.getTypeString());
        }
    }

    /**
     * Chooses a layout from the item's position, found with indexOf, which returns the first equal
     * element. Position 0 is always a summary header; a later row whose item class differs from
     * the previous row's becomes a section title row; every other row is normal. Classes 1,1,2
     * therefore give header, normal, title.
     */
    @Override
    protected int getItemType(M_Question item) {
        List<M_Question> data = getData();
        int index = getData().indexOf(item);
        if (index == 0) {
            if (finishStatus == 0) {
                return TYPE_HEADER;
            }
            return TYPE_FINISHED_HEADER;
        }
        if (!data.get(index - 1).getItemClass().equals(data.get(index).getItemClass())) {
            return TYPE_HEADER_TITTLE;
        }

        return TYPE_NORMAL;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_Question item) {
        // Title rows and normal rows share bindNormal, which itself shows the class title and the
        // shadow for title rows. The header binders also call bindNormal first, so the first
        // question appears inside the header layout.
        switch (getItemType(item)) {
            case 2:
                bindFinishHead(holder, item);
                break;
            case 1:
                bindHead(holder, item);
                break;
            case 3:
            case 0:
                bindNormal(holder, item);
                break;
        }
    }


    /**
     * Produces a label, a non-breaking space and a blue count. For example, "回答人数" with 5 becomes
     * "回答人数&nbsp;<font color='#1567f0'>5</font>".
     */
    private String localFormat = "%s&nbsp;<font color='#1567f0'>%d</font>";
    private String localFormatSplit = "&nbsp;&nbsp;|&nbsp;&nbsp;";

    /**
     * Summary header for unfinished work. It hides the summary when no detail is set, links to the
     * classmates' situation screen with mWorkId, and for type 9 hides both the requirement view
     * and the link.
     */
    private void bindHead(XLBaseViewHolder holder, M_Question item) {
        bindNormal(holder, item);
        mSummaryLayout = holder.getView(R.id.ll_studentQuestion_summary);
        if (mWorkDetail == null) {
            mSummaryLayout.setVisibility(View.GONE);
        }
        final TextView mTvRequire = holder.getView(R.id.tv_check_require);
        mTvRequire.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CheckStudentSituationActivity.show(mTvRequire.getContext(), mWorkId);
            }
        });
        holder.setVisibility(R.id.fl_stuQuestion_shadow, View.GONE);
        mSummaryLayout.bindData(mWorkDetail);

        if (mWorkType == 9) {
            holder.setVisibility(R.id.require_view_student, View.GONE);
            mTvRequire.setVisibility(View.GONE);
        } else {
            holder.setVisibility(R.id.require_view_student, View.VISIBLE);
            mTvRequire.setVisibility(View.VISIBLE);
            mTvRequire.setText("查看同学情况");
        }
    }

    /**
     * Summary header for finished work. It reads mWorkDetail and its wrapper, workBase and
     * overView directly, so setWorkDetail must have run first.
     */
    private void bindFinishHead(XLBaseViewHolder holder, M_Question item) {
        bindNormal(holder, item);
        StudentCheckSituationLayout situationLayout = holder.getView(R.id.ll_studentSituation_summary);
        final RequireView mRequireView = holder.getView(R.id.require_studentQuestion);
        mHorizontalDoublePillarChart = holder.getView(R.id.view_studentQuestion_summaryChart);
        holder.setVisibility(R.id.fl_stuQuestion_shadow, View.GONE);
        holder.getView(R.id.tv_check_require).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the requirement screen with the claim text, its audio url, its duration
                // converted to a string and the attached files.
                HomeWorkRequireActivity.show(mRequireView.getContext(),
                        mWorkDetail.wrapper.workBase.workCLaim,
                        mWorkDetail.wrapper.workBase.workCLaimUrl,
                        "" + mWorkDetail.wrapper.workBase.workCLaimDuration,
                        mWorkDetail.wrapper.workBase.fileList);
            }
        });
        situationLayout.bindData(mWorkDetail);
        // For every type except 9, the chart compares the student's overview with the whole work's
        // overview under the label "我的". Type 9 charts the student's overview alone and hides the
        // requirement link.
        if (mWorkType != 9) {
            holder.setVisibility(R.id.tv_check_require, View.VISIBLE);
            mHorizontalDoublePillarChart.bindData(HomeWorkHelper.generateChartData(mWorkDetail.wrapper.overView.stuWorkOverview,
                    mWorkDetail.wrapper.overView.workOverview, "我的"));


        } else {
            holder.setVisibility(R.id.tv_check_require, View.GONE);
            mHorizontalDoublePillarChart.bindData(HomeWorkHelper.generateChartDataFamily(mWorkDetail.wrapper.overView.stuWorkOverview));

        }
        // Reads the type from the detail rather than mWorkType (the same value). Type 3 shows the
        // game background and hides the shadow.
        if (3 == mWorkDetail.wrapper.workBase.workType) {
            holder.setVisibility(R.id.iv_stuGame_bg, View.VISIBLE);
            holder.setVisibility(R.id.shadow_studentQuestion, View.GONE);
        }
        // The overall comment block appears when either its text or its audio url is non-empty,
        // with the duration passed as a string.
        if (TextUtils.isEmpty(mWorkDetail.wrapper.workBase.workComments) && TextUtils.isEmpty(mWorkDetail.wrapper.workBase.workCommentsUrl)) {
            mRequireView.setVisibility(View.GONE);
        } else {
            mRequireView.bindDataRes("总评",
                    mWorkDetail.wrapper.workBase.workComments,
                    mWorkDetail.wrapper.workBase.workCommentsUrl,
                    "" + mWorkDetail.wrapper.workBase.workCommentsDuration, "", null);
        }
    }

    /**
     * Binds one question's content, score icon, numbered title, files, count line and audio, and
     * sets where a tap on the row leads.
     */
    private void bindNormal(XLBaseViewHolder holder, final M_Question item) {
        final MagicImageTextView textView = holder.getView(R.id.magic_studentQuestion_content);
        FileTypeIconLayout iconLayout = holder.getView(R.id.ll_studentQuestion_icons);
        TapePlayView tapePlayView = holder.getView(R.id.tpv_studentQuestion_listen);
        final Activity activity = UIUtils.getActivity(textView);
        holder.getView(R.id.ll_studentQuestion_content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // While the work is neither finished (finishStatus 1) nor submitted, a tap opens
                // the answering screen over the full list at this item's position, with request
                // code 10086. Otherwise type 9 opens the family detail for this item, and any
                // other type opens the answer detail with request code 110.
                if (ConvertUtil.toInt(mWorkDetail.wrapper.workBase.finishStatus) != 1 &&
                        mWorkDetail.wrapper.overView.submitStatus != 1) {
                    DoHomeworkQuestionActivity.start(activity, mWorkId, (ArrayList<M_Question>) getData(), getData().indexOf(item), 10086);
                } else if (mWorkType == 9) {
                    FamilyHomeworkDetailActivity.show(activity, mWorkId, item);
                } else {
                    // Empty questions are filtered out first, and the index is taken from that
                    // filtered list so it lines up with the simplified list passed on.
                    List<M_Question> filterQuestion = HomeWorkHelper.filterEmpty(getData());
                    ArrayList<SimplifyQuestion> list = HomeWorkHelper.simplifyQuestionWithScore(filterQuestion);
                    int index = filterQuestion.indexOf(item);
                    QuestionAnswerDetailActivity.start((Activity) mContext, mWorkDetail.wrapper.workBase.workId, list, index, 110);
                }
            }
        });
        // Every row that is not normal, headers included, shows the item class name as a section
        // title; title rows also show the shadow.
        if (getItemType(item) != TYPE_NORMAL) {
            holder.setText(R.id.tv_studentQuestion_tittle, item.getItemClassString());
        }
        if (getItemType(item) == TYPE_HEADER_TITTLE) {
            holder.setVisibility(R.id.fl_stuQuestion_shadow, View.VISIBLE);
        }
        ((ImageView) holder.getView(R.id.iv_studentQuestion_score)).setImageResource(HomeWorkHelper.getScoreIcon(item, finishStatus));
        holder.setText(R.id.tv_studentQuestion_type, item.getQueTittle());
        iconLayout.bindData(item.getItemFiles());

        if (mWorkType == 9) {
            // 亲子作业
            holder.setVisibility(R.id.tv_studentQuestion_desc, View.INVISIBLE);
        } else {
            // Counts are parsed from the item's strings. When none of them is positive, the line
            // is made INVISIBLE, which keeps its space in the layout.
            int commentsNum = ConvertUtil.toInt(item.getCommentsNum());
            int praiseNum = ConvertUtil.toInt(item.getPraiseNum());
            int answeredNum = ConvertUtil.toInt(item.getAnsweredNum());
            int rightNum = ConvertUtil.toInt(item.getRightNum());
            if (commentsNum <= 0 && praiseNum <= 0 && answeredNum <= 0 && rightNum <= 0) {
                holder.setVisibility(R.id.tv_studentQuestion_desc, View.INVISIBLE);
            } else {
                // Each positive count is appended after a separator, and the leading separator is
                // stripped afterwards. For answered 5, right 0, comments 2 and praise 0, the text
                // is the 回答人数 part for 5, then one separator, then the 评论 part for 2.
                StringBuilder sb = new StringBuilder();
                if (answeredNum > 0) {
                    sb.append(localFormatSplit).append(String.format(localFormat, "回答人数", answeredNum));
                }
                if (rightNum > 0) {
                    sb.append(localFormatSplit).append(String.format(localFormat, "正确人数", rightNum));
                }
                if (commentsNum > 0) {
                    sb.append(localFormatSplit).append(String.format(localFormat, "评论", commentsNum));
                }
                if (praiseNum > 0) {
                    sb.append(localFormatSplit).append(String.format(localFormat, "点赞", praiseNum));
                }
                String s = sb.toString();
                if (s.startsWith(localFormatSplit)) {
                    s = s.substring(localFormatSplit.length());
                }
                holder.setVisibility(R.id.tv_studentQuestion_desc, View.VISIBLE);
                holder.setText(R.id.tv_studentQuestion_desc, Html.fromHtml(s));
            }
        }

        // The player shows only for a non-empty audio url, with its duration parsed as a long.
        if (!TextUtils.isEmpty(item.getAudioUrl())) {
            tapePlayView.setVisibility(View.VISIBLE);
            tapePlayView.bindData(ConvertUtil.toLong(item.getAudioDuration()), item.getAudioUrl());
        } else {
            tapePlayView.setVisibility(View.GONE);
        }
        // item type "52" shows no text content
        if (!item.getItemType().equals("52")) {
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.GONE);
        }

        // Type 53 shows the translation in place of the item content.
        if (item.getItemType().equals("53")) {
            textView.bindData(item.getTranslation());
        } else {
            textView.bindData(item.getItemContent());
        }
    }

    /**
     * Frees the chart and summary layout from the most recent header binds; either can be null if
     * its header was never bound.
     */
    public void release() {
        if (null != mHorizontalDoublePillarChart) {
            mHorizontalDoublePillarChart.release();
        }
        if (null != mSummaryLayout) {
            mSummaryLayout.release();
        }
    }
}
