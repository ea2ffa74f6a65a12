/*
 * Custom Rong message content describing a file: remote URL, small-image URL, extension, name and
 * size. It has two wire forms: JSON bytes, written by encode and read by the byte-array
 * constructor, and a Parcel, written by writeToParcel and read back through CREATOR. The
 * MessageTag flags mark it as persisted and counted. The obtain factories return null instead of a
 * message when the remote URL is empty.
 */
package net.fenrezo.im.model;

import android.os.Parcel;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 创建自定义消息类型
 * 1、 创建消息类并注解 （MessageTag）
 */
@MessageTag(value = "XL:CloudMessage", flag = MessageTag.ISPERSISTED | MessageTag.ISCOUNTED)
public class CloudMessage extends MessageContent {

    public String remoteUrl;//文件地址
    public String smallUrl;//文件小图路径
    public String extension;//文件类型
    public String fileName;//文件名称
    /**
     * Stays 0 when the size is absent from decoded JSON.
     */
    public long fileSize;//文件大小

    public CloudMessage() {

    }

    public CloudMessage(String remoteUrl, String smallUrl, String extension, String fileName, long fileSize) {
        this.remoteUrl = remoteUrl;
        this.smallUrl = smallUrl;
        this.extension = extension;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    /**
     * The extension and file name stay null and the size stays 0.
     */
    public CloudMessage(String remoteUrl, String smallUrl) {
        this.remoteUrl = remoteUrl;
        this.smallUrl = smallUrl;
    }

    /**
     * 构建函数，生成 CloudMessage 消息对象。
     *
     * @param remoteUrl 文件地址
     * @return CloudMessage 消息对象。
     */
    public static CloudMessage obtain(String remoteUrl, String smallUrl, String extension, String fileName, long fileSize) {
        // A null or empty remoteUrl yields null, so callers must check the result before sending.
        if (TextUtils.isEmpty(remoteUrl)) {
            return null;
        } else {
            return new CloudMessage(remoteUrl, smallUrl, extension, fileName, fileSize);
        }
    }

    /**
     * 构建函数，生成 CloudMessage 消息对象。
     *
     * @param remoteUrl 文件地址
     * @return CloudMessage 消息对象。
     */
    public static CloudMessage obtain(String remoteUrl, String smallUrl) {
        if (TextUtils.isEmpty(remoteUrl)) {
            return null;
        } else {
            return new CloudMessage(remoteUrl, smallUrl);
        }
    }

    public CloudMessage(byte[] data) {

        String jsonStr = null;

        try {
            // If decoding fails, jsonStr stays null and the JSON parse below then fails into its
            // catch.
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {

            // Malformed JSON is logged and leaves every field at its default. Each key is guarded
            // by has, so a missing key leaves that field null or 0.
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("remoteUrl")) {
                remoteUrl = jsonObj.optString("remoteUrl");
            }

            if (jsonObj.has("smallUrl")) {
                smallUrl = jsonObj.optString("smallUrl");
            }

            if (jsonObj.has("extension")) {
                extension = jsonObj.optString("extension");
            }

            if (jsonObj.has("fileName")) {
                fileName = jsonObj.optString("fileName");
            }

            if (jsonObj.has("fileSize")) {
                // optLong gives 0 when the value cannot be read as a number.
                fileSize = jsonObj.optLong("fileSize");
            }

        } catch (JSONException e) {
            RLog.e("CloudMessage", "JSONException " + e.getMessage());
        }

    }

    @Override
    public byte[] encode() {
        JSONObject jsonObj = new JSONObject();

        try {
            // Empty strings are left out of the JSON, so decoding gives null rather than "". For
            // example, fileName "" is not written and is decoded as null.
            if (!TextUtils.isEmpty(remoteUrl)) {
                jsonObj.put("remoteUrl", remoteUrl);
            }

            if (!TextUtils.isEmpty(smallUrl)) {
                jsonObj.put("smallUrl", smallUrl);
            }

            if (!TextUtils.isEmpty(extension)) {
                jsonObj.put("extension", extension);
            }

            if (!TextUtils.isEmpty(fileName)) {
                jsonObj.put("fileName", fileName);
            }

            // The size is always written, even when it is 0.
            jsonObj.put("fileSize", fileSize);
        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Reached only when converting to UTF-8 bytes fails, so callers may get null.
        return null;
    }

    /**
     * The Parcelable factory rebuilds instances through the Parcel constructor.
     */
    public static final Creator<CloudMessage> CREATOR = new Creator<CloudMessage>() {

        @Override
        public CloudMessage createFromParcel(Parcel source) {
            return new CloudMessage(source);
        }

        @Override
        public CloudMessage[] newArray(int size) {
            return new CloudMessage[size];
        }
    };

    /**
     * Read order must match writeToParcel exactly: remoteUrl, smallUrl, extension, fileName, then
     * fileSize.
     */
    public CloudMessage(Parcel in) {
        remoteUrl = ParcelUtils.readFromParcel(in);
        smallUrl = ParcelUtils.readFromParcel(in);
        extension = ParcelUtils.readFromParcel(in);
        fileName = ParcelUtils.readFromParcel(in);
        fileSize = ParcelUtils.readLongFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, remoteUrl);
        ParcelUtils.writeToParcel(dest, smallUrl);
        ParcelUtils.writeToParcel(dest, extension);
        ParcelUtils.writeToParcel(dest, fileName);
        // The size is boxed to Long for this overload and read back with readLongFromParcel.
        ParcelUtils.writeToParcel(dest, Long.valueOf(fileSize));
    }
}
