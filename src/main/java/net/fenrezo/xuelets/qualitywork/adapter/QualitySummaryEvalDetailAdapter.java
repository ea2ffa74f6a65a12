/*
 * Feeds a quality-summary evaluation detail list with four kinds of row, chosen by each entity's
 * itemType: 0 is an overall teacher evaluation, 1 an evaluation detail item, 2 a fixed
 * physical-fitness heading, and 3 one physical-fitness measurement. Detail rows rebuild a shared
 * container on each bind and dispatch on the inner item's own type to the option, burden or file
 * builder. The option and file builders stack a title, a teacher part, a student heading, student
 * entries, optional system data and a divider. Burden rows add a title only for the entry at index
 * 0, then one compact burden view.
 */
package net.fenrezo.xuelets.qualitywork.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.PhysicalDevelopmentDTO;
import net.fenrezo.xuelets.qualitywork.model.QualitySumEvalDetailEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryEvalDetail;
import net.fenrezo.xuelets.qualitywork.util.QualitySummaryHelper;
import net.fenrezo.xuelets.qualitywork.view.OverallValueLayout;
import net.fenrezo.xuelets.qualitywork.view.QualitySumCommentTextLayout;
import net.fenrezo.xuelets.qualitywork.view.QualitySumCommentView;
import net.fenrezo.xuelets.qualitywork.view.QualitySumSingleOptionView;
import net.fenrezo.xuelets.qualitywork.view.QualitySumSystemDataView;
import net.fenrezo.xuelets.qualitywork.view.QualitySumTitleLayout;

public class QualitySummaryEvalDetailAdapter extends XLBaseAdapter<QualitySumEvalDetailEntity, XLBaseViewHolder> {

    /**
     * Context used to inflate or construct the child views that detail rows add at bind time.
     */
    private Context mContext;

    public QualitySummaryEvalDetailAdapter(Context context) {
        mContext = context;

        // Row codes 0-3 must match the itemType values set on entities; they are separate from the
        // inner itemListBean.itemType codes read in bindCommentData.
        registerMultiItem(0, R.layout.hw_item_statistics_detail_overall_val);
        registerMultiItem(2, R.layout.hw_item_physical_title_layout);
        registerMultiItem(3, R.layout.hw_item_physical);
        registerMultiItem(1, R.layout.hw_summary_detail_comment_root);
    }

    @Override
    protected int getItemType(QualitySumEvalDetailEntity item) {
        return item.itemType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, QualitySumEvalDetailEntity item) {
        switch (getItemType(item)) {
            case 0://综合评价
                OverallValueLayout overallValueLayout = helper.getView(R.id.ll_overallVal_layout);

                // Fresh beans are built on each bind to reshape the teacher comment into the form
                // OverallValueLayout.bindData accepts; tchCommentDTO must be non-null for type-0
                // rows.
                RE_QualitySummaryDetail.WrapperBean.ComprehensiveSummaryListBean summary = new RE_QualitySummaryDetail.WrapperBean.ComprehensiveSummaryListBean();
                RE_QualitySummaryDetail.WrapperBean.ComprehensiveSummaryListBean.EvaStudentDTOBean evaStudentDTO = new RE_QualitySummaryDetail.WrapperBean.ComprehensiveSummaryListBean.EvaStudentDTOBean();

                summary.itemName = item.mobileTitle;
                // The label appends "评语" to the teacher's name, so a user name "T" shows as "T评语".
                evaStudentDTO.copyData(item.tchCommentDTO.comment, item.tchCommentDTO.commentTime, item.tchCommentDTO.userIcon, item.tchCommentDTO.value, item.tchCommentDTO.valueName, item.tchCommentDTO.userName + "评语");
                summary.evaStudentDTO = evaStudentDTO;

                overallValueLayout.bindData(summary);
                break;

            case 1://评价详情
                bindCommentData(helper, item);
                break;

            case 2://体质数据——title
                // Heading text is fixed; type-2 rows take nothing from the entity.
                helper.setText(R.id.tv_titleLayout_title, "国家学生体质健康标准");
                break;

            case 3://体质数据——content

                // Type-3 rows require phySicalItemDTOListBean to be set, since its fields are read
                // directly.
                PhysicalDevelopmentDTO phySicalItemDTOListBean = item.phySicalItemDTOListBean;

                helper.setText(R.id.tv_physical_typeTitle, phySicalItemDTOListBean.title);
                helper.setText(R.id.tv_physical_type, phySicalItemDTOListBean.subTitle);

                // Hidden when data is empty and shown again otherwise, so recycled rows keep no
                // stale visibility; data "50kg" shows as "个人数据: 50kg".
                if (TextUtils.isEmpty(phySicalItemDTOListBean.data)) {
                    helper.setVisibility(R.id.tv_physical_typeValue, View.GONE);
                } else {
                    helper.setVisibility(R.id.tv_physical_typeValue, View.VISIBLE);
                    helper.setText(R.id.tv_physical_typeValue, "个人数据: " + phySicalItemDTOListBean.data);
                }
                helper.setText(R.id.tv_physical_level, phySicalItemDTOListBean.value);
                break;
        }
    }

    private void bindCommentData(XLBaseViewHolder helper, QualitySumEvalDetailEntity item) {

        LinearLayout ll_detailComment_root = helper.getView(R.id.ll_detailComment_root);
        // Cleared before building because recycled holders keep the child views from their
        // previous item.
        ll_detailComment_root.removeAllViews();

        if (item == null || item.itemListBean == null) {
            return;
        }

        // Inner item types are 1 option, 2 burden and 3 file; any other value leaves the container
        // empty.
        switch (item.itemListBean.itemType) {
            case 1: //选择
                bindOptionData(item, ll_detailComment_root);
                break;
            case 2: //负担
                bindBurdenData(item, ll_detailComment_root);
                break;
            case 3: //文件
                bindFileData(item, ll_detailComment_root);
                break;
        }

    }

    private void bindBurdenData(QualitySumEvalDetailEntity mitem, LinearLayout ll_detailComment_root) {
        // Only the entry whose index is 0 gets the title block, so a run of burden rows shows one
        // heading above its first entry.
        if (mitem.index == 0) {
            bindTitleData(mitem, ll_detailComment_root);
        }

        View view = LayoutInflater.from(mContext).inflate(R.layout.hw_item_burden, null, false);
        TextView tv_burden_title = (TextView) view.findViewById(R.id.tv_burden_title);
        TextView tv_burden_mark = (TextView) view.findViewById(R.id.tv_burden_mark);
        TextView tv_burden_content = (TextView) view.findViewById(R.id.tv_burden_content);
        tv_burden_title.setText(mitem.itemListBean.title);
        // Only the first student option's subContent becomes the mark; with no options the mark
        // keeps whatever the inflated layout holds.
        if (!CommonUtil.isEmpty(mitem.itemListBean.stuOptDTOList)) {
            tv_burden_mark.setText(mitem.itemListBean.stuOptDTOList.get(0).subContent);
        }

        if (TextUtils.isEmpty(mitem.itemListBean.subtitle)) {
            tv_burden_content.setVisibility(View.GONE);
        } else {
            tv_burden_content.setVisibility(View.VISIBLE);
            tv_burden_content.setText(mitem.itemListBean.subtitle);
        }
        ll_detailComment_root.addView(view);
    }

    private void bindTeacherCommentData(QualitySumEvalDetailEntity mitem, LinearLayout ll_detailComment_root) {
        // The teacher heading needs both a title and a subtitle; if either is empty no heading is
        // added, though the teacher option below can still appear.
        if (!TextUtils.isEmpty(mitem.itemListBean.tchTitle) && !TextUtils.isEmpty(mitem.itemListBean.tchSubTitle)) {
            QualitySumCommentTextLayout view = new QualitySumCommentTextLayout(mContext);
            view.bindData(mitem.itemListBean.tchTitle, mitem.itemListBean.tchSubTitle);
            ll_detailComment_root.addView(view);
        }
        // The teacher option appears whenever it is present, independent of the heading above.
        if (mitem.itemListBean.tchOptDTO != null) {
            QualitySumSingleOptionView view = new QualitySumSingleOptionView(mContext);
            view.bindData(mitem.itemListBean.tchOptDTO.title, mitem.itemListBean.tchOptDTO.time, mitem.itemListBean.tchOptDTO.optionDTOList);
            ll_detailComment_root.addView(view);
        }
    }

    private void bindSystemData(QualitySumEvalDetailEntity mitem, LinearLayout ll_detailComment_root) {
        // System data is optional; without a systemDTO nothing is added.
        if (mitem.itemListBean.systemDTO != null) {
            QualitySumSystemDataView view = new QualitySumSystemDataView(mContext);
            view.bindData(mitem.itemListBean.systemDTO.systemTitle, mitem.itemListBean.systemDTO.systemDataDesc, mitem.itemListBean.systemDTO.systemDataList);
            ll_detailComment_root.addView(view);
        }
    }

    private void bindFileData(QualitySumEvalDetailEntity mitem, LinearLayout ll_detailComment_root) {
        bindTitleData(mitem, ll_detailComment_root);

        bindTeacherCommentData(mitem, ll_detailComment_root);
        // The student heading is added unconditionally, even with an empty title and subtitle,
        // unlike the teacher heading.
        QualitySumCommentTextLayout view = new QualitySumCommentTextLayout(mContext);
        view.bindData(mitem.itemListBean.stuTitle, mitem.itemListBean.stuSubTitle);
        ll_detailComment_root.addView(view);

        if (!CommonUtil.isEmpty(mitem.itemListBean.stuOptDTOList)) {
            for (int i = 0; i < mitem.itemListBean.stuOptDTOList.size(); i++) {
                // The inflated layout's root must be a QualitySumCommentView or this cast throws.
                QualitySumCommentView qualityView = (QualitySumCommentView) LayoutInflater.from(mContext).inflate(R.layout.hw_quality_sum_eval_detail_comment, null, false);
                RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean.ItemListBean.StuOptDTOListBean stuOptDTOListBean = mitem.itemListBean.stuOptDTOList.get(i);
                qualityView.bindData(stuOptDTOListBean.title, stuOptDTOListBean.time, stuOptDTOListBean.subContent, stuOptDTOListBean.mobileFileList);
                ll_detailComment_root.addView(qualityView);
            }
        }
        bindSystemData(mitem, ll_detailComment_root);
        // Divider closes the item's block after any system data.
        QualitySummaryHelper.addDivideView(mContext, ll_detailComment_root);
    }

    private void bindOptionData(QualitySumEvalDetailEntity mitem, LinearLayout ll_detailComment_root) {
        // Same order as bindFileData (title, teacher part, student heading, entries, system data,
        // divider); only the per-entry view differs.
        bindTitleData(mitem, ll_detailComment_root);

        bindTeacherCommentData(mitem, ll_detailComment_root);

        QualitySumCommentTextLayout view = new QualitySumCommentTextLayout(mContext);
        view.bindData(mitem.itemListBean.stuTitle, mitem.itemListBean.stuSubTitle);
        ll_detailComment_root.addView(view);

        if (!CommonUtil.isEmpty(mitem.itemListBean.stuOptDTOList)) {
            for (int i = 0; i < mitem.itemListBean.stuOptDTOList.size(); i++) {
                // Each student option becomes a single-option view with its own title, time and
                // option list, rather than a file comment view.
                QualitySumSingleOptionView singleOptionView = new QualitySumSingleOptionView(mContext);
                singleOptionView.bindData(mitem.itemListBean.stuOptDTOList.get(i).title, mitem.itemListBean.stuOptDTOList.get(i).time, mitem.itemListBean.stuOptDTOList.get(i).optionDTOList);
                ll_detailComment_root.addView(singleOptionView);
            }
        }
        bindSystemData(mitem, ll_detailComment_root);
        QualitySummaryHelper.addDivideView(mContext, ll_detailComment_root);
    }

    private void bindTitleData(QualitySumEvalDetailEntity mitem, LinearLayout ll_detailComment_root) {
        QualitySumTitleLayout titleLayout = new QualitySumTitleLayout(this.mContext);
        // Defaults to empty so the title layout receives "" rather than null when no time applies.
        String timeTxt = "";
        String title;
        // Burden items take their title and time from the wrapping entity's burdenTitle and
        // burdenTime, not from itemListBean.
        if (mitem.itemListBean.itemType == 2) {
            // A time of zero or below means no time is shown and timeTxt stays empty.
            if(mitem.burdenTime>0){
                timeTxt = "评价时间: " + DateTimeUtil.toYYYYMMddHHmm(mitem.burdenTime);
            }
            title = mitem.burdenTitle;
        } else {
            // Option items (type 1) never show a time even if one is set; file items show "评价时间: "
            // plus the toYYYYMMddHHmm text only when time is positive.
            if (mitem.itemListBean.itemType != 1 && mitem.itemListBean.time > 0) {
                timeTxt = "评价时间: " + DateTimeUtil.toYYYYMMddHHmm(mitem.itemListBean.time);
            }
            title = mitem.itemListBean.title;
        }
        titleLayout.bindData(title, timeTxt);
        ll_detailComment_root.addView(titleLayout);
    }

}
