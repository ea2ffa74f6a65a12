/*
 * A contact entry used across the contact lists. Each constructor takes a different server or
 * local model and copies whatever id, name and icon fields that model has. A user can carry a list
 * of parent entries. The checked-count helper combines the user with those parents, and the
 * first-letter helpers reduce the name to a letter index.
 */
package net.fenrezo.im.model.contact;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.PinyinUtil;
import net.fenrezo.greendao.entity.ServerContactParent;
import net.fenrezo.greendao.entity.ServerContactUser;
import net.fenrezo.im.model.GroupChatDetail;
import net.fenrezo.im.model.RE_GetStudentInClass;
import net.fenrezo.im.model.School;
import net.fenrezo.im.model.ServerClassStudent;
import net.fenrezo.im.model.StudentInfoModel;

public class ContactUser extends ContactBaseUser {
    private List<ContactParentUser> mParents;
    private boolean isExpandParent = false;
    private boolean isFirstChar;

    public ContactUser(String userId) {
        super(userId);
    }

    public ContactUser(String userId, String userName) {
        super(userId);
        setUserName(userName);
    }

    /**
     * Parents are wrapped only when the server list is non-empty. Otherwise mParents stays null,
     * which getParentCount and getCheckedCount treat as zero parents.
     */
    public ContactUser(ServerContactUser user) {
        super(user);
        if (!CommonUtil.isEmpty(user.getmParents())) {
            List<ServerContactParent> mParents = user.getmParents();
            List<ContactParentUser> parentUsers = new ArrayList<>(mParents.size());
            for (ServerContactParent serverContactParent : mParents) {
                parentUsers.add(new ContactParentUser(serverContactParent));
            }
            setParents(parentUsers);
        }
    }

    public ContactUser(GroupChatDetail.MemberListBean bean) {
        super(bean.getUserId());
        setUserName(bean.getUserName());
        setUserIcon(bean.getUserIcon());
    }

    public ContactUser(RE_GetStudentInClass.UserBean bean) {
        super(bean.userId);
        setUserName(bean.userName);
        setUserIcon(bean.userHead);
    }

    public ContactUser(School school) {
        super(school.schoolId);
        setUserName(school.schoolName);
    }

    public ContactUser(ServerClassStudent student) {
        super(student.getUserId());
        setUserIcon(student.getUserIcon());
        setUserName(student.getUserName());
    }

    /**
     * Unlike the other constructors, this one also carries over the selection flag and the icon
     * file key.
     */
    public ContactUser(StudentInfoModel model) {
        super(model.studentId);
        setUserIcon(model.studentIcon);
        setUserName(model.studentName);
        setCheck(model.isSelect);
        setIconFileKey(model.studentIconFileKey);
    }

    /**
     * Counts the checked parents plus this user when it is checked. Example: two parents with one
     * checked, and the user checked, gives 2.
     */
    public int getCheckedCount() {
        int count = 0;
        if (!CommonUtil.isEmpty(mParents)) {
            for (ContactParentUser parent : mParents) {
                if (parent.isCheck()) {
                    count++;
                }
            }
        }

        if (isCheck()) {
            count++;
        }

        return count;
    }

    public int getParentCount() {
        return CommonUtil.isEmpty(mParents) ? 0 : mParents.size();
    }

    /**
     * The letter is computed from the user name once and cached in the first-letter field. A later
     * name change does not update it unless that field is cleared.
     */
    public String getNameFirstChar() {
        if (TextUtils.isEmpty(getFirstLetter())) {
            setFirstLetter(PinyinUtil.getFirstChar(getUserName()).toUpperCase());
        }
        return getFirstLetter();
    }

    /**
     * An empty first letter, or any first character outside A to Z, maps to "#". Example: "3"
     * returns "#", while "M" returns "M".
     */
    public String getSpecialFirstChar() {
        String firstChar = getNameFirstChar();

        if (TextUtils.isEmpty(firstChar)) {
            return "#";
        } else {
            char c = firstChar.charAt(0);
            if (c >= 'A' && c <= 'Z') {
                return firstChar;
            } else {
                return "#";
            }
        }
    }

    public boolean isFirstChar() {
        return isFirstChar;
    }

    public void setFirstChar(boolean firstChar) {
        isFirstChar = firstChar;
    }

    public boolean isExpandParent() {
        return isExpandParent;
    }

    public void setExpandParent(boolean expandParent) {
        isExpandParent = expandParent;
    }


    public void setParents(List<ContactParentUser> parents) {
        mParents = parents;
    }


    public List<ContactParentUser> getParents() {
        return mParents;
    }

}
