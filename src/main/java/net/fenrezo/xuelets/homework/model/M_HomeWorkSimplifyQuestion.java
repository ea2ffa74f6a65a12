/*
 * A lightweight question entry that carries ids, type codes, answers and a selection state of
 * none, all or part. toJson turns the key fields into a map and derives an itemClass value from
 * queType. Equality and hashing rest on queId alone, and natural ordering sorts by bankType from
 * high to low.
 */
package net.fenrezo.xuelets.homework.model;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_EmptyHolderFeature;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.ui.question.AnswersBean;

public class M_HomeWorkSimplifyQuestion extends M_EmptyHolderFeature implements Comparable {
    public static final int SELECT_NONE = 0;
    public static final int SELECT_ALL = 1;
    public static final int SELECT_PART = 2;
    public String queId;
    /**
     * Holds one of SELECT_NONE, SELECT_ALL or SELECT_PART, and starts at SELECT_NONE.
     */
    public int selectStatus = SELECT_NONE;
    public String bankType;
    public String queType;
    public String contentWithAnswers;
    //封装的题目id
    public String wrappedQueId;
    public String sort;
    public List<String> targetQueType;
    public List<AnswersBean> answers;
    public String queContent;

    public String getQueContent() {
        return queContent;
    }

    public void setQueContent(String queContent) {
        this.queContent = queContent;
    }

    /**
     * Only queId, wrappedQueId, queType, bankType, sort, targetQueType and the derived itemClass
     * go into the map; answers, content and selectStatus are left out.
     */
    public HashMap<String, Object> toJson() {
        HashMap<String, Object> map = new HashMap<>();
        map.put("queId", queId);
        map.put("wrappedQueId", wrappedQueId);
        map.put("queType", queType);
        map.put("bankType", bankType);
        map.put("sort", sort);
        map.put("targetQueType", targetQueType);
        int type = ConvertUtil.toIntForServer(queType);
        // The queType is parsed with ConvertUtil.toIntForServer, and types 4, 6 and 51 map to "1",
        // the value M_Question.getItemClassString reads as subjective. For example, queType "51"
        // gives "1" and "11" gives "2".
        if (type == 4 || type == 6 || type == 51) {
            map.put("itemClass", "1");
        } else {
            map.put("itemClass", "2");
        }
        return map;
    }


    @Override
    public boolean equals(Object obj) {
        return CommonUtil.equals(queId, ((M_HomeWorkSimplifyQuestion) obj).queId);
    }

    @Override
    public int hashCode() {
        // Hashes queId only, matching equals, and a null queId hashes to 0.
        return queId == null ? 0 : queId.hashCode();
    }

    /**
     * 按 bankType 降序排序
     */
    @Override
    public int compareTo(Object o) {
        // A null argument sorts this object first.
        if (o == null) {
            return -1;
        }
        if (o instanceof M_HomeWorkSimplifyQuestion) {
            // Subtracts this object's bankType from the other's, so higher values come first; this
            // with bankType "1" against another with "3" gives 3 - 1 = 2, placing this after.
            return ConvertUtil.toInt(((M_HomeWorkSimplifyQuestion) o).bankType) - ConvertUtil.toInt(bankType);
        }
        // Any other argument type compares as equal.
        return 0;
    }
}
