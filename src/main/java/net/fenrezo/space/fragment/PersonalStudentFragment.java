package net.fenrezo.space.fragment;

import java.util.HashMap;
import java.util.Map;

import net.fenrezo.android.common.router.XLRouteConfig;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.events.PersonalSpaceInfoItemEvent;
import net.fenrezo.space.util.PersonalSpaceDataHelper;

/**
 * Student variant. Its type-3 action opens the space-creation route.
 */
public class PersonalStudentFragment extends PersonalSpaceBaseFragment {

    public static PersonalStudentFragment newInstance() {
        PersonalStudentFragment fragment = new PersonalStudentFragment();
        return fragment;
    }

    @Override
    void operateEvent(PersonalSpaceInfoItemEvent event) {
        Map<String, String> params;
        // Type 1 toggles attention and creates the helper if it is missing. Type 2 opens the
        // space. Type 3 routes to "405" with PARAM_TYPE_SPACE "1". Any other type is ignored.
        switch (event.getType()) {
            case 1:
                if (mDataHelper == null) {
                    mDataHelper = new PersonalSpaceDataHelper();
                }
                mDataHelper.changeAttention(event.getSpaceInfo());
                break;
            case 2:
                turnActivity(event.getSpaceInfo());
                break;
            case 3:
                params = new HashMap<>();
                params.put("PARAM_TYPE_SPACE", "1");
                XLRouteHelper.want(XLRouteConfig.getPath("405"), params).by(getActivity()).go();
                break;
        }
    }

    @Override
    void operateCreateSpaceEvent(CreateSpaceEvent event) {
        // A newly created space is picked up by reloading the whole list from the server.
        if (mDataHelper != null) {
            mDataHelper.getPersonalSpaceDataFromServer();
        }
    }

}
