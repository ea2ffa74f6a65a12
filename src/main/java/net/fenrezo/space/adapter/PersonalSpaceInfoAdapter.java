/*
 * Lists SpaceInfo rows in one layout and lets some rows carry a section header, kept as
 * TitleHolder entries keyed by row index. notifyTitleDataChange rebuilds those entries from the
 * current rows according to the logged-in user's role. It groups rows where the source value
 * changes and attaches at most one action text per role. setTitle replaces the entries outright.
 * Each holder finds its row's index, shows the matching header or clears it, then passes the row
 * and the stored origin type to PersonalSpaceInfoView.
 */
package net.fenrezo.space.adapter;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.view.PersonalSpaceInfoView;

public class PersonalSpaceInfoAdapter extends HeadFootRecyclerAdapter<SpaceInfo> {
    private List<TitleHolder> mTitleHolders;
    private PersonalSpaceInfoView.SpaceFromType mFromType = PersonalSpaceInfoView.SpaceFromType.SPACE;

    public PersonalSpaceInfoAdapter(List<SpaceInfo> data) {
        super(R.layout.adapter_personal_space, SpaceInfoItemHolder.class, data);
        mTitleHolders = new ArrayList<>();
        // Titles are computed from the rows present at construction; addAll below adds rows
        // without recomputing them.
        notifyTitleDataChange();
    }

    public void setFromType(PersonalSpaceInfoView.SpaceFromType fromType) {
        mFromType = fromType;
    }

    public void setTitle(List<TitleHolder> titleHolders) {
        mTitleHolders = titleHolders;
        notifyDataSetChanged();
    }

    public void setTitle(String leftTitleString) {
        mTitleHolders = new ArrayList<>();
        mTitleHolders.add(new TitleHolder(leftTitleString, "", 0, -1));
        notifyDataSetChanged();
    }

    public void notifyTitleDataChange() {
        if (mTitleHolders == null) {
            mTitleHolders = new ArrayList<>();
        } else {
            mTitleHolders.clear();
        }
        // Roles are checked in this order, so a user matching several gets the first branch, and
        // anyone matching none gets the parent titles.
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

    private void educationManagerTitle() {
        List<SpaceInfo> data = getObjects();
        // With no rows, a placeholder flagged isEmpty is appended to the list from getObjects, so
        // index 0 still exists for the header.
        if (CommonUtil.isEmpty(data)) {
            SpaceInfo info = new SpaceInfo();
            info.isEmpty = true;
            data.add(info);
        }
        for (int i = 0; i < data.size(); i++) {
            // Only index 0 gets a header, with no left title, the action text and type 2.
            if (i == 0) {
                createTitle("", "+ 激活空间", i, 2);
            }
        }
    }

    private void parentTitle() {
        List<SpaceInfo> data = getObjects();
        if (CommonUtil.isEmpty(data)) {
            SpaceInfo info = new SpaceInfo();
            info.isEmpty = true;
            info.setSource(1);
            data.add(info);
        }
        for (int i = 0; i < data.size(); i++) {
            SpaceInfo info = data.get(i);
            // A header starts each run of equal source values; for example, sources 1, 1, 2, 3
            // give headers at indexes 0, 2 and 3.
            if (i == 0 || i > 0 && info.getSource() != data.get(i - 1).getSource()) {
                String title = getTeacherStudentParentLeftTitle(info);
                createTitle(title, "", i, -1);
            }
        }
    }

    private void schoolTitle() {
        List<SpaceInfo> data = getObjects();
        if (CommonUtil.isEmpty(data)) {
            SpaceInfo info = new SpaceInfo();
            info.isEmpty = true;
            data.add(info);
        }
        for (int i = 0; i < data.size(); i++) {
            if (i == 0) {
                createTitle("我的空间", "激活空间", i, 2);
            }
        }
    }

    private void teacherTitle() {
        List<SpaceInfo> data = getObjects();
        if (CommonUtil.isEmpty(data)) {
            // With no rows, teachers and staff get no header and no placeholder row.
            return;
        }
        boolean isAppend = false;
        for (int i = 0; i < data.size(); i++) {
            SpaceInfo info = data.get(i);
            if (i == 0 || i > 0 && info.getSource() != data.get(i - 1).getSource()) {
                String title = getTeacherStudentParentLeftTitle(info);
                // Only the first group whose leading row reports isCanCreateFamous gets the action
                // text with type 2; later group heads get a plain header with type -1.
                if (info.isCanCreateFamous() && !isAppend) {
                    createTitle(title, "+ 创建名师空间", i, 2);
                    isAppend = true;
                } else {
                    createTitle(title, "", i, -1);
                }
            }

        }
    }

    private void studentTitle() {
        if (mTitleHolders == null) mTitleHolders = new ArrayList<>();
        else mTitleHolders.clear();
        List<SpaceInfo> data = getObjects();
        if (CommonUtil.isEmpty(data)) {
            return;
        }
        boolean isAppend = false;
        for (int i = 0; i < data.size(); i++) {
            SpaceInfo info = data.get(i);
            if (i == 0 || i > 0 && info.getSource() != data.get(i - 1).getSource()) {
                String title = getTeacherStudentParentLeftTitle(info);
                // The join action with type 1 goes to the first group whose source is 3; every
                // other group head gets a plain header.
                if (!isAppend && info.getSource() == 3) {
                    createTitle(title, "+ 加入新的学校或者班级", i, 1);
                    isAppend = true;
                } else {
                    createTitle(title, "", i, -1);
                }
            }
        }
    }

    private String getTeacherStudentParentLeftTitle(SpaceInfo info) {
        String title;
        // Sources 1, 2 and 3 each have a label; any other source shares the label of source 2.
        switch (info.getSource()) {
            case 1:
                title = "默认空间";
                break;
            case 2:
                title = "关注的空间";
                break;
            case 3:
                title = "学校空间";
                break;
            default:
                title = "关注的空间";
        }
        return title;
    }

    @Override
    public void addAll(Collection<? extends SpaceInfo> collection) {
        super.addAll(collection);
    }

    private void createTitle(String leftTitle, String rightTitle, int position, int type) {
        mTitleHolders.add(new TitleHolder(leftTitle, rightTitle, position, type));
    }

    public class TitleHolder {
        String leftTitle;
        String rightTitle;
        int position;
        /**
         * Passed to PersonalSpaceInfoView.setTitle; here -1 goes with an empty right text, while 1
         * and 2 go with action texts.
         */
        int titleType;

        public TitleHolder(String leftTitle, String rightTitle, int position, int type) {
            this.leftTitle = leftTitle;
            this.rightTitle = rightTitle;
            this.position = position;
            this.titleType = type;
        }
    }

    public class SpaceInfoItemHolder extends EfficientViewHolder<SpaceInfo> {
        private PersonalSpaceInfoView mSpaceInfoView;

        public SpaceInfoItemHolder(View itemView) {
            super(itemView);
        }

        @Override
        protected void updateView(Context context, SpaceInfo spaceInfo) {
            mSpaceInfoView = ((PersonalSpaceInfoView) getView());
            // Rows shown for the HOT or MAY_INTERESTED origins never show headers.
            if (mFromType == PersonalSpaceInfoView.SpaceFromType.HOT || mFromType == PersonalSpaceInfoView.SpaceFromType.MAY_INTERESTED) {
                mSpaceInfoView.clearTitle();
            } else {
                // indexOf returns the index of the first equal row, so equal duplicate rows look
                // up the same header.
                isShowTitle(getObjects().indexOf(spaceInfo));
            }
            mSpaceInfoView.setSpaceInfo(spaceInfo, mFromType);
        }

        private void isShowTitle(int currentPosition) {
            if (CommonUtil.isEmpty(mTitleHolders)) {
                mSpaceInfoView.clearTitle();
                return;
            }
            // Each non-matching entry clears the title, and a match sets it and stops the loop, so
            // a row keeps a header only when some entry has its index.
            for (TitleHolder titleHolder : mTitleHolders) {
                if (titleHolder.position == currentPosition) {
                    mSpaceInfoView.setTitle(titleHolder.leftTitle, titleHolder.rightTitle, titleHolder.titleType);
                    break;
                } else {
                    mSpaceInfoView.clearTitle();
                }
            }
        }
    }
}
