package net.fenrezo.xuelets.qualitywork.model;

/**
 * A row of the weight list: a subject title (itemType 1) or an item with its weight.
 */
public class QualitySumWeightEntity {
    public int itemType;
    public String title;
    public RE_QualitySummaryWeight.WrapperBean.SectionDTOListBean.SubjectListBean.ItemListBean mItemListBean;
}
