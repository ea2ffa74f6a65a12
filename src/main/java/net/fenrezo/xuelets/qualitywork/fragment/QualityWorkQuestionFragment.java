/*
 * Shows one evaluation item of a quality-work assignment, lets the user answer it and submits the
 * answers. initParams reads the arguments built by newInstance or newInstanceStudent. bindDatas
 * fetches the item with Api.ready.getEvalItem, and renderUI fills mVgQuestionContainer with
 * question views chosen by subjectType, plus shadows, splits and reference comments. Every
 * question view is also kept in mQuestionViewList, which submitUserAnswer walks to validate, check
 * uploads and collect answers before posting them with Api.ready.evalAnswer. Subjective views'
 * recording, selection and upload results arrive in onActivityResult and go to
 * mCurrentSubjectiveView.
 */
package net.fenrezo.xuelets.qualitywork.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.media.XLAudioController;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.audio.RecordAudioActivity;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.custom.XLDoubleTabLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.util.ResUtils;
import net.fenrezo.xuelets.qualitywork.activity.QualityWorkQuestionActivity;
import net.fenrezo.xuelets.qualitywork.interfaces.IQualityQuestionView;
import net.fenrezo.xuelets.qualitywork.model.RE_EvalItem;
import net.fenrezo.xuelets.qualitywork.model.SubmitEvalAnswerDetailDTO;
import net.fenrezo.xuelets.qualitywork.util.Api;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;
import net.fenrezo.xuelets.qualitywork.view.QuestionFillView;
import net.fenrezo.xuelets.qualitywork.view.QuestionSubjectiveView;

public class QualityWorkQuestionFragment extends XLBaseFragment implements LoadingIndicatorView.IListener, XLDoubleTabLayout.IDoubleTabListener {

    //param
    private static final String PARAM_FRAGMENT_POSITION = "PARAM_FRAGMENT_POSITION";
    private static final String PARAM_NAVIGATOR_TYPE = "PARAM_NAVIGATOR_TYPE";
    private static final String PARAM_STUDENT_NAME = "PARAM_STUDENT_NAME";
    private static final String PARAM_STUDENT_ICON = "PARAM_STUDENT_ICON";

    /**
     * Request codes that onActivityResult uses to route each result to the matching handler on
     * mCurrentSubjectiveView.
     */
    private static final int REQUEST_CODE_RECORD = 3301;
    private static final int REQUEST_CODE_SELECT_RESOURCE = 3302;
    private static final int REQUEST_CODE_UPLOAD = 3303;


    /**
     * The same limit is given to each subjective view and to the resource picker, so both cap
     * attachments at 2.
     */
    private static final int SUBJECT_MAX_RESOURCE_COUNT = 2;//按需定义，目前先定义主观题附件个数

    /**
     * Stays null until the first fetch succeeds; submitUserAnswer returns immediately while it is
     * null.
     */
    private RE_EvalItem mEvalItem;

    private TextView mTvTitle;

    private TextView mTvSubTitle;

    private ViewGroup mVgQuestionContainer;

    private LoadingIndicatorView mIndicatorView;

    //参数
    private int mPosition;
    private String mEvalId;
    private String mItemId;
    private String mStudentId;
    private int mMethodType;
    /**
     * 1 comes from newInstanceStudent and shows the student info row; 2 comes from newInstance and
     * is also the fallback in initParams.
     */
    private int mNavigatorType;
    private String mStudentName;
    private String mStudentIcon;


    /**
     * true means the boy tab. It is set from the server's sexValue on load and toggled by
     * onTabSelect. It decides which sex's items are rendered and which sex value is submitted.
     */
    private boolean mIsSelectFirstTab = true;

    /**
     * Set through the ACTION_SET_SUBJECTIVE_VIEW action; only this one view receives recording,
     * selection and upload results.
     */
    private QuestionSubjectiveView mCurrentSubjectiveView;

    /**
     * Rebuilt on every updateQuestionList in the same order the views are added to the container.
     */
    private List<IQualityQuestionView> mQuestionViewList = new ArrayList<>();

    /**
     * Maps itemId to typed fill text. It is filled by collectBodyAnswer on tab switches, read back
     * only in renderQuestionBody, and cleared on every bindDatas.
     */
    private HashMap<String, String> mLocalUserAnswer = new HashMap<>();


    /**
     * Uses navigator type 2 and stores no student name or icon, so the user info row is hidden.
     */
    public static QualityWorkQuestionFragment newInstance(int position, String evalId, String itemId, String studentId, int methodType) {
        Bundle bundle = prepareBundle(position, evalId, itemId, studentId, methodType);
        bundle.putInt(PARAM_NAVIGATOR_TYPE, 2);
        QualityWorkQuestionFragment fragment = new QualityWorkQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    public static QualityWorkQuestionFragment newInstanceStudent(int position, String evalId, String itemId, String studentId,
                                                                 int methodType, String studentName, String studentIcon) {
        Bundle bundle = prepareBundle(position, evalId, itemId, studentId, methodType);
        bundle.putInt(PARAM_NAVIGATOR_TYPE, 1);
        bundle.putString(PARAM_STUDENT_NAME, studentName);
        bundle.putString(PARAM_STUDENT_ICON, studentIcon);
        QualityWorkQuestionFragment fragment = new QualityWorkQuestionFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Uses QualityWorkQuestionActivity's key constants, so the same keys serve both the activity
     * and this fragment.
     */
    private static Bundle prepareBundle(int position, String evalId, String itemId, String studentId, int methodType) {
        Bundle bundle = new Bundle();
        bundle.putInt(PARAM_FRAGMENT_POSITION, position);
        bundle.putString(QualityWorkQuestionActivity.PARAM_EVAL_ID, evalId);
        bundle.putString(QualityWorkQuestionActivity.PARAM_ITEM_ID, itemId);
        bundle.putString(QualityWorkQuestionActivity.PARAM_STUDENT_ID, studentId);
        bundle.putInt(QualityWorkQuestionActivity.PARAM_METHOD_TYPE, methodType);
        return bundle;
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // With a null bundle every field keeps its default; mNavigatorType stays 0, so initViews
        // hides the user info row.
        if (savedInstanceState == null) {
            return;
        }
        mPosition = savedInstanceState.getInt(PARAM_FRAGMENT_POSITION, 0);
        mEvalId = savedInstanceState.getString(QualityWorkQuestionActivity.PARAM_EVAL_ID);
        mItemId = savedInstanceState.getString(QualityWorkQuestionActivity.PARAM_ITEM_ID);
        mStudentId = savedInstanceState.getString(QualityWorkQuestionActivity.PARAM_STUDENT_ID);
        mMethodType = savedInstanceState.getInt(QualityWorkQuestionActivity.PARAM_METHOD_TYPE);

        // Falls back to 2 when the key is absent, matching newInstance.
        mNavigatorType = savedInstanceState.getInt(PARAM_NAVIGATOR_TYPE, 2);

        mStudentName = savedInstanceState.getString(PARAM_STUDENT_NAME);
        mStudentIcon = savedInstanceState.getString(PARAM_STUDENT_ICON);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.quality_work_question_fragment;
    }

    @Override
    protected void initViews() {
        mTvTitle = bindView(R.id.tv_qualityQuestion_title);
        mTvSubTitle = bindView(R.id.tv_qualityQuestion_subTitle);

        mVgQuestionContainer = bindView(R.id.ll_qualityQuestion_answerContent);
        mIndicatorView = bindView(R.id.fl_qualityQuestion_loading);
        // Passing this as the listener means a retry from the error state calls onErrorReLoadData.
        mIndicatorView.readyForWork(this, bindView(R.id.ll_qualityQuestion_titleContainer), mVgQuestionContainer);

        View userInfoContainer = bindView(R.id.ll_qualityQuestion_userInfoContainer);
        // navigator type 1: opened for a single student
        if (mNavigatorType == 1) {
            userInfoContainer.setVisibility(View.VISIBLE);
            TextView tvUserName = bindView(R.id.tv_qualityQuestion_userName);
            tvUserName.setText(mStudentName);
            ImageView ivUserIcon = bindView(R.id.iv_qualityQuestion_userIcon);
            ImageManager.bindImage(ivUserIcon, mStudentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
        } else {
            userInfoContainer.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindDatas() {
        // Cached answers are dropped before each fetch, so text typed during an earlier load is
        // not restored into the newly built views.
        mLocalUserAnswer.clear();
        mIndicatorView.loading();

        Api.ready.getEvalItem(mEvalId, mItemId, mMethodType, mStudentId)
                .requestV2(this, new ReqCallBackV2<RE_EvalItem>() {
                    @Override
                    public void onReqSuccess(RE_EvalItem result) {
                        mIndicatorView.success();
                        mEvalItem = result;
                        // The boy tab starts selected only when the server's sexValue equals
                        // SEX_BOY; any other value starts on the girl tab.
                        mIsSelectFirstTab = mEvalItem.subjectContent.sexValue == RE_EvalItem.EvalItemDetail.SEX_BOY;
                        renderUI();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        mIndicatorView.error(errorMsg, errorCode);
                    }
                });
    }

    private void renderUI() {
        // Only the page the user currently sees sets the action bar title; a hidden page sets it
        // later in showToUserInViewPager.
        if (getUserVisibleHint()) {
            updateActionBar(mEvalItem.sectionName);
        }
        updateSubjectName(mEvalItem.subjectName, mEvalItem.subjectDesc);
        updateQuestionList();
    }

    private void updateActionBar(String title) {
        if (getActivity() instanceof XLBaseActivity) {
            ((XLBaseActivity) getActivity()).doAction("ACTION_UPDATE_ACTION_BAR_TITLE", title);
        }
    }

    private void updateSubjectName(String subjectName, String subjectDesc) {
        mTvTitle.setText(subjectName);
        mTvSubTitle.setText(subjectDesc);
    }

    private void updateQuestionList() {
        // The container and the list are cleared together, so the list always mirrors the views on
        // screen.
        mVgQuestionContainer.removeAllViews();
        mQuestionViewList.clear();

        // With an empty item list the container stays empty, and reference comments are skipped
        // too, because this return comes before attachComment.
        if (CommonUtil.isEmpty(mEvalItem.subjectContent.itemList)) {
            return;
        }

        // subject type 1: single question, 11: body data split by sex, others: multiple questions
        switch (mEvalItem.subjectType) {
            case 1:
                renderQuestionSingle();
                break;
            case 11:
                renderQuestionBody();
                break;
            default:
                renderQuestionMulti();
                break;
        }

        // Reference comments are appended below the questions for every subject type.
        attachComment();

    }

    /**
     * Builds, in order: a down shadow, the boy/girl tab bar, an up shadow, the items for the
     * selected sex, and a final down shadow.
     */
    private void renderQuestionBody() {
        Context context = getContext();

        addDownShadow();

        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot true, inflate returns the container itself, so findViewById searches
        // the whole container for the tab layout.
        View tabContainer = inflater.inflate(R.layout.two_tab_select_boy_girl_layout, mVgQuestionContainer, true);
        XLDoubleTabLayout tabLayout = (XLDoubleTabLayout) tabContainer.findViewById(R.id.ll_doubleTab_boyGirl);
        tabLayout.setSelectFirst(mIsSelectFirstTab);
        tabLayout.setDoubleTabListener(this);

        addUpShadow();

        for (RE_EvalItem.EvalItemDetail item : mEvalItem.subjectContent.itemList) {
            // Items of the other sex are skipped (for example, SEX_GIRL items while the boy tab is
            // selected); items with any other sex value appear under both tabs.
            if ((mIsSelectFirstTab && item.sex == RE_EvalItem.EvalItemDetail.SEX_GIRL) || (!mIsSelectFirstTab && item.sex == RE_EvalItem.EvalItemDetail.SEX_BOY)) {
                continue;
            }

            IQualityQuestionView questionView = attachQuestion(item);

            // Restores text cached by collectBodyAnswer before the tab switch; only fill questions
            // take a restored answer.
            if (mLocalUserAnswer.containsKey(item.itemId) && questionView != null) {
                if (questionView instanceof QuestionFillView) {
                    ((QuestionFillView) questionView).fillAnswer(mLocalUserAnswer.get(item.itemId));
                }
            }
        }

        // After the rebuild, only the last fill question on screen is marked by setEditTextDone.
        markLastEditTextDone();

        addDownShadow();
    }


    private void renderQuestionSingle() {
        // Uses only the first item; updateQuestionList has already returned if the list was empty,
        // so index 0 exists.
        RE_EvalItem.EvalItemDetail item = mEvalItem.subjectContent.itemList.get(0);

        // Items with itemType 2 get a horizontal split placed above them.
        if (item.itemType == 2) {
            attachSplit();
        }
        attachQuestion(item);

        addDownShadow();
    }

    private void renderQuestionMulti() {
        addDownShadow();

        for (RE_EvalItem.EvalItemDetail item : mEvalItem.subjectContent.itemList) {
            addUpShadow();
            attachQuestion(item);
            addDownShadow();
        }

        markLastEditTextDone();
    }

    /**
     * Scans from the end and stops at the first QuestionFillView found, so at most one view, the
     * last fill question, is marked.
     */
    private void markLastEditTextDone() {
        if (CommonUtil.isEmpty(mQuestionViewList)) {
            return;
        }

        for (int i = mQuestionViewList.size() - 1; i >= 0; i--) {
            IQualityQuestionView questionView = mQuestionViewList.get(i);
            if (questionView instanceof QuestionFillView) {
                ((QuestionFillView) questionView).setEditTextDone();
                break;
            }
        }
    }

    /**
     * Returns null when QualityWorkUtils builds no view for the item. Such an item is neither
     * shown nor in mQuestionViewList, so submission ignores it.
     */
    private IQualityQuestionView attachQuestion(RE_EvalItem.EvalItemDetail item) {
        IQualityQuestionView questionView = QualityWorkUtils.createQuestionView(getContext(), item);
        if (questionView == null) {
            return null;
        }

        mVgQuestionContainer.addView((View) questionView);

        if (questionView instanceof QuestionSubjectiveView) {
            QuestionSubjectiveView subjectiveView = (QuestionSubjectiveView) questionView;
            // Each subjective view receives this fragment and the same attachment limit that the
            // resource picker uses.
            subjectiveView.injectFragment(this);
            subjectiveView.setMaxResourceCount(SUBJECT_MAX_RESOURCE_COUNT);
        }
        mQuestionViewList.add(questionView);
        return questionView;
    }

    //向上阴影
    private void addUpShadow() {
        QualityWorkUtils.attachShadowUp(getContext(), mVgQuestionContainer);
    }

    //向下阴影
    private void addDownShadow() {
        QualityWorkUtils.attachShadowDown(getContext(), mVgQuestionContainer);
    }

    private void attachSplit() {
        QualityWorkUtils.attachHorizontalSplit(getContext(), mVgQuestionContainer, 0xffEDEDED, 0.5f);
    }

    private void attachComment() {
        List<RE_EvalItem.EvalRefer> referList = mEvalItem.referList;
        if (CommonUtil.isEmpty(referList)) {
            return;
        }
        addUpShadow();

        // Splits go only between consecutive comments; for example, three refers get two splits.
        for (int i = 0; i < referList.size(); i++) {
            QualityWorkUtils.attachCommentView(getContext(), mVgQuestionContainer, referList.get(i));
            if (i < referList.size() - 1) {
                attachSplit();
            }
        }

        addDownShadow();
    }


    @Override
    public void onTabSelect(boolean isFirstTab) {
        // Reselecting the current tab does nothing, so answers are not re-collected and views are
        // not rebuilt.
        if (mIsSelectFirstTab == isFirstTab) {
            return;
        }

        mIsSelectFirstTab = isFirstTab;

        // Must run before updateQuestionList, which clears mQuestionViewList and the container;
        // otherwise the typed text would be lost.
        collectBodyAnswer();

        updateQuestionList();
    }

    private void collectBodyAnswer() {
        for (IQualityQuestionView view : mQuestionViewList) {
            if (view instanceof QuestionFillView) {
                QuestionFillView questionFillView = (QuestionFillView) view;
                String fillText = questionFillView.getUserFillText();
                // Empty text is not stored, so a value cached earlier (for example "170") survives
                // after the field is cleared.
                if (TextUtils.isEmpty(fillText)) {
                    continue;
                }
                mLocalUserAnswer.put(questionFillView.getItemId(), fillText);
            }
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A retry repeats the full fetch, which also clears mLocalUserAnswer.
        bindDatas();
    }

    /**
     * Returns false for every action, including handled ones and ACTION_UPLOAD_RESOURCE with null
     * data.
     */
    @Override
    public boolean doAction(String action, Object data) {
        switch (action) {
            case "ACTION_SET_SUBJECTIVE_VIEW":
                mCurrentSubjectiveView = (QuestionSubjectiveView) data;
                break;
            case "ACTION_RECORD_AUDIO":
                RecordAudioActivity.show(this, REQUEST_CODE_RECORD, false);
                break;
            case "ACTION_SELECT_RESOURCE":
                ArrayList<M_Resource> selectedRes = (ArrayList<M_Resource>) data;
                // Opens the picker with the current attachments preselected and the same cap of
                // SUBJECT_MAX_RESOURCE_COUNT.
                XLResourceSelectCreator.by(this).forceReturnResModel(true).maxCount(SUBJECT_MAX_RESOURCE_COUNT).requestCode(REQUEST_CODE_SELECT_RESOURCE)
                        .selectResList(selectedRes).go(mTvTitle);
                break;
            case "ACTION_UPLOAD_RESOURCE":
                if (data == null) {
                    return false;
                }
                ((SimpleUploadActivity.SimpleActivityCreator) data).requestCode(REQUEST_CODE_UPLOAD).go();
                break;
            case "ACTION_SUBMIT_USER_ANSWER":
                // A null flag is treated as false, so the page stays open after submitting.
                Boolean isFinish = (Boolean) data;
                if (isFinish == null) {
                    isFinish = false;
                }
                submitUserAnswer(isFinish);
                break;
            default:
                break;
        }
        return false;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A recording is passed on only when resultCode is positive, a view is waiting, and the
        // file at ARG_PATH exists and is non-empty.
        if (requestCode == REQUEST_CODE_RECORD && resultCode > 0) {
            if (mCurrentSubjectiveView != null) {
                String path = data.getStringExtra("ARG_PATH");
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    mCurrentSubjectiveView.recordSuccess(ResUtils.processAudio(data));
                }
            }
        } else if (requestCode == REQUEST_CODE_SELECT_RESOURCE && resultCode == Activity.RESULT_OK) {
            if (mCurrentSubjectiveView != null) {
                ArrayList<M_Resource> resourceList = ResourceSelectUtils.processResourceSelect(data);
                mCurrentSubjectiveView.selectResourceSuccess(resourceList);
            }
        } else if (requestCode == REQUEST_CODE_UPLOAD && resultCode == Activity.RESULT_OK) {
            if (mCurrentSubjectiveView != null) {
                mCurrentSubjectiveView.uploadSuccess(data);
            }
        }

    }

    /*收集填空题答案，提交答案*/
    public void submitUserAnswer(final boolean closeAfterPublish) {
        // Submission runs in stages: every fill question must pass validation, then every view
        // must report its attachments uploaded, and any failure returns without sending. Only
        // after both checks are non-null answers collected.
        if (mEvalItem == null) {
            return;
        }
        List<SubmitEvalAnswerDetailDTO> usersAnswers = new ArrayList<>();
        for (IQualityQuestionView view : mQuestionViewList) {
            if (view instanceof QuestionFillView) {
                // Validation gets the 1-based question number; for example, position 0 is checked
                // as question 1, the same number the failure toast shows.
                if (!((QuestionFillView) view).isFillValidate(mPosition + 1)) {
                    return;
                }
            }
        }

        for (IQualityQuestionView questionView : mQuestionViewList) {
            if (!questionView.isAttachUploaded()) return;
        }

        for (IQualityQuestionView view : mQuestionViewList) {
            SubmitEvalAnswerDetailDTO submitItem = view.getUserAnswer();
            if (submitItem != null) {
                usersAnswers.add(submitItem);
            }
        }

        // Body-data items also submit the chosen sex under sexItemId: SEX_BOY when the first tab
        // is selected, otherwise SEX_GIRL. This makes the list non-empty for type 11.
        if (mEvalItem.subjectType == 11) {
            SubmitEvalAnswerDetailDTO sexAnswer = new SubmitEvalAnswerDetailDTO();
            sexAnswer.itemId = mEvalItem.subjectContent.sexItemId;
            sexAnswer.value = String.valueOf(mIsSelectFirstTab ?
                    RE_EvalItem.EvalItemDetail.SEX_BOY : RE_EvalItem.EvalItemDetail.SEX_GIRL);
            usersAnswers.add(sexAnswer);
        }

        // With nothing to send, no request is made; the activity is closed only if asked.
        if (CommonUtil.isEmpty(usersAnswers)) {
            doAfterSubmitAnswer(closeAfterPublish);
            return;
        }

        // The host is told this position is answered before the request runs, and that call does
        // not depend on whether the request succeeds.
        if (getActivity() instanceof XLBaseActivity) {
            ((XLBaseActivity) getActivity()).doAction("ACTION_MARK_USER_ANSWERED", mPosition);
        }

        // Answers are written into the item list locally before the network request.
        QualityWorkUtils.saveUserAnswer(mEvalItem.subjectContent.itemList, usersAnswers);

        Api.ready.evalAnswer(usersAnswers, mEvalId, mMethodType, mStudentId).requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                doAfterSubmitAnswer(closeAfterPublish);
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // Network errors are replaced by a fixed "check your network" message, and an
                // empty message falls back to "go back and resubmit". The toast names the failed
                // question by its 1-based number.
                if (CommonUtil.isNetworkError(errorCode)) {
                    errorMsg = "请检查网络连接";
                }
                errorMsg = TextUtils.isEmpty(errorMsg) ? "请返回重新提交" : errorMsg;
                ToastUtil.xToast(String.format("第%d道提交失败，%s", mPosition + 1, errorMsg));
            }
        });
    }

    private void doAfterSubmitAnswer(boolean closeAfterPublish) {
        // If the activity is no longer alive, nothing is done.
        if (!ContextUtil.isAlive(getActivity())) return;

        // Closes with RESULT_OK only when the caller asked for it; otherwise the page stays.
        if (closeAfterPublish) {
            getActivity().setResult(Activity.RESULT_OK);
            getActivity().finish();
        }

    }

    @Override
    protected void hideToUserInViewPager() {
        // Leaving the page in the pager submits its answers without closing and stops and releases
        // the shared audio controller.
        submitUserAnswer(false);
        XLAudioController.getInstance().stopAndRelease();
    }

    @Override
    protected void showToUserInViewPager() {
        // Once data has loaded, the page that becomes visible restores its own section name as the
        // action bar title.
        if (mEvalItem != null) {
            updateActionBar(mEvalItem.sectionName);
        }
    }
}
