/*
 * Personal space page for education managers. It builds on the base personal-space fragment, which
 * passes it item events and space create and update events. Item events toggle attention, open a
 * space, or show the activation popup. After a space is created or updated, it reloads the
 * educational space list through the shared data helper, which also backs the search adapter.
 */
package net.fenrezo.space.fragment;

import net.fenrezo.space.adapter.PersonalSpaceEducaitonalAdatapter;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.events.UpdateSpaceEvent;
import net.fenrezo.space.util.ActivateEducationHelper;
import net.fenrezo.space.util.PersonalSpaceDataHelper;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class PersonalEducationalFragment extends PersonalSpaceBaseFragment {

    /**
     * Created on the first right-title click and kept for later clicks, even when that first click
     * does not come from SPACE.
     */
    protected ActivateEducationHelper mActivateEducationHelper;

    @Override
    void operateEvent(PersonalSpaceInfoItemEvent event) {
        // A focus change toggles attention, creating the data helper if needed. An item click
        // opens the space. A right-title click shows the activation popup only for the SPACE
        // source. Any other type is ignored.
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
    void operateCreateSpaceEvent(CreateSpaceEvent event) {
        // Reloads educational spaces after a create event. mDataHelper is expected to be non-null
        // here.
        mDataHelper.getEducationalSpace();
    }

    @Override
    void operateUpdateSpaceEvent(UpdateSpaceEvent event) {
        // An update triggers the same reload as a create.
        mDataHelper.getEducationalSpace();
    }

    @Override
    protected PersonalSpaceEducaitonalAdatapter initSearchViewAdapter() {
        // The adapter gets whatever mDataHelper holds when it is built, which may be null until a
        // focus event creates one.
        return new PersonalSpaceEducaitonalAdatapter(getActivity(), this, mDataHelper);
    }
}
