/*
 * Holds the display settings for one image load: placeholder and error drawables, target size,
 * crop, the filter kind with its round, watermark, border and color values, and source caching.
 * Each setter either changes this object and returns it, or, once auto-clone is on, changes and
 * returns a fresh copy and leaves the original untouched. ImageOptionProvider turns auto-clone on
 * for its shared options, so callers must keep the value that a setter returns.
 */
package net.fenrezo.android.core.image.option;

import android.support.annotation.ColorRes;
import android.support.annotation.DrawableRes;

import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.image.transform.RoundedCornersTransformation;

/**
 * 仅作为图片的配置，尽量不做逻辑性质的操作
 */
public class ImageOption implements Cloneable, IImageOption<ImageOption> {
    /**
     * Null means no loading drawable was chosen; getLoadingDrawableId returns that null as is.
     */
    @DrawableRes
    private Integer mLoadingDrawableId = null;
    /**
     * Marker for a width, height, border color or border size that was never set.
     */
    public static final int VALUE_NOT_SET = -1;
    private boolean mNoPlaceHolder;
    @DrawableRes
    private Integer mErrorDrawableId = null;
    private int mWidth = VALUE_NOT_SET, mHeight = VALUE_NOT_SET;
    /**
     * Corner radius in pixels used by the Round filter until setRound gives another one.
     */
    private int mRoundCornerPX = 10;
    private RoundedCornersTransformation.CornerType mRoundCornerType = RoundedCornersTransformation.CornerType.ALL;
    /**
     * Stays Default until setRound, setWaterMark or setFilterEnum picks a filter.
     */
    private FilterEnum mFilterEnum = FilterEnum.Default;
    private boolean mIsCenterCrop = true;
    private boolean mIsCacheSource;
    @ColorRes
    private int mFilterColor;

    public enum FilterEnum {
        Round,
        Circle,
        WaterMark,
        ColorFilter,
        WaterMarkColorFilter,
        Default
    }

    /**
     * When the image may come from the network: always, on Wi-Fi only, or never (cache only).
     */
    public enum LoadNetWorkEnum {
        Default,
        Wifi,
        Local
    }

    /**
     * Returns Default whatever this option holds; no field backs it.
     */
    public LoadNetWorkEnum getLoadNetWorkEnum() {
        return LoadNetWorkEnum.Default;
    }

    @DrawableRes
    private Integer mWaterMarkResId = null;

    private int mBorderColor = VALUE_NOT_SET;
    private int mBorderPX = VALUE_NOT_SET;

    private int mWatermarkGravity = 4;

    /**
     * 加载前占位图
     * <p>
     * 不想加载前占位图的情况，直接通过 {@link #setNoPlaceHolder(boolean)} 禁用即可
     */
    public Integer getLoadingDrawableId() {
        return mLoadingDrawableId;
    }

    /**
     * getLoaderOption(xxx) 返回的是缓存的对象，
     * 直接修改相当于修改了缓存，
     * <p>
     * 所以开启自动 clone 时，先 clone 一份，再修改并返回
     */
    @Override
    public ImageOption setLoadingDrawableId(int pLoadingDrawableId) {
        // Example: on a pooled option, setLoadingDrawableId(id) returns a copy whose id is set,
        // while the pooled object keeps its own value. The copy has auto-clone off, so the
        // recursive call takes the direct path below.
        if (mIsAutoClone) {
            return clone().setLoadingDrawableId(pLoadingDrawableId);
        }

        mLoadingDrawableId = pLoadingDrawableId;
        return this;
    }

    /**
     * 是否没有占位图
     */
    public boolean isNoPlaceHolder() {
        return mNoPlaceHolder;
    }

    @Override
    public ImageOption setNoPlaceHolder(boolean pNoPlaceHolder) {
        if (mIsAutoClone) {
            return clone().setNoPlaceHolder(pNoPlaceHolder);
        }

        mNoPlaceHolder = pNoPlaceHolder;
        return this;
    }

    public Integer getErrorDrawableId() {
        return mErrorDrawableId;
    }

    @Override
    public ImageOption setErrorDrawableId(int pErrorDrawableId) {
        if (mIsAutoClone) {
            return clone().setErrorDrawableId(pErrorDrawableId);
        }

        mErrorDrawableId = pErrorDrawableId;
        return this;
    }

    public int getWidth() {
        return mWidth;
    }

    @Override
    public ImageOption setWidth(int pWidth) {
        if (mIsAutoClone) {
            return clone().setWidth(pWidth);
        }

        mWidth = pWidth;
        return this;
    }

    public int getHeight() {
        return mHeight;
    }

    @Override
    public ImageOption setHeight(int pHeight) {
        if (mIsAutoClone) {
            return clone().setHeight(pHeight);
        }

        mHeight = pHeight;
        return this;
    }

    public FilterEnum getFilterEnum() {
        return mFilterEnum;
    }

    @Override
    public ImageOption setFilterEnum(FilterEnum pFilterEnum) {
        if (mIsAutoClone) {
            return clone().setFilterEnum(pFilterEnum);
        }

        mFilterEnum = pFilterEnum;
        return this;
    }

    /**
     * 只支持一种圆角
     */
    public int getRoundCornerPX() {
        return mRoundCornerPX;
    }

    public RoundedCornersTransformation.CornerType getRoundCornerType() {
        return mRoundCornerType;
    }

    public boolean isCenterCrop() {
        return mIsCenterCrop;
    }

    @Override
    public ImageOption setCenterCrop(boolean pIsCenterCrop) {
        if (mIsAutoClone) {
            return clone().setCenterCrop(pIsCenterCrop);
        }

        mIsCenterCrop = pIsCenterCrop;
        return this;
    }

    public Integer getWaterMarkResId() {
        return mWaterMarkResId;
    }

    public int getBorderColor() {
        return mBorderColor;
    }

    @Override
    public ImageOption setBorderColor(int pBorderColor) {
        if (mIsAutoClone) {
            return clone().setBorderColor(pBorderColor);
        }

        mBorderColor = pBorderColor;
        return this;
    }

    public int getBorderPX() {
        return mBorderPX;
    }

    @Override
    public ImageOption setBorderPX(int pBorderPX) {
        if (mIsAutoClone) {
            return clone().setBorderPX(pBorderPX);
        }

        mBorderPX = pBorderPX;
        return this;
    }

    public int getWatermarkGravity() {
        return mWatermarkGravity;
    }

    public boolean isCacheSource() {
        return mIsCacheSource;
    }

    @Override
    public ImageOption setCacheSource(boolean pIsCacheSource) {
        if (mIsAutoClone) {
            return clone().setCacheSource(pIsCacheSource);
        }

        mIsCacheSource = pIsCacheSource;
        return this;
    }

    public int getFilterColor() {
        return mFilterColor;
    }

    @Override
    public ImageOption setFilterColor(int pFilterColor) {
        if (mIsAutoClone) {
            return clone().setFilterColor(pFilterColor);
        }

        mFilterColor = pFilterColor;
        return this;
    }

    public ImageOption() {
    }

    /**
     * Sets the field directly, so a new option starts with this loading drawable without going
     * through the auto-clone check.
     */
    public ImageOption(@DrawableRes int pLoadingDrawableId) {
        this.mLoadingDrawableId = pLoadingDrawableId;
    }

    @Override
    public ImageOption setRound(RoundedCornersTransformation.CornerType pRoundCornerType, int pPaddingPX) {
        // The clone's setRound runs with auto-clone off, so the filter, the corner type and the
        // radius all land on the copy together.
        if (mIsAutoClone) {
            return clone().setRound(pRoundCornerType, pPaddingPX);
        }

        // Switches the filter to Round and replaces any earlier choice such as WaterMark; only one
        // filter kind is held at a time.
        setFilterEnum(FilterEnum.Round);
        mRoundCornerType = pRoundCornerType;
        mRoundCornerPX = pPaddingPX;
        return this;
    }

    @Override
    public ImageOption setWaterMark(@DrawableRes int pWaterMarkResId, int pWatermarkGravity) {
        if (mIsAutoClone) {
            return clone().setWaterMark(pWaterMarkResId, pWatermarkGravity);
        }

        // Likewise replaces the filter with WaterMark; to combine it with a color filter, set
        // WaterMarkColorFilter after this call.
        setFilterEnum(FilterEnum.WaterMark);
        this.mWaterMarkResId = pWaterMarkResId;
        this.mWatermarkGravity = pWatermarkGravity;
        return this;
    }

    /**
     * 为 true 时，修改属性前先 clone，避免改动缓存的对象
     */
    private boolean mIsAutoClone = false;

    /**
     * One-way on this instance; a copy made by clone() has auto-clone off.
     */
    ImageOption setIsAutoClone() {
        mIsAutoClone = true;
        return this;
    }

    @Override
    public ImageOption clone() {
        try {
            // Object.clone copies every field, so the copy shares the same enum and Integer
            // values, which are immutable.
            ImageOption temp = (ImageOption) super.clone();
            // The copy starts with auto-clone off, so later setters on it change it in place.
            temp.mIsAutoClone = false;
            return temp;
        } catch (Exception e) {
            // Debug builds surface a clone failure at once; release builds fall back to returning
            // this object.
            if (XLLibCoreUtils.isAppDebug()) {
                throw new RuntimeException(e);
            }
            return this;
        }
    }
}
