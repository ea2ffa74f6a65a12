/*
 * A vertical form row that edits one reimbursement entry: a numbered title, a date chosen with a
 * picker, and price, type and description fields. bindData attaches a bean. Price edits are
 * written into that bean at once and reported through IListener, while the other fields reach the
 * bean only through fillBean, which canCommitCheck calls. The owning container is expected to call
 * onIndexChanged after rows are added or removed, so titles and delete buttons stay correct.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.pickerview.TimePickerView;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.util.FractionInputHelper;

public class ApplyEditExpenseDetailItemView extends LinearLayout implements View.OnClickListener, TimePickerView.OnTimeSelectListener {

    /**
     * onDelClick receives the bean currently bound, which is null if none is bound. onPriceChanged
     * fires after every price text change and after a delete click, so a container can recompute
     * totals.
     */
    public interface IListener {
        void onDelClick(ApplyEditExpenseDetailItemView view, RE_ApproveDetailList.WrapperDTO.ReimbursementBean bean);

        void onPriceChanged();
    }

    private TextView mTvTitle;
    private TextView mTvDate;
    private EditText mEtPrice;
    private EditText mEtType;
    private EditText mEtDesc;
    private View mViewDel;
    private TimePickerView mTimePickerView;

    /**
     * The selected day at local midnight; it starts as today in init and is never null after
     * construction.
     */
    private Date mDate;

    /**
     * Null while unbound. bindData assigns it last, so the price watcher cannot write into a bean
     * while fields are being filled.
     */
    private RE_ApproveDetailList.WrapperDTO.ReimbursementBean mDataBean;

    private IListener mListener;

    public ApplyEditExpenseDetailItemView(Context context) {
        super(context);
        init();
    }

    public ApplyEditExpenseDetailItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ApplyEditExpenseDetailItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.oa_item_applyedit_expensedetail, this);

        mTvTitle = (TextView) findViewById(R.id.tv_oaApproveApplyEdit_expenseDetailTitle);
        View viewDate = findViewById(R.id.ll_oaApproveApplyEdit_expenseDate);
        viewDate.setOnClickListener(this);
        UIUtils.trySetRippleBg(viewDate);
        mTvDate = (TextView) findViewById(R.id.tv_oaApproveApplyEdit_expenseDate);

        mEtPrice = (EditText) findViewById(R.id.tv_oaApproveApplyEdit_expensePrice);
        mEtType = (EditText) findViewById(R.id.tv_oaApproveApplyEdit_expenseType);
        mEtDesc = (EditText) findViewById(R.id.et_oaApproveApplyEdit_expenseDesc);

        mViewDel = findViewById(R.id.tv_oaApproveApplyEdit_expenseDel);
        mViewDel.setOnClickListener(this);

        initDate();

        // The helper instance is not kept; it is created only for its effect on mEtPrice.
        new FractionInputHelper(mEtPrice);
        mEtPrice.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (mDataBean != null) {
                    mDataBean.setMoney(FractionInputHelper.getValidFractionStr(mEtPrice.getText().toString()));
                }
                if (mListener != null) {
                    mListener.onPriceChanged();
                }
            }
        });
    }

    private void initDate() {
        setDate(Calendar.getInstance());
        setTvDateText();
    }

    private void setTvDateText() {
        mTvDate.setText(DateTimeUtil.chineseYearMonthDay(mDate.getTime()));
    }

    public void setListener(IListener listener) {
        mListener = listener;
    }

    public void bindData(RE_ApproveDetailList.WrapperDTO.ReimbursementBean bean, int index) {
        // Unbinding first matters: a null bean returns early and leaves the view unbound, with the
        // previous field text still shown.
        mDataBean = null;
        if (bean == null) {
            return;
        }

        bean.setIndex(index);
        mTvTitle.setText("报销明细 " + (index + 1));
        // A time of 0 counts as unset and keeps the current mDate. A nonzero time is copied as-is,
        // without truncation to midnight.
        if (bean.getTime() != 0) {
            mDate.setTime(bean.getTime());
            setTvDateText();
        }

        mEtPrice.setText(bean.getMoney());
        mEtType.setText(bean.getType());
        mEtDesc.setText(bean.getContent());

        mDataBean = bean;

    }

    /**
     * Copies all four fields into the bound bean, passing the money through getValidFractionStr.
     * It does nothing when unbound.
     */
    public void fillBean() {
        if (mDataBean == null) return;

        mDataBean.setTime(mDate.getTime());
        mDataBean.setMoney(FractionInputHelper.getValidFractionStr(mEtPrice.getText().toString()));
        mDataBean.setType(mEtType.getText().toString());
        mDataBean.setContent(mEtDesc.getText().toString());
    }

    /**
     * The delete control is hidden when size is 1 or less, so the last row cannot be removed. For
     * example, index 2 with size 3 shows "报销明细 3" with delete visible.
     */
    public void onIndexChanged(int index, int size) {
        if (mDataBean != null) {
            mDataBean.setIndex(index);
        }
        mTvTitle.setText("报销明细 " + (index + 1));

        if (size <= 1) {
            mViewDel.setVisibility(View.GONE);
        } else {
            mViewDel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Refreshes the bean, then requires money that Double.parseDouble accepts (a null or empty
     * string throws and gives false), plus non-empty type and content.
     */
    public boolean canCommitCheck() {
        if (mDataBean == null) return false;

        fillBean();

        try {
            Double.parseDouble(mDataBean.getMoney());
        } catch (Exception e) {
            return false;
        }

        if (TextUtils.isEmpty(mDataBean.getContent()) || TextUtils.isEmpty(mDataBean.getType())) {
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Deleting is left to the listener; onPriceChanged follows so totals reflect the removal.
        // Without a listener the click does nothing.
        if (v == mViewDel) {
            if (mListener != null) {
                mListener.onDelClick(this, mDataBean);
                mListener.onPriceChanged();
            }
            return;
        }

        if (v.getId() == R.id.ll_oaApproveApplyEdit_expenseDate) {
            showTimePickerView();
            return;
        }
    }

    private void showTimePickerView() {
        // The picker is built once, covering last year through the current year. Its time is
        // seeded from mDate only at creation, so later bindData dates are not pushed into it.
        if (mTimePickerView == null) {
            mTimePickerView = new TimePickerView(getContext(), TimePickerView.Type.YEAR_MONTH_DAY);

            mTimePickerView.setCancelable(true);
            mTimePickerView.setCyclic(false);
            int todayYear = Calendar.getInstance().get(Calendar.YEAR);
            mTimePickerView.setRange(todayYear - 1, todayYear);
            mTimePickerView.setOnTimeSelectListener(this);
            mTimePickerView.setTime(mDate);
        }

        mTimePickerView.show();
        SoftKeyboardUtil.hideSoftKeyboard(UIUtils.getActivity(this));
    }

    @Override
    public void onTimeSelect(Date selectedDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(selectedDate);
        setDate(calendar);
        setTvDateText();
    }

    /**
     * Keeps only year, month and day; clear() zeroes the time fields, so 15:42 on a day becomes
     * 00:00:00.000 on that day. It assigns a new Date rather than mutating the old one.
     */
    private void setDate(Calendar calendar) {
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH);
        int day = calendar.get(Calendar.DAY_OF_MONTH);
        calendar.clear();
        calendar.set(year, month, day);
        mDate = calendar.getTime();
    }
}
