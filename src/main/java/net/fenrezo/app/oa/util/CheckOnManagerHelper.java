/*
 * Holds constants for check-on query conditions and face images, plus two helpers for the warning
 * list and out-tickets. adjustWallWarningList tags warning items as month headers or content rows;
 * it changes the given list in place and returns that same list. getOutTicketStrByRange maps a
 * range code to its label.
 */
package net.fenrezo.app.oa.util;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.app.oa.model.WallWarningDTO;

public class CheckOnManagerHelper {

    public static final int CONDITION_SINGLE_CLASS = 1;
    public static final int CONDITION_MUTIPLE_CLASS = 2;
    public static final int CONDITION_MUTIPLE_GRADE = 3;
    public static final int CONDITION_MUTIPLE_GRADE_LIVE = 4;


    public static final int FACE_QUERY_TAPE_NOT_FINISH = 0;
    public static final int FACE_QUERY_TYPE_ALL = 1;

    public static final int MAX_FACE_IMG_SIZE = 400;
    public static final float FACE_CLIP_RATIO = 3f / 4;


    public static List<WallWarningDTO> adjustWallWarningList(long refTime, List<WallWarningDTO> list) {
        if (CommonUtil.isEmpty(list)) {
            return list;
        }
        for (int i = 0; i < list.size(); i++) {
            WallWarningDTO item = list.get(i);
            // 与上一个标题同月的为内容项(2)，否则为新的月份标题(1)
            if (refTime > 0 && DateTimeUtil.monthDiff(refTime, item.alarmTime) == 0) {
                item.itemType = 2;
            } else {
                refTime = item.alarmTime;
                item.itemType = 1;
            }
        }
        return list;
    }

    // 篱笆墙出门券，全天 上午 下午
    public static String getOutTicketStrByRange(final int range) {
        // Only 1 and 2 have their own labels; any other value, including 0, falls through to the
        // whole-day label.
        if (range == 1) {
            return "上午";
        } else if (range == 2) {
            return "下午";
        } else {
            return "全天";
        }
    }
}
