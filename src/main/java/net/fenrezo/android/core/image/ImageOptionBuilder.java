/*
 * Collects the display option for one image request and passes it on to a new ImageRequestBuilder.
 * It starts from the shared default option, which apply can replace wholesale. Each setter stores
 * whatever the matching ImageOption setter returns and then returns this builder, so calls can be
 * chained. The package-private by methods choose the context or fragment that owns the load. They
 * should come after all option setters, because they hand over the option reference held at that
 * moment.
 */
package net.fenrezo.android.core.image;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.view.View;

import net.fenrezo.android.core.image.option.IImageOption;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.core.image.transform.RoundedCornersTransformation;

public class ImageOptionBuilder implements IImageOption<ImageOptionBuilder> {
    private ImageOption mImageOption = ImageManager.getCommonProvider().getDefaultOption();

    ImageOptionBuilder() {
    }

    public ImageOptionBuilder apply(ImageOption option) {
        this.mImageOption = option == null ? ImageManager.getCommonProvider().getDefaultOption() : option;
        return this;
    }

    /**
     * Passes a null fragment, so the load follows this context's lifecycle.
     */
    ImageManager.IImageManager by(Context context) {
        return new ImageRequestBuilder(context, null).setImageOption(mImageOption);
    }

    /**
     * Passes a null context; the request builder later takes its context from the fragment.
     */
    ImageManager.IImageManager by(Fragment fragment) {
        return new ImageRequestBuilder(null, fragment).setImageOption(mImageOption);
    }

    /**
     * Uses the view's own context; the view itself is not kept.
     */
    ImageManager.IImageManager by(View view) {
        return new ImageRequestBuilder(view.getContext(), null).setImageOption(mImageOption);
    }

    /**
     * Returns the current option so it can be reused, for example passed to an
     * ImageManager.bindImage overload that takes an option.
     */
    public ImageOption buildImageOption() {
        return this.mImageOption;
    }

    @Override
    public ImageOptionBuilder setLoadingDrawableId(int loadingId) {
        // The returned option is stored instead of assuming the setter changed the held instance;
        // every setter below follows the same pattern.
        this.mImageOption = this.mImageOption.setLoadingDrawableId(loadingId);
        return this;
    }

    @Override
    public ImageOptionBuilder setNoPlaceHolder(boolean noPlaceHolder) {
        mImageOption = mImageOption.setNoPlaceHolder(noPlaceHolder);
        return this;
    }

    @Override
    public ImageOptionBuilder setErrorDrawableId(int errorId) {
        this.mImageOption = this.mImageOption.setErrorDrawableId(errorId);
        return this;
    }

    @Override
    public ImageOptionBuilder setWidth(int width) {
        this.mImageOption = this.mImageOption.setWidth(width);
        return this;
    }

    @Override
    public ImageOptionBuilder setHeight(int height) {
        this.mImageOption = this.mImageOption.setHeight(height);
        return this;
    }

    @Override
    public ImageOptionBuilder setFilterEnum(ImageOption.FilterEnum filterType) {
        this.mImageOption = this.mImageOption.setFilterEnum(filterType);
        return this;
    }

    @Override
    public ImageOptionBuilder setCenterCrop(boolean centerCrop) {
        this.mImageOption = this.mImageOption.setCenterCrop(centerCrop);
        return this;
    }

    @Override
    public ImageOptionBuilder setBorderColor(int borderColor) {
        this.mImageOption = this.mImageOption.setBorderColor(borderColor);
        return this;
    }

    @Override
    public ImageOptionBuilder setBorderPX(int borderWidth) {
        this.mImageOption = this.mImageOption.setBorderPX(borderWidth);
        return this;
    }

    @Override
    public ImageOptionBuilder setCacheSource(boolean cacheSource) {
        this.mImageOption = this.mImageOption.setCacheSource(cacheSource);
        return this;
    }

    @Override
    public ImageOptionBuilder setFilterColor(int color) {
        this.mImageOption = this.mImageOption.setFilterColor(color);
        return this;
    }

    @Override
    public ImageOptionBuilder setRound(RoundedCornersTransformation.CornerType type, int roundPx) {
        this.mImageOption = this.mImageOption.setRound(type, roundPx);
        return this;
    }

    @Override
    public ImageOptionBuilder setWaterMark(int waterMarkId, int watermarkGravity) {
        this.mImageOption = this.mImageOption.setWaterMark(waterMarkId, watermarkGravity);
        return this;
    }
}
