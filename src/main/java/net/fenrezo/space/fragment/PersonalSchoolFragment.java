/*
 * Personal space page for school managers, built on the student variant. It handles item events
 * the same way as the educational page. After a space is created, it refreshes personal space data
 * from the server, but only if a data helper exists. Its search adapter is the general
 * personal-space one, sharing the same data helper.
 */
package net.fenrezo.space.fragment;

import net.fenrezo.space.adapter.PersonalSpaceSearchViewAdapter;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.util.ActivateEducationHelper;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class PersonalSchoolFragment extends PersonalStudentFragment {

    /**
     * Made lazily on the first right-title click and reused after that.
     */
    protected ActivateEducationHelper mActivateEducationHelper;

    @Override
    void operateEvent(PersonalSpaceInfoItemEvent event) {
        // A focus change toggles attention, an item click opens the space, and a right-title
        // click shows the activation popup only from SPACE. Other types are ignored.
        switch (event.getType()) {
            case PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE:
                if (mDataHelper == null) {
                    mDataHelper = new PersonalSpaceDataHelper();
                }
                mDataHelper.changeAttention(event.getSpaceInfo());
                break;
            case PersonalSpaceInfoItemEvent.ON_ITEM_CLICK:
                turnActivity(event.getSpaceInfo());
                break;
            case PersonalSpaceInfoItemEvent.ON_RIGHT_TITLE_CLICK:
                if (mActivateEducationHelper == null) {
                    mActivateEducationHelper = new ActivateEducationHelper(getActivity());
                }
                if (event.getFromType() == PersonalSpaceInfoView.SpaceFromType.SPACE) {
                    mActivateEducationHelper.showPopup();
                }
                break;
        }
    }

    @Override
    protected PersonalSpaceSearchViewAdapter initSearchViewAdapter() {
        // Uses the general search adapter, which gets the current mDataHelper.
        return new PersonalSpaceSearchViewAdapter(getActivity(), this, mDataHelper);
    }

    @Override
    void operateCreateSpaceEvent(CreateSpaceEvent event) {
        // Does nothing when no data helper has been created yet, so a create event before then
        // triggers no refresh.
        if (mDataHelper != null) {
            mDataHelper.getPersonalSpaceDataFromServer();
        }
    }
}
