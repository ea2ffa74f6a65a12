/*
 * Runs a contact picker over one ContactGroup that is given at construction and may be null. Call
 * initContentView before initAdapter, because initAdapter uses the list view and fast scroller
 * that it finds. Selection queries read the group's check state: a null group gives an empty list
 * or zero, and getContactUsers gives null. initData calls the listener's onPrepared right away.
 * onConfirm writes the checked ids and the group id into the result intent. The lifecycle and
 * event hooks do nothing here, and the subclasses in this package override them.
 */
package net.fenrezo.im.util.helper.contact;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.custom.RecyclerViewFastScroller;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.event.ContactStatusChangeEvent;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.helper.FastScrollerHelper;

public class SelectContactSingleGroupPresenter implements SelectContactGroupPresenterImp {
    protected XRecyclerView mRecyclerViewUserList;
    protected FastScrollerHelper mFastScrollerHelper;
    protected ContactUserAdapter mContactUserAdapter;
    OnDataStatusListener mOnDataStatusListener;
    RecyclerViewFastScroller recyclerViewFastScroller;
    /**
     * Set only when initData or a subclass actually calls a listener's onPrepared, so it stays
     * false if no listener was attached.
     */
    boolean isDataCompleted = false;
    /**
     * Subclasses pass null here and assign the group once their data arrives, so every reader
     * checks for null except getGroupId, which needs a group to be set.
     */
    protected ContactGroup mContactGroup;

    Context mContext;
    private boolean mHideUserIcon; // 需要隐藏用户头像

    public SelectContactSingleGroupPresenter(ContactGroup contactGroup, Context context) {
        mContactGroup = contactGroup;
        this.mContext = context;
    }

    public SelectContactSingleGroupPresenter(ContactGroup contactGroup, Context context, boolean hideUserIcon) {
        mContactGroup = contactGroup;
        this.mContext = context;
        this.mHideUserIcon = hideUserIcon;
    }


    @Override
    public void setOnDataStatusListener(OnDataStatusListener mOnDataStatusListener) {
        this.mOnDataStatusListener = mOnDataStatusListener;
    }

    @Override
    public void registerEvent() {

    }

    @Override
    public void unRegisterEvent() {
    }

    @Override
    public void onPause() {

    }

    @Override
    public void onResume() {

    }

    @Override
    public View initContentView() {
        // Inflated with no parent; the caller attaches the returned view.
        View contentView = View.inflate(mContext, R.layout.view_fast_scroller_recyler, null);
        mRecyclerViewUserList = (XRecyclerView) contentView.findViewById(R.id.recycler_view_contact);
        recyclerViewFastScroller = (RecyclerViewFastScroller) contentView.findViewById(R.id.fs_scrollbar);
        return contentView;
    }

    @Override
    public void initAdapter() {
        mRecyclerViewUserList.setLayoutManager(new LinearLayoutManager(mContext));
        List<ContactUser> contactAllUser = getContactUsers();
        // The adapter gets -1 as its second argument, the same value this class reports from
        // getMaxCheckCount; the add-member subclass passes its computed limit instead.
        mContactUserAdapter = new ContactUserAdapter(ContactGroup.sortByFirstChar(contactAllUser), -1);
        mContactUserAdapter.setHideUserIcon(mHideUserIcon);
        mRecyclerViewUserList.setItemAnimator(new DefaultItemAnimator());
        mRecyclerViewUserList.setAdapter(mContactUserAdapter);
        // The helper is created and initialised only on the first call; later calls reuse it.
        if (mFastScrollerHelper == null) {
            mFastScrollerHelper = new FastScrollerHelper(mContext);
            mFastScrollerHelper.init(mRecyclerViewUserList, recyclerViewFastScroller, mContactUserAdapter);
        }
    }


    @Override
    public List<ContactUser> getContactUsers() {
        // A missing group yields null here, while the selection getters below yield an empty list.
        if (mContactGroup == null) {
            return null;
        }
        return ContactGroup.sortByFirstChar(mContactGroup.getContactAllUser());
    }

    @Override
    public List<ContactUser> getCheckUsers() {
        if (mContactGroup == null) {
            return new ArrayList<>();
        }
        return mContactGroup.getCheckedUsers();
    }

    @Override
    public void initCheckView(RecyclerView mXRvSelectedUser) {
        // A single-group picker shows no strip of selected users, so the strip is hidden.
        mXRvSelectedUser.setVisibility(View.GONE);
    }

    @Override
    public int getCheckCount() {
        if (mContactGroup == null) {
            return 0;
        }
        return mContactGroup.getCheckedCount();
    }

    @Override
    public int getMaxCheckCount() {
        return -1;
    }

    /**
     * Here this returns the same as getCheckUsers; a subclass that overrides getCheckUsers to drop
     * unable users leaves this one returning all checked users.
     */
    @Override
    public List<ContactUser> getCheckUsersWithUnable() {
        if (mContactGroup == null) {
            return new ArrayList<>();
        }
        return mContactGroup.getCheckedUsers();
    }

    @Override
    public int getCheckedCountWithUnable() {
        if (mContactGroup == null) {
            return 0;
        }
        return mContactGroup.getCheckedCount();
    }

    @Override
    public void notifyDataSetChanged() {
        if (mContactUserAdapter != null) {
            mContactUserAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void notifyCheckedDataSetChanged(RecyclerView mXRvSelectedUser, ContactStatusChangeEvent event) {
    }

    /**
     * The logged-in user's id always comes first. For example, login id u0 with checked users a
     * and b gives "u0,a,b", and with nothing checked it gives just "u0".
     */
    @Override
    public String getCheckedIds() {
        StringBuilder builder = new StringBuilder();
        List<ContactUser> contactUsers = getCheckUsers();
        builder.append(LoginManager.getInstance().getUserId());
        for (ContactBaseUser contactUser : contactUsers) {
            builder.append(",");
            builder.append(contactUser.getUserId());
        }
        return builder.toString();
    }

    @Override
    public String getGroupId() {
        return mContactGroup.getGroupId();
    }

    @Override
    public void initData() {
        // With no listener attached, nothing is signalled and isDataInitCompleted keeps returning
        // false.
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
    public String getTitle() {
        // A null group or an empty group name falls back to the fixed title.
        if (mContactGroup != null && !TextUtils.isEmpty(mContactGroup.getName())) {
            return mContactGroup.getName();
        }
        return "选择联系人";
    }

    @Override
    public String getTitleRightText() {
        int count = getCheckCount();
        // For example, 0 checked gives "确认" and 3 checked gives "确认(3)".
        return count == 0 ? "确认" : String.format("确认(%d)", count);

    }

    @Override
    public boolean onConfirm(Intent intent) {
        // Always returns true after filling the two extras, and the result code comes from
        // getResultCode.
        intent.putExtra("PARAM_CONTACT_GROUP", getCheckedIds());
        intent.putExtra("CONTACT_GROUP_IDS", getGroupId());
        return true;
    }

    @Override
    public int getTitleColor() {
        return 0xff4285F4;
    }

    @Override
    public int getResultCode() {
        return 1000;
    }
}
