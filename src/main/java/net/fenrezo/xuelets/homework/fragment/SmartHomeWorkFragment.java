/*
 * Runs the screen for assigning "smart" homework, where the teacher picks a lesson, classes and a
 * target score, with no recording, images or hand-picked resources. bindDatas first asks the
 * server whether the school has the smart-work right and shows either the form or an empty notice.
 * If the right is granted, getEstimateRate fills two target cards for scores 10 and 9. Card
 * clicks, the lesson picker and the submit button all read or write the shared mAssignWorkParam.
 * refreshTitleRight enables submit only when classes, a lesson and a target are all present, and
 * assign sends them in one arrangementWork request.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.constant.PracticeResultConfig;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.xuelets.exam.view.EvaluateDetailInfoLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.activity.ChapterSelectActivity;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.model.RE_Evaluation;
import net.fenrezo.xuelets.homework.model.RE_HasSmartWorkRight;
import net.fenrezo.xuelets.homework.util.Api;

public class SmartHomeWorkFragment extends AssignHomeworkFragment implements LoadingIndicatorView.IListener {
    private EvaluateDetailInfoLayout mLlEvaluateTarget1;
    private EvaluateDetailInfoLayout mLlEvaluateTarget2;
    private LoadingIndicatorView mLoadingIndicatorView;
    private View mVwTargetContainer;
    /**
     * Filled by makeFilterData with five level entries, keys "10" down to "6", each labelled by
     * PracticeResultConfig.getLevelText.
     */
    List<KeyValuePair> keyValuePairs;

    private View mRlWorkMode;


    @Override
    protected void initViews() {
        // Bound before the superclass setup so that updateViews can later hide the work-mode
        // selector, which smart homework does not offer.
        mRlWorkMode = bindView(R.id.work_mode_select);

        super.initViews();

        demand.setHint(getText(R.string.hw_smart_hint));
        // Registers this fragment to hear state changes of the lesson selector row.
        mLlQuestionSelect.setIStateChangeListener(this);
        mLlEvaluateTarget1 = (EvaluateDetailInfoLayout) bindView(R.id.fl_assignSmartWork_target1);
        mLlEvaluateTarget1.bindResDrawable(R.drawable.hw_square_5_white_blue,
                R.drawable.hw_square_5_white_gray,
                R.mipmap.hw_blue_target_1,
                R.mipmap.hw_gray_target_1);
        // Both cards start unselected and are highlighted only by a click or after the evaluation
        // request binds the score-10 card.
        mLlEvaluateTarget1.unSelectItem();
        mLlEvaluateTarget2 = (EvaluateDetailInfoLayout) bindView(R.id.fl_assignSmartWork_target2);
        mLlEvaluateTarget2.bindResDrawable(R.drawable.hw_square_5_white_blue,
                R.drawable.hw_square_5_white_gray,
                R.mipmap.hw_blue_target_2,
                R.mipmap.hw_gray_target_2);
        mLlEvaluateTarget2.unSelectItem();
        mVwTargetContainer = bindView(R.id.ll_assignSmartWork_targetContainer);
        mVwTargetContainer.setVisibility(View.VISIBLE);
        bindView(R.id.tv_assignSmartWork_title).setVisibility(View.VISIBLE);

        mLlEvaluateTarget1.setOnClickListener(this);
        mLlEvaluateTarget2.setOnClickListener(this);

        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.loading_assign);
        // Passing this as the listener means a retry from the error state reaches
        // onErrorReLoadData, which reruns the whole rights check.
        mLoadingIndicatorView.readyForWork(this, scrollView);
        mLoadingIndicatorView.setEmptyIcon(R.mipmap.hw_ic_empty_smart);
        // Shown by the empty() branch in bindDatas when the server reports that the school lacks
        // the smart-work right.
        mLoadingIndicatorView.setEmptyText("您的学校尚未开通此功能，您可以使用其他作业类型\n或通知学校管理员联系晨星业务代表开通");
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        makeFilterData();
    }

    @Override
    protected void initEditText() {
        demand.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // An empty field collapses to one ellipsized line so the hint fits, and typed text
                // can grow to at most four lines.
                if (editable.length() <= 0) {
                    demand.setSingleLine(true);
                    demand.setEllipsize(TextUtils.TruncateAt.END);
                } else {
                    // The cursor is read before the line mode changes, and getSelectionEnd gives
                    // -1 when there is none, so the restore below falls back to the end of the
                    // text.
                    int selection = demand.getSelectionEnd();
                    demand.setSingleLine(false);
                    demand.setMaxLines(4);
                    // Keeps the cursor where it was after the line mode is switched.
                    demand.setSelection(selection >= 0 ? selection : editable.length());
                }
            }
        });
    }

    private void makeFilterData() {
        keyValuePairs = new ArrayList<>(5);
        keyValuePairs.add(new KeyValuePair("10", PracticeResultConfig.getLevelText(10)));
        keyValuePairs.add(new KeyValuePair("9", PracticeResultConfig.getLevelText(9)));
        keyValuePairs.add(new KeyValuePair("8", PracticeResultConfig.getLevelText(8)));
        keyValuePairs.add(new KeyValuePair("7", PracticeResultConfig.getLevelText(7)));
        keyValuePairs.add(new KeyValuePair("6", PracticeResultConfig.getLevelText(6)));
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        // The loading indicator covers the form until this request answers, and a failure shows
        // its error view with the server's code and message.
        Api.ready.hasSmartWorkRights().requestV2(this, new ReqCallBackV2<RE_HasSmartWorkRight>() {
            @Override
            public void onReqSuccess(RE_HasSmartWorkRight re_hasSmartWorkRight) {
                // wrapper is the right flag: true reveals the form, false shows the empty notice.
                if (re_hasSmartWorkRight.wrapper) {
                    mLoadingIndicatorView.success();
                    // Only an empty target is defaulted, so a target already held in the
                    // parameters is kept.
                    if (TextUtils.isEmpty(mAssignWorkParam.target)) {
                        mAssignWorkParam.target = "10";
                    }
                    // Evaluation data is fetched only after the right is confirmed, so a school
                    // without it never makes this second request.
                    getEstimateRate();
                } else {
                    mLoadingIndicatorView.empty();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    private void bindEvaluateData(EvaluateDetailInfoLayout layout, RE_Evaluation.EvaluationBean evaluationBean) {
        layout.bindData(evaluationBean.score,
                evaluationBean.scoreContext,
                evaluationBean.scoreRequireDesc,
                evaluationBean.masteRateDesc,
                evaluationBean.correctRate,
                evaluationBean.practiceQueNumDesc,
                evaluationBean.workTimeDesc);
    }

    private void getEstimateRate() {
        Api.ready.evaluation().requestV2(this, new ReqCallBackV2<RE_Evaluation>() {
            @Override
            public void onReqSuccess(RE_Evaluation evaluation) {
                // An empty evaluation list takes the failure path with blank codes, so the user
                // gets an error toast and the cards keep their initial unselected state.
                if (CommonUtil.isEmpty(evaluation.wrapper)) {
                    onReqFailed("", "");
                    return;
                }
                mVwTargetContainer.setVisibility(View.VISIBLE);
                boolean bind1 = false;
                boolean bind2 = false;
                // Scores are matched per entry: 10 binds card 1 and 9 binds card 2, and the loop
                // stops once both are bound. For example, with entries scored 8, 9 and 10, card 2
                // is bound on the second entry and card 1 on the third, and the loop then ends.
                for (RE_Evaluation.EvaluationBean bean : evaluation.wrapper) {
                    if (bean.score == 10) {
                        bindEvaluateData(mLlEvaluateTarget1, bean);
                        bind1 = true;
                    }
                    if (bean.score == 9) {
                        bindEvaluateData(mLlEvaluateTarget2, bean);
                        bind2 = true;
                    }
                    if (bind1 && bind2) {
                        break;
                    }
                }
                // Card 1 is auto-selected only when a score-10 entry existed. If only 9 came back,
                // no card is highlighted, while target keeps the "10" set in bindDatas.
                if (bind1) {
                    selectTarget(mLlEvaluateTarget1, mLlEvaluateTarget2);
                }

            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void updateViews(AssignHomeworkActivity activity) {
        // Smart homework offers no voice note, image or mode choice, so every such inherited
        // control is hidden each time the views refresh.
        record.setVisibility(View.GONE);
        tapePlayView.setVisibility(View.GONE);
        record_delete.setVisibility(View.GONE);
        mImageView.setVisibility(View.GONE);
        record.setVisibility(View.GONE);
        mImageView.setVisibility(View.GONE);
        mRlWorkMode.setVisibility(View.GONE);

        // With no lesson chosen, the selector is shown empty and unselected. Otherwise it shows
        // the lesson name in its selected style.
        if (TextUtils.isEmpty(mAssignWorkParam.lessonId)) {
            AssignWorkHelper.handleSelect(mLlQuestionSelect, "", false);
        } else {
            mLlQuestionSelect.setText(mAssignWorkParam.lessonName);
            AssignWorkHelper.handleSelect(mLlQuestionSelect, mAssignWorkParam.lessonName, true);
        }
        refreshTitleRight();
        updateAssignTime(ll_time);
        updateAlertTime(mAssignTakeTipTimeView);
    }

    @Override
    protected void clearSelected() {
        mAssignWorkParam.clearLesson();
        mAssignWorkParam.clearUnit();
        updateViews(activity);
        // The target is reset after updateViews, so the refreshTitleRight call inside updateViews
        // still saw the previous target.
        mAssignWorkParam.target = "10";
    }

    @Override
    public void onClick(View v) {
        int i = v.getId();
        if (i == R.id.rl_assign_homework_choose_question) {
            // The current parameters are stored under mKeyWorkParam before the chapter screen
            // opens, so that screen can load and update them.
            AssignWorkHelper.saveParamTemp(mKeyWorkParam, mAssignWorkParam);
            ChapterSelectActivity.show(this, mKeyWorkParam);
        } else if (i == R.id.ll_publishWork_selectQuestion) {
            AssignWorkHelper.saveParamTemp(mKeyWorkParam, mAssignWorkParam);
            ChapterSelectActivity.show(this, mKeyWorkParam);
        } else if (i == R.id.title_right_text) {
            // The lesson is checked before the classes, so with neither set the user sees only the
            // lesson prompt.
            if (TextUtils.isEmpty(mAssignWorkParam.lessonId)) {
                showToast("请选择题目");
                return;
            }
            if (CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(mClasses))) {
                showToast("请选择班级");
                return;
            }
            // Smart homework sends no resource list or ratio, so both are passed as null.
            assign(null, null);

        } else if (i == R.id.fl_assignSmartWork_target1) {
            selectTarget(mLlEvaluateTarget1, mLlEvaluateTarget2);
        } else if (i == R.id.fl_assignSmartWork_target2) {
            selectTarget(mLlEvaluateTarget2, mLlEvaluateTarget1);
        } else {
            super.onClick(v);
        }
    }

    private void selectTarget(EvaluateDetailInfoLayout select, EvaluateDetailInfoLayout unSelect) {
        select.selectItem();
        unSelect.unSelectItem();
        // The card's score becomes the string target. Choosing card 2 with score 9 stores "9",
        // which assign later sends.
        mAssignWorkParam.target = select.getScore() + "";
    }

    @Override
    public void refreshTitleRight() {
        // The button is disabled first and re-enabled only when classes, a lesson and a target are
        // all non-empty.
        activity.isEnable = false;
        if (!CommonUtil.isEmpty(AssignWorkHelper.getHasSelect(mClasses))
                && !TextUtils.isEmpty(mAssignWorkParam.lessonId)
                && !TextUtils.isEmpty(mAssignWorkParam.target)) {
            activity.isEnable = true;
        }
        activity.refreshRightTittle(0);
    }


    @Override
    public void assign(List<M_Resource> mResourceList, HashMap ratio) {
        // The progress dialog is shown only while the fragment is still attached to its activity.
        if (activity != null) {
            activity.showProgress("发布作业");
        }
        // All the form state goes into a single request. Classes and students come from the
        // adapter's current selection, and the call is kept in mTXLCall.
        mTXLCall = Api.ready.arrangementWork(mAssignWorkParam.target,
                mAssignWorkParam.bookId,
                AssignWorkHelper.getSelectedClasses(multiClassAdapter.getData()),
                getPubTime(),
                mAssignWorkParam.unitId,
                mAssignWorkParam.unitName,
                AssignWorkHelper.getSelectedStudent(multiClassAdapter.getData()),
                mAssignWorkParam.lessonId,
                mAssignWorkParam.lessonName,
                mTakeTipTime,
                demand.getText().toString())
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                if (activity != null) {
                    activity.assignSuccess();
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Failure shows a fixed failure message with the error code and closes the
                // progress dialog, so the user can try again.
                ToastUtil.xToast(errorCode, "作业发布失败");
                activity.dismissProgress();
            }
        });
    }

    @Override
    public void onErrorReLoadData() {
        // A retry repeats the rights check, not just the evaluation request.
        bindDatas();
    }
}
