/*
 * Shows one attachment tile in a resource grid. The type comes from the resource's file type and
 * available path. For the two types handled by showVideo the tile loads a thumbnail, with a play
 * icon for one of them; for any other type it shows a file name, size and type icon. bindData
 * stores the resource and the grid's item count, requests a new layout and refreshes the content.
 * onMeasure then forces an exact size derived from the screen width and that count. Both the
 * content choice and the single-item size read mResource, so bindData must run before the tile is
 * laid out with a non-zero count.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.app.space.R;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileHelper;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;

public class CircleResourceView extends FrameLayout {

    /**
     * These pixel sizes are computed once, when the class loads, so DP_HALF keeps the screen width
     * seen at that moment.
     */
    private static final int DP_50 = DisplayUtil.dip2px(50);
    private static final int DP_24 = DisplayUtil.dip2px(24);

    private static final int DP_HALF = DisplayUtil.getScreenWidth() / 2;

    /**
     * Applied in init() as padding on all four sides, inside the size onMeasure forces.
     */
    private static final int MARGIN = DisplayUtil.dip2px(1.5f);

    ImageView mIvVideo;
    ImageView mIvVideoPlay;
    FrameLayout mFlVideoContainer;

    TextView mTvFileName;
    ImageView mIvFileType;
    TextView mTvFileSize;
    RelativeLayout mRlFileContainer;

    /**
     * Number of items in the grid this tile belongs to; it picks the sizing branch in onMeasure.
     * 0, the value before bindData, measures the tile as 0 by 0 without touching mResource.
     */
    int allResourceSize;

    M_Resource mResource;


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

    private void init() {
        inflate(getContext(), R.layout.view_circle_resource, this);
        mIvVideo = (ImageView) findViewById(R.id.iv_video);
        mIvVideoPlay = (ImageView) findViewById(R.id.iv_video_play);
        mFlVideoContainer = (FrameLayout) findViewById(R.id.fl_video_container);

        mTvFileName = (TextView) findViewById(R.id.tv_file_name);
        mIvFileType = (ImageView) findViewById(R.id.iv_file_type);
        mTvFileSize = (TextView) findViewById(R.id.tv_file_size);
        mRlFileContainer = (RelativeLayout) findViewById(R.id.rl_file_container);


        setPadding(MARGIN, MARGIN, MARGIN, MARGIN);
    }

    /**
     * True only for the two type codes that showVideo handles; every other type goes to the
     * file-row layout.
     */
    private boolean isImageVideo(String type) {
        return "6".equals(type) || "4".equals(type);
    }

    private String getType() {
        String path = ResourceSelectUtils.getAvailablePath(mResource);
        return XLFileExtension.getFileType(mResource.getFileType(), path);
    }

    public void updateUI() {
        String path = ResourceSelectUtils.getAvailablePath(mResource);
        String type = getType();
        if (isImageVideo(getType())) {
            showVideo(type);
        } else {
            showFile(path, type);
        }

    }

    private void showFile(String path, String type) {
        mFlVideoContainer.setVisibility(GONE);
        mRlFileContainer.setVisibility(VISIBLE);

        // The name falls back in order: the resource's own file name, then the name taken from the
        // available path when the resource has a local path, otherwise the name parsed as a URL.
        mTvFileName.setText(!TextUtils.isEmpty(mResource.getFileName()) ? mResource.getFileName() : (
                !TextUtils.isEmpty(mResource.getPath()) ? FileUtil.getFileFullNameByPath(path) : FileUtil.getFileFullNameByUrl(path)
        ));

        mTvFileSize.setText(FileUtil.formatFileSize(ConvertUtil.toLong(mResource.getFileSize())));
        mIvFileType.setImageResource(XLFileHelper.getIcons(type));
    }

    /**
     * Type "6" gets the image placeholder and hides the play icon; type "4" gets the video
     * placeholder and shows it. The small URL is then loaded, with the chosen drawable used both
     * while loading and on error.
     */
    private void showVideo(String type) {
        mFlVideoContainer.setVisibility(VISIBLE);
        mRlFileContainer.setVisibility(GONE);

        ImageOption option = new ImageOption();
        option.setFilterEnum(ImageOption.FilterEnum.Default);
        if ("6".equals(type)) {
            option.setLoadingDrawableId(R.mipmap.ic_default_image);
            option.setErrorDrawableId(R.mipmap.ic_default_image);
            mIvVideoPlay.setVisibility(GONE);
        } else if ("4".equals(type)) {
            option.setLoadingDrawableId(R.mipmap.ic_default_video);
            option.setErrorDrawableId(R.mipmap.ic_default_video);
            mIvVideoPlay.setVisibility(VISIBLE);
        }
        ImageManager.bindImage(getContext(), mIvVideo, mResource.getSmallUrl(), option);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = 0;
        int h = 0;
        if (allResourceSize > 0) {
            if (allResourceSize == 1) {
                // A single item of type "4" is wider than half the screen and has a 3:2 ratio. For
                // example, a 1080px screen and DP_50 of 150px give 690 by 460.
                if (getType().equals("4")) {
                    int screenWidth = DisplayUtil.getScreenWidth() / 2;
                    w = screenWidth + DP_50;
                    h = w * 2 / 3;
                } else {
                    // Any other single item is a square half the screen wide, e.g. 540 by 540 on a
                    // 1080px screen.
                    w = DP_HALF;
                    h = DP_HALF;
                }
            } else if (allResourceSize == 2 || allResourceSize == 4) {
                // Two or four items use two columns: with a 1080px screen and DP_24 of 72px, each
                // tile is (1080 - 72) / 2 = 504px square.
                w = h = (DisplayUtil.getScreenWidth() - DP_24) / 2;
            } else {
                // Three, or five and more, items use three columns: (1080 - 72) / 3 = 336px
                // square.
                w = h = (DisplayUtil.getScreenWidth() - DP_24) / 3;
            }
        }
        // EXACTLY specs make the tile ignore the parent's constraints and its children's wishes,
        // so the grid cell size is fixed here.
        super.onMeasure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
        );
    }


    public M_Resource getResource() {
        return mResource;
    }

    /**
     * requestLayout is needed because the measured size depends on subResourceSize and on the
     * resource type, not only on the content set by updateUI.
     */
    public void bindData(M_Resource resource, int subResourceSize) {
        this.mResource = resource;
        this.allResourceSize = subResourceSize;
        requestLayout();
        updateUI();
    }
}
