/*
 * A leave-request edit form that collects a leave type, a half-day start and end time, a duration
 * with at most one decimal place, and a reason, then packs them into a leave bean through
 * getLeaveObj. The leave-type options are fetched once from the server into a list that the
 * spinner adapter shares. The loading indicator covers the form until the inherited setting or
 * detail fetch succeeds. When an existing request is loaded, its saved type is kept in
 * mAbsenceTypeWhenInit and selected whenever both that type and the option list are present,
 * whichever arrives last.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.spinner.SpinnerDataAdapter;
import net.fenrezo.android.common.widget.spinner.XLSpinnerAbstract;
import net.fenrezo.android.common.widget.spinner.XLSpinnerTextView;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveAbsenceType;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;
import net.fenrezo.app.oa.util.Api;
import net.fenrezo.app.oa.util.FractionInputHelper;

public class ApplyEditAbsenceFragment extends ApplyEditFragment implements LoadingIndicatorView.IListener, TimePickerView.OnTimeSelectListener {
    /**
     * Set by onClick before the picker opens, and read by onTimeSelect to decide whether the
     * picked time replaces the start or the end.
     */
    private boolean mSelectStartTime = false;

    private EditText mEtDuration;

    private EditText mEtContent;

    private TextView mTvStartTime;

    private TextView mTvEndTime;

    private Date mDateStart;

    private Date mDateEnd;

    private TimePickerView mTimePickerView;
    private XLSpinnerTextView mSpinnerTextView;

    /**
     * The same list instance is handed to the spinner adapter in initViews and filled in place by
     * fetchAbsneceType, so it must not be reassigned.
     */
    private List<KeyValuePair> mAbsenceTypeList;
    /**
     * Leave-type key from a loaded request, held until the option list exists so
     * setSelectAbsenceType can match it.
     */
    private String mAbsenceTypeWhenInit;
    /**
     * Non-null only while the leave-type request is in flight; fetchAbsneceType uses it to avoid
     * starting a second request.
     */
    private XLCall mCallAbsenceType;
    private LoadingIndicatorView mLoadingIndicatorView;

    public static ApplyEditAbsenceFragment newInstance(Bundle bundle) {
        ApplyEditAbsenceFragment fragment = new ApplyEditAbsenceFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_absence;
    }

    @Override
    protected void initViews() {
        mAbsenceTypeList = new ArrayList<>();
        super.initViews();
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.ll_oaApproveApplyEdit_absenceStartTime));
        mTvStartTime = (TextView) bindView(R.id.tv_oaApproveApplyEdit_absenceStartTime);
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.ll_oaApproveApplyEdit_absenceEndTime));
        mTvEndTime = (TextView) bindView(R.id.tv_oaApproveApplyEdit_absenceEndTime);
        mEtDuration =  bindView(R.id.et_oaApproveApplyEdit_absenceDuration);
        FractionInputHelper fractionInputHelper = new FractionInputHelper(mEtDuration);
        // Limits the duration to one decimal place, for example 1.5 days; getLeaveObj normalises
        // with the same digit count.
        fractionInputHelper.setMaximumFractionDigits(1);
        mEtContent = bindView(R.id.et_oaApproveApplyEdit_absenceContent);
        initDate();
        mSpinnerTextView = bindView(R.id.xlstv_oaApproveApplyEdit_absenceType);
        UIUtils.trySetRippleBg(mSpinnerTextView);
        mLoadingIndicatorView = bindView(R.id.liv_oaApproveApplyEdit_absence);
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.sv_oaApproveApplyEdit_absence));
        mSpinnerTextView.setSpinnerInterface(new SpinnerDataAdapter(mAbsenceTypeList) {
            @Override
            public void getRemoteData(XLSpinnerAbstract xlSpinner, XLSpinnerTextView.State state) {
                xlSpinner.loading();
                // Only reaches the server if the list is still empty and no request is pending, so
                // opening the spinner again after a successful load does not refetch.
                fetchAbsneceType();
            }
        });
        mSpinnerTextView.setEmptyString("请选择请假类型");
        // Starts with no selection, so the empty-string hint shows until the user picks a type or
        // a loaded request supplies one.
        mSpinnerTextView.setKeyAndValue(null, null);
    }

    private void initDate() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int date = calendar.get(Calendar.DATE);
        // Clearing after reading the date drops minutes, seconds and milliseconds. If today is the
        // 5th, start becomes the 5th at 09:00:00.000 and end becomes the 5th at 15:00:00.000, the
        // same hours onTimeSelect uses for AM and PM.
        calendar.clear();
        calendar.set(year, month, date);
        calendar.set(Calendar.HOUR_OF_DAY, 9);
        mDateStart = calendar.getTime();
        calendar.set(Calendar.HOUR_OF_DAY, 15);
        mDateEnd = calendar.getTime();
        updateAbsenceTimeUI();
    }

    private void updateAbsenceTimeUI() {
        mTvStartTime.setText(DateTimeUtil.toChineseYYYYMMddAMPM(mDateStart.getTime()));
        mTvEndTime.setText(DateTimeUtil.toChineseYYYYMMddAMPM(mDateEnd.getTime()));
    }

    @Override
    public void bindDatas() {
        // The indicator stays in its loading state until onApproveSettingFetchSuccess or
        // onDetailFetchSuccess calls success, or onReqFailedActual shows the error.
        mLoadingIndicatorView.loading();
        super.bindDatas();
        fetchAbsneceType();
    }

    private void fetchAbsneceType() {
        // Skips the request when types are already loaded or one is pending. Because the failure
        // path resets the call to null, a later bindDatas or spinner open can retry.
        if (!CommonUtil.isEmpty(mAbsenceTypeList) || mCallAbsenceType != null) {
            return;
        }
        mCallAbsenceType = Api.ready.getAbsenceType()
                .requestV2(this, new ReqCallBackV2<RE_ApproveAbsenceType>() {
                    @Override
                    public void onReqSuccess(RE_ApproveAbsenceType result) {
                        mCallAbsenceType = null;
                        // Ends the spinner's loading state before the empty check, so an empty
                        // result still leaves the spinner usable, with no options.
                        mSpinnerTextView.success();
                        if (CommonUtil.isEmpty(result.wrapper)) {
                            return;
                        }
                        for (RE_ApproveAbsenceType.WrapperDTO wrapperDTO : result.wrapper) {
                            mAbsenceTypeList.add(new KeyValuePair(wrapperDTO.type, wrapperDTO.name));
                        }
                        // Covers the case where the request detail arrived first and its type is
                        // waiting in mAbsenceTypeWhenInit.
                        setSelectAbsenceType();
                    }

                    @Override
                    public void onReqFailed(String errorMsg, String errorCode) {
                        mCallAbsenceType = null;
                        mSpinnerTextView.success();
                    }
                });
    }

    @Override
    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO setting) {
        mLoadingIndicatorView.success();
        super.onApproveSettingFetchSuccess(setting);
    }

    @Override
    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO dto) {
        mLoadingIndicatorView.success();
        super.onDetailFetchSuccess(dto);
        // Without a leave section, the form keeps its defaults from initDate.
        if (dto.getLeave() == null) {
            return;
        }
        mAbsenceTypeWhenInit = dto.getLeave().getLeaveType();
        // If the type list is not loaded yet, this does nothing; the stored key is applied when
        // the fetch succeeds.
        setSelectAbsenceType();
        // Mutates the existing Date objects in place, then refreshes the labels.
        mDateStart.setTime(dto.getLeave().getBeginTime());
        mDateEnd.setTime(dto.getLeave().getEndTime());
        updateAbsenceTimeUI();
        mEtDuration.setText(dto.getLeave().getDays());
        mEtContent.setText(dto.getLeave().getContent());
    }

    private void setSelectAbsenceType() {
        // The match needs both the option list and a stored key; a key that is not in the list
        // leaves the current selection unchanged.
        if (CommonUtil.isEmpty(mAbsenceTypeList)) {
            return;
        }
        KeyValuePair target = null;
        if (!TextUtils.isEmpty(mAbsenceTypeWhenInit)) {
            for (KeyValuePair obj : mAbsenceTypeList) {
                if (CommonUtil.equals(obj.getKey(), mAbsenceTypeWhenInit)) {
                    target = obj;
                    break;
                }
            }
        }

        if (target != null) {
            mSpinnerTextView.setKeyAndValue(target.getKey(), target.getValue());
        }
    }

    @Override
    protected void onReqFailedActual(String errorMsg) {
        mLoadingIndicatorView.error(errorMsg, null);
    }

    @Override
    public boolean canCommitCheck() {
        // Every local field is checked before the inherited checks. A duration such as "abc" fails
        // here because Float.parseFloat throws.
        if (TextUtils.isEmpty(mSpinnerTextView.getCurrentKey())) {
            return false;
        }
        if (TextUtils.isEmpty(mEtDuration.getText())) {
            return false;
        }
        try {
            Float.parseFloat(mEtDuration.getText().toString());
        } catch (Exception e) {
            return false;
        }

        return !TextUtils.isEmpty(mEtContent.getText()) && super.canCommitCheck();
    }

    @Override
    protected RE_ApproveDetailList.WrapperDTO.LeaveBean getLeaveObj() {
        RE_ApproveDetailList.WrapperDTO.LeaveBean result = new RE_ApproveDetailList.WrapperDTO.LeaveBean();
        result.setBeginTime(mDateStart.getTime());
        result.setEndTime(mDateEnd.getTime());
        result.setContent(mEtContent.getText().toString());
        // Uses the same single fraction digit as the input limit set in initViews.
        String daysStr = FractionInputHelper.getValidFractionStr(mEtDuration.getText().toString(), 1);

        result.setDays(daysStr);
        result.setLeaveType(mSpinnerTextView.getCurrentKey());
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_oaApproveApplyEdit_absenceStartTime) {
            mSelectStartTime = true;

            showTimePickerView();

        } else if (id == R.id.ll_oaApproveApplyEdit_absenceEndTime) {
            mSelectStartTime = false;
            showTimePickerView();
        } else {
            super.onClick(v);
        }
    }

    /**
     * Builds the picker once and reuses it, limited to the current year and the next one. Each
     * time it opens, it starts from whichever date is being edited and hides the soft keyboard.
     */
    private void showTimePickerView() {
        Date time;
        if (mTimePickerView == null) {
            mTimePickerView = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY_AM_PM);
            mTimePickerView.setCancelable(true);
            mTimePickerView.setOnTimeSelectListener(ApplyEditAbsenceFragment.this);
            mTimePickerView.setCyclic(false);
            int currentYear = Calendar.getInstance().get(Calendar.YEAR);
            mTimePickerView.setRange(currentYear, currentYear + 1);
        }
        time = mSelectStartTime ? mDateStart : mDateEnd;
        mTimePickerView.setTime(time);
        mTimePickerView.show();
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
    }


    /**
     * Snaps the picked day to a half-day slot: AM becomes 09:00 and PM becomes 15:00, matching
     * initDate. The candidate is checked against the other endpoint with the inherited checkTime.
     * If the check fails, the old value and labels stay as they were.
     */
    @Override
    public void onTimeSelect(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        calendar.clear(Calendar.MINUTE);
        if (mTimePickerView.getWheelTime().getAmPm() == 0) {
            calendar.set(Calendar.HOUR_OF_DAY, 9);
        } else {
            calendar.set(Calendar.HOUR_OF_DAY, 15);
        }
        if (mSelectStartTime) {
            if (!checkTime(calendar.getTime(), mDateEnd, R.string.oa_apply_edit_tip_start_time, true)) {
                return;
            }
            mDateStart = calendar.getTime();
        } else {
            if (!checkTime(mDateStart, calendar.getTime(), R.string.oa_apply_edit_tip_end_time, true)) {
                return;
            }
            mDateEnd = calendar.getTime();
        }
        updateAbsenceTimeUI();
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }
}
