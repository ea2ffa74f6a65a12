/*
 * Turns the approval list response into display entities and builds the filter option lists for
 * approval type and approval status. doProcessData copies each row's fields. For type 6 rows it
 * also gathers the reimbursement amounts and time, and it takes the name from the first process
 * step in state 1 as the current approver. The filter builders emit a header entry (type 1)
 * followed by option entries (type 0), whose ids come from the ID arrays matched by index to the
 * label arrays. The apply page and finished page lists start from the type list and append a
 * status section.
 */
package net.fenrezo.app.oa.util;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.NumberUtils;
import net.fenrezo.app.oa.model.ApproveCommonEntity;
import net.fenrezo.app.oa.model.IdNameModel;
import net.fenrezo.app.oa.model.RE_ApproveCommonList;
import net.fenrezo.app.oa.model.RE_ApproveDetailList;

/**
 * 通用申请（通用申请、请假申请、采购申请、差旅申请、报销申请、会议申请）
 */
public class ApproveListHelper {
    public static final String APPROVE_TYPE_TITLE = "审批类型";
    public static final String APPROVE_STATUS_TITLE = "审批状态";

    /**
     * Parallel to APPROVE_TYPE: id at index i belongs to label at index i, so both arrays must
     * keep the same length and order; the builders loop over the label array and index this one
     * with the same i.
     */
    public static final int[] APPROVE_TYPE_ID = new int[]{2, 4, 1, 6, 5, 3};
    /**
     * Parallel to APPROVE_STATUS; the finished page takes only the first two entries, so their
     * position in both arrays matters.
     */
    public static final int[] APPROVE_STATUS_ID = new int[]{3, 2, 5, 1};

    public static final String[] APPROVE_TYPE = new String[]{"请假申请", "采购申请", "通用申请", "报销申请", "会议申请", "出差申请"};
    public static final String[] APPROVE_STATUS = new String[]{"审批通过", "审批未通过", "已撤回", "审批中"};

    public static List<ApproveCommonEntity> doProcessData(RE_ApproveCommonList resp) {
        List<ApproveCommonEntity> mData = new ArrayList<>();
        // A missing wrapper or an empty row list gives back an empty, non-null list rather than
        // null.
        if (resp.getWrapper() == null || CommonUtil.isEmpty(resp.getWrapper().getRows())) {
            return mData;
        }
        List<RE_ApproveCommonList.WrapperBean.RowsBean> dataList = resp.getWrapper().getRows();
        for (int i = 0; i < dataList.size(); i++) {
            RE_ApproveCommonList.WrapperBean.RowsBean entity = dataList.get(i);
            ApproveCommonEntity item = new ApproveCommonEntity();
            item.setState(entity.getState());
            item.setCreateTime(entity.getCreateTime());
            item.setIcon(entity.getIcon());
            item.setApplyType(entity.getApplyType());
            item.setGeneral(entity.getGeneral());
            item.setLeave(entity.getLeave());
            item.setApplyId(entity.getApplyId());
            item.setTravel(entity.getTravel());
            item.setProcurement(entity.getProcurement());
            item.setMeeting(entity.getMeeting());
            item.setRealName(entity.getRealName());
            item.setReadState(entity.getReadState());
            // Id 6 is the one paired with the fourth APPROVE_TYPE label; only such rows that carry
            // at least one reimbursement entry get a summed amount and a time.
            if (entity.getApplyType() == 6 && !CommonUtil.isEmpty(entity.getReimbursement())) {
                List<BigDecimal> reimburMoney = new ArrayList<>(entity.getReimbursement().size());
                item.setApplyType(entity.getApplyType());
                for (int k = 0; k < entity.getReimbursement().size(); k++) {
                    RE_ApproveDetailList.WrapperDTO.ReimbursementBean bean = entity.getReimbursement().get(k);
                    reimburMoney.add(new BigDecimal(bean.getMoney()));
                    // Overwritten on every pass, so the entity ends up with the time of the last
                    // reimbursement entry.
                    item.setReimburTime(bean.getTime());
                }
                // All collected amounts go to NumberUtils.addAll together with 2; for entries 10.5
                // and 3.25 both values are passed in one list.
                item.setReimburMoney(NumberUtils.addAll(reimburMoney, 2));

            }
            // The first step in state 1 wins and the loop stops there; if no step has state 1,
            // curApproveName is left unset.
            List<RE_ApproveDetailList.WrapperDTO.ProcessBean> dtoList = entity.getProcess();
            for (int j = 0; j < dtoList.size(); j++) {
                if (dtoList.get(j).getState() == 1) {
                    item.setCurApproveName(dtoList.get(j).getRealName());
                    break;
                }
            }
            mData.add(item);
        }
        return mData;
    }

    /**
     * Builds a fresh list each call: one header entry plus one option per type label, seven
     * entries in all, each option tagged with the section title so it can be grouped.
     */
    public static List<IdNameModel> getApproveTypeFilterList() {
        List<IdNameModel> filterModelList = new ArrayList<>();
        IdNameModel approveTypeTitle = new IdNameModel();
        approveTypeTitle.setType(1);
        approveTypeTitle.setTitle(APPROVE_TYPE_TITLE);
        filterModelList.add(approveTypeTitle);
        for (int i = 0; i < APPROVE_TYPE.length; i++) {
            IdNameModel filterModel = new IdNameModel();
            // The id is the matching APPROVE_TYPE_ID value turned into a string, e.g. index 0
            // gives "2".
            filterModel.setId("" + APPROVE_TYPE_ID[i]);
            filterModel.setType(0);
            filterModel.setTitle(APPROVE_TYPE_TITLE);
            filterModel.setName(APPROVE_TYPE[i]);
            filterModelList.add(filterModel);
        }
        return filterModelList;
    }

    public static List<IdNameModel> getApplyPageFilterList() {
        // Extends a new type list with a status header and all four statuses, giving 7 + 1 + 4 =
        // 12 entries.
        List<IdNameModel> filterModelList = getApproveTypeFilterList();
        IdNameModel approveStatusTitle = new IdNameModel();
        approveStatusTitle.setType(1);
        approveStatusTitle.setTitle(APPROVE_STATUS_TITLE);
        filterModelList.add(approveStatusTitle);
        for (int i = 0; i < APPROVE_STATUS.length; i++) {
            IdNameModel filterModel = new IdNameModel();
            filterModel.setId("" + APPROVE_STATUS_ID[i]);
            filterModel.setType(0);
            filterModel.setTitle(APPROVE_STATUS_TITLE);
            filterModel.setName(APPROVE_STATUS[i]);
            filterModelList.add(filterModel);
        }
        return filterModelList;
    }


    /**
     * Same layout as getApplyPageFilterList but with only the first two statuses, giving 7 + 1 + 2
     * = 10 entries.
     */
    public static List<IdNameModel> getMyApproveFinPageFilter() {
        List<IdNameModel> filterModelList = getApproveTypeFilterList();
        IdNameModel approveStatusTitle = new IdNameModel();
        approveStatusTitle.setType(1);
        approveStatusTitle.setTitle(APPROVE_STATUS_TITLE);
        filterModelList.add(approveStatusTitle);
        //已结束页面只包含审批通过和审批未通过
        for (int i = 0; i < 2; i++) {
            IdNameModel filterModel = new IdNameModel();
            filterModel.setId("" + APPROVE_STATUS_ID[i]);
            filterModel.setType(0);
            filterModel.setTitle(APPROVE_STATUS_TITLE);
            filterModel.setName(APPROVE_STATUS[i]);
            filterModelList.add(filterModel);
        }
        return filterModelList;
    }
}
