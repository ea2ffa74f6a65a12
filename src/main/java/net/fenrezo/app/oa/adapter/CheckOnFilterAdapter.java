/*
 * Lists attendance days for a filter whose status string selects both the row layout and its
 * content. Status "5" uses a simple text layout that shows the scheduled school times. Any other
 * status uses a table layout whose morning and afternoon rows are rebuilt on each bind with entry
 * and leave times. Status "0" also appends two status cells to each filled row. setStatus swaps
 * the filter and rebinds everything, because the row layout follows the current status rather than
 * anything in the item.
 */
package net.fenrezo.app.oa.adapter;

import android.graphics.Color;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TableRow;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.CheckOnAttAbnormalDTO;
import net.fenrezo.app.oa.model.CheckOnTimeDTO;

public class CheckOnFilterAdapter extends XLBaseAdapter<CheckOnAttAbnormalDTO, XLBaseViewHolder> {

    /**
     * Left margins in dp for the four table columns, in order: entry time, leave time, first badge
     * and second badge.
     */
    private static final int DETAIL_MARGIN_LEFT_COLUMN_1 = 0, DETAIL_MARGIN_LEFT_COLUMN_2 = 10
            , DETAIL_MARGIN_LEFT_COLUMN_3 = 24, DETAIL_MARGIN_LEFT_COLUMN_4 = 6;
    public static final int TYPE_SIMPLE = 0
            , TYPE_COMPLEX = 1;
    private String mStatus;

    public CheckOnFilterAdapter(String status) {
        registerMultiItem(TYPE_COMPLEX, R.layout.oa_item_check_on_filter_complex);
        registerMultiItem(TYPE_SIMPLE, R.layout.oa_item_check_on_filter_simple);
        mStatus = status;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, CheckOnAttAbnormalDTO item) {
        if (getItemType(item) == TYPE_SIMPLE) {
            initSimpleView(helper, item);
        } else {
            initComplexView(helper, item);
        }
    }

    @Override
    protected int getItemType(CheckOnAttAbnormalDTO entity) {
        // Depends only on mStatus, so every row shares one type. A null status or any value other
        // than "5" gives TYPE_COMPLEX.
        return !CommonUtil.equals(mStatus, "5") ? TYPE_COMPLEX : TYPE_SIMPLE;
    }

    public void setStatus(String status) {
        mStatus = status;
        // A full refresh is needed because changing the status can switch every row's view type
        // and content.
        notifyDataSetChanged();
    }

    private void initSimpleView(XLBaseViewHolder helper, CheckOnAttAbnormalDTO item) {
        helper.setText(R.id.tv_item_check_on_filter_simple_date, DateTimeUtil.toYYYYMMddDot(item.ytdDate) + " (" + item.weekDay + ")");
        StringBuilder builder = new StringBuilder();
        if (item.singleTime != null) { // 有 singleTime 时只显示这一个时间段
            builder.append(generateLearnText(item.singleTime.entryTime, item.singleTime.departureTime));
        } else {
            // Without singleTime, the morning and afternoon ranges go on separate lines. The
            // newline is added only when both exist. If neither exists, the detail text is empty.
            if (item.morningTime != null) {
                builder.append(generateLearnText(item.morningTime.entryTime, item.morningTime.departureTime));
            }
            if (item.afternoonTime != null) {
                if (item.morningTime != null) {
                    builder.append("\n");
                }
                builder.append(generateLearnText(item.afternoonTime.entryTime, item.afternoonTime.departureTime));
            }
        }
        helper.setText(R.id.tv_item_check_on_filter_simple_detail, builder.toString());
    }

    private String generateLearnText(String entryTime, String leaveTime) {
        // Each time first passes through FormatUtils.clearNullAndZero. For example, "08:00" and
        // "12:00" give "规定上学时间: 08:00 ~ 12:00".
        return String.format("规定上学时间: %s ~ %s", FormatUtils.clearNullAndZero(entryTime), FormatUtils.clearNullAndZero(leaveTime));
    }

    private void initComplexView(XLBaseViewHolder helper, CheckOnAttAbnormalDTO item) {

        helper.setText(R.id.tv_item_check_on_filter_complex_date, String.format("%s (%s)",
                DateTimeUtil.toYYYYMMddDot(item.ytdDate),
                item.weekDay));

        TableRow amRow = helper.getView(R.id.tr_item_check_on_filter_complex_am);
        TableRow pmRow = helper.getView(R.id.tr_item_check_on_filter_complex_pm);

        // Only status "0" adds the status badge columns. Other complex statuses show the times
        // alone.
        if (CommonUtil.equals(mStatus, "0")) {
            addTimeAndStatusView(amRow, pmRow, item);
        } else {
            addTimeView(amRow, pmRow, item);
        }
    }

    private void addTimeAndStatusView(TableRow amRow, TableRow pmRow, CheckOnAttAbnormalDTO item) {

        // This call must come first because it clears both rows. The badges appended below then
        // land after the two time cells instead of piling up on a recycled row.
        addTimeView(amRow, pmRow, item);

        // A singleTime range puts its badges in the morning row, which is where addTimeView placed
        // its times.
        if (item.singleTime != null) {
            attachTimeStatusRow(amRow, item.singleTime);
        } else {
            if (item.morningTime != null) {
                attachTimeStatusRow(amRow, item.morningTime);
            }
            if (item.afternoonTime != null) {
                attachTimeStatusRow(pmRow, item.afternoonTime);
            }
        }
    }

    private void attachTimeStatusRow(TableRow row, CheckOnTimeDTO timeDTO) {
        // Always adds exactly two cells, at columns 2 and 3, and uses blank TextViews when fewer
        // than two statuses exist. For example, a status list ["迟到"] gives one badge and one blank
        // cell. Entries after the second are not shown.
        if (!CommonUtil.isEmpty(timeDTO.status)) {
            row.addView(getStatusTv(timeDTO.status.get(0), DETAIL_MARGIN_LEFT_COLUMN_3, 2));
            if (timeDTO.status.size() > 1) {
                row.addView(getStatusTv(timeDTO.status.get(1), DETAIL_MARGIN_LEFT_COLUMN_4, 3));
            } else {
                row.addView(getStatusTv(null, DETAIL_MARGIN_LEFT_COLUMN_4, 3));
            }
        } else {
            row.addView(getStatusTv(null, DETAIL_MARGIN_LEFT_COLUMN_3, 2));
            row.addView(getStatusTv(null, DETAIL_MARGIN_LEFT_COLUMN_4, 3));
        }
    }

    private void addTimeView(TableRow amRow, TableRow pmRow, CheckOnAttAbnormalDTO item) {
        // Rows come from recycled holders, and views are added rather than replaced. Clearing here
        // keeps cells from accumulating across binds.
        amRow.removeAllViews();
        pmRow.removeAllViews();

        // Without singleTime, morningTime and afternoonTime are each null-checked, and a missing
        // one leaves its row empty.
        if (item.singleTime != null) {
            amRow.addView(getTimeDetailTv(item.singleTime.entryTime, true));
            amRow.addView(getTimeDetailTv(item.singleTime.departureTime, false));
        } else {
            if (item.morningTime != null) {
                amRow.addView(getTimeDetailTv(item.morningTime.entryTime, true));
                amRow.addView(getTimeDetailTv(item.morningTime.departureTime, false));
            }
            if (item.afternoonTime != null) {
                pmRow.addView(getTimeDetailTv(item.afternoonTime.entryTime, true));
                pmRow.addView(getTimeDetailTv(item.afternoonTime.departureTime, false));
            }
        }
    }


    /**
     * Builds a cell pinned to the given table column, with a left margin in dp and a weight of
     * 1.0. Null or empty text returns a blank, unstyled cell that still holds its column and
     * margin.
     */
    private TextView getStatusTv(@Nullable String text, int margin, int column) {
        TextView tv = new TextView(mContext);
        TableRow.LayoutParams param = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        param.column = column;
        param.setMargins(DisplayUtil.dip2px(margin), 0, 0, 0);
        param.weight = 1.0f;
        tv.setLayoutParams(param);
        if (TextUtils.isEmpty(text)) {
            return tv;
        }
        tv.setPadding(DisplayUtil.dip2px(6), DisplayUtil.dip2px(2), DisplayUtil.dip2px(6), DisplayUtil.dip2px(2));
        tv.setTextColor(Color.parseColor("#ff0000"));
        tv.setTextSize(9);
        tv.setBackgroundResource(R.drawable.oa_shape_round_square_border_ff0000_2);
        tv.setText(text);
        return tv;
    }

    private TextView getTimeDetailTv(@Nullable String timeText, boolean isEntry) {
        String optText = isEntry ? " 进校" : " 离校";
        // A present time gets a suffix, so "08:05" with isEntry true becomes "08:05 进校". Otherwise
        // a dash placeholder fills the cell. Whether a time counts as present is decided by
        // CommonUtil.isNotZero.
        String text = checkIsExist(timeText) ? timeText + optText : "   ———   ";
        TextView tv = new TextView(mContext);
        TableRow.LayoutParams param = new TableRow.LayoutParams(TableRow.LayoutParams.WRAP_CONTENT, TableRow.LayoutParams.WRAP_CONTENT);
        param.setMargins(DisplayUtil.dip2px(isEntry ? DETAIL_MARGIN_LEFT_COLUMN_1 : DETAIL_MARGIN_LEFT_COLUMN_2), 0, 0, 0);
        // Time cells weigh 1.5 against 1.0 for badge cells, so times get the larger share of any
        // spare row width.
        param.weight = 1.5f;
        tv.setGravity(Gravity.CENTER);
        tv.setLayoutParams(param);
        tv.setTextColor(Color.parseColor("#797d8a"));
        tv.setTextSize(13);
        tv.setText(text);
        return tv;
    }

    public boolean checkIsExist(@Nullable String timeText) {
        return CommonUtil.isNotZero(timeText);
    }
}
