/*
 * A vertical list with one ProductSelectItemView per PriceDTO. Each row is tagged with its DTO and
 * uses this layout as its click listener. A row can be selected by a click or by index through
 * selectItem. Selecting resets every row to the e4e4e4 background, gives the chosen row the 507cda
 * background and passes that row's DTO to the listener. bindData replaces all rows each time it is
 * called.
 */
package net.fenrezo.xuelets.app.user.vip.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.vip.ServicePriceDTO.PriceDTO;
import net.fenrezo.xuelets.app.user.R;

public class ProductSelectLayout extends LinearLayout implements View.OnClickListener {

    /**
     * Rebuilt on every non-empty bind and shared by all rows: full width, itemHeight dp tall, with
     * 6dp top and bottom margins, so adjacent rows end up 12dp apart.
     */
    private LayoutParams mLayoutParams;
    private Context mContext;
    private ISelectItemListener mItemListener;

    public ProductSelectLayout(Context context) {
        this(context, null, 0);
    }

    public ProductSelectLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ProductSelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    void initView() {
        setOrientation(VERTICAL);
    }


    public void setItemListener(ISelectItemListener itemListener) {
        mItemListener = itemListener;
    }

    public void bindData(List<PriceDTO> dataList, int itemHeight) {
        bindData(dataList, itemHeight, false);
    }

    /**
     * isTrial decides whether each row receives its activity price; when it is false an empty
     * string is passed, so every row shows only its original price.
     */
    public void bindData(List<PriceDTO> dataList, int itemHeight, boolean isTrial) {
        removeAllViews();
        // An empty list leaves the layout with no rows, because the old rows were already removed.
        if (CommonUtil.isEmpty(dataList)) {
            return;
        }
        mLayoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(itemHeight));
        int margin = DisplayUtil.dip2px(6);
        mLayoutParams.topMargin = margin;
        mLayoutParams.bottomMargin = margin;
        for (PriceDTO itemData : dataList) {
            generateView(itemData, isTrial);
        }
    }

    private void generateView(PriceDTO itemData, boolean isTrial) {
        ProductSelectItemView view = new ProductSelectItemView(mContext);
        view.setBackgroundResource(R.drawable.round_square_e4e4e4);
        view.bindData(itemData.displayName, isTrial ? itemData.activityPrice : "", itemData.originalPrice);
        addView(view, mLayoutParams);
        // The tag holds the DTO, which selectItem casts back and hands to the listener.
        view.setTag(itemData);
        view.setOnClickListener(this);
    }

    /**
     * position must index an existing row, because getChildAt returns null otherwise.
     */
    public void selectItem(int position) {
        selectItem(getChildAt(position));
    }

    /**
     * Clearing every background first means at most one row stays highlighted. The listener fires
     * on every selection, including a repeat selection of the same row.
     */
    private void selectItem(View view) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setBackgroundResource(R.drawable.round_square_e4e4e4);
        }
        view.setBackgroundResource(R.drawable.round_square_507cda);
        if (mItemListener != null) {
            mItemListener.onSelect((PriceDTO) view.getTag());
        }
    }

    @Override
    public void onClick(View v) {
        // Only item rows trigger selection.
        if (v instanceof ProductSelectItemView) {
            selectItem(v);
        }
    }

    public interface ISelectItemListener {
        void onSelect(PriceDTO priceDTO);
    }

}
