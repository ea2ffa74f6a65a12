// Stand-in for RongCloud IM 2.x (RC:VcMsg): a voice message.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:VcMsg", flag = MessageTag.ISCOUNTED)
public class VoiceMessage extends JsonContent {
    private Uri uri;
    private int duration;

    public VoiceMessage(byte[] data) {
        decode(data);
    }

    private VoiceMessage() {
    }

    public static VoiceMessage obtain(Uri uri, int duration) {
        VoiceMessage message = new VoiceMessage();
        message.uri = uri;
        message.duration = duration;
        return message;
    }

    public Uri getUri() {
        return uri;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        // Only the file address and duration are encoded here; the library's VoiceMessage puts the
        // audio itself, Base64-encoded, under content.
        json.putOpt("uri", uri(uri));
        json.put("duration", duration);
    }

    @Override
    void read(JSONObject json) {
        uri = uri(json, "uri");
        duration = json.optInt("duration");
    }

    public static final Creator<VoiceMessage> CREATOR = new Creator<VoiceMessage>() {
        @Override
        public VoiceMessage createFromParcel(Parcel source) {
            return new VoiceMessage(source.createByteArray());
        }

        @Override
        public VoiceMessage[] newArray(int size) {
            return new VoiceMessage[size];
        }
    };
}
