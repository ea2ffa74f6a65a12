/*
 * Response model for a check-on query: on top of the base result, a serializable wrapper carries
 * the mode, face attendance type, school id and start time.
 */
package net.fenrezo.xuelets.app.user.transfer.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetCheckOnType extends RE_Result {

    //mode:	打卡模式：
    // 2：刷脸打卡

    //faceAttType:	刷脸考勤类型：
    // 1：只允许刷脸入校，不允许刷脸离校


    public static final int CHECK_ON_MODE_TYPE_FACE = 2;
    public static final int CHECK_ON_FACE_ONLY_ENTER = 1;

    public WrapperBean wrapper;

    public static class WrapperBean implements Serializable {
        public int mode;
        public int faceAttType;
        public String schoolId;
        public long startTime;

        /**
         * True only when mode is 2 and faceAttType is 1. For example, mode 2 with type 0 gives
         * false.
         */
        public boolean isModeFaceAndOnlyEnter() {
            return mode == CHECK_ON_MODE_TYPE_FACE && faceAttType == CHECK_ON_FACE_ONLY_ENTER;
        }

        public boolean isModeFace() {
            return mode == CHECK_ON_MODE_TYPE_FACE;
        }
    }
}
