/*
 * Video chat message payload that moves two ways: as UTF-8 JSON through encode and the byte[]
 * constructor, and as a Parcel through writeToParcel and the Parcel constructor that CREATOR
 * calls. The two static factories build it from an M_Resource. obtain fills it from a file with a
 * local path, and obtainCloud from one with a remote URL. Each factory returns null when its
 * source string is empty. JSON keys match the field names, and encode drops empty strings, so
 * those fields come back as null after decoding.
 */
package net.fenrezo.im.model.message;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import io.rong.common.ParcelUtils;
import io.rong.common.RLog;
import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.io.UnsupportedEncodingException;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The tag value is the type name the messaging library uses to route incoming payloads to this
 * class, so sender and receiver must use the same value.
 */
@MessageTag(value = "XL:VideoMessage", flag = 3)
public class VideoMessage extends MessageContent {

    public String remoteUrl;
    public String smallUrl;
    public long fileSize;
    public String fileName;
    /**
     * The local paths are written to the JSON like every other field, so they are part of the
     * payload that encode produces.
     */
    public String localThumbPath;
    public String localVideoPath;
    public String diskId;
    public String fileKey;

    public static final Parcelable.Creator<VideoMessage> CREATOR = new Parcelable.Creator<VideoMessage>() {

        @Override
        public VideoMessage createFromParcel(Parcel source) {
            return new VideoMessage(source);
        }

        @Override
        public VideoMessage[] newArray(int size) {
            return new VideoMessage[size];
        }
    };


    public VideoMessage() {
    }

    /**
     * Local-send shape: there are no URLs yet, only the file on disk plus its name, size and key.
     */
    public VideoMessage(String fileName, long fileSize, String localVideoPath, String fileKey) {
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.localVideoPath = localVideoPath;
        this.fileKey = fileKey;
    }

    /**
     * Cloud-send shape: the URLs are already known, and there is no local path.
     */
    public VideoMessage(
            String remoteUrl,
            String smallUrl,
            String fileName,
            long fileSize,
            String fileKey) {
        this.remoteUrl = remoteUrl;
        this.smallUrl = smallUrl;
        this.fileSize = fileSize;
        this.fileName = fileName;
        this.fileKey = fileKey;
    }

    /**
     * Each key is read only when present, so a missing key leaves its field at the default (null,
     * or 0 for fileSize). Malformed JSON is only logged, and every field stays at its default.
     */
    public VideoMessage(byte[] data) {

        String jsonStr = null;

        try {
            jsonStr = new String(data, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        try {
            JSONObject jsonObj = new JSONObject(jsonStr);

            if (jsonObj.has("remoteUrl")) {
                this.remoteUrl = jsonObj.optString("remoteUrl");
            }
            if (jsonObj.has("smallUrl")) {
                this.smallUrl = jsonObj.optString("smallUrl");
            }
            if (jsonObj.has("fileName")) {
                this.fileName = jsonObj.optString("fileName");
            }
            if (jsonObj.has("localThumbPath")) {
                this.localThumbPath = jsonObj.optString("localThumbPath");
            }
            if (jsonObj.has("localVideoPath")) {
                this.localVideoPath = jsonObj.optString("localVideoPath");
            }
            if (jsonObj.has("fileKey")) {
                this.fileKey = jsonObj.optString("fileKey");
            }
            if (jsonObj.has("diskId")) {
                this.diskId = jsonObj.optString("diskId");
            }
            // optLong also accepts a numeric string, so "2048" gives 2048; a non-numeric value
            // gives 0.
            if (jsonObj.has("fileSize")) {
                this.fileSize = jsonObj.optLong("fileSize");
            }
        } catch (JSONException e) {
            RLog.e("VideoMessage", "JSONException " + e.getMessage());
        }

    }

    /**
     * Used when the resource has a non-empty local path. The size goes through ConvertUtil.toLong
     * because M_Resource holds it as text.
     */
    public static VideoMessage obtain(M_Resource fileHandleEntity) {
        if (!TextUtils.isEmpty(fileHandleEntity.getPath())) {
            return new VideoMessage(fileHandleEntity.getFileName(), ConvertUtil.toLong(fileHandleEntity.getFileSize()), fileHandleEntity.getPath(), fileHandleEntity.getFileKey());
        }
        return null;
    }

    /**
     * Used when the resource has a non-empty remote URL; the local path fields stay null.
     */
    public static VideoMessage obtainCloud(M_Resource fileHandleEntity) {
        if (!TextUtils.isEmpty(fileHandleEntity.getUrl())) {
            return new VideoMessage(fileHandleEntity.getUrl(), fileHandleEntity.getSmallUrl(), fileHandleEntity.getFileName(), ConvertUtil.toLong(fileHandleEntity.getFileSize()), fileHandleEntity.getFileKey());
        }
        return null;
    }

    /**
     * Null or empty strings are skipped, but fileSize is always written, so a message holding only
     * fileSize 0 encodes as {"fileSize":0}. The method returns null only if UTF-8 encoding throws.
     */
    @Override
    public byte[] encode() {

        JSONObject jsonObj = new JSONObject();

        try {
            if (!TextUtils.isEmpty(remoteUrl)) {
                jsonObj.put("remoteUrl", remoteUrl);
            }
            if (!TextUtils.isEmpty(smallUrl)) {
                jsonObj.put("smallUrl", smallUrl);
            }
            if (!TextUtils.isEmpty(fileName)) {
                jsonObj.put("fileName", fileName);
            }
            if (!TextUtils.isEmpty(localThumbPath)) {
                jsonObj.put("localThumbPath", localThumbPath);
            }
            if (!TextUtils.isEmpty(localVideoPath)) {
                jsonObj.put("localVideoPath", localVideoPath);
            }
            if (!TextUtils.isEmpty(fileKey)) {
                jsonObj.put("fileKey", fileKey);
            }
            if (!TextUtils.isEmpty(diskId)) {
                jsonObj.put("diskId", diskId);
            }
            jsonObj.put("fileSize", fileSize);

        } catch (JSONException e) {
            Log.e("JSONException", e.getMessage());
        }

        try {
            return jsonObj.toString().getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * The write order must match the read order in the Parcel constructor exactly; fileSize sits
     * in the third slot and is read back with readLongFromParcel.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelUtils.writeToParcel(dest, remoteUrl);
        ParcelUtils.writeToParcel(dest, smallUrl);
        ParcelUtils.writeToParcel(dest, fileSize);
        ParcelUtils.writeToParcel(dest, fileName);
        ParcelUtils.writeToParcel(dest, localThumbPath);
        ParcelUtils.writeToParcel(dest, localVideoPath);
        ParcelUtils.writeToParcel(dest, fileKey);
        ParcelUtils.writeToParcel(dest, diskId);
    }

    /**
     * Called by CREATOR; it reads the slots in the same order that writeToParcel wrote them.
     */
    public VideoMessage(Parcel in) {
        remoteUrl = ParcelUtils.readFromParcel(in);
        smallUrl = ParcelUtils.readFromParcel(in);
        fileSize = ParcelUtils.readLongFromParcel(in);
        fileName = ParcelUtils.readFromParcel(in);
        localThumbPath = ParcelUtils.readFromParcel(in);
        localVideoPath = ParcelUtils.readFromParcel(in);
        fileKey = ParcelUtils.readFromParcel(in);
        diskId = ParcelUtils.readFromParcel(in);
    }

}
