/*
 * Runs a picker across all contact groups held by the shared ContactManger data helper, with a
 * horizontal strip of selected users. checkUsers backs that strip. initCheckView fills it from the
 * helper's checked users, and status-change events add or remove one entry. Tapping a strip item
 * unchecks that user and drops it. A GET_NOTIFY_CONTACT_DATA event writes the strip's ids back to
 * the helper and refills the strip from it. The data needs no loading, so initData reports ready
 * at once, and the confirmed id list always begins with the logged-in user's id.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.DefaultItemAnimator;
import android.view.View;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.im.adapter.ContactUserSelectedAdapter;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.view.contact.MultiContactGroupView;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectContactMultiGroupPresenter implements SelectContactGroupPresenterImp, EfficientAdapter.OnItemClickListener<ContactBaseUser> {
    private Context mContext;
    protected MultiContactGroupView multiContactGroupView;
    /**
     * Null until initCheckView runs. The strip adapter holds this exact list, so it is only ever
     * cleared and refilled, never reassigned.
     */
    private List<ContactBaseUser> checkUsers;
    /**
     * The selection state lives in this shared singleton helper, not in the presenter.
     */
    protected ContactGroupDataHelper mContactGroupDataHelper = ContactManger.getInstance().getContactGroupDataHelper();
    private OnDataStatusListener mOnDataStatusListener;
    private ContactUserSelectedAdapter mContactUserSelectedAdapter;
    /**
     * Becomes true only when initData runs with a listener already set.
     */
    private boolean isDataCompleted = false;
    private RecyclerView mXRvSelectedUser;

    public SelectContactMultiGroupPresenter(Context context) {
        this.mContext = context;
    }

    @Override
    public void setOnDataStatusListener(OnDataStatusListener onDataStatusListener) {
        this.mOnDataStatusListener = onDataStatusListener;
    }

    @Override
    public View initContentView() {
        multiContactGroupView = new MultiContactGroupView(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        multiContactGroupView.setLayoutParams(layoutParams);
        return multiContactGroupView;
    }

    @Override
    public void initAdapter() {
        // The shared helper may carry disabled or checked users from an earlier picker, so both
        // are reset before binding.
        mContactGroupDataHelper.clearUnEnable();
        mContactGroupDataHelper.unCheckAll();
        multiContactGroupView.bindData(mContactGroupDataHelper, getMaxCheckCount());
    }

    @Override
    public List<ContactUser> getContactUsers() {
        if (mContactGroupDataHelper == null) {
            return new ArrayList<>();
        } else {
            return mContactGroupDataHelper.getContactAllUser();
        }
    }

    @Override
    public List<ContactUser> getCheckUsers() {

        if (mContactGroupDataHelper == null) {
            return new ArrayList<>();
        }

        return mContactGroupDataHelper.getCheckedContactUser();
    }


    @Override
    public void notifyCheckedDataSetChanged(RecyclerView xRvSelectedUser, ContactStatusChangeEvent event) {
        xRvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
        switch (event.getStatus()) {
            // Status 2 appends the user and 3 removes it. Any other status leaves the list as is
            // but still refreshes and scrolls.
            case 2:
                checkUsers.add(event.getContactUser());
                break;
            case 3:
                checkUsers.remove(event.getContactUser());
                break;
        }

        if (mContactUserSelectedAdapter != null) {
            mContactUserSelectedAdapter.notifyDataSetChanged();
        }

        // Scrolls to the newest entry; with 5 users that is position 4, and an empty list's -1 is
        // clamped to 0.
        int selectItemPosition = checkUsers.size() - 1;
        selectItemPosition = selectItemPosition <= 0 ? 0 : selectItemPosition;
        xRvSelectedUser.smoothScrollToPosition(selectItemPosition);
    }

    @Override
    public void initCheckView(RecyclerView xRvSelectedUser) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(mContext);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        xRvSelectedUser.setLayoutManager(layoutManager);
        xRvSelectedUser.setItemAnimator(new DefaultItemAnimator());

        // The strip adapter is built once. Later calls only reapply the layout manager and
        // visibility, and mXRvSelectedUser stays the first view passed in.
        if (mContactUserSelectedAdapter == null) {
            checkUsers = new ArrayList<>();
            checkUsers.addAll(getCheckUsers());
            mContactUserSelectedAdapter = new ContactUserSelectedAdapter(checkUsers);
            mXRvSelectedUser = xRvSelectedUser;
            mXRvSelectedUser.setAdapter(mContactUserSelectedAdapter);
            mContactUserSelectedAdapter.setOnItemClickListener(this);
        }

        xRvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public int getCheckCount() {
        return mContactGroupDataHelper == null ? 0 : mContactGroupDataHelper.getCheckCount();
    }

    @Override
    public int getCheckedCountWithUnable() {
        return mContactGroupDataHelper == null ? 0 : mContactGroupDataHelper.getCheckCount();
    }

    @Override
    public void notifyDataSetChanged() {
        if (multiContactGroupView != null) {
            multiContactGroupView.notifyCurrentContactData();
        }
    }

    @Override
    public List<ContactUser> getCheckUsersWithUnable() {
        return mContactGroupDataHelper == null ? new ArrayList<ContactUser>() : mContactGroupDataHelper.getCheckedContactUser();
    }

    @Override
    public String getCheckedIds() {
        StringBuilder sb = new StringBuilder();
        List<ContactUser> checkUsers = getCheckUsers();
        sb.append(LoginManager.getInstance().getUserId());
        for (ContactBaseUser user : checkUsers) {
            sb.append(",").append(user.getUserId());
        }
        return sb.toString();
    }

    @Override
    public String getGroupId() {
        // A multi-group selection has no single group, so confirm stores an empty string under
        // CONTACT_GROUP_IDS.
        return "";
    }

    @Override
    public void initData() {
        if (mOnDataStatusListener != null) {
            mOnDataStatusListener.onPrepared();
            isDataCompleted = true;
        }
    }

    @Override
    public boolean isDataInitCompleted() {
        return isDataCompleted;
    }

    @Override
    public String getTitleRightText() {
        int checkCount = getCheckCount();
        return checkCount == 0 ? "确认" : String.format("确认(%d)", checkCount);
    }

    protected void notifyCheckUser() {
        // Builds a string with a leading comma, such as ",a,b", for the helper. It then refills
        // the strip from the helper so the two agree.
        StringBuilder builder = new StringBuilder();
        for (ContactBaseUser contactBaseUser : checkUsers) {
            builder.append(",").append(contactBaseUser.getUserId());
        }
        mContactGroupDataHelper.setCheckedIds(builder.toString());
        checkUsers.clear();
        checkUsers.addAll(getCheckUsers());
    }

    @Override
    public void registerEvent() {
        EventBusManager.register(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDataEvent(ContactDataEvent event) {
        // Only GET_NOTIFY_CONTACT_DATA is handled. It is ignored until initContentView and
        // initCheckView have created the view and the strip list.
        if (event.getType() == ContactDataEvent.GET_NOTIFY_CONTACT_DATA) {
            if (checkUsers == null || multiContactGroupView == null || mContactGroupDataHelper == null) {
                return;
            }
            notifyCheckUser();
            multiContactGroupView.notifyAllData();
            if (mOnDataStatusListener != null) {
                mOnDataStatusListener.onDataUpdate();
            }
        }
    }

    @Override
    public void unRegisterEvent() {
        EventBusManager.unregister(this);
    }

    @Override
    public int getResultCode() {
        return 1000;
    }

    @Override
    public int getTitleColor() {
        return -12417548;
    }

    @Override
    public String getTitle() {
        return "选择联系人";
    }

    @Override
    public boolean onConfirm(Intent data) {
        data.putExtra("PARAM_CONTACT_GROUP", getCheckedIds());
        data.putExtra("CONTACT_GROUP_IDS", getGroupId());
        return true;
    }

    @Override
    public void onResume() {

    }

    @Override
    public void onPause() {

    }

    /**
     * Strip items are checked users, so toggling here unchecks the user in the shared data before
     * removing it from the strip.
     */
    @Override
    public void onItemClick(EfficientAdapter<ContactBaseUser> adapter, View v, ContactBaseUser data, int pos) {
        if (data == null) {
            return;
        }

        data.setCheck(!data.isCheck());
        checkUsers.remove(data);
        // This is safe to call because the click listener is attached only in initCheckView, where
        // mXRvSelectedUser is set.
        mXRvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
        mContactUserSelectedAdapter.notifyDataSetChanged();
        multiContactGroupView.notifyCurrentContactData();
        if (mOnDataStatusListener != null) {
            mOnDataStatusListener.OnUpdateUI();
        }
    }

    @Override
    public int getMaxCheckCount() {
        // Passed to the view in initAdapter; if the view caps selection at this, getCheckedIds,
        // which prepends the current user, yields at most 200 ids.
        return 199;
    }
}
