/*
 * Adds parents to an existing parent discussion group. The constructor passes the group's member
 * ids, id and name to SelectContactUserAddPresent and makes the same object the inherited
 * mContactGroup. initData fetches candidate parents for the group's class and school and loads
 * them with the member ids captured at construction, then signals the listener. The list shows the
 * group's full user list.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;

import java.util.List;

import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.im.model.ReGetParentGroupCandidate;
import net.fenrezo.im.model.contact.ContactParentGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;

public class SelectContactParentAddPresent extends SelectContactUserAddPresent {

    private ContactParentGroupChat contactGroup;

    /**
     * Taken once in the constructor; later changes to the group's members do not update it.
     */
    private String unEnableIds;

    public SelectContactParentAddPresent(ContactParentGroupChat contactGroup, Context context) {
        super(contactGroup.getUserIds(), contactGroup.getGroupId(), contactGroup.getName(),context);
        this.contactGroup = contactGroup;
        this.unEnableIds = contactGroup.getUserIds();

        // Inherited selection and confirm logic then works on this same group object.
        this.mContactGroup = contactGroup;
    }

    @Override
    public List<ContactUser> getContactUsers() {
        return contactGroup.getContactAllUser();
    }

    @Override
    public void initData() {
        Api.ready.getParentGroupCandidate(contactGroup.getClassId(), contactGroup.getSchoolId()).request(new ReqCallBack<ReGetParentGroupCandidate>() {
            @Override
            public void onReqSuccess(ReGetParentGroupCandidate reGetParentGroupCandidate) {
                // The second argument carries the member ids captured at construction, unlike the
                // create presenter, which passes an empty string.
                contactGroup.setUsers(reGetParentGroupCandidate.getContacts(), unEnableIds);
                if (mOnDataStatusListener != null) {
                    mOnDataStatusListener.onPrepared();
                }
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mOnDataStatusListener.onError();
            }
        });
    }
}
