/*
 * Binds one approval request per row: the avatar, the creation time, a two-line summary chosen by
 * the request's apply type, and a colored status label chosen by its state. The int given to the
 * constructor changes only two things. Value 3 tints read rows grey. Value 2 shows pending
 * requests as plain 待审批 instead of naming the next approver.
 */
package net.fenrezo.app.oa.adapter;

import android.support.v4.content.ContextCompat;
import android.widget.TextView;

import net.fenrezo.android.common.tools.ColorUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.ApproveCommonEntity;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;

public class ApproveListAdapter extends XLBaseAdapter<ApproveCommonEntity, XLBaseViewHolder> {

    /**
     * The list mode is fixed at construction, and convert compares it only against 3 and 2.
     */
    private int mType;

    public ApproveListAdapter(int type) {
        super(R.layout.oa_approvelist_item);
        mType = type;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ApproveCommonEntity item) {
        // 已读的条目使用灰色背景
        if (mType == 3) {
            // Both branches set a color, so a recycled row never keeps the grey of a read item.
            // Read state "1" gives #F5F5F5, and any other value gives white.
            helper.itemView.setBackgroundColor(CommonUtil.equals(item.getReadState(), "1") ? ColorUtil.parseColor("#F5F5F5", R.color.white, helper.itemView.getContext()) : ContextCompat.getColor(helper.itemView.getContext(), R.color.white));
        }
        helper.bindImage(R.id.iv_avatar, item.getIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
        helper.setText(R.id.tv_date_time, DateTimeUtil.toYYYYMMddHHmm(item.getCreateTime()));

        String operate = "";
        String title = "";
        String cause = "";
        // Each case fills title and cause from the matching nested bean. For example, a leave
        // request yields 请假类型 plus a start~end range. An apply type outside 1–6 leaves all three
        // strings empty, so the name line reads just "<name> 的申请".
        switch (item.getApplyType()) {
//        1 通用;2 请假;3 出差;4 采购;5 会议;6 报销
            case 1:
                title = "申请标题: " + item.getGeneral().getTitle();
                cause = "申请内容: " + item.getGeneral().getContent();
                operate = "通用";
                break;
            case 2:
                RE_ApproveDetailList.WrapperDTO.LeaveBean leave = item.getLeave();
                title = "请假类型: " + leave.getLeaveName();
                cause = "起止时间: " + DateTimeUtil.toChineseYYYYMMddAMPM(leave.getBeginTime()) + "~" + DateTimeUtil.toChineseYYYYMMddAMPM(leave.getEndTime());
                operate = "请假";
                break;
            case 3:
                RE_ApproveDetailList.WrapperDTO.TravelBean travel = item.getTravel();
                title = "起止时间: " + DateTimeUtil.toChineseYYYYMMddAMPM(travel.getBeginTime()) + "~" + DateTimeUtil.toChineseYYYYMMddAMPM(travel.getEndTime());
                cause = "出差地点: " + travel.getAddress();
                operate = "出差";
                break;
            case 4:
                RE_ApproveDetailList.WrapperDTO.ProcurementBean procurement = item.getProcurement();
                title = "采购事由: " + procurement.getContent();
                cause = "期望交付日期: " + DateTimeUtil.chineseYearMonthDay(procurement.getDeliveryTime());
                operate = "采购";
                break;
            case 5:
                RE_ApproveDetailList.WrapperDTO.MeetingBean meeting = item.getMeeting();
                title = "会议名称: " + meeting.getMeetingName();
                cause = "起止时间: " + DateTimeUtil.chineseYearMonthDayHHMM(meeting.getBeginTime()) + "~" + DateTimeUtil.chineseYearMonthDayHHMM(meeting.getEndTime());
                operate = "会议";
                break;
            case 6:
                title = "日期: " + DateTimeUtil.chineseYearMonthDay(item.getReimburTime());
                cause = "报销金额(元): " + FormatUtils.formatMoney(item.getReimburMoney());
                operate = "报销";
                break;
        }
        helper.setText(R.id.tv_name, item.getRealName() + " 的" + operate + "申请");
        helper.setText(R.id.tv_title, title);
        helper.setText(R.id.tv_cause, cause);
        TextView tv = helper.getView(R.id.tv_status);
        // State 3 maps to a green approved label, 2 to a red rejected one, 1 to an orange pending
        // one and 5 to a grey withdrawn one. Any other state leaves the label's text and color
        // untouched.
        if (item.getState() == 3) {
            tv.setTextColor(mContext.getResources().getColor(R.color.color_1ac151));
            tv.setText("审批通过");
        } else if (item.getState() == 2) {
            tv.setTextColor(mContext.getResources().getColor(R.color.color_f03c3c));
            tv.setText("审批未通过");
        } else if (item.getState() == 1) {
            tv.setTextColor(mContext.getResources().getColor(R.color.color_f4ab42));
            if (mType == 2) {
                tv.setText("待审批");
            } else {
                // Outside mode 2, the pending label names whoever approves next, in the form
                // "<approver>审批中".
                tv.setText(item.getCurApproveName() + "审批中");
            }
        } else if (item.getState() == 5) {
            tv.setText("已撤回");
            tv.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        }
    }
}
