/*
 * Shows a grid of selected resources, each with a thumbnail or type icon, a name and a size. When
 * adding is enabled, a trailing footer tile opens a resource picker. Items live in the base
 * adapter's list, and the overridden add, addAll, removeAt and clear each refresh the view
 * themselves, because the constructor switches automatic change notification off. Each of these
 * then drops or restores the footer, so it shows only while fewer than mMaxCount items are held.
 * Deletions are not applied here: the delete button only reports the holder's adapter position to
 * ResourceSelectListener.
 */
package net.fenrezo.commons.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.Collection;
import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.commons.resourceselect.constants.XLFileExtension;
import net.fenrezo.commons.resourceselect.constants.XLFileHelper;
import net.fenrezo.commons.resourceselect.helper.FileIntentUtils;
import net.fenrezo.commons.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.commons.resourceselect.model.M_Resource;
import net.fenrezo.commons.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.commons.tools.ToastUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.FileUtil;

public class ResourceNotifySelectAdapter extends HeadFootRecyclerAdapter<M_Resource> {
    /**
     * Request code handed to ResourceSelectHelper.showCloudSelect when the footer tile is tapped;
     * being static, it is shared by every instance.
     */
    public static int OPEN_SELECT_RESOURCE = 5;

    private Activity mContext;
    private ResourceSelectListener mResourceSelectListener;

    private boolean mIsAdd;
    private boolean mIsDelete;

    /**
     * Fixed 104 x 80 dp size for the footer tile, converted to pixels once in the constructor.
     */
    private ViewGroup.MarginLayoutParams mLayoutParams;
    private View mAddedImageView;
    /**
     * Upper bound on real items; the footer is removed once the count reaches it. Every
     * constructor overwrites this default.
     */
    private int mMaxCount = 9;

    private String mExceedToastStr;

    /**
     * isAdd decides whether the footer tile exists at all. isDelete shows the delete buttons, and
     * when it is false item holders switch to a full-bleed layout.
     */
    public ResourceNotifySelectAdapter(Activity mContext, List<M_Resource> list, boolean isAdd, boolean isDelete, int maxCount) {
        super(list);
        this.mContext = mContext;
        this.mIsDelete = isDelete;
        this.mIsAdd = isAdd;
        this.mMaxCount = maxCount;
        int width = DisplayUtil.dip2px(104);
        int height = DisplayUtil.dip2px(80);
        mLayoutParams = new ViewGroup.MarginLayoutParams(width, height);

        // The base adapter no longer notifies on its own, so each mutating override below calls
        // notifyDataSetChanged itself.
        setNotifyOnChange(false);
        mExceedToastStr = String.format("最多%d个资源", mMaxCount);
        // Only adapters that allow adding get the footer; with isAdd false, mAddedImageView stays
        // null.
        if (mIsAdd) {
            initAddView();
        }
    }

    /**
     * Convenience form: deleting is allowed exactly when adding is, with a limit of nine.
     */
    public ResourceNotifySelectAdapter(Activity context, List<M_Resource> list, boolean isAdd) {
        this(context, list, isAdd, isAdd, 9);
    }

    public ResourceNotifySelectAdapter(Activity context, List<M_Resource> list, boolean isAdd, boolean isDelete) {
        this(context, list, isAdd, isDelete, 9);
    }

    @Override
    public void add(M_Resource object) {
        super.add(object);
        notifyDataSetChanged();
        // Uses >= so the footer also goes when the limit is reached exactly, e.g. the ninth add
        // with mMaxCount 9.
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    @Override
    public void addAll(Collection<? extends M_Resource> collection) {
        // Writes straight into the backing list instead of calling super.addAll, then notifies
        // once for the whole batch.
        getObjects().addAll(collection);
        notifyDataSetChanged();
        if (getRealCount() >= mMaxCount) {
            removeFootView();
        }
    }

    @Override
    public void removeAt(int index) {
        super.removeAt(index);
        notifyDataSetChanged();

        // The footer comes back only if adding is allowed, there is room again and no head view is
        // set. With a limit of 9, removing one of 9 items leaves 8 and restores it.
        if (mIsAdd && getRealCount() < mMaxCount && !hasHeadView()) {
            setFootView(mAddedImageView);
        }
    }

    @Override
    public void clear() {
        super.clear();
        notifyDataSetChanged();
        if (mIsAdd && getRealCount() < mMaxCount && !hasHeadView()) {
            setFootView(mAddedImageView);
        }
    }

    private void initAddView() {
        // Inflated without a parent, so the layout params set next are what give the tile its
        // size.
        mAddedImageView = LayoutInflater.from(mContext).inflate(R.layout.open_image_select, null);
        mAddedImageView.setLayoutParams(mLayoutParams);
        mAddedImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Counted at tap time from the current list: a limit of 9 with 4 items gives 5
                // slots. Only one video is allowed, so with one video already held,
                // canAddVideoCount is 0.
                int remainCount = mMaxCount - getRealCount();
                int canAddVideoCount = 1 - ResourceSelectUtils.getVideoCount(getObjects());
                // With no slots left, the limit toast is shown instead of opening the picker.
                if (remainCount == 0) {
                    ToastUtil.shortShow(mContext, mExceedToastStr);
                } else {
                    // The cast requires the hosting Activity to be an XLBaseActivity; otherwise
                    // the tap throws ClassCastException.
                    ResourceSelectHelper.showCloudSelect((XLBaseActivity) mContext, mAddedImageView, OPEN_SELECT_RESOURCE, "0", "", canAddVideoCount, remainCount);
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
        return R.layout.item_notify_resouce;
    }

    @Override
    public Class<? extends EfficientViewHolder<? extends M_Resource>> getViewHolderClass(int viewType) {
        return MediaViewHolder.class;
    }


    /**
     * Binds one M_Resource to the item layout, switching between a thumbnail frame and a file-type
     * icon.
     */
    public class MediaViewHolder extends EfficientViewHolder<M_Resource> {
        private ImageView mImageViewThumbnail;
        private ImageView mImageViewPlay;
        /**
         * Field initializers run right after super(itemView) returns and before the constructor
         * body, so these two lookups already have the item view to search.
         */
        private FrameLayout mFrameLayout = findViewByIdEfficient(R.id.fl_resource_thumbnail);

        private ImageView mImageView = findViewByIdEfficient(R.id.iv_resource_type);
        private ImageButton mDeleteBtn;
        private TextView mTvFileSize;
        private TextView mTvFileName;

        private GridLayoutManager.LayoutParams layoutParams;
        private View mView;
        private FrameLayout.LayoutParams mLayoutParams;

        public MediaViewHolder(View itemView) {
            super(itemView);
            mImageView.setAdjustViewBounds(true);
            mDeleteBtn = findViewByIdEfficient(R.id.bt_delete_select);
            mTvFileSize = findViewByIdEfficient(R.id.tv_resource_size);
            mTvFileName = findViewByIdEfficient(R.id.tv_resource_name);
            mImageViewThumbnail = findViewByIdEfficient(R.id.iv_resource_thumbnail);
            mImageViewPlay = findViewByIdEfficient(R.id.iv_video_play);

            // Without delete buttons, the item gets small top and right gaps, and its content and
            // thumbnail frame stretch to fill it. The cast requires the item's params to be
            // GridLayoutManager.LayoutParams. The same mLayoutParams object is applied to both
            // rl_content and the thumbnail frame.
            if (!mIsDelete) {
                layoutParams = (GridLayoutManager.LayoutParams) itemView.getLayoutParams();
                layoutParams.setMargins(0, DisplayUtil.dip2px(5), DisplayUtil.dip2px(5), 0);
                itemView.setLayoutParams(layoutParams);

                mView = findViewByIdEfficient(R.id.rl_content);
                mLayoutParams = (FrameLayout.LayoutParams) mView.getLayoutParams();
                mLayoutParams.height = FrameLayout.LayoutParams.MATCH_PARENT;
                mLayoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
                mLayoutParams.setMargins(0, 0, 0, 0);
                mView.setLayoutParams(mLayoutParams);

                mFrameLayout.setLayoutParams(mLayoutParams);
            }

            // getObject is read at click time, so a recycled holder opens the item it currently
            // shows.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FileIntentUtils.showFile(getContext(), getObject(), v);
                }
            });
        }

        @Override
        protected void updateView(Context context, M_Resource data) {
            String path = ResourceSelectUtils.getAvailablePath(data);

            // Name preference: the stored filename first, then the name from the resolved path
            // when a local path is set, otherwise the resolved path parsed as a URL.
            String name;
            if (!TextUtils.isEmpty(data.getFilename())) {
                name = data.getFilename();
            } else if (!TextUtils.isEmpty(data.getPath())) {
                name = FileUtil.getFileFullNameByPath(path);
            } else {
                name = FileUtil.getFileFullNameByUrl(path);
            }
            mTvFileName.setText(name);
            mTvFileSize.setText(FileUtil.formatFileSize(ConvertUtil.toLong(data.getFilesize())));
            String fileExt = XLFileExtension.getFileType(path);
            // A thumbnail is shown only when a small URL exists and the type code is "6" (no play
            // overlay) or "4" (with play overlay). Every other case hides the frame and shows the
            // type icon instead.
            if (!TextUtils.isEmpty(data.getSmallurl())) {
                if (fileExt.equals("6")) {
                    mFrameLayout.setVisibility(View.VISIBLE);
                    mImageViewPlay.setVisibility(View.GONE);

                    loadImage(mImageViewThumbnail, data.getSmallurl());
                } else if (fileExt.equals("4")) {
                    mFrameLayout.setVisibility(View.VISIBLE);
                    mImageViewPlay.setVisibility(View.VISIBLE);

                    loadImage(mImageViewThumbnail, data.getSmallurl());
                } else {
                    mFrameLayout.setVisibility(View.GONE);
                    mImageView.setImageResource(XLFileHelper.getIcons(fileExt));
                }
            } else {
                mFrameLayout.setVisibility(View.GONE);
                mImageView.setImageResource(XLFileHelper.getIcons(fileExt));
            }

            mDeleteBtn.setVisibility(mIsDelete ? View.VISIBLE : View.GONE);

            // The listener is re-set on each bind and reads getAdapterPosition at click time, so
            // it reports where the holder is now, not where it was bound.
            mDeleteBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = getAdapterPosition();

                    if (mResourceSelectListener != null) {
                        // Only reports the tap; the item and footer change only if the listener
                        // calls removeAt.
                        mResourceSelectListener.onDeleteCheck(position);
                    }
                }
            });
        }
    }


    /**
     * Delete-tap callback. The position is the raw value from getAdapterPosition, with no offset
     * applied.
     */
    public interface ResourceSelectListener {
        void onDeleteCheck(int position);
    }
}
