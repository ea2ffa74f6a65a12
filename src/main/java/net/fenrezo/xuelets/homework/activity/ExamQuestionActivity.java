/*
 * Pages through an exam's questions in one of two modes fixed at start. When the exam is taken,
 * startExam supplies the questions and the bar gets a 交卷 button; in review, paperAnalysis supplies
 * them to be read only. Both paths replace mExamBean with the server's version, then fill
 * mQuestions and attach the adapter. Fragments work through QuestionListener: they store answers
 * in mUserAnswers, ask whether they are on the current or last page, and slide on. Handing in goes
 * through the shown page's own submit before submitExam, and a success finishes with RESULT_OK.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.question.QuestionPosChangeEvent;
import net.fenrezo.android.ui.question.UserAnswer;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.BaseExamQuestionFragment;
import net.fenrezo.xuelets.homework.fragment.ExamTranslateQuestionFragment;
import net.fenrezo.xuelets.homework.helper.ExamHelper;
import net.fenrezo.xuelets.homework.model.ExamBean;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.RE_StartExam;
import net.fenrezo.xuelets.homework.model.Re_PaperAnalysisModel;
import net.fenrezo.xuelets.homework.util.Api;

/**
 * 考试答题 / 试卷分析: answers an exam (startExam, submitQuestion per page, submitExam to hand in),
 * or with review shows its paper analysis read-only.
 */
@XLRouteAnno("homeWork/examReview")
public class ExamQuestionActivity extends XLBaseNotifySwipeBackActivity implements BaseExamQuestionFragment.QuestionListener {
    private static final String PARAM_EXAM_BEAN = "PARAM_EXAM_BEAN";
    private static final String PARAM_REVIEW = "PARAM_REVIEW";
    private static final String PARAM_POSITION = "PARAM_POSITION";

    /**
     * Replaced wholesale by each load's reply; the title has to be carried over into the new bean
     * on both paths.
     */
    private ExamBean mExamBean;
    private boolean mIsReview;
    /**
     * The page to open, then kept in step with the pager by onPageSelected; a route launch leaves
     * it at 0.
     */
    private int mCurPosition;
    /**
     * Set only after submitExam succeeds; isSubmitted also reports true in review.
     */
    private boolean mIsSubmitted;
    private final List<M_Question> mQuestions = new ArrayList<>();
    /**
     * Answers reported by fragments, keyed by UserAnswer.id; a page is created with the entry
     * found under its question's getItemId().
     */
    private final HashMap<String, UserAnswer> mUserAnswers = new HashMap<>();

    private XLActionbarLayout mActionbarLayout;
    private ViewPager mViewPager;
    private BaseFragmentPagerAdapter<M_Question, BaseExamQuestionFragment> mPagerAdapter;

    public static void start(Activity activity, ExamBean examBean, boolean review, int position, int requestCode) {
        Intent intent = new Intent(activity, ExamQuestionActivity.class);
        intent.putExtra(PARAM_EXAM_BEAN, examBean);
        intent.putExtra(PARAM_REVIEW, review);
        intent.putExtra(PARAM_POSITION, position);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_exam_question_detail);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // A route launch carries the exam's ids and status as strings; statuses 5 and 6 are the
        // finished exams, which open their analysis.
        if (mIsFromNotification) {
            mExamBean = new ExamBean();
            mExamBean.eeId = getNotifyParam("PARAM_TYPE_EXAM_EID");
            mExamBean.eneId = getNotifyParam("PARAM_TYPE_EXAM_ENEID");
            mExamBean.actionBarTitle = getNotifyParam("PARAM_TYPE_EXAM_NAME");
            int status = ConvertUtil.toInt(getNotifyParam("PARAM_TYPE_EXAM_STATUS"));
            mIsReview = status == 5 || status == 6;
        } else {
            mExamBean = (ExamBean) getIntent().getSerializableExtra(PARAM_EXAM_BEAN);
            mIsReview = getIntent().getBooleanExtra(PARAM_REVIEW, false);
            // Only an intent launch picks the start page.
            mCurPosition = getIntent().getIntExtra(PARAM_POSITION, 0);
        }
    }

    @Override
    protected void initViews() {
        mActionbarLayout = bindView(R.id.actionBar_question_detail);
        // The shared layout's indicator row is hidden on this screen.
        bindView(R.id.ll_questionDetail_Indicator).setVisibility(View.GONE);
        mViewPager = bindView(R.id.viewpager_question_detail);
        mPagerAdapter = new BaseFragmentPagerAdapter<M_Question, BaseExamQuestionFragment>(getSupportFragmentManager(), mQuestions) {
            @NonNull
            @Override
            public BaseExamQuestionFragment createFragment(int position, M_Question question) {
                // Each page receives the current exam bean and the answer stored for its question,
                // so a page created after that answer was reported starts from it.
                return ExamTranslateQuestionFragment.newInstance(position, question, mExamBean, mUserAnswers.get(question.getItemId()));
            }
        };
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Updated before the post, so any handler that calls isCurrentPage already sees
                // the new page.
                mCurPosition = position;
                // Posted plainly, not sticky as on the answer-card screen, so only subscribers
                // registered at this moment receive it.
                EventBusManager.post(new QuestionPosChangeEvent(position));
            }
        });
    }

    @Override
    public void bindDatas() {
        // An exam opened to be taken comes with no name: the bar keeps its own title (考试).
        if (!android.text.TextUtils.isEmpty(mExamBean.actionBarTitle)) {
            mActionbarLayout.setTitle(mExamBean.actionBarTitle);
        }
        // Review gets no hand-in button, so its questions can only be read.
        if (mIsReview) {
            loadPaperAnalysis();
        } else {
            mActionbarLayout.setRightText("交卷", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    handIn();
                }
            });
            loadExam();
        }
    }

    private void loadExam() {
        Api.ready.startExam(mExamBean.eeId, mExamBean.eneId).requestV2(this, new ReqCallBackV2<RE_StartExam>() {
            @Override
            public void onReqSuccess(RE_StartExam result) {
                // The bean built from startExam's reply carries no title, so the current one is
                // saved first and put back.
                String title = mExamBean.actionBarTitle;
                mExamBean = ExamHelper.getExamBean(result.examLog, result.eExamDTO);
                mExamBean.actionBarTitle = title;
                showQuestions(ExamHelper.parseToQuestionList(result.qGroup));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                showOpenApiErrorToast(errorCode);
            }
        });
    }

    private void loadPaperAnalysis() {
        Api.ready.paperAnalysis(mExamBean.eeId, mExamBean.eneId, null).requestV2(this, new ReqCallBackV2<Re_PaperAnalysisModel>() {
            @Override
            public void onReqSuccess(Re_PaperAnalysisModel result) {
                // On this path the title and both ids are passed into getExamBean rather than
                // restored afterwards.
                mExamBean = ExamHelper.getExamBean(result, mExamBean.actionBarTitle, mExamBean.eeId, mExamBean.eneId);
                showQuestions(ExamHelper.parseToQuestionList(result.qGroup));
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                showOpenApiErrorToast(errorCode);
            }
        });
    }

    private void showQuestions(List<M_Question> questions) {
        mQuestions.clear();
        mQuestions.addAll(questions);
        // The adapter is attached only after the list is filled, so the pager builds pages from
        // loaded questions; mCurPosition then reopens the requested page.
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.setCurrentItem(mCurPosition);
    }

    /**
     * The shown page sends its answer first; its reply then hands the exam in (submitExamToServer).
     */
    private void handIn() {
        // Only a page the adapter has already built can submit; when none exists at mCurPosition,
        // the exam is handed in directly.
        BaseExamQuestionFragment current = mPagerAdapter.getExistFragment(mCurPosition);
        if (current != null) {
            current.submitSingleQuestionToServer(true);
        } else {
            submitExamToServer();
        }
    }

    @Override
    public void putUserAnswer(UserAnswer answer) {
        mUserAnswers.put(answer.id, answer);
    }

    @Override
    public boolean isLastPage(int position) {
        // With 10 questions only position 9 is the last; with an empty list the last index is -1,
        // so no position matches.
        return position == mQuestions.size() - 1;
    }

    @Override
    public void slideToNext() {
        // Moves from the tracked page, not from any position the caller holds; ViewPager clamps a
        // target past the end to the last page.
        mViewPager.setCurrentItem(mCurPosition + 1);
    }

    @Override
    public void submitExamToServer() {
        // The dialog stays up until the reply; on failure it is closed through
        // submitExamToServerFailed, the same close step the listener offers to pages.
        displayLoadingDlg(R.string.notify_sending);
        Api.ready.submitExam(mExamBean.eeId, mExamBean.esId, mExamBean.eneId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                dismissLoadingDlg();
                // Set before finish, so isSubmitted already reports true while the screen closes.
                mIsSubmitted = true;
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                submitExamToServerFailed();
                showOpenApiErrorToast(errorCode);
            }
        });
    }

    @Override
    public void submitExamToServerFailed() {
        dismissLoadingDlg();
    }

    @Override
    public boolean isCurrentPage(int position) {
        return position == mCurPosition;
    }

    @Override
    public boolean isSubmitted() {
        // True for review as well as after a successful hand-in.
        return mIsSubmitted || mIsReview;
    }

    /** In review the stored answers and results show, as on the other review screens. */
    @Override
    public boolean isPublishAnswer() {
        return mIsReview || mExamBean.publishAnswer;
    }
}
