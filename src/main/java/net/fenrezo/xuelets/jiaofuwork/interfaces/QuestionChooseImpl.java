/*
 * Keeps each question's selectStatus (1 chosen, 0 not) in step with the selection lists held in
 * one shared AssignWorkParam. Questions of type 6 go to the separate discussion list and all
 * others to the regular list. Sub-question choices are tracked as id sets in mSelectMap; the
 * parent question is added when its first sub-id is chosen and removed when its last one is
 * cleared.
 */
package net.fenrezo.xuelets.jiaofuwork.interfaces;

import android.widget.CheckBox;

import java.util.HashSet;

import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.helper.AssignWorkParam;
import net.fenrezo.xuelets.homework.model.M_HomeWorkSimplifyQuestion;

/**
 * 布置作业的一些方法
 */
public class QuestionChooseImpl {

    private AssignWorkParam mAssignWorkParam;

    public QuestionChooseImpl(AssignWorkParam assignWorkParam) {
        mAssignWorkParam = assignWorkParam;
    }

    //初始化选中状态
    public void initSelectStatus(M_HomeWorkSimplifyQuestion item) {
        // The list checked here is picked by the param's current queType, not by the item's own
        // type.
        boolean isDiscuss = ConvertUtil.toInt(mAssignWorkParam.queType) == 6;
        if (isDiscuss) {
            if (mAssignWorkParam.mSelectDiscussQuestions.contains(item)) {
                item.selectStatus = 1;
            } else {
                item.selectStatus = 0;
            }
        } else {
            if (mAssignWorkParam.mSelectQuestions.contains(item)) {
                item.selectStatus = 1;
            } else {
                item.selectStatus = 0;
            }
        }
    }

    // 切换题目的选中状态，并加入或移出已选列表
    public void selectQuestion(M_HomeWorkSimplifyQuestion item) {
        // Here the item's own type picks the list, so a question is added to and removed from the
        // same list.
        boolean isDiscuss = ConvertUtil.toInt(item.queType) == 6;

        if (item.selectStatus == 1) {
            item.selectStatus = 0;
            if (isDiscuss) {
                AssignWorkHelper.removeDiscussQuestion(item, mAssignWorkParam);
            } else {
                AssignWorkHelper.removeQuestion(item, mAssignWorkParam);
            }

        } else {
            item.selectStatus = 1;

            if (isDiscuss) {
                AssignWorkHelper.addDiscussQuestion(item, mAssignWorkParam.mSelectDiscussQuestions);
            } else {
                AssignWorkHelper.addQuestion(item, mAssignWorkParam.mSelectQuestions);
            }
        }
    }

    //获取题目已选中的子题id
    public HashSet<String> getSelectQuestionIds(String queId) {
        return AssignWorkHelper.selectQueId(queId, mAssignWorkParam.mSelectMap);
    }

    //部分选中：按勾选框更新已选子题，全部取消时移除该题
    public void performPartialSelect(CheckBox checkBox, M_HomeWorkSimplifyQuestion item) {
        // Example: checking the first box of a question with no chosen sub-ids adds the parent and
        // then records the box's id; unchecking that one box empties the set and removes the
        // parent.
        HashSet<String> ids = AssignWorkHelper.selectQueId(item.queId, mAssignWorkParam.mSelectMap);
        boolean checked = checkBox.isChecked();
        // The checkbox tag must hold the sub-question id; a null tag throws NullPointerException.
        String queId = checkBox.getTag().toString();

        if (checked && ids.isEmpty()) {
            AssignWorkHelper.addQuestion(item, mAssignWorkParam.mSelectQuestions);
        }

        if (checked && !ids.contains(queId)) {
            ids.add(queId);
        } else if (!checked && ids.contains(queId)) {
            ids.remove(queId);
        }

        if (ids.isEmpty() || ids.size() == 0) {
            AssignWorkHelper.removeQuestion(item, mAssignWorkParam);
        }
    }
}
