/*
 * Shows one work log fetched by id from the server and offers edit and forward actions from a
 * dropdown on the title bar. The launch parameters come from the intent extras or, when the screen
 * is opened from a notification, from string notification params. They set the log id and decide
 * which menu entries appear. bindDatas puts the loading indicator into its loading state and
 * requests the detail. A successful response is kept in mLogDetailData and rendered in two passes:
 * first the header, attachments and receivers, then the type-specific text items. When an edit or
 * forward screen returns RESULT_OK, the detail is reloaded and finish reports RESULT_OK to the
 * caller.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.LogListAdapter;
import net.fenrezo.app.oa.model.RE_ApproveSetting;
import net.fenrezo.app.oa.model.RE_LogDetail;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.view.ApproveFlowNodesView;

@XLRouteAnno("oa/logDetail")
public class LogDetailActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {
    /**
     * The intent extras and the notification params read in initParams share these three keys, so
     * both launch paths must use the same names.
     */
    private static final String PARAM_LOG_ID = "param_log_id";
    private static final String PARAM_LOG_TYPE = "param_log_type";
    private static final String PARAM_LOG_MODE = "param_log_mode";

    /**
     * Request codes for the two screens launched from the menu; onActivityResult handles both the
     * same way.
     */
    private static final int RC_EDIT_LOG = 1;
    private static final int RC_FORWARD_LOG = 2;

    private String mLogId;
    private int mLogType;
    /**
     * Last successfully loaded detail; stays null until the first fetch succeeds, which the
     * forward action checks for.
     */
    private RE_LogDetail.WrapperDTO mLogDetailData;

    /**
     * Entries for the title-bar dropdown, built once in initParams; onMenuClick matches their keys
     * against MENU_KEY_EDIT and MENU_KEY_REPOST.
     */
    private List<KeyValuePair> menuOptions;
    private static final String MENU_KEY_EDIT = "1";
    private static final String MENU_KEY_REPOST = "2";

    private LoadingIndicatorView mLoadingIndicatorView; //缺省状态
    private ImageView mIvLogDetailHead; //头像
    private TextView mTvLogDetailCreateTime; //创建时间
    private TextView mTvLogDetailTitle; //标题
    private TextView mTvLogDetailDate; //时间

    private ApproveFlowNodesView mFlowSends; //抄送人

    private TextView mTvLogDetailUpdateTime; //更新时间

    private CircleResourceViewLayout mCrvlFiles;
    private View mViewAtttachNon; //无附件
    private View mViewReceiversNon; //无抄送人
    private View mViewTitleRight; //右侧按钮

    /**
     * Set after an edit or forward returns RESULT_OK; finish turns it into RESULT_OK for whoever
     * started this screen with startForResult.
     */
    private boolean isEditFinished = false; //是否编辑完成

    /**
     * Starts the screen without expecting a result; isMe is stored under PARAM_LOG_MODE and only
     * affects which menu entries are offered.
     */
    public static void start(Context context, String logId, int logType, boolean isMe) {
        Intent intent = new Intent(context, LogDetailActivity.class);
        intent.putExtra(PARAM_LOG_ID, logId);
        intent.putExtra(PARAM_LOG_TYPE, logType);
        intent.putExtra(PARAM_LOG_MODE, isMe);
        context.startActivity(intent);
    }

    /**
     * Uses the same extras as start, but the caller gets RESULT_OK in onActivityResult if the log
     * was edited or forwarded here.
     */
    public static void startForResult(Activity activity, String logId, int logType, boolean isMe, int requestCode) {
        Intent intent = new Intent(activity, LogDetailActivity.class);
        intent.putExtra(PARAM_LOG_ID, logId);
        intent.putExtra(PARAM_LOG_TYPE, logType);
        intent.putExtra(PARAM_LOG_MODE, isMe);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_log_detail);
        setStatusBarColorRes(R.color.color_4688f0);
    }

    @Override
    protected void initParams() {
        super.initParams();
        boolean isMe;
        // Notification params arrive as strings, so the type is parsed with 1 as the fallback
        // value, and the mode is true only when CommonUtil.isOne accepts the string.
        if (mIsFromNotification) {
            mLogId = getNotifyParam(PARAM_LOG_ID);
            mLogType = ConvertUtil.toInt(getNotifyParam(PARAM_LOG_TYPE), 1);
            isMe = CommonUtil.isOne(getNotifyParam(PARAM_LOG_MODE));
        } else {
            mLogId = getIntent().getStringExtra(PARAM_LOG_ID);
            // When the extras are absent, the type defaults to 1 and the mode to false.
            mLogType = getIntent().getIntExtra(PARAM_LOG_TYPE, 1);
            isMe = getIntent().getBooleanExtra(PARAM_LOG_MODE, false);
        }

        menuOptions = new ArrayList<>(2);
        // With the mode false the dropdown holds both edit and forward; with it true only forward
        // is offered, so the edit branch of onMenuClick cannot be reached.
        if (!isMe) {
            menuOptions.add(new KeyValuePair(MENU_KEY_EDIT, "修改"));
            menuOptions.add(new KeyValuePair(MENU_KEY_REPOST, "转发"));
        } else {
            //只显示转发
            menuOptions.add(new KeyValuePair(MENU_KEY_REPOST, "转发"));
        }
    }

    @Override
    protected void initViews() {
        mFlowSends = bindView(R.id.afnv_log_detail_sends);

        mLoadingIndicatorView = bindView(R.id.liv_log_detail);
        // The indicator is tied to the scroll view that holds the content and gets this activity
        // as its listener; onErrorReLoadData retries the load.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_log_detail));

        mIvLogDetailHead = bindView(R.id.iv_log_detail_head);
        mTvLogDetailCreateTime = bindView(R.id.tv_log_detail_create_time);
        mTvLogDetailTitle = bindView(R.id.tv_log_detail_title);
        mTvLogDetailDate = bindView(R.id.tv_log_detail_date);

        mTvLogDetailUpdateTime = bindView(R.id.tv_log_detail_update_time);

        mCrvlFiles = bindView(R.id.cr_log_detail_files_layout);
        mCrvlFiles.setFixedSize(true);

        mViewTitleRight = bindView(R.id.title_right_image);
        // The menu button stays hidden until the first successful fetch makes it visible.
        mViewTitleRight.setVisibility(View.GONE);

        mViewAtttachNon = bindView(R.id.tv_oaLog_detailAttachNon);
        mViewReceiversNon = bindView(R.id.tv_oaLog_detailReceiversNon);
    }

    @Override
    public void bindDatas() {
        // Called on first display and on every reload (a retry after an error, or the result of an
        // edit or forward), so each reload goes through the loading state again.
        mLoadingIndicatorView.loading();
        fetchDetail();
    }

    private void fetchDetail() {
        Api.ready.getLogDetail(mLogId).requestV2(this, new ReqCallBackV2<RE_LogDetail>() {
            @Override
            public void onReqSuccess(RE_LogDetail result) {
                // A response without a wrapper is handled as a failure with a null code and
                // message, which leaves the indicator in its error state and does not change the
                // menu button.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }

                // Stored before rendering so the forward action uses the same data that is on
                // screen.
                mLogDetailData = result.wrapper;

                mLoadingIndicatorView.success();
                mViewTitleRight.setVisibility(View.VISIBLE);

                fillDetailData(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    private void fillDetailData(@NonNull RE_LogDetail.WrapperDTO wrapperDTO) {
        ImageManager.bindImage(this,
                mIvLogDetailHead,
                wrapperDTO.userIcon,
                ImageManager.getCommonProvider().getOrangeAvatarOption());

        //更新时间晚于创建时间时，显示更新时间
        if (wrapperDTO.updateTime > wrapperDTO.createTime) {
            mTvLogDetailUpdateTime.setVisibility(View.VISIBLE);
            mTvLogDetailUpdateTime.setText("修改于：" + DateTimeUtil.chineseYearMonthDayHHMM(wrapperDTO.updateTime));
        } else {
            // Equal times fall here, for example createTime and updateTime both 1000, so a log
            // never modified shows no update label.
            mTvLogDetailUpdateTime.setVisibility(View.GONE);
        }

        // The type-specific text is filled before attachments and receivers; this step also sets
        // the title, the creation time and the date line.
        fillDetailContent(wrapperDTO);

        // The attachment layout is bound even when the list is empty; the visibility below decides
        // whether the layout or the no-attachment placeholder shows.
        mCrvlFiles.bindData(wrapperDTO.attachments);
        if(CommonUtil.isEmpty(wrapperDTO.attachments)){
            mCrvlFiles.setVisibility(View.GONE);
            mViewAtttachNon.setVisibility(View.VISIBLE);
        }else {
            mCrvlFiles.setVisibility(View.VISIBLE);
            mViewAtttachNon.setVisibility(View.GONE);
        }

        // 抄送人
        mFlowSends.clear();
        // Previous receivers were cleared just above, so a reload after an edit or forward does
        // not add the same people twice.
        if (CommonUtil.isEmpty(wrapperDTO.receivers)) {
            mFlowSends.setVisibility(View.GONE);
            mViewReceiversNon.setVisibility(View.VISIBLE);
        } else {
            mFlowSends.add(wrapperDTO.receivers);
            mFlowSends.setVisibility(View.VISIBLE);
            mViewReceiversNon.setVisibility(View.GONE);
        }

    }

    /**
     * Picks labels and fields by the logType in the response, not by the mLogType from the launch
     * parameters. Types 1 to 3 fill four items and a date line. Type 4 fills five items and puts
     * its range inside an item, so date stays empty and the date line is hidden. Any other value
     * leaves every item untouched and titleFormat empty.
     */
    private void fillDetailContent(@NonNull RE_LogDetail.WrapperDTO wrapperDTO) {
        //类型
        String titleFormat = "";
        String date = "";
        switch (wrapperDTO.logType) {
            case 1:
                titleFormat = "%s 的日报";
                date = DateTimeUtil.chineseYearMonthDay(wrapperDTO.beginDate);
                setInputItemContent("今日完成工作：", wrapperDTO.workDone, R.id.item_oaLog_detailOne);
                setInputItemContent("未完成工作：", wrapperDTO.workSumary, R.id.item_oaLog_detailTwo);
                setInputItemContent("明日工作计划：", wrapperDTO.workPlan, R.id.item_oaLog_detailThree);
                setInputItemContent("需要的帮助：", wrapperDTO.workRisk, R.id.item_oaLog_detailFour);

                break;
            case 2:
                titleFormat = "%s 的周报";
                // Weekly logs show a begin-to-end range built by the list adapter's helper, unlike
                // the single day of type 1 and the year-month of type 3.
                date = LogListAdapter.showLogStartEndDate(wrapperDTO.beginDate, wrapperDTO.endDate);
                setInputItemContent("本周工作内容：", wrapperDTO.workDone, R.id.item_oaLog_detailOne);
                setInputItemContent("本周工作总结：", wrapperDTO.workSumary, R.id.item_oaLog_detailTwo);
                setInputItemContent("下周工作计划：", wrapperDTO.workPlan, R.id.item_oaLog_detailThree);
                setInputItemContent("需要的帮助：", wrapperDTO.workRisk, R.id.item_oaLog_detailFour);
                break;
            case 3:
                titleFormat = "%s 的月报";
                date = DateTimeUtil.toChineseYYYYMM(wrapperDTO.beginDate);
                setInputItemContent("本月工作内容：", wrapperDTO.workDone, R.id.item_oaLog_detailOne);
                setInputItemContent("本月工作总结：", wrapperDTO.workSumary, R.id.item_oaLog_detailTwo);
                setInputItemContent("下月工作计划：", wrapperDTO.workPlan, R.id.item_oaLog_detailThree);
                setInputItemContent("需要的帮助：", wrapperDTO.workRisk, R.id.item_oaLog_detailFour);
                break;
            case 4:
                titleFormat = "%s 的出差日志";
                setInputItemContent("出差人：", wrapperDTO.travelPerson, R.id.item_oaLog_detailOne);
                setInputItemContent("出差时间：", LogListAdapter.showLogStartEndDate(wrapperDTO.beginDate, wrapperDTO.endDate), R.id.item_oaLog_detailTwo);
                setInputItemContent("出差行程：", wrapperDTO.travelRoute, R.id.item_oaLog_detailThree);
                setInputItemContent("工作内容：", wrapperDTO.workDone, R.id.item_oaLog_detailFour);
                setInputItemContent("工作总结：", wrapperDTO.workSumary, R.id.item_oaLog_detailFive);
                break;
        }

        mTvLogDetailCreateTime.setText(DateTimeUtil.toYYYYMMddHHmm(wrapperDTO.createTime));
        // userName fills the single %s slot of the chosen format.
        mTvLogDetailTitle.setText(String.format(titleFormat, wrapperDTO.userName));
        // Hidden when date is empty, which happens for type 4 and for unknown types.
        mTvLogDetailDate.setVisibility(TextUtils.isEmpty(date) ? View.GONE : View.VISIBLE);
        mTvLogDetailDate.setText(date);
    }

    /**
     * Makes the included item view with the given id visible and writes into its tv_label and
     * tv_content children; empty or null content is shown as "无". Items not passed here keep their
     * layout visibility, so the type handled above decides which of the five appear.
     */
    private void setInputItemContent(String title, String content, @IdRes int viewId) {
        View findViewById = findViewById(viewId);
        findViewById.setVisibility(View.VISIBLE);
        TextView titleTv = findViewById.findViewById(R.id.tv_label);
        TextView contentTv = findViewById.findViewById(R.id.tv_content);
        titleTv.setText(title);
        contentTv.setText(TextUtils.isEmpty(content) ? "无" : content);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // A new dropdown is built from menuOptions on each tap.
            new XLMenuPopup.Builder(this, v)
                    .setOptionList(menuOptions)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            if (CommonUtil.equals(MENU_KEY_EDIT, key)) {
                                // Edit reuses the type and id this screen was opened with, and its
                                // result comes back under RC_EDIT_LOG.
                                LogEditActivity.startForEdit(
                                        LogDetailActivity.this,
                                        mLogType,
                                        mLogId,
                                        true,
                                        RC_EDIT_LOG);
                            } else if (CommonUtil.equals(MENU_KEY_REPOST, key)) {
                                // If no detail has loaded yet, the forward screen gets an empty
                                // applicant id and an empty list. Otherwise it gets the userId
                                // from the detail and the ids of all current receivers, so two
                                // receivers give a two-element sendIds.
                                String applicantId = "";
                                ArrayList<String> sendIds = new ArrayList<>();
                                if (mLogDetailData != null) {
                                    applicantId = mLogDetailData.userId;
                                    if (!CommonUtil.isEmpty(mLogDetailData.receivers)) {
                                        for (RE_ApproveSetting.WrapperDTO.UsersDTO item : mLogDetailData.receivers) {
                                            sendIds.add(item.userId);
                                        }
                                    }
                                }
                                ApproveSelectPersonActivity.startFromLogForward(LogDetailActivity.this,
                                        mLogId, applicantId, sendIds, RC_FORWARD_LOG);
                            }
                        }
                    }).setStyle(XLMenuPopup.Style.DROPDOWN)
                    .build().show();
        }
    }

    @Override
    public void onErrorReLoadData() {
        // A retry from the error state runs the full load again, including the loading state.
        bindDatas();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens leave the detail and the flag unchanged.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case RC_EDIT_LOG:
            case RC_FORWARD_LOG:
                //重新拉取详情数据
                bindDatas();
                // The flag is set only after a successful edit or forward, and it stays set even
                // if the refetch then fails.
                isEditFinished = true;
                break;
        }
    }

    @Override
    public void finish() {
        // Reports RESULT_OK only when something changed here; otherwise no result is set, which
        // the caller sees as RESULT_CANCELED.
        if (isEditFinished) {
            setResult(Activity.RESULT_OK);
        }
        super.finish();
    }
}
