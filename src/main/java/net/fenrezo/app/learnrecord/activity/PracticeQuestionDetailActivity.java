/*
 * Shows one practice question in detail: its body, the child's answer, the time spent and its
 * knowledge-point tags. The question either arrives serialized in the intent (local starts) or is
 * fetched by question id and subject id in getNewHistory. Both paths end in binData, which picks a
 * question view by type, puts it at the top of mLlPracticeQuestion and fills or hides the three
 * info rows. A preview start also hides those rows and retitles the action bar. The loading
 * indicator is wired up only on the fetch path, and onErrorReLoadData repeats that fetch.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.QuestDTOBean;
import net.fenrezo.app.learnrecord.model.QuestionDetailListBean;
import net.fenrezo.app.learnrecord.model.RE_QuestionDetailBean;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.QuestionUtil;
import net.fenrezo.app.learnrecord.view.UserInfoLayout;
import net.fenrezo.app.learnrecord.view.question.BaseObjQuestionView;
import net.fenrezo.app.learnrecord.view.question.FillTextQuestionView;
import net.fenrezo.app.learnrecord.view.question.JudgeQuestionView;
import net.fenrezo.app.learnrecord.view.question.ListenQuestionView;
import net.fenrezo.app.learnrecord.view.question.SelectQuestionView;
import net.fenrezo.app.learnrecord.view.question.SpeakQuestionView;

@SuppressWarnings("unchecked")
public class PracticeQuestionDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {

    private static final String PARAM_QUESTION_DETAIL = "PARAM_QUESTION_DETAIL";
    private static final String PARAM_QUESTION_POSITION = "PARAM_QUESTION_POSITION";
    private static final String PARAM_IS_FROM_LOCAL = "PARAM_IS_FROM_LOCAL";
    private static final String PARAM_QUESTION_ID = "PARAM_QUESTION_ID";
    private static final String PARAM_SUBJECT_ID = "PARAM_SUBJECT_ID";
    /**
     * This key is also used as the extra's value. initParams reads it into mType, and initViews
     * compares mType against it to detect preview mode.
     */
    private static final String PARAM_TYPE_PREVIEW = "PARAM_TYPE_PREVIEW";


    private XLActionbarLayout mActionbarLayout;
    private UserInfoLayout mLlPracticeQuestionTime;
    private UserInfoLayout mLlPracticeQuestionKnowledge;
    private MagicImageTextView mChlidAnser;
    private LinearLayout mLlPracticeQuestionAnswer;
    private BaseObjQuestionView mBaseObjQuestionView;
    private LinearLayout mLlPracticeQuestion;
    private LoadingIndicatorView mLoadingIndicatorView;

    private QuestionDetailListBean mQuestionDetail;
    private int mPosition;
    private boolean mIsFromLocal;
    private String mQuestionId;
    private String mSubjectId;
    private String mType;


    /**
     * Local start: the whole question travels in the intent, so no request is made.
     */
    public static void start(Context context, QuestionDetailListBean questionDetail, int mPosition) {
        Intent starter = new Intent(context, PracticeQuestionDetailActivity.class);
        starter.putExtra(PARAM_QUESTION_DETAIL, questionDetail);
        starter.putExtra(PARAM_QUESTION_POSITION, mPosition);
        starter.putExtra(PARAM_IS_FROM_LOCAL, true);
        context.startActivity(starter);
    }

    /**
     * Same as the local start, plus the preview marker that hides the answer, time and knowledge
     * rows.
     */
    public static void startByPreview(Context context, QuestionDetailListBean questionDetail, int mPosition) {
        Intent starter = new Intent(context, PracticeQuestionDetailActivity.class);
        starter.putExtra(PARAM_QUESTION_DETAIL, questionDetail);
        starter.putExtra(PARAM_QUESTION_POSITION, mPosition);
        starter.putExtra(PARAM_TYPE_PREVIEW, PARAM_TYPE_PREVIEW);
        starter.putExtra(PARAM_IS_FROM_LOCAL, true);
        context.startActivity(starter);
    }

    /**
     * Remote start: only ids are passed, and the question is loaded by getNewHistory.
     */
    public static void start(Context context, String questionId, String subjectId, int mPosition) {
        Intent starter = new Intent(context, PracticeQuestionDetailActivity.class);
        starter.putExtra(PARAM_QUESTION_ID, questionId);
        starter.putExtra(PARAM_SUBJECT_ID, subjectId);
        starter.putExtra(PARAM_QUESTION_POSITION, mPosition);
        starter.putExtra(PARAM_IS_FROM_LOCAL, false);

        context.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_practice_question_detail);
        setStatusBarColor(getResources().getColor(R.color.color_01A5FF));
    }

    @Override
    protected void initParams() {
        mIsFromLocal = getIntent().getBooleanExtra(PARAM_IS_FROM_LOCAL, false);
        mType = getIntent().getStringExtra(PARAM_TYPE_PREVIEW);
        // The position defaults to 1 when absent and becomes the number in the title, such as
        // "1.<type title>".
        mPosition = getIntent().getIntExtra(PARAM_QUESTION_POSITION, 1);
        // Only one source is read. A local start fills mQuestionDetail, a remote start fills the
        // two ids, and the other fields stay null.
        if (mIsFromLocal) {
            mQuestionDetail = (QuestionDetailListBean) getIntent().getSerializableExtra(PARAM_QUESTION_DETAIL);
        } else {
            mQuestionId = getIntent().getStringExtra(PARAM_QUESTION_ID);
            mSubjectId = getIntent().getStringExtra(PARAM_SUBJECT_ID);
        }
    }

    @Override
    protected void initViews() {
        mLlPracticeQuestionAnswer = bindView(R.id.ll_practice_question_answer);
        mChlidAnser = bindView(R.id.tv_practice_child_answer);
        mLlPracticeQuestionTime = bindView(R.id.ll_practice_question_time);
        mLlPracticeQuestionKnowledge = bindView(R.id.ll_practice_question_knowledge);
        mLlPracticeQuestion = bindView(R.id.ll_practice_question);
        mLoadingIndicatorView = bindView(R.id.loading_indicator_view);
        mActionbarLayout = bindView(R.id.xl_action_bar_practice);

        // The local path binds straight away with no loading indicator. The remote path attaches
        // the indicator to the question container and fetches first.
        if (mIsFromLocal) {
            binData();
        } else {
            mLoadingIndicatorView.readyForWork(this, mLlPracticeQuestion);
            this.getNewHistory();
        }

        // In preview mode the three info rows end up hidden whatever binData put in them.
        if (PARAM_TYPE_PREVIEW.equals(mType)) {
            mLlPracticeQuestionAnswer.setVisibility(View.GONE);
            mLlPracticeQuestionTime.setVisibility(View.GONE);
            mLlPracticeQuestionKnowledge.setVisibility(View.GONE);
            mActionbarLayout.setTitle("题目详情");
        }
    }

    private void binData() {
        // The question type chooses the view subclass; types 11 and 12 share SelectQuestionView,
        // and any unlisted type falls back to the plain BaseObjQuestionView.
        switch (mQuestionDetail.getQuestionType()) {
            case 2:
                mBaseObjQuestionView = new JudgeQuestionView(this);
                break;
            case 3:
                mBaseObjQuestionView = new FillTextQuestionView(this);
                break;
            case 11:
            case 12:
                mBaseObjQuestionView = new SelectQuestionView(this);
                break;
            case 51:
                mBaseObjQuestionView = new SpeakQuestionView(this);
                break;
            case 52:
                mBaseObjQuestionView = new ListenQuestionView(this);
                break;
            default:
                mBaseObjQuestionView = new BaseObjQuestionView(this);
        }
        // Inserting at index 0 places the question view above the container's other children.
        mLlPracticeQuestion.addView(mBaseObjQuestionView, 0);
        // The title joins the position and the type title with a dot, so position 3 gives "3."
        // followed by the title QuestionUtil returns for that type.
        String title = String.format("%s.%s", mPosition, QuestionUtil.QuestionTitle(mQuestionDetail.getQuestionType()));
        mBaseObjQuestionView.bindData(title, mQuestionDetail.getTrueAnswer(), mQuestionDetail.getQuestDTO());
        // 是否有Ta的答案
        if (TextUtils.isEmpty(mQuestionDetail.getAnswerContent())) {
            mLlPracticeQuestionAnswer.setVisibility(View.GONE);
        } else {
            // The child's answer is shown only when the answer content is non-empty; otherwise its
            // whole row is hidden.
            mChlidAnser.bindData(mQuestionDetail.getAnswerContent());
        }
        // 是否设置时间
        if (TextUtils.isEmpty(mQuestionDetail.getDuration())) {
            mLlPracticeQuestionTime.setVisibility(View.GONE);
        } else {
            // The raw duration string is formatted by QuestionUtil.setQuestionTime before it is
            // shown as the row's right text.
            mLlPracticeQuestionTime.setRightText(QuestionUtil.setQuestionTime(mQuestionDetail.getDuration()));
        }
        // 是否有知识点
        StringBuilder stringBuilder = getStringBuilder();
        // A null result means there are no tags, so the knowledge row is hidden instead of showing
        // empty text.
        if (stringBuilder == null) {
            mLlPracticeQuestionKnowledge.setVisibility(View.GONE);
        } else {
            mLlPracticeQuestionKnowledge.setRightText(stringBuilder.toString());
        }
    }

    @Nullable
    private StringBuilder getStringBuilder() {
        // Returns null, not an empty builder, when QuestDTO is null or has no tags, so the caller
        // can tell "no tags" apart. The counter puts a comma before every tag but the first, so
        // tags A, B and C give "A,B,C".
        StringBuilder stringBuilder = null;
        StringBuilder stringBuilderContent = new StringBuilder();
        if (mQuestionDetail.getQuestDTO() != null) {
            if (!CommonUtil.isEmpty(mQuestionDetail.getQuestDTO().getQTagDTOs())) {
                int i = 0;
                for (QuestDTOBean.QTagDTOsBean data : mQuestionDetail.getQuestDTO().getQTagDTOs()) {
                    if (i != 0) {
                        stringBuilderContent.append(",");
                    }
                    stringBuilderContent.append(data.getTName());
                    i++;
                }
                stringBuilder = stringBuilderContent;
            }
        }
        return stringBuilder;
    }

    private void getNewHistory() {
        mLoadingIndicatorView.loading();
        // The ids saved in initParams select the question. If the response has no question detail,
        // the indicator still reports success but nothing is bound.
        LearnRecordApi.ready.getNewHistory(mQuestionId, mSubjectId, LoginManager.getInstance().getChildrenStudentId()).request(new ReqCallBack<RE_QuestionDetailBean>() {
            @Override
            public void onReqSuccess(RE_QuestionDetailBean result) {
                mLoadingIndicatorView.success();
                if (result.getQuestionDetailDTO() != null) {
                    mQuestionDetail = result.getQuestionDetailDTO();
                    binData();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // A failure switches the indicator to its error state, and retrying goes through
                // onErrorReLoadData.
                mLoadingIndicatorView.error();
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // Only the fetch path reaches this, because only there is the indicator given this
        // activity as its listener.
        mLoadingIndicatorView.loading();
        getNewHistory();
    }

}
