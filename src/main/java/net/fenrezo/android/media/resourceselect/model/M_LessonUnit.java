/*
 * A record of three public strings with no behavior, Serializable so it can be put in a Bundle.
 */
package net.fenrezo.android.media.resourceselect.model;

import java.io.Serializable;

/**
 * 用户最近选择的课时，以 JSON 存在设置里，也作为 PARAM_LESSON 返回给调用方
 */
public class M_LessonUnit implements Serializable {

    public String lessonId;
    public String lessonName;
    public String subjectName;
}
