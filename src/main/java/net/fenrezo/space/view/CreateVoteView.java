/*
 * Provides a vote-creation form holding between two and five text options, each with an optional
 * image, plus one top image that excludes the per-option images. Each option row pairs a
 * CircleVoteItemEditText with an ImageViewHolder, and the two lists are kept in the same order.
 * Any image change calls checkImageState, which recomputes which image slots and add tips are
 * visible. Picking an image is a two-step exchange: a holder's insertImage records itself in
 * mSelectViewHolder and opens the selector, and a later setImage call on this view fills that
 * recorded holder.
 */
package net.fenrezo.space.view;

import android.app.Activity;
import android.content.Context;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.app.space.R;

/**
 * The add button hides once initCount..maxCount reaches five rows, and the remove buttons hide at
 * two.
 */
public class CreateVoteView extends LinearLayout {
    public static final int CREATE_VOTE_REQUEST = 223;
    private int initCount = 2;
    private int maxCount = 5;
    /**
     * Kept in the same order as mImageViewHolders, because each add and remove changes both lists
     * together.
     */
    public ArrayList<CircleVoteItemEditText> etVoteList;

    private Context mContext;
    private LinearLayout llVoteChoice;
    private TextView tvAddEmptyItem;
    private TextWatcher mTextWatcher;
    private ArrayList<ImageViewHolder> mImageViewHolders = new ArrayList<>();
    private ImageViewHolder mSelectViewHolder;
    private ImageViewHolder mTopImageViewHolder;
    private ItemChangeListener mItemChangeListener;

    public CreateVoteView(Context context) {
        this(context, null);
    }

    public CreateVoteView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CreateVoteView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        initView();
    }

    private void initView() {
        etVoteList = new ArrayList<>();
        View view = inflate(getContext(), R.layout.layout_circle_create_vote, this);
        llVoteChoice = ((LinearLayout) view.findViewById(R.id.ll_vote_choice));
        tvAddEmptyItem = ((TextView) view.findViewById(R.id.tv_add_item_vote));
        // The top holder is built from this view's own inflated layout and is the only holder
        // looking up the delete button.
        mTopImageViewHolder = new ImageViewHolder(this, true);
        for (int i = 0; i < initCount; i++) {
            addEmptyItem(i);
        }
        tvAddEmptyItem.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current size is the next position, so with three rows the new row gets index
                // 3 and lands last.
                addEmptyItem(etVoteList.size());
            }
        });

    }

    /**
     * Items that already exist get the watcher here, and rows added later receive the stored
     * watcher through bindData in addEmptyItem.
     */
    public void setTextWatcher(TextWatcher TextWatcher) {
        this.mTextWatcher = TextWatcher;
        for (CircleVoteItemEditText circleVoteItemEditText : etVoteList) {
            circleVoteItemEditText.mEditText.addTextChangedListener(TextWatcher);
        }
    }

    /**
     * Row creation keeps the text list, the holder list and the layout in step, then refreshes
     * hints, buttons and image slots.
     */
    private void addEmptyItem(int index) {
        final CircleVoteItemEditText voteItemEditText = new CircleVoteItemEditText(mContext);
        // The holder is final and captured by the remove callback, so removing a row also drops
        // its own image holder rather than one found by position.
        final ImageViewHolder viewHolder = new ImageViewHolder(voteItemEditText, false);
        voteItemEditText.bindData("", index, new CircleVoteItemEditText.VoteItemListener() {
            @Override
            public void remove(CircleVoteItemEditText checkedTextView) {
                llVoteChoice.removeView(checkedTextView);
                etVoteList.remove(checkedTextView);
                if (mItemChangeListener != null) {
                    mItemChangeListener.onItemSizeChange();
                }
                mImageViewHolders.remove(viewHolder);
                verifyCount();
                checkImageState();
            }
        }, mTextWatcher);
        llVoteChoice.addView(voteItemEditText);
        etVoteList.add(voteItemEditText);
        mImageViewHolders.add(viewHolder);
        // Called after the add so the hint numbering and button visibility reflect the new size.
        verifyCount();
        checkImageState();
        if (mItemChangeListener != null) {
            mItemChangeListener.onItemSizeChange();
        }
    }

    /**
     * Applies to the holder that last opened the image selector; nothing happens if no holder has
     * done so yet.
     */
    public void setImage(M_Resource resource) {
        if (mSelectViewHolder != null) {
            mSelectViewHolder.setImage(resource);
        }
    }

    public interface ItemChangeListener {
        void onItemSizeChange();
    }

    /**
     * Hints are renumbered by list position on every change, so after removing the second of three
     * rows the old third row gets hint 1. At five rows only the add button is hidden; at exactly
     * two only the remove buttons are hidden, so the add button keeps its previous visibility; any
     * other size shows both.
     */
    private void verifyCount() {
        int i = 0;
        for (CircleVoteItemEditText voteItemEditText : etVoteList) {
            voteItemEditText.setHint(i);
            i++;
        }
        if (etVoteList.size() == maxCount) {
            tvAddEmptyItem.setVisibility(GONE);
        } else if (etVoteList.size() == initCount) {
            for (CircleVoteItemEditText voteItemEditText : etVoteList) {
                voteItemEditText.hideRemoveButton();
            }
        } else {
            tvAddEmptyItem.setVisibility(VISIBLE);
            for (CircleVoteItemEditText voteItemEditText : etVoteList) {
                voteItemEditText.showRemoveButton();
            }
        }
    }

    /**
     * When the top holder has an image, every option image slot is hidden and hasImage stays
     * false. Otherwise all option slots show, and if any option has an image, every option's add
     * tip and the top slot are hidden. Example: top empty, option 2 of three has an image, so the
     * tips hide on all three options and the top slot hides.
     */
    public void checkImageState() {
        if (mTopImageViewHolder == null) {
            return;
        }
        boolean hasImage = false;
        for (ImageViewHolder viewHolder : mImageViewHolders) {
            if (mTopImageViewHolder.isHaveImage) {
                viewHolder.setVisibility(GONE);
            } else {
                viewHolder.setVisibility(VISIBLE);
                if (viewHolder.isHaveImage) {
                    hasImage = true;
                }
            }
        }
        if (hasImage) {
            for (ImageViewHolder viewHolder : mImageViewHolders) {
                viewHolder.setShowText(GONE);
            }
        } else {
            for (ImageViewHolder viewHolder : mImageViewHolders) {
                viewHolder.setShowText(VISIBLE);
            }
        }
        mTopImageViewHolder.setVisibility(hasImage ? GONE : VISIBLE);
    }

    /**
     * 是否存在全是/全不是的情况
     */
    public boolean isInsertImageComplete() {
        // Returns false with no top holder or no option rows, before any image count is taken.
        if (mTopImageViewHolder == null || CommonUtil.isEmpty(mImageViewHolders)) {
            return false;
        }
        if (mTopImageViewHolder.isHaveImage) {
            return true;
        }
        int count = 0;
        for (ImageViewHolder viewHolder : mImageViewHolders) {
            if (viewHolder.isHaveImage) {
                count++;
            }
        }

        // True only when no option or every option has an image; with three options and two images
        // count is 2, so the result is false.
        return count == 0 || count == mImageViewHolders.size();
    }

    public boolean isHaveImage() {
        if (mTopImageViewHolder.isHaveImage) {
            return true;
        }
        for (ImageViewHolder viewHolder : mImageViewHolders) {
            if (viewHolder.isHaveImage) {
                return true;
            }
        }
        return false;
    }

    public M_Resource getTopResource() {
        return mTopImageViewHolder.mMResource;
    }

    /**
     * Null resources are skipped, so when only some options have images the returned indexes do
     * not match option positions.
     */
    public List<M_Resource> getItemResource() {
        List<M_Resource> itemResources = new ArrayList<>();
        for (ImageViewHolder viewHolder : mImageViewHolders) {
            if (viewHolder.mMResource != null) {
                itemResources.add(viewHolder.mMResource);
            }
        }
        return itemResources;
    }

    public void setItemChangeListener(ItemChangeListener itemChangeListener) {
        mItemChangeListener = itemChangeListener;
    }

    /**
     * Binds one image slot, either the top slot or one option row, to its resource, the visibility
     * of the image versus the add container, and the tap actions.
     */
    private class ImageViewHolder implements OnClickListener {

        private FrameLayout mFLItemImgContainer;
        private ImageView mIvItemImg;
        private TextView mTvItemAddTip;
        /**
         * Only set for the top holder; option holders leave it null, so the onClick check against
         * it never matches their views.
         */
        private ImageView mImgRemove;
        private LinearLayout mLlVoteAddImageContainer;
        private boolean isHaveImage;
        private boolean isTop;
        private M_Resource mMResource;

        ImageViewHolder(View view, boolean isTop) {
            mFLItemImgContainer = (FrameLayout) view.findViewById(R.id.fl_vote_item_container);
            mTvItemAddTip = (TextView) view.findViewById(R.id.tv_vote_item_add_img);
            mIvItemImg = (ImageView) view.findViewById(R.id.iv_vote_item_img);
            this.isTop = isTop;
            if (isTop) {
                mImgRemove = (ImageView) view.findViewById(R.id.iv_vote_top_delete);
                mImgRemove.setOnClickListener(this);
            }
            mTvItemAddTip.setOnClickListener(this);
            mLlVoteAddImageContainer = (LinearLayout) view.findViewById(R.id.ll_vote_add_container);
            mLlVoteAddImageContainer.setOnClickListener(this);
            mIvItemImg.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Tapping the add tip or add container picks an image, while tapping an existing image
            // opens a menu to remove or replace it.
            if (v == mImgRemove) {
                clearImage();
            } else if (v == mTvItemAddTip || v.getId() == R.id.ll_vote_add_container) {
                insertImage();
            } else if (v == mIvItemImg) {
                showMenu();
            }
        }

        private void clearImage() {
            isHaveImage = false;
            mIvItemImg.setImageDrawable(null);
            mMResource = null;
            updateUI();
        }

        private void showMenu() {
            // The context is cast to Activity here and in insertImage, so the view must be created
            // with an Activity context.
            SoftKeyboardUtil.hideSoftKeyboard(((Activity) getContext()));
            BottomMenuDialog.from(mContext)
                    .addOption("移除照片", new BottomMenuOption.BottomMenuClickListener() {
                        @Override
                        public void onClick() {
                            clearImage();
                        }
                    }).addOption("更改照片", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    insertImage();
                }
            }).build().show();
        }

        private void insertImage() {
            // Recorded before the selector opens so the outer setImage knows which slot the chosen
            // image belongs to; one image is requested under CREATE_VOTE_REQUEST.
            mSelectViewHolder = this;
            ResourceSelectHelper.showImageSelect(((Activity) getContext()), CreateVoteView.this, CREATE_VOTE_REQUEST, 1);
        }

        private void updateUI() {
            mIvItemImg.setVisibility(isHaveImage ? VISIBLE : GONE);
            mLlVoteAddImageContainer.setVisibility(isHaveImage ? GONE : VISIBLE);

            // Runs on every image change so sibling slots and tips are re-evaluated, not only this
            // holder.
            checkImageState();

            if (isTop) {
                mImgRemove.setVisibility(isHaveImage ? VISIBLE : GONE);
            }
        }

        /**
         * Marks the slot filled and loads the image from the resource path; the resource must not
         * be null because getPath is called on it.
         */
        public void setImage(M_Resource mMResource) {
            this.mMResource = mMResource;
            this.isHaveImage = true;
            ImageManager.bindImage(mIvItemImg, mMResource.getPath());
            updateUI();
        }

        public void setVisibility(int visible) {
            mFLItemImgContainer.setVisibility(visible);
        }

        public void setShowText(int visible) {
            mTvItemAddTip.setVisibility(visible);
        }

    }
}
