/*
 * Serializable class with its students. It can be built from a contact group, with one
 * StudentInfoModel per contact user. toJson produces the three-entry request map, and the private
 * helpers turn the students' isSelect flags into one of three check states.
 */
package net.fenrezo.im.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;

public class ClassModel implements Serializable {

    public int grade;

    public String classId;

    public int classType;

    public static final int CHECK_NOTHING = -1;

    public static final int CHECK_SOMETHING = 2;

    public static final int CHECK_ALL = 3;

    public String className;

    public int classNum;

    public List<StudentInfoModel> studentList;

    /**
     * classNum is sent under the key "gradeNum". The grade and classType fields are not included.
     */
    public HashMap<String, Object> toJson() {
        HashMap<String, Object> params = new HashMap<>(3);
        params.put("classId", classId);
        params.put("gradeNum", classNum);
        params.put("className", className);
        return params;
    }

    /**
     * A null or empty student list counts as 0 selected.
     */
    private Integer getSelectCount() {

        if (CommonUtil.isEmpty(studentList)) {
            return 0;
        }

        int count = 0;
        for (StudentInfoModel model : studentList) {
            if (model.isSelect)
                count++;
        }
        return count;
    }

    /**
     * -1  none selected;
     * 2   some selected;
     * 3   all selected
     */
    private Integer getSelectType() {

        if (CommonUtil.isEmpty(studentList)) {
            return CHECK_NOTHING;
        }

        // Each getSelectCount call walks the whole list again. With 3 students: 1 selected gives
        // CHECK_SOMETHING, 3 gives CHECK_ALL, and 0 falls through to CHECK_NOTHING.
        if (getSelectCount() > 0 && getSelectCount() < studentList.size()) {
            return CHECK_SOMETHING;
        }

        if (getSelectCount() == studentList.size()) {
            return CHECK_ALL;
        }

        return CHECK_NOTHING;
    }

    public ClassModel(ContactGroup contactGroup) {
        classId = contactGroup.getGroupId();
        className = contactGroup.getName();
        // studentList is non-null after this constructor even when the group has no users, so
        // callers can iterate without a check.
        studentList = new ArrayList<>();
        List<ContactUser> contactAllUser = contactGroup.getContactAllUser();
        if (CommonUtil.isEmpty(contactAllUser)) {
            return;
        }
        for (ContactUser contactUser : contactAllUser) {
            studentList.add(new StudentInfoModel(contactUser));
        }
    }


    /**
     * Leaves every field at its default, including a null studentList.
     */
    public ClassModel() {
    }

}
