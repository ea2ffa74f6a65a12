/*
 * Fetches the teacher's class list from the server at most once and turns each ServerClassGroup
 * into a ContactGroup in the shared group set. If groups already exist, it skips the request and
 * calls callBackMain at once.
 */
package net.fenrezo.im.util.helper.contact;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.model.ReGetTeacherClass;
import net.fenrezo.im.model.ServerClassGroup;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.util.Api;

public class ClassTeacherDataHelper extends SelectContactGroupDataHelper {

    @Override
    protected void getDataSync() {
        if (!mGroupMapSet.isEmpty()) {
            callBackMain();
            return;
        }
        // The synchronous execute() blocks the calling thread, and a null body still reaches
        // callBackMain below.
        ReGetTeacherClass rgtc = Api.ready.getTeacherClass().execute().body();
        if (rgtc != null) {
            tranServerToLocalData(rgtc.getClassList());
        }
        callBackMain();
    }

    private void tranServerToLocalData(List<ServerClassGroup> tempList) {
        // Returning before clear() means a null or empty class list never wipes groups that are
        // already loaded.
        if (CommonUtil.isEmpty(tempList)) {
            return;
        }
        mGroupMapSet.clear();

        ContactGroup tempGroup;
        for (ServerClassGroup classGroup : tempList) {
            tempGroup = new ContactGroup(classGroup);
            mGroupMapSet.add(tempGroup);
        }
    }
}
