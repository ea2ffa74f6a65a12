/*
 * Static helpers for space records. They map a space type string to a Chinese display label and
 * split or rebuild composite ids of the form "type:originalId". They turn interested and favourite
 * space lists into SpaceInfo lists and decide whether the logged-in user created or manages a
 * space. Several checks read the current user id from LoginManager, so their answers follow the
 * login state at call time. preHandlePostChanged merges a refreshed post detail with the pin state
 * of the post already held.
 */
package net.fenrezo.space.util;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.space.model.SpaceInfo;
import net.fenrezo.space.model.re.RE_InterestedSpaces;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.model.re.Re_FavoriteSpace;
import net.fenrezo.space.model.re.Re_Space;

public class SpaceUtils {
    /**
     * Null, empty or unlisted types all give an empty string; "Class" and "WalkingClass" share one
     * label.
     */
    public static String getSpaceTypeName(String spaceType) {
        if (TextUtils.isEmpty(spaceType)) {
            return "";
        }
        switch (spaceType) {
            case "Class":
            case "WalkingClass":
                return "班级空间";
            case "SchoolCircle":
                return "学校圈";
            case "Teacher":
                return "教师圈";
            case "Activity":
                return "活动空间";
            case "SchoolSpace":
                return "学校空间";
            case "Education":
                return "机构空间";
            case "Research":
                return "教研空间";
            case "Team":
                return "组织空间";
            case "Person":
                return "个人空间";
            case "Famous":
                return "名师空间";
            case "Interest":
                return "兴趣空间";
            case "Knowledge":
                return "知识点空间";
            case "YunCloudTeach":
                return "云教学空间";
            case "HelpCenter":
                return "帮助中心";
            default:
                break;
        }
        return "";
    }

    /**
     * Returns the text before the first colon, so "10:abc" gives "10". No colon, or a colon at
     * position 0 as in ":abc", gives "-1". A null spaceId throws NullPointerException because
     * indexOf runs unchecked.
     */
    public static String getSpaceTypeById(String spaceId) {
        int index = spaceId.indexOf(":");
        if (index == -1 || index == 0) {
            return "-1";
        }
        return spaceId.substring(0, index);
    }

    /**
     * Counterpart of getSpaceTypeById that returns everything after the first colon, so "10:abc:d"
     * gives "abc:d". Ids without a type prefix give the same "-1".
     */
    public static String getSpaceOriginalIdById(String spaceId) {
        int index = spaceId.indexOf(":");
        if (index == -1 || index == 0) {
            return "-1";
        }
        return spaceId.substring(index + 1);
    }

    /**
     * Swaps only the prefix and keeps the colon and the rest, so ("10:abc", "7") gives "7:abc".
     * Ids without a usable prefix come back unchanged.
     */
    public static String replaceSpaceType(String spaceId, String spaceType) {
        int index = spaceId.indexOf(":");
        if (index == -1 || index == 0) {
            return spaceId;
        }
        return spaceType + spaceId.substring(index);
    }


    /**
     * Always returns a new list, empty for null or empty input, holding one SpaceInfo per element
     * in input order.
     */
    public static List<SpaceInfo> getInterestedSpaces(List<RE_InterestedSpaces.InterestedSpace> spaces) {
        List<SpaceInfo> result = new ArrayList<>();
        if (CommonUtil.isEmpty(spaces)) {
            return result;
        }
        for (RE_InterestedSpaces.InterestedSpace space : spaces) {
            result.add(new SpaceInfo(space));
        }
        return result;
    }

    public static List<SpaceInfo> getFavoriteSpaces(List<Re_FavoriteSpace.FavoriteSpace> spaces) {
        List<SpaceInfo> result = new ArrayList<>();
        if (CommonUtil.isEmpty(spaces)) {
            return result;
        }
        for (Re_FavoriteSpace.FavoriteSpace space : spaces) {
            result.add(new SpaceInfo(space));
        }
        return result;
    }

    /**
     * A null spaceData counts as not the user's own space, and its creator id is never read.
     */
    public static boolean isSelfSpace(Re_Space.WrapperBean spaceData) {
        return spaceData != null && isSelfSpace(spaceData.getCreateUserId());
    }

    public static boolean isSelfSpace(String creatorId) {
        return CommonUtil.equals(LoginManager.getInstance().getUserId(), creatorId);
    }

    /**
     * 仅允许过去个人空间皮肤
     */
    public static boolean isAllowChangeBanner(Re_Space.WrapperBean spaceData) {
        // The order of these checks matters. isSelfSpace rejects null spaceData first, so getType
        // never runs on null. The space must then have type "Person", and the user must be a
        // student, parent or teacher.
        return isSelfSpace(spaceData)
                && CommonUtil.equals(spaceData.getType(), "Person")
                && (LoginManager.getInstance().isStudent()
                || LoginManager.getInstance().isParent()
                || LoginManager.getInstance().isTeacher());
    }

    /**
     * 是否是可以自己创建的空间
     */
    public static boolean isCreateSelfSpace(String type) {
        return TextUtils.equals(type, "Custom") || TextUtils.equals(type, "Research") || TextUtils.equals(type, "Team");
    }


    /**
     * Gives "成员" for the types accepted by isCreateSelfSpace and "粉丝" for any other type, null
     * included.
     */
    public static String getMemberFans(String source) {
        return isCreateSelfSpace(source) ? "成员" : "粉丝";
    }

    /**
     * 是否是兴趣空间
     */
    public static boolean isInterestSpace(String spaceId) {
        // Checks the id's prefix, not a type name, so "10:xyz" passes. Ids without a prefix give
        // "-1" and fail, and the emptiness check keeps getSpaceTypeById from seeing null.
        return !TextUtils.isEmpty(spaceId) && CommonUtil.equals(getSpaceTypeById(spaceId), "10");
    }


    public static boolean isSpaceManger(Re_Space.WrapperBean bean) {
        // The user is a manager only if their id appears in the bean's musers collection. A null
        // bean or a null collection means not a manager.
        return bean != null && bean.getMusers() != null && bean.getMusers().contains(LoginManager.getInstance().getUserId());
    }

    public static String getSpaceDataGlobalKey(String spaceId) {
        // Joins the fixed prefix, the space id and the current user id with no separator, so
        // cached space data is kept per user.
        return "pre_space_global" + spaceId + LoginManager.getInstance().getUserId();
    }

    /**
     * If the refreshed post's isTop flag or top value differs from the held one, the result
     * carries the held pin state, so a refresh cannot undo it. A null newModel returns the
     * original. A null original or missing post info returns newModel unchanged.
     */
    public static RE_PostDetail.PostDetailBean preHandlePostChanged(RE_PostDetail.PostDetailBean orginalMode, RE_PostDetail.PostDetailBean newModel) {
        if (newModel == null) {
            return orginalMode;
        }
        if (orginalMode != null
                && orginalMode.getPostInfo() != null
                && newModel.getPostInfo() != null
                && (newModel.getPostInfo().isTop() != orginalMode.getPostInfo().isTop()
                || !CommonUtil.equals(newModel.getPostInfo().getTop(), orginalMode.getPostInfo().getTop()))) {
            // Editing a copy leaves the caller's newModel untouched. If cloneSerializable returns
            // null, the code falls back to editing newModel itself.
            RE_PostDetail.PostDetailBean detailBean = CommonUtil.cloneSerializable(newModel);
            if (detailBean != null) {
                newModel = detailBean;
            }
            newModel.getPostInfo().setIsTop(orginalMode.getPostInfo().isTop());
            newModel.getPostInfo().setTop(orginalMode.getPostInfo().getTop());
        }
        return newModel;
    }
}
