/*
 * Shows one thumbnail of an attached resource in a grid, with a play overlay for videos. It sizes
 * itself by how many resources share the grid and by whether it is in detail mode. bindData stores
 * the resource, count and mode, then requests a new layout so onMeasure applies the new size, and
 * then loads the thumbnail through updateUI.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.growup.R;

public class GrownResourceView extends FrameLayout {

    ImageView mIvVideo, mIvVideoPlay;
    M_Resource mResource;

    /**
     * Computed once when the class loads; LIST_IMG_WIDTH subtracts it from the screen width for
     * list mode.
     */
    private static final int DP_96 = DisplayUtil.dip2px(96);
    private static final int PADDING = DisplayUtil.dip2px(2);
    /**
     * Read per instance at construction, so existing views do not pick up a later change of screen
     * width.
     */
    private int DISPLAY_WIDTH = DisplayUtil.getScreenWidth();
    private int LIST_IMG_WIDTH = DisplayUtil.getScreenWidth() - DP_96;

    int allResourceSize;

    private boolean mIsDetail;

    public GrownResourceView(Context context) {
        super(context);
        init();
    }

    public GrownResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GrownResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_grown_resource, this);
        setClickable(true);
        mIvVideo = findViewById(R.id.iv_grownVideo);
        mIvVideoPlay = findViewById(R.id.iv_grownVideo_play);
    }

    /**
     * Needs mResource to be set, and only bindData sets it.
     */
    private String getType() {
        return XLFileExtension.getFileType(ResourceSelectUtils.getAvailablePath(mResource));
    }

    public void updateUI() {
        String type = getType();
        showVideo(type);
    }

    private void showVideo(String type) {
        ImageOption imageOption = new ImageOption();
        imageOption.setFilterEnum(ImageOption.FilterEnum.Default);
        // "6": image, "4": video
        if ("6".equals(type)) {
            imageOption.setLoadingDrawableId(R.mipmap.ic_default_image);
            imageOption.setErrorDrawableId(R.mipmap.ic_default_image);
            mIvVideoPlay.setVisibility(GONE);
        } else if ("4".equals(type)) {
            imageOption.setLoadingDrawableId(R.mipmap.ic_default_video);
            imageOption.setErrorDrawableId(R.mipmap.ic_default_video);
            mIvVideoPlay.setVisibility(VISIBLE);
        }
        // For a type other than "6" or "4", the option has no placeholder drawables and the play
        // icon keeps its visibility from the previous binding.
        ImageManager.bindImage(getContext(), mIvVideo, mResource.getSmallUrl(), imageOption);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int realWidthSize, realHeightSize;
        //测量宽度
        if (allResourceSize == 1) {
            //单特殊宽高比
            setPadding(0, 0, 0, 0);
            if (mIsDetail) {
                realWidthSize = DISPLAY_WIDTH;
            } else {
                realWidthSize = LIST_IMG_WIDTH;
            }
            // A single resource gets the full width with a 3:5 height; a width of 792 px gives 792
            // * 3 / 5 = 475, with integer division dropping the fraction.
            realHeightSize = realWidthSize * 3 / 5;
        } else if (allResourceSize == 2 || allResourceSize == 4) {
            //双特殊宽高比
            setPadding(PADDING, PADDING, PADDING, PADDING);
            // Two or four resources use a two-column square grid based on the list width, whatever
            // mIsDetail says.
            realWidthSize = LIST_IMG_WIDTH / 2;
            realHeightSize = realWidthSize;
        } else {
            //其他宽高比
            setPadding(PADDING, PADDING, PADDING, PADDING);
            // Any other count, including the default 0 before bindData, uses three columns.
            if (mIsDetail) {
                realWidthSize = DISPLAY_WIDTH / 3;
            } else {
                realWidthSize = LIST_IMG_WIDTH / 3;
            }
            realHeightSize = realWidthSize;
        }
        // Both specs are EXACTLY, so the parent's constraints are ignored and the padding set
        // above insets the image within this size.
        super.onMeasure(MeasureSpec.makeMeasureSpec(realWidthSize, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(realHeightSize, MeasureSpec.EXACTLY));
    }

    public M_Resource getResource() {
        return mResource;
    }

    public void bindData(M_Resource resource, int allResourceSize, boolean isDetail) {
        mIsDetail = isDetail;
        mResource = resource;
        this.allResourceSize = allResourceSize;
        // The count and mode only take effect in onMeasure, so a new layout pass is requested.
        requestLayout();
        updateUI();
    }
}
