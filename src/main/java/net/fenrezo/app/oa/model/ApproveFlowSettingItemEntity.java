/*
 * Wraps one approval kind's setting for editing. mModeList is a working copy of mWrapperDTO.users
 * that can be changed freely while users keeps the saved version. resetModeList discards edits by
 * copying users back in, saveModeList writes the working list over users, and processChangedByUser
 * reports whether the two differ in length or in the order of approver ids.
 */
package net.fenrezo.app.oa.model;

import android.support.annotation.NonNull;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;

public class ApproveFlowSettingItemEntity {
    private boolean mEditMode = false;

    public final String mIcon;
    public final String mTitle;
    @NonNull
    public final RE_ApproveSetting.WrapperDTO mWrapperDTO;
    @NonNull
    public final ArrayList<RE_ApproveSetting.WrapperDTO.UsersDTO> mModeList;

    public ApproveFlowSettingItemEntity(@NonNull RE_ApproveSetting.WrapperDTO wrapperDTO) {
        this.mIcon = wrapperDTO.applyIcon;
        this.mTitle = wrapperDTO.applyName;
        this.mWrapperDTO = wrapperDTO;

        this.mModeList = new ArrayList<>();
        // Filled from users at construction, so a new item starts with no pending changes.
        copyToModeList();
    }

    public void resetModeList() {
        mModeList.clear();
        copyToModeList();
    }

    private void copyToModeList() {
        if (!CommonUtil.isEmpty(mWrapperDTO.users)) {
            mModeList.addAll(mWrapperDTO.users);
        }
    }

    public void saveModeList() {
        if (mWrapperDTO.users == null) {
            mWrapperDTO.users = new ArrayList<>(mModeList.size());
        } else {
            mWrapperDTO.users.clear();
        }
        // Copies element references, so afterwards both lists share the same UsersDTO objects.
        mWrapperDTO.users.addAll(mModeList);
    }

    public boolean isEditMode() {
        return mEditMode;
    }

    public void setEditMode(boolean editMode) {
        this.mEditMode = editMode;
    }

    public boolean processChangedByUser() {
        final int count = mModeList.size();
        if (count != CommonUtil.getSize(mWrapperDTO.users)) {
            return true;
        }
        // 仅当数量和顺序都一致时才算没有变化
        if (count != 0) {
            for (int i = 0; i < count; i++) {
                // Compares getModeId position by position; for example, working ids [A, B] against
                // saved [B, A] return true at index 0 even though the same people are present.
                if (!CommonUtil.equals(mModeList.get(i).getModeId(), mWrapperDTO.users.get(i).getModeId())) {
                    return true;
                }
            }
        }

        return false;
    }
}
