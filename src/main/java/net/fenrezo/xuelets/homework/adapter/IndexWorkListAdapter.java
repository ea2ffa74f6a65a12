/*
 * Binds homework records to list rows and picks one of two row layouts for each record: work types
 * 10 and 12 get the coach row, and every other type gets the general work row. getItemType maps a
 * record to a view type, onCreateDefViewHolder builds the matching holder, and convert hands
 * binding to that holder's own convert. Both holders share showWorkTime, which reads the adapter's
 * data list to show a date header only where the group publish time changes. The logged-in role
 * decides status icons, the wording of the author line and whether teacher-only submission totals
 * and progress appear.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Calendar;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.M_TapeFile;
import net.fenrezo.xuelets.homework.model.M_WorkInfos;
import net.fenrezo.xuelets.homework.util.DateUtil;
import net.fenrezo.xuelets.homework.view.HorizontalProgressBar;

public class IndexWorkListAdapter extends XLBaseAdapter<M_WorkInfos, IndexWorkListAdapter.WorkListBaseViewHolder> {

    private M_WorkInfos mWorkInfos = new M_WorkInfos();
    /**
     * Set once in the constructor, so status icons follow the role at construction time, while the
     * other role checks ask LoginManager again on every bind.
     */
    private boolean mIsStudentOrParent;

    /**
     * Sub-status value that getResourcesIdByWorkStatus treats as overdue for students and parents.
     */
    public static final String STATUS_OVER_DUE = "2";

    /**
     * View type for every work type except 10 and 12; it only has to differ from those two keys.
     */
    public static final int HOMEWORK_TYPE_DEFAULT = 654321;


    public IndexWorkListAdapter(List<M_WorkInfos> data) {
        super(data);
        mIsStudentOrParent = LoginManager.getInstance().isStudent() || LoginManager.getInstance().isParent();
        mWorkInfos.setIsDataEmpty(true);

        // The coach keys equal the work type numbers, so getItemType can return the parsed work
        // type directly for these two.
        registerMultiItem(10, R.layout.item_work_info_coach);
        registerMultiItem(12, R.layout.item_work_info_coach);
        registerMultiItem(HOMEWORK_TYPE_DEFAULT, R.layout.item_work_info);
    }


    @Override
    protected int getItemType(M_WorkInfos workInfos) {
        int workInfoType = ConvertUtil.toInt(workInfos.getWorkType());
        // A work type of "12" yields view type 12, while "6", or anything that does not parse to
        // 10 or 12, yields HOMEWORK_TYPE_DEFAULT.
        if (workInfoType == 10 || workInfoType == 12) {
            return ConvertUtil.toInt(workInfos.getWorkType());
        } else {
            return HOMEWORK_TYPE_DEFAULT;
        }
    }

    @Override
    protected void convert(WorkListBaseViewHolder baseViewHolder, M_WorkInfos item) {
        // The holder built in onCreateDefViewHolder binds itself, so each layout's binding logic
        // stays in its own holder class.
        baseViewHolder.convert(baseViewHolder, item);
    }

    @Override
    protected WorkListBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {

        // The layout comes from the registrations in the constructor, and the test below must use
        // the same keys so that coach layouts get the coach holder.
        View convertView = getItemView(getMultiTypeDelegate().getLayoutId(viewType), parent);
        if (viewType == 10 || viewType == 12) {
            return new WorkCoachViewHolder(convertView);
        }
        return new WorkListViewHolder(convertView);
    }


    //得到显示小图标的资源ID
    private int getResourcesIdByWorkStatus(M_WorkInfos infors) {
        // 0 means no status icon was chosen; it is also returned for a null record and when no
        // branch below matches.
        if (infors == null) {
            return 0;
        }
        // Students and parents: type 9 only ever shows the uncommitted icon or none. For other
        // types the order decides the result: the overdue sub-status comes first, then correct
        // status 1, then sub-status 0 with finish status 1 (also overdue), then plain sub-status
        // 0. For example, sub-status 0 with correct status 1 gives the wait-to-be-corrected icon.
        if (mIsStudentOrParent) {
            //是学生或者家长
            if (9 == ConvertUtil.toInt(infors.getWorkType())) {
                if (CommonUtil.isZero(infors.getSubStatus())) {
                    return R.mipmap.ic_work_uncommit;
                }
                return 0;
            }
            if (STATUS_OVER_DUE.equals(infors.getSubStatus())) {
                return R.mipmap.ic_work_overdue;
            } else if (CommonUtil.isOne(infors.getCorrectStatus())) {
                return R.mipmap.ic_work_wait_to_corrected;
            } else if (CommonUtil.isZero(infors.getSubStatus()) && CommonUtil.isOne(infors.getFinishStatus())) {
                return R.mipmap.ic_work_overdue;
            } else if (CommonUtil.isZero(infors.getSubStatus())) {
                return R.mipmap.ic_work_uncommit;
            }
        } else {
            //是老师
            if (CommonUtil.isZero(infors.getPubStatus())) {
                return R.mipmap.ic_work_wait_to_publish;
            } else if (CommonUtil.isZero(infors.getTakeWorkStatus())) {
                return R.mipmap.ic_work_wait_to_commit;
            } else if (CommonUtil.isZero(infors.getCorrectStatus())) {
                return R.mipmap.ic_work_wait_to_correct;
            }
        }
        return 0;
    }


    /**
     * The bar's max is the student count and its value the submitted count. A null or non-numeric
     * amount is swallowed and the bar's value is reset to 0.
     */
    private void refreshWorkStatusProgressBar(HorizontalProgressBar horizontalProgressBar, M_WorkInfos worksInfo) {
        //参数是stuAmount,commitAmount
        if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {
            // Students and parents never see submission progress; this check asks LoginManager on
            // each bind.
            horizontalProgressBar.setVisibility(View.GONE);
        } else {
            horizontalProgressBar.setVisibility(View.VISIBLE);

            try {
                // With 30 students and 12 submissions the bar shows 12 of 30. If the student count
                // fails to parse, setMax is skipped and the bar keeps the maximum from the record
                // it showed before.
                horizontalProgressBar.setMax(Integer.parseInt(worksInfo.getStudentAmount()));
                horizontalProgressBar.setValue(Integer.parseInt(worksInfo.getSubmitAmout()));
            } catch (Exception e) {
                e.printStackTrace();
                horizontalProgressBar.setValue(0);
            }
        }
    }


    /**
     * Base for both row holders: each subclass binds its own layout in convert and uses the shared
     * date-header logic.
     */
    public abstract static class WorkListBaseViewHolder extends XLBaseViewHolder {

        public WorkListBaseViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * The adapter passes the holder itself as helper, so helper calls and the holder's own
         * setText and setVisibility act on the same row.
         */
        public abstract void convert(XLBaseViewHolder helper, M_WorkInfos item);

        /**
         * 展示作业布置时间
         *
         * @param tv   显示时间的控件
         * @param item 当前作业
         * @param list 作业列表
         */
        void showWorkTime(TextView tv, M_WorkInfos item, List<M_WorkInfos> list) {
            // Parents never see the header; GONE frees its space, while the INVISIBLE case below
            // keeps it.
            if (LoginManager.getInstance().isParent()) {
                tv.setVisibility(View.GONE);
                return;
            }
            // 为第一项或之前项与本项时间不同时，显示
            boolean showTime;
            // The position comes from searching the adapter's data list, so the predecessor
            // compared is the element before the first entry equal to item.
            int i = list.indexOf(item);
            if (i != 0) {
                M_WorkInfos prev = list.get(i - 1);
                // Rows with group publish times A, A, B show a header on the first and third rows
                // only.
                showTime = !CommonUtil.equals(item.getGroupPublishTime(), prev.getGroupPublishTime());
            } else {
                showTime = true;
            }
            // 不显示则INVISIBLE
            if (!showTime || TextUtils.isEmpty(item.getGroupPublishTime())) {
                // INVISIBLE keeps the header's space when a row repeats the previous group time or
                // has none.
                tv.setVisibility(View.INVISIBLE);
                return;
            }
            tv.setVisibility(View.VISIBLE);
            // Grouping compares getGroupPublishTime, but the label shown is built from getPubTime.
            tv.setText(formatWorkTime(item.getPubTime()));
        }

        /**
         * Returns empty text when the timestamp converts to 0. Otherwise the first match wins: the
         * same day gives "今天", the same week gives the weekday name with the month and day below
         * it, the same year gives month and day only, and any older time also shows the year.
         */
        static CharSequence formatWorkTime(String timeStamp) {
            long publishTimeInMs = ConvertUtil.toLong(timeStamp);
            if (publishTimeInMs == 0) {
                return "";
            }
            long currentTimeMillis = System.currentTimeMillis();
            if (DateTimeUtil.isSameDay(currentTimeMillis, publishTimeInMs)) {
                // 是同一天
                return "今天";
            } else if (DateTimeUtil.isSameWeek(currentTimeMillis, publishTimeInMs)) {
                // 是同一周
                Calendar calendar = Calendar.getInstance();
                calendar.setTimeInMillis(publishTimeInMs);
                // The markup puts the date on a second line in smaller text under the weekday
                // name.
                return HtmlUtil.fromHtml(String.format("%s<br/><small>%s</small>",
                        DateUtil.getWeekDayName(calendar),
                        DateTimeUtil.longToDateStr(publishTimeInMs, "M月d日")));//这里是模式字符
            } else if (DateTimeUtil.isSameYear(currentTimeMillis, publishTimeInMs)) {
                // 是同一年
                return DateTimeUtil.longToDateStr(publishTimeInMs, "M月d日");
            } else {
                return DateTimeUtil.longToDateStr(publishTimeInMs, "yyyy年\nM月d日");
            }
        }
    }

    public class WorkListViewHolder extends WorkListBaseViewHolder {


        public WorkListViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(XLBaseViewHolder helper, M_WorkInfos worksInfo) {
            // The date header is bound first and depends on this record's neighbour in getData().
            showWorkTime((TextView) helper.getView(R.id.tv_week_work_info), worksInfo, getData());
            // The parsed publish time is used only in the author line for non-parents.
            Calendar calendar = DateUtil.parseFrom(worksInfo.getPubTime());
            //根据作业状态显示小图标
            helper.setImageResource(R.id.iv_state_work_info, getResourcesIdByWorkStatus(worksInfo));
            //处理课外学习的特殊情况
            boolean isAfterClass = "6".equals(worksInfo.getWorkType());
            // hasSubId is true when the subject name is empty. Either it or after-class work shows
            // the "课外" badge and hides the subject title; otherwise the badge shows the first
            // character of the subject name.
            boolean hasSubId = TextUtils.isEmpty(worksInfo.getSubjectName());
            // 设置作业标题
            setText(R.id.tv_head_work_info, (isAfterClass || hasSubId) ? "课外" : ("" + worksInfo.getSubjectName().charAt(0)));
            //名称
            setText(R.id.tv_unit_name_work_info, worksInfo.getUnitName());
            //作业内容标题
            setText(R.id.tv_workname_work_info, worksInfo.getSubjectName());
            setVisibility(R.id.tv_workname_work_info, (isAfterClass || hasSubId) ? View.GONE : View.VISIBLE);
            //作业内容
            setText(R.id.tv_content_work_info, Html.fromHtml(TextProcessor.decorateText(worksInfo.getWorkContent())));
            // Stays empty when there is no publisher name, and an empty value hides the author
            // line and adds top padding further down.
            String userContent = "";
            //userContent 为  谁谁老师 于何时布置
            if (worksInfo.getPublisher() != null && !TextUtils.isEmpty(worksInfo.getPublisher().getUserName())) {
                String name = StringUtil.ellipsize(worksInfo.getPublisher().getUserName(), 6);
                if (LoginManager.getInstance().isParent()) {
                    userContent = String.format("%s老师   于%s布置", name, DateTimeUtil.friendlyTime2(worksInfo.getPubTime()));
                } else {
                    userContent = String.format("%s老师   于%s布置", name, DateUtil.getTimeDisPlay(calendar));
                }
            }
            // The type icon is made visible on every bind because recycled rows may have hidden it
            // in the final else branch below.
            helper.setVisibility(R.id.iv_type_work_info, View.VISIBLE);
            // Flip-class work hides the text content and shows three counts instead: attachments,
            // discussion questions and exercises.
            if ("7".equals(worksInfo.getWorkType())) {
                //设置翻转课堂显示内容
                helper.setVisibility(R.id.ll_flip_class, View.VISIBLE);
                helper.setVisibility(R.id.tv_content_work_info, View.GONE);
                helper.setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_flip_class);

                helper.setText(R.id.tv_resource_amount, String.format("附件数量  (%s)", worksInfo.getResourceAmount()));
                helper.setText(R.id.tv_discuss_que_amount, String.format("讨论题数量  (%s)", worksInfo.getDiscussQueAmount()));
                helper.setText(R.id.tv_exercise_que_amount, String.format("习题数量  (%s)", worksInfo.getExerciseQueAmount()));
            } else if ("9".equals(worksInfo.getWorkType())) {
                //家庭作业
                helper.setVisibility(R.id.ll_flip_class, View.GONE);
                helper.setVisibility(R.id.tv_content_work_info, View.GONE);
                helper.setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_family_work);
                // These two settings last only for students and parents, because the role checks
                // further down make total_result and the progress bar visible again for teachers.
                helper.setVisibility(R.id.total_result, View.GONE);
                helper.setVisibility(R.id.work_status_progress, View.GONE);
                if (worksInfo.getPublisher() != null && !TextUtils.isEmpty(worksInfo.getPublisher().getUserName())) {
                    String name = StringUtil.ellipsize(worksInfo.getPublisher().getUserName(), 6);
                    if (LoginManager.getInstance().isParent()) {
                        userContent = String.format("%s老师   于%s布置", name, DateTimeUtil.friendlyTime2(worksInfo.getPubTime()));
                    } else {
                        // For non-parents, family work builds the author line without the "老师"
                        // suffix used in the general case.
                        userContent = String.format("%s   于%s布置", name, DateUtil.getTimeDisPlay(calendar));
                    }
                }
            } else if ("6".equals(worksInfo.getWorkType())) {
                //设置课外学习显示内容
                helper.setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_class_out);
                helper.setVisibility(R.id.ll_flip_class, View.GONE);
                // After-class work shows its content only when the raw content is non-empty.
                helper.setVisibility(R.id.tv_content_work_info, (!TextUtils.isEmpty(worksInfo.getWorkContent())) ? View.VISIBLE : View.GONE);
            } else {
                //设置普通作业显示内容
                helper.setVisibility(R.id.ll_flip_class, View.GONE);
                helper.setVisibility(R.id.tv_content_work_info, (!TextUtils.isEmpty(worksInfo.getWorkContent())) ? View.VISIBLE : View.GONE);

                // Types 8, 11, 13 and 14 each get their own icon, and any other type reaching this
                // branch hides the icon.
                if ("8".equals(worksInfo.getWorkType())) {
                    helper.setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_class_in);
                } else if ("11".equals(worksInfo.getWorkType())) {
                    helper.setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_blue_smart_homework);
                } else if ("13".equals(worksInfo.getWorkType())) {
                    helper.setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_mark_fast_homework);
                } else if ("14".equals(worksInfo.getWorkType())) {
                    helper.setImageResource(R.id.iv_type_work_info, R.mipmap.hw_ic_mark_jiaofu_homework);
                } else {
                    helper.setVisibility(R.id.iv_type_work_info, View.GONE);
                }
            }

            // Without an author line the title block gets 10dp of top padding, and with one the
            // padding is reset to zero so recycled rows do not keep the old value.
            if (TextUtils.isEmpty(userContent)) {
                setVisibility(R.id.tv_username_work_info, View.GONE);
                getView(R.id.ll_workname_work_info).setPadding(0, DisplayUtil.dip2px(10), 0, 0);
            } else {
                setText(R.id.tv_username_work_info, userContent);
                setVisibility(R.id.tv_username_work_info, View.VISIBLE);
                getView(R.id.ll_workname_work_info).setPadding(0, 0, 0, 0);
            }

            // Teachers see a summary; for example, 12 submitted of 30 with 2 late submissions
            // reads "12 参与/30 (2位学生补交作业)".
            if (LoginManager.getInstance().isParent() || LoginManager.getInstance().isStudent()) {

                helper.setVisibility(R.id.total_result, View.GONE);
            } else {
                //老师
                helper.setVisibility(R.id.total_result, View.VISIBLE);

                // The late-submission note is left out when the count is empty or zero.
                String doRepairWork = !TextUtils.isEmpty(worksInfo.getRepairSubStuNum()) && !CommonUtil.isZero(worksInfo.getRepairSubStuNum())
                        ? String.format("(%s位学生补交作业)", worksInfo.getRepairSubStuNum()) : "";
                setText(R.id.total_result, String.format("%s 参与/%s %s", worksInfo.getSubmitAmout(), worksInfo.getStudentAmount(), doRepairWork));
            }


            // The helper hides the bar for students and parents and fills it for teachers.
            refreshWorkStatusProgressBar(((HorizontalProgressBar) helper.getView(R.id.work_status_progress)), worksInfo);

            M_TapeFile tapeFile = worksInfo.getTapeFile();
            // No tape file, or one with no URL, hides the player, and the early return skips the
            // rest of the binding.
            if (tapeFile == null || TextUtils.isEmpty(tapeFile.getUrl())) {
                helper.setVisibility(R.id.tapPlayView, View.GONE);
                return;

            }

            // A duration that converts to zero or less also hides the player instead of binding
            // it.
            int totalTime = ConvertUtil.toIntForServer(tapeFile.getTotalTime());
            if (totalTime <= 0) {
                helper.setVisibility(R.id.tapPlayView, View.GONE);
                return;
            }

            helper.setVisibility(R.id.tapPlayView, View.VISIBLE);
            ((TapePlayView) helper.getView(R.id.tapPlayView)).bindData(totalTime, tapeFile.getUrl(), false);

        }

    }

    /**
     * Coach rows for work types 10 and 12 show task status, questions done, progress and a cloud
     * reward label. Both fields are looked up again on each bind.
     */
    public class WorkCoachViewHolder extends WorkListBaseViewHolder {
        TextView mTextView;
        HorizontalProgressBar progressBar;

        public WorkCoachViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(XLBaseViewHolder helper, M_WorkInfos worksInfo) {

            // Type 12 gets its own icon, and any other type routed here (only 10 by getItemType)
            // gets the auto coach icon.
            if (CommonUtil.equals(worksInfo.getWorkType(), String.valueOf(12))) {
                setImageResource(R.id.iv_coach_type, R.mipmap.hw_ic_blue_wrong_coach_work);
            } else {
                setImageResource(R.id.iv_coach_type, R.mipmap.hw_ic_auto_coach);
            }

            progressBar = helper.getView(R.id.progress_workCoach);
            mTextView = helper.getView(R.id.tv_workCoach_cloud);
            Calendar calendar = DateUtil.parseFrom(worksInfo.getPubTime());
            showWorkTime((TextView) helper.getView(R.id.tv_coachWork_time), worksInfo, getData());

            //任务状态和已做题数目
            String taskStatus = worksInfo.getTaskStatus() == 0 ? "已过期" : (2 == worksInfo.getTaskStatus() ? "已完成" : "未完成");
            // Task status 0 reads expired, 2 reads completed and any other value unfinished;
            // status 2 also picks the grey earned-cloud style below.
            setText(R.id.tv_workCoach_count, taskStatus);
            setText(R.id.tv_workCoach_submit, String.format("已做%d题", worksInfo.getSubmitQuestNum()));
            //大图标
            if (TextUtils.isEmpty(worksInfo.getSubjectName())) {
                // An empty subject shows "课外" both as the subject and in the badge.
                setText(R.id.tv_coachWork_subject, "课外");
                setText(R.id.tv_coachWork_info, "课外");
            } else {
                setText(R.id.tv_coachWork_subject, worksInfo.getSubjectName());
                // The badge shows only the first character of the subject name.
                setText(R.id.tv_coachWork_info, "" + worksInfo.getSubjectName().charAt(0));
            }
            //名称
            setText(R.id.tv_coachWork_unit, worksInfo.getUnitName());
            String userContent = "";
            //userContent 为  谁谁家长 于何时布置
            if (worksInfo.getPublisher() != null && !TextUtils.isEmpty(worksInfo.getPublisher().getUserName())) {

                // Unlike the general row, the publisher name is not shortened here and the suffix
                // is "家长".
                if (LoginManager.getInstance().isParent()) {
                    userContent = String.format("%s家长   于%s布置", worksInfo.getPublisher().getUserName(), DateTimeUtil.friendlyTime2(worksInfo.getPubTime()));
                } else {
                    userContent = String.format("%s家长   于%s布置", worksInfo.getPublisher().getUserName(), DateUtil.getTimeDisPlay(calendar));
                }
            }

            if (TextUtils.isEmpty(userContent)) {
                setVisibility(R.id.tv_workCoach_duty, View.GONE);
                // Same padding rule as the general row: 10dp on top when there is no author line,
                // and zero otherwise.
                getView(R.id.ll_coachWork).setPadding(0, DisplayUtil.dip2px(10), 0, 0);
            } else {
                setText(R.id.tv_workCoach_duty, userContent);
                setVisibility(R.id.tv_workCoach_duty, View.VISIBLE);
                getView(R.id.ll_coachWork).setPadding(0, 0, 0, 0);
            }

            // 做题进度
            if (ConvertUtil.toInt(worksInfo.getQuestionAmount()) > 0) {
                // With 20 questions and 5 done the bar shows 5 of 20; when the question amount is
                // not positive, only the value is reset and the maximum stays from an earlier
                // bind.
                progressBar.setMax(ConvertUtil.toInt(worksInfo.getQuestionAmount()));
                progressBar.setValue(worksInfo.getSubmitQuestNum());
            } else {
                progressBar.setValue(0);
            }

            // The cloud label is hidden when the reward is zero or less. A completed task (status
            // 2) shows an earned amount in grey, and any other status shows the reward as an
            // orange offer.
            if (worksInfo.getItgNum() <= 0) {
                mTextView.setVisibility(View.GONE);
            } else {
                mTextView.setVisibility(View.VISIBLE);
                if (2 == worksInfo.getTaskStatus()) {
                    mTextView.setBackgroundResource(R.drawable.round_square_cdcdcd);
                    mTextView.setText(String.format("获得%d云朵", worksInfo.getItgNum()));
                    mTextView.setTextColor(IndexWorkListAdapter.this.mContext.getResources().getColor(R.color.color757575));
                } else {
                    mTextView.setBackgroundResource(R.drawable.round_square_ff5722);
                    mTextView.setText(String.format("%d云朵奖励", worksInfo.getItgNum()));
                    mTextView.setTextColor(IndexWorkListAdapter.this.mContext.getResources().getColor(R.color.orange_dark));
                }
            }
        }
    }


}
