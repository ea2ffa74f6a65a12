/*
 * A vertical form row that edits one purchase line: goods name, quantity and price, under a
 * numbered title. bindData attaches a detail bean. Price edits go straight into the bean and
 * notify IListener, while goods and quantity are copied only by fillBean, which canCommitCheck
 * calls. The container must call onIndexChanged after rows change so numbering and delete
 * visibility stay correct.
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

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;
import net.fenrezo.app.oa.util.FractionInputHelper;

public class ApplyEditPurchaseDetailItemView extends LinearLayout implements View.OnClickListener {

    public interface IListener {
        void onDelClick(ApplyEditPurchaseDetailItemView view, RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean bean);

        void onPriceChanged();
    }

    private TextView mTvTitle;
    private EditText mEtGoods;
    private EditText mEtAmount;
    private EditText mEtPrice;
    private View mViewDel;

    /**
     * Null while unbound; bindData assigns it only after the fields are filled, so the price
     * watcher skips writing during setup.
     */
    private RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean mDetailBean;

    public void setIListener(IListener IListener) {
        mIListener = IListener;
    }

    private IListener mIListener;

    public ApplyEditPurchaseDetailItemView(Context context) {
        super(context);
        init();
    }

    public ApplyEditPurchaseDetailItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ApplyEditPurchaseDetailItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.oa_item_applyedit_purchasedetail, this);

        mTvTitle = (TextView) findViewById(R.id.tv_oaApproveApplyEdit_purchaseDetailTitle);
        mViewDel = findViewById(R.id.tv_oaApproveApplyEdit_purhaseDel);
        mViewDel.setOnClickListener(this);
        mEtGoods = (EditText) findViewById(R.id.tv_oaApproveApplyEdit_purchaseGoods);
        mEtAmount = (EditText) findViewById(R.id.tv_oaApproveApplyEdit_purchaseAmount);
        mEtPrice = (EditText) findViewById(R.id.tv_oaApproveApplyEdit_purchasePrice);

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
                // Also fires from setText during bindData; the bean is null then, but
                // onPriceChanged still reaches the listener.
                if (mDetailBean != null) {
                    mDetailBean.setMoney(FractionInputHelper.getValidFractionStr(mEtPrice.getText().toString()));
                }
                if (mIListener != null) {
                    mIListener.onPriceChanged();
                }
            }
        });
    }

    public void bindData(RE_ApproveDetailList.WrapperDTO.ProcurementBean.DetailBean bean, int index) {
        // A null bean leaves the row unbound with its previous text still showing.
        mDetailBean = null;
        if (bean == null) {
            return;
        }

        bean.setIndex(index);
        mTvTitle.setText("采购明细 " + (index + 1));
        mEtGoods.setText(bean.getItemName());
        // A quantity of 0 shows as an empty field rather than "0".
        String amount = bean.getNum() != 0 ? String.valueOf(bean.getNum()) : "";
        mEtAmount.setText(amount);
        mEtPrice.setText(bean.getMoney());

        mDetailBean = bean;
    }

    public void fillBean() {
        if (mDetailBean == null) {
            return;
        }

        mDetailBean.setMoney(FractionInputHelper.getValidFractionStr(mEtPrice.getText().toString()));
        mDetailBean.setItemName(mEtGoods.getText().toString());
        // Quantity text is converted by ConvertUtil.toLong; canCommitCheck validates the raw text
        // separately.
        mDetailBean.setNum(ConvertUtil.toLong(mEtAmount.getText().toString()));
    }

    public void onIndexChanged(int index, int size) {
        if (mDetailBean != null) {
            mDetailBean.setIndex(index);
        }
        mTvTitle.setText("采购明细 " + (index + 1));

        // With one row or fewer, delete is hidden so the form keeps at least one purchase line.
        if (size <= 1) {
            mViewDel.setVisibility(View.GONE);
        } else {
            mViewDel.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Quantity is checked on the raw field text: "" or "2.5" makes Long.parseLong throw, giving
     * false. Money must parse as a double and the goods name must be non-empty.
     */
    public boolean canCommitCheck() {
        if (mDetailBean == null) return false;

        fillBean();

        try {
            Long.parseLong(mEtAmount.getText().toString());
        } catch (Exception e) {
            return false;
        }
        try {
            Double.parseDouble(mDetailBean.getMoney());
        } catch (Exception e) {
            return false;
        }

        if (TextUtils.isEmpty(mDetailBean.getItemName())) {
            return false;
        }

        return true;
    }

    @Override
    public void onClick(View v) {
        // Removal itself is up to the listener; onPriceChanged follows so a total can drop this
        // line.
        if (v == mViewDel) {
            if (mIListener != null) {
                mIListener.onDelClick(this, mDetailBean);
                mIListener.onPriceChanged();
            }
            return;
        }
    }

}
