/*
 * Response type whose public wrapper field holds a video file URL and an isOut int, with no
 * accessors.
 */
package net.fenrezo.app.learnrecord.model;

import net.fenrezo.android.core.http.RE_Result;

public class WatchVideo extends RE_Result {


    /**
     * wrapper : {"fileUrl":"","isOut":0}
     */

    public WrapperBean wrapper;

    public static class WrapperBean {
        /**
         * fileUrl :
         * isOut : 0
         */

        public String fileUrl;
        public int isOut;
    }
}
