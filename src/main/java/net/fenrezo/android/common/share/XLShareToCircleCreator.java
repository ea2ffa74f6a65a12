/*
 * Collects the parameters for sharing to a circle through chained setters, then on go() packs them
 * into a string map and routes to "space/toShareCircle". want() creates an instance bound to an
 * activity. Each setter stores one field and returns the same instance, so the setters can be
 * called in any order before go(). go() turns the flag into "1" or "0" and serializes the two
 * lists to JSON with JsonUtil, because the map holds strings only. Fields that were never set are
 * put in the map as null.
 */
package net.fenrezo.android.common.share;

import android.app.Activity;

import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.core.common.JsonUtil;

/**
 * 分享之前跳转到 分享到班级页面的Helper类
 */
public class XLShareToCircleCreator {

    /**
     * Default request code, kept when requestCode() is never called; go() passes it to the router
     * unchanged.
     */
    private static final int NO_REQUEST_CODE = -1;

    private Activity mActivity;
    private int mRequestCode = NO_REQUEST_CODE;

    private String mTitle;
    // 原始的分享内容
    private String mContent;
    // 用户添加的内容
    private String mUserText;
    private String mIcon;
    private String mSourceLoad;
    private String mSpacePostShareType;
    private String mPid;
    private boolean mJumpToCircleAfterShare;

    private List<String> mSelectedClassIds;
    private List<M_Resource> mResList;
    private String mRedirectType;

    /**
     * Static entry point that returns a fresh builder bound to the activity. go() later hands that
     * activity to the router as the launching context.
     */
    public static XLShareToCircleCreator want(Activity activity) {
        return new XLShareToCircleCreator().from(activity);
    }

    public XLShareToCircleCreator from(Activity activity) {
        mActivity = activity;
        return this;
    }

    public XLShareToCircleCreator requestCode(int requestCode) {
        mRequestCode = requestCode;
        return this;
    }

    public XLShareToCircleCreator title(String title) {
        mTitle = title;
        return this;
    }

    public XLShareToCircleCreator content(String content) {
        mContent = content;
        return this;
    }

    public XLShareToCircleCreator userText(String userText) {
        mUserText = userText;
        return this;
    }

    public XLShareToCircleCreator icon(String icon) {
        mIcon = icon;
        return this;
    }

    public XLShareToCircleCreator sourceLoad(String sourceLoad) {
        mSourceLoad = sourceLoad;
        return this;
    }

    public XLShareToCircleCreator spacePostShareType(String spacePostShareType) {
        mSpacePostShareType = spacePostShareType;
        return this;
    }

    public XLShareToCircleCreator pid(String pid) {
        mPid = pid;
        return this;
    }

    public XLShareToCircleCreator jumpToCircleAfterShare(boolean jumpToCircleAfterShare) {
        mJumpToCircleAfterShare = jumpToCircleAfterShare;
        return this;
    }

    public XLShareToCircleCreator selectedClassIds(List<String> selectedClassIds) {
        mSelectedClassIds = selectedClassIds;
        return this;
    }

    public XLShareToCircleCreator resList(List<M_Resource> resList) {
        mResList = resList;
        return this;
    }

    public XLShareToCircleCreator redirectType(String redirectType) {
        mRedirectType = redirectType;
        return this;
    }

    public void go() {
        HashMap<String, String> params = new HashMap<>();

        params.put("title", mTitle);
        params.put("content", mContent);
        params.put("userText", mUserText);
        params.put("imageUrl", mIcon);
        params.put("sourceLoad", mSourceLoad);
        params.put("postShareType", mSpacePostShareType);
        params.put("pid", mPid);
        // The map holds strings only, so the boolean is sent as "1" when the user should be taken
        // to the circle after sharing and "0" otherwise; it is "0" if the setter was never called.
        params.put("isNeedTurnToShareCircle", mJumpToCircleAfterShare ? "1" : "0");
        // Both lists are serialized to JSON text by JsonUtil so they can travel as single string
        // values.
        params.put("classIdsJSON", JsonUtil.objectToJson(mSelectedClassIds));
        params.put("resListJSON", JsonUtil.objectToJson(mResList));
        params.put("redirectType", mRedirectType);

        // Launches the route from mActivity with mRequestCode. A caller that set its own code, as
        // the text-share screen does with REQUEST_SHARE_XL_SPACE, can then match the result in its
        // onActivityResult.
        XLRouteHelper.want("space/toShareCircle", params)
                .by(mActivity)
                .requestCode(mRequestCode)
                .go();
    }
}
