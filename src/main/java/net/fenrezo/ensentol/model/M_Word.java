/*
 * Holds one practice sentence: its id, English text, Chinese translation, remote and local audio
 * addresses, exam type code, an order value and the user's previous score. It can be passed
 * between Android components as a Parcelable. writeToParcel flattens the eight strings in a fixed
 * order, and CREATOR rebuilds an instance through the Parcel constructor, which reads them back in
 * that same order.
 */
package net.fenrezo.ensentol.model;

import android.os.Parcel;
import android.os.Parcelable;

public class M_Word implements Parcelable {

    private String enId;//句子id
    private String enWord;//英文句子
    private String chWord;//中文翻译
    private String fileUrl;//音频地址
    private String localFileUrl;//本地测评音频地址
    private String ekCode;//口语考试类型
    /**
     * Kept as a String and passed through untouched; nothing here gives it meaning.
     */
    private String eOrder;
    /**
     * Stored as text, so callers must parse it before doing any arithmetic on it.
     */
    private String score;//用户前一次得分

    public M_Word() {
    }

    public String getLocalFileUrl() {
        return localFileUrl;
    }

    public void setLocalFileUrl(String localFileUrl) {
        this.localFileUrl = localFileUrl;
    }

    public String getEnId() {
        return enId;
    }

    public void setEnId(String enId) {
        this.enId = enId;
    }

    public String getEnWord() {
        return enWord;
    }

    public void setEnWord(String enWord) {
        this.enWord = enWord;
    }

    public String getChWord() {
        return chWord;
    }

    public void setChWord(String chWord) {
        this.chWord = chWord;
    }

    public String getFileUrl() {
        return fileUrl;
    }

    public void setFileUrl(String fileUrl) {
        this.fileUrl = fileUrl;
    }

    public String getEkCode() {
        return ekCode;
    }

    public void setEkCode(String ekCode) {
        this.ekCode = ekCode;
    }

    public String geteOrder() {
        return eOrder;
    }

    public void seteOrder(String eOrder) {
        this.eOrder = eOrder;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with localFileUrl last even
     * though it is declared fifth. Adding or reordering a field on one side only would shift every
     * later value into the wrong field.
     */
    protected M_Word(Parcel in) {
        enId = in.readString();
        enWord = in.readString();
        chWord = in.readString();
        fileUrl = in.readString();
        ekCode = in.readString();
        eOrder = in.readString();
        score = in.readString();
        localFileUrl = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because only strings are written and no file descriptors are flattened.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(enId);
        dest.writeString(enWord);
        dest.writeString(chWord);
        dest.writeString(fileUrl);
        dest.writeString(ekCode);
        dest.writeString(eOrder);
        dest.writeString(score);
        dest.writeString(localFileUrl);
    }

    /**
     * Android looks up this public static field by the name CREATOR when unparcelling, so it must
     * keep that name.
     */
    public static final Creator<M_Word> CREATOR = new Creator<M_Word>() {
        @Override
        public M_Word createFromParcel(Parcel in) {
            return new M_Word(in);
        }

        @Override
        public M_Word[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the Parcel fills when reading
            // arrays or lists.
            return new M_Word[size];
        }
    };
}
