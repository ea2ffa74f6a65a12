/*
 * Shows one homework question with a single student's answer result: the question body in a
 * type-specific header view, the time used, the correctness, and the student's answer colored
 * right or wrong. show passes a work id and a serialized M_Question. initParams pulls the id,
 * title and numeric type from it, and initViews builds the header from that type, so it relies on
 * initParams having run. bindDatas shows the loading state and fetchData requests the item detail.
 * On success the header is bound and handleData renders the first student entry; on failure the
 * indicator shows the error, and its retry calls bindDatas again.
 */
package net.fenrezo.xuelets.homework.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.text.TextProcessor;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.AnswerOptionDTO;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.RE_V3GetQuestionAnswerDetail;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.question.BaseObjQuestionView;
import net.fenrezo.xuelets.homework.view.question.BaseQuestionView;
import net.fenrezo.xuelets.homework.view.question.FillTextQuestionView;
import net.fenrezo.xuelets.homework.view.question.JudgeQuestionView;
import net.fenrezo.xuelets.homework.view.question.ListenQuestionView;
import net.fenrezo.xuelets.homework.view.question.SelectQuestionView;
import net.fenrezo.xuelets.homework.view.question.SpeakQuestionView;

public class FamilyHomeworkDetailActivity extends XLBaseActivity implements LoadingIndicatorView.IListener {
    private static final String PARAM_WORK_ID = "PARAM_WORK_ID";
    private static final String PARAM_WORK_QUESTION = "PARAM_WORK_QUESTION";

    private XLActionbarLayout mXLActionbarLayout;
    private ImageView mImageView;
    private TextView mTextViewDesc;
    private TextView mTextViewTime;
    private TextView mTextViewAnswer;
    private TapePlayView mTapePlayView;
    private LoadingIndicatorView mLoadingIndicatorView;
    private TextView mTextViewSpeak;
    private FrameLayout mFrameLayout;
    private LinearLayout mLinearLayoutResult;

    /**
     * Built once by addHeadView from the question type and bound again on every successful fetch.
     */
    private BaseQuestionView mHeadView;
    /**
     * Null until the first successful fetch; onClick checks it before reporting, and handleData
     * reads the right answer and item type from it.
     */
    private RE_V3GetQuestionAnswerDetail.WrapperBean mWrapperBean;

    private String mWorkId;
    private M_Question mCurrentQuestion;
    private String mQueId;
    private String mQueTittle;
    private int mQueType;

    public static void show(Activity activity, String workId, M_Question question) {
        Intent intent = new Intent();
        intent.setClass(activity, FamilyHomeworkDetailActivity.class);
        intent.putExtra(PARAM_WORK_ID, workId);
        intent.putExtra(PARAM_WORK_QUESTION, question);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_question_detail);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mWorkId = intent.getStringExtra(PARAM_WORK_ID);
            // mCurrentQuestion is dereferenced right away, so the question extra must be present
            // whenever an intent is.
            mCurrentQuestion = (M_Question) intent.getSerializableExtra(PARAM_WORK_QUESTION);
            mQueId = mCurrentQuestion.getItemId();
            mQueTittle = mCurrentQuestion.getQueTittle();
            // Type codes, as commented further down: 51 spoken, 2 judge, 11/12 select, 3 fill-in.
            // Both the header view and the answer rendering are chosen from this value.
            mQueType = ConvertUtil.toInt(mCurrentQuestion.getItemType());
        }
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = bindView(R.id.actionBar_familyQuestion_detail);
        mImageView = bindView(R.id.iv_familyQuestion_score);
        mTextViewDesc = bindView(R.id.tv_familyQuestion_desc);
        mTextViewTime = bindView(R.id.tv_familyQuestion_time);
        mTextViewAnswer = bindView(R.id.tv_familyQuestion_answer);
        mTapePlayView = bindView(R.id.tpv_familyQuestion);
        mLoadingIndicatorView = bindView(R.id.load_familyQuestion);
        mTextViewSpeak = bindView(R.id.tv_familyQuestion_speak);
        mFrameLayout = bindView(R.id.fl_familyQuestion);
        mLinearLayoutResult = bindView(R.id.ll_familyQuestion_result);

        // The indicator switches between the content views and the loading, empty and error
        // states; this activity is its listener for retries.
        mLoadingIndicatorView.readyForWork(this,
                findViewById(R.id.ll_familyQuestion),
                mFrameLayout, findViewById(R.id.spilt_familyQuestion));

        mXLActionbarLayout.setTitle(mQueTittle);

        addHeadView(mQueType);

        View rightImage = findViewById(R.id.title_right_image);
        if (LoginManager.getInstance().isParent()) {
            rightImage.setVisibility(View.GONE);
        } else {
            rightImage.setVisibility(View.VISIBLE);
            rightImage.setOnClickListener(this);
        }
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        fetchData();
    }

    private void fetchData() {
        // For a parent, the request targets the logged-in parent's child by student and school id;
        // for other users both are null.
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        String schoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;
        Api.ready.v3_getItemDetail(mWorkId, "", mQueId, studentId, schoolId)
                .requestV2(this, new ReqCallBackV2<RE_V3GetQuestionAnswerDetail>() {
                    @Override
                    public void onReqSuccess(RE_V3GetQuestionAnswerDetail result) {
                        mLoadingIndicatorView.success();
                        mWrapperBean = result.wrapper;
                        if (mHeadView != null) {
                            mHeadView.bindData("", result.wrapper);
                            // Clearing the container first lets a retry re-add the same header
                            // view, since a view that still has a parent cannot be added again.
                            mFrameLayout.removeAllViews();
                            mFrameLayout.addView(mHeadView);
                        }
                        // The header is bound even when there are no student entries, so the
                        // question stays visible under the empty state.
                        if (CommonUtil.isEmpty(result.wrapper.stuWorkDetailDTOs)) {
                            mLoadingIndicatorView.empty();
                            return;
                        }
                        handleData();
                    }

                    @Override
                    public void onReqFailed(String errMsg, String errCode) {
                        mLoadingIndicatorView.error(errMsg, errCode);
                    }
                });
    }

    private void handleData() {
        // Called only after fetchData has checked that the list is non-empty, so get(0) has an
        // element.
        List<StuWorkDetailDTO> stuWorkDetailDTOs = mWrapperBean.stuWorkDetailDTOs;
        //默认孩子取第一个
        StuWorkDetailDTO stuWorkDetailDTO = stuWorkDetailDTOs.get(0);

        mTextViewTime.setText(String.format("答题用时 %s", DateTimeUtil.formatMillionForClock(ConvertUtil.toInt(stuWorkDetailDTO.useTime))));

        // finishStatus is turned into a string for the zero check; zero hides the result row and
        // score icon and shows the unanswered text.
        if (CommonUtil.isZero(stuWorkDetailDTO.finishStatus + "")) {
            mLinearLayoutResult.setVisibility(View.GONE);
            mImageView.setVisibility(View.GONE);
            mTextViewDesc.setVisibility(View.VISIBLE);
            mTextViewDesc.setTextColor(getResources().getColor(R.color.color757575));
            mTextViewDesc.setText("未作答");
        } else {
            mLinearLayoutResult.setVisibility(View.VISIBLE);
            mImageView.setVisibility(View.VISIBLE);

            // 51: 口语题
            if (mQueType == 51) {
                // Spoken answers are shown with a score-level icon and the recorded audio instead
                // of right or wrong text.
                mImageView.setImageResource(HomeWorkHelper.getScoreIcon(stuWorkDetailDTO.scoreLevel + ""));

                mTextViewSpeak.setVisibility(View.VISIBLE);
                mTextViewAnswer.setVisibility(View.GONE);
                // With no audio URL the player stays hidden instead of being bound to empty data.
                if (TextUtils.isEmpty(stuWorkDetailDTO.answerAudioUrl)) {
                    mTapePlayView.setVisibility(View.GONE);
                } else {
                    mTapePlayView.setVisibility(View.VISIBLE);
                    mTapePlayView.bindData(stuWorkDetailDTO.answerAudioDuration, stuWorkDetailDTO.answerAudioUrl);
                }
            } else {
                mTextViewDesc.setVisibility(View.VISIBLE);
                if (stuWorkDetailDTO.isCorrect) {
                    mTextViewDesc.setText("回答正确");
                    mTextViewDesc.setTextColor(0xFF57B42A);
                    mImageView.setImageResource(R.mipmap.ic_green_right);
                    mTextViewAnswer.setText(mWrapperBean.getRightAnswer());
                } else {
                    // Without the student's options the method stops here, before the wrong-answer
                    // text, color and icon are set.
                    if (CommonUtil.isEmpty(stuWorkDetailDTO.answerOptionList)) {
                        return;
                    }
                    List<AnswerOptionDTO> answerOptionList = stuWorkDetailDTO.answerOptionList;
                    mTextViewDesc.setText("回答错误");
                    mTextViewDesc.setTextColor(0xFFF03C3C);
                    mImageView.setImageResource(R.mipmap.ic_red_wrong);
                    // 2: 判断题, 11/12: 选择题, 3: 填空题
                    if (mQueType == 2) {
                        AnswerOptionDTO bean = answerOptionList.get(0);
                        mTextViewAnswer.setText(Html.fromHtml("<font color='#f14545'>" + bean.getOption(mWrapperBean.itemType) + "</font>"));
                    } else if (mQueType == 11 || mWrapperBean.itemType == 12) {
                        StringBuilder htmlBuilder = new StringBuilder();
                        char[] array = answerOptionList.get(0).getOption(mQueType).toCharArray();
                        for (char c : array) {
                            if (!mWrapperBean.getRightAnswer().contains(String.valueOf(c))) {
                                htmlBuilder.append("<font color='#f14545'>" + c + "</font>");
                            } else {
                                htmlBuilder.append("<font color='#00b84c'>" + c + "</font>");
                            }
                        }
                        mTextViewAnswer.setText(Html.fromHtml(htmlBuilder.toString()));
                    } else if (mQueType == 3) {
                        // Fill-in answers list every blank's decorated content, green when that
                        // blank is right and red otherwise, separated by spaces.
                        StringBuilder htmlBuilder = new StringBuilder();
                        int endSize = stuWorkDetailDTO.answerOptionList.size();
                        for (int end = 0; end < endSize; end++) {
                            AnswerOptionDTO option = answerOptionList.get(end);
                            String content = TextProcessor.decorateText(option.content);
                            if (option.isRight) {
                                htmlBuilder.append("<font color='#00b84c'>" + content + "</font>");
                                htmlBuilder.append(" ");
                            } else {
                                htmlBuilder.append("<font color='#f14545'>" + content + "</font>");
                                htmlBuilder.append(" ");
                            }
                        }
                        mTextViewAnswer.setText(Html.fromHtml(htmlBuilder.toString()));
                    } else {
                        // Any other type shows the first option's raw content in red.
                        AnswerOptionDTO wrongOption = stuWorkDetailDTO.answerOptionList.get(0);
                        mTextViewAnswer.setText(Html.fromHtml("<font color='#f14545'>" + wrongOption.content + "<font>"));
                    }
                }
            }
        }
    }

    /**
     * Does nothing once a header exists. Unlisted types fall back to the plain
     * BaseObjQuestionView, and 52 uses ListenQuestionView.
     */
    private void addHeadView(int queType) {
        if (mHeadView == null) {
            BaseObjQuestionView questionView;
            switch (queType) {
                case 11:
                case 12:
                    questionView = new SelectQuestionView(this);
                    break;
                case 3:
                    questionView = new FillTextQuestionView(this);
                    break;
                case 2:
                    questionView = new JudgeQuestionView(this);
                    break;
                case 52:
                    questionView = new ListenQuestionView(this);
                    break;
                case 51:
                    questionView = new SpeakQuestionView(this);
                    break;
                default:
                    questionView = new BaseObjQuestionView(this);
                    break;
            }
            // Gives the view this activity as its base context before it is stored.
            questionView.setXLBaseContext(this);
            mHeadView = questionView;
        }
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // Reporting needs the loaded wrapper, so taps before a successful fetch do nothing.
            if (mWrapperBean != null) {
                HomeWorkHelper.reportQuestion(FamilyHomeworkDetailActivity.this, v, mWrapperBean, "", "");
            }
        }
    }
}
