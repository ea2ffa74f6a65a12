/*
 * Renders a set of attachments as a grid. Images (type "6") and videos (type "4") get a thumbnail
 * layout, and every other file gets a row with its name, size and type icon. Cell size depends on
 * how many items the adapter holds: one item gets a fixed size, two items split the usable screen
 * width in halves, and any other count in thirds. A click opens an image preview built from the
 * whole list, plays a video, or hands any other file to FileIntentUtils. Each holder reads the
 * adapter's own list for both sizing and preview.
 */
package net.fenrezo.space.adapter;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.app.space.R;
import net.fenrezo.android.extension.adapter.EfficientRecyclerAdapter;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileHelper;
import net.fenrezo.android.media.resourceselect.helper.FileIntentUtils;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FileUtil;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.video.XLVideoActivity;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;

public class ResourceCirCleAdapter extends EfficientRecyclerAdapter<M_Resource> {

    private static final int TYPE_IMAGE_VIDEO = 0x00;
    private static final int TYPE_RESOURCE = 0x01;
    /**
     * Pixel sizes are computed once, when the class loads, from the display density; MARGIN is
     * applied on all four sides of each cell.
     */
    private static final int DP_260 = DisplayUtil.dip2px(260.0F);
    private static final int DP_200 = DisplayUtil.dip2px(200.0F);
    private static final int DP_24 = DisplayUtil.dip2px(24.0F);
    private static final int MARGIN = DisplayUtil.dip2px(1.5);

    public ResourceCirCleAdapter(List<M_Resource> data) {
        super(data);
    }

    // "6" 为图片，"4" 为视频
    private static boolean isImageVideo(String fileType) {
        return "6".equals(fileType) || "4".equals(fileType);
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        // Both view types share one holder, which branches again on the file type inside
        // updateView.
        return ResourceCirCleViewHolder.class;
    }

    @Override
    public int getItemViewType(int position) {
        // The type comes from the stored file type together with the available path, and
        // updateView and onClick resolve it the same way, so the layout chosen here matches the
        // branch taken at bind time.
        String fileType = XLFileExtension.getFileType(get(position).getFileType(), ResourceSelectUtils.getAvailablePath(get(position)));
        return isImageVideo(fileType) ? TYPE_IMAGE_VIDEO : TYPE_RESOURCE;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return viewType == TYPE_IMAGE_VIDEO ? R.layout.item_circle_image_video : R.layout.item_resouce_view;
    }

    public class ResourceCirCleViewHolder extends EfficientViewHolder<M_Resource> implements View.OnClickListener {
        private View mViewBg;
        private TextView mTextView;
        private TextView mTvFileSize;
        private ImageView mImageView;
        private ImageView mIvPlay;
        private List<M_Resource> resources = new ArrayList<>();

        public ResourceCirCleViewHolder(View itemView) {
            super(itemView);
            // Replaces the empty initial list with the adapter's own list, so size checks and
            // preview lists reflect every item at the moment they run.
            resources = ResourceCirCleAdapter.this.getObjects();
            itemView.setOnClickListener(this);
        }

        @Override
        protected void updateView(Context context, M_Resource m_resource) {
            String path = ResourceSelectUtils.getAvailablePath(m_resource);
            int width;
            int height;
            String fileType = XLFileExtension.getFileType(m_resource.getFileType(), path);
            int size = resources.size();
            // With a single item, a video is 260x200dp and anything else is 200x200dp.
            if (size > 0 && size == 1) {
                if (fileType.equals("4")) {
                    width = DP_260;
                    height = DP_200;
                } else {
                    width = DP_200;
                    height = DP_200;
                }
            } else if (size > 0 && size == 2) {
                // Two items give square cells of (screen width - 24dp) / 2 minus both side
                // margins. For example, with a 1080px screen, DP_24 = 72 and MARGIN = 4, that is
                // 1008 / 2 - 8 = 496px.
                width = (DisplayUtil.getScreenWidth() - DP_24) / 2 - MARGIN * 2;
                height = (DisplayUtil.getScreenWidth() - DP_24) / 2 - MARGIN * 2;
            } else {
                // Three or more items, and also a size of 0, land here. With the same numbers the
                // cell is 1008 / 3 - 8 = 328px.
                width = (DisplayUtil.getScreenWidth() - DP_24) / 3 - MARGIN * 2;
                height = (DisplayUtil.getScreenWidth() - DP_24) / 3 - MARGIN * 2;
            }

            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(width, height);
            layoutParams.setMargins(MARGIN, MARGIN, MARGIN, MARGIN);

            // Views are looked up on every bind because the two layouts use different ids; the
            // type checks below cover both cases isImageVideo accepts, so the play icon is always
            // set one way or the other.
            if (isImageVideo(fileType)) {
                ImageOption option = new ImageOption();
                option.setFilterEnum(ImageOption.FilterEnum.Default);
                mImageView = findViewByIdEfficient(R.id.iv_resource);
                mIvPlay = findViewByIdEfficient(R.id.iv_cirCleVideo_play);
                mViewBg = findViewByIdEfficient(R.id.fl_resource);
                if ("6".equals(fileType)) {
                    option.setLoadingDrawableId(R.mipmap.ic_default_image);
                    option.setErrorDrawableId(R.mipmap.ic_default_image);
                    mIvPlay.setVisibility(View.GONE);
                } else if ("4".equals(fileType)) {
                    option.setLoadingDrawableId(R.mipmap.ic_default_video);
                    option.setErrorDrawableId(R.mipmap.ic_default_video);
                    mIvPlay.setVisibility(View.VISIBLE);
                }
                // The thumbnail is loaded from the small url, with the placeholder chosen above
                // shown while loading and on error.
                ImageManager.bindImage(context, mImageView, m_resource.getSmallUrl(), option);
            } else {
                mViewBg = findViewByIdEfficient(R.id.rl_bg);
                mTextView = findViewByIdEfficient(R.id.tv_resource_name);
                mTvFileSize = findViewByIdEfficient(R.id.tv_resource_size);
                mImageView = findViewByIdEfficient(R.id.iv_resource_type);
                String showText = null;
                // The display name falls back in order: the stored file name, then a name taken
                // from the available path when getPath is non-empty, otherwise a name parsed from
                // that path as a url.
                if (!TextUtils.isEmpty(m_resource.getFileName())) {
                    showText = m_resource.getFileName();
                } else if (!TextUtils.isEmpty(m_resource.getPath())) {
                    showText = FileUtil.getFileFullNameByPath(path);
                } else {
                    showText = FileUtil.getFileFullNameByUrl(path);
                }
                mTextView.setText(showText);

                // The size is stored as a string, converted to a long, then formatted for display.
                long fileSize = ConvertUtil.toLong(m_resource.getFileSize());
                String sizeText = FileUtil.formatFileSize(fileSize);
                mTvFileSize.setText(sizeText);

                mImageView.setImageResource(XLFileHelper.getIcons(fileType));
            }
            // Both branches size their outer container with the same computed params.
            mViewBg.setLayoutParams(layoutParams);
        }

        @Override
        public void onClick(View v) {
            // An empty list makes the click do nothing.
            if (CommonUtil.isEmpty(resources)) {
                return;
            }
            String path = ResourceSelectUtils.getAvailablePath(getObject());
            String fileType = XLFileExtension.getFileType(getObject().getFileType(), path);
            if ("6".equals(fileType)) {
                List<String> urls = ResourceSelectUtils.getResUrlList(resources);
                List<String> smallUrls = ResourceSelectUtils.getResSmallUrlList(resources);
                // The preview opens at the clicked item's url; if that url is not in the list, it
                // starts at index 0.
                int index = urls.indexOf(getObject().getUrl());
                // The cast requires the holder's context to be an Activity.
                XLImagePreviewActivity.start((Activity) getContext(), v, urls, smallUrls, index == -1 ? 0 : index);
            } else if ("4".equals(fileType)) {
                // Plays the local path when one is available, otherwise the url.
                XLVideoActivity.configPlayer(getContext()).play(getObject().getAvailablePathOrUrl());
            } else {
                FileIntentUtils.showFile(getContext(), getObject(), v);
            }
        }
    }

}
