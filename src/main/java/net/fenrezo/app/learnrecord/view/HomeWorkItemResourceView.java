/*
 * Shows one homework attachment row. binData writes the decoded file name and formatted size, then
 * chooses between a thumbnail and a type icon. The choice depends on the file type of the
 * resource's available path and on whether a small URL exists. Clicking the row passes the
 * resource to FileOpenHelper.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.file.FileUtil;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.file.XLFileIcon;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.learnrecord.R;

public class HomeWorkItemResourceView extends FrameLayout {

    private ImageView mImageView;
    private TextView mTvFileSize;
    private TextView mTvFileName;
    private FrameLayout mFrameLayout;
    private ImageView mImageViewThumbnail;
    private ImageView mImageViewPlay;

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
        inflate(getContext(), R.layout.lr_item_homework_resouce, this);

        mFrameLayout = (FrameLayout) findViewById(R.id.fl_homeworkQuestion_thumbnail);
        mImageView = (ImageView) findViewById(R.id.iv_homeworkQuestion_type);
        mImageView.setAdjustViewBounds(true);
        mTvFileSize = (TextView) findViewById(R.id.tv_homeworkQuestion_size);
        mTvFileName = (TextView) findViewById(R.id.tv_homeworkQuestion_name);
        mImageViewThumbnail = (ImageView) findViewById(R.id.iv_homeworkQuestion_thumbnail);
        mImageViewPlay = (ImageView) findViewById(R.id.iv_homeworkQuestion_play);
    }

    public void binData(final M_Resource resource) {
        String availablePath = ResourceSelectUtils.getAvailablePath(resource);
        mTvFileName.setText(resource.getDecodedFileName());
        mTvFileSize.setText(FileUtil.formatFileSize(ConvertUtil.toLong(resource.getFileSize())));

        String fileType = XLFileExtension.getFileType(availablePath);
        // A thumbnail is used only when a small URL exists. Type codes "6" and "4" from
        // XLFileExtension show the thumbnail frame, and only "4" adds the play overlay. Any other
        // type, or a missing small URL, hides the frame and shows the XLFileIcon small icon for
        // that type.
        if (!TextUtils.isEmpty(resource.getSmallUrl())) {

            if (fileType.equals("6")) {
                mFrameLayout.setVisibility(VISIBLE);
                // The play overlay is hidden explicitly here because a reused row may still show
                // it from an earlier "4" bind.
                mImageViewPlay.setVisibility(GONE);

                // In the thumbnail branches mImageView is not touched; only the frame's image is
                // loaded.
                ImageManager.bindImage(mImageViewThumbnail, resource.getSmallUrl());
            } else if (fileType.equals("4")) {
                mFrameLayout.setVisibility(VISIBLE);
                mImageViewPlay.setVisibility(VISIBLE);

                ImageManager.bindImage(mImageViewThumbnail, resource.getSmallUrl());
            } else {
                mFrameLayout.setVisibility(GONE);
                mImageView.setImageResource(XLFileIcon.getSmallIcons(fileType));
            }

        } else {
            mFrameLayout.setVisibility(GONE);
            mImageView.setImageResource(XLFileIcon.getSmallIcons(fileType));
        }
        // A new listener is set on every bind and captures this resource, so a reused row opens
        // the resource it currently shows.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                FileOpenHelper.from(v).parseResource(resource).go();
            }
        });
    }
}
