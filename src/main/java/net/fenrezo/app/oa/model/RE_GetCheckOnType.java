/*
 * Holds the school's attendance mode, with checks for face punching and for whether leaving must
 * be punched too.
 */
package net.fenrezo.app.oa.model;

import java.io.Serializable;

import net.fenrezo.android.core.http.RE_Result;

public class RE_GetCheckOnType extends RE_Result {
    public WrapperBean wrapper;


    public static class WrapperBean implements Serializable {
        public String schoolId;
        public long startTime;
        public int mode;  //mode 1 为无打卡;  2 人脸打卡  ; 3 GPS
        public int faceAttType; //type 1 只打入校;2 打入校 和 离校

        public boolean isModeFaceAndOnlyEnter() {
            return mode == 2 && faceAttType == 1;
        }

        /**
         * Checks faceAttType alone, so it returns true for faceAttType 2 whatever mode holds.
         */
        public boolean isModeEnterAndExit() {
            return faceAttType == 2;
        }

        public boolean isModeFace() {
            return mode == 2;
        }
    }
}
