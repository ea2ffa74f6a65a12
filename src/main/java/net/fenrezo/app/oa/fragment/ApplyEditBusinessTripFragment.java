/*
 * Builds the business-trip version of the approval application form. The form has a start time and
 * an end time, each limited to a morning or afternoon half-day, plus a duration with at most one
 * decimal place, an address and a description. Each fetch hook here marks the loading indicator
 * successful and then hands off to the base class; a failed request shows its message in the
 * indicator, and the indicator's retry calls bindDatas again. Times start as today at 9:00 and
 * 15:00. Both are edited through one picker, and mSelectStartTime decides which one it changes.
 * getTravelObj packs the times and the text fields into a TravelBean.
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
import net.fenrezo.app.oa.util.FractionInputHelper;

public class ApplyEditBusinessTripFragment extends ApplyEditFragment implements LoadingIndicatorView.IListener, TimePickerView.OnTimeSelectListener {

    private LoadingIndicatorView mIndicatorView;
    private TextView mTvStartTime;
    private TextView mTvEndTime;
    private EditText mEtDuration;
    private EditText mEtAddr;
    private EditText mEtContent;

    private TimePickerView mTimePickerView;
    /**
     * Which of the two times the shared picker is editing; onClick sets it before opening the
     * picker, and onTimeSelect reads it to decide which field to validate and replace.
     */
    private boolean mSelectStartTime = false;
    /**
     * Set by initTime before any other use; onDetailFetchSuccess changes these Date objects in
     * place, while onTimeSelect replaces them with new instances.
     */
    private Date mStartTime;
    private Date mEndTime;

    public static ApplyEditBusinessTripFragment newInstance(Bundle bundle) {
        ApplyEditBusinessTripFragment fragment = new ApplyEditBusinessTripFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_businesstrip;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mIndicatorView = bindView(R.id.liv_oaApproveApplyEdit_businessTrip);
        mIndicatorView.readyForWork(this, bindView(R.id.sv_oaApproveApplyEdit_businessTrip));

        UIUtils.trySetRippleBg(bindViewWithClick(R.id.ll_oaApproveApplyEdit_businessTripStartTime));
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.ll_oaApproveApplyEdit_businessTripEndTime));
        mTvStartTime = bindView(R.id.tv_oaApproveApplyEdit_businessTripStartTime);
        mTvEndTime = bindView(R.id.tv_oaApproveApplyEdit_businessTripEndTime);
        mEtDuration = bindView(R.id.et_oaApproveApplyEdit_businessTripDuration);
        // Limits typed duration to one fractional digit, the same precision getTravelObj uses when
        // it normalizes the value.
        new FractionInputHelper(mEtDuration).setMaximumFractionDigits(1);
        mEtAddr = bindView(R.id.tv_oaApproveApplyEdit_businessTripAddr);
        mEtContent = bindView(R.id.et_oaApproveApplyEdit_businessTripContent);
        // Runs after the views are bound because updateTimeUI writes into mTvStartTime and
        // mTvEndTime.
        initTime();
    }

    private void initTime() {
        Calendar start = Calendar.getInstance();
        int year = start.get(Calendar.YEAR);
        int month = start.get(Calendar.MONTH);
        int day = start.get(Calendar.DAY_OF_MONTH);
        // clear() drops the current time of day so only the date is kept; for example 14:37:12.345
        // today becomes today 9:00:00.000 for the start and 15:00:00.000 for the end.
        start.clear();
        start.set(year, month, day);
        start.set(Calendar.HOUR_OF_DAY, 9);
        mStartTime = start.getTime();
        // Reusing the Calendar is fine because getTime returns a new Date on each call, so
        // mStartTime keeps its 9:00 value.
        start.set(Calendar.HOUR_OF_DAY, 15);
        mEndTime = start.getTime();
        updateTimeUI();
    }

    private void updateTimeUI() {
        mTvStartTime.setText(DateTimeUtil.toChineseYYYYMMddAMPM(mStartTime.getTime()));
        mTvEndTime.setText(DateTimeUtil.toChineseYYYYMMddAMPM(mEndTime.getTime()));
    }

    @Override
    public void bindDatas() {
        // Shows loading before the base class starts fetching, so the success or failure hooks
        // below can replace it.
        mIndicatorView.loading();
        super.bindDatas();
    }

    @Override
    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO wrapperDTO) {
        mIndicatorView.success();
        super.onApproveSettingFetchSuccess(wrapperDTO);
    }

    @Override
    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO wrapperDTO) {
        mIndicatorView.success();
        super.onDetailFetchSuccess(wrapperDTO);
        // A detail with no travel section keeps the default times and leaves the text fields
        // untouched.
        if (wrapperDTO.getTravel() == null) {
            return;
        }
        mStartTime.setTime(wrapperDTO.getTravel().getBeginTime());
        mEndTime.setTime(wrapperDTO.getTravel().getEndTime());
        updateTimeUI();
        mEtAddr.setText(wrapperDTO.getTravel().getAddress());
        mEtContent.setText(wrapperDTO.getTravel().getContent());
        mEtDuration.setText(wrapperDTO.getTravel().getDays());
    }

    @Override
    protected void onReqFailedActual(String message) {
        mIndicatorView.error(message, null);
    }

    @Override
    public boolean canCommitCheck() {
        // An empty duration or one that does not parse as a number, such as ".", blocks commit;
        // the parsed value itself is thrown away.
        if (TextUtils.isEmpty(mEtDuration.getText())) {
            return false;
        } else {
            try {
                Float.parseFloat(mEtDuration.getText().toString());
            } catch (Exception e) {
                return false;
            }
        }
        return !TextUtils.isEmpty(mEtContent.getText()) && !TextUtils.isEmpty(mEtAddr.getText()) && super.canCommitCheck();
    }

    @Override
    protected RE_ApproveDetailList.WrapperDTO.TravelBean getTravelObj() {
        RE_ApproveDetailList.WrapperDTO.TravelBean travel = new RE_ApproveDetailList.WrapperDTO.TravelBean();
        travel.setBeginTime(mStartTime.getTime());
        travel.setEndTime(mEndTime.getTime());
        travel.setAddress(mEtAddr.getText().toString());
        travel.setContent(mEtContent.getText().toString());
        // Days is sent as a string, normalized by the helper to at most one fractional digit.
        travel.setDays(FractionInputHelper.getValidFractionStr(mEtDuration.getText().toString(), 1));
        return travel;
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_oaApproveApplyEdit_businessTripStartTime) {
            mSelectStartTime = true;
            showTimePickerView();
        } else if (id == R.id.ll_oaApproveApplyEdit_businessTripEndTime) {
            mSelectStartTime = false;
            showTimePickerView();
        } else {
            super.onClick(v);
        }
    }

    private void showTimePickerView() {
        if (mTimePickerView == null) {
            // Built once, on the first open, and reused after that; its year range runs from the
            // current year to the next, fixed when it is created.
            mTimePickerView = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY_AM_PM);
            mTimePickerView.setCancelable(true);
            mTimePickerView.setOnTimeSelectListener(this);
            mTimePickerView.setCyclic(false);
            int year = Calendar.getInstance().get(Calendar.YEAR);
            mTimePickerView.setRange(year, year + 1);
        }
        // Opens the picker on the current value of whichever field is being edited.
        mTimePickerView.setTime(mSelectStartTime ? mStartTime : mEndTime);
        mTimePickerView.show();
        // Hides the soft keyboard so it does not cover the picker.
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onTimeSelect(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Minutes are cleared and the hour is then set from the picker wheel's AM/PM value rather
        // than from the picked date; a wheel value of 0 means morning.
        calendar.clear(Calendar.MINUTE);
        // morning is stored as 9:00, afternoon as 15:00
        if (mTimePickerView.getWheelTime().getAmPm() == 0) {
            calendar.set(Calendar.HOUR_OF_DAY, 9);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 15);
        }
        if (mSelectStartTime) {
            // The new start is checked against the current end by the base class's checkTime,
            // using the start-time tip; if the check returns false, the pick is dropped and the
            // old start stays.
            if (!checkTime(calendar.getTime(), mEndTime, R.string.oa_apply_edit_tip_start_time, true)) {
                return;
            }
            mStartTime = calendar.getTime();
        } else {
            // The same check for the end time: the current start against the new end, using the
            // end-time tip; on false the previous end is kept.
            if (!checkTime(mStartTime, calendar.getTime(), R.string.oa_apply_edit_tip_end_time, true)) {
                return;
            }
            mEndTime = calendar.getTime();
        }
        updateTimeUI();
    }
}
