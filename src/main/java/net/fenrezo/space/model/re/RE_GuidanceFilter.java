/*
 * Turns a filter response into IdNameModel lists: each toXxx method reads one list from the
 * wrapper and, when it has entries, returns a leading prompt row followed by one row per item. The
 * methods are independent and can be called in any order, but each dereferences wrapper, which
 * must be non-null first. Book and unit lists pass a different item argument and pick the prompt
 * row's number from list length.
 */
package net.fenrezo.space.model.re;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.space.model.IdNameModel;

public class RE_GuidanceFilter extends RE_Result {

    /**
     * Book and unit lists compare their size against this value minus one, so the cutoff is four
     * items.
     */
    public static final int DEFAULT_VISIBLE_COUNT = 5;

    public WrapperBean wrapper;

    public ArrayList<IdNameModel> toGuidanceTypeList() {
        ArrayList<IdNameModel> result = new ArrayList<>();
        // Empty input gives an empty list with no prompt row, so an empty result means the
        // response had no entries of this kind.
        if (CommonUtil.isEmpty(wrapper.guidanceTypeList)) {
            return result;
        }
        // The prompt row sits at index 0, so item rows start at index 1, shifted by one from
        // guidanceTypeList.
        result.add(new IdNameModel(2, "选择类别"));
        for (WrapperBean.GuidanceFilterItemDTO item : wrapper.guidanceTypeList) {
            result.add(new IdNameModel(item, 0));
        }
        return result;
    }

    /**
     * Same shape as toGuidanceTypeList, reading subjectList with its own prompt string.
     */
    public ArrayList<IdNameModel> toSubjectList() {
        ArrayList<IdNameModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.subjectList)) {
            return result;
        }
        result.add(new IdNameModel(2, "选择科目"));
        for (WrapperBean.GuidanceFilterItemDTO item : wrapper.subjectList) {
            result.add(new IdNameModel(item, 0));
        }
        return result;
    }

    public ArrayList<IdNameModel> toGradeList() {
        ArrayList<IdNameModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.gradeList)) {
            return result;
        }
        result.add(new IdNameModel(2, "选择年级"));
        for (WrapperBean.GuidanceFilterItemDTO item : wrapper.gradeList) {
            result.add(new IdNameModel(item, 0));
        }
        return result;
    }

    public ArrayList<IdNameModel> toGuidanceClassList() {
        ArrayList<IdNameModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.guidanceClassList)) {
            return result;
        }
        result.add(new IdNameModel(2, "选择分类"));
        for (WrapperBean.GuidanceFilterItemDTO item : wrapper.guidanceClassList) {
            result.add(new IdNameModel(item, 0));
        }
        return result;
    }

    public ArrayList<IdNameModel> toTeacherList() {
        ArrayList<IdNameModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.teacherList)) {
            return result;
        }
        result.add(new IdNameModel(2, "选择教师"));
        for (WrapperBean.GuidanceFilterItemDTO item : wrapper.teacherList) {
            result.add(new IdNameModel(item, 0));
        }
        return result;
    }

    /**
     * Unlike the lists above, items are built with argument 1 instead of 0, and the prompt row's
     * number varies with size.
     */
    public ArrayList<IdNameModel> toBookList() {
        ArrayList<IdNameModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.bookList)) {
            return result;
        }
        // header type depends on whether the items fit within the visible count
        result.add(new IdNameModel(wrapper.bookList.size() <= DEFAULT_VISIBLE_COUNT - 1 ? 3 : 4, "选择教材"));
        // With 4 books the test 4 <= 5 - 1 holds and the prompt row gets 3; with 5 books it fails
        // and it gets 4.
        for (WrapperBean.GuidanceFilterItemDTO item : wrapper.bookList) {
            result.add(new IdNameModel(item, 1));
        }
        return result;
    }

    /**
     * Returns rows when either unitList or bookList has entries, so a response with books but no
     * units still yields the prompt; the second row is built from the number 6 alone and carries
     * no item.
     */
    public ArrayList<IdNameModel> toUnitListTip() {
        ArrayList<IdNameModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.unitList) && CommonUtil.isEmpty(wrapper.bookList)) {
            return result;
        }
        result.add(new IdNameModel(2, "选择课程"));
        result.add(new IdNameModel(6));
        return result;
    }

    /**
     * Uses the same prompt string as toUnitListTip, so a caller that shows both results gets that
     * prompt twice.
     */
    public ArrayList<IdNameModel> toUnitList() {
        ArrayList<IdNameModel> result = new ArrayList<>();
        if (CommonUtil.isEmpty(wrapper.unitList)) {
            return result;
        }
        // header type depends on whether the items fit within the visible count
        result.add(new IdNameModel(wrapper.unitList.size() <= DEFAULT_VISIBLE_COUNT - 1 ? 3 : 4, "选择课程"));
        for (WrapperBean.GuidanceFilterItemDTO item : wrapper.unitList) {
            result.add(new IdNameModel(item, 1));
        }
        return result;
    }

    public static class WrapperBean {
        public ArrayList<GuidanceFilterItemDTO> subjectList;
        public ArrayList<GuidanceFilterItemDTO> gradeList;
        public ArrayList<GuidanceFilterItemDTO> guidanceClassList;
        public ArrayList<GuidanceFilterItemDTO> guidanceTypeList;
        public ArrayList<GuidanceFilterItemDTO> teacherList;
        public ArrayList<GuidanceFilterItemDTO> unitList;
        public ArrayList<GuidanceFilterItemDTO> bookList;

        /**
         * Each item is handed whole to an IdNameModel constructor, which decides how filterId and
         * filterName are used.
         */
        public static class GuidanceFilterItemDTO {

            public String filterId;
            public String filterName;
        }
    }
}
