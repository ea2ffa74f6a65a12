/*
 * Shows one out-of-school ticket, loaded by id, with a layout that depends on who opened it. The
 * id and the caller type come either from a notification (parent view) or from intent extras
 * (teacher list). fetchData stores the server record in mDetailDTO, and updateUI fills the rows
 * from it. In the teacher view, the title's right text offers withdrawing or re-issuing the ticket
 * according to rollBackStatus, and both paths report RESULT_OK to the caller.
 */
package net.fenrezo.app.oa.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.config.ConfigManager;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetOutTicketDetail;
import net.fenrezo.app.oa.model.RE_GetOutTicketList;
import net.fenrezo.app.oa.util.OAApi;
import net.fenrezo.app.oa.view.OutTicketTitleContentView;

@XLRouteAnno("oa/outTicketDetail")
public class OutTicketDetailActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {

    /**
     * Caller types: the parent type hides the withdraw and re-issue actions and shows the creator
     * row instead.
     */
    public static final int FROM_TYPE_TEACHER_LIST = 0;
    public static final int FROM_TYPE_PARENT_NOTICE = 1;

    private static final int REQUEST_CODE_REMAKE = 1;

    private static final String PARAM_DETAIL_ID = "PARAM_DETAIL_ID";
    private static final String PARAM_FROM_TYPE = "PARAM_FROM_TYPE";

    private TextView mTvTitleRight;

    private OutTicketTitleContentView mLlName;
    private OutTicketTitleContentView mLlCreator;

    private OutTicketTitleContentView mLlTime;
    private OutTicketTitleContentView mLlReason;
    private OutTicketTitleContentView mLlStatus;

    private OutTicketTitleContentView mLlRealTime;

    private ImageView mIvCallback;

    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Latest server record, replaced on each fetch; updateUI and onClick read it, and it is null
     * before the first successful load.
     */
    private RE_GetOutTicketList.WrapperDTO mDetailDTO;
    private long mOutTicketId;
    private int mFromType = FROM_TYPE_TEACHER_LIST;

    public static void start(Context context, XLBaseFragment fragment, long detailId, int requestCode, int fromType) {
        Intent intent = new Intent(context, OutTicketDetailActivity.class);
        intent.putExtra(PARAM_DETAIL_ID, detailId);
        intent.putExtra(PARAM_FROM_TYPE, fromType);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_out_ticket_detail);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Opening from a notification always means the parent view, and the id arrives as text
        // under PARAM_COMMON_ID; otherwise a missing id extra becomes -1 and a missing type falls
        // back to the teacher list.
        if (mIsFromNotification) {
            mFromType = FROM_TYPE_PARENT_NOTICE;
            mOutTicketId = Long.parseLong(getNotifyParam("PARAM_COMMON_ID"));
        } else {
            mOutTicketId = getIntent().getLongExtra(PARAM_DETAIL_ID, -1);
            mFromType = getIntent().getIntExtra(PARAM_FROM_TYPE, FROM_TYPE_TEACHER_LIST);
        }
    }

    @Override
    protected void initViews() {
        mTvTitleRight = bindView(R.id.title_right_text);

        mLlName = bindView(R.id.ll_out_ticket_detail_name);
        mLlCreator = bindView(R.id.ll_out_ticket_detail_creator);
        mLlTime = bindView(R.id.ll_out_ticket_detail_time);
        mLlReason = bindView(R.id.ll_out_ticket_detail_reason);
        mLlStatus = bindView(R.id.ll_out_ticket_detail_status);
        mLlRealTime = bindView(R.id.ll_out_ticket_detail_real_time);

        mIvCallback = bindView(R.id.iv_out_ticket_detail_callback);

        mLoadingIndicatorView = bindView(R.id.liv_out_ticket_detail);
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.ll_out_ticket_detail_main));

        // When the app type is "3", the title text is replaced.
        if (TextUtils.equals(ConfigManager.getAppType(), "3")){
            TextView titleText = bindView(R.id.title_text);
            titleText.setText("出校批条");
        }
    }


    private void updateUI() {
        // In the parent view, bStatus 2 shows the empty state instead of details. In the teacher
        // view, rollBackStatus picks the right title action (0 withdraw, 1 re-issue, any other
        // value none), and the callback icon shows only when bStatus is 2.
        if (mFromType == FROM_TYPE_PARENT_NOTICE) {
            if (mDetailDTO.bStatus == 2) {
                mLoadingIndicatorView.empty();
                return;
            }
            mLlCreator.setVisibility(View.VISIBLE);
            mLlCreator.setTvContent(mDetailDTO.sponner);
        } else {
            if (mDetailDTO.rollBackStatus == 0) {
                mTvTitleRight.setText("撤回");
            } else if (mDetailDTO.rollBackStatus == 1) {
                mTvTitleRight.setText("重新发起");
            } else {
                mTvTitleRight.setText("");
            }

            mIvCallback.setVisibility(mDetailDTO.bStatus == 2 ? View.VISIBLE : View.GONE);
        }
        mLlName.setTvContent(String.format("%s (%s)", mDetailDTO.studentName, mDetailDTO.className));
        mLlTime.setTvContent(mDetailDTO.getLeaveTimeStrForChinese());
        mLlReason.setTvContent(mDetailDTO.getDecorateCauseStr());

        // bStatus 1 shows a coloured out-of-school status with the handler's name and reveals the
        // actual leave time; any other value shows the not-yet-out text.
        if (mDetailDTO.bStatus == 1) {
            mLlStatus.setTvContent(Html.fromHtml(String.format("<font color = '#1ac151'>已出校</font>（处理人:%s）", mDetailDTO.manager)));
            mLlRealTime.setVisibility(View.VISIBLE);
            mLlRealTime.setTvContent(DateTimeUtil.chineseYearMonthDayHHMM(mDetailDTO.realLeaveTime));
        } else {
            mLlStatus.setTvContent("未出校");
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // The right text acts on rollBackStatus: 0 withdraws in place, 1 opens the edit screen
            // with the current record, and any other value does nothing.
            if (mDetailDTO.rollBackStatus == 0) {
                requestRollBack();
            } else if (mDetailDTO.rollBackStatus == 1) {
                OutTicketEditActivity.start(this, mDetailDTO, REQUEST_CODE_REMAKE);
            }
        }
    }

    /**
     * Shows a loading dialog while withdrawing. On success the detail is fetched again, so the
     * title action reflects the new rollBackStatus, and RESULT_OK is set for the caller.
     */
    private void requestRollBack() {
        displayLoadingDlg();
        OAApi.ready.rollBackOutTicket(mDetailDTO.bachId, mDetailDTO.rollBackStatus)
                .requestV2(this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        fetchData();
                        setResult(RESULT_OK);
                        ToastUtil.xToastGreen("撤回成功！");
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String rawString) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errorMsg, "撤回失败！");
                    }
                });
    }

    private void fetchData() {
        // The indicator goes into loading first, so retries and reloads after a withdraw show
        // progress; the record is stored before updateUI reads it.
        mLoadingIndicatorView.loading();
        OAApi.ready.getOutTicketDetail(mOutTicketId)
                .requestV2(this, new ReqCallBackV2<RE_GetOutTicketDetail>() {
                    @Override
                    public void onReqSuccess(RE_GetOutTicketDetail result) {
                        mLoadingIndicatorView.success();
                        mDetailDTO = result.wrapper;
                        updateUI();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String rawString) {
                        mLoadingIndicatorView.error(errorMsg, rawString);
                    }
                });
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        // The first load of the detail starts here.
        fetchData();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A successful re-issue closes this screen with RESULT_OK instead of reloading, passing
        // the change on to the caller.
        if (requestCode == REQUEST_CODE_REMAKE && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }
}
