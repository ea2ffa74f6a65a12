/*
 * Fetches the area list from the server at most once and turns each area into a ContactGroup in
 * the shared group set. If groups are already loaded, it skips the request and goes straight to
 * callBackMain.
 */
package net.fenrezo.im.util.helper.contact;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.model.Area;
import net.fenrezo.im.model.RE_QuerySchoolByName;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.util.Api;

public class AreaSchoolDataHelper extends SelectContactGroupDataHelper {

    @Override
    protected void getDataSync() {

        if (!mGroupMapSet.isEmpty()) {
            callBackMain();
            return;
        }

        // The call runs through a synchronous execute(), so this thread blocks until the response
        // arrives.
        RE_QuerySchoolByName result = Api.ready.querySchoolByName().execute().body();
        if (result != null) {
            tranServerToLocalData(result.areaList);
        }
        // Runs whether or not the response body was null, so the callback still fires on a failed
        // request.
        callBackMain();
    }

    private void tranServerToLocalData(List<Area> tempList) {
        // A null or empty list returns before clear(), so any groups already present stay as they
        // are.
        if (CommonUtil.isEmpty(tempList)) {
            return;
        }
        mGroupMapSet.clear();

        ContactGroup tempGroup;
        for (Area area : tempList) {
            tempGroup = new ContactGroup(area);
            mGroupMapSet.add(tempGroup);
        }
    }
}
