/*
 * Runs the edit form for a purchase application: a loading indicator wraps a scroll view holding a
 * cause field, a delivery date kept at day precision, and a list of detail rows owned by
 * ApplyEditPurchaseHelper, which also receives the total-price text view. bindDatas shows loading
 * and then defers to the parent request. One of the two success callbacks then clears the helper
 * and either starts a blank row or restores saved procurement data. canCommitCheck and
 * getProcurementObj read the same cause field, date and helper rows, so the form that is validated
 * is the form that is submitted.
 */
package net.fenrezo.app.oa.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.model.RE_ApproveSettingItem;
import net.fenrezo.app.oa.util.ApplyEditPurchaseHelper;

public class ApplyEditPurchaseFragment extends ApplyEditFragment implements LoadingIndicatorView.IListener, TimePickerView.OnTimeSelectListener {

    /**
     * Estimated pixel height of one newly added detail row, converted from 190dp once at class
     * load; used only to compute how far to scroll after adding a row.
     */
    private static final int ITEM_DEFAULT_HEIGHT = DisplayUtil.dip2px(190.0F);

    private LoadingIndicatorView mLoadingIndicatorView;
    private ScrollView mSvContainer;

    private EditText mEtCause;
    private TextView mTvOnTime;
    private ApplyEditPurchaseHelper mPurchaseHelper;
    private TextView mTvTotalPurchase;
    private View mViewAddContainer;
    /**
     * Always set through setDateOnTime, so it holds local midnight of the chosen day; it must be
     * non-null before updateOnTimeUI or onDetailFetchSuccess touch it.
     */
    private Date mDateOnTime;

    public static ApplyEditPurchaseFragment newInstance(Bundle bundle) {
        Bundle args = bundle;
        ApplyEditPurchaseFragment fragment = new ApplyEditPurchaseFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.oa_frag_applyedit_purchase;
    }

    @Override
    protected void initViews() {
        super.initViews();
        mLoadingIndicatorView = bindView(R.id.liv_oaApproveApplyEdit_purchase);
        mSvContainer = bindView(R.id.sv_oaApproveApplyEdit_purchase);
        // This fragment is the listener, so the indicator's reload action reaches
        // onErrorReLoadData; the scroll view is the content it shows or hides.
        mLoadingIndicatorView.readyForWork(ApplyEditPurchaseFragment.this, mSvContainer);

        //other
        mEtCause = bindView(R.id.tv_oaApproveApplyEdit_purchaseCause);

        //time
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.ll_oaApproveApplyEdit_purchaseOnTime));
        mTvOnTime = bindView(R.id.tv_oaApproveApplyEdit_purchaseOnTime);
        // Runs during view setup so mDateOnTime is never null by the time a fetch callback calls
        // setTime on it.
        initTime();

        //purchase
        UIUtils.trySetRippleBg(bindViewWithClick(R.id.tv_oaApproveApplyEdit_purchaseAddDetail));
        mTvTotalPurchase = bindView(R.id.tv_oaApproveApplyEdit_purchaseTotalPrice);
        ViewGroup itemParent = bindView(R.id.ll_oaApproveApplyEdit_putchaseDetail);
        mPurchaseHelper = new ApplyEditPurchaseHelper(itemParent);
        mPurchaseHelper.setTvTotalPrice(mTvTotalPurchase);
        mViewAddContainer = bindView(R.id.fl_oaApproveApplyEdit_addContainer);
    }


    private void initTime() {
        setDateOnTime(Calendar.getInstance());

        updateOnTimeUI();
    }

    private void updateOnTimeUI() {
        SimpleDateFormat sdf_YMD_CN = new SimpleDateFormat("yyyy年MM月dd日", Locale.SIMPLIFIED_CHINESE);
        mTvOnTime.setText(sdf_YMD_CN.format(mDateOnTime));
    }

    @Override
    public void bindDatas() {
        mLoadingIndicatorView.loading();
        super.bindDatas();
    }

    @Override
    protected void onApproveSettingFetchSuccess(RE_ApproveSettingItem.WrapperDTO data) {
        mLoadingIndicatorView.success();
        super.onApproveSettingFetchSuccess(data);
        // Clearing first keeps a reload from appending a second set of rows.
        mPurchaseHelper.clear();
        addDefaultBean();
    }

    private void addDefaultBean() {
        mPurchaseHelper.add(new RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean());
    }

    @Override
    protected void onDetailFetchSuccess(RE_ApproveDetailList.WrapperDTO data) {
        mLoadingIndicatorView.success();
        super.onDetailFetchSuccess(data);
        mPurchaseHelper.clear();
        // Without procurement data the form keeps today's date and an empty cause, with one blank
        // row.
        if (data.getProcurement() == null) {
            addDefaultBean();
            return;
        }
        // Mutates the existing Date in place with the server millis as given, so unlike picker
        // input this value is not truncated to midnight.
        mDateOnTime.setTime(data.getProcurement().getDeliveryTime());
        updateOnTimeUI();
        mEtCause.setText(data.getProcurement().getContent());
        // An empty detail list still gets one blank row, so the form always shows at least one
        // row.
        if (CommonUtil.isEmpty(data.getProcurement().getDetail())) {
            addDefaultBean();
            return;
        }
        mPurchaseHelper.add(data.getProcurement().getDetail());
    }

    @Override
    protected void onReqFailedActual(String msg) {
        mLoadingIndicatorView.error(msg, null);
    }

    @Override
    public boolean canCommitCheck() {
        // Cause and row checks run first and short-circuit; the parent's check is reached only
        // when both pass.
        if (TextUtils.isEmpty(mEtCause.getText()) || !mPurchaseHelper.canCommitCheck()) {
            return false;
        }
        return super.canCommitCheck();
    }


    @Override
    protected RE_ApproveDetailList.WrapperDTO.ProcurementBean getProcurementObj() {
        RE_ApproveDetailList.WrapperDTO.ProcurementBean bean = new RE_ApproveDetailList.WrapperDTO.ProcurementBean();
        bean.setContent(mEtCause.getText().toString());
        bean.setDeliveryTime(mDateOnTime.getTime());//毫秒值
        bean.setDetail(mPurchaseHelper.getItemDatas());
        return bean;
    }

    @Override
    public void onErrorReLoadData() {
        bindDatas();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_oaApproveApplyEdit_purchaseOnTime) {
            showTimePickerView();
        } else if (id == R.id.tv_oaApproveApplyEdit_purchaseAddDetail) {
            addDefaultBean();
            scrollToNewItemWhenAdd();
        } else {
            super.onClick(v);
        }
    }

    private void scrollToNewItemWhenAdd() {
        // Distance that would bring a full row height below the add container's current bottom
        // into view; e.g. row 570px, bottom 1800, scrollY 600, viewport 1500 gives
        // 570+1800-600-1500=270, so it scrolls down 270px.
        int scrollDistance = ITEM_DEFAULT_HEIGHT + mViewAddContainer.getBottom() - mSvContainer.getScrollY() - mSvContainer.getHeight();
        // Zero or negative means that area is already visible; the view never scrolls upward here.
        if (scrollDistance > 0) {
            mSvContainer.smoothScrollBy(0, scrollDistance);
        }
    }

    //region 日期选择
    private TimePickerView mTimePickerView;

    private void showTimePickerView() {
        // The picker is built once and reused, so its range, listener and initial time are applied
        // only on the first show.
        if (mTimePickerView == null) {
            mTimePickerView = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);
            mTimePickerView.setCancelable(true);

            mTimePickerView.setCyclic(false);

            int curYear = Calendar.getInstance().get(Calendar.YEAR);
            // Selectable years run from the current year through ten years later.
            mTimePickerView.setRange(curYear, curYear + 10);

            mTimePickerView.setOnTimeSelectListener(this);
            mTimePickerView.setTime(mDateOnTime);
        }
        mTimePickerView.show();
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());
    }

    @Override
    public void onTimeSelect(Date date) {
        // A fresh Calendar is used because setDateOnTime clears and rewrites the one it is given.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        setDateOnTime(calendar);

        updateOnTimeUI();
    }

    /**
     * Keeps only year, month and day: clear() wipes every field, including hour, minute, second
     * and millisecond, and set() rebuilds local midnight of that day, mutating the passed
     * calendar.
     */
    private void setDateOnTime(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.clear();
        calendar.set(year, month, day);
        mDateOnTime = calendar.getTime();
    }

    //endregion
}
