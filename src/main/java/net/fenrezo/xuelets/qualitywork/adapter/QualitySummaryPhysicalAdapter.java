/*
 * Shows a physical-fitness list built from quality-summary entities, using each entity's viewType
 * to choose between a fixed heading row (2) and a measurement row (3) that shows title, type,
 * personal data and level.
 */
package net.fenrezo.xuelets.qualitywork.adapter;

import android.content.Context;
import android.text.TextUtils;

import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.model.PhysicalDevelopmentDTO;
import net.fenrezo.xuelets.qualitywork.model.QualitySumDetailEntity;

public class QualitySummaryPhysicalAdapter extends XLBaseAdapter<QualitySumDetailEntity, XLBaseViewHolder> {

    public QualitySummaryPhysicalAdapter(Context context) {
        mContext = context;

        // Codes 2 and 3 must match the viewType values placed on entities, because getItemType
        // returns viewType directly.
        registerMultiItem(2, R.layout.hw_item_physical_title_layout);
        registerMultiItem(3, R.layout.hw_item_physical);
    }

    @Override
    protected int getItemType(QualitySumDetailEntity item) {
        return item.viewType;
    }

    @Override
    protected void convert(XLBaseViewHolder helper, QualitySumDetailEntity item) {

        switch (getItemType(item)) {
            case 2:
                helper.setText(R.id.tv_titleLayout_title, "国家学生体质健康标准");

                break;
            case 3:

                // Type-3 rows require physicalDevelopmentDTO to be set, since its fields are read
                // without a check.
                PhysicalDevelopmentDTO phySicalItemDTOListBean = item.physicalDevelopmentDTO;

                helper.setText(R.id.tv_physical_typeTitle, phySicalItemDTOListBean.title);
                helper.setText(R.id.tv_physical_type, phySicalItemDTOListBean.subTitle);
                // The personal-data line is never hidden here; empty data shows as "个人数据: -".
                helper.setText(R.id.tv_physical_typeValue, "个人数据: " + (TextUtils.isEmpty(phySicalItemDTOListBean.data) ? "-" : phySicalItemDTOListBean.data));
                helper.setText(R.id.tv_physical_level, phySicalItemDTOListBean.value);
                break;
        }

    }

}
