/*
 * Declares the chainable setters of an image option; each returns R, so the result can be a
 * different instance, as with the copy-on-write of ImageOption.
 */
package net.fenrezo.android.core.image.option;

import android.support.annotation.DrawableRes;

import net.fenrezo.android.core.image.transform.RoundedCornersTransformation;

/**
 * R is the implementing type, so chained calls keep the concrete class.
 */
public interface IImageOption<R extends IImageOption> {
    R setCacheSource(boolean pIsCacheSource);

    R setCenterCrop(boolean pIsCenterCrop);

    R setNoPlaceHolder(boolean pNoPlaceHolder);

    R setLoadingDrawableId(int pLoadingDrawableId);

    R setErrorDrawableId(int pErrorDrawableId);

    R setWidth(int pWidth);

    R setHeight(int pHeight);

    R setRound(RoundedCornersTransformation.CornerType pRoundCornerType, int pPaddingPX);

    R setFilterEnum(ImageOption.FilterEnum pFilterEnum);

    R setWaterMark(@DrawableRes int pWaterMarkResId, int pWatermarkGravity);

    R setBorderColor(int pBorderColor);

    R setBorderPX(int pBorderPX);

    R setFilterColor(int pFilterColor);

}
