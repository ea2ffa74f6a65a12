package net.fenrezo.xuelets.homework.event;

import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;

/** The teacher marked or commented a student's answer; the views of that answer refresh. */
public class TeacherCorrectHomeWorkEvent {

    public StuWorkDetailDTO mStuWorkDetailDTO;

    public TeacherCorrectHomeWorkEvent(StuWorkDetailDTO stuWorkDetailDTO) {
        this.mStuWorkDetailDTO = stuWorkDetailDTO;
    }
}
