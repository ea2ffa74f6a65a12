/*
 * Builds the learning-time screen from BaseLearnTimeDTO rows of three kinds, chosen by each row's
 * type field. A summary row shows the period label, total minutes and comparisons with the class
 * average. A subject row shows one bar view per subject. A distribution row splits durations
 * across fixed module codes into a ring chart and legend. The constructor's subject id decides
 * whether the summary shows its class comparison and personal share, and the period type set
 * through setPeriodType picks the date label format. Both are read during every bind.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.ui.widget.chart.RingPieChartView;
import net.fenrezo.commons.widget.chart.model.BaseChartDataModel;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.BaseLearnTimeDTO;
import net.fenrezo.app.learnrecord.model.ClassMasteredQuestionHistoryDTO;
import net.fenrezo.app.learnrecord.model.KnowledgeQuestionDTO;
import net.fenrezo.app.learnrecord.model.RE_EachModuleLearningTime;
import net.fenrezo.app.learnrecord.model.RE_SubjectLearnTime;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;
import net.fenrezo.app.learnrecord.view.LearnTimeDistributionView;
import net.fenrezo.app.learnrecord.view.SubjectTimeLineView;

public class LearnTimeAdapter extends XLBaseAdapter<BaseLearnTimeDTO, XLBaseViewHolder> {

    /**
     * Row type codes read from BaseLearnTimeDTO.type, paired with layouts in the constructor and
     * dispatched in convert.
     */
    public static final int TYPE_LEARN_TIME_DESC = 0;
    public static final int TYPE_LEARN_TIME_SUBJECT = 1;
    public static final int TYPE_LEARN_TIME_DISTRIBUTION = 2;

    /**
     * Module codes matched against each distribution entry's name. Names matching none of the four
     * named codes, including "0000", are summed into the other bucket.
     */
    public static final String LEARN_TIME_HOMEWORK = "1600";//作业
    public static final String LEARN_TIME_SYN = "1702";//同步练习
    public static final String LEARN_TIME_MAGIC = "1701";//课后堂堂清
    public static final String LEARN_TIME_CHALLENGE = "1712";//金榜题名
    public static final String LEARN_TIME_OTHER = "0000";//其他
    /**
     * The context is used to create extra SubjectTimeLineView children when a subject list needs
     * more bars than the container holds.
     */
    private Context mContext;

    /**
     * An empty subject id hides the comparison and share lines in the summary row.
     */
    private String mSubjectId;
    /**
     * Period type starts at 0, which gives the "本学期" (this term) label until setPeriodType is
     * called. Values 1, 2 and 3 select day, week-range and month date formats.
     */
    private int mPeriodType;

    public LearnTimeAdapter(Context context, ArrayList<BaseLearnTimeDTO> data, String subjectId) {
        super(data);
        registerMultiItem(TYPE_LEARN_TIME_DESC, R.layout.item_learn_time_desc);
        registerMultiItem(TYPE_LEARN_TIME_SUBJECT, R.layout.item_learn_time_subject);
        registerMultiItem(TYPE_LEARN_TIME_DISTRIBUTION, R.layout.item_learn_time_distribution);
        mContext = context;
        mSubjectId = subjectId;

    }

    /**
     * Only rows bound after this call use the new period type. Rows already on screen keep their
     * old labels until they are bound again.
     */
    public void setPeriodType(int periodType) {
        mPeriodType = periodType;
    }

    @Override
    protected int getItemType(BaseLearnTimeDTO baseLearnTimeDTO) {
        return baseLearnTimeDTO.type;
    }

    @Override
    protected void convert(XLBaseViewHolder holder, BaseLearnTimeDTO data) {
        // The switch uses the same type field as getItemType, so a row whose type has no
        // registered layout binds nothing here.
        switch (data.type) {
            case TYPE_LEARN_TIME_DESC:
                initDesc(holder, data);
                break;
            case TYPE_LEARN_TIME_SUBJECT:
                initSubject(holder, data);
                break;
            case TYPE_LEARN_TIME_DISTRIBUTION:
                initDistribution(holder, data);
                break;
            default:
                break;

        }
    }

    private void initDesc(XLBaseViewHolder holder, BaseLearnTimeDTO data) {
        //是否是在科目详情下
        if (TextUtils.isEmpty(mSubjectId)) {
            //在个人学习信息页面,
            holder.setVisibility(R.id.tv_learnTime_compare, View.GONE);
            holder.setVisibility(R.id.tv_learnTime_time, View.GONE);
        } else {
            holder.setVisibility(R.id.tv_learnTime_compare, View.VISIBLE);
            holder.setVisibility(R.id.tv_learnTime_time, View.VISIBLE);
        }

        // Either DTO may be null. A missing class average counts as 0, and a missing personal
        // record leaves the difference, share and time at their zero defaults.
        ClassMasteredQuestionHistoryDTO classAvgDataDTO = data.classAvgDTO;
        KnowledgeQuestionDTO knowledgeQuestionDTO = data.knowledgeQuestionSubjectHistoryDTO;

        String dateStr;
        if (mPeriodType == 1) {
            dateStr = DateTimeUtil.dateToString(new Date(data.date), "MM月dd日");
        } else if (mPeriodType == 2) {
            // The week label is built by passing now minus one day in milliseconds, 24 * 60 * 60 *
            // 1000 = 86,400,000.
            dateStr = DateTimeUtil.getWeekString(data.date, System.currentTimeMillis() - 24 * 60 * 60 * 1000, "MM/dd");
        } else if (mPeriodType == 3) {
            dateStr = DateTimeUtil.dateToString(new Date(data.date), "MM月");
        } else {
            dateStr = "本学期";
        }

        int diff = 0;
        int percent = 0;
        String time = "0";
        int durationAvgClassTime = classAvgDataDTO == null ? 0 : classAvgDataDTO.durationAvgClass;

        if (knowledgeQuestionDTO != null) {
            // A positive difference means this subject's study duration is above the class
            // average. Both values are converted to minutes by LearnRecordHelper.getMinute only
            // when displayed.
            diff = knowledgeQuestionDTO.studyDuration - durationAvgClassTime;
            // The share uses integer division and guards a zero total. For example, 30 * 100 / 120
            // gives 25, and a total of 0 gives 0 instead of a divide-by-zero error.
            percent = knowledgeQuestionDTO.subjectsLearnTime == 0 ? 0 : knowledgeQuestionDTO.studyDuration * 100 / knowledgeQuestionDTO.subjectsLearnTime;
            time = LearnRecordHelper.getMinute(knowledgeQuestionDTO.studyDuration);
        }

        holder.setText(R.id.tv_learnTime_time, String.format("占个人学习时间的%s%s", percent, "%"));

        // A zero difference takes the "more" wording, reading as more by 0 minutes. Negative
        // values are made positive and shown with the "less" wording.
        if (diff >= 0) {
            holder.setText(R.id.tv_learnTime_compare, Html.fromHtml(String.format("较班级平均多%s分钟", getBigText(LearnRecordHelper.getMinute(diff), 4))));
        } else {
            holder.setText(R.id.tv_learnTime_compare, Html.fromHtml(String.format("较班级平均少%s分钟",
                    getBigText(LearnRecordHelper.getMinute(Math.abs(diff)), 4))));
        }

        // The summary line joins the period label and the total minutes, for example
        // "本学期,总学习时长0分钟" when there is no personal record.
        holder.setText(R.id.tv_learnTime_desc, String.format("%s,总学习时长%s分钟", dateStr, time));
    }


    /**
     * Wraps the text in num nested big tags so Html.fromHtml renders it enlarged. With num 4, "12"
     * becomes "<big><big><big><big>12</big></big></big></big>", and with num 0 the text is
     * returned as is.
     */
    private String getBigText(String text, int num) {
        String result = text;
        for (int i = 0; i < num; i++) {
            result = String.format("<big>%s</big>", result);
        }
        return result;
    }

    private void initSubject(XLBaseViewHolder holder, BaseLearnTimeDTO data) {
        List<RE_SubjectLearnTime.SubjectsHistoryBean> list = data.studyDurationSubjectsHistoryListDTO;

        // For a day period whose date is today, the class-average label says it updates tomorrow.
        // For every other period or date it reads plainly "班级平均".
        if (mPeriodType == 1 && DateTimeUtil.isSameDay(data.date, System.currentTimeMillis())) {
            holder.setText(R.id.tv_knowledge_classCount, "班级平均(明日更新)");
        } else {
            holder.setText(R.id.tv_knowledge_classCount, "班级平均");
        }
        // A null or empty subject list swaps the bar container for the empty view.
        if (CommonUtil.isEmpty(list)) {
            holder.setVisibility(R.id.ll_subject_container, View.GONE);
            holder.setVisibility(R.id.ll_subject_empty, View.VISIBLE);
        } else {
            holder.setVisibility(R.id.ll_subject_empty, View.GONE);
            holder.setVisibility(R.id.ll_subject_container, View.VISIBLE);
            initSubjectList(list, ((LinearLayout) holder.getView(R.id.ll_subject_container)));
        }

    }

    private void initSubjectList(List<RE_SubjectLearnTime.SubjectsHistoryBean> data, LinearLayout container) {
        // Max starts at 1 and takes the largest personal or class-average duration, so the scale
        // passed to every bar is at least 1. For example, durations 30 with average 50 and 20 with
        // average 10 give a max of 50.
        int max = 1;
        for (RE_SubjectLearnTime.SubjectsHistoryBean subjectsHistoryBean : data) {
            max = max > subjectsHistoryBean.duration ? max : subjectsHistoryBean.duration;
            max = max > subjectsHistoryBean.classAvgDuration ? max : subjectsHistoryBean.classAvgDuration;
        }
        container.setVisibility(View.VISIBLE);

        // Child bar views are reused across binds, and only the shortfall is added. With 3
        // children and 5 subjects, 2 views are added. With 3 children and 2 subjects, none are
        // added and the third is hidden. Every child is cast to SubjectTimeLineView.
        int childCount = container.getChildCount();

        int diffCount = data.size() - childCount;

        for (int i = 0; i < diffCount; i++) {
            SubjectTimeLineView timeLineView = new SubjectTimeLineView(mContext);
            container.addView(timeLineView);
            childCount++;
        }
        SubjectTimeLineView timeLineView;
        for (int i = 0; i < childCount; i++) {
            timeLineView = (SubjectTimeLineView) container.getChildAt(i);
            if (i < data.size()) {
                timeLineView.bindData(data.get(i).subjectName, data.get(i).duration, data.get(i).classAvgDuration, max);
                timeLineView.setVisibility(View.VISIBLE);
            } else {
                timeLineView.setVisibility(View.GONE);
            }
        }
    }

    private void initDistribution(XLBaseViewHolder holder, BaseLearnTimeDTO data) {
        // A null or empty list hides the whole container and shows the empty text instead.
        List<RE_EachModuleLearningTime.StudyDurationFunctionsDayListDTOBean> list = data.studyDurationFunctionsDayListDTO;
        if (!CommonUtil.isEmpty((list))) {
            holder.setVisibility(R.id.ll_learnTime_container, View.VISIBLE);

            LearnTimeDistributionView layoutMagic = (LearnTimeDistributionView) holder.getView(R.id.rl_learnTime_magic);
            LearnTimeDistributionView layoutWork = (LearnTimeDistributionView) holder.getView(R.id.rl_learnTime_work);
            LearnTimeDistributionView layoutOther = (LearnTimeDistributionView) holder.getView(R.id.rl_learnTime_other);
            LearnTimeDistributionView layoutChallenge = (LearnTimeDistributionView) holder.getView(R.id.rl_learnTime_challenge);
            LearnTimeDistributionView layoutSys = (LearnTimeDistributionView) holder.getView(R.id.rl_learnTime_sys);

            RingPieChartView pieChartView = (RingPieChartView) holder.getView(R.id.view_learnTime_pieChart);

            int timeMagic = 0;
            int timeWork = 0;
            int timeOther = 0;
            int timeChallenge = 0;
            int timeSys = 0;
            int timeTotal = 0;

            // Entries with a blank name are skipped and left out of the total. Each other entry
            // adds its duration to one bucket and to the total, so the total always equals the sum
            // of the five buckets.
            for (RE_EachModuleLearningTime.StudyDurationFunctionsDayListDTOBean dto : list) {
                if (TextUtils.isEmpty(dto.name)) {
                    continue;
                }
                if (CommonUtil.equals(dto.name, LEARN_TIME_HOMEWORK)//作业
                        ) {
                    timeWork += dto.durationTotal;
                } else if (CommonUtil.equals(dto.name, LEARN_TIME_MAGIC)) {
                    timeMagic += dto.durationTotal;
                } else if (CommonUtil.equals(dto.name, LEARN_TIME_CHALLENGE)) {
                    timeChallenge += dto.durationTotal;
                } else if (CommonUtil.equals(dto.name, LEARN_TIME_SYN)) {
                    timeSys += dto.durationTotal;
                } else {
                    timeOther += dto.durationTotal;
                }
                timeTotal += dto.durationTotal;
            }

            // A zero total hides the ring chart but still binds the legend below, with every value
            // showing the minutes of 0.
            if (timeTotal == 0) {
                pieChartView.setVisibility(View.GONE);
                holder.setVisibility(R.id.tv_learnTime_empty, View.VISIBLE);
            } else {
                holder.setVisibility(R.id.tv_learnTime_empty, View.GONE);
                List<BaseChartDataModel> dataModels = new ArrayList<>();

                BaseChartDataModel magic = new BaseChartDataModel(pieChartView.getResources().getColor(R.color.color86e6fe), timeMagic);
                BaseChartDataModel work = new BaseChartDataModel(pieChartView.getResources().getColor(R.color.color869cfe), timeWork);
                BaseChartDataModel other = new BaseChartDataModel(pieChartView.getResources().getColor(R.color.colorfec55b), timeOther);
                BaseChartDataModel challenge = new BaseChartDataModel(pieChartView.getResources().getColor(R.color.colorfeafaf), timeChallenge);
                BaseChartDataModel sys = new BaseChartDataModel(pieChartView.getResources().getColor(R.color.color63bbfe), timeSys);

                dataModels.add(magic);
                dataModels.add(work);
                dataModels.add(other);
                dataModels.add(challenge);
                dataModels.add(sys);

                // Slices are sorted by value, largest first. Collections.sort is stable, so slices
                // with equal values keep their insertion order.
                Collections.sort(dataModels, new Comparator<BaseChartDataModel>() {
                    @Override
                    public int compare(BaseChartDataModel o1, BaseChartDataModel o2) {
                        if (o1.getValue() == o2.getValue()) {
                            return 0;
                        } else if (o1.getValue() > o2.getValue()) {
                            return -1;
                        } else {
                            return 1;
                        }

                    }
                });

                pieChartView.bindData(dataModels);
                pieChartView.setVisibility(View.VISIBLE);
            }

            // The legend rows are bound in a fixed layout order and use the same colours as their
            // slices, so the sorted chart order does not affect which row shows which module.
            layoutMagic.bindData(pieChartView.getResources().getColor(R.color.color86e6fe), "课后堂堂清", LearnRecordHelper.getMinute(timeMagic));
            layoutWork.bindData(pieChartView.getResources().getColor(R.color.color869cfe), "作业", LearnRecordHelper.getMinute(timeWork));
            layoutOther.bindData(pieChartView.getResources().getColor(R.color.colorfec55b), "其他", LearnRecordHelper.getMinute(timeOther));
            layoutChallenge.bindData(pieChartView.getResources().getColor(R.color.colorfeafaf), "金榜题名", LearnRecordHelper.getMinute(timeChallenge));
            layoutSys.bindData(pieChartView.getResources().getColor(R.color.color63bbfe), "同步训练", LearnRecordHelper.getMinute(timeSys));
        } else {
            holder.setVisibility(R.id.ll_learnTime_container, View.GONE);
            holder.setVisibility(R.id.tv_learnTime_empty, View.VISIBLE);

        }
    }
}
