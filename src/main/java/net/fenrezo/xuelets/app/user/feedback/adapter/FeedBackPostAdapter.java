/*
 * Grid adapter for selected feedback images that shows an "add" tile as its footer while fewer
 * than the maximum are chosen. Tapping the tile opens the image picker with request code 18; the
 * picked result is handled by the hosting activity, which refills this adapter. Each item shows a
 * thumbnail and a delete button, which removes the item, may bring the add tile back and tells the
 * listener which position went. Automatic change notification is turned off, so callers refresh
 * the view themselves.
 */
package net.fenrezo.xuelets.app.user.feedback.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.EfficientViewHolder;
import net.fenrezo.android.extension.adapter.HeadFootRecyclerAdapter;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.xuelets.app.user.R;

public class FeedBackPostAdapter extends HeadFootRecyclerAdapter<M_Resource> {
    private Activity mContext;
    private boolean mIsImage;
    private ViewGroup.MarginLayoutParams mLayoutParams;
    /**
     * Tile edge is 28% of the screen width, for example 1080 * 0.28 = 302.4, cast down to 302 px;
     * three tiles take 84% of the width, leaving room for the margins.
     */
    private int imgSize = 0;
    private View mAddedImageView;
    /**
     * Default cap of 9 when the three-argument constructor is used; the four-argument constructor
     * overrides it.
     */
    private int mMaxCount = 9;
    private String mExceedToastStr;
    private ResourceSelectListener mResourceSelectListener;

    public FeedBackPostAdapter(Activity context, List<M_Resource> list, boolean isImage) {
        super(list);
        this.mContext = context;
        this.mIsImage = isImage;
        imgSize = (int) (DisplayUtil.getScreenWidth() * 0.28F);
        mLayoutParams = new ViewGroup.MarginLayoutParams(imgSize, imgSize);
        int margin = DisplayUtil.dip2px(4);
        // 4 dp top and bottom, 8 dp on the right and none on the left; this one params object is
        // shared by every item and the add tile.
        mLayoutParams.setMargins(0, margin, margin * 2, margin);
        // Changes do not refresh the view by themselves; callers must call notifyDataSetChanged,
        // as processRes and the delete handler do.
        setNotifyOnChange(false);
        mExceedToastStr = String.format("最多%d张图片", mMaxCount);
        initAddView();
    }

    @Override
    public void add(M_Resource resource) {
        super.add(resource);
        // The add tile is dropped as soon as getRealCount() reaches the cap, e.g. when the ninth
        // image is added with the default of 9.
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    @Override
    public void removeAt(int position) {
        super.removeAt(position);
        // The add tile comes back once the count falls below the cap, unless a head view is set.
        if (getRealCount() < mMaxCount && !hasHeadView()) {
            setFootView(mAddedImageView);
        }
    }

    public FeedBackPostAdapter(Activity context, List<M_Resource> list, boolean isImage, int maxCount) {
        super(list);
        this.mMaxCount = maxCount;
        this.mContext = context;
        this.mIsImage = isImage;
        imgSize = (int) (DisplayUtil.getScreenWidth() * 0.28F);
        mLayoutParams = new ViewGroup.MarginLayoutParams(imgSize, imgSize);
        int margin = DisplayUtil.dip2px(4);
        mLayoutParams.setMargins(0, margin, margin * 2, margin);
        setNotifyOnChange(false);
        mExceedToastStr = String.format("最多%d张图片", maxCount);
        initAddView();
    }

    private void initAddView() {
        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.user_layout_open_image_select, null);
        mAddedImageView.setLayoutParams(mLayoutParams);

        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Remaining slots; at zero only a toast is shown, otherwise the picker gets the
                // full cap and the current items. In video mode the tile does nothing.
                int selectLimitCount = mMaxCount - getRealCount();
                if (mIsImage) {
                    if (selectLimitCount == 0) {
                        ToastUtil.shortShow(mContext, mExceedToastStr);
                        return;
                    } else {
                        ResourceSelectHelper.showImageSelect(mContext, v, 18, mMaxCount, getObjects());
                    }

                }
            }
        });

        setFootView(mAddedImageView);
    }

    public void setResourceSelectListener(ResourceSelectListener listener) {
        this.mResourceSelectListener = listener;
    }

    public interface ResourceSelectListener {
        /**
         * Receives the position the item had before removal.
         */
        void onDeleteCheck(int position);
    }

    @Override
    public int getLayoutResId(int viewType) {
        return R.layout.user_item_girdview_post_photo;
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
            itemView.setLayoutParams(mLayoutParams);
            mImageView = ((ImageView) findViewByIdEfficient(R.id.iv_photo));
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = findViewByIdEfficient(R.id.bt_delete_select_photo);
        }


        @Override
        protected void updateView(Context context, final M_Resource info) {
            mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Images are loaded directly, while in video mode a local video thumbnail is bound
            // from the same path.
            String path = ResourceSelectUtils.getAvailablePath(info);
            if (mIsImage) {
                ImageManager.bindImage(mImageView, path);
            } else {
                UIUtils.bindLocalVideoThumb(mImageView, path);
            }

            mDeleteBtn.setVisibility(View.VISIBLE);
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Position is read at click time, so it reflects shifts from earlier
                    // deletions; removeAt may restore the add tile, notify is needed because
                    // auto-notify is off, and the listener then drops the same index from its own
                    // list.
                    int index = getAdapterPosition();
                    FeedBackPostAdapter.this.removeAt(index);
                    notifyDataSetChanged();
                    mResourceSelectListener.onDeleteCheck(index);
                }
            });
        }
    }
}
