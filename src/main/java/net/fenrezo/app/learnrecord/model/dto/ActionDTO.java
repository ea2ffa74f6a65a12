/*
 * Pairs a list of ActionLearnDTO with a list of ActionPeopleDTO under type code 126 of
 * LearnRecordBaseModel, keeping both references exactly as given, with setters that replace them.
 */
package net.fenrezo.app.learnrecord.model.dto;

import java.util.List;

import net.fenrezo.app.learnrecord.model.local.LearnRecordBaseModel;

public class ActionDTO extends LearnRecordBaseModel {

    private List<ActionLearnDTO> mActionLearn;
    private List<ActionPeopleDTO> mActionPeople;

    public ActionDTO(List<ActionLearnDTO> actionLearnDTOS, List<ActionPeopleDTO> actionPeopleDTOS) {
        // The type code is set on every construction; neither list is checked, so either may be
        // null.
        setType(126);
        mActionLearn = actionLearnDTOS;
        mActionPeople = actionPeopleDTOS;
    }

    public List<ActionLearnDTO> getActionLearn() {
        return mActionLearn;
    }

    public void setActionLearn(List<ActionLearnDTO> actionLearn) {
        mActionLearn = actionLearn;
    }

    public List<ActionPeopleDTO> getActionPeople() {
        return mActionPeople;
    }

    public void setActionPeople(List<ActionPeopleDTO> actionPeople) {
        mActionPeople = actionPeople;
    }
}
