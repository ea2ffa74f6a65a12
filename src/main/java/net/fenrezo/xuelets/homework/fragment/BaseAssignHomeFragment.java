/*
 * Shared base for the assign pages, with an empty layout and no view setup, that builds the common
 * part of an assignment request. generateParam copies lesson, subject and grade fields from the
 * host AssignHomeworkActivity into a new HomeWorkAssignDTO. It must be called while the fragment
 * is attached to that activity.
 */
package net.fenrezo.xuelets.homework.fragment;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.xuelets.homework.activity.AssignHomeworkActivity;
import net.fenrezo.xuelets.homework.event.HomeWorkAssignDTO;

public class BaseAssignHomeFragment extends XLBaseFragment {
    @Override
    protected int getLayoutId() {
        return 0;
    }

    @Override
    protected void initViews() {

    }

    @Override
    public void bindDatas() {

    }

    /**
     * Subclasses call this, then fill in their page-specific fields.
     */
    public HomeWorkAssignDTO generateParam() {
        AssignHomeworkActivity activity = (AssignHomeworkActivity) getActivity();
        HomeWorkAssignDTO paramDTO = new HomeWorkAssignDTO();
        paramDTO.lessonId = activity.getLessonId();
        paramDTO.lessonName = activity.getLessonName();
        paramDTO.subjectId = activity.getSubjectId();
        paramDTO.subjectName = activity.getSubjectName();
        paramDTO.gradeNum = activity.getGradeNum();
        return paramDTO;
    }

    @Override
    public boolean doAction(String type, Object data) {
        return false;
    }

}
