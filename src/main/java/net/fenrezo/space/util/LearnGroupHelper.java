/*
 * Caches one list of classes per activity and serves it as a filter. fetchClassFilterList loads
 * the list once and afterwards answers from the cache. getClassById and showClassFilterPopup read
 * the cache and return null or do nothing until a fetch has succeeded, and hasClassList reports
 * which case applies. The static convertToMemberList is independent of that state and maps student
 * info into member beans.
 */
package net.fenrezo.space.util;

import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.space.model.GroupChildMemberBean;
import net.fenrezo.space.model.RE_GetClasses;
import net.fenrezo.space.model.re.RE_LearnGroupList;

public class LearnGroupHelper {
    private XLBaseActivity mContext;
    private List<M_Class> mClassList;

    public LearnGroupHelper(XLBaseActivity context) {
        mContext = context;
    }

    public interface Callback {
        void onSuccess(List<M_Class> data);

        void onError(String message);
    }

    /**
     * A null or empty input gives a new empty list, never null. The student's icon field feeds
     * userIcon.
     */
    public static ArrayList<GroupChildMemberBean> convertToMemberList(List<RE_LearnGroupList.WrapperBean.StudentInfo> students) {
        ArrayList<GroupChildMemberBean> memberList = new ArrayList<>();
        if (CommonUtil.isEmpty(students)) {
            return memberList;
        }
        for (RE_LearnGroupList.WrapperBean.StudentInfo student : students) {
            GroupChildMemberBean member = new GroupChildMemberBean();
            member.userId = student.userId;
            member.userName = student.userName;
            member.userIcon = student.icon;
            memberList.add(member);
        }
        return memberList;
    }

    public void fetchClassFilterList(@Nullable final Callback callback) {
        // An empty cached list counts as not loaded, so a server answer with no classes is fetched
        // again on every call.
        if (!CommonUtil.isEmpty(mClassList)) {
            if (callback != null) {
                callback.onSuccess(mClassList);
            }
            return;
        }
        Api.ready.getClasses("0").requestV2(mContext, new ReqCallBackV2<RE_GetClasses>() {
            @Override
            public void onReqSuccess(RE_GetClasses result) {
                mClassList = result.toMClassList(true);
                if (callback != null) {
                    callback.onSuccess(mClassList);
                }
            }

            @Override
            public void onReqFailed(String errorMsg, String errCode) {
                // A failed request leaves the cache as it was; only the error message reaches the
                // caller.
                if (callback != null) {
                    callback.onError(errorMsg);
                }
            }
        });
    }

    public boolean hasClassList() {
        return !CommonUtil.isEmpty(mClassList);
    }

    @Nullable
    public M_Class getClassById(String classId) {
        if (CommonUtil.isEmpty(mClassList)) {
            return null;
        }
        for (M_Class item : mClassList) {
            // TextUtils.equals treats two nulls as equal. The first matching class is returned.
            if (TextUtils.equals(item.getClassid(), classId)) {
                return item;
            }
        }
        return null;
    }

    public void showClassFilterPopup(View anchor, XLMenuPopup.IMenuOptionListener listener) {
        if (CommonUtil.isEmpty(mClassList)) {
            return;
        }
        new XLMenuPopup.Builder(mContext, anchor)
                .setOptionList(getClassPair())
                .setMenuOptionListener(listener)
                .setMaxHeight((int) (DisplayUtil.getScreenHeight() * 0.6))
                .build().show();
    }

    /**
     * Must only be called once mClassList is non-empty, as showClassFilterPopup ensures; entries
     * keep the cached order.
     */
    private List<KeyValuePair> getClassPair() {
        List<KeyValuePair> references = new ArrayList<>();
        for (M_Class item : mClassList) {
            // Each option uses the class id as its key and the class name as its value.
            KeyValuePair keyValuePair = new KeyValuePair(item.getClassid(), item.getClassname());
            references.add(keyValuePair);
        }
        return references;
    }
}
