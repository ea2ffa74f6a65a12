// Stand-in for RongCloud IM 2.x (RC:InfoNtf): a grey information line in a conversation.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:InfoNtf", flag = MessageTag.ISPERSISTED)
public class InformationNotificationMessage extends JsonContent {
    private String message;
    private String extra;

    public InformationNotificationMessage(byte[] data) {
        decode(data);
    }

    private InformationNotificationMessage() {
    }

    public static InformationNotificationMessage obtain(String message) {
        InformationNotificationMessage content = new InformationNotificationMessage();
        content.message = message;
        return content;
    }

    public String getMessage() {
        return message;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.putOpt("message", message);
        json.putOpt("extra", extra);
    }

    @Override
    void read(JSONObject json) {
        message = json.optString("message", null);
        extra = json.optString("extra", null);
    }

    public static final Creator<InformationNotificationMessage> CREATOR = new Creator<InformationNotificationMessage>() {
        @Override
        public InformationNotificationMessage createFromParcel(Parcel source) {
            return new InformationNotificationMessage(source.createByteArray());
        }

        @Override
        public InformationNotificationMessage[] newArray(int size) {
            return new InformationNotificationMessage[size];
        }
    };
}
