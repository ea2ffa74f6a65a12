/*
 * Shows chosen images or videos as square tiles, each sized at 28% of the screen width, followed
 * by an optional footer tile that opens the system picker for the slots still free. Tiles and
 * footer share one set of layout params, so they all have the same size and margins. add drops the
 * footer once the item count reaches the limit, and removeAt puts it back when the count falls
 * below the limit and there is no head view. Each tile's delete button removes its item, refreshes
 * the list and reports the index to an optional ResourceSelectListener.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.homework.R;

public class MediaSelectAdapter extends HeadFootRecyclerAdapter<M_Resource> {
    private ResourceSelectListener mResourceSelectListener;
    private boolean mIsImage;
    /**
     * Side of each square tile in pixels; a 1080 px wide screen gives 302.
     */
    private int imgSize = 0;
    /**
     * One instance shared by every tile and the footer, so they all match in size and spacing.
     */
    private ViewGroup.MarginLayoutParams mLayoutParams;
    private Activity mContext;
    /**
     * Upper bound on selected items; the constructors set it to 9 unless a limit is given.
     */
    private int mMaxCount = 9;
    private View mAddedImageView;
    private String mExceedToastStr;

    public interface ResourceSelectListener {
        void onDeleteCheck(int position);
    }

    /**
     * @param isImage     是否是图片
     * @param showAddView 是否显示添加按钮
     * @param maxCount    最大数量
     */
    public MediaSelectAdapter(Activity context, List<M_Resource> list, boolean isImage, boolean showAddView, int maxCount) {
        super(list);
        mContext = context;
        mIsImage = isImage;
        mMaxCount = maxCount;
        imgSize = (int) ((DisplayUtil.getScreenWidth()) * 0.28f);
        mLayoutParams = new ViewGroup.MarginLayoutParams(imgSize, imgSize);
        int margin = DisplayUtil.dip2px(4);
        // Margins: 4dp top and bottom, 8dp on the right and none on the left.
        mLayoutParams.setMargins(0, margin, 2 * margin, margin);
        // The delete handler below calls notifyDataSetChanged itself after removeAt.
        setNotifyOnChange(false);

        if (mIsImage) {
            // The toast text is built once, so a later change to the limit is not reflected in it.
            mExceedToastStr = String.format("最多%d张图片", mMaxCount);
        } else {
            mExceedToastStr = String.format("最多%d个视频", maxCount);
        }
        if (showAddView) {
            initAddView();
        }
    }

    public MediaSelectAdapter(Activity context, List<M_Resource> list, boolean isImage, boolean showAddView) {
        // Defaults to a limit of 9.
        this(context, list, isImage, showAddView, 9);
    }

    public MediaSelectAdapter(Activity context, List<M_Resource> list, boolean isImage) {
        // Defaults to showing the add tile.
        this(context, list, isImage, true);
    }

    @Override
    public void add(M_Resource newData) {
        super.add(newData);
        // With a limit of 9, adding the ninth item removes the add tile.
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    @Override
    public void removeAt(int position) {
        super.removeAt(position);
        // The add tile comes back only below the limit and only when no head view is set.
        if (getRealCount() >= mMaxCount || hasHeadView()) {
            return;
        }
        setFootView(mAddedImageView);
    }

    private void initAddView() {
        // Inflated without a parent, so the shared layout params are set on it explicitly.
        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.layout_open_image_select, null);
        mAddedImageView.setLayoutParams(mLayoutParams);
        ((TextView) mAddedImageView.findViewById(R.id.tv_add_open_media_select)).setText(mIsImage ? "添加照片" : "添加视频");
        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remaining slots; with a limit of 9 and 7 chosen, the image picker allows 2. The
                // video picker is passed the same remaining count.
                int maxCount = mMaxCount - getRealCount();
                if (mIsImage) {
                    // A full image list shows the limit toast instead of opening the picker.
                    if (maxCount == 0) {
                        ToastUtil.shortShow(mContext, mExceedToastStr);
                        return;
                    }
                    ResourceSelectHelper.showImageSelect(mContext, v, 18, maxCount);
                } else {
                    ResourceSelectHelper.showVideoSelect(mContext, v, 24, maxCount);
                }
            }
        });
        setFootView(mAddedImageView);
    }


    public void setResourceSelectListener(ResourceSelectListener resourceSelectListener) {
        mResourceSelectListener = resourceSelectListener;
    }

    @Override
    public int getLayoutResId(int type) {
        return R.layout.hw_item_grideview_post_photo;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        return MediaViewHolder.class;
    }

    public class MediaViewHolder extends EfficientViewHolder<M_Resource> {
        public ImageView mImageView;
        public ImageButton mDeleteBtn;

        public MediaViewHolder(View itemView) {
            super(itemView);
            // Every tile uses the shared params, so it has the same size as the add tile.
            itemView.setLayoutParams(mLayoutParams);
            mImageView = findViewByIdEfficient(R.id.iv_photo);
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = findViewByIdEfficient(R.id.bt_delete_select_photo);
        }

        @Override
        protected void updateView(Context context, final M_Resource object) {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The path comes from ResourceSelectUtils; images are loaded through ImageManager, and
            // videos get a thumbnail taken from the local file.
            String path = ResourceSelectUtils.getAvailablePath(object);
            if (mIsImage) {
                ImageManager.bindImage(mImageView, path);
            } else {
                UIUtils.bindLocalVideoThumb(mImageView, path);
            }

            mImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The preview receives both the local path and the URL of the tapped resource.
                    XLImagePreviewActivity.start(mContext, v, object.getPath(), object.getUrl());
                }
            });

            mDeleteBtn.setVisibility(View.VISIBLE);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The adapter position is reduced by one both for removeAt and for the
                    // listener, so both get the same index.
                    int position = getAdapterPosition();
                    removeAt(position - 1);
                    notifyDataSetChanged();
                    if (mResourceSelectListener != null) {
                        mResourceSelectListener.onDeleteCheck(position - 1);
                    }
                }
            });
        }
    }
}
