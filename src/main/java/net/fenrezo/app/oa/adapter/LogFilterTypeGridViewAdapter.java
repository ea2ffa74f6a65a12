/*
 * Shows each IdNameModel as a checkbox whose text, checked state, text color and background all
 * follow the model's isCheck flag.
 */
package net.fenrezo.app.oa.adapter;

import android.widget.CheckBox;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.IdNameModel;

public class LogFilterTypeGridViewAdapter extends XLBaseAdapter<IdNameModel, XLBaseViewHolder> {

    public LogFilterTypeGridViewAdapter() {
        super(R.layout.oa_item_cb_log_type_filter);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, IdNameModel item) {
        CheckBox cbView = helper.getView(R.id.oa_cb_log_type_filter);

        cbView.setText(item.getName());

        cbView.setChecked(item.isCheck());

        refreshTextColor(cbView, item.isCheck());

        // convert only reads isCheck. The colors therefore change only after the click handler
        // updates the model and the row is bound again.
        helper.addOnClickListener(R.id.oa_cb_log_type_filter);
    }

    /**
     * When b is true the text is white on one rounded background; when it is false the text is
     * dark on another rounded background.
     */
    private void refreshTextColor(CheckBox cbView, boolean b) {
        cbView.setTextColor(mContext.getResources().getColor(b ? R.color.white : R.color.color212121));
        cbView.setBackgroundDrawable(mContext.getResources().getDrawable(b ? R.drawable.oa_shape_round_square_4285f4_2 : R.drawable.oa_shape_round_square_f0f2f5_2));
    }
}
