/*
 * Drives a four-step flow that builds a practice task for the logged-in user's child: load
 * subjects, load question strength for the chosen subject, load knowledge tags for the chosen
 * count, then wait while the task is saved. mViewManager holds the current step. The next button
 * calls prepareNext, and the onPrepareNext callback stores the choice from the step being left and
 * loads data for the next step. Each successful request calls next(), which arrives in onNext to
 * swap the content view and relabel the button. mChildId, mSubjectId and mQueCount are shared by
 * all requests. A successful save returns RESULT_OK to the launching fragment; otherwise a
 * membership popup is shown and the manager goes back to step 2.
 */
package net.fenrezo.app.learnrecord.activity;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.ReSaveTask;
import net.fenrezo.app.learnrecord.model.ReSubjectList;
import net.fenrezo.app.learnrecord.model.ReTagList;
import net.fenrezo.app.learnrecord.model.dto.QuestionStrengthDTO;
import net.fenrezo.app.learnrecord.util.LearnRecordApi;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;
import net.fenrezo.app.learnrecord.view.SmartBaseView;
import net.fenrezo.app.learnrecord.view.SmartKnowledgeDetailView;
import net.fenrezo.app.learnrecord.view.SmartQuestionStrengthLayout;
import net.fenrezo.app.learnrecord.view.SmartSubjectLayout;
import net.fenrezo.app.learnrecord.view.SmartWaitViewLayout;

/**
 * 智能出题流程
 */
public class SmartQuestionActivity extends QuestionStepBaseActivity
        implements LoadingIndicatorView.IListener, SmartQuestionManager.SmartViewChangeListener {

    /**
     * Request code the launching fragment receives, with RESULT_OK, once a task has been saved.
     */
    public static final int PARAM_REQUEST_CODE = 1;

    /**
     * Request code for the VIP center route opened from the membership popup's pay button.
     */
    public static final int BUY_VIP = 321;

    private SmartSubjectLayout mSmartSubjectLayout;
    private SmartQuestionStrengthLayout mSmartQuestionStrengthLayout;
    private SmartKnowledgeDetailView mSmartKnowledgeDetailView;
    private SmartWaitViewLayout mSmartWaitViewLayout;

    /**
     * Child student id read once in initParams and sent with every request in the flow.
     */
    private String mChildId;
    /**
     * Question count taken from the strength view when the KNOWLEDGE step is left; it stays 0
     * until then.
     */
    private int mQueCount;
    /**
     * Subject id taken from the subject view when the SUBJECT step is left; it stays null until
     * then.
     */
    private String mSubjectId;

    public static void start(Fragment fragment) {
        Intent intent = new Intent(fragment.getActivity(), SmartQuestionActivity.class);
        fragment.startActivityForResult(intent, PARAM_REQUEST_CODE);
    }

    @Override
    protected void initParams() {
        mChildId = LoginManager.getInstance().getChildrenStudentId();
    }

    @Override
    protected void initViews() {
        // The four step views are created before the base initViews runs, because bindViewManager
        // passes these fields to mViewManager and must not receive nulls.
        mSmartSubjectLayout = new SmartSubjectLayout(this);
        mSmartQuestionStrengthLayout = new SmartQuestionStrengthLayout(this);
        mSmartKnowledgeDetailView = new SmartKnowledgeDetailView(this);
        mSmartWaitViewLayout = new SmartWaitViewLayout(this);
        super.initViews();
    }

    @Override
    protected void bindViewManager() {
        mViewManager.setSmartViewChangeListener(this);
        mViewManager.bindStepView(mSmartSubjectLayout, mSmartQuestionStrengthLayout, mSmartKnowledgeDetailView, mSmartWaitViewLayout);
    }

    @Override
    public void bindDatas() {
        //从第一步开始
        loadData();
    }

    /**
     * An empty subject list stops the flow on the empty state with its own text. Only a non-empty
     * list is bound and advances the manager.
     */
    private void goSubjectPage() {
        mLoadingIndicatorView.loading();
        LearnRecordApi.ready.subjectList(mChildId).request(new ReqCallBack<ReSubjectList>() {
            @Override
            public void onReqSuccess(ReSubjectList result) {
                if (CommonUtil.isEmpty(result.getWrapper())) {
                    mLoadingIndicatorView.setEmptyText("暂无可用科目");
                    mLoadingIndicatorView.empty();
                } else {
                    mLoadingIndicatorView.success();
                    mSmartSubjectLayout.bindData(result);
                    mViewManager.next();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                showOpenApiErrorToast(errorMsg);
                mLoadingIndicatorView.error();
            }
        });
    }

    /**
     * status is the isOut value returned by saveTask. A value of 2 selects the expired-membership
     * wording, and any other value selects the weekly trial-limit wording. The pay button opens
     * the VIP center and then dismisses the popup. The close icon and the background only dismiss
     * it.
     */
    private void showTip(final int status) {
        new XLPopup.Builder(this, getRootView())
                .setLayout(R.layout.pop_knowledge_video)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View convertView, final PopupWindow popupWindow) {
                        final TextView tvContent = (TextView) convertView.findViewById(R.id.tv_vip_content);
                        final TextView tvTitle = (TextView) convertView.findViewById(R.id.tv_vip_title);
                        final TextView tvGoPay = (TextView) convertView.findViewById(R.id.tv_go_pay);

                        if (status == 2) {
                            tvTitle.setText("VIP会员服务已过期");
                            tvContent.setText("续费即可享受智能辅导、名师讲解等会员特权");
                            tvGoPay.setText("续费");
                        } else {
                            tvTitle.setText("试用版本周最多练习3次");
                            tvContent.setText("升级VIP会员，智能辅导免费练");
                            tvGoPay.setText("升级VIP");

                        }

                        // One listener is shared by the close icon and the background so that
                        // either tap just closes the popup.
                        View.OnClickListener dismissClickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                popupWindow.dismiss();
                            }
                        };

                        UIUtils.trySetRippleBg(tvGoPay);
                        tvGoPay.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                buyVip();
                                popupWindow.dismiss();
                            }
                        });

                        convertView.findViewById(R.id.iv_title_close).setOnClickListener(dismissClickListener);
                        convertView.findViewById(R.id.ll_bg).setOnClickListener(dismissClickListener);
                    }
                })
                .build()
                .showFullScreen();
    }

    /**
     * A non-empty message in the strength response is treated as a blocking notice: it becomes the
     * empty-state text and the flow does not advance.
     */
    public void goQuestionStrengthPage() {
        mLoadingIndicatorView.loading();
        LearnRecordApi.ready.getQuestionStrength(mChildId, mSubjectId).request(new ReqCallBack<QuestionStrengthDTO>() {
            @Override
            public void onReqSuccess(QuestionStrengthDTO result) {
                if (!TextUtils.isEmpty(result.getMessage())) {
                    mLoadingIndicatorView.setEmptyText(result.getMessage());
                    mLoadingIndicatorView.empty();
                } else {
                    mLoadingIndicatorView.success();
                    mSmartQuestionStrengthLayout.bindData(result);
                    //准备数据
                    mSmartWaitViewLayout.bindData(result.motto, result.mottoAuthor);
                    mViewManager.next();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mLoadingIndicatorView.error(errorMsg);
            }
        });
    }

    /**
     * Requests knowledge tags using the count and subject picked on the two earlier steps. The
     * subject id is also handed to the view along with the result.
     */
    public void goTagList() {
        mLoadingIndicatorView.loading();
        LearnRecordApi.ready.tagList(mQueCount, mChildId, mSubjectId).request(new ReqCallBack<ReTagList>() {
            @Override
            public void onReqSuccess(ReTagList result) {
                mLoadingIndicatorView.success();

                mSmartKnowledgeDetailView.bindData(result, mSubjectId);
                mViewManager.next();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mLoadingIndicatorView.error(errorMsg);
            }
        });
    }

    /**
     * Advances to the wait view first and then posts goSaveTask to the UI thread with a 1000
     * delay, so the save starts only after the wait screen is in place.
     */
    public void goWaitPage() {
        mViewManager.next();

        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                goSaveTask();
            }
        }, 1000);
    }

    private void goSaveTask() {
        LearnRecordApi.ready.saveTask(mQueCount, mChildId, mSubjectId).request(new ReqCallBack<ReSaveTask>() {
            @Override
            public void onReqSuccess(ReSaveTask result) {
                // Any isOut other than 1 shows the popup for that value and moves the manager back
                // with goStep(2) instead of closing.
                if (result.getIsOut() == 1) {
                    //保存成功 直接关闭页面
                    setResult(RESULT_OK);
                    finish();
                } else {
                    showTip(result.getIsOut());
                    mViewManager.goStep(2);
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                // Retrying from this error goes through onErrorReLoadData, which reloads whatever
                // step the manager reports as current at that moment.
                mLoadingIndicatorView.error(errorMsg);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            //返回键
            finish();
        } else if (v == mTvNextStep) {
            //准备下一步
            mViewManager.prepareNext();
        }
    }

    /**
     * Opens the VIP center route with an empty notifyId, using BUY_VIP as the request code. The
     * map is sized for that single entry.
     */
    private void buyVip() {
        Map<String, String> params = new HashMap<>(1);
        params.put("notifyId", "");
        XLRouteHelper.want("parent/vipCenter", params)
                .by(this)
                .requestCode(BUY_VIP)
                .go();
    }

    /**
     * Loads data for the manager's current step. It is used both for the first load from bindDatas
     * and for retries from the error state.
     */
    protected void loadData() {
        SmartQuestionManager.Step step = mViewManager.getCurStep();
        loadData(step);
    }

    /**
     * Maps each step to the request that fills its view. WAIT makes no request and goes straight
     * to goWaitPage. Any step not listed here does nothing.
     */
    private void loadData(SmartQuestionManager.Step step) {
        switch (step) {
            case SUBJECT:
                goSubjectPage();
                break;
            case KNOWLEDGE:
                goQuestionStrengthPage();
                break;
            case LEARN_TIME:
                goTagList();
                break;
            case WAIT:
                goWaitPage();
                break;
            default:
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and then releases the wave animation view that the base activity holds.
        mMultiWaveView.stop();
        mMultiWaveView.release();
    }

    @Override
    public void onErrorReLoadData() {
        loadData();
    }

    @Override
    public void onPrepareNext(SmartBaseView preView, SmartBaseView nextView) {
        // Stores the selection from the step being left before the next step loads. This sets
        // mSubjectId before the strength request and mQueCount before the tag request. Leaving any
        // other step stores nothing.
        switch (preView.getStep()) {
            case SUBJECT:
                mSubjectId = mSmartSubjectLayout.checkSubjectId();
                break;
            case KNOWLEDGE:
                mQueCount = mSmartQuestionStrengthLayout.getQueCount();
                break;
        }
        // The next step's data is loaded here, and the view only changes once that request
        // succeeds and calls next().
        loadData(nextView.getStep());
    }

    public void updateUI() {
        // Relabels the next button from the current step. LEARN_TIME shows the assign-to-child
        // text, and WAIT hides the button. Every other step shows the default next text and makes
        // the button visible again.
        switch (mViewManager.getCurStep()) {
            case LEARN_TIME:
                mTvNextStep.setText("布置给孩子");
                break;
            case WAIT:
                mTvNextStep.setVisibility(View.GONE);
                break;
            default:
                mTvNextStep.setText("下一步");
                mTvNextStep.setVisibility(View.VISIBLE);
                break;
        }
    }

    @Override
    public void onNext(SmartBaseView view) {
        // Replaces the content frame with the view the manager moved to, then updates the button
        // for the new step.
        mFrameLayoutContent.removeAllViews();
        mFrameLayoutContent.addView(view);
        updateUI();
    }

}
