/*
 * Lets the user pick members to remove from an existing group chat. initData asks ContactManger to
 * load the group by id, and the reply arrives as a ContactDataEvent. The presenter only receives
 * it while it is registered, between onResume and onPause. On success it stores the group with all
 * enable and check flags cleared and signals the listener. The list shows every member except the
 * current user. Confirm is refused until at least one member is checked, and the title button
 * shows the count.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.event.ContactDataEvent;
import net.fenrezo.im.model.contact.ContactGroupChat;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.FastScrollerHelper;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SelectContactDeletePresent extends SelectContactSingleGroupPresenter {

    /**
     * The group is not known yet, so the superclass gets null and this id is used to request it.
     */
    private String groupId;

    public SelectContactDeletePresent(String groupId, Context context) {
        super(null, context);
        this.groupId = groupId;
    }

    @Override
    public String getTitleRightText() {
        int checkCount = getCheckCount();
        // For example, 3 checked members give "删除(3)"; with none checked the bare label is shown.
        return checkCount == 0 ? "删除" : String.format("删除(%d)", checkCount);
    }

    @Override
    public void initAdapter() {
        mRecyclerViewUserList.setLayoutManager(new LinearLayoutManager(mContext));
        mContactUserAdapter = new ContactUserAdapter(getContactUsers(), -1);
        mContactUserAdapter.setShowParentFlag(false);
        mRecyclerViewUserList.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewUserList.setAdapter(mContactUserAdapter);

        // The fast scroller is created and bound only on the first call; later calls keep the
        // existing one.
        if (mFastScrollerHelper == null) {
            mFastScrollerHelper = new FastScrollerHelper(mContext);
            mFastScrollerHelper.init(mRecyclerViewUserList, recyclerViewFastScroller, mContactUserAdapter);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onContactDataEvent(ContactDataEvent event) {
        operate(event);
    }

    private void operate(ContactDataEvent event) {
        if (event.getType() == ContactDataEvent.GET_CHAT_GROUP_DETAIL) {
            // mContactGroup is only ever assigned here, from a GET_CHAT_GROUP_DETAIL event;
            // GET_CHAT_GROUP_DETAIL_FAIL reports failure.
            mContactGroup = (ContactGroupChat) event.getData();
            // Both flags are reset so no member starts disabled or preselected.
            mContactGroup.clearEnable();
            mContactGroup.clearCheck();
            if (mOnDataStatusListener != null) {
                mOnDataStatusListener.onPrepared();
                isDataCompleted = true;
            }
        } else if (event.getType() == ContactDataEvent.GET_CHAT_GROUP_DETAIL_FAIL) {
            if (mOnDataStatusListener != null) {
                mOnDataStatusListener.onError();
            }
        }
    }

    @Override
    public String getCheckedIds() {
        // Each id is followed by a comma: for checked users "a" and "b" the result is "a,b,", and
        // with none it is "".
        StringBuilder sb = new StringBuilder();
        List<ContactUser> checkedUsers = mContactGroup.getCheckedUsers();
        for (ContactUser user : checkedUsers) {
            sb.append(user.getUserId()).append(",");
        }
        return sb.toString();
    }

    @Override
    public List<ContactUser> getContactUsers() {
        // Until the GET_CHAT_GROUP_DETAIL event arrives there is no group, so the list is empty.
        if (mContactGroup == null) {
            return new ArrayList<>();
        }
        return mContactGroup.getAllUserWithoutSelf();
    }

    @Override
    public void initData() {
        // No result is returned here; the group arrives only through onContactDataEvent, so the
        // presenter must be registered when ContactManger posts it.
        ContactManger.getInstance().getChatGroupById(groupId);
    }

    @Override
    public void onResume() {
        EventBusManager.register(this);
    }

    @Override
    public void onPause() {
        EventBusManager.unregister(this);
    }

    @Override
    public boolean onConfirm(Intent data) {
        // Returning false with a toast stops the superclass from building the result.
        if (getCheckCount() < 1) {
            ToastUtil.shortShow(mContext, "你还未选择需要删除的成员");
            return false;
        }
        return super.onConfirm(data);
    }

    @Override
    public int getResultCode() {
        return 1001;
    }

    @Override
    public int getTitleColor() {
        return -43230;
    }

    @Override
    public String getTitle() {
        return "删除成员";
    }
}
