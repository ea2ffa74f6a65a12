/*
 * Wraps a list of ClassRoomPerformanceDTO under type code 124; the accessors are named for a
 * performance array but read and write mLessonPerformanceList.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.app.learnrecord.model.ClassRoomPerformanceDTO;
import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class ClassRoomPerformanceArrayModel extends LearnRecordBaseModel {

    private List<ClassRoomPerformanceDTO> mLessonPerformanceList;

    public ClassRoomPerformanceArrayModel(List<ClassRoomPerformanceDTO> performanceArray) {
        setType(124);
        mLessonPerformanceList = performanceArray;
    }

    /**
     * Only the type code is set and the list stays null, so call setPerformanceArray before
     * reading it.
     */
    public ClassRoomPerformanceArrayModel() {
        setType(124);
    }

    public List<ClassRoomPerformanceDTO> getPerformanceArray() {
        return mLessonPerformanceList;
    }

    public void setPerformanceArray(List<ClassRoomPerformanceDTO> performanceArray) {
        mLessonPerformanceList = performanceArray;
    }
}
