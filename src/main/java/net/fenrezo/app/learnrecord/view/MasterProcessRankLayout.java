/*
 * Knowledge-mastery panel whose layout depends on the logged-in role. initView picks a student or
 * parent view holder, and each holder inflates its own layout into this LinearLayout. initView
 * also seeds the coach task count and the coach VIP text from XLGlobalManager temp values.
 * bindData passes the two DTOs to the holder, which renders the city rank line, the knowledge
 * count and the class and grade average bars, and then refreshMixData hands over the cached count
 * and text. While the view is attached it is registered on the event bus, so coach status and task
 * count events update the cache and re-run refreshMixData.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dot.BJDotServiceCluster;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.WaveRoundRectView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.DetailKnowledgeActivity;
import net.fenrezo.app.learnrecord.activity.SmartCoachPropActivity;
import net.fenrezo.app.learnrecord.event.CoachStatusChangedEvent;
import net.fenrezo.app.learnrecord.event.CoachTaskCountEvent;
import net.fenrezo.app.learnrecord.model.dto.MasterKnowledgeDTO;
import net.fenrezo.app.learnrecord.model.dto.MasterProcessRankDTO;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MasterProcessRankLayout extends LinearLayout {

    /**
     * Chosen once in initView from the login role; bindData, refreshMixData and getScrollChangeY
     * all delegate to it.
     */
    private MasterBaseViewHolder mViewHolder;
    /**
     * Stays 0 until a global value or a CoachTaskCountEvent supplies a count.
     */
    private int mTaskCount;
    /**
     * Stays null until supplied; the student holder treats null or empty as nothing to show and
     * hides the line.
     */
    private String mCoachVipContent;

    public MasterProcessRankLayout(Context context) {
        this(context, null);
    }

    public MasterProcessRankLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MasterProcessRankLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);

        // The role is read once, at construction; a later role change does not swap the holder.
        if (LoginManager.getInstance().isStudent()) {
            mViewHolder = new StudentViewHolder();
        } else {
            mViewHolder = new ParentViewHolder();
        }

        // Each global value is read only when its key is present, otherwise the default stays; the
        // casts require an Integer and a String under these keys.
        if (XLGlobalManager.getInstance().containsKey("GLOBAL_KEY_COACH_TASKCOUNT")) {
            mTaskCount = (int) XLGlobalManager.getInstance().getTempVariable("GLOBAL_KEY_COACH_TASKCOUNT");
        }

        if (XLGlobalManager.getInstance().containsKey("GLOBAL_KEY_COACH_STATUS_TMP")) {
            mCoachVipContent = (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_KEY_COACH_STATUS_TMP");
        }
    }

    public void bindData(MasterKnowledgeDTO.KnowledgeMasterDTO knowledgeMasterDTO, MasterProcessRankDTO masterProcessRankDTO) {
        mViewHolder.bindData(knowledgeMasterDTO, masterProcessRankDTO);
        // Mix data is applied again after every bind, so the cached count and text survive a
        // rebind.
        refreshMixData();
    }

    private void refreshMixData() {
        mViewHolder.bindMixData(mTaskCount, mCoachVipContent);
    }

    public int getScrollChangeY() {
        return mViewHolder.getScrollChangeY();
    }

    /**
     * Holds the rank, count and two average-bar views that both roles share. Subclasses change the
     * layout and wording by overriding inflateLayout or findView, or by resetting the format
     * fields.
     */
    private abstract class MasterBaseViewHolder {
        private TextView mTextViewRank;
        private TextView mTextViewCount;
        private ProgressWithTextVerticalLayout mProgressWithTextLayoutClass;
        private ProgressWithTextVerticalLayout mProgressWithTextLayoutGrade;
        MasterKnowledgeDTO.KnowledgeMasterDTO mKnowledgeMasterDTO;
        MasterProcessRankDTO mMasterProcessRankDTO;

        /**
         * rankIndex is where the %s starts, used to color the percent. In this text, 超越全市 is 4
         * characters, so the index is 4.
         */
        String rankText = "超越全市%s的学生";
        String knowledgeCountText = "共%d个知识点";
        int rankIndex = 4;

        /**
         * The constructor calls the overridable inflateLayout and findView, so subclass overrides
         * run before the subclass's own field initializers. Subclass fields assigned in those
         * overrides must therefore have no initializers, or they would be reset.
         */
        private MasterBaseViewHolder() {
            inflateLayout();
            findView();
        }

        void findView() {
            mTextViewRank = (TextView) findViewById(R.id.tv_processRank);
            mTextViewCount = (TextView) findViewById(R.id.tv_processKnow_count);
            mProgressWithTextLayoutClass = (ProgressWithTextVerticalLayout) findViewById(R.id.progress_processClass);
            mProgressWithTextLayoutGrade = (ProgressWithTextVerticalLayout) findViewById(R.id.progress_processGrade);
        }

        void inflateLayout() {
            inflate(getContext(), R.layout.layout_process_rank, MasterProcessRankLayout.this);
        }

        public void bindData(MasterKnowledgeDTO.KnowledgeMasterDTO knowledgeMasterDTO, MasterProcessRankDTO masterProcessRankDTO) {
            mKnowledgeMasterDTO = knowledgeMasterDTO;
            mMasterProcessRankDTO = masterProcessRankDTO;

            // rankPercent is a string such as "65%": the % is stripped and the rest parsed. A
            // value of 50 or less shows the encouragement text; for example 65 is above 50, so the
            // formatted rank line is shown.
            if (ConvertUtil.toInt(mMasterProcessRankDTO.subjectKnowledgeMasterInfo.rankPercent.replace("%", "")) <= 50) {
                mTextViewRank.setText("未进入全市前列，还需努力");
            } else {
                String text = String.format(rankText, mMasterProcessRankDTO.subjectKnowledgeMasterInfo.rankPercent);
                SpannableString spannableString = new SpannableString(text);
                // Colors only the percent. With the base text and "65%", the span runs from index
                // 4 to 4 + 3 = 7.
                spannableString.setSpan(new ForegroundColorSpan(0xFF01A5FF), rankIndex, rankIndex + mMasterProcessRankDTO.subjectKnowledgeMasterInfo.rankPercent.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mTextViewRank.setText(spannableString);
            }

            mTextViewCount.setText(String.format(knowledgeCountText, mKnowledgeMasterDTO.knowledgeCount));

            // Each bar receives a label, the average mastered count and the subject's total
            // knowledge count.
            mProgressWithTextLayoutClass.bindData(String.format("全班平均掌握：%d", mMasterProcessRankDTO.subjectKnowledgeMasterInfo.masteredCountAvgClass), mMasterProcessRankDTO.subjectKnowledgeMasterInfo.masteredCountAvgClass, mKnowledgeMasterDTO.knowledgeCount);
            mProgressWithTextLayoutGrade.bindData(String.format("年级平均掌握：%d", mMasterProcessRankDTO.subjectKnowledgeMasterInfo.masteredCountAvgGrade), mMasterProcessRankDTO.subjectKnowledgeMasterInfo.masteredCountAvgGrade, mKnowledgeMasterDTO.knowledgeCount);
        }

        /**
         * Does nothing in the base holder; only the student holder shows the task count and coach
         * text.
         */
        public void bindMixData(int taskCount, String couachVip) {
        }

        /**
         * The base holder has no scroll target, so it reports 0.
         */
        public int getScrollChangeY() {
            return 0;
        }
    }

    private class StudentViewHolder extends MasterBaseViewHolder implements View.OnClickListener {

        TextView mTvMastered;
        TextView mTvNotMastered;

        TextView mTvSmartQuestion;
        TextView mTvPracticeCount;
        TextView mTvLastTimes;
        WaveRoundRectView mWaveRoundRectView;

        private StudentViewHolder() {
            super();

            // These are reassigned after the super constructor has run. They are read only later,
            // in bindData, so the student wording applies; index 7 is the length of 你已经超越全市.
            rankText = "你已经超越全市%s的学生";
            rankIndex = 7;
            knowledgeCountText = "本科目共%d个知识点";
        }

        /**
         * Replaces the base layout, but the base findView still runs afterwards. This layout must
         * therefore also contain the shared rank, count and progress ids, or bindData will hit
         * null views.
         */
        @Override
        public void inflateLayout() {
            inflate(getContext(), R.layout.layout_student_process_rank, MasterProcessRankLayout.this);

            // The student-only views are looked up here because this holder does not override
            // findView.
            mTvMastered = (TextView) findViewById(R.id.tv_student_process_left_text);
            mTvNotMastered = (TextView) findViewById(R.id.tv_student_process_right_text);
            mTvSmartQuestion = (TextView) findViewById(R.id.tv_studentProcess_smartQuestion);
            mTvPracticeCount = (TextView) findViewById(R.id.tv_studentProcess_practiceCount);
            mTvLastTimes = (TextView) findViewById(R.id.tv_studentProcess_practiceTimes);
            mWaveRoundRectView = (WaveRoundRectView) findViewById(R.id.tv_studentProcess_wave);

            mTvMastered.setOnClickListener(this);
            mTvNotMastered.setOnClickListener(this);
            mTvSmartQuestion.setOnClickListener(this);

            // Gives the two count texts pressed feedback; the smart-question view gets no ripple
            // here.
            UIUtils.trySetRippleBg(mTvMastered);
            UIUtils.trySetRippleBg(mTvNotMastered);
        }

        @Override
        public void bindData(MasterKnowledgeDTO.KnowledgeMasterDTO knowledgeMasterDTO, MasterProcessRankDTO masterProcessRankDTO) {
            super.bindData(knowledgeMasterDTO, masterProcessRankDTO);

            mTvMastered.setText(String.valueOf(mKnowledgeMasterDTO.masteredCount));
            mTvNotMastered.setText(String.valueOf(mKnowledgeMasterDTO.notMasteredCount));

        }

        @Override
        public void bindMixData(int taskCount, String couachVip) {
            // A count of zero or less hides the badge instead of showing "0".
            if (taskCount <= 0) {
                mTvPracticeCount.setVisibility(GONE);
            } else {
                mTvPracticeCount.setText(String.valueOf(taskCount));
                mTvPracticeCount.setVisibility(VISIBLE);
            }
            if (TextUtils.isEmpty(couachVip)) {
                mTvLastTimes.setVisibility(GONE);
            } else {
                mTvLastTimes.setText(couachVip);
                mTvLastTimes.setVisibility(VISIBLE);
            }

            // The wave is started again on every mix refresh, including refreshes driven by
            // events.
            mWaveRoundRectView.start();
        }

        @Override
        public int getScrollChangeY() {
            // Bottom edge of the smart-question view inside its parent, plus the parent's own Y.
            // For example, y=200 and height 60 inside a parent at y=500 give 760.
            float y = mTvSmartQuestion.getY() + mTvSmartQuestion.getHeight();
            float parentY = ((View) mTvSmartQuestion.getParent()).getY();
            return (int) (parentY + y);
        }

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == R.id.tv_student_process_left_text) {
                // Both detail screens receive the subject id and both counts as strings; the left
                // text opens the mastered view and the right text the unmastered one.
                DetailKnowledgeActivity.startByMaster(getContext(), mKnowledgeMasterDTO.subjectId, String.valueOf(mKnowledgeMasterDTO.masteredCount), String.valueOf(mKnowledgeMasterDTO.notMasteredCount), "");
            } else if (id == R.id.tv_student_process_right_text) {
                DetailKnowledgeActivity.startByUnMaster(getContext(), mKnowledgeMasterDTO.subjectId, String.valueOf(mKnowledgeMasterDTO.masteredCount), String.valueOf(mKnowledgeMasterDTO.notMasteredCount), "");
            } else if (id == R.id.tv_studentProcess_smartQuestion) {
                // Logs a click stat, then opens the smart coach screen from the Activity that
                // hosts the clicked view.
                BJDotServiceCluster.getInstance().writeDotCluster("3100001", 1);
                SmartCoachPropActivity.start(UIUtils.getActivity(v));
            }
        }
    }

    private class ParentViewHolder extends MasterBaseViewHolder implements View.OnClickListener {

        /**
         * Extra bar for the child's own mastery; it is found in the shared layout, after the base
         * lookups.
         */
        private ProgressWithTextVerticalLayout mProgressWithTextLayoutOwn;

        private ParentViewHolder() {
            super();
        }

        @Override
        public void findView() {
            super.findView();

            mProgressWithTextLayoutOwn = (ProgressWithTextVerticalLayout) findViewById(R.id.progress_processOwn);

        }

        @Override
        public void bindData(MasterKnowledgeDTO.KnowledgeMasterDTO knowledgeMasterDTO, MasterProcessRankDTO masterProcessRankDTO) {
            super.bindData(knowledgeMasterDTO, masterProcessRankDTO);

            // The label joins the child's name with the counts; for example, counts 12 and 3 give
            // the name followed by 掌握：12 | 待巩固：3.
            String className = String.format("%s掌握：%d | 待巩固：%d", LoginManager.getInstance().getChildrenStudentName(), mKnowledgeMasterDTO.masteredCount, mKnowledgeMasterDTO.notMasteredCount);

            // Set on every bind; each call replaces the previous listener on the same view.
            mProgressWithTextLayoutOwn.setOnClickListener(this);
            // This overload takes the mastered and not-mastered counts separately, plus the total.
            mProgressWithTextLayoutOwn.bindData(className, mKnowledgeMasterDTO.masteredCount, mKnowledgeMasterDTO.notMasteredCount, mKnowledgeMasterDTO.knowledgeCount);
        }

        @Override
        public void onClick(View v) {

            if (v == mProgressWithTextLayoutOwn) {
                DetailKnowledgeActivity.startByMaster(getContext(), mKnowledgeMasterDTO.subjectId, String.valueOf(mKnowledgeMasterDTO.masteredCount), String.valueOf(mKnowledgeMasterDTO.notMasteredCount), "");
            }
        }
    }


    /**
     * Delivered on the main thread because refreshMixData updates views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoachStatusChangedEvent(CoachStatusChangedEvent event) {
        mCoachVipContent = event.getCoachVipContent();
        refreshMixData();
    }

    /**
     * Replaces the cached count, so later binds also show the new value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoachTaskCountEvent(CoachTaskCountEvent event) {
        mTaskCount = event.taskCount;
        refreshMixData();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The subscription lasts only while attached, so events posted while the view is detached
        // do not reach it.
        EventBusManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Unregistered before super so that no event is delivered into a detached view.
        EventBusManager.unregister(this);
        super.onDetachedFromWindow();
    }
}
