/*
 * Supplies a single contact group built from a class handed over through XLGlobalManager as JSON
 * under "CONTACT_USER". On confirm it writes the group back as ClassModel JSON under
 * "PARAM_HOME_WORK_STUDENT_LIST". initData decodes and sorts in a background task, then sets
 * mContactGroup on success and tells the listener whether data is ready or failed.
 */
package net.fenrezo.im.util.helper.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.im.model.ClassModel;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;

public class SelectAssignStudentAddPresent extends SelectContactSingleGroupPresenter {


    public SelectAssignStudentAddPresent(Context context, boolean isCanBack) {
        // Passes null as the first argument, because the data comes from the temporary variable
        // rather than through the superclass.
        super(null, context, isCanBack);
    }

    @Override
    public void initData() {
        new XLTask<ContactGroup>() {

            @Override
            protected ContactGroup doInBackground() {

                ClassModel model = JsonUtil.jsonToObject(String.valueOf((Object) XLGlobalManager.getInstance().getTempVariable("CONTACT_USER")), ClassModel.class);
                // The variable is removed right after it is read, so the hand-off can be consumed
                // only once.
                XLGlobalManager.getInstance().removeVariable("CONTACT_USER");
                ContactGroup group = null;
                if (model != null) {
                    group = new ContactGroup(model);
                    // Users are sorted by first character before the group reaches the view.
                    ContactGroup.sortByFirstChar(group.getContactAllUser());
                }

                return group;
            }

            @Override
            protected void onSuccess(ContactGroup group) {
                if (group == null) {
                    if (mOnDataStatusListener != null) {
                        mOnDataStatusListener.onError();
                    }
                    return;
                } else {
                    mContactGroup = group;
                    if (mOnDataStatusListener != null) {
                        mOnDataStatusListener.onPrepared();
                    }
                }
            }
        }.execute();
    }

    @Override
    public int getResultCode() {
        return Activity.RESULT_OK;
    }

    @Override
    public List<ContactUser> getContactUsers() {
        if (mContactGroup == null) {
            return null;
        }
        return mContactGroup.getContactAllUser();
    }

    @Override
    public boolean onConfirm(Intent resultData) {

        // Relies on initData having succeeded. The result travels through the global variable
        // rather than resultData, and confirm always reports success.
        ClassModel model = new ClassModel(mContactGroup);
        XLGlobalManager.getInstance().putTempVariable("PARAM_HOME_WORK_STUDENT_LIST", JsonUtil.objectToJson(model));
        return true;
    }
}
