/*
 * Adds members to an existing discussion group. It starts with no group, and initData asks
 * ContactManger for the contact list. The answer comes back as a ContactDataEvent on the main
 * thread, but only while the presenter is registered between onResume and onPause. operateEvent
 * then builds the ContactGroup once from the list and unEnableIds, and signals the listener. A
 * horizontal strip of selected users is backed by checkUsers, which notifyCheckedDataSetChanged
 * and onItemClick keep in step. On confirm, the checked users are posted on the Rx bus rather than
 * placed in the intent.
 */
package net.fenrezo.im.util.helper.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.adapter.ContactUserSelectedAdapter;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.event.GroupChatInfoChangeEvent;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.FastScrollerHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectContactUserAddPresent extends SelectContactSingleGroupPresenter implements EfficientAdapter.OnItemClickListener<ContactBaseUser> {

    private ContactUserSelectedAdapter mContactUserSelectedAdapter;
    /**
     * Backs the selected-user strip. It stays null until initCheckView runs, so
     * notifyCheckedDataSetChanged and onItemClick must come after it.
     */
    private List<ContactBaseUser> checkUsers;
    /**
     * Passed unchanged to the ContactGroup constructor when the contact list arrives.
     */
    private String unEnableIds;
    private String groupName;
    private String groupId;

    private RecyclerView mXRvSelectedUser;

    public SelectContactUserAddPresent(String unEnableIds, String groupId, String groupName, Context context) {
        // Starts with no group; operateEvent creates one on GET_CONTACT_LIST.
        super(null, context);
        this.groupId = groupId;
        this.groupName = groupName;
        this.unEnableIds = unEnableIds;
    }


    /**
     * Delivered only while registered, which happens in onResume.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDataEvent(ContactDataEvent event) {
        operateEvent(event);
    }


    @Override
    public void initCheckView(RecyclerView mXRvSelectedUser) {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mXRvSelectedUser.setLayoutManager(linearLayoutManager);
        mXRvSelectedUser.setItemAnimator(new DefaultItemAnimator());
        // The selected list, its adapter and the stored view are set up only once; later calls
        // only reapply the layout manager, animator and visibility.
        if (mContactUserSelectedAdapter == null) {
            checkUsers = new ArrayList<>();
            List<ContactUser> checkUsers = getCheckUsers();
            // The local list shadows the field. It holds getCheckUsers, which leaves out unable
            // users, and it is copied into the field.
            this.checkUsers.addAll(checkUsers);
            mContactUserSelectedAdapter = new ContactUserSelectedAdapter(this.checkUsers);
            this.mXRvSelectedUser = mXRvSelectedUser;
            mXRvSelectedUser.setAdapter(mContactUserSelectedAdapter);
            mContactUserSelectedAdapter.setOnItemClickListener(this);
        }
        mXRvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView mXRvSelectedUser, ContactStatusChangeEvent event) {

        // Visibility comes from getCheckCount, which reads the group's check flags, not the size
        // of checkUsers.
        mXRvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);

        // 2: user checked, 3: user unchecked
        switch (event.getStatus()) {
            case 2:
                checkUsers.add(event.getContactUser());
                break;
            case 3:
                checkUsers.remove(event.getContactUser());
                break;
            default:
                break;
        }
        if (mContactUserSelectedAdapter != null) {
            mContactUserSelectedAdapter.notifyDataSetChanged();
        }
        // Scrolls to the last selected item. A size of 3 gives position 2, and an empty list gives
        // -1, which is clamped to 0.
        int selected = checkUsers.size() - 1;
        mXRvSelectedUser.smoothScrollToPosition(selected > 0 ? selected : 0);
    }


    /**
     * For example, a count of 30 gives 200 - 30 = 170, and a count of 250 gives -50, which is
     * clamped to 0. A null group gives the full 200.
     */
    public int getMaxCheckCount() {
        int maxCount = 200;
        int currentGroupCount = mContactGroup != null ? mContactGroup.getUnInContactCount() : 0;
        maxCount -= currentGroupCount;
        return maxCount < 0 ? 0 : maxCount;
    }

    /**
     * Unlike the base class, this uses the list from getContactUsers without sorting it again,
     * does not apply the hide-icon flag, passes the computed limit and turns on setShowParent.
     */
    @Override
    public void initAdapter() {
        mRecyclerViewUserList.setLayoutManager(new LinearLayoutManager(mContext));
        List<ContactUser> contactAllUser = getContactUsers();
        mContactUserAdapter = new ContactUserAdapter(contactAllUser, getMaxCheckCount());
        mRecyclerViewUserList.setItemAnimator(new DefaultItemAnimator());
        mContactUserAdapter.setShowParent(true);
        mRecyclerViewUserList.setAdapter(mContactUserAdapter);
        if (mFastScrollerHelper == null) {
            mFastScrollerHelper = new FastScrollerHelper(mContext);
            mFastScrollerHelper.init(mRecyclerViewUserList, recyclerViewFastScroller, mContactUserAdapter);
        }
    }

    private void operateEvent(ContactDataEvent event) {
        int type = event.getType();
        switch (type) {
            case ContactDataEvent.GET_CONTACT_LIST:
                // For this event type the payload must be a ContactGroupDataHelper, or the cast
                // throws.
                ContactGroupDataHelper contactDataManager = (ContactGroupDataHelper) event.getData();
                List<ContactUser> contactAllUser = contactDataManager.getContactAllUser();
                // Check and enable state on the helper's data is reset before the group is built
                // from its user list.
                contactDataManager.unCheckAll();
                contactDataManager.clearUnEnable();
                // The group is created only once. Later GET_CONTACT_LIST events only signal the
                // listener again.
                if (mContactGroup == null) {
                    mContactGroup = new ContactGroup(contactAllUser, unEnableIds);
                    mContactGroup.setGroupId(groupId);
                    mContactGroup.setGroupName(groupName);
                }
                if (mOnDataStatusListener != null) {
                    mOnDataStatusListener.onPrepared();
                    isDataCompleted = true;
                }
                break;
            // A failure only reports onError, and isDataCompleted is left unchanged.
            case ContactDataEvent.GET_CONTACT_LIST_FAIL:
                if (mOnDataStatusListener != null) {
                    mOnDataStatusListener.onError();
                }
                break;
        }
    }

    @Override
    public List<ContactUser> getCheckUsers() {
        if (mContactGroup == null) {
            return new ArrayList<>();
        }
        // Leaves out unable users; getCheckUsersWithUnable, which is inherited, still returns
        // every checked user.
        return mContactGroup.getCheckedUsersWithoutUnable();
    }

    @Override
    public void onResume() {
        EventBusManager.register(this);
    }

    @Override
    public void onPause() {
        EventBusManager.unregister(this);
    }

    /**
     * Unlike the base class, this does not signal the listener directly; readiness arrives later
     * through onContactDataEvent.
     */
    @Override
    public void initData() {
        ContactManger.getInstance().getContactList();
    }

    /**
     * Uses getCheckedUsers, which includes unable users, rather than getCheckUsers. A null group
     * gives "" with no login id, while login u0 with checked a and b gives "u0,a,b".
     */
    @Override
    public String getCheckedIds() {
        if (mContactGroup == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        List<ContactUser> contactUsers = mContactGroup.getCheckedUsers();
        builder.append(LoginManager.getInstance().getUserId());
        for (ContactBaseUser contactUser : contactUsers) {
            builder.append(",");
            builder.append(contactUser.getUserId());
        }
        return builder.toString();
    }

    @Override
    public int getCheckCount() {
        if (mContactGroup == null) {
            return 0;
        }
        // Counts only users that are both checked and enabled. For example, 3 checked users with 1
        // disabled give 2.
        if (CommonUtil.isEmpty(getCheckUsers())) {
            return 0;
        }
        int count = 0;
        for (ContactUser contactUser : getCheckUsers()) {
            if (contactUser.isCheck() && contactUser.isEnable()) {
                count++;
            }
        }
        return count;
    }

    @Override
    public String getTitleRightText() {
        int count = getCheckCount();
        return count == 0 ? "确认" : String.format("确认(%d)", count);
    }


    @Override
    public boolean onConfirm(Intent intent) {
        // Nothing is written to the intent; the checked users without unable ones go out in the
        // bus event together with the value 1.
        RxBusManager.getInstance().post(
                new GroupChatInfoChangeEvent(
                        getCheckUsers(),
                        1));
        return true;
    }

    @Override
    public void onItemClick(EfficientAdapter<ContactBaseUser> adapter, View convertView, ContactBaseUser item, int position) {
        if (item == null) {
            return;
        }
        item.setCheck(!item.isCheck());

        // The item is removed from the strip whatever its new check state is.
        checkUsers.remove(item);
        mXRvSelectedUser.setVisibility(getCheckCount() == 0 ? View.GONE : View.VISIBLE);

        mContactUserSelectedAdapter.notifyDataSetChanged();
        mContactUserAdapter.notifyDataSetChanged();
        if (mOnDataStatusListener != null) {
            mOnDataStatusListener.OnUpdateUI();
        }

    }

    @Override
    public int getResultCode() {
        // Returns RESULT_CANCELED because the selection travels on the bus, not through the result
        // intent.
        return Activity.RESULT_CANCELED;
    }

    @Override
    public String getTitle() {
        return "添加讨论组成员";
    }

    @Override
    public int getTitleColor() {
        return 0xffff5722;
    }
}
