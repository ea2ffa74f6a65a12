/*
 * Adds background loading and selection queries on top of ContactGroupDataHelper. getDataAsync
 * runs the subclass's getDataSync on the inherited executor. callBackMain posts to the main thread
 * and hands the groups from mGroupMapSet to the registered listener. The listener is held weakly,
 * so a result whose listener has been collected is dropped.
 */
package net.fenrezo.im.util.helper.contact;

import android.os.Handler;
import android.os.Looper;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;

public abstract class SelectContactGroupDataHelper extends ContactGroupDataHelper {

    /**
     * Weak so the helper does not keep a listener such as a screen alive after it is gone.
     */
    private WeakReference<OnDataPrepared> mOnDataPrepared;

    public void setOnDataPrepared(OnDataPrepared onDataPrepared) {
        this.mOnDataPrepared = new WeakReference<>(onDataPrepared);
    }

    public void getDataAsync() {
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                getDataSync();
            }
        });
    }

    protected abstract void getDataSync();

    protected void callBackMain() {
        // The post ensures onPrepared always runs on the main thread, whichever thread called
        // this.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (mOnDataPrepared != null && mOnDataPrepared.get() != null) {
                    mOnDataPrepared.get().onPrepared(mGroupMapSet.getArray());
                }
            }
        });
    }

    public interface OnDataPrepared {
        void onPrepared(List<ContactGroup> groups);
    }


    public ArrayList<String> getCheckIds() {
        ArrayList<String> ids = new ArrayList<>();
        List<ContactUser> contactUsers = getCheckedContactUser();
        for (ContactUser contactUser : contactUsers) {
            ids.add(contactUser.getUserId());
        }
        return ids;
    }

    public ArrayList<ContactGroup> getCheckGroups() {
        ArrayList<ContactGroup> checkGroups = new ArrayList<>();
        for (ContactGroup contactGroup : mGroupMapSet) {

            if (contactGroup.checkStatus() == 3) {
                checkGroups.add(contactGroup);
            }

        }
        return checkGroups;
    }

    /**
     * Schools are held as ContactUser entries, so their ids come from getUserId.
     */
    public ArrayList<String> getCheckSchoolIds() {
        ArrayList<String> ids = new ArrayList<>();
        List<ContactUser> contactSchools = getCheckedContactSchool();
        for (ContactUser contactUser : contactSchools) {
            ids.add(contactUser.getUserId());
        }
        return ids;
    }
}
