/*
 * Holds one preview entry: the full image URL, the thumbnail URL, the thumbnail's rectangle on
 * screen and a separate visible-area rectangle. It can be sent through a Parcel and rebuilt from
 * one. Each setter returns the same instance, so calls can be chained. Only setVisibleBounds and
 * the Parcel constructor ever fill the visible-area rectangle; otherwise it stays null.
 */
package net.fenrezo.android.media.image;

import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

public class ThumbViewInfo implements Parcelable {
    private String mSrcUrl;//原图url
    private String mThumbUrl;//缩略图url
    private Rect mBounds;//缩略图在屏幕上的位置


    /**
     * 用于标记缩略图所在具体位置
     */
    private Rect mVisibleBounds;

    /**
     * Leaves all four fields null. The String cast is needed because a bare null would match both
     * this class's String constructor and its Parcel constructor.
     */
    public ThumbViewInfo() {
        this((String) null);
    }

    /**
     * @param srcUrl 原图url
     */
    public ThumbViewInfo(String srcUrl) {
        this(srcUrl, null);
    }

    /**
     * @param srcUrl   原图url
     * @param thumbUrl 缩略图url
     */
    public ThumbViewInfo(String srcUrl, String thumbUrl) {
        this(srcUrl, thumbUrl, (Rect) null);
    }

    /**
     * @param srcUrl   原图url
     * @param thumbUrl 缩略图url
     * @param bounds   缩略图在屏幕上的位置
     */
    public ThumbViewInfo(String srcUrl, String thumbUrl, Rect bounds) {
        mSrcUrl = srcUrl;
        mThumbUrl = thumbUrl;
        mBounds = bounds;
    }

    /**
     * Reads two strings and then two Rects, the same order writeToParcel writes them. Changing the
     * order in only one of the two methods makes the values land in the wrong fields. A null Rect
     * written with writeParcelable comes back as null.
     */
    protected ThumbViewInfo(Parcel in) {
        mSrcUrl = in.readString();
        mThumbUrl = in.readString();
        mBounds = in.readParcelable(Rect.class.getClassLoader());
        mVisibleBounds = in.readParcelable(Rect.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR; each entry read from a parcel goes through the
     * protected Parcel constructor.
     */
    public static final Creator<ThumbViewInfo> CREATOR = new Creator<ThumbViewInfo>() {
        @Override
        public ThumbViewInfo createFromParcel(Parcel in) {
            return new ThumbViewInfo(in);
        }

        @Override
        public ThumbViewInfo[] newArray(int size) {
            return new ThumbViewInfo[size];
        }
    };

    public String getSrcUrl() {
        return mSrcUrl;
    }

    public ThumbViewInfo setSrcUrl(String srcUrl) {
        mSrcUrl = srcUrl;
        return this;
    }

    public String getThumbUrl() {
        return mThumbUrl;
    }

    public ThumbViewInfo setThumbUrl(String thumbUrl) {
        mThumbUrl = thumbUrl;
        return this;
    }

    public Rect getBounds() {
        return mBounds;
    }

    public ThumbViewInfo setBounds(Rect bounds) {
        mBounds = bounds;
        return this;
    }

    /**
     * When a Rect is already held, it is changed in place rather than replaced. So a Rect passed
     * earlier to a constructor or to setBounds(Rect) changes too, for every object that holds it.
     */
    public ThumbViewInfo setBounds(int left, int top, int right, int bottom) {
        if (mBounds == null) {
            mBounds = new Rect();
        }
        mBounds.set(left, top, right, bottom);
        return this;
    }

    public ThumbViewInfo setVisibleBounds(Rect visibleBounds) {
        mVisibleBounds = visibleBounds;
        return this;
    }

    public Rect getVisibleBounds() {
        return mVisibleBounds;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the Parcel constructor's read order: source URL, thumbnail
        // URL, bounds, visible bounds.
        dest.writeString(mSrcUrl);
        dest.writeString(mThumbUrl);
        dest.writeParcelable(mBounds, flags);
        dest.writeParcelable(mVisibleBounds, flags);
    }
}
