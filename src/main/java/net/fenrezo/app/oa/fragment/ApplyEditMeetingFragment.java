/*
 * Meeting-application form built on the application edit base: it adds title, time range, address,
 * host, attendee and content fields and packs them into a MeetingBean on submit. A loading
 * indicator wraps the form and moves to loading, success or error as the base fetch callbacks
 * fire, and a retry reruns bindDatas. Start and end times are picked through one shared picker,
 * and a flag records which of the two it is editing. Chosen times are truncated to the minute and
 * checked so the start always stays strictly before the end.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;

/**
 * 审批流程编辑会议界面
 */
public class ApplyEditMeetingFragment extends ApplyEditFragment implements LoadingIndicatorView.IListener,
        TimePickerView.OnTimeSelectListener {

    /**
     * Switches between loading, success and error states over the form's scroll view.
     */
    private LoadingIndicatorView mIndicatorView;
    private EditText mEtTitle;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private EditText mEtAddr;
    private EditText mEtMajorMan;
    private EditText mEtSubMan;
    private EditText mEtContent;

    /**
     * Both times are held to whole minutes; initTime sets them before any detail is loaded.
     */
    private Date mStartTime;
    private Date mEndTime;
    /**
     * Records which row opened the picker so onTimeSelect knows which time to update.
     */
    private boolean mSelectStartTime = false;

    /**
     * Created on first use and reused afterwards.
     */
    private TimePickerView mTimePickerView;


    public static ApplyEditMeetingFragment newInstance(Bundle arguments) {
        ApplyEditMeetingFragment fragment = new ApplyEditMeetingFragment();
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_meeting;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_oaApproveApplyEdit_meeting);
        // Registers this fragment as the listener for retry and attaches the scroll view as the
        // content it covers.
        mIndicatorView.readyForWork(this,
                bindView(R.id.sv_oaApproveApplyEdit_meeting));
        mEtTitle = (EditText) bindView(R.id.tv_oaApproveApplyEdit_meetingTitle);
        // Both time rows are clickable and handled in onClick.
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.ll_oaApproveApplyEdit_meetingStartTime),
                bindViewWithClick(R.id.ll_oaApproveApplyEdit_meetingEndTime));
        mTvStartTime = (TextView) bindView(R.id.tv_oaApproveApplyEdit_meetingStartTime);
        mTvEndTime = (TextView) bindView(R.id.tv_oaApproveApplyEdit_meetingEndTime);
        initTime();
        mEtAddr = (EditText) bindView(R.id.et_oaApproveApplyEdit_meetingAddr);
        mEtMajorMan = (EditText) bindView(R.id.tv_oaApproveApplyEdit_majorMan);
        mEtSubMan = (EditText) bindView(R.id.tv_oaApproveApplyEdit_men);
        mEtContent = (EditText) bindView(R.id.et_oaApproveApplyEdit_meetingContent);
    }

    /**
     * Defaults the start to the current minute and the end to one hour later. Example: 14:37:52
     * gives start 14:37:00 and end 15:37:00.
     */
    private void initTime() {
        //默认当前时间往后一个小时
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int mouth = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        // clear() drops seconds and milliseconds before the fields are set again.
        calendar.clear();
        calendar.set(year, mouth, day, hour, min);
        mStartTime = calendar.getTime();

        calendar.add(Calendar.HOUR_OF_DAY, 1);
        mEndTime = calendar.getTime();
        updateTimeUI();
    }

    private void updateTimeUI() {
        mTvStartTime.setText(DateTimeUtil.chineseYearMonthDayHHMM(mStartTime.getTime()));
        mTvEndTime.setText(DateTimeUtil.chineseYearMonthDayHHMM(mEndTime.getTime()));
    }

    @Override
    public void bindDatas() {
        // Shows loading before the base request starts; the success and failure overrides end the
        // loading state.
        mIndicatorView.loading();
        super.bindDatas();
    }

    @Override
    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO approveSetting) {
        mIndicatorView.success();
        super.onApproveSettingFetchSuccess(approveSetting);
    }

    @Override
    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO approveDetail) {
        mIndicatorView.success();
        super.onDetailFetchSuccess(approveDetail);
        // With no meeting data, only the attachment data is shown and the default form values
        // stay.
        if (approveDetail.getMeeting() == null) {
            return;
        }


        mEtTitle.setText(approveDetail.getMeeting().getMeetingName());

        // Overwrites the existing Date objects in place with the saved epoch milliseconds.
        mStartTime.setTime(approveDetail.getMeeting().getBeginTime());
        mEndTime.setTime(approveDetail.getMeeting().getEndTime());

        updateTimeUI();

        mEtAddr.setText(approveDetail.getMeeting().getAddress());
        mEtMajorMan.setText(approveDetail.getMeeting().getMaster());
        mEtSubMan.setText(approveDetail.getMeeting().getSlave());
        mEtContent.setText(approveDetail.getMeeting().getContent());

    }

    @Override
    protected void onReqFailedActual(String message) {
        mIndicatorView.error(message, null);
    }

    @Override
    public boolean canCommitCheck() {
        // The attendee field is optional; the other four text fields must be filled, plus the
        // attachment checks.
        return !TextUtils.isEmpty(mEtTitle.getText())
                && !TextUtils.isEmpty(mEtAddr.getText())
                && !TextUtils.isEmpty(mEtMajorMan.getText())
                && !TextUtils.isEmpty(mEtContent.getText())
                && super.canCommitCheck();
    }

    @Override
    protected RE_ApproveDetailList.WrapperDTO.MeetingBean getMeetingObj() {
        RE_ApproveDetailList.WrapperDTO.MeetingBean meetingBean = new RE_ApproveDetailList.WrapperDTO.MeetingBean();
        meetingBean.setMeetingName(mEtTitle.getText().toString());
        // Times are sent as epoch milliseconds.
        meetingBean.setBeginTime(mStartTime.getTime());
        meetingBean.setEndTime(mEndTime.getTime());

        meetingBean.setAddress(mEtAddr.getText().toString());
        meetingBean.setMaster(mEtMajorMan.getText().toString());
        meetingBean.setSlave(mEtSubMan.getText().toString());
        meetingBean.setContent(mEtContent.getText().toString());

        return meetingBean;
    }

    @Override
    public void onErrorReLoadData() {
        // Retry from the error state reruns the whole load.
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_oaApproveApplyEdit_meetingStartTime) {
            mSelectStartTime = true;
            showTimePickerView();
        } else if (id == R.id.ll_oaApproveApplyEdit_meetingEndTime) {
            mSelectStartTime = false;
            showTimePickerView();
        } else {
            super.onClick(v);
        }
    }

    private void showTimePickerView() {
        if (mTimePickerView == null) {
            mTimePickerView = new TimePickerView(getContext(),
                    TimePickerView.Type.ALL);
            mTimePickerView.setCancelable(true);
            mTimePickerView.setOnTimeSelectListener(this);
            mTimePickerView.setCyclic(false);
            int defaultYear = Calendar.getInstance().get(Calendar.YEAR);
            // Limits picking to the current and the next calendar year.
            mTimePickerView.setRange(defaultYear, defaultYear + 1);
        }

        // Opens the picker at the time currently stored for the row that was tapped.
        mTimePickerView.setTime(mSelectStartTime ? mStartTime : mEndTime);
        mTimePickerView.show();
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onTimeSelect(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        if (mSelectStartTime) {
            // The start must be strictly before the end; if the check fails a message is shown and
            // nothing changes.
            if (!checkTime(calendar.getTime(), mEndTime, R.string.oa_apply_edit_tip_start_time, false)) {
                return;
            }

            // The picked time is truncated to the minute before it is stored.
            mStartTime = getDateTime(calendar);
        } else {
            if (!checkTime(mStartTime, calendar.getTime(), R.string.oa_apply_edit_tip_end_time, false)) {
                return;
            }
            mEndTime = getDateTime(calendar);
        }

        updateTimeUI();
    }

    /**
     * Rebuilds the date from year, month, day, hour and minute only. This resets the given
     * calendar in place. Example: 09:05:41.250 becomes 09:05:00.000.
     */
    private Date getDateTime(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int mouth = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int min = calendar.get(Calendar.MINUTE);

        calendar.clear();
        calendar.set(year, mouth, day, hour, min);
        return calendar.getTime();
    }
}
