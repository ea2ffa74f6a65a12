/*
 * Navigation model for per-unit evaluation items, shown as a grid of numbered circles. The
 * response fills unitList, and the static helpers work on such a list. trans2NumberGrid turns each
 * unit into a grid cell whose state reflects whether it is done. searchById finds the position of
 * a unit by id, so a caller can move the grid selection to it.
 */
package net.fenrezo.xuelets.qualitywork.model;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.ui.answercard.M_CircleNumberGrid;
import net.fenrezo.android.ui.question.QuestionState;

/**
 * 搭配M_CircleNumberGrid的
 * 小题导航nav的model
 */

public class RE_EvalItemNavi extends RE_Result {
    public List<EvalUnitItem> unitList;

    public static class EvalUnitItem {
        public String id;
        public String icon;
        public String name;
        public int isDone; // 1=已完成 0=未完成
    }

    /**
     * Builds one grid cell per unit, in the same order, so a cell's index equals the unit's index
     * in unitItems. It returns null rather than an empty list when the input is null or empty.
     */
    public static List<M_CircleNumberGrid> trans2NumberGrid(List<EvalUnitItem> unitItems) {
        if (CommonUtil.isEmpty(unitItems)) {
            return null;
        }
        List<M_CircleNumberGrid> pageDescList = new ArrayList<>(unitItems.size());
        for (EvalUnitItem unitItem : unitItems) {
            M_CircleNumberGrid model = new M_CircleNumberGrid();
            model.setText(unitItem.name);
            // A unit shows as Selected when isDone passes CommonUtil.isOne; any other value, such
            // as 0, shows it as Empty.
            model.setOptionStateEnum(CommonUtil.isOne(unitItem.isDone) ? QuestionState.OptionStateEnum.Selected :
                    QuestionState.OptionStateEnum.Empty);
            pageDescList.add(model);
        }
        return pageDescList;
    }

    /**
     * Linear search that returns the index of the first unit whose id matches, ignoring case, or
     * -1 when none does. For ids "a1", "B2" and id "b2", the result is 1. unitItems must be
     * non-null because size() is called on it directly.
     */
    public static int searchById(List<EvalUnitItem> unitItems, String id) {
        for (int i = 0; i < unitItems.size(); i++) {
            if (CommonUtil.equalsIgnoreCase(unitItems.get(i).id, id)) {
                return i;
            }
        }
        return -1;
    }
}
