/*
 * Carries the endless continent season's look (big and small background images, background and
 * title colours) together with its season key and the subject it opens for, and is Serializable.
 * The wrapper constructor copies the season fields from a subject island list answer. subjectId
 * and subjectName are left null there, for the caller to set.
 */
package net.fenrezo.android.common.endless;

import java.io.Serializable;

/**
 * The look of the endless continent's season (images, colours) and the subject it opens for.
 */
public class EndlessContinentActivityParam implements Serializable {
    public String endlessBGBig;
    public String endlessBGColorValue;
    public String endlessBGSmallAndroid;
    public String endlessTitleColorValue;
    public int seasonIdKey;
    public String subjectId;
    public String subjectName;

    public EndlessContinentActivityParam() {
    }

    /**
     * Copies the five season fields from the wrapper; a null wrapper throws NullPointerException.
     */
    public EndlessContinentActivityParam(RE_SubjectIslandList.WrapperBean wrapper) {
        this(wrapper.endlessBGBig, wrapper.endlessBGColorValue, wrapper.endlessBGSmallAndroid,
                wrapper.endlessTitleColorValue, wrapper.seasonIdKey);
    }

    public EndlessContinentActivityParam(String endlessBGBig, String endlessBGColorValue, String endlessBGSmallAndroid,
                                         String endlessTitleColorValue, int seasonIdKey) {
        this.endlessBGBig = endlessBGBig;
        this.endlessBGColorValue = endlessBGColorValue;
        this.endlessBGSmallAndroid = endlessBGSmallAndroid;
        this.endlessTitleColorValue = endlessTitleColorValue;
        this.seasonIdKey = seasonIdKey;
    }
}
