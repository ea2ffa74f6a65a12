/*
 * Binds each SpaceInfo to a PersonalSpaceInfoView row and decides which rows carry a section
 * title. notifyTitleDataChange picks a builder by the logged-in role, and that builder walks
 * getData() and records TitleHolder entries, each tying left and right title text and a type to
 * one data index. convert later finds the bound item's index and applies the matching entry or
 * clears the title, so titles change on screen only when rows are rebound. The two setTitle
 * overloads replace the entries and refresh at once, but notifyTitleDataChange does not refresh,
 * so a caller must notify afterwards.
 */
package net.fenrezo.space.adapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class PersonalSpaceInfoAdapterV2 extends XLBaseAdapter<SpaceInfo, XLBaseViewHolder> {

    /**
     * Source mode handed to every row; HOT and MAY_INTERESTED suppress titles entirely.
     * setFromType only stores it, so a change takes effect on the next bind.
     */
    private PersonalSpaceInfoView.SpaceFromType mFromType = PersonalSpaceInfoView.SpaceFromType.SPACE;
    /**
     * Title entries keyed by index into getData(). isShowTitle stops at the first entry for an
     * index, so a second entry at the same index is never shown.
     */
    private List<TitleHolder> mTitleHolders = new ArrayList<>();

    public PersonalSpaceInfoAdapterV2() {
        super(R.layout.adapter_personal_space);
    }

    public PersonalSpaceInfoAdapterV2(List<SpaceInfo> data) {
        super(R.layout.adapter_personal_space, data);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, SpaceInfo info) {
        PersonalSpaceInfoView personalSpaceInfoView = (PersonalSpaceInfoView) holder.itemView;
        if (mFromType == PersonalSpaceInfoView.SpaceFromType.HOT
                || mFromType == PersonalSpaceInfoView.SpaceFromType.MAY_INTERESTED) {
            personalSpaceInfoView.clearTitle();
        } else {
            // The index comes from the data list, not the adapter position, so header views added
            // to the adapter do not shift it. indexOf returns the first equal item, so a repeated
            // item gets the first copy's index.
            int position = getData().indexOf(info);
            isShowTitle(personalSpaceInfoView, position);
        }
        personalSpaceInfoView.setSpaceInfo(info, mFromType, holder);
    }

    /**
     * Applies the entry whose position equals the index and returns. Each non-matching entry
     * checked before it clears the title, and if no entry matches, the last clear leaves the row
     * untitled.
     */
    private void isShowTitle(PersonalSpaceInfoView personalSpaceInfoView, int position) {
        if (!CommonUtil.isEmpty(mTitleHolders)) {
            for (TitleHolder titleHolder : mTitleHolders) {
                if (titleHolder.position == position) {
                    personalSpaceInfoView.setTitle(titleHolder.leftTitle, titleHolder.rightTitle, titleHolder.titleType);
                    return;
                } else {
                    personalSpaceInfoView.clearTitle();
                }
            }
        } else {
            personalSpaceInfoView.clearTitle();
        }
    }


    public void setFromType(PersonalSpaceInfoView.SpaceFromType fromType) {
        this.mFromType = fromType;
    }

    public void setTitle(List<TitleHolder> titles) {
        mTitleHolders = titles;
        notifyDataSetChanged();
    }

    /**
     * A single entry at index 0 with type -1 and an empty right title. On a three-item list, row 0
     * shows the title and rows 1 and 2 are cleared.
     */
    public void setTitle(String title) {
        mTitleHolders = new ArrayList<>();
        mTitleHolders.add(new TitleHolder(title, "", 0, -1));
        notifyDataSetChanged();
    }


    /**
     * Reuses the existing list when there is one. Role checks run in order, so a user who is both
     * teacher and school manager gets teacher titles, and a user matching no role falls through to
     * parent titles.
     */
    public void notifyTitleDataChange() {
        if (mTitleHolders == null) {
            mTitleHolders = new ArrayList<>();
        } else {
            mTitleHolders.clear();
        }
        if (LoginManager.getInstance().isTeacher() || LoginManager.getInstance().isEducationStaff()) {
            teacherTitle();
        } else if (LoginManager.getInstance().isEducationManager()) {
            educationManagerTitle();
        } else if (LoginManager.getInstance().isStudent()) {
            studentTitle();
        } else if (LoginManager.getInstance().isSchoolManager()) {
            schoolTitle();
        } else {
            parentTitle();
        }
    }

    /**
     * 教育局
     */
    private void educationManagerTitle() {
        List<SpaceInfo> infoList = getData();
        // An empty list gets a placeholder item marked isEmpty so that a row 0 exists to carry the
        // title. It is added straight into the data list without a notify.
        if (CommonUtil.isEmpty(infoList)) {
            SpaceInfo emptyInfo = new SpaceInfo();
            emptyInfo.isEmpty = true;
            infoList.add(emptyInfo);
        }
        createTitle("", "+ 激活自创空间", 0, 2);
    }

    /**
     * 家长
     */
    private void parentTitle() {
        List<SpaceInfo> infoList = getData();
        if (CommonUtil.isEmpty(infoList)) {
            SpaceInfo emptyInfo = new SpaceInfo();
            emptyInfo.isEmpty = true;
            // The placeholder gets source 1 so the source-change walk below gives it the source-1
            // label.
            emptyInfo.setSource(1);
            infoList.add(emptyInfo);
        }
        // A title starts at index 0 and wherever the source differs from the previous item. For
        // sources [1,1,2,3,3], titles land at 0, 2 and 3.
        for (int i = 0; i < infoList.size(); i++) {
            SpaceInfo spaceInfo = infoList.get(i);
            if (i == 0 || (i > 0 && (spaceInfo.getSource() != infoList.get(i - 1).getSource()))) {
                String leftTitle = mFromType == PersonalSpaceInfoView.SpaceFromType.CREATE_SELF ? "" : getTeacherStudentParentLeftTitle(spaceInfo);
                createTitle(leftTitle, "", i, -1);
            }
        }
    }

    /**
     * 学校
     */
    private void schoolTitle() {
        List<SpaceInfo> infoList = getData();
        if (CommonUtil.isEmpty(infoList)) {
            SpaceInfo emptyInfo = new SpaceInfo();
            emptyInfo.isEmpty = true;
            infoList.add(emptyInfo);
        }
        // Always exactly one title at index 0; only the left label depends on CREATE_SELF mode.
        if (mFromType == PersonalSpaceInfoView.SpaceFromType.CREATE_SELF) {
            createTitle("", "+ 激活自创空间", 0, 2);
        } else {
            createTitle("学校空间", "+ 激活自创空间", 0, 2);
        }
    }

    /**
     * 老师
     */
    private void teacherTitle() {
        List<SpaceInfo> infoList = getData();
        // No placeholder is added here, so an empty list yields no titles at all.
        if (CommonUtil.isEmpty(infoList)) {
            return;
        }
        boolean isInsert = false;
        for (int i = 0; i < infoList.size(); i++) {
            SpaceInfo spaceInfo = infoList.get(i);
            if (i == 0 || (i > 0 && (spaceInfo.getSource() != infoList.get(i - 1).getSource()))) {
                String leftTitle = getTeacherStudentParentLeftTitle(spaceInfo);
                // isCanCreateFamous is checked only on the first item of each source group. Only
                // the first such group gets the right-hand action with type 2; every other group
                // gets type -1.
                if (spaceInfo.isCanCreateFamous() && !isInsert) {
                    isInsert = true;
                    createTitle(leftTitle, "+ 创建名师空间", i, 2);
                } else {
                    createTitle(leftTitle, "", i, -1);
                }
            }
        }
    }

    /**
     * 学生
     */
    private void studentTitle() {
        if (mTitleHolders == null) {
            mTitleHolders = new ArrayList<>();
        } else {
            mTitleHolders.clear();
        }
        List<SpaceInfo> infoList = getData();
        if (CommonUtil.isEmpty(infoList)) {
            return;
        }
        boolean isInsert = false;
        for (int i = 0; i < infoList.size(); i++) {
            SpaceInfo spaceInfo = infoList.get(i);
            if (i == 0 || (i > 0 && (spaceInfo.getSource() != infoList.get(i - 1).getSource()))) {
                String leftTitle = getTeacherStudentParentLeftTitle(spaceInfo);
                // The join action with type 1 goes to the first group whose source is 3. For
                // sources [1,3,2,3], index 1 gets type 1, while indexes 0, 2 and 3 get type -1,
                // including the second source-3 group.
                if (!isInsert && spaceInfo.getSource() == 3) {
                    isInsert = true;
                    createTitle(leftTitle, "+ 加入新的学校或者班级", i, 1);
                } else {
                    createTitle(leftTitle, "", i, -1);
                }
            }
        }
    }


    /**
     * Sources 1 to 4 each map to their own label; any other value gets the same label as source 2.
     */
    private String getTeacherStudentParentLeftTitle(SpaceInfo spaceInfo) {
        String leftTitle;
        switch (spaceInfo.getSource()) {
            case 1:
                leftTitle = "默认空间";
                break;
            case 2:
                leftTitle = "关注的空间";
                break;
            case 3:
                leftTitle = "学校空间";
                break;
            case 4:
                leftTitle = "教育局自创空间";
                break;
            default:
                leftTitle = "关注的空间";
                break;
        }
        return leftTitle;
    }

    /**
     * Appends without checking for an existing entry at the same index.
     */
    private void createTitle(String leftTitle, String rightTitle, int position, int titleType) {
        mTitleHolders.add(new TitleHolder(leftTitle, rightTitle, position, titleType));
    }

    /**
     * Non-static inner holder whose package-private fields are read directly by isShowTitle.
     */
    public class TitleHolder {
        String leftTitle;
        String rightTitle;
        int position;
        int titleType;

        public TitleHolder(String leftTitle, String rightTitle, int position, int titleType) {
            this.leftTitle = leftTitle;
            this.rightTitle = rightTitle;
            this.position = position;
            this.titleType = titleType;
        }
    }
}
