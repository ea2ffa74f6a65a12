/*
 * Shows a paged list of a student's challenge records, either attack records (type "1") or defense
 * records (any other type), chosen by the intent extra. Each refresh or load-more sends the record
 * request together with an upgrade check through one XLCallMerger. The record result goes to the
 * recycler helper and to the adapter's type-specific flags. The upgrade result sets mUpGrade,
 * which later blocks the defense-row action button. In defense mode that button either claims an
 * award, shown in a reward dialog, or starts a rechallenge when the server allows it.
 * Registrations made in initViews are released in onDestroy.
 */
package net.fenrezo.xuelets.challenge.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.event.AppCenterRefreshEvent;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CallBackUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DeviceUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.ViewUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.update.XLAppUpdateHelper;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.XLCallMerger;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.ReqMergedCallBackAdapter;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.xuelets.challenge.R;
import net.fenrezo.xuelets.challenge.adapter.ChallengeAttackRecordAdapter;
import net.fenrezo.xuelets.challenge.adapter.ChallengeDefenseRecordAdapter;
import net.fenrezo.xuelets.challenge.event.ChallengeReduceCountEvent;
import net.fenrezo.xuelets.challenge.model.ChallengeAward;
import net.fenrezo.xuelets.challenge.model.ChallengeStudentBean;
import net.fenrezo.xuelets.challenge.model.M_ChallengeRecord;
import net.fenrezo.xuelets.challenge.model.re.RE_ChallengeRecord;
import net.fenrezo.xuelets.challenge.model.re.RE_ReceiveAward;
import net.fenrezo.xuelets.challenge.model.re.RE_UpGrade;
import net.fenrezo.xuelets.challenge.util.ChallengeApi;
import net.fenrezo.xuelets.challenge.util.ChallengeParamHelper;
import net.fenrezo.xuelets.challenge.view.AchieveRewardDialog;

import org.greenrobot.eventbus.Subscribe;

import rx.functions.Action1;
import rx.Observable;

public class ChallengeStudentRecordActivity extends XLBaseActivity implements ILoadingIndicatorImp.IListener {

    /**
     * Extra key for the record type string; "1" selects attack mode in initViews and initAdapter,
     * and every other value falls into defense mode.
     */
    private static final String PARAM_RECORD_TYPE = "PARAM_RECORD_TYPE";
    private static final String PARAM_MONTH_SUBJECT = "PARAM_MONTH_SUBJECT";

    /**
     * Comes from the intent extra "PARAM_HELPER". It supplies the month-subject for every record
     * query, and its logId is overwritten before a rechallenge starts.
     */
    private ChallengeParamHelper mChallengeParamHelper;
    private String mRecordType;


    /**
     * The concrete adapter class depends on mRecordType, so getAttackRecord and the claim callback
     * check or cast to it before applying type-specific data.
     */
    private XLBaseAdapter<ChallengeStudentBean, XLBaseViewHolder> mAdapter;

    XLRecyclerView mRecyclerView;

    private XLRecyclerViewHelper mXLRecyclerViewHelper;

    /**
     * Written only when the upgrade call in callMerge succeeds; while true, needUpGrade blocks the
     * defense-row button.
     */
    protected boolean mUpGrade;

    AchieveRewardDialog mAchieveRewardDialog;

    /**
     * Copied from the challenge flag of the latest successful record response; false makes the
     * defense list refuse rechallenges with a toast.
     */
    private boolean mCouldChallenge;

    private Observable<ChallengeReduceCountEvent> mObservable;
    XLActionbarLayout mXLActionbarLayout;

    /**
     * Both starters put the same helper under "PARAM_HELPER" and differ only in the record type
     * extra, "1" here and "2" in startDefenseRecord.
     */
    public static void startAttackRecord(Context context, ChallengeParamHelper helper) {
        Intent intent = new Intent(context, ChallengeStudentRecordActivity.class);
        intent.putExtra("PARAM_HELPER", helper);
        intent.putExtra(PARAM_RECORD_TYPE, "1");
        context.startActivity(intent);
    }

    public static void startDefenseRecord(Context context, ChallengeParamHelper helper) {
        Intent intent = new Intent(context, ChallengeStudentRecordActivity.class);
        intent.putExtra("PARAM_HELPER", helper);
        intent.putExtra(PARAM_RECORD_TYPE, "2");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_challenge_record);
        setStatusBarColor(getResources().getColor(R.color.color20a9ff));
    }


    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            // callMerge reads mChallengeParamHelper.mHelper without a check, so callers must
            // supply this extra.
            mChallengeParamHelper = (ChallengeParamHelper) intent.getSerializableExtra("PARAM_HELPER");
            mRecordType = intent.getStringExtra(PARAM_RECORD_TYPE);
        }
    }


    @Override
    protected void initViews() {
        mRecyclerView = (XLRecyclerView) bindView(R.id.rv_challenge_record);
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_challenge_record);
        // The reward dialog is created only in defense mode, the only mode whose click handler
        // shows it.
        if (!"1".equals(mRecordType)) {
            mAchieveRewardDialog = new AchieveRewardDialog(this);
        }
        mXLActionbarLayout.setTitle("1".equals(mRecordType) ? "挑战记录" : "防守记录");
        initAdapter();
        mXLRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter);
        // Refresh passes true so getLastTime sends an empty cursor; load-more passes false so the
        // query continues after the last loaded item.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                callMerge(true);
            }
        });
        mRecyclerView.setOnLoadmoreListener(new OnLoadmoreListener() {
            @Override
            public void onLoadmore(RefreshLayout refreshLayout) {
                callMerge(false);
            }
        });
        // Starts the initial load; both listeners are already attached at this point.
        mRecyclerView.refresh();
        mRecyclerView.setErrorReloadListener(this);
        mAdapter.addFooterView(getFootView());
        // The observable kept in mObservable is the handle that onDestroy passes back to
        // unregister this subscription.
        mObservable = RxBusManager.getInstance().register(ChallengeReduceCountEvent.class);
        mObservable.observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new Action1<ChallengeReduceCountEvent>() {
                    @Override
                    public void call(ChallengeReduceCountEvent event) {
                        if (!event.isChallengeClassmate()) {
                            return;
                        }
                    }
                });
        // Paired with the unregister in onDestroy; while registered, onAppCenterRefreshEvent
        // reloads the list.
        EventBusManager.register(this);
    }

    @NonNull
    private View getFootView() {
        // With a null parent, attachToRoot has no effect and the view gets no layout params, so
        // full width and wrapped height are set explicitly next.
        View view = LayoutInflater.from(this).inflate(R.layout.layout_challenge_history_foot, null, true);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return view;
    }

    private void initAdapter() {
        if ("1".equals(mRecordType)) {
            mAdapter = new ChallengeAttackRecordAdapter();
        } else {
            mAdapter = new ChallengeDefenseRecordAdapter();
            mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                @Override
                public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                    // Fetched before the id check and declared final because the request callback
                    // below updates this same bean.
                    final ChallengeStudentBean item = (ChallengeStudentBean) adapter.getItem(position);
                    if (view.getId() == R.id.tv_action_challenge_defense_record) {
                        // The double-click guard runs before the upgrade gate, so a quick second
                        // tap neither repeats a request nor opens a second upgrade popup.
                        if (ViewUtil.isDoubleClick(view)) {
                            return;
                        }
                        if (needUpGrade(view)) {
                            return;
                        }
                        // A result of one takes the award-claim path; any other result takes the
                        // rechallenge path.
                        if (CommonUtil.isOne(item.result)) {
                            ChallengeApi.ready.getCloudAward(null, item.challengeId, item.monthsubject).requestV2(ChallengeStudentRecordActivity.this, new ReqCallBackV2<RE_ReceiveAward>() {
                                @Override
                                public void onReqSuccess(RE_ReceiveAward re_receiveAward) {
                                    // Updates the bean and the adapter's canReceive flag in place
                                    // and redraws, instead of reloading the whole list.
                                    item.flowerStatus = "1";
                                    ((ChallengeDefenseRecordAdapter) mAdapter).setCanReceive(re_receiveAward.received);
                                    mAdapter.notifyDataSetChanged();
                                    // The dialog accumulates awards and is shown only if it is not
                                    // already open, so claims made while it is visible append to
                                    // it.
                                    if (re_receiveAward.accAwardDTO != null) {
                                        mAchieveRewardDialog.addAward(new ChallengeAward(re_receiveAward.accAwardDTO));
                                        if (!mAchieveRewardDialog.isShowing()) {
                                            mAchieveRewardDialog.show();
                                        }
                                    }
                                }

                                @Override
                                public void onReqFailed(String errorCode, String errorMessage) {
                                    showOpenApiErrorToast(errorCode);
                                }
                            });
                        } else {
                            // Depends on the challenge flag from the last record response, which
                            // stays false until a load succeeds.
                            if (!mCouldChallenge) {
                                ToastUtil.shortShow(ChallengeStudentRecordActivity.this, "防守记录不在当前月，无法挑战");
                                return;
                            }
                            // addScore is converted to an int challengeScore, and the helper's
                            // logId is set to this record's challengeId before the helper starts
                            // the challenge with this item.
                            item.challengeScore = ConvertUtil.toInt(item.addScore);
                            mChallengeParamHelper.logId = item.challengeId;
                            mChallengeParamHelper.startChallengeStudent(ChallengeStudentRecordActivity.this, item, mRecyclerView);
                        }
                    }
                }
            });
        }
        // Attached in both modes: tapping a row opens the result page for that record's challenge
        // id, month-subject and converted challenge type.
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                final ChallengeStudentBean item = (ChallengeStudentBean) adapter.getItem(position);
                ChallengeResultV2Activity.start(ChallengeStudentRecordActivity.this, item.challengeId, item.monthsubject, item.convertChallengeType());
            }
        });
        mRecyclerView.setAdapter(mAdapter);
    }

    @Subscribe
    public void onAppCenterRefreshEvent(AppCenterRefreshEvent event) {
        mRecyclerView.refresh();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        RxBusManager.getInstance().unregister(ChallengeReduceCountEvent.class, mObservable);
        EventBusManager.unregister(this);
    }

    protected void callMerge(boolean isFresh) {
        // Records the load kind in the helper before the request, so the later handleDataSuccess
        // or handleDataFail call knows whether this was a refresh or a load-more.
        mXLRecyclerViewHelper.setIsRefresh(isFresh);
        final XLCall challengeAttackAndDefenseRecord = ChallengeApi.ready.challengeAttackAndDefenseRecord(mChallengeParamHelper.mHelper.getMonthSubject(), getLastTime(isFresh), mRecordType);
        final XLCall upGrade = ChallengeApi.ready.upGrade();
        new XLCallMerger().setCalls(challengeAttackAndDefenseRecord, upGrade)
                .request(ChallengeStudentRecordActivity.this, new ReqMergedCallBackAdapter() {
                    @Override
                    public void onComplete(@NonNull Map<XLCall, RE_Result> resultMap) {
                        // The merged callback returns one map keyed by the XLCall objects, which
                        // is why both calls are kept in final locals.
                        RE_Result result = resultMap.get(challengeAttackAndDefenseRecord);
                        getAttackRecord(result);
                        // A failed upgrade check leaves mUpGrade at its previous value.
                        if (resultMap.get(upGrade).isSuccess()) {
                            mUpGrade = ((RE_UpGrade) resultMap.get(upGrade)).upgrade;
                        }
                    }
                });
    }

    /**
     * On success it converts challengeList to beans, stores the challenge flag, and hands the rows
     * to the helper. It then pushes subjectName to an attack adapter or the received flag to a
     * defense adapter. On failure it passes only the message to the helper.
     */
    private void getAttackRecord(RE_Result result) {
        if (CallBackUtil.isCallBackSuccess(result, RE_ChallengeRecord.class)) {
            RE_ChallengeRecord re_challengeRecord = (RE_ChallengeRecord) result;
            List<ChallengeStudentBean> data = M_ChallengeRecord.toChallengeStudentBeanList(re_challengeRecord.challengeList);
            mCouldChallenge = re_challengeRecord.challenge;
            //handle multi data
            mXLRecyclerViewHelper.handleDataSuccess(data);
            //set subject name
            if (mAdapter instanceof ChallengeAttackRecordAdapter) {
                ((ChallengeAttackRecordAdapter) mAdapter).setSubjectName(re_challengeRecord.subjectName);
            }
            //set btn
            if (mAdapter instanceof ChallengeDefenseRecordAdapter) {
                ((ChallengeDefenseRecordAdapter) mAdapter).setCanReceive(re_challengeRecord.received);
            }

        } else {
            mXLRecyclerViewHelper.handleDataFail(result.getMessage(), null);
        }
    }


    /**
     * Builds the paging cursor as a string. A refresh or an empty list gives "". Otherwise it uses
     * the last item's challengeTime; for example, if the last row has challengeTime 120 it returns
     * "120".
     */
    private String getLastTime(boolean isFresh) {
        if (isFresh) {
            return "";
        } else {
            List<ChallengeStudentBean> data = mAdapter.getData();
            if (CommonUtil.isEmpty(data)) {
                return "";
            }
            int size = data.size();
            return "" + data.get(size - 1).challengeTime;
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A reload after an error always restarts from the first page instead of retrying a
        // load-more.
        mRecyclerView.refresh();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int i = v.getId();
        if (i == R.id.title_left_image) {
            finish();
        } else if (i == R.id.title_right_image) {
            // The right title button shows the defense-record instruction text in a popup anchored
            // to the list, whatever the record mode.
            int res = R.string.challenge_defense_record_instruction;
            new XLAlertPopup.Builder(this, mRecyclerView)
                    .setTitle("说明")
                    .setContent(getString(res))
                    .build()
                    .show();
        }
    }

    /**
     * Returns true after showing an upgrade popup when mUpGrade is set, and the caller then drops
     * the tap. The positive button starts an app update using the current version name.
     */
    private boolean needUpGrade(View view) {
        if (mUpGrade) {
            new XLAlertPopup.Builder(this, view)
                    .setDrawableRes(R.mipmap.ch_ic_blue_rocket_bug)
                    .setContent("请升级到最新版本使用金榜题名")
                    .setPositiveText("去升级")
                    .setTouchOutsideCancelable(true)
                    .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                        @Override
                        public void onClick(View v, boolean isPositive) {
                            if (isPositive) {
                                XLAppUpdateHelper.updateVersion(ChallengeStudentRecordActivity.this, DeviceUtil.getVersionName(), false);
                            }
                        }
                    })
                    .build()
                    .show();
            return true;
        }
        return false;
    }


}
