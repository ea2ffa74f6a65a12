/*
 * Calls that a subject page uses to reach the screen that hosts it: reading and refreshing subject
 * data, choosing an item and controlling the coach button.
 */
package net.fenrezo.app.learnrecord.imp;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.app.learnrecord.model.SubjectWrongWorkDetailDTO;

/** What the wrong-question book screen offers its subject pages. */
public interface IWrongDetailCommand {

    /**
     * Takes the whole subject list; the overload below takes a single subject.
     */
    void refreshData(List<SubjectWrongWorkDetailDTO> subjects);

    void refreshData(SubjectWrongWorkDetailDTO subjectWrongDetailDTO);

    List<SubjectWrongWorkDetailDTO> getData();

    /**
     * Looks up a subject's entry from a given subject DTO.
     */
    SubjectWrongWorkDetailDTO getData(SubjectWrongWorkDetailDTO subjectWrongDetailDTO);

    void seletItem(SubjectWrongWorkDetailDTO subjectWrongDetailDTO);

    void onWrongCoachClick();

    /**
     * visibilityValue is passed as an int for the fragment given.
     */
    void updateWrongCoachTopBtnStatus(XLBaseFragment fragment, int visibilityValue);
}
