/*
 * Builds one ImageOption per preset at construction and keeps them in a SparseArray keyed by the
 * int constants. Each getter returns the pooled instance itself, not a copy. Every preset is fully
 * configured before appendCommonOption turns on auto-clone. After that point, setters called by
 * users return copies and the pool stays as built. A key with no entry comes back as null from
 * getLoaderOption.
 */
package net.fenrezo.android.core.image.option;

import android.graphics.Color;
import android.util.SparseArray;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import net.fenrezo.android.core.R;
import net.fenrezo.android.core.common.XLLibCoreUtils;
import net.fenrezo.android.core.image.transform.RoundedCornersTransformation;

/**
 * 将图片选项缓存起来
 */
public class ImageOptionProvider {
    /**
     * Keys into mOptionPool; each must be unique, because a second append under the same key would
     * replace the first preset.
     */
    public static final int RAW_RATIO_OPTION = 4;
    public static final int DEFAULT_OPTION = 3300;
    public static final int SHAPE_ROUND_OPTION = 1;
    public static final int SHAPE_TOP_ROUND_OPTION = 2;
    public static final int CACHE_SOURCE_OPTION = 6;
    public static final int VIDEO_OPTION = 5;
    public static final int ORANGE_AVATAR_OPTION = 9;
    public static final int FADE_OPTION = 7;
    public static final int VIDEO_FADE_OPTION = 8;
    private SparseArray<ImageOption> mOptionPool;

    @Retention(RetentionPolicy.SOURCE)
    public @interface UsefulOption {

    }

    public ImageOptionProvider() {
        // The initial capacity of nine matches the nine presets appended below.
        mOptionPool = new SparseArray<>(9);
        ImageOption imageOption;
        //圆角
        imageOption = new ImageOption();
        // setRound sets the filter to Round as well as the corner type and radius.
        imageOption.setRound(RoundedCornersTransformation.CornerType.ALL, XLLibCoreUtils.dip2px(5));
        appendCommonOption(SHAPE_ROUND_OPTION, imageOption);
        //顶部圆角
        imageOption = new ImageOption();
        imageOption.setRound(RoundedCornersTransformation.CornerType.TOP, XLLibCoreUtils.dip2px(8));
        imageOption.setFilterEnum(ImageOption.FilterEnum.Round);
        appendCommonOption(SHAPE_TOP_ROUND_OPTION, imageOption);
        //圆形
        imageOption = new ImageOption();
        imageOption.setFilterEnum(ImageOption.FilterEnum.Circle);
        imageOption.setBorderColor(Color.WHITE);
        imageOption.setBorderPX(XLLibCoreUtils.dip2px(1));
        imageOption.setLoadingDrawableId(R.mipmap.avatar_circle_orange);
        appendCommonOption(ORANGE_AVATAR_OPTION, imageOption);
        //不需要裁剪图片
        imageOption = new ImageOption();
        imageOption.setCenterCrop(false);
        appendCommonOption(RAW_RATIO_OPTION, imageOption);
        //视频/图片视频混合默认占位图(带水印)
        imageOption = new ImageOption(R.mipmap.gray_xl_video_background);
        imageOption.setErrorDrawableId(R.mipmap.gray_xl_video_background);
        imageOption.setWaterMark(R.mipmap.gray_video_icon, 4);
        appendCommonOption(VIDEO_OPTION, imageOption);
        //缓存源图片而不是裁剪过的图片
        imageOption = new ImageOption();
        imageOption.setCacheSource(true);
        appendCommonOption(CACHE_SOURCE_OPTION, imageOption);
        //淡化滤镜
        imageOption = new ImageOption();
        imageOption.setFilterEnum(ImageOption.FilterEnum.ColorFilter);
        imageOption.setFilterColor(0xFF888888);
        appendCommonOption(FADE_OPTION, imageOption);
        //带视频水印的淡化滤镜
        imageOption = new ImageOption();
        imageOption.setWaterMark(R.mipmap.gray_video_icon, 4);
        // After setWaterMark, which switches the filter to WaterMark.
        imageOption.setFilterEnum(ImageOption.FilterEnum.WaterMarkColorFilter);
        imageOption.setFilterColor(0xFF888888);
        appendCommonOption(VIDEO_FADE_OPTION, imageOption);
        //默认参数
        appendCommonOption(DEFAULT_OPTION, new ImageOption());
    }


    private void appendCommonOption(@UsefulOption int pOptionType, ImageOption pImageOption) {
        // Auto-clone is turned on as the option enters the pool; from then on, setters on the
        // pooled object return copies instead of changing it.
        mOptionPool.append(pOptionType, pImageOption.setIsAutoClone());
    }

    private ImageOption getLoaderOption(@UsefulOption int pOptionType) {
        // SparseArray.get returns null for a key that was never appended.
        return mOptionPool.get(pOptionType);
    }

    /**
     * 默认配置
     */
    public ImageOption getDefaultOption() {
        // Shared instance: configure it through the values its setters return, and never expect
        // the instance itself to change.
        return getLoaderOption(DEFAULT_OPTION);
    }

    /**
     * 所有角圆角
     */
    public ImageOption getRoundOption() {
        return getLoaderOption(SHAPE_ROUND_OPTION);
    }

    /**
     * 圆形头像
     */
    public ImageOption getCircleAvatarOption() {
        // Returns the same pooled object as getOrangeAvatarOption, since both read
        // ORANGE_AVATAR_OPTION.
        return getLoaderOption(ORANGE_AVATAR_OPTION);
    }

    /**
     * 橙色头像，与 {@link #getCircleAvatarOption()} 相同
     */
    public ImageOption getOrangeAvatarOption() {
        return getLoaderOption(ORANGE_AVATAR_OPTION);
    }

    /**
     * 顶部圆角
     */
    public ImageOption getTopRoundOption() {
        return getLoaderOption(SHAPE_TOP_ROUND_OPTION);
    }

    /**
     * 原始比例显示，不裁剪
     */
    public ImageOption getRawRatioOption() {
        return getLoaderOption(RAW_RATIO_OPTION);
    }

    /**
     * 视频默认配置
     */
    public ImageOption getVideoOption() {
        // Example: getVideoOption().setWidth(200) returns a copy with width 200 plus the video
        // placeholder, error drawable and watermark, while the pooled option keeps VALUE_NOT_SET.
        return getLoaderOption(VIDEO_OPTION);
    }


    /**
     * 缓存原始图片
     */
    public ImageOption getCacheSourceOption() {
        return getLoaderOption(CACHE_SOURCE_OPTION);
    }

    /**
     * 淡化滤镜
     */
    public ImageOption getFadeOption() {
        return getLoaderOption(FADE_OPTION);
    }

    /**
     * 带视频图标的淡化滤镜
     */
    public ImageOption getVideoFadeOption() {
        return getLoaderOption(VIDEO_FADE_OPTION);
    }
}
