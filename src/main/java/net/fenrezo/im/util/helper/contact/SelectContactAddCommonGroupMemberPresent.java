/*
 * Lets the user pick extra members for an existing group chat. Users whose ids are in unEnableIds
 * are shown but cannot be chosen, and the selection is capped at 200 minus the count returned when
 * those ids are marked. Confirming posts the checked, enabled users on the RxBus as a
 * GroupChatInfoChangeEvent instead of returning them through the activity result.
 */
package net.fenrezo.im.util.helper.contact;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.im.event.GroupChatInfoChangeEvent;
import net.fenrezo.im.model.contact.ContactBaseUser;
import net.fenrezo.im.model.contact.ContactUser;

public class SelectContactAddCommonGroupMemberPresent extends SelectContactMultiGroupPresenter implements EfficientAdapter.OnItemClickListener<ContactBaseUser> {
    private String unEnableIds;

    @Override
    public void initAdapter() {
        // Clearing old disabled marks and checks first makes every bind start from the same state
        // before unEnableIds are applied.
        mContactGroupDataHelper.clearUnEnable();
        mContactGroupDataHelper.unCheckAll();
        // The returned count feeds getMaxCheckCount, so it must be set before bindData reads the
        // limit.
        unInContactCount = mContactGroupDataHelper.setUnEnableIds(unEnableIds);
        multiContactGroupView.bindData(mContactGroupDataHelper, getMaxCheckCount());
    }


    @Override
    public List<ContactUser> getCheckUsers() {
        if (mContactGroupDataHelper == null) {
            return new ArrayList<>();
        }
        //去除不可选的用户
        return mContactGroupDataHelper.getCheckedUsersWithoutUnable();
    }

    @Override
    public int getCheckCount() {
        if (mContactGroupDataHelper == null) {
            return 0;
        }
        int count = 0;
        // Re-checks isCheck and isEnable on the already filtered list, so the count matches what
        // onConfirm sends.
        List<ContactUser> users = getCheckUsers();
        if (!CommonUtil.isEmpty(users)) {
            for (ContactUser user : users) {
                if (user.isCheck() && user.isEnable()) {
                    count++;
                }
            }
        }
        return count;
    }

    @Override
    public int getResultCode() {
        // Reports RESULT_CANCELED because the selection is delivered by the event, not by the
        // result intent.
        return Activity.RESULT_CANCELED;
    }

    public SelectContactAddCommonGroupMemberPresent(String unEnableIds, Context context) {
        super(context);
        this.unEnableIds = unEnableIds;
    }

    /**
     * Set from setUnEnableIds in initAdapter and notifyCheckUser, and read by getMaxCheckCount.
     */
    private int unInContactCount;

    @Override
    public int getMaxCheckCount() {
        // Example: 30 marked ids leave 170 picks, while 250 marked ids would go negative and are
        // clamped to 0.
        int max = 200 - unInContactCount;

        return max < 0 ? 0 : max;
    }

    @Override
    protected void notifyCheckUser() {
        super.notifyCheckUser();
        // The marks are reapplied after every check change, so disabled users stay disabled and
        // the limit stays current.
        unInContactCount = mContactGroupDataHelper.setUnEnableIds(unEnableIds);
    }



    @Override
    public boolean onConfirm(Intent resultData) {
        // resultData is left untouched; the 1 is passed to the event as given.
        RxBusManager.getInstance().post(new GroupChatInfoChangeEvent(getCheckUsers(), 1));
        return true;
    }

    @Override
    public String getTitle() {
        return "添加讨论组成员";
    }

    @Override
    public int getTitleColor() {
        return Color.parseColor("#ffff5722");
    }
}
