/*
 * Result model for one homework request: publish and end times, text content, target classes,
 * attached resources and a single tape file. Everything is public fields with no logic. The one
 * method, convertResource, turns an attachment bean into the shared M_Resource type.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.core.http.RE_Result;

/**
 * 作业请求信息
 */
public class Re_V3GetWorkRequest extends RE_Result {

    public WorkRequestBean workRequest;

    public static class WorkRequestBean {
        /**
         * pubTime : 2015-11-13 14:22:38
         * workEndTime : 2015-11-24 14:23:02
         * classInfo : [{"classId":"17e83e3f93","className":"一（1）班"}]
         * workContent : hbjjbg,jnnb jy,nkmm ,,bknb m nv nv,by nn ,mkbbn kn
         */

        public String pubTime;
        /**
         * A date-time string in the same form as pubTime in the sample; parse both with one
         * pattern before comparing.
         */
        public String workEndTime;
        public String workContent;
        public List<ClassInfoBean> classInfo;
        public List<ResourcesBean> resources;

        /**
         * A single object, not a list. It has the same fields as ResourcesBean but no smallUrl and
         * no conversion method.
         */
        public TapeFileBean tapeFile;

        public static class ClassInfoBean {
            /**
             * classId : 17e83e3f93
             * className : 一（1）班
             */

            public String classId;
            public String className;
        }


        public static class TapeFileBean {
            /**
             * fileSize : 52467
             * fileType : 1
             * fileExtension : png
             * totalTime :
             */


            public String fileSize;
            public String fileType;
            public String fileExtension;
            public String totalTime;
            public String url;
        }

        public static class ResourcesBean {
            /**
             * fileSize : 52467
             * fileType : 1
             * fileExtension : png
             * totalTime :
             */

            public String smallUrl;
            public String fileSize;
            public String fileType;
            public String fileExtension;
            public String totalTime;
            public String url;

            /**
             * Builds a new M_Resource and copies the six fields across one-to-one. Any other
             * M_Resource fields keep their defaults.
             */
            public M_Resource convertResource() {
                M_Resource resource = new M_Resource();
                resource.setUrl(this.url);
                resource.setSmallUrl(this.smallUrl);
                resource.setFileExtension(this.fileExtension);
                resource.setFileType(this.fileType);
                resource.setFileSize(this.fileSize);
                resource.setTotalTime(this.totalTime);
                return resource;
            }
        }
    }
}
