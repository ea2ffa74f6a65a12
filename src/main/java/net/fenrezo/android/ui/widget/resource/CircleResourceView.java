/*
 * Shows one resource either as a picture with an optional play overlay or as a file row with name,
 * size and type icon. bindData stores the resource and the total resource count, then calls
 * updateUI. updateUI picks the branch from the file type of the resource's path or URL.
 * setShowBigIcon must be called before bindData, because showFile reads the flag while binding.
 * findMResource hands the bound resource to XLImagePreviewUtil.
 */
package net.fenrezo.android.ui.widget.resource;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.android.media.image.XLImagePreviewUtil;
import net.fenrezo.android.ui.R;

/**
 * 描述：朋友圈资源控件
 */
public class CircleResourceView extends FrameLayout implements XLImagePreviewUtil.IFindMResource {
    FrameLayout mFlVideoContainer;
    ImageView mIvVideo;
    ImageView mIvVideoPlay;

    View mRlFileContainer;
    TextView mTvFileName;
    ImageView mIvBigFileTypeIcon;
    TextView mTvFileSize;

    /**
     * Null until bindData. updateUI and getType dereference it, so the view must be bound before
     * updateUI runs.
     */
    M_Resource mResource;
    //资源总数，只有一张图片时显示原图
    int allResourceSize;
    /**
     * Defaults to false. It is read only when showFile runs, so a change shows up on the next
     * bind.
     */
    private boolean mIsShowBigIcon;

    public CircleResourceView(Context context) {
        super(context);
        init();
    }

    public CircleResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CircleResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Layout params change only when the flag flips. Weight 0 keeps the name at its own width
     * beside the big icon; weight 1 lets it fill the row. The cast needs tv_file_name's parent to
     * be a LinearLayout.
     */
    public void setShowBigIcon(boolean showBigIcon) {
        if (mIsShowBigIcon != showBigIcon) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mTvFileName.getLayoutParams();
            if (layoutParams == null) {
                layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }
            layoutParams.weight = showBigIcon ? 0 : 1;
            mTvFileName.setLayoutParams(layoutParams);
        }
        this.mIsShowBigIcon = showBigIcon;

    }

    private void init() {
        // Inflating with this view as root attaches the layout here, so the lookups below search
        // this view's children.
        inflate(getContext(), R.layout.resource_item_view, this);

        mIvVideo = (ImageView) findViewById(R.id.iv_video);
        mIvVideoPlay = (ImageView) findViewById(R.id.iv_video_play);
        mFlVideoContainer = (FrameLayout) findViewById(R.id.fl_video_container);

        mTvFileName = (TextView) findViewById(R.id.tv_file_name);
        mIvBigFileTypeIcon = (ImageView) findViewById(R.id.iv_file_type_big);
        mTvFileSize = (TextView) findViewById(R.id.tv_file_size);
        mRlFileContainer = findViewById(R.id.rl_file_container);
    }

    private boolean isImageVideo(String type) {
        // Only "6" and "4" take the picture branch. Any other result, null included, falls through
        // to showFile.
        return "6".equals(type) || "4".equals(type);
    }

    private String getType() {
        return XLFileExtension.getFileType(mResource.getAvailablePathOrUrl());
    }

    public void updateUI() {
        final String type = getType();
        if (isImageVideo(type)) {
            showVideo(type);
        } else {
            showFile(type);
        }

    }

    private void showFile(String type) {
        mFlVideoContainer.setVisibility(GONE);
        mRlFileContainer.setVisibility(VISIBLE);

        mTvFileName.setText(mResource.getDecodedFileName());
        long size = ConvertUtil.toLong(mResource.getFileSize());
        // A negative result from ConvertUtil.toLong is shown as "未知" instead of a formatted size.
        mTvFileSize.setText(size < 0 ? "未知" : FileUtil.formatFileSize(size));
        if (mIsShowBigIcon) {
            mIvBigFileTypeIcon.setVisibility(VISIBLE);
            mIvBigFileTypeIcon.setImageResource(XLFileIcon.getMediumIcons(type));
            // The small icon is cleared here because the layout reuses item views; otherwise an
            // icon from an earlier bind would stay beside the size.
            mTvFileSize.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null);
        } else {
            mIvBigFileTypeIcon.setVisibility(GONE);
            mTvFileSize.setCompoundDrawablesWithIntrinsicBounds(XLFileIcon.getSmallIcons(type), 0, 0, 0);
        }
    }

    private void showVideo(String type) {
        mFlVideoContainer.setVisibility(VISIBLE);
        mRlFileContainer.setVisibility(GONE);

        ImageOption option = new ImageOption();
        option.setFilterEnum(ImageOption.FilterEnum.Default);
        option.setCenterCrop(false);
        option.setCacheSource(true);

        // Placeholder, error image and play overlay are set on every bind, since a reused view may
        // have shown the other type before.
        if ("6".equals(type)) {
            option.setLoadingDrawableId(R.mipmap.ic_default_image);
            option.setErrorDrawableId(R.mipmap.ic_default_image);
            mIvVideoPlay.setVisibility(View.GONE);
        } else if ("4".equals(type)) {
            option.setLoadingDrawableId(R.mipmap.ic_default_video);
            option.setErrorDrawableId(R.mipmap.ic_default_video);
            mIvVideoPlay.setVisibility(View.VISIBLE);

        }
        final String smallPic = mResource.getSmallUrl();
        // The full URL is loaded only when this is the only resource and it is an image. For
        // example, one image with allResourceSize 1 loads getUrl(), while each of two images loads
        // getSmallUrl().
        String showBigPic = (allResourceSize == 1 && ResourceUtils.isImage(mResource)) ? mResource.getUrl() : smallPic;

        ImageManager.bindImage(getContext(), mIvVideo, showBigPic, option);
    }

    public M_Resource getResource() {
        return mResource;
    }

    public void bindData(M_Resource resource, int allResourceSize) {
        this.mResource = resource;
        this.allResourceSize = allResourceSize;
        updateUI();
    }

    @Override
    public M_Resource findMResource() {
        return getResource();
    }
}
