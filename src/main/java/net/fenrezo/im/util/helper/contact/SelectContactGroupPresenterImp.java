/*
 * Defines the contract between a contact-picker screen and its presenter. The screen builds its
 * content view and adapters through it, then calls initData. It learns through
 * OnDataStatusListener when data is prepared, updated or has failed. It reads the title, colour,
 * button text and result code from the presenter. On confirm the presenter fills the result Intent
 * and, by its boolean, says whether to proceed.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactUser;

public interface SelectContactGroupPresenterImp {

    void onResume();

    void onPause();

    View initContentView();

    void initAdapter();

    List<ContactUser> getContactUsers();

    int getCheckCount();

    int getCheckedCountWithUnable();

    List<ContactUser> getCheckUsers();

    void initCheckView(RecyclerView mXRvSelectedUser);

    void notifyCheckedDataSetChanged(RecyclerView xRvSelectedUser, ContactStatusChangeEvent event);

    void notifyDataSetChanged();

    List<ContactUser> getCheckUsersWithUnable();

    String getCheckedIds();

    String getGroupId();

    void initData();

    boolean isDataInitCompleted();

    void setOnDataStatusListener(OnDataStatusListener onDataStatusListener);

    String getTitleRightText();

    String getTitle();

    int getTitleColor();

    int getResultCode();

    void registerEvent();

    void unRegisterEvent();

    boolean onConfirm(Intent data);

    int getMaxCheckCount();

    interface OnDataStatusListener {
        void onPrepared();

        void onDataUpdate();

        void OnUpdateUI();

        void onError();
    }
}
