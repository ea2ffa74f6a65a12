/*
 * Renders work-log entries into one row layout, with logType 1 to 4 meaning daily, weekly, monthly
 * and travel logs. convert picks a title, an optional date line and up to three detail lines per
 * type, then rebuilds the detail container with new TextViews on every bind. The type passed to
 * the constructor decides whether read state changes the row's background and text colors.
 * showLogStartEndDate is public and static, so other code can format a date range the same way.
 */
package net.fenrezo.app.oa.adapter;

import android.graphics.Color;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_LogList;

public class LogListAdapter extends XLBaseAdapter<RE_LogList.WrapperDTO.LogListDTO, XLBaseViewHolder> {
    /**
     * The list mode is fixed at construction, and only the value 1 turns on read and unread
     * styling in convert.
     */
    private int mType;
    @ColorInt
    private int mColorRead;
    @ColorInt
    private int mColorUnRead;
    @ColorInt
    private int mBgColorRead;
    @ColorInt
    private int mBgColorUnRead;

    public LogListAdapter(int type) {
        super(R.layout.oa_item_my_log);
        mType = type;
        // The colors are parsed once here, so convert only assigns int values on each bind.
        mColorRead = Color.parseColor("#757575");
        mColorUnRead = Color.parseColor("#212121");
        mBgColorRead = Color.parseColor("#f5f5f5");
        mBgColorUnRead = Color.parseColor("#ffffff");
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_LogList.WrapperDTO.LogListDTO item) {
        ImageView imageView = helper.getView(R.id.iv_my_log_item_head);
        ImageManager.bindImage(mContext, imageView, item.userIcon, ImageManager.getCommonProvider().getOrangeAvatarOption());
        View view = helper.itemView;
        // When mType is not 1, neither background call runs, so rows keep the layout's background
        // and always use the unread text color.
        int textColor = mColorUnRead;
        // read state only changes the look in list type 1
        if (mType == 1) {
            if (1 == item.state) {
                view.setBackgroundColor(mBgColorRead);
                textColor = mColorRead;
            } else {
                view.setBackgroundColor(mBgColorUnRead);
            }
        }

        String title = "";
        String date = "";
        // The list holds at most three lines. Each case adds only non-empty fields, except travel
        // logs, which always add the time line.
        List<String> contentList = new ArrayList<>(3);
        LinearLayout containerLayout = helper.getView(R.id.ll_my_log_item_detail_container);
        // An unknown logType leaves the title, the date and the list empty, so the row shows a
        // blank title, hides the date and has no detail lines.
        switch (item.logType) {
            case 1:
                title = item.userName + " 的日报";
                // A daily log shows a single day, a weekly log a range, and a monthly log only the
                // year and month.
                date = DateTimeUtil.chineseYearMonthDay(item.beginDate);
                contentList.clear();
                if (!TextUtils.isEmpty(item.workDone)) {
                    contentList.add("今日完成工作：" + item.workDone);
                }
                if (!TextUtils.isEmpty(item.workSumary)) {
                    contentList.add("未完成工作：" + item.workSumary);
                }
                if (!TextUtils.isEmpty(item.workPlan)) {
                    contentList.add("明日工作计划：" + item.workPlan);
                }
                break;
            case 2:
                title = item.userName + " 的周报";
                date = showLogStartEndDate(item.beginDate, item.endDate);
                contentList.clear();
                if (!TextUtils.isEmpty(item.workDone)) {
                    contentList.add("本周工作内容：" + item.workDone);
                }
                if (!TextUtils.isEmpty(item.workSumary)) {
                    contentList.add("本周工作总结：" + item.workSumary);
                }
                if (!TextUtils.isEmpty(item.workPlan)) {
                    contentList.add("下周工作计划：" + item.workPlan);
                }
                break;
            case 3:
                title = item.userName + " 的月报";
                date = DateTimeUtil.toChineseYYYYMM(item.beginDate);
                contentList.clear();
                if (!TextUtils.isEmpty(item.workDone)) {
                    contentList.add("本月工作内容：" + item.workDone);
                }
                if (!TextUtils.isEmpty(item.workSumary)) {
                    contentList.add("本月工作总结：" + item.workSumary);
                }
                if (!TextUtils.isEmpty(item.workPlan)) {
                    contentList.add("下月工作计划：" + item.workPlan);
                }
                break;
            case 4:
                // Travel logs set no date, so the date view is hidden and the date range appears
                // as a detail line instead.
                title = item.userName + " 的出差日志" ;
                contentList.clear();
                if (!TextUtils.isEmpty(item.travelPerson)){
                    contentList.add("出差人："+item.travelPerson);
                }
                contentList.add("出差时间："+ showLogStartEndDate(item.beginDate, item.endDate));
                if (!TextUtils.isEmpty(item.travelRoute)){
                    contentList.add("出差行程："+item.travelRoute);
                }
                break;
            default:
                break;
        }
        helper.setText(R.id.tv_my_log_item_title, title);
        helper.setText(R.id.tv_my_log_item_time, DateTimeUtil.toYYYYMMddHHmm(item.updateTime));
        helper.setText(R.id.tv_my_log_item_date, date);
        // Visibility is reset on every bind because a recycled view may come from a log type that
        // did or did not have a date.
        helper.getView(R.id.tv_my_log_item_date).setVisibility(TextUtils.isEmpty(date) ? View.GONE : View.VISIBLE);

        // The views must be removed first because the holder is reused; without this, detail lines
        // from earlier items would pile up in the container.
        containerLayout.removeAllViews();
        for (String detail : contentList) {
            TextView tv = new TextView(helper.itemView.getContext());
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tv.setText(detail);
            tv.setTextColor(textColor);
            tv.setSingleLine(true);
            tv.setEllipsize(TextUtils.TruncateAt.END);
            containerLayout.addView(tv);
        }

        // The menu icon is a child click view, so its taps go to the adapter's child-click
        // handling rather than the row click.
        helper.addOnClickListener(R.id.iv_my_log_item_menu);
        UIUtils.trySetRippleBg(helper.getView(R.id.iv_my_log_item_menu));

        helper.setTextColor(R.id.tv_my_log_item_title, textColor);
        helper.setTextColor(R.id.tv_my_log_item_date, textColor);
    }

    /**
     * When both dates fall in the same year the year is printed only once, with the end shown as
     * month and day. When they cross a year boundary, both ends are shown as full year, month and
     * day.
     */
    public static String showLogStartEndDate(long beginDate, long endDate) {
        return DateTimeUtil.chineseYearMonthDay(beginDate)
                + "~"
                + (DateTimeUtil.isSameYear(beginDate, endDate) ? DateTimeUtil.toChineseMMdd(endDate) : DateTimeUtil.chineseYearMonthDay(endDate));
    }


}
