/*
 * Holds one tag's name, a finished flag, and spoken and listening progress counts, all kept as
 * strings and exposed as ints.
 */
package net.fenrezo.ensentol.model;

import android.text.TextUtils;

import net.fenrezo.android.common.tools.ConvertUtil;

public class M_LocateTag {

    private String tagName;
    private String isFinish;
    //口语完成个数
    private String doneSpokenCount;
    //口语总数
    private String spokenCount;
    //听力完成个数
    private String doneListenCount;
    //听力总数
    private String listenCount;


    /**
     * Joins the three values with '|'; for example, ("1","2","3") gives "1|2|3", and a null
     * argument appears as "null".
     */
    public static String formatRequest(String unitType, String sourceType, String sortType) {
        return String.format("%s|%s|%s", unitType, sourceType, sortType);
    }

    public String getTagName() {
        return tagName;
    }

    public void setTagName(String tagName) {
        this.tagName = tagName;
    }

    public void setIsFinish(String isFinish) {
        this.isFinish = isFinish;
    }

    public boolean isFinish() {
        // Only the exact string "1" counts as finished; null or any other value gives false.
        return "1".equals(isFinish);
    }

    public int getDoneSpokenCount() {
        return ConvertUtil.toInt(doneSpokenCount);
    }

    public void setDoneSpokenCount(String doneSpokenCount) {
        this.doneSpokenCount = doneSpokenCount;
    }

    public int getSpokenCount() {
        return ConvertUtil.toInt(spokenCount);
    }

    public void setSpokenCount(String spokenCount) {
        this.spokenCount = spokenCount;
    }

    public int getDoneListenCount() {
        // Null or empty gives 0, and text that does not parse also gives 0 after printing the
        // trace. For example, "12" gives 12, while "1.5" gives 0.
        if (!TextUtils.isEmpty(doneListenCount)) {
            try {
                return Integer.parseInt(doneListenCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    public void setDoneListenCount(String doneListenCount) {
        this.doneListenCount = doneListenCount;
    }

    public int getListenCount() {
        // Parsed the same way as the done count: null, empty or unparsable text yields 0.
        if (!TextUtils.isEmpty(listenCount)) {
            try {
                return Integer.parseInt(listenCount);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                return 0;
            }
        } else {
            return 0;
        }
    }

    public void setListenCount(String listenCount) {
        this.listenCount = listenCount;
    }
}
