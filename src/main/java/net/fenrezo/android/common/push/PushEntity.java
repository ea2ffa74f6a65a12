/*
 * Holds the fields of a push payload and fills them from JSON, either from the payload string
 * directly or by unwrapping a raw push message down to its n_extras string. After parsing, the
 * inbox id for the logged-in user is picked out.
 */
package net.fenrezo.android.common.push;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.Map;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.core.common.JsonUtil;

import org.json.JSONObject;

public class PushEntity implements Serializable {

    public String messageId;
    public String messageType;
    public String functionId;
    public String functionType;
    public String extra;
    public String schoolId;
    /**
     * Holds JSON object text that maps user ids to inbox ids; refreshCurUserInBoxId reads the
     * current user's entry from it.
     */
    @Deprecated
    public String userInboxId;
    public String kidId;
    //刷新userInboxId后，在根据userId提取这个字段，方便使用
    public String curUserInBoxId;


    public static PushEntity parseJsonStr(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        PushEntity pushEntity = JsonUtil.jsonToObject(param, PushEntity.class);
        refreshCurUserInBoxId(pushEntity);
        return pushEntity;
    }


    public static PushEntity parseFromPushJsonStr(String param) {
        if (TextUtils.isEmpty(param)) {
            return null;
        }
        try {
            JSONObject jsonObject = new JSONObject(param);
            // Both wrapper layers are optional and are unwrapped only when present, so n_extras
            // may also sit at the top level.
            if (jsonObject.has("JMessageExtra")) {
                jsonObject = jsonObject.optJSONObject("JMessageExtra");
            }
            if (jsonObject.has("m_content")) {
                jsonObject = jsonObject.optJSONObject("m_content");
            }
            // When n_extras is missing, optString gives an empty result, so parseJsonStr returns
            // null.
            String jsonStr = jsonObject.optString("n_extras");
            return parseJsonStr(jsonStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public static void refreshCurUserInBoxId(PushEntity pushEntity) {
        if (pushEntity == null) {
            return;
        }
        Map inBoxIdMap = JsonUtil.objToHashMap(pushEntity.userInboxId);
        if (inBoxIdMap != null) {
            // If the current user has no entry, curUserInBoxId becomes null; the cast assumes the
            // map values are strings.
            pushEntity.curUserInBoxId = (String) inBoxIdMap.get(LoginManager.getInstance().getUserId());
        }
    }

}
