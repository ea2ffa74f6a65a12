/*
 * Lists subjects for a wrong-question coaching task with a single-choice radio selection. Tapping
 * a radio button goes through onClick to setSelectItemData, which stores the chosen bean,
 * refreshes all rows so only that one shows checked, and sends the host activity a next-step
 * action. The page type picks which count is shown: corrected counts for type 1, otherwise
 * uncorrected counts highlighted when positive.
 */
package net.fenrezo.app.learnrecord.adapter;

import android.content.Context;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.RE_WrongTaskSubject;

public class WrongCoachSubjectAdapter extends XLBaseAdapter<RE_WrongTaskSubject.WrapperBean, XLBaseViewHolder> implements View.OnClickListener {

    private final int mPageType;
    private Context mContext;

    public WrongCoachSubjectAdapter(int pageType, Context context) {
        super(R.layout.lr_item_create_wrong_coach_subject);
        this.mPageType = pageType;
        this.mContext = context;
    }

    /**
     * Single selection held by reference. convert checks each row's radio button only when its
     * item is this exact object.
     */
    private RE_WrongTaskSubject.WrapperBean mSelectItemData;

    public RE_WrongTaskSubject.WrapperBean getSelectItemData() {
        return mSelectItemData;
    }

    public void setSelectItemData(RE_WrongTaskSubject.WrapperBean selectItemData) {
        // Re-selecting the current item does nothing, so there is no refresh and no repeated
        // next-step action.
        if (selectItemData == mSelectItemData) {
            return;
        }
        // 已订则不能选中
        if (selectItemData != null && (CommonUtil.isOne(selectItemData.status) || selectItemData.maxNum <= 0)) {
            return;
        }
        mSelectItemData = selectItemData;
        // A full refresh is needed so the previously selected row's radio button is unchecked on
        // rebind.
        notifyDataSetChanged();

        // Only hosts that are an XLBaseActivity receive the action, carrying the
        // "ARG_ENABLE_NEXT_STEP" key and a null argument.
        if (mContext instanceof XLBaseActivity){
            ((XLBaseActivity) mContext).doAction("ARG_ENABLE_NEXT_STEP",null);
        }
    }

    @Override
    protected void convert(XLBaseViewHolder helper, RE_WrongTaskSubject.WrapperBean item) {
        helper.setText(R.id.tv_subject_name, item.subjectName);

        if (mPageType == 1) {
            helper.setText(R.id.tv_subject_desc, "已订正错题：" + item.correctedCount);
        } else {
            // A positive uncorrected count is wrapped in a colour and rendered from HTML. Zero
            // uses plain text.
            if (item.uncorrectedCount > 0) {
                helper.setText(R.id.tv_subject_desc, HtmlUtil.fromHtml("待订正错题：" +
                        HtmlUtil.wrapColor(String.valueOf(item.uncorrectedCount), "#FFCD20")));
            } else {
                helper.setText(R.id.tv_subject_desc, "待订正错题：0");
            }
        }

        // Status one means the subject is already taken, so an "already" label replaces the radio
        // button. That matches setSelectItemData refusing such items.
        if (CommonUtil.isOne(item.status)) {
            helper.setVisibility(R.id.rb_subject_check, View.GONE);
            helper.setVisibility(R.id.tv_subject_already, View.VISIBLE);
        } else {
            helper.setVisibility(R.id.tv_subject_already, View.GONE);
            if (item.maxNum > 0) {
                helper.setVisibility(R.id.rb_subject_check, View.VISIBLE);
                RadioButton rbCheck = helper.getView(R.id.rb_subject_check);
                rbCheck.setChecked(item == mSelectItemData);
                rbCheck.setOnClickListener(this);
                // The tag carries the row's bean so onClick can recover which item was tapped
                // without a position lookup.
                rbCheck.setTag(item);
            } else {
                helper.setVisibility(R.id.rb_subject_check, View.GONE);
            }
        }
        UIUtils.trySetRippleBg(new View[]{helper.itemView});
    }

    @Override
    public void onClick(View v) {
        // Clicking an unchecked RadioButton checks it before the listener runs, so only checked
        // buttons whose tag is a subject bean update the selection.
        if (v instanceof CompoundButton) {
            if (((CompoundButton) v).isChecked()
                    && ((CompoundButton) v).getTag() instanceof RE_WrongTaskSubject.WrapperBean) {
                setSelectItemData((RE_WrongTaskSubject.WrapperBean) ((CompoundButton) v).getTag());
            }
        }
    }
}
