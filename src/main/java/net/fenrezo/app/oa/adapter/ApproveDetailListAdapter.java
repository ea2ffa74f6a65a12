/*
 * Renders an approval's detail screen as a mixed-type list, where each ApproveDetailEntity's int
 * type picks both a layout and a bind method. The constructor maps type codes to layouts, and
 * convert dispatches on the same codes. Several codes share one binder and differ only in layout
 * or in which fields they show: 2/3 are leave and travel, 1/10 general and purchase header, 4/11
 * and 6/12 add a total. Type 9 gets its own holder with a nested list of copied users. The
 * activity is used only to resolve colors for state text.
 */
package net.fenrezo.app.oa.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FormatUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.ApproveDetailEntity;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;

public class ApproveDetailListAdapter extends XLBaseAdapter<ApproveDetailEntity, XLBaseViewHolder> {
    /**
     * Only used for getResources() when colouring state text in the title and process rows.
     */
    private Activity mContext;

    public ApproveDetailListAdapter(Activity context) {
        super();
        mContext = context;
        // Each call pairs a type code with a layout; codes 2 and 3 share the leave layout and
        // codes 1 and 10 share the normal one, so their binders must tell them apart.
        registerMultiItem(13, R.layout.oa_item_approve_detail_title);
        registerMultiItem(1, R.layout.oa_item_approve_detail_normal);
        registerMultiItem(2, R.layout.oa_item_approve_detail_leave);
        registerMultiItem(3, R.layout.oa_item_approve_detail_leave);
        registerMultiItem(4, R.layout.oa_item_approve_detail_buy);
        registerMultiItem(10, R.layout.oa_item_approve_detail_normal);
        registerMultiItem(11, R.layout.oa_item_approve_detail_buy_all);
        registerMultiItem(5, R.layout.oa_item_approve_detail_meeting);
        registerMultiItem(6, R.layout.oa_item_approve_detail_apply);
        registerMultiItem(12, R.layout.oa_item_approve_detail_apply_all);
        registerMultiItem(7, R.layout.oa_item_approve_detail_file);
        registerMultiItem(8, R.layout.oa_item_approve_detail_process);
        registerMultiItem(9, R.layout.oa_item_approve_detail_copy);
    }

    @Override
    protected int getItemType(ApproveDetailEntity item) {
        // The type comes straight from the entity, so it has to be one of the codes registered in
        // the constructor.
        return item.getType();
    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Code 9 needs a CopyViewHolder because convert casts the holder to that class; the layout
        // id comes from the same delegate, so it matches the registration.
        if (viewType == 9) {
            View view = getItemView(getMultiTypeDelegate().getLayoutId(viewType), parent);
            return new CopyViewHolder(view);
        }
        return super.onCreateDefViewHolder(parent, viewType);
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ApproveDetailEntity item) {
        // Dispatches on the same codes as the constructor; a code not listed here leaves the row
        // unbound.
        int type = getItemType(item);
        if (type == 13) {
            bindTitleData(helper, item);
        } else if (type == 1 || type == 10) {
            bindNormalData(helper, item);
        } else if (type == 2 || type == 3) {
            bindLeaveAndBusiData(helper, item);
        } else if (type == 4 || type == 11) {
            bindBuyData(helper, item);
        } else if (type == 5) {
            bindMeetingData(helper, item);
        } else if (type == 6 || type == 12) {
            bindApplyData(helper, item);
        } else if (type == 7) {
            bindFilesData(helper, item);
        } else if (type == 8) {
            bindProcessData(helper, item);
        } else if (type == 9) {
            ((CopyViewHolder) helper).setData(item.getSendUsers());
        }

    }

    private void bindFilesData(XLBaseViewHolder helper, ApproveDetailEntity item) {
        // Fixed-size mode with an explicit width: the screen width minus 126 dp in pixels. For
        // example, a 1080 px screen where 126 dp is 378 px gives 702 px.
        CircleResourceViewLayout resourceViewLayout = helper.getView(R.id.cr_files_layout);
        resourceViewLayout.setFixedSize(true);
        resourceViewLayout.setContainerWidth(DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(126.0F));
        resourceViewLayout.bindData(item.getFiles());
    }

    private void bindApplyData(XLBaseViewHolder helper, ApproveDetailEntity item) {
        RE_ApproveDetailList.WrapperDTO.ReimbursementBean apply = item.getReimbursementBean();
        // Labels are padded with leading ideographic spaces so their colons line up with the
        // longest label in the block.
        helper.setText(R.id.tv_approveDetail_applyTitle, "报销明细 " + apply.getIndex());
        bindLabelContent(helper.getView(R.id.view_approveDetail_applyDate), "　　　　日期: ", DateTimeUtil.chineseYearMonthDay(apply.getTime()));
        bindLabelContent(helper.getView(R.id.view_approveDetail_applyPrice), "报销金额 (元): ", FormatUtils.formatMoney(apply.getMoney()));
        bindLabelContent(helper.getView(R.id.view_approveDetail_applyType), "　　报销类别: ", apply.getType());
        bindLabelContent(helper.getView(R.id.view_approveDetail_applyDetail), "　　费用明细: ", apply.getContent());

        // Only the code 12 layout carries the total view; code 6 rows use the other layout and
        // never touch it.
        if (getItemType(item) == 12) {
            helper.setText(R.id.tv_approveDetail_priceAll, FormatUtils.formatMoney(item.getApplyAllMoney()));
        }
    }

    private void bindMeetingData(XLBaseViewHolder helper, ApproveDetailEntity item) {
        RE_ApproveDetailList.WrapperDTO.MeetingBean meetingBean = item.getMeeting();

        bindLabelContent(helper.getView(R.id.view_approveDetail_meetingName), "会议名称: ", meetingBean.getMeetingName());
        bindLabelContent(helper.getView(R.id.view_approveDetail_meetingStartTime), "开始时间: ", DateTimeUtil.chineseYearMonthDayHHMM(meetingBean.getBeginTime()));
        bindLabelContent(helper.getView(R.id.view_approveDetail_meetingEndTime), "结束时间: ", DateTimeUtil.chineseYearMonthDayHHMM(meetingBean.getEndTime()));
        bindLabelContent(helper.getView(R.id.view_approveDetail_meetingAddress), "会议地点: ", meetingBean.getAddress());
        bindLabelContent(helper.getView(R.id.view_approveDetail_meetingHost), "　主会人: ", meetingBean.getMaster());
        bindLabelContent(helper.getView(R.id.view_approveDetail_meetingPart), "　与会人: ", meetingBean.getSlave());
        bindLabelContent(helper.getView(R.id.view_approveDetail_meetingContent), "会议议程: ", meetingBean.getContent());

    }

    private void bindBuyData(XLBaseViewHolder helper, ApproveDetailEntity item) {
        helper.setText(R.id.tv_approveDetail_buyTitle, "采购明细 " + item.getDetailBean().getIndex());
        bindLabelContent(helper.getView(R.id.view_approveDetail_buyGoods), "　    采购物品: ", item.getDetailBean().getItemName());
        // Appending an empty string turns the numeric quantity into the text setText needs.
        bindLabelContent(helper.getView(R.id.view_approveDetail_buyNum), "　    采购数量: ", item.getDetailBean().getNum() + "");
        bindLabelContent(helper.getView(R.id.view_approveDetail_buyPrice), "采购预算 (元): ", FormatUtils.formatMoney(item.getDetailBean().getMoney()));

        if (getItemType(item) == 11) {
            helper.setText(R.id.tv_approveDetail_priceAll, FormatUtils.formatMoney(item.getBuyAllMoney()));
        }
    }

    private void bindLeaveAndBusiData(XLBaseViewHolder helper, ApproveDetailEntity item) {
        // Code 2 fills the five rows with leave fields; any other code reaching here (3) fills the
        // same row views with travel fields. The view ids are positional slots here, for example
        // the leaveType row shows the travel start time.
        if (getItemType(item) == 2) {
            RE_ApproveDetailList.WrapperDTO.LeaveBean leaveBean = item.getLeave();

            bindLabelContent(helper.getView(R.id.view_approveDetail_leaveType), "请假类型: ", leaveBean.getLeaveName());
            bindLabelContent(helper.getView(R.id.view_approveDetail_leaveStartTime), "开始时间: ", DateTimeUtil.toChineseYYYYMMddAMPM(leaveBean.getBeginTime()));
            bindLabelContent(helper.getView(R.id.view_approveDetail_leaveEndTime), "结束时间: ", DateTimeUtil.toChineseYYYYMMddAMPM(leaveBean.getEndTime()));
            // The day count is shown with the 天 (day) unit appended.
            bindLabelContent(helper.getView(R.id.view_approveDetail_leaveTime), "请假时长: ", leaveBean.getDays() + "天");
            bindLabelContent(helper.getView(R.id.view_approveDetail_leaveReason), "请假事由: ", leaveBean.getContent());
        } else {
            RE_ApproveDetailList.WrapperDTO.TravelBean leaveBean = item.getTravel();

            bindLabelContent(helper.getView(R.id.view_approveDetail_leaveType), "开始时间: ", DateTimeUtil.toChineseYYYYMMddAMPM(leaveBean.getBeginTime()));
            bindLabelContent(helper.getView(R.id.view_approveDetail_leaveStartTime), "结束时间: ", DateTimeUtil.toChineseYYYYMMddAMPM(leaveBean.getEndTime()));
            bindLabelContent(helper.getView(R.id.view_approveDetail_leaveEndTime), "出差时长: ", leaveBean.getDays() + "天");
            bindLabelContent(helper.getView(R.id.view_approveDetail_leaveTime), "出差地点: ", leaveBean.getAddress());
            bindLabelContent(helper.getView(R.id.view_approveDetail_leaveReason), "出差事由: ", leaveBean.getContent());
        }


    }

    private void bindTitleData(XLBaseViewHolder helper, ApproveDetailEntity item) {
        helper.bindImage(R.id.iv_approveDetail_topAvator, item.getIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
        helper.setText(R.id.iv_approveDetail_topName, item.getRealName());
        TextView tv_state = helper.getView(R.id.tv_approveDetail_topState);
        ImageView iv_state = helper.getView(R.id.iv_approveDetail_topState);
        // State 5 and 1 show coloured text, 3 shows the pass icon and any other value shows the
        // fail icon. Both views get their visibility set every time, because a recycled holder may
        // hold the other choice.
        if (item.getState() == 5) {
            iv_state.setVisibility(View.GONE);
            tv_state.setVisibility(View.VISIBLE);
            tv_state.setText("已撤回");
            tv_state.setTextColor(mContext.getResources().getColor(R.color.color_999999));
        } else if (item.getState() == 1) {
            iv_state.setVisibility(View.GONE);
            tv_state.setVisibility(View.VISIBLE);
            tv_state.setText("审批中");
            tv_state.setTextColor(mContext.getResources().getColor(R.color.color_f4ab42));
        } else if (item.getState() == 3) {
            iv_state.setVisibility(View.VISIBLE);
            tv_state.setVisibility(View.GONE);
            iv_state.setBackgroundResource(R.mipmap.oa_icon_pass);
        } else {
            iv_state.setVisibility(View.VISIBLE);
            tv_state.setVisibility(View.GONE);
            iv_state.setBackgroundResource(R.mipmap.oa_icon_fail);
        }
    }

    private void bindNormalData(XLBaseViewHolder helper, ApproveDetailEntity item) {
        // Code 1 shows the general application's title and content; code 10 reuses the same two
        // rows for the purchase reason and expected delivery date.
        if (getItemType(item) == 1) {
            bindLabelContent(helper.getView(R.id.view_approveDetail_topTitle), "申请标题: ", item.getGeneral().getTitle());
            bindLabelContent(helper.getView(R.id.view_approveDetail_topContent), "申请内容: ", item.getGeneral().getContent());
        } else {
            //采购
            bindLabelContent(helper.getView(R.id.view_approveDetail_topTitle), "　　采购事由: ", item.getBuyContent());
            bindLabelContent(helper.getView(R.id.view_approveDetail_topContent), "期望交付日期: ", DateTimeUtil.chineseYearMonthDay(item.getBuyDeliveryTime()));
        }
    }

    private void bindProcessData(XLBaseViewHolder helper, ApproveDetailEntity item) {
        RE_ApproveDetailList.WrapperDTO.ProcessBean processBean = item.getProcessBean();
        TextView tv_state = helper.getView(R.id.tv_approveDetail_checkSate);
        // Only state 7 shows the blank area and line above the step. Both branches set visibility
        // explicitly so recycled rows are reset.
        if (processBean.getState() == 7) {
            helper.setVisibility(R.id.view_areaBlank, View.VISIBLE);
            helper.setVisibility(R.id.view_areaLine, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.view_areaBlank, View.GONE);
            helper.setVisibility(R.id.view_areaLine, View.GONE);
        }

        // The state maps to the step's text and colour. An unlisted state clears the text but
        // keeps whatever colour the recycled view had.
        if (processBean.getState() == 5) {
            tv_state.setTextColor(mContext.getResources().getColor(R.color.color212121));
            tv_state.setText("撤回申请");
        } else if (processBean.getState() == 7) {
            tv_state.setTextColor(mContext.getResources().getColor(R.color.color212121));
            tv_state.setText("发起申请");
        } else if (processBean.getState() == 3) {
            tv_state.setTextColor(mContext.getResources().getColor(R.color.color_1ac151));
            tv_state.setText("同意");
        } else if (processBean.getState() == 2) {
            tv_state.setTextColor(mContext.getResources().getColor(R.color.color_f03c3c));
            tv_state.setText("拒绝");
        } else if (processBean.getState() == 1) {
            tv_state.setTextColor(mContext.getResources().getColor(R.color.color_f4ab42));
            tv_state.setText("审批中");
        } else {
            tv_state.setText("");
        }

        helper.bindImage(R.id.iv_approveDetail_checkHead, processBean.getIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
        helper.setText(R.id.tv_approveDetail_checkUser, processBean.getRealName());

        helper.setText(R.id.tv_approveDetail_checkDesc, processBean.getRemark());

        // A time is shown only once a step has a state other than 1 or 0. Same-year times drop the
        // year, so a time in the current year uses the month-day form and an older one uses the
        // form with the year.
        if (processBean.getState() != 1
                && processBean.getState() != 0) {
            if (DateTimeUtil.isSameYear(processBean.getUpdateTime(), System.currentTimeMillis())) {
                helper.setText(R.id.tv_approveDetail_checkTime, DateTimeUtil.toMMddHHmm(processBean.getUpdateTime()));
            } else {
                helper.setText(R.id.tv_approveDetail_checkTime, DateTimeUtil.toYYYYMMddHHmm(processBean.getUpdateTime()));

            }
        } else {
            helper.setText(R.id.tv_approveDetail_checkTime, "");
        }

        // The dashed connector is hidden on the entity flagged as the end of the process, so the
        // chain stops there.
        if (item.isProcessEnd()) {
            helper.setVisibility(R.id.view_approveDetail_dashLine, View.GONE);
        } else {
            helper.setVisibility(R.id.view_approveDetail_dashLine, View.VISIBLE);
        }
    }

    /**
     * Each labelled row is a sub-view holding a label and a content TextView with fixed ids. The
     * lookup is scoped to the given row view, so the same ids can repeat across rows; pass the
     * row, not the whole item.
     */
    static void bindLabelContent(View itemView, String label, String content) {
        ((TextView) itemView.findViewById(R.id.tv_approveDetail_label)).setText(label);
        ((TextView) itemView.findViewById(R.id.tv_approveDetail_content)).setText(content);
    }

    /**
     * Holds a nested list of copied users, each shown as an avatar and name. The nested adapter is
     * built once per holder and refilled on each bind.
     */
    public static class CopyViewHolder extends XLBaseViewHolder {
        private XLRecyclerView mRecyclerView;
        private XLBaseAdapter mAdapter;

        public CopyViewHolder(View itemView) {
            super(itemView);
            mRecyclerView = (XLRecyclerView) itemView.findViewById(R.id.xl_approveDetail_copyList);
            // The inner adapter is created once here; setData only swaps its contents, so binding
            // doesn't allocate a new adapter.
            mAdapter = new XLBaseAdapter<RE_ApproveDetailList.WrapperDTO.SendUsersBean, XLBaseViewHolder>(R.layout.oa_item_copy_list) {
                @Override
                protected void convert(XLBaseViewHolder helper, RE_ApproveDetailList.WrapperDTO.SendUsersBean item) {
                    helper.bindImage(R.id.iv_approveDetail_copyAvator, item.getIcon(), ImageManager.getCommonProvider().getOrangeAvatarOption());
                    helper.setText(R.id.tv_approveDetail_copyName, item.getRealName());
                }
            };
            mRecyclerView.setAdapter(mAdapter);
            // Nested scrolling, overscroll drag and focus are turned off on both the wrapper and
            // its inner RecyclerView. This keeps the inner list static inside the outer one and
            // stops it taking focus.
            mRecyclerView.setNestedScrollingEnabled(false);
            mRecyclerView.setEnableOverScrollDragAct(false);
            // With no copied users the list simply shows nothing instead of an empty-state view.
            mAdapter.isUseEmpty(false);
            mRecyclerView.getRecyclerView().setFocusableInTouchMode(false);
            mRecyclerView.getRecyclerView().setFocusable(false);
            mRecyclerView.setFocusable(false);
            mRecyclerView.setFocusableInTouchMode(false);
        }

        public void setData(List<RE_ApproveDetailList.WrapperDTO.SendUsersBean> sendUsers) {
            // Replaces the previous contents, so a recycled holder never shows another entity's
            // users.
            mAdapter.clearAndAddAll(sendUsers);
        }
    }
}
