/*
 * Answer of the classroom situation: a list of classes, each with its grade, its class and the
 * camera that shows it.
 */
package net.fenrezo.app.live.model;

import java.io.Serializable;
import java.util.List;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.app.oa.model.FaceManagerEntity;

public class RE_ClassRoomSituation extends RE_Result {
    public List<WrapperBean> wrapper;

    /**
     * LiveListEntity.parse copies classId, className, deviceNum and channelId from an entry, while
     * FaceManagerEntity.parse copies only grade and gradeName to build a grade title row.
     */
    public static class WrapperBean implements Serializable {
        public int grade;
        public String gradeName;
        public String classId;
        public String className;
        public String deviceNum;
        public String channelId;
        public String deviceName;
        public List<FaceManagerEntity> classCameraDTOList;
    }
}
