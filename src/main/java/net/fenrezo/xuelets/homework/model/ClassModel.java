/*
 * Serializable class record holding identity, grade and a student list whose isSelect flags drive
 * a three-state selection summary. It converts itself to a request map or to a SubmitClassDTO. Its
 * copy constructor builds a new StudentInfoModel for every student, so later edits to the copy's
 * list do not touch the source list.
 */
package net.fenrezo.xuelets.homework.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import net.fenrezo.android.common.tools.CommonUtil;

public class ClassModel implements Serializable {
    public String classId;
    public String className;
    public int classNum;
    public int classType; // 1 班级 2 兴趣小组
    public String grade;
    public ArrayList<StudentInfoModel> studentList;

    /**
     * Return values of getSelectType.
     */
    public static final int CHECK_NOTHING = -1;
    public static final int CHECK_SOMETHING = 2;
    public static final int CHECK_ALL = 3;



    /**
     * Puts classNum under "gradeNum", whereas toClassModel fills gradeNum from the grade string.
     * The grade, classType and student list are not included here.
     */
    public HashMap<String, Object> toJson() {
        HashMap<String, Object> class2DoHash = new HashMap<String, Object>(3);
        class2DoHash.put("classId", classId);
        class2DoHash.put("gradeNum", classNum);

        class2DoHash.put("className", className);
        return class2DoHash;
    }


    public SubmitClassDTO toClassModel(){
        SubmitClassDTO classModel = new SubmitClassDTO();
        classModel.classId=classId;
        classModel.className=className;
        classModel.gradeNum = grade;
        return classModel;
    }

    public ClassModel() {

    }



    /**
     * studentList stays null when CommonUtil.isEmpty reports the source list empty. Otherwise each
     * student is rebuilt through its copy constructor, in the same order.
     */
    public  ClassModel(ClassModel classModel){

        this.classId = classModel.classId;
        this.className = classModel.className;
        this.classNum = classModel.classNum;
        this.classType = classModel.classType;
        this.grade = classModel.grade;
        if (!CommonUtil.isEmpty(classModel.studentList)){
            studentList = new ArrayList<StudentInfoModel>(classModel.studentList.size());
            for (int i=0;i<classModel.studentList.size();i++){
                studentList.add(new StudentInfoModel(classModel.studentList.get(i)));
            }
        }
    }



    /**
     * Counts students whose isSelect is true.
     */
    public Integer getSelectCount() {
        if (CommonUtil.isEmpty(studentList)) {
            return 0;
        }
        int count = 0;
        for (StudentInfoModel studentInfoModel : studentList) {
            if (studentInfoModel.isSelect) {
                count += 1;
            }
        }
        return count;
    }
    /**
     * getSelectCount rescans the whole list on each of up to three calls. Example with 5 students:
     * 2 selected gives CHECK_SOMETHING, 5 gives CHECK_ALL, and 0 falls through to CHECK_NOTHING,
     * as does an empty list.
     */
    public  Integer getSelectType(){
        if (CommonUtil.isEmpty(studentList)){
            return CHECK_NOTHING;
        }
        if (getSelectCount()>0&&getSelectCount()<studentList.size()){
            return  CHECK_SOMETHING;
        }
        if (getSelectCount()==studentList.size()){
            return  CHECK_ALL;
        }

        return CHECK_NOTHING;
    }

}
