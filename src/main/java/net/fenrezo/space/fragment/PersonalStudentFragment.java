/*
 * Student variant of the personal space list. It opens spaces on item clicks and routes
 * right-title clicks with a space-type parameter. It reloads from the server on any create event,
 * and leaves update events to the base class no-op.
 */
package net.fenrezo.space.fragment;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.util.PersonalSpaceDataHelper;

public class PersonalStudentFragment extends PersonalSpaceBaseFragment {

    public static PersonalStudentFragment newInstance() {
        PersonalStudentFragment fragment = new PersonalStudentFragment();
        return fragment;
    }

    @Override
    void operateEvent(PersonalSpaceInfoItemEvent event) {
        Map<String, String> params;
        // A focus change toggles attention and creates the helper if it is missing. An item click
        // opens the space. A right-title click routes to "405" with PARAM_TYPE_SPACE "1". Any
        // other type is ignored.
        switch (event.getType()) {
            case PersonalSpaceInfoItemEvent.ON_FOUCS_STATUS_CHANGE:
                // Creates the helper when it is absent, so changeAttention always has a target.
                if (mDataHelper == null) {
                    mDataHelper = new PersonalSpaceDataHelper();
                }
                mDataHelper.changeAttention(event.getSpaceInfo());
                break;
            case PersonalSpaceInfoItemEvent.ON_ITEM_CLICK:
                turnActivity(event.getSpaceInfo());
                break;
            case PersonalSpaceInfoItemEvent.ON_RIGHT_TITLE_CLICK:
                params = new HashMap<>();
                params.put("PARAM_TYPE_SPACE", "1");
                // Route path is looked up by the key "405" and launched from the hosting activity
                // with the one parameter.
                XLRouteHelper.want(XLRouteConfig.getPath("405"), params).by(getActivity()).go();
                break;
        }
    }

    @Override
    void operateCreateSpaceEvent(CreateSpaceEvent event) {
        // Ignores the event's contents and reloads the whole list, so a newly created space
        // appears after the server responds.
        if (mDataHelper != null) {
            mDataHelper.getPersonalSpaceDataFromServer();
        }
    }

}
