/*
 * Lets the user write a new work log or edit an existing one, in one of four integer types whose
 * titles setTitleViews sets (1 to 3 share one layout, 4 is a travel log). initParams reads the
 * type and optional log id, decides create mode by whether an id was given, and picks a Helper
 * subclass (TravelLogHelper for type 4, CommonLogHelper otherwise) that owns the four text rows
 * and the date fields. bindDatas then loads either the last receivers (create) or the log detail
 * (edit). The commit text in the title bar validates, sends any attachments still needing upload
 * through SimpleUploadActivity, and finally calls createLog or updateLog with values pulled from
 * the helper. Results from the person picker, attachment picker and uploader all come back through
 * onActivityResult.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.StringRes;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_CreateLog;
import net.fenrezo.app.oa.model.RE_LastReceivers;
import net.fenrezo.app.oa.model.RE_LogDetail;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.ApplyAttachListHelper;
import net.fenrezo.app.oa.view.ApproveFlowNodesView;
import net.fenrezo.app.oa.view.LogEditInputItemView;
import net.fenrezo.app.oa.view.calendar.CustomDate;
import net.fenrezo.app.oa.view.calendar.LogCalendarView;
import net.fenrezo.app.oa.view.calendar.LogCalendarViewHelper;

@XLRouteAnno("oa/logEdit")
public class LogEditActivity extends XLBaseNotifyActivity implements LoadingIndicatorView.IListener, ApproveFlowNodesView.IActionListener {

    //大小 10M
    private static final long MAX_FILESIZE_ATTACH = 1024 * 1024 * 10;

    /**
     * Intent extra keys; PARAM_TYPE is also read as a notification parameter in initParams when
     * the screen was opened from a notification.
     */
    private static final String PARAM_LOGID = "PARAM_LOGID";
    private static final String PARAM_TYPE = "PARAM_TYPE";
    //是否从日志详情页跳转来的
    private static final String PARAM_FROM_LOGDETAIL = "PARAM_FROM_LOGDETAIL";

    /**
     * Request codes for the receiver picker and attachment picker; onActivityResult dispatches on
     * these and on REQ_UPLOAD_RES.
     */
    private static final int RC_SELECT_SENDS = 1;
    private static final int RC_SELECT_RESOURCE = 2;

    private static final int REQ_UPLOAD_RES = 3303;

    /**
     * Cap on receivers, handed to mFlowSends through setMaxItem.
     */
    private static final int MAX_LOG_SENDS = 20;

    /**
     * True when no log id was passed; set in initParams and read by initAttach and both helpers'
     * initView.
     */
    private boolean mCreateMode = true;

    /**
     * Type-specific strategy created in initParams; initViews calls it right away, so initParams
     * has to run before initViews.
     */
    private Helper mHelper;

    private int mType;
    private String mLogId;
    private boolean mFromLogDetail;

    /**
     * Starts without a log id, so initParams chooses create mode; no result is requested.
     */
    public static void startForCreate(Activity activity, int type) {
        Intent intent = new Intent(activity, LogEditActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        activity.startActivity(intent);
    }

    /**
     * Passing a log id switches the screen to edit mode; after a successful submit the screen sets
     * RESULT_OK for this request code. With fromLogDetail true the detail screen is not opened
     * again after submit.
     */
    public static void startForEdit(Activity activity, int type, String logId, boolean fromLogDetail, int requestCode) {
        Intent intent = new Intent(activity, LogEditActivity.class);
        intent.putExtra(PARAM_TYPE, type);
        intent.putExtra(PARAM_LOGID, logId);
        intent.putExtra(PARAM_FROM_LOGDETAIL, fromLogDetail);
        activity.startActivityForResult(intent, requestCode);
    }

    private ApplyAttachListHelper mAttachListHelper;
    private ApproveFlowNodesView mFlowSends;
    private TextView mTitleRightView;
    private LoadingIndicatorView mLoadingIndicatorView;
    // “未选择指定人”提示View
    private View mViewReceiverNon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_log_edit);
        setStatusBarColorRes(R.color.color_4688f0);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // From a notification the type arrives as a notify parameter converted to int; otherwise
        // it is an int extra that defaults to 1.
        if (mIsFromNotification) {
            mType = ConvertUtil.toInt(getNotifyParam(PARAM_TYPE));
        } else {
            mType = getIntent().getIntExtra(PARAM_TYPE, 1);
        }
        mLogId = getIntent().getStringExtra(PARAM_LOGID);
        mFromLogDetail = getIntent().getBooleanExtra(PARAM_FROM_LOGDETAIL, false);
        // Edit mode depends only on the id being non-null, so even an empty id string counts as
        // edit.
        mCreateMode = mLogId == null;

        if (mType == 4) {
            mHelper = new TravelLogHelper();
        } else {
            mHelper = new CommonLogHelper();
        }

    }

    @Override
    protected void initViews() {
        setTitleViews();
        mHelper.initView();
        initAttach();
        mLoadingIndicatorView = bindView(R.id.liv_oaLog_edit);
        // This activity is the indicator's listener, so its retry action lands in
        // onErrorReLoadData.
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_oaLog_edit));
        mViewReceiverNon = bindView(R.id.tv_oaLog_editReceiversNon);

    }

    /**
     * Besides the attachment list, this also configures the receiver view mFlowSends.
     */
    protected void initAttach() {
        XLRecyclerView selectList = bindView(R.id.xlRv_oaLogEdit_attachList);
        mAttachListHelper = new ApplyAttachListHelper(selectList);
        mAttachListHelper.setIListener(new ApplyAttachListHelper.IListener() {
            @Override
            public void onAddClick() {
                // Opens the resource picker with the current attachments; the new selection
                // returns under RC_SELECT_RESOURCE.
                ApplyResourceSelectActivity.start(LogEditActivity.this, mAttachListHelper.getData(), 9, RC_SELECT_RESOURCE);
            }
        });

        mFlowSends = bindView(R.id.afnv_oaLogEdit_sends);
        // setModeEdit(true) is applied only in create mode; in edit mode the view keeps its own
        // default.
        if (mCreateMode) {
            mFlowSends.setModeEdit(true);
        }
        mFlowSends.setModeFlowed(false);
        mFlowSends.setActionListener(this);
        mFlowSends.setMaxItem(MAX_LOG_SENDS);
    }

    private void setTitleViews() {
        mTitleRightView = bindView(R.id.title_right_text);
        TextView titleTxt = bindView(R.id.title_text);
        // Types other than 1 to 4 leave the title text unchanged.
        switch (mType) {
            case 1:
                titleTxt.setText("日报");
                break;
            case 2:
                titleTxt.setText("周报");
                break;
            case 3:
                titleTxt.setText("月报");
                break;
            case 4:
                titleTxt.setText("出差日志");
                break;

        }
    }

    @Override
    public void bindDatas() {
        // The commit text stays hidden until loading succeeds, so nothing can be submitted before
        // receivers or detail arrive; a retry comes back here and hides it again.
        mTitleRightView.setVisibility(View.GONE);
        mLoadingIndicatorView.loading();
        if (mCreateMode) {
            fetchLastSends();
        } else {
            fetchDetail();
        }

    }

    private void fetchLastSends() {
        Api.ready.lastReceivers(mType).requestV2(this, new ReqCallBackV2<RE_LastReceivers>() {
            @Override
            public void onReqSuccess(RE_LastReceivers result) {
                mLoadingIndicatorView.success();
                mTitleRightView.setVisibility(View.VISIBLE);
                // A new log starts with the grey commit colour because every input is still empty;
                // afterTextChanged re-evaluates it.
                activeCommitBtn(false);
                // An empty previous-receiver list leaves mFlowSends untouched; otherwise its nodes
                // are replaced.
                if (CommonUtil.isEmpty(result.wrapper)) {
                    return;
                }
                mFlowSends.clear();
                mFlowSends.add(result.wrapper);
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mLoadingIndicatorView.error(errorMessage, errorCode);
            }
        });
    }

    private void fetchDetail() {

        Api.ready.getLogDetail(mLogId).requestV2(this, new ReqCallBackV2<RE_LogDetail>() {
            @Override
            public void onReqSuccess(RE_LogDetail result) {
                // A response without a wrapper is routed to onReqFailed with null message and
                // code, so the indicator shows its error state.
                if (result.wrapper == null) {
                    onReqFailed(null, null);
                    return;
                }
                mLoadingIndicatorView.success();
                mTitleRightView.setVisibility(View.VISIBLE);
                // An existing log starts with the commit colour active, since it already has
                // content.
                activeCommitBtn(true);
                mHelper.bindData(result.wrapper);
                mAttachListHelper.setData(result.wrapper.attachments);
                mFlowSends.clear();
                // The no-receivers hint is shown or hidden only here; create mode never changes
                // it.
                if (CommonUtil.isEmpty(result.wrapper.receivers)) {
                    mViewReceiverNon.setVisibility(View.VISIBLE);
                } else {
                    mFlowSends.add(result.wrapper.receivers);
                    mViewReceiverNon.setVisibility(View.GONE);
                }
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mLoadingIndicatorView.error(errorMessage, errorCode);
            }
        });
    }

    /**
     * Changes only the text colour, white when active and grey otherwise, not clickability, which
     * is why onCommitClick runs its own checks.
     */
    private void activeCommitBtn(boolean active) {
        mTitleRightView.setTextColor(getResources().getColor(active ? R.color.white : R.color.colorCCCCCC));
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden on every click before dispatch. Back and commit are handled
        // first, then the helper gets its date fields, and only clicks none of them handle reach
        // the base class.
        SoftKeyboardUtil.hideSoftKeyboard(this);

        if (v.getId() == R.id.title_left_image) {
            onBackPressed();
            return;
        } else if (v.getId() == R.id.title_right_text) {
            onCommitClick();
            return;
        }
        if (mHelper.onClick(v)) {
            return;
        }

        super.onClick(v);
    }

    @Override
    public void onBackPressed() {
        // Leaving with any text row filled (for travel logs, also any chosen date) asks for
        // confirmation; with all of them empty the screen closes at once. Attachments and
        // receivers are not considered.
        if (!mHelper.isInputEmpty()) {
            new XLPopup.Builder(this, mTitleRightView)
                    .setLayout(R.layout.oa_layout_approve_flowsetting_pop)
                    .setPopupCallback(new XLPopup.IPopupCallback() {
                        @Override
                        public void onLoad(final View contentView, final PopupWindow pop) {
                            TextView contentTv = (TextView) contentView.findViewById(R.id.tv_oaApprove_settingContent);
                            contentTv.setText("有日志未提交，是否离开当前页面？");
                            View.OnClickListener onClickListener = new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Tapping the background or the negative button only closes
                                    // the popup; the positive button closes it and finishes the
                                    // activity. ll_content gets the same listener but matches no
                                    // branch, so taps on the dialog body do nothing instead of
                                    // reaching the background.
                                    if (v == contentView || v.getId() == R.id.android_alert_negative_btn) {
                                        pop.dismiss();
                                        return;
                                    } else if (v.getId() == R.id.android_alert_positive_btn) {
                                        pop.dismiss();
                                        finish();
                                    }
                                }
                            };
                            contentView.setOnClickListener(onClickListener);
                            contentView.findViewById(R.id.ll_content).setOnClickListener(onClickListener);
                            contentView.findViewById(R.id.android_alert_negative_btn).setOnClickListener(onClickListener);
                            contentView.findViewById(R.id.android_alert_positive_btn).setOnClickListener(onClickListener);
                        }
                    })
                    .build()
                    .showFullScreen();
            return;
        }
        super.onBackPressed();
    }

    private void onCommitClick() {
        // Helper field checks come first, then the size limit; each failing check shows its own
        // toast and aborts before the keyboard is hidden or files are collected.
        if (!mHelper.checkCommitInput()) {
            return;
        }
        if (!checkAttachLimit()) {
            return;
        }
        SoftKeyboardUtil.hideSoftKeyboard(LogEditActivity.this);

        ArrayList<M_Resource> list = getCommitFiles();
        // If every attachment is already uploaded the log is submitted at once; otherwise the
        // uploader runs first and its result under REQ_UPLOAD_RES continues with uploadUserInput.
        if (ResourceUtils.isAllResUpload(list)) {
            uploadUserInput(list);
        } else {
            SimpleUploadActivity.from(this)
                    .firstList(list)
                    .requestCode(REQ_UPLOAD_RES)
                    .go();
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled child screen changes nothing.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == RC_SELECT_SENDS) {
            // The picker's result is built by getMultiSelectResult from the returned data and the
            // current receivers, and the view is rebuilt from that list.
            List result = ApproveSelectPersonActivity.getMultiSelectResult(data, mFlowSends.get());
            mFlowSends.clear();
            mFlowSends.add(result);
        } else if (requestCode == RC_SELECT_RESOURCE) {
            //noinspection unchecked
            List<M_Resource> selectList = CommonUtil.nonNullList((List<M_Resource>) data.getSerializableExtra("PARAM_RESOURCE_LIST"));
            // nonNullList turns a missing extra into an empty list, which clears the attachments.
            // checkAttachLimit here only warns; an oversized file stays in the list and
            // onCommitClick checks again.
            mAttachListHelper.setData(selectList);
            checkAttachLimit();
        } else if (requestCode == REQ_UPLOAD_RES) {
            // The uploader's returned list is what gets submitted.
            uploadUserInput(SimpleUploadActivity.getFirstList(data));
        }
    }

    private void uploadUserInput(List<M_Resource> list) {
        // The dialog stays until one of the two callbacks dismisses it.
        displayLoadingDlg("提交中...");

        ReqCallBackV2<RE_CreateLog> callback = new ReqCallBackV2<RE_CreateLog>() {
            @Override
            public void onReqSuccess(RE_CreateLog result) {
                dismissLoadingDlg();
                ToastUtil.xToastGreen("提交日志成功");
                // When opened from a detail screen the caller just receives RESULT_OK; otherwise
                // LogDetailActivity is started with the response wrapper before this screen
                // finishes.
                if (!mFromLogDetail) {
                    LogDetailActivity.start(LogEditActivity.this, result.wrapper, mType, false);
                }

                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                dismissLoadingDlg();
                // The toast receives the server message together with a fixed submit-failed text,
                // and the screen stays open so the user can submit again.
                ToastUtil.xToast(errorMessage, "提交失败");
            }
        };

        // Create sends begin and end dates, receivers and all six text fields; fields a helper
        // doesn't override come back null. For CommonLogHelper the end date is null and the begin
        // date is the day, week start or month start held in mDate.
        if (mCreateMode) {
            Api.ready.createLog(ResourceUtils.toJsonForApiReq(list),

                    mHelper.apiGetBeginDate(), mHelper.apiGetEndDate(), mType, apiGetSendUids(),
                    mHelper.apiGetTravelPerson(),
                    mHelper.apiGetTravelRoute(),
                    mHelper.apiGetWorkDone(),
                    mHelper.apiGetWorkPlan(),
                    mHelper.apiGetWorkRisk(),
                    mHelper.apiGetWorkSumary()

            ).requestV2(this, callback);
        } else {
            // The update call carries the log id, attachments, type and text fields but no dates
            // or receivers, matching the date views that initView makes unclickable in edit mode.
            Api.ready.updateLog(mLogId, ResourceUtils.toJsonForApiReq(list), mType,
                    mHelper.apiGetTravelPerson(),
                    mHelper.apiGetTravelRoute(),
                    mHelper.apiGetWorkDone(),
                    mHelper.apiGetWorkPlan(),
                    mHelper.apiGetWorkRisk(),
                    mHelper.apiGetWorkSumary()
            ).requestV2(this, callback);
        }
    }

    /**
     * An empty receiver list is sent as null rather than as an empty string; otherwise the ids are
     * joined by stringListToString.
     */
    private String apiGetSendUids() {
        List<String> receivers = getSendUids();
        if (CommonUtil.isEmpty(receivers)) {
            return null;
        }
        return CommonUtil.stringListToString(receivers);
    }

    private ArrayList<M_Resource> getCommitFiles() {
        return mAttachListHelper.getData();
    }

    private List<String> getSendUids() {
        return getModeIds(mFlowSends);
    }

    @Override
    public void onErrorReLoadData() {
        // Retry reruns the same loading path that mCreateMode selects.
        bindDatas();
    }

    @Override
    public void onAddClick(ApproveFlowNodesView view) {
        // The current receiver ids go to the picker, whose result returns under RC_SELECT_SENDS.
        ApproveSelectPersonActivity.startFromLogEdit(this, getModeIds(view), RC_SELECT_SENDS);
    }

    @NonNull
    protected ArrayList<String> getModeIds(ApproveFlowNodesView view) {
        ArrayList<ApproveFlowNodesView.IMode> viewModels = view.get();
        ArrayList<String> result = new ArrayList<>(viewModels.size());
        for (ApproveFlowNodesView.IMode model : viewModels) {
            result.add(model.getModeId());
        }
        return result;
    }

    /**
     * Returns false at the first attachment whose parsed size exceeds the limit, for example
     * 10485761 bytes fails and 10485760 passes; an empty list passes.
     */
    private boolean checkAttachLimit() {
        List<M_Resource> list = mAttachListHelper.getData();
        if (!CommonUtil.isEmpty(list)) {
            for (M_Resource item : list) {
                if (ConvertUtil.toLong(item.getFileSize()) > MAX_FILESIZE_ATTACH) {
                    ToastUtil.xToast("单个附件最大10M");
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Base of the type-specific strategies. It binds four input rows, watches their text to
     * recolour the commit button, and supplies defaults: commit check passes, clicks are
     * unhandled, and every API text field is null until a subclass overrides it. As inner classes
     * the helpers read mType and mCreateMode from the activity and call its bindView.
     */
    abstract class Helper implements TextWatcher {
        LogEditInputItemView mInputItemOne, mInputItemTwo, mInputItemThree, mInputItemFour;

        void initView() {
            // Every row has the same inner id logitem_oaLog_edit, so each is looked up inside its
            // own container; a lookup from the activity alone would find only the first.
            mInputItemOne = (LogEditInputItemView) bindView(R.id.fl_oaLog_editInputItemOne).findViewById(R.id.logitem_oaLog_edit);
            mInputItemOne.getEtContent().addTextChangedListener(this);
            mInputItemTwo = (LogEditInputItemView) bindView(R.id.fl_oaLog_editInputItemTwo).findViewById(R.id.logitem_oaLog_edit);
            mInputItemTwo.getEtContent().addTextChangedListener(this);
            mInputItemThree = (LogEditInputItemView) bindView(R.id.fl_oaLog_editInputItemThree).findViewById(R.id.logitem_oaLog_edit);
            mInputItemThree.getEtContent().addTextChangedListener(this);
            mInputItemFour = (LogEditInputItemView) bindView(R.id.fl_oaLog_editInputItemFour).findViewById(R.id.logitem_oaLog_edit);
            mInputItemFour.getEtContent().addTextChangedListener(this);
        }

        /**
         * True only when all four rows have empty content.
         */
        boolean isInputEmpty() {
            return TextUtils.isEmpty(mInputItemOne.getContent())
                    && TextUtils.isEmpty(mInputItemTwo.getContent())
                    && TextUtils.isEmpty(mInputItemThree.getContent())
                    && TextUtils.isEmpty(mInputItemFour.getContent());
        }

        abstract void bindData(@NonNull RE_LogDetail.WrapperDTO wrapperDTO);

        boolean onClick(View v) {
            return false;
        }

        boolean checkCommitInput() {
            return true;
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Any edit in any row re-evaluates the commit button colour.
            checkActiveCommitBtn();
        }

        protected void checkActiveCommitBtn() {
            activeCommitBtn(!isInputEmpty());
        }

        String apiGetWorkDone() {
            return null;
        }

        String apiGetWorkSumary() {
            return null;
        }

        String apiGetWorkPlan() {
            return null;
        }

        String apiGetWorkRisk() {
            return null;
        }

        String apiGetTravelPerson() {
            return null;
        }

        String apiGetTravelRoute() {
            return null;
        }

        abstract long apiGetBeginDate();

        /**
         * Boxed so that types without an end date can pass null to createLog.
         */
        Long apiGetEndDate() {
            return null;
        }
    }


    /**
     * Helper for types 1 to 3: one date field plus four text rows. mDate holds the normalised
     * period start, and mShowDate keeps the calendar's show date from the last pick and is passed
     * back when the picker reopens.
     */
    class CommonLogHelper extends Helper {
        private TextView mTvDate;
        private Date mDate;
        private CustomDate mShowDate;

        @Override
        void initView() {
            super.initView();
            bindView(R.id.fl_oaLog_editDate).setVisibility(View.VISIBLE);
            mTvDate = bindViewWithClick(R.id.tv_oaLog_editDate);

            // Only in create mode is the date tappable; in edit mode the click listener and
            // compound drawables are removed so the period can't change.
            if (mCreateMode) {
                UIUtils.trySetRippleBg(mTvDate);
            } else {
                mTvDate.setOnClickListener(null);
                mTvDate.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            // Defaults to today; in edit mode bindData later overwrites it with the stored begin
            // date.
            setDate(Calendar.getInstance().getTime());
            configInputItem();
        }

        void configInputItem() {
            switch (mType) {

                case 1:
                    mInputItemOne.setLabel("今日完成工作");
                    mInputItemTwo.setLabel("未完成工作");
                    mInputItemThree.setLabel("明日工作计划");
                    break;

                case 2:
                    mInputItemOne.setLabel("本周工作内容");
                    mInputItemTwo.setLabel("本周工作总结");
                    mInputItemThree.setLabel("下周工作计划");
                    break;

                case 3:
                    mInputItemOne.setLabel("本月工作内容");
                    mInputItemTwo.setLabel("本月工作总结");
                    mInputItemThree.setLabel("下月工作计划");
                    break;

            }
            // The fourth row has the same label for every type.
            mInputItemFour.setLabel("需要的帮助");

        }

        /**
         * Drops the time of day by clearing the calendar and setting only year, month and day,
         * giving local midnight, then normalises per type. Type 2: a Wednesday becomes the first
         * day of its week via DateTimeUtil and the text spans that day to the week's last day.
         * Type 3: clearing DATE makes it fall back to day 1, so the 17th becomes the 1st. Other
         * types leave mDate unchanged.
         */
        private void setDate(Date date) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            int year = calendar.get(Calendar.YEAR);
            int month = calendar.get(Calendar.MONTH);
            int dayOfMonth = calendar.get(Calendar.DATE);
            calendar.clear();
            calendar.set(year, month, dayOfMonth);
            switch (mType) {

                case 1:
                    mDate = calendar.getTime();
                    mTvDate.setText(DateTimeUtil.chineseYearMonthDay(mDate.getTime()));
                    break;

                case 2:
                    mDate = DateTimeUtil.getFirstDayOfWeek(calendar.getTimeInMillis());
                    Date date1 = DateTimeUtil.getLastDayOfWeek(mDate.getTime());
                    mTvDate.setText(DateTimeUtil.chineseYearMonthDay(mDate.getTime()) + "~" + DateTimeUtil.chineseYearMonthDay(date1.getTime()));
                    break;

                case 3:
                    calendar.clear(Calendar.DATE);
                    mDate = calendar.getTime();
                    mTvDate.setText(DateTimeUtil.toChineseYYYYMM(mDate.getTime()));
                    break;

            }
        }

        @Override
        void bindData(@NonNull RE_LogDetail.WrapperDTO wrapperDTO) {
            // The stored begin date passes through setDate, so it is normalised to its period
            // start like a fresh pick. The rows map to workDone, workSumary, workPlan and
            // workRisk, as the apiGet methods below do.
            setDate(new Date(wrapperDTO.beginDate));
            mInputItemOne.setContent(wrapperDTO.workDone);
            mInputItemTwo.setContent(wrapperDTO.workSumary);
            mInputItemThree.setContent(wrapperDTO.workPlan);
            mInputItemFour.setContent(wrapperDTO.workRisk);
        }

        @Override
        boolean checkCommitInput() {
            // At least one of the four rows must be filled.
            boolean empty = isInputEmpty();
            if (empty) {
                ToastUtil.xToast("至少填写一项");
            }
            return !empty;
        }

        @Override
        boolean onClick(View v) {
            if (v.getId() == R.id.tv_oaLog_editDate) {
                LogCalendarViewHelper.OnDateChanged onDateChanged = new LogCalendarViewHelper.OnDateChanged() {
                    @Override
                    public void onSelectDateChanged(@Nullable CustomDate selectDate, @NonNull LogCalendarView view) {
                        // A null selection keeps the current date, but types 1 and 2 still record
                        // the calendar's show date.
                        if (selectDate != null) {
                            setDate(selectDate.toDate());
                        }
                        if (mType != 3) {
                            mShowDate = view.getShowDate();
                        }
                    }
                };

                if (mType == 1) {
                    LogCalendarViewHelper.showDayLogCalendar(v, onDateChanged, mDate, mShowDate);
                } else if (mType == 2) {
                    LogCalendarViewHelper.showWeekLogCalendar(v, onDateChanged, mDate, mShowDate);
                } else if (mType == 3) {
                    // The monthly picker opens on the selected month itself, built from mDate,
                    // instead of a remembered show date, which is why mShowDate is never stored
                    // for type 3.
                    LogCalendarViewHelper.showMonthLogCalendar(v, onDateChanged, mDate, mDate == null ? null : new CustomDate(mDate));
                }
                return true;
            }
            return super.onClick(v);
        }

        @Override
        long apiGetBeginDate() {
            // 0 only if mDate was never set; initView calls setDate, so for types 1 to 3 it
            // normally holds a value.
            return mDate == null ? 0 : mDate.getTime();
        }

        @Override
        String apiGetWorkDone() {
            return mInputItemOne.getContent();
        }

        @Override
        String apiGetWorkSumary() {
            return mInputItemTwo.getContent();
        }

        @Override
        String apiGetWorkPlan() {
            return mInputItemThree.getContent();
        }

        @Override
        String apiGetWorkRisk() {
            return mInputItemFour.getContent();
        }
    }

    /**
     * Helper for type 4: two required rows with a length limit, two optional rows, and start and
     * end dates picked on day calendars, each with its own remembered show date. The commit colour
     * follows the full commit validation instead of plain emptiness.
     */
    class TravelLogHelper extends Helper {

        private TextView mTvStartTime;
        private TextView mTvEndTime;
        private Date mStartTime;
        private Date mEndTime;

        private CustomDate mStartShowDate;
        private CustomDate mEndShowDate;

        @Override
        void initView() {
            super.initView();
            bindView(R.id.ll_oaLog_travel).setVisibility(View.VISIBLE);
            mTvStartTime = bindViewWithClick(R.id.tv_oaLogEdit_travelStartTime);
            mTvEndTime = bindViewWithClick(R.id.tv_oaLogEdit_travelEndTime);
            // As with the single date, both date views are tappable only in create mode.
            if (mCreateMode) {
                UIUtils.trySetRippleBg(mTvStartTime, mTvEndTime);
            } else {
                mTvStartTime.setOnClickListener(null);
                mTvEndTime.setOnClickListener(null);
                mTvStartTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                mTvEndTime.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
            configInputItem();
        }

        void configInputItem() {
            mInputItemOne.setLabel("出差人").setShowRedDot(true);
            mInputItemTwo.setLabel("出差行程").setShowRedDot(true);
            setMaxLength(mInputItemOne);
            setMaxLength(mInputItemTwo);

            mInputItemThree.setLabel("工作内容");
            mInputItemFour.setLabel("工作总结");

        }

        private void setMaxLength(LogEditInputItemView view) {
            // Replaces any existing filters on the edit text with one length filter whose limit
            // comes from an integer resource.
            view.getEtContent().setFilters(new InputFilter[]{new InputFilter.LengthFilter(view.getResources().getInteger(R.integer.oa_approve_edit_max_len_100))});
        }

        private void updateTimeUI() {
            if (mStartTime != null) {
                mTvStartTime.setText(DateTimeUtil.chineseYearMonthDay(mStartTime.getTime()));
            }
            if (mEndTime != null) {
                mTvEndTime.setText(DateTimeUtil.chineseYearMonthDay(mEndTime.getTime()));
            }
        }

        @Override
        void bindData(@NonNull RE_LogDetail.WrapperDTO wrapperDTO) {
            mInputItemOne.setContent(wrapperDTO.travelPerson);
            mStartTime = new Date(wrapperDTO.beginDate);
            mEndTime = new Date(wrapperDTO.endDate);
            updateTimeUI();
            mInputItemTwo.setContent(wrapperDTO.travelRoute);
            mInputItemThree.setContent(wrapperDTO.workDone);

            mInputItemFour.setContent(wrapperDTO.workSumary);
        }

        @Override
        boolean onClick(View v) {
            if (v.getId() == R.id.tv_oaLogEdit_travelStartTime) {
                showTimePickerView(v, true);
                return true;
            } else if (v.getId() == R.id.tv_oaLogEdit_travelEndTime) {
                showTimePickerView(v, false);
                return true;
            }
            return super.onClick(v);
        }

        private void showTimePickerView(View view, final boolean selectStartTime) {

            // The picker opens on the current value of the chosen end and that end's remembered
            // show date.
            Date showDate = selectStartTime ? mStartTime : mEndTime;
            CustomDate customDate = selectStartTime ? mStartShowDate : mEndShowDate;
            LogCalendarViewHelper.showDayLogCalendar(view, new LogCalendarViewHelper.OnDateChanged() {
                @Override
                public void onSelectDateChanged(@Nullable CustomDate selectDate, @NonNull LogCalendarView view) {
                    Date current = selectDate == null ? null : selectDate.toDate();
                    if (selectStartTime) {
                        // A start after the current end, or an end before the current start, shows
                        // the tip and leaves the date unchanged; same-day ranges pass. Example:
                        // with end on the 5th, picking start on the 6th is rejected and the 5th
                        // accepted. A null selection passes and clears that date.
                        if (!checkTime(current, mEndTime, R.string.oa_apply_edit_tip_start_time, true)) {
                            return;
                        }
                        mStartTime = current;
                        mStartShowDate = view.getShowDate();
                    } else {
                        if (!checkTime(mStartTime, current, R.string.oa_apply_edit_tip_end_time, true)) {
                            return;
                        }
                        mEndTime = current;
                        mEndShowDate = view.getShowDate();
                    }
                    updateTimeUI();
                    checkActiveCommitBtn();
                }
            }, showDate, customDate);

        }

        /**
         * Passes when either side is null. Since && binds tighter than ||, the condition reads:
         * start before end, or equal when allowSameDate is true; Date.compareTo compares
         * milliseconds.
         */
        private boolean checkTime(@Nullable Date startDate, @Nullable Date endDate, @StringRes int tip, boolean allowSameDate) {
            if (startDate == null || endDate == null) {
                return true;
            }
            int compareResult = startDate.compareTo(endDate);
            if (compareResult < 0 || compareResult == 0 && allowSameDate) {
                return true;
            }
            ToastUtil.xToast(tip);
            return false;
        }

        @Override
        boolean isInputEmpty() {
            // Empty only when all four rows are blank and neither date is chosen, so a picked date
            // alone triggers the leave confirmation.
            return super.isInputEmpty()
                    && mStartTime == null
                    && mEndTime == null;
        }

        @Override
        boolean checkCommitInput() {
            return checkCommitInputActual(true);
        }

        /**
         * Checks in screen order: traveller, start, end, route, then at least one of rows three
         * and four; the first failure returns false. showToast lets one set of rules drive both
         * the commit toast and the silent colour check.
         */
        private boolean checkCommitInputActual(boolean showToast) {
            if (TextUtils.isEmpty(mInputItemOne.getContent())) {
                toast("请填写出差人", showToast);
                return false;
            }
            if (mStartTime == null) {
                toast("请选择出差开始时间", showToast);
                return false;
            }
            if (mEndTime == null) {
                toast("请选择出差结束时间", showToast);
                return false;
            }
            if (TextUtils.isEmpty(mInputItemTwo.getContent())) {
                toast("请填写出差行程", showToast);
                return false;
            }
            if (TextUtils.isEmpty(mInputItemThree.getContent())
                    && TextUtils.isEmpty(mInputItemFour.getContent())) {
                toast("工作内容、工作总结 至少填写一项", showToast);
                return false;
            }
            return true;
        }

        private void toast(String msg, boolean showToast) {
            if (showToast) {
                ToastUtil.xToast(msg);
            }
        }

        @Override
        protected void checkActiveCommitBtn() {
            // Active only when the whole form would pass commit; for example everything filled
            // except the route keeps it grey.
            boolean commitInput = checkCommitInputActual(false);
            activeCommitBtn(commitInput);
        }

        @Override
        long apiGetBeginDate() {
            return mStartTime == null ? 0 : mStartTime.getTime();
        }

        @Override
        Long apiGetEndDate() {
            // The 0 is autoboxed to a Long, so a missing end date is sent as 0 rather than null.
            return mEndTime == null ? 0 : mEndTime.getTime();
        }

        /**
         * The field mapping differs from CommonLogHelper: rows one and two are traveller and
         * route, row three goes out as workDone and row four as workSumary, matching bindData.
         */
        @Override
        String apiGetTravelPerson() {
            return mInputItemOne.getContent();
        }

        @Override
        String apiGetTravelRoute() {
            return mInputItemTwo.getContent();
        }

        @Override
        String apiGetWorkDone() {
            return mInputItemThree.getContent();
        }

        @Override
        String apiGetWorkSumary() {
            return mInputItemFour.getContent();
        }
    }


}
