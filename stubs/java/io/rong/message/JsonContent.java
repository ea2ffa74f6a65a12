// Stand-in for RongCloud IM 2.x: shared JSON and Parcel handling of the stand-in's message bodies.
package io.rong.message;

import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

import io.rong.imlib.model.MessageContent;

abstract class JsonContent extends MessageContent {
    abstract void write(JSONObject json) throws JSONException;

    abstract void read(JSONObject json);

    /**
     * Only each subclass's own fields go into the JSON, so the UserInfo and MentionedInfo set on
     * the base class are dropped on encode and across a Parcel; the library's messages also encode
     * them.
     */
    @Override
    public byte[] encode() {
        JSONObject json = new JSONObject();
        try {
            write(json);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    void decode(byte[] data) {
        try {
            read(new JSONObject(new String(data, StandardCharsets.UTF_8)));
        } catch (JSONException e) {
            io.rong.common.RLog.e(getClass().getSimpleName(), "JSONException " + e.getMessage());
        }
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }

    static String uri(android.net.Uri uri) {
        return uri == null ? null : uri.toString();
    }

    static android.net.Uri uri(JSONObject json, String name) {
        String value = json.optString(name, null);
        return value == null ? null : android.net.Uri.parse(value);
    }
}
