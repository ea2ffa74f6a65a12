/*
 * Plain holder for a list of opened module names. Unlike the other response models here, it does
 * not extend RE_Result.
 */
package net.fenrezo.app.oa.model;

import java.util.List;

public class RE_WhetherLiveMonitorSchool {

    public WhetherLiveMonitorSchoolWrapper wrapper;
    public static class WhetherLiveMonitorSchoolWrapper{
        public List<String> openModelList;
    }
}
