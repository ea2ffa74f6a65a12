/*
 * Renders each academic-development entry of a quality summary into one shared row layout, and
 * rebuilds the row's container on every bind. The entry's type selects a branch: type 1 adds a
 * text line for each level that has a comment or a level name, and type 2 adds a comment view for
 * each level that has a comment. Both branches start with a clickable title showing the weight and
 * end with an optional system-data block and a divider. Entries that are null, lack the
 * development bean, or have neither levels nor system-data text leave the container empty.
 */
package net.fenrezo.xuelets.qualitywork.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.QualitySumDetailEntity;
import net.fenrezo.xuelets.qualitywork.model.RE_QualitySummaryDetail;
import net.fenrezo.xuelets.qualitywork.util.QualitySummaryHelper;
import net.fenrezo.xuelets.qualitywork.view.QualitySumCommentView;
import net.fenrezo.xuelets.qualitywork.view.QualitySumSystemDataView;

public class QualitySummaryDetailAdapter extends XLBaseAdapter<QualitySumDetailEntity, XLBaseViewHolder> {

    /**
     * Context used to inflate or construct every child view added during binding.
     */
    Context mContext;

    public QualitySummaryDetailAdapter(Context context) {
        // One layout serves all rows; rows differ only in the child views added at bind time.
        super(R.layout.hw_summary_detail_comment_root);
        mContext = context;
    }


    @Override
    protected void convert(XLBaseViewHolder helper, QualitySumDetailEntity item) {
        bindCommentData(helper, item);
    }

    private void bindCommentData(XLBaseViewHolder helper, QualitySumDetailEntity item) {
        LinearLayout ll_detailComment_root = helper.getView(R.id.ll_detailComment_root);
        // Children are cleared first because a recycled holder still holds the views added for its
        // previous entry, and without this they would pile up.
        ll_detailComment_root.removeAllViews();
        if (item == null || item.academicDevelopmentBean == null || (CommonUtil.isEmpty(item.academicDevelopmentBean.levelsDTOS) && TextUtils.isEmpty(item.academicDevelopmentBean.systemDataDes))) {
            return;
        }

        // Any type other than 1 or 2 leaves the container empty, even when levels or system data
        // exist.
        switch (item.academicDevelopmentBean.type) {
            case 1:
                bindChoiceData(item, ll_detailComment_root);
                break;
            case 2:
                bindFileData(item, ll_detailComment_root);
                break;
        }

    }

    private void bindChoiceData(QualitySumDetailEntity item, LinearLayout rootView) {
        bindTitleData(item, rootView);
        if (!CommonUtil.isEmpty(item.academicDevelopmentBean.levelsDTOS)) {
            for (int i = 0; i < item.academicDevelopmentBean.levelsDTOS.size(); i++) {
                RE_QualitySummaryDetail.WrapperBean.ReferenceDataBean.StuReferenceDataBean.AcademicDevelopmentBean.LevelsDTOSBean levelsDTOSBean = item.academicDevelopmentBean.levelsDTOS.get(i);
                // A level is skipped only when both its comment and its level name are empty; a
                // level with just a level name gets a blank title.
                if (TextUtils.isEmpty(levelsDTOSBean.comment) && TextUtils.isEmpty(levelsDTOSBean.levelName)) {
                    continue;
                }
                // Inflated with a null parent, so the layout's own root layout params are ignored
                // and the container's defaults apply.
                View view = LayoutInflater.from(mContext).inflate(R.layout.hw_item_quality_sum_detail_comment_choice, null, false);
                TextView tv_qualityDetail_choiceTitle = (TextView) view.findViewById(R.id.tv_qualityDetail_choiceTitle);
                TextView tv_qualityDetail_choiceResult = (TextView) view.findViewById(R.id.tv_qualityDetail_choiceResult);
                // Example: comment "Effort" with level "A" shows as "Effort:" beside "A"; an empty
                // comment shows no colon.
                tv_qualityDetail_choiceTitle.setText(TextUtils.isEmpty(levelsDTOSBean.comment) ? "" : levelsDTOSBean.comment + ":");
                tv_qualityDetail_choiceResult.setText(levelsDTOSBean.levelName);
                rootView.addView(view);
            }
        }
        bindSystemData(item, rootView);
        // Divider is appended after all content, so it always ends this entry's block.
        QualitySummaryHelper.addDivideView(mContext, rootView);
    }

    private void bindFileData(QualitySumDetailEntity item, LinearLayout rootView) {
        bindTitleData(item, rootView);
        if (!CommonUtil.isEmpty(item.academicDevelopmentBean.levelsDTOS)) {
            for (int i = 0; i < item.academicDevelopmentBean.levelsDTOS.size(); i++) {

                RE_QualitySummaryDetail.WrapperBean.ReferenceDataBean.StuReferenceDataBean.AcademicDevelopmentBean.LevelsDTOSBean levelsDTOSBean = item.academicDevelopmentBean.levelsDTOS.get(i);
                // Unlike the choice branch, levels without a comment are dropped here even if they
                // carry content or resources.
                if (TextUtils.isEmpty(levelsDTOSBean.comment)) {
                    continue;
                }
                QualitySumCommentView view = new QualitySumCommentView(mContext);
                // Passes -1L in the position where the evaluation detail adapter passes an entry's
                // time.
                view.bindData(levelsDTOSBean.comment, -1L, levelsDTOSBean.content, levelsDTOSBean.mResource);
                rootView.addView(view);
            }
        }
        bindSystemData(item, rootView);
        QualitySummaryHelper.addDivideView(mContext, rootView);
    }

    private void bindTitleData(QualitySumDetailEntity item, LinearLayout rootView) {
        // Inflated against the container with attachToRoot false so its layout params resolve,
        // then added explicitly below.
        View root = LayoutInflater.from(mContext).inflate(R.layout.hw_item_statistics_title_layout, rootView, false);
        final TextView mTitle = (TextView) root.findViewById(R.id.tv_titleLayout_title);
        UIUtils.trySetRippleBg(mTitle);
        TextView mRight = (TextView) root.findViewById(R.id.tv_titleLayout_right);
        mTitle.setText(item.academicDevelopmentBean.itemName);
        // Weight is formatted as HTML, and %% yields a literal percent: a weight of 20 renders
        // "权重:" followed by an enlarged "20%".
        mRight.setText(Html.fromHtml(String.format("权重:<big>%s%%</big>", item.academicDevelopmentBean.weight)));
        // The handler reads the item captured at bind time and opens the explanation popup only
        // when that item has content text; otherwise a tap does nothing.
        mTitle.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(item.academicDevelopmentBean.content)) {
                showDetailDialog(v, item.academicDevelopmentBean.content);
            }
        });
        rootView.addView(root);
    }

    private void showDetailDialog(View view, String text) {
        // Popup is anchored to the tapped title, titled "说明", and has a single acknowledge button.
        new XLAlertPopup.Builder(mContext, view)
                .setTitle("说明")
                .setContent(text)
                .setPositiveText("我知道了")
                .build().show();
    }

    private void bindSystemData(QualitySumDetailEntity item, LinearLayout rootView) {
        // Checked again here because the guard in bindCommentData requires only levels or system
        // text, not both.
        if (!TextUtils.isEmpty(item.academicDevelopmentBean.systemDataDes)) {
            QualitySumSystemDataView view = new QualitySumSystemDataView(mContext);
            view.bindData("系统数据", item.academicDevelopmentBean.systemDataDes);
            rootView.addView(view);
        }
    }

}
