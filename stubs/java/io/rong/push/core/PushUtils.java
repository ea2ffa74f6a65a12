// Stand-in for RongCloud push 2.x (PushUtils): reads a chat push's JSON, in the stand-in's shape
// (what a chat notification would carry): {"rc":{"conversationType":"1","tId":"..","fId":"..",
// "fName":"..","tName":"..","objectName":"..","id":".."},"content":"..","appData":".."}.
package io.rong.push.core;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.push.RongPushClient;
import io.rong.push.notification.PushNotificationMessage;

public class PushUtils {
    /** Throws when the text is no chat push. */
    public static PushNotificationMessage transformToPushMessage(String json) {
        try {
            JSONObject object = new JSONObject(json);
            JSONObject rc = object.getJSONObject("rc");
            PushNotificationMessage message = new PushNotificationMessage();
            message.setConversationType(RongPushClient.ConversationType.setValue(rc.optInt("conversationType", 1)));
            message.setTargetId(rc.optString("tId", null));
            message.setTargetUserName(rc.optString("tName", null));
            message.setSenderId(rc.optString("fId", null));
            message.setSenderName(rc.optString("fName", null));
            message.setObjectName(rc.optString("objectName", null));
            message.setPushId(rc.optString("id", null));
            message.setPushContent(object.optString("content", null));
            message.setPushData(object.optString("appData", null));
            return message;
        } catch (JSONException e) {
            throw new IllegalArgumentException("not a chat push: " + json, e);
        }
    }
}
