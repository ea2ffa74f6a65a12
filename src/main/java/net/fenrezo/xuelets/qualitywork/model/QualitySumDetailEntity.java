package net.fenrezo.xuelets.qualitywork.model;

/**
 * A row of a report detail list: a header, an academic item or a physical measurement.
 */
public class QualitySumDetailEntity {
    public int viewType;
    public RE_QualitySummaryDetail.WrapperBean.ReferenceDataBean.StuReferenceDataBean.AcademicDevelopmentBean academicDevelopmentBean;
    public PhysicalDevelopmentDTO physicalDevelopmentDTO;
}
