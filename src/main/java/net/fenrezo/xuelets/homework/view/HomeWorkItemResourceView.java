/*
 * Renders one file resource as a tile. It is either a thumbnail, with a play overlay for one file
 * type, or a file-type icon card with the file's name and size. binData picks the form from the
 * resource's small-image URL and a type code taken from its path. It also sets a click handler
 * that passes one file type to the caller's listener and opens every other resource through
 * FileOpenHelper.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.homework.R;

public class HomeWorkItemResourceView extends FrameLayout {

    private FrameLayout mFrameLayout;
    private ImageView mImageView;
    private TextView mTvFileSize;
    private TextView mTvFileName;
    private ImageView mImageViewThumbnail;
    private ImageView mImageViewPlay;
    private RelativeLayout mRelativeLayoutContent;
    private String mAnswerId;

    private boolean mIsCanEditImage = false;

    public HomeWorkItemResourceView(Context context) {
        super(context);
        init();
    }

    public HomeWorkItemResourceView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public HomeWorkItemResourceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.hw_item_homework_resouce, this);

        mFrameLayout = (FrameLayout) findViewById(R.id.fl_homeworkQuestion_thumbnail);
        mImageView = (ImageView) findViewById(R.id.iv_homeworkQuestion_type);
        // Keeps the icon's aspect ratio when the view sizes itself to its drawable.
        mImageView.setAdjustViewBounds(true);
        mTvFileSize = (TextView) findViewById(R.id.tv_homeworkQuestion_size);
        mTvFileName = (TextView) findViewById(R.id.tv_homeworkQuestion_name);
        mImageViewThumbnail = (ImageView) findViewById(R.id.iv_homeworkQuestion_thumbnail);
        mImageViewPlay = (ImageView) findViewById(R.id.iv_homeworkQuestion_play);
        mRelativeLayoutContent = (RelativeLayout) findViewById(R.id.rl_homeworkQuestion_content);
    }

    /**
     * Returns the thumbnail view, which binData fills only when a thumbnail form is chosen.
     */
    public ImageView getImageView() {
        return mImageViewThumbnail;
    }

    public void binData(final M_Resource resource, final IHomeworkImageResourceListener listener) {
        // The display type comes from this path's extension, while the click handler tests
        // resource.getFileType(). Display and click behaviour are therefore decided from separate
        // sources.
        String path = ResourceSelectUtils.getAvailablePath(resource);
        mTvFileName.setText(resource.getDecodedFileName());
        // Converts the stored size to a long and formats it for display.
        mTvFileSize.setText(FileUtil.formatFileSize(ConvertUtil.toLong(resource.getFileSize())));
        String resourceType = XLFileExtension.getFileType(path);
        // A thumbnail appears only when a small-image URL exists and the type is one of the two
        // codes below.
        if (!TextUtils.isEmpty(resource.getSmallUrl())) {
            // 图片：只显示缩略图
            if (resourceType.equals("6")) {
                // Every branch sets both containers' visibility, so rebinding a reused view never
                // leaves the previous form showing.
                mFrameLayout.setVisibility(VISIBLE);
                mImageViewPlay.setVisibility(GONE);
                mRelativeLayoutContent.setVisibility(GONE);
                ImageManager.bindImage(mImageViewThumbnail, resource.getSmallUrl());

            // 视频：缩略图加播放按钮
            } else if (resourceType.equals("4")) {
                // Uses the same thumbnail as the branch above and adds the play overlay.
                mFrameLayout.setVisibility(VISIBLE);
                mImageViewPlay.setVisibility(VISIBLE);
                mRelativeLayoutContent.setVisibility(GONE);
                ImageManager.bindImage(mImageViewThumbnail, resource.getSmallUrl());
            } else {
                // For any other type the small URL is ignored and the icon card is used instead.
                mFrameLayout.setVisibility(GONE);
                mRelativeLayoutContent.setVisibility(VISIBLE);
                mImageView.setImageResource(XLFileIcon.getSmallIcons(resourceType));
            }
        } else {
            mFrameLayout.setVisibility(GONE);
            mRelativeLayoutContent.setVisibility(VISIBLE);
            mImageView.setImageResource(XLFileIcon.getSmallIcons(resourceType));
        }


        // Replaces any handler from an earlier bind, so a click always acts on the resource bound
        // last.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (CommonUtil.equals(resource.getFileType(), "6")) {
                    // With no listener, clicking this type does nothing; it never falls through to
                    // FileOpenHelper.
                    if (listener != null) {
                        listener.onImageClick(resource);
                    }
                } else {
                    FileOpenHelper.from(view)
                            .parseResource(resource)
                            .go();
                }
            }
        });
    }

    public void setAnswerId(String answerId) {
        mAnswerId = answerId;
    }

    /**
     * Callback for taps on the one resource type that binData keeps away from FileOpenHelper.
     */
    public interface IHomeworkImageResourceListener {
        void onImageClick(M_Resource resource);
    }

}
