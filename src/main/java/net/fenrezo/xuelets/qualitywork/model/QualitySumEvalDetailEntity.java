/*
 * A row of the evaluation detail list, where itemType picks the view. Nothing here ties itemType
 * to which fields are set, so unset references stay null and unset numbers stay 0.
 */
package net.fenrezo.xuelets.qualitywork.model;

/**
 * A row of the evaluation detail list (QualitySummaryHelper's view types).
 */
public class QualitySumEvalDetailEntity {
    public int itemType;
    public int index;
    public RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean.ItemListBean itemListBean;
    public PhysicalDevelopmentDTO phySicalItemDTOListBean;
    public long burdenTime;
    public String burdenTitle;
    public String mobileTitle;
    public RE_QualitySummaryEvalDetail.WrapperBean.SubjectListBean.TchCommentDTO tchCommentDTO;
}
