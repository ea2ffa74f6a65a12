/*
 * Turns each space-member operation record into one row, showing a bold, coloured HTML sentence
 * built from the related users, the operator and the record's status code, plus a formatted time.
 */
package net.fenrezo.space.adapter;

import android.text.Html;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.RE_ApplyRecord;

/**
 * 空间成员操作记录Adapter
 */

public class OperationRecordAdapter extends XLBaseAdapter<RE_ApplyRecord.WrapperBean, XLBaseViewHolder> {

    /**
     * Values matched against item.status in convert.
     */
    private static final int TYPE_REJECT = 0;              //拒绝加入空间
    private static final int TYPE_JOIN_BY_MANAGE = 1;      //管理员通过申请加入空间
    private static final int TYPE_REMOVE_BY_MANAGE = 2;    //管理员移出空间
    private static final int TYPE_JOIN_BY_SELF = 3;        //自己加入空间
    private static final int TYPE_REJECT_BY_SELF = 4;      //自己退出空间

    public OperationRecordAdapter() {
        super(R.layout.item_operation_record);
    }

    @Override
    protected void convert(XLBaseViewHolder viewHolder, RE_ApplyRecord.WrapperBean item) {
        // A status outside the five codes leaves this empty, so the row shows no text.
        String content = "";

        String relateNames = "";
        List<RE_ApplyRecord.WrapperBean.RelateBean> relate = item.relate;
        if (!CommonUtil.isEmpty(relate)) {
            // Several related users show as the first name plus a count, e.g. three users give
            // "<name>等3人". With one user the format has a single %s, so the count argument is not
            // used.
            boolean moreThanOne = relate.size() > 1;
            relateNames = HtmlUtil.wrapColor(String.format(moreThanOne ? "<b>%s等%s人</b>" : "<b>%s</b>", relate.get(0).userName, relate.size()), "#212121");
        }
        // Only the three manager statuses put the operator's name into the text.
        String operatorName = HtmlUtil.wrapColor("<b>" + item.operatorName + "</b>", "#212121");

        switch (item.status) {
            case TYPE_REJECT:
                content = String.format("%s被%s拒绝加入空间", relateNames, operatorName);
                break;
            case TYPE_JOIN_BY_MANAGE:
                content = String.format("%s被%s同意加入空间", relateNames, operatorName);
                break;
            case TYPE_REMOVE_BY_MANAGE:
                content = String.format("%s被%s移出空间", relateNames, operatorName);
                break;
            case TYPE_JOIN_BY_SELF:
                content = String.format("%s已加入空间", relateNames);
                break;
            case TYPE_REJECT_BY_SELF:
                content = String.format("%s退出了空间", relateNames);

                break;
        }
        // Html.fromHtml turns the bold and colour tags into styled text for the content view.
        viewHolder
                .setText(R.id.tv_operationRecord_content, Html.fromHtml(content))
                .setText(R.id.tv_operationRecord_time, DateTimeUtil.messageTimeFormat(item.createTime))
        ;
    }
}
