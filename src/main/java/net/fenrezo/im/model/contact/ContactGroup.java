/*
 * Models a named group of contacts held in a MapSet keyed by id, along with the checked and
 * enabled state used when picking contacts from it. Groups are built from a type code, an area's
 * schools, a class's students or a given user list, and the list constructor pre-checks and
 * disables the users named in an id string. Selection methods walk the top-level users and, where
 * stated, each user's parents. Callers therefore clear, set and then read check state on the same
 * instance. The static helpers sort users by initial and flag the first user of each initial run.
 */
package net.fenrezo.im.model.contact;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.im.R;
import net.fenrezo.im.model.Area;
import net.fenrezo.im.model.ClassModel;
import net.fenrezo.im.model.School;
import net.fenrezo.im.model.ServerClassGroup;
import net.fenrezo.im.model.ServerClassStudent;
import net.fenrezo.im.model.StudentInfoModel;
import net.fenrezo.im.util.MapSet;

public class ContactGroup implements Serializable, MapSet.MapSetModel {
    /**
     * Results of checkStatus; CHECK_NOTHING also covers an empty group.
     */
    public static final int CHECK_NOTHING = -1;
    public static final int CHECK_SOMETHING = 2;
    public static final int CHECK_ALL = 3;

    protected String mGroupName = "";
    protected String mGroupId = "";
    protected int mGroupType = -1;


    protected MapSet<ContactUser> mUsers;

    /**
     * Only the user-list constructor increments this count.
     */
    int unInContactCount = 0;//由于不能在通讯录找到该用户而出现的有效人数变化

    /**
     * Uses the type code as both id and type: type 5 gives id "5" and the name chosen by
     * initGroupName.
     */
    public ContactGroup(int type) {
        mGroupId = type + "";
        mGroupType = type;
        initGroupName();
        mUsers = new MapSet<>();
    }

    /**
     * Leaves the type at -1 and the name empty, so getGroupResId falls back to the student icon.
     */
    public ContactGroup(String groupId) {
        mGroupId = groupId;
        mUsers = new MapSet<>();
    }

    //用给定用户建组，并将ids（逗号分隔）对应的用户设为选中且不可操作
    public ContactGroup(List<ContactUser> users, String ids) {
        mUsers = new MapSet<>();
        mUsers.addAll(users);
        // An empty ids string yields no ids instead of a single empty id. For ids "a,b" where only
        // a matches a user or parent, a is checked and disabled and unInContactCount becomes 1.
        String[] split = ids.isEmpty() ? new String[0] : ids.split(",");
        for (String id : split) {
            ContactUser user = getContactUserOrParentById(id);
            if (user == null) {
                unInContactCount++;
                continue;
            }
            user.setCheck(true);
            user.setEnable(false);
        }
    }

    /**
     * Sorts with digitInFirst set, so the first-char flags are also refreshed.
     */
    public static List<ContactUser> sortByFirstChar(List<ContactUser> users) {
        return sortByFirstChar(users, true);
    }

    //按照分组字母排序
    public static List<ContactUser> sortByFirstChar(List<ContactUser> users, boolean digitInFirst) {
        // Empty input is returned as is; otherwise the same list is sorted in place and returned.
        if (CommonUtil.isEmpty(users)) {
            return users;
        }

        Collections.sort(users, new Comparator<ContactUser>() {
            @Override
            public int compare(ContactUser lUser, ContactUser rUser) {
                // A missing initial counts as '#', so such users sort among the other non-letter
                // initials.
                char lChar = TextUtils.isEmpty(lUser.getNameFirstChar()) ? '#' : lUser.getNameFirstChar().charAt(0);
                char rChar = TextUtils.isEmpty(rUser.getNameFirstChar()) ? '#' : rUser.getNameFirstChar().charAt(0);

                //先判断两者是否相同
                if (lChar == rChar) {
                    return 0;
                }

                //再判读彼此是英文还是数字
                boolean lNotEng = !(lChar >= 'A' && lChar <= 'Z');
                boolean rNotEng = !(rChar >= 'A' && rChar <= 'Z');

                if (lNotEng && rNotEng || !lNotEng && !rNotEng) {
                    //都是英文或者都是数字
                    if (lChar > rChar) {
                        return 1;
                    } else {
                        return -1;
                    }
                } else {
                    if (lNotEng) {
                        return 1;
                    } else {
                        return -1;
                    }
                }
            }
        });

        // First-char flags are recomputed only when the flag is set; otherwise flags left by any
        // earlier pass stay on the users.
        if (digitInFirst) {
            return checkFirstChar(users);
        }

        return users;
    }

    /**
     * Needs users already sorted so equal initials are adjacent, and flags the first user of each
     * run: initials A, A, B give true, false, true. It compares getSpecialFirstChar, not the
     * getNameFirstChar used by the sort.
     */
    public static List<ContactUser> checkFirstChar(List<ContactUser> users) {
        //在排序完成之后遍历一遍集合，为每个组的第一条标记分组
        String rChar = "";
        for (ContactUser user : users) {
            String nameFirstChar = user.getSpecialFirstChar();
            if (!rChar.equals(nameFirstChar)) {
                rChar = nameFirstChar;
                user.setFirstChar(true);
            } else {
                user.setFirstChar(false);
            }
        }

        return users;
    }

    public int getUnInContactCount() {
        return unInContactCount;
    }

    public int getGroupType() {
        return mGroupType;
    }

    /**
     * Only the type constructor calls this; unlisted codes such as 7 get an empty name.
     */
    protected void initGroupName() {
        switch (mGroupType) {
            case 6:
                mGroupName = "学生";
                break;
            case 2:
                mGroupName = "同学";
                break;
            case 1:
                mGroupName = "教师";
                break;
            case 4:
                mGroupName = "班级家长";
                break;
            case 5:
                mGroupName = "同事";
                break;
            case 8:
                mGroupName = "空间好友";
                break;
            case 3:
                mGroupName = "家庭";
                break;
            default:
                mGroupName = "";
                break;
        }
    }

    /**
     * Each school in the area becomes one ContactUser; with no schools the group stays empty.
     */
    public ContactGroup(Area area) {
        mGroupId = area.areaId;
        mGroupName = area.areaName;
        mUsers = new MapSet<>();
        List<School> schoolList = area.schoolList;
        if (CommonUtil.isEmpty(schoolList)) {
            return;
        }

        for (School school : schoolList) {
            mUsers.add(new ContactUser(school));
        }
    }

    /**
     * One ContactUser per student; an empty student list leaves the group empty.
     */
    public ContactGroup(ServerClassGroup classGroup) {
        mGroupId = classGroup.getClassId();
        mGroupName = classGroup.getClassName();
        mUsers = new MapSet<>();
        List<ServerClassStudent> studentList = classGroup.getStudentList();
        if (CommonUtil.isEmpty(studentList)) {
            return;
        }

        for (ServerClassStudent student : studentList) {
            mUsers.add(new ContactUser(student));
        }
    }

    /**
     * Same pattern as the class-group constructor, built from StudentInfoModel entries.
     */
    public ContactGroup(ClassModel classModel) {
        mGroupId = classModel.classId;
        mGroupName = classModel.className;
        mUsers = new MapSet<>();
        List<StudentInfoModel> studentList = classModel.studentList;
        if (CommonUtil.isEmpty(studentList)) {
            return;
        }

        for (StudentInfoModel student : studentList) {
            mUsers.add(new ContactUser(student));
        }
    }

    public int getUserCount() {
        return mUsers.size();
    }

    public String getName() {
        return mGroupName;
    }

    public String getGroupId() {
        return mGroupId;
    }

    public void setGroupId(String groupId) {
        mGroupId = groupId;
    }

    /**
     * Clears checks on users and on their parents; clearEnable below does the same for the enable
     * flag.
     */
    public void clearCheck() {
        if (mUsers == null) {
            return;
        }
        for (ContactUser user : mUsers) {
            user.setCheck(false);
            if (CommonUtil.isEmpty(user.getParents())) {
                continue;
            }
            for (ContactParentUser parentUser : user.getParents()) {
                parentUser.setCheck(false);
            }
        }
    }

    public void clearEnable() {
        if (mUsers == null) {
            return;
        }
        for (ContactUser user : mUsers) {
            user.setEnable(true);
            if (CommonUtil.isEmpty(user.getParents())) {
                continue;
            }
            for (ContactParentUser parentUser : user.getParents()) {
                parentUser.setEnable(true);
            }
        }
    }

    /**
     * Equality and hash use only the group id. Two groups with the same id therefore match
     * whatever their users or type, including a ContactGroupChat against a plain ContactGroup.
     */
    @Override
    public int hashCode() {
        return mGroupId.hashCode();
    }

    @Override
    public boolean equals(Object other) {
        if (null == other) {
            return false;
        }

        if (!(other instanceof ContactGroup)) {
            return false;
        }

        ContactGroup o2 = (ContactGroup) other;
        if (null == o2.getGroupId()) {
            return false;
        }

        return o2.getGroupId().equals(getGroupId());
    }

    /**
     * The list is a fresh copy, but the ContactUser objects are shared, so check changes made on
     * them still show in the group.
     */
    public List<ContactUser> getContactAllUser() {//将对象包装一次让外界代码不能直接操作mUsers
        return new ArrayList<>(mUsers);
    }

    /**
     * Removes only the first user whose id equals the logged-in user id. The break right after
     * remove stops the for-each loop before its iterator touches the modified list again.
     */
    public List<ContactUser> getAllUserWithoutSelf() {
        List<ContactUser> result = new ArrayList<>();
        if (mUsers.isEmpty()) {
            return result;
        }
        result.addAll(mUsers);
        String currentUserId = LoginManager.getInstance().getUserId();
        for (ContactUser user : result) {
            if (user.getUserId().equals(currentUserId)) {
                result.remove(user);
                break;
            }
        }

        return result;
    }

    /**
     * Clears all checks, parents included, then checks the users that mUsers.get finds by id; ids
     * it does not find are skipped.
     */
    public void setCheckIds(List<String> ids) {//设置选中状态
        clearCheck();

        if (mUsers.isEmpty()) {
            return;
        }

        for (String id : ids) {
            ContactUser user = mUsers.get(id);
            if (user == null) {
                continue;
            }
            user.setCheck(true);
        }
    }

    /**
     * Checks only top-level users; parents keep their state.
     */
    public void checkAll() {//全选
        if (mUsers.isEmpty()) {
            return;
        }

        for (ContactUser user : mUsers) {
            user.setCheck(true);
        }

    }

    /**
     * Linear scan in which each user is tested before its parents, and the first match wins.
     */
    public ContactUser getContactUserOrParentById(String userId) {//通过userId找到用户或者家长用户，找到即返回
        for (ContactUser user : mUsers) {
            if (user.getUserId().equals(userId)) {
                return user;
            }
            if (CommonUtil.isEmpty(user.getParents())) {
                continue;
            }
            for (ContactParentUser parentUser : user.getParents()) {
                if (parentUser.getUserId().equals(userId)) {
                    return parentUser;
                }
            }
        }
        return null;
    }

    /**
     * Sums getCheckedCount of each top-level user.
     */
    public int getCheckedCount() {//返回被选中的人员数目
        int sum = 0;
        for (ContactUser user : mUsers) {
            sum += user.getCheckedCount();
        }
        return sum;
    }

    public void addUser(ContactUser user) {
        mUsers.add(user);
    }

    public void setGroupName(String groupName) {
        mGroupName = groupName;
    }

    /**
     * Counts only top-level checks. With 3 users, 0 checked gives CHECK_NOTHING, 1 gives
     * CHECK_SOMETHING and 3 gives CHECK_ALL.
     */
    public int checkStatus() {
        if (mUsers.isEmpty()) {
            return CHECK_NOTHING;
        }

        int count = 0;
        for (ContactUser user : mUsers) {
            if (user.isCheck()) {
                count++;
            }
        }

        if (count == 0) {
            return CHECK_NOTHING;
        }

        return count == getUserCount() ? CHECK_ALL : CHECK_SOMETHING;
    }

    /**
     * Collects each user's checked parents first, then the user if checked, into a MapSet and
     * returns its array.
     */
    public List<ContactUser> getCheckedUsers() {
        MapSet<ContactUser> result = new MapSet<>();
        if (mUsers.isEmpty()) {
            return result.getArray();
        }

        for (ContactUser user : mUsers) {
            if (!CommonUtil.isEmpty(user.getParents())) {
                for (ContactParentUser parent : user.getParents()) {
                    if (parent.isCheck()) {
                        result.add(parent);
                    }
                }
            }

            if (user.isCheck()) {
                result.add(user);
            }
        }

        return result.getArray();
    }

    //获取当前选中的用户列表（将不可操作的过滤掉）
    public List<ContactUser> getCheckedUsersWithoutUnable() {
        MapSet<ContactUser> result = new MapSet<>();
        if (mUsers.isEmpty()) {
            return result.getArray();
        }

        for (ContactUser user : mUsers) {
            if (!CommonUtil.isEmpty(user.getParents())) {
                for (ContactParentUser parent : user.getParents()) {
                    // Users disabled by the list constructor are left out here even though they
                    // are checked.
                    if (parent.isCheck() && parent.isEnable()) {
                        result.add(parent);
                    }
                }
            }

            if (user.isCheck() && user.isEnable()) {
                result.add(user);
            }
        }

        return result.getArray();
    }

    /**
     * Uses the same type codes as initGroupName; any other code, including -1, keeps the student
     * icon.
     */
    public int getGroupResId() {
        int resourceId = R.mipmap.icon_student_contact_list;
        switch (mGroupType) {
            case 1:
                resourceId = R.mipmap.icon_teacher_contact_list;
                break;
            case 2:
                resourceId = R.mipmap.icon_classmate_contact_list;
                break;
            case 3:
                resourceId = R.mipmap.icon_family_contact_list;
                break;
            case 4:
                resourceId = R.mipmap.icon_parent_contact_list;
                break;
            case 5:
                resourceId = R.mipmap.icon_workmate_contact_list;
                break;
            case 6:
                resourceId = R.mipmap.icon_student_contact_list;
                break;
            case 8:
                resourceId = R.mipmap.icon_space_contact_list;
                break;
        }

        return resourceId;
    }


    //将组下面选中的删除
    public void delete() {
        // Removes checked top-level users through the iterator so the MapSet is not changed behind
        // the loop; a checked parent alone removes nothing.
        Iterator<ContactUser> iterator = mUsers.iterator();
        while (iterator.hasNext()) {
            if (iterator.next().isCheck()) {
                iterator.remove();
            }
        }
    }

    @Override
    public String getId() {
        return mGroupId;
    }
}
