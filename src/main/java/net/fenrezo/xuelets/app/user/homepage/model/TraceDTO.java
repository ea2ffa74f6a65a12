package net.fenrezo.xuelets.app.user.homepage.model;

/**
 * One row of the home trace / to-do list. type is one of HomePageConstant.TRACE_TYPE_ARR, bId the
 * business id the row opens, actionTime the paging cursor.
 */
public class TraceDTO {
    public String bId;
    public String type;
    public String kidUserId;
    public long actionTime;
    public TraceParamDTO paramMap;
}
