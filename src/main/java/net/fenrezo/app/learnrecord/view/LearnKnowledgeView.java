/*
 * Shows a learner's knowledge summary and opens detail screens from it. bindData stores the
 * KnowledgeDTO and calls updateUI, which fills an arc progress bar, the count texts and a
 * study-time label whose unit depends on the duration. Taps go through onClick, which routes each
 * tapped view to a detail activity. While the view is attached to a window it is registered on the
 * event bus, and CoachTaskCountEvent updates the practice-count badge.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.ui.widget.chart.ArcProgressBar;
import net.fenrezo.android.ui.widget.custom.VerticalTitleTextView;
import net.fenrezo.android.ui.widget.custom.WaveRoundRectView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.activity.KnowledgeDetailActivity;
import net.fenrezo.app.learnrecord.activity.LearnTimeActivity;
import net.fenrezo.app.learnrecord.activity.WrongWorksDetailActivity;
import net.fenrezo.app.learnrecord.event.CoachTaskCountEvent;
import net.fenrezo.app.learnrecord.imp.LearnRecordIndexViewImp;
import net.fenrezo.app.learnrecord.model.dto.KnowledgeDTO;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;
import net.fenrezo.app.learnrecord.util.LearnHelper;
import net.fenrezo.app.learnrecord.util.LearnRecordHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LearnKnowledgeView extends LinearLayout implements View.OnClickListener, LearnRecordIndexViewImp {

    /**
     * Arc whose maximum is the practiced count and whose progress is the mastered count, so the
     * filled share is mastered out of practiced.
     */
    ArcProgressBar mArcProgressbar;

    VerticalTitleTextView mTvExKnowledgeCount;

    VerticalTitleTextView mTvHoldKnowledgeCount;
    TextView mTvWeaknessKnowledge;

    VerticalTitleTextView mVtvLearnTime;
    TextView mTvPracticeKnowledgeSmartQuestion;
    TextView mTvUnCorrectionQuestion;
    TextView mTvNewWrongQuestion;
    WaveRoundRectView mWaveRoundRectView;
    TextView mTvPracticeCount;

    private XLCall mXLCall;

    /**
     * Set only by bindData; updateUI reads it without a null check, so bindData must run before
     * any updateUI call.
     */
    private KnowledgeDTO knowledgeDTOV3;

    public LearnKnowledgeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout into this view, then looks up the children. Only the weak-knowledge
     * container, the mastered count, the study time, the smart-practice text and the
     * wrong-question container get this class as click listener, so onClick handles no other ids.
     */
    private void init() {
        inflate(getContext(), R.layout.view_learn_knowledge, this);
        mArcProgressbar = (ArcProgressBar) findViewById(R.id.arc_progressbar);
        mTvWeaknessKnowledge = (TextView) findViewById(R.id.tv_weakness_knowledge);

        mTvExKnowledgeCount = (VerticalTitleTextView) findViewById(R.id.vtt_ex_knowledge_count);
        mTvHoldKnowledgeCount = (VerticalTitleTextView) findViewById(R.id.vtt_hold_knowledge);

        mVtvLearnTime = (VerticalTitleTextView) findViewById(R.id.vtt_learn_time);

        mTvPracticeKnowledgeSmartQuestion = (TextView) findViewById(R.id.tv_practiceKnowledge_smartQuestion);
        mTvUnCorrectionQuestion = (TextView) findViewById(R.id.tv_un_correction_question);
        mTvNewWrongQuestion = (TextView) findViewById(R.id.tv_new_wrong_question);

        mWaveRoundRectView = (WaveRoundRectView) findViewById(R.id.tv_practiceKnowledge_wave);
        mTvPracticeCount = (TextView) findViewById(R.id.tv_practiceKnowledge_practiceCount);

        mTvPracticeKnowledgeSmartQuestion.setOnClickListener(this);
        findViewById(R.id.rl_knowledgeWeak_container).setOnClickListener(this);
        mTvHoldKnowledgeCount.setOnClickListener(this);
        mVtvLearnTime.setOnClickListener(this);

        UIUtils.trySetRippleBg(mTvHoldKnowledgeCount);
        UIUtils.trySetRippleBg(mVtvLearnTime);
        findViewById(R.id.rl_wrongQuestion_container).setOnClickListener(this);

    }

    @Override
    public void bindData(LearnRecordBaseModel recordBaseModel) {
        // The cast assumes the caller passes a KnowledgeDTO; any other LearnRecordBaseModel
        // subtype throws ClassCastException here.
        this.knowledgeDTOV3 = (KnowledgeDTO) recordBaseModel;
        updateUI();
    }

    @Override
    public void updateUI() {
        // With nothing practiced the arc's max becomes 0, so the track is given a separate total
        // color to mark the empty state.
        if (knowledgeDTOV3.getPracticedCount() == 0) {
            mArcProgressbar.setTotalColor(0xffededed);
        } else {
            mArcProgressbar.setTotalColor(0xfffecb73);
        }

        mArcProgressbar.setMax(knowledgeDTOV3.getPracticedCount());
        mArcProgressbar.setProgress(knowledgeDTOV3.getMasteredCount());

        mTvExKnowledgeCount.setTitleText(String.valueOf(knowledgeDTOV3.getPracticedCount()));
        mTvHoldKnowledgeCount.setTitleText(String.valueOf(knowledgeDTOV3.getMasteredCount()));
        mTvWeaknessKnowledge.setText(String.valueOf(knowledgeDTOV3.getNotMasteredCount()));

        mTvUnCorrectionQuestion.setText(String.valueOf(knowledgeDTOV3.getUncorrectedCount()));
        // The newly-wrong count goes through FormatUtils.decorateNumberPrefix, unlike the plain
        // String.valueOf used for the other counts.
        mTvNewWrongQuestion.setText(FormatUtils.decorateNumberPrefix(knowledgeDTOV3.getNewlyWrongQuestionCount()));
        if (knowledgeDTOV3.getClassRank() != 0) {
            String.valueOf(knowledgeDTOV3.getClassRank());
        }

        updateLearnTime(knowledgeDTOV3.getStudyDuration());

    }

    /**
     * Picks the unit from the duration in seconds: below 3600 it shows minutes, below 86400 hours,
     * otherwise days. For example, 5400 fails the first test and passes the second, so it is shown
     * through LearnRecordHelper.getHour with the hours label. The number itself comes from the
     * LearnRecordHelper conversion for that unit.
     */
    private void updateLearnTime(int studentDuration) {
        if (studentDuration < TimeUnit.MINUTES.toSeconds(60)) {
            mVtvLearnTime.setTitleText(String.valueOf(LearnRecordHelper.getMinute(studentDuration)));
            mVtvLearnTime.setBottomText("学习时间(分)");
        } else if (studentDuration < TimeUnit.HOURS.toSeconds(24)) {
            mVtvLearnTime.setTitleText(String.valueOf(LearnRecordHelper.getHour(studentDuration)));
            mVtvLearnTime.setBottomText("学习时间(小时)");
        } else {
            mVtvLearnTime.setTitleText(String.valueOf(LearnRecordHelper.getDay(studentDuration)));
            mVtvLearnTime.setBottomText("学习时间(天)");
        }
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The tapped view's host activity is resolved first; if none is found, no navigation
        // happens.
        XLBaseActivity activity = (XLBaseActivity) UIUtils.getActivity(this);
        if (activity == null) {
            return;
        }
        // Repeated rapid taps on the same view are dropped so one tap cannot open a screen twice.
        if (ViewUtil.isDoubleClick(v)) {
            return;
        }
        if (id == R.id.rl_knowledgeWeak_container) {//知识点薄弱
            // The weak-knowledge container and the mastered count open the same detail screen,
            // with "0" and "1" as the argument.
            KnowledgeDetailActivity.start(activity, "0");
        } else if (id == R.id.vtt_hold_knowledge) {
            KnowledgeDetailActivity.start(activity, "1");
        } else if (id == R.id.vtt_learn_time) {// 学习时间
            LearnTimeActivity.start(activity);
        } else if (id == R.id.tv_practiceKnowledge_smartQuestion) {// 智能练习
            LearnHelper.jumpSmartCoach(activity);
        } else if (id == R.id.rl_wrongQuestion_container) {// 错题
            // The wrong-question screen is started with the view's context rather than the
            // resolved activity.
            WrongWorksDetailActivity.start(getContext());
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registering on attach and unregistering on detach limits event delivery to the time the
        // view is on screen, and keeps the bus from holding a detached view.
        EventBusManager.register(this);
    }

    @Override
    protected void onDetachedFromWindow() {
        EventBusManager.unregister(this);
        super.onDetachedFromWindow();
    }

    /**
     * Delivered on the main thread, so the badge can be changed directly; a count of zero or less
     * hides it, but its text is still set.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCoachTaskCountEvent(CoachTaskCountEvent event) {
        mTvPracticeCount.setVisibility(event.taskCount > 0 ? View.VISIBLE : View.GONE);
        mTvPracticeCount.setText(String.valueOf(event.taskCount));
    }
}
