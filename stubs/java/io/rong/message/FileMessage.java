// Stand-in for RongCloud IM 2.x (RC:FileMsg): a file message; its name and size come from the
// local file, and sending gives the local file as its address.
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.File;

import io.rong.imlib.MessageTag;

@MessageTag(value = "RC:FileMsg", flag = MessageTag.ISCOUNTED)
public class FileMessage extends JsonContent {
    private String name;
    private long size;
    private String type;
    private Uri localPath;
    private Uri fileUrl;
    private String extra;

    public FileMessage(byte[] data) {
        decode(data);
    }

    private FileMessage() {
    }

    /** Null when the address is not a readable local file. */
    public static FileMessage obtain(Uri localUrl) {
        if (localUrl == null || localUrl.getPath() == null) {
            return null;
        }
        File file = new File(localUrl.getPath());
        if (!file.isFile()) {
            return null;
        }
        FileMessage message = new FileMessage();
        message.localPath = localUrl;
        message.name = file.getName();
        message.size = file.length();
        int dot = message.name.lastIndexOf('.');
        message.type = dot >= 0 ? message.name.substring(dot + 1) : "";
        return message;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public Uri getLocalPath() {
        return localPath;
    }

    public void setLocalPath(Uri localPath) {
        this.localPath = localPath;
    }

    public Uri getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(Uri fileUrl) {
        this.fileUrl = fileUrl;
    }

    public Uri getMediaUrl() {
        return fileUrl;
    }

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    @Override
    void write(JSONObject json) throws JSONException {
        json.putOpt("name", name);
        json.put("size", size);
        json.putOpt("type", type);
        json.putOpt("localPath", uri(localPath));
        json.putOpt("fileUrl", uri(fileUrl));
        json.putOpt("extra", extra);
    }

    @Override
    void read(JSONObject json) {
        name = json.optString("name", null);
        size = json.optLong("size");
        type = json.optString("type", null);
        localPath = uri(json, "localPath");
        fileUrl = uri(json, "fileUrl");
        extra = json.optString("extra", null);
    }

    public static final Creator<FileMessage> CREATOR = new Creator<FileMessage>() {
        @Override
        public FileMessage createFromParcel(Parcel source) {
            return new FileMessage(source.createByteArray());
        }

        @Override
        public FileMessage[] newArray(int size) {
            return new FileMessage[size];
        }
    };
}
