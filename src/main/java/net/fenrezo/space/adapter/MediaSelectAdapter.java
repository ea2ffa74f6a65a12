/*
 * Manages a grid of picked images or videos, with an add tile kept as the footer while fewer than
 * the maximum are selected. Adding items hides the tile once the count reaches the maximum, and
 * removing one brings it back. Taps on the tile open the image or video picker seeded with the
 * current list. Automatic change notification is turned off, so callers and the delete handler
 * notify the view themselves. Each item shows a thumbnail and a delete button that reports the
 * removed index through ResourceSelectListener.
 */
package net.fenrezo.space.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.Collection;
import java.util.List;

import net.fenrezo.android.common.login.XLInfoSyncManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectCreator;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.space.R;

public class MediaSelectAdapter extends HeadFootRecyclerAdapter<M_Resource> {
    private Activity mContext;

    private boolean mIsImage;
    /**
     * Upper bound on selected items; defaults to 9 and is overwritten by the four-argument
     * constructor.
     */
    private int mMaxCount = 9;
    /**
     * Side of each square tile in pixels, set to 28% of the screen width. For example, a 1080 px
     * wide screen gives 302.
     */
    private int imgSize = 0;

    private View mAddedImageView;
    /**
     * One layout params object shared by the add tile and every item view, so all tiles get the
     * same size and vertical margins.
     */
    private ViewGroup.MarginLayoutParams mLayoutParams;
    private ResourceSelectListener mResourceSelectListener;
    private String mExceedToastStr;

    public MediaSelectAdapter(Activity context, List<M_Resource> list, boolean isImage) {
        this(context, list, isImage, 9);
    }

    /**
     * imgSize must be set before initAddView, which builds the tile layout from it.
     */
    public MediaSelectAdapter(Activity context, List<M_Resource> list, boolean isImage, int maxCount) {
        super(list);
        mContext = context;
        mIsImage = isImage;
        mMaxCount = maxCount;
        imgSize = (int) (DisplayUtil.getScreenWidth() * 0.28f);
        setNotifyOnChange(false);

        if (mIsImage) {
            mExceedToastStr = String.format("最多%d张图片", mMaxCount);
        } else {
            mExceedToastStr = String.format("最多%d个视频", maxCount);
        }

        initAddView();
    }

    /**
     * After the base add, the footer is dropped once the real item count reaches mMaxCount. For
     * example, with a maximum of 9, adding the ninth item removes the add tile.
     */
    @Override
    public void add(M_Resource item) {
        super.add(item);
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    @Override
    public void addAll(Collection<? extends M_Resource> listData) {
        super.addAll(listData);
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    /**
     * The add tile returns when a removal brings the count below the maximum; the hasFootView
     * check keeps it from being added twice.
     */
    @Override
    public void removeAt(int position) {
        super.removeAt(position);
        if (getRealCount() < mMaxCount && !hasFootView()) {
            setFootView(mAddedImageView);
        }
    }

    /**
     * Clears the items and builds a fresh add tile, which initAddView sets as the footer again.
     */
    public void clearAndResetAddView() {
        super.clear();
        initAddView();
    }

    /**
     * Builds the add tile with the shared square layout params and 4 dp top and bottom margins. It
     * picks the photo or video icon from mIsImage and finally sets the tile as the footer.
     */
    private void initAddView() {
        // 添加一个图片按钮
        mLayoutParams = new ViewGroup.MarginLayoutParams(imgSize, imgSize);
        int margin = DisplayUtil.dip2px(4.0f);
        mLayoutParams.setMargins(0, margin, 0, margin);
        mAddedImageView = LayoutInflater.from(mContext)
                .inflate(R.layout.layout_open_circle_image_select, null);
        mAddedImageView.setLayoutParams(mLayoutParams);
        ImageView ivMediaSelect = (ImageView) mAddedImageView.findViewById(R.id.iv_media_select);
        ivMediaSelect.setImageResource(mIsImage ? R.mipmap.ic_add_photo_square : R.mipmap.ic_add_video_square);
        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 目前还能编辑几张图片
                int firstOut = mMaxCount - getRealCount();

                // 图片
                if (mIsImage) {
                    // Remaining slots are mMaxCount minus the current count, for example 9 − 4 =
                    // 5. For images, zero remaining shows only the exceed toast.
                    if (firstOut == 0) {
                        ToastUtil.shortShow(mContext, mExceedToastStr);
                        return;
                    }
                    ResourceSelectHelper.showImageSelect(mContext, v, 18, mMaxCount, getObjects());
                } else {
                    // Videos open the picker with the same maximum for the total and the video
                    // count, the current list preselected, and a file size limit taken from
                    // XLInfoSyncManager's space size.
                    XLResourceSelectCreator.by(mContext)
                            .requestCode(24)
                            .selectType(SelectType.VIDEO)
                            .selectResList(getObjects())
                            .maxCount(mMaxCount)
                            .videoMaxConut(mMaxCount)
                            .fileMaxSizeMB(XLInfoSyncManager.getInstance().getSpaceSize())
                            .go(v);
                }

            }
        });

        setFootView(mAddedImageView);
    }

    public void setResourceSelectListener(ResourceSelectListener resourceSelectListener) {
        mResourceSelectListener = resourceSelectListener;
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.s_item_grideview_post_photo;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        return MediaViewHolder.class;
    }

    public class MediaViewHolder extends EfficientViewHolder<M_Resource> {
        public ImageView mImageView;
        public ImageButton mDeleteBtn;

        /**
         * Applies the shared tile layout params so items match the add tile's size.
         */
        public MediaViewHolder(View itemView) {
            super(itemView);
            itemView.setLayoutParams(mLayoutParams);
            mImageView = (ImageView) findViewByIdEfficient(R.id.iv_photo);
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = (ImageButton) findViewByIdEfficient(R.id.bt_delete_select_photo);
        }

        /**
         * Images are loaded through ImageManager and videos get a local thumbnail from the same
         * available path; the delete button is shown on every item.
         */
        @Override
        protected void updateView(Context context, M_Resource object) {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            String availablePath = ResourceSelectUtils.getAvailablePath(object);
            if (mIsImage) {
                ImageManager.bindImage(mImageView, availablePath);
            } else {
                UIUtils.bindLocalVideoThumb(mImageView, availablePath);
            }
            mDeleteBtn.setVisibility(View.VISIBLE);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read before removal, and that same index is passed to the
                    // listener. The explicit notify is needed because automatic notification is
                    // off. A listener must be set before any delete tap.
                    int adapterPosition = getAdapterPosition();
                    removeAt(adapterPosition);
                    notifyDataSetChanged();
                    mResourceSelectListener.onDeleteCheck(adapterPosition);
                }
            });
        }
    }

    public interface ResourceSelectListener {
        void onDeleteCheck(int index);
    }

}
