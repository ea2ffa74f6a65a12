/*
 * Holds the recipient and filter lists gathered by the presenters and turns them into request
 * values. User and class ids become lists built from one-key JSON objects, while receive types,
 * grades and subjects each become a single string through CommonUtil.stringListToString. The
 * fields are public and are filled directly by BasePresenter.buildRequestParam and the subclass
 * hooks.
 */
package net.fenrezo.im.util.notification.send;

import android.support.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.core.common.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NotificationSendParam {
    /**
     * Set to "1", "2" or "3" by the student/parent presenter; the colleague and school presenters
     * leave it null.
     */
    public String mType;

    public List<String> mUserIds;
    public List<String> mClassIds;

    public List<String> mSchoolReceiveTypes;
    public List<String> mGrades;
    public List<String> mSubjects;

    @Nullable
    public ArrayList createUserIdsParam() {
        JSONArray usersJsonArray = null;
        // For ids ["a","b"] the array is [{"userId":"a"},{"userId":"b"}]; when CommonUtil.isEmpty
        // reports the list empty, a null array is passed to the converter.
        if (!CommonUtil.isEmpty(mUserIds)) {
            // 转JsonString
            usersJsonArray = new JSONArray();
            for (String id : mUserIds) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("userId", id);
                    usersJsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return JsonUtil.jsonArrayToArrayList(usersJsonArray);
    }

    @Nullable
    public ArrayList createClassIdsParam() {
        JSONArray classJsonArray = null;
        // Same shape as createUserIdsParam, but each object is keyed "classId".
        if (!CommonUtil.isEmpty(mClassIds)) {
            // 转JsonString
            classJsonArray = new JSONArray();
            for (String id : mClassIds) {
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("classId", id);
                    classJsonArray.put(jsonObject);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        return JsonUtil.jsonArrayToArrayList(classJsonArray);
    }

    @Nullable
    public String createSchoolReceiveTypesParam() {
        return paramListToString(mSchoolReceiveTypes);
    }

    @Nullable
    public String createGradesParam() {
        return paramListToString(mGrades);
    }

    @Nullable
    public String createSubjectsParam() {
        return paramListToString(mSubjects);
    }

    @Nullable
    private String paramListToString(@Nullable List<String> src) {
        return CommonUtil.isEmpty(src) ? null : CommonUtil.stringListToString(src);
    }
}
