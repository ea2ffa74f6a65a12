/*
 * Lays out a list of resources as a grid of CircleResourceView children placed by margins inside
 * this FrameLayout. bindData stores the list and, until a width is known, defers work with post.
 * refreshUI then works out cell size and column count, sets this view's height, matches the child
 * count to the data and binds each child. One item fills the width at a reduced height, 2 or 4
 * items use two columns, and other counts use three; fixed-size mode always uses three. A click
 * opens the image preview for type "6" and the file opener for anything else.
 */
package net.fenrezo.android.ui.widget.resource;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.image.ThumbViewInfo;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.android.media.image.XLImagePreviewUtil;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

/**
 * 描述：自动填充的资源控件
 */
public class CircleResourceViewLayout extends FrameLayout implements View.OnClickListener, View.OnLongClickListener {

    private static final int MAX_COLUMN_PER_ROW = 3;

    /**
     * Applied as padding on all four sides when a child is created. Changing it later affects only
     * children created afterwards.
     */
    public int ITEM_SPACE = DisplayUtil.dip2px(1); // 每个ITEM之间的间隔

    /**
     * Set by calcGridItemWidth. It is true only for a single item when fixed-size mode is off.
     */
    private boolean mIsSingleFile;
    protected List<M_Resource> mDataList;

    /**
     * Zero until setContainerWidth or the first posted run sets it. Once it is positive, getWidth
     * is not read again.
     */
    private int mContainerWidth;
    private int mItemSquareLength;
    /**
     * Height of the lone item when mIsSingleFile is true.
     */
    private int mItemSquareGoldRateLength;

    private int mMaxColumnPerRow = MAX_COLUMN_PER_ROW; //每排显示的个数
    private boolean mFixedSize;

    public CircleResourceViewLayout(@NonNull Context context) {
        super(context);
    }

    public CircleResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleResourceViewLayout(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * A null or empty list hides the view and leaves the existing children untouched.
     */
    public void bindData(List<M_Resource> dataList) {
        mDataList = dataList;
        if (CommonUtil.isEmpty(mDataList)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        if (mContainerWidth <= 0) {
            // Posting delays the work until after layout, so getWidth returns a real width. The
            // list is checked again because bindData may have received an empty list before the
            // runnable ran.
            post(new Runnable() {
                @Override
                public void run() {
                    mContainerWidth = getWidth();
                    if (CommonUtil.isEmpty(mDataList)) {
                        return;
                    }
                    refreshUI();
                }
            });
        } else {
            refreshUI();
        }

    }

    /**
     * 绑定CircleResourceView的数据，方便子类重写绑定自己的子类
     */
    protected View bindItemView(View view, M_Resource resource, int index) {
        // The cast assumes the view came from createItemView. A subclass that changes one of these
        // two methods must change the other to match.
        CircleResourceView circleResourceView = (CircleResourceView) view;
        // The flag must be set before bindData, because bindData renders straight away.
        circleResourceView.setShowBigIcon(mIsSingleFile);
        circleResourceView.bindData(resource, mDataList.size());
        return circleResourceView;
    }

    /**
     * This layout listens for clicks and long clicks on every item, so onClick can route them by
     * resource type.
     */
    protected View createItemView() {
        CircleResourceView view = new CircleResourceView(getContext());
        view.setOnClickListener(this);
        view.setOnLongClickListener(this);
        return view;
    }

    /**
     * 设置容器宽度
     */
    public void setContainerWidth(int containerWidth) {
        // Calling this before bindData skips the posted width lookup. It does not refresh on its
        // own.
        this.mContainerWidth = containerWidth;
    }

    /**
     * 刷新UI
     */
    private void refreshUI() {

        // Order matters: calcGridItemWidth sets the sizes that refreshHeight and
        // generateResourceParam, reached through alignViewCountWithData, read.
        calcGridItemWidth();
        refreshHeight();

        alignViewCountWithData();
        resetItemData();
    }

    private void resetItemData() {
        // Relies on alignViewCountWithData having left exactly one child per data item.
        final int size = mDataList.size();
        for (int i = 0; i < size; i++) {
            bindItemView(getChildAt(i), mDataList.get(i), i);
        }
    }

    public void setFixedSize(boolean fixedSize) {
        mFixedSize = fixedSize;
    }

    /**
     * 对齐view及data数目以填充数据
     */
    private void alignViewCountWithData() {
        // Reused children keep their old positions, so all of them are dropped when the grid shape
        // changes. For example, 2 children in two columns and 3 new items in three columns means
        // all are removed and 3 are created.
        if (!isItemViewSizeSame()) {
            removeAllViews();
        }

        int dataSize = mDataList.size();
        int viewSize = getChildCount();

        int diff = dataSize - viewSize;
        if (diff == 0) {
            // With equal counts only a lone child's height is adjusted; other children keep their
            // existing layout params.
            refreshSingleFileHeight(viewSize);
            return;
        } else if (diff > 0) {
            for (int i = 0; i < diff; i++) {
                // New children take the positions after the ones kept. For example, 5 kept
                // children and 7 items create views at positions 5 and 6.
                int index = i + viewSize;
                View resourceView = createItemView();
                resourceView.setPadding(ITEM_SPACE, ITEM_SPACE, ITEM_SPACE, ITEM_SPACE);
                FrameLayout.LayoutParams resParam = generateResourceParam(index);
                addView(resourceView, resParam);
            }
        } else {
            // Extra children are removed from the end.
            removeViews(dataSize, Math.abs(diff));
        }
    }

    /**
     * True when the current children's positions still fit the new data. A count of 1 matches
     * neither column rule, so changing from one item to several, or back, rebuilds the views.
     */
    private boolean isItemViewSizeSame() {
        if (mFixedSize) {
            return true;
        }
        int viewSize = getChildCount();
        if (viewSize == 0) {
            return true;
        }

        int dataSize = mDataList.size();
        if (viewSize == dataSize) {
            return true;
        }

        if (is2ColumnPerRow(viewSize) && is2ColumnPerRow(dataSize)) {
            return true;
        }
        if (is3ColumnPerRow(viewSize) && is3ColumnPerRow(dataSize)) {
            return true;
        }

        return false;
    }

    private void refreshSingleFileHeight(int viewSize) {
        if (viewSize != 1) {
            return;
        }
        if (mFixedSize) {
            return;
        }
        if (getChildAt(0).getLayoutParams() == null) {
            return;
        }
        // Height is set from the single-item value computed by calcGridItemWidth when the measured
        // height differs.
        if (getChildAt(0).getMeasuredHeight() == mItemSquareGoldRateLength) {
            return;
        }
        getChildAt(0).getLayoutParams().height = mItemSquareGoldRateLength;
    }

    /**
     * 根据文件数量刷新自身高度
     */
    private void refreshHeight() {
        ViewGroup.MarginLayoutParams lp = (MarginLayoutParams) getLayoutParams();
        int measureHeight;
        if (mIsSingleFile) {
            measureHeight = mItemSquareGoldRateLength;
        } else {
            // Height is full rows plus one row for any remainder. For example, 5 items in 3
            // columns with side 100 gives 5/3 = 1 row (100), and remainder 2 adds 100, for 200.
            measureHeight = mDataList.size() / mMaxColumnPerRow * mItemSquareLength;
            if (mDataList.size() % mMaxColumnPerRow > 0) {
                measureHeight += mItemSquareLength;
            }
        }
        if (lp == null) {
            // With no layout params yet, new LinearLayout params carry the computed height.
            lp = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, measureHeight);
        } else {
            lp.width = LayoutParams.MATCH_PARENT;
            lp.height = measureHeight;
        }
        setLayoutParams(lp);
    }

    /**
     * 根据position位置生成资源item布局参数
     */
    private FrameLayout.LayoutParams generateResourceParam(int position) {
        // For example, position 4 with 3 columns gives row 1 and column 1, so both margins equal
        // one cell side.
        int everyRowIndex = position / mMaxColumnPerRow;
        int remainColQuota = position % mMaxColumnPerRow;
        int itemHeight = mIsSingleFile ? mItemSquareGoldRateLength : mItemSquareLength;
        FrameLayout.LayoutParams resParam = new LayoutParams(mItemSquareLength, itemHeight);

        resParam.leftMargin = remainColQuota * mItemSquareLength;
        resParam.topMargin = everyRowIndex * mItemSquareLength;

        return resParam;
    }

    /**
     * 计算资源项宽度
     */
    private void calcGridItemWidth() {
        // Column count and single flag are reset on each call so values from an earlier list do
        // not carry over.
        boolean isSingleImageOrVideo = false;
        mIsSingleFile = false;
        mMaxColumnPerRow = MAX_COLUMN_PER_ROW;

        if (CommonUtil.isEmpty(mDataList)) {
            return;
        }
        int fileCount = mDataList.size();
        if (mFixedSize) {
            // Fixed-size mode keeps three columns and leaves mItemSquareGoldRateLength as it was.
            mItemSquareLength = mContainerWidth / mMaxColumnPerRow;
            mIsSingleFile = false;
            return;
        }
        if (fileCount == 1) {
            mIsSingleFile = true;
            mItemSquareLength = mContainerWidth;

            M_Resource resource = mDataList.get(0);
            if (ResourceUtils.isImage(resource) || ResourceUtils.isVideo(resource)) {
                isSingleImageOrVideo = true;
            }
        } else if (is2ColumnPerRow(fileCount)) {
            mMaxColumnPerRow = 2;
            mItemSquareLength = mContainerWidth / mMaxColumnPerRow;
        } else {
            mItemSquareLength = mContainerWidth / mMaxColumnPerRow;
        }
        // For example, with width 900 a single image or video gets 900 × 0.618 = 556 (truncated),
        // and any other single file gets 270.
        mItemSquareGoldRateLength = (int) (mItemSquareLength * (isSingleImageOrVideo ? 0.618f : 0.3f));

    }

    @Override
    public void onClick(View v) {
        // Only CircleResourceView children carry a resource; other views are ignored.
        if (v instanceof CircleResourceView) {
            showPreview(v, ((CircleResourceView) v).getResource());
        }
    }

    @Override
    public boolean onLongClick(View v) {
        // Returning false leaves the long click unconsumed.
        return false;
    }

    /**
     * With an empty view map, URL lists and an index go to XLImagePreviewActivity, which needs the
     * view's context to be an Activity. Otherwise each resource is paired with its view for
     * XLImagePreviewStart.
     */
    static void previewImageList(List<M_Resource> mDataList, M_Resource currentResource, View v, Map<M_Resource, View> viewMap) {
        if (CommonUtil.isEmpty(viewMap)) {
            List<String> urlList = ResourceSelectUtils.getResUrlList(mDataList);
            List<String> smallUrlList = ResourceSelectUtils.getResSmallUrlList(mDataList);
            // indexOf returns the first matching URL. When none matches it returns -1, and the
            // preview then starts at 0.
            int curIndex = urlList.indexOf(currentResource.getUrl());
            if (curIndex == -1) {
                curIndex = 0;
            }
            XLImagePreviewActivity.start(
                    (Activity) UIUtils.getActivityOrContext(v),
                    v,
                    urlList,
                    smallUrlList,
                    curIndex);
        } else {
            List<ThumbViewInfo> thumbViewInfoList = new ArrayList<>(mDataList.size());
            int currentPosition = 0;
            for (int i = 0; i < mDataList.size(); i++) {
                thumbViewInfoList.add(XLImagePreviewUtil.getThumbInfo(mDataList.get(i), viewMap.get(mDataList.get(i))));
                // When several resources share a URL, the last match sets the position. With no
                // match the position stays 0.
                if (CommonUtil.equals(currentResource.getUrl(), mDataList.get(i).getUrl())) {
                    currentPosition = i;
                }
            }
            new XLImagePreviewStart(UIUtils.getActivityOrContext(v))
                    .setThumbViewInfos(thumbViewInfoList)
                    .setCurIndex(currentPosition)
                    .go();
        }
    }

    protected void showPreview(View v, M_Resource resource) {
        String type = XLFileExtension.getFileType(ResourceSelectUtils.getAvailablePath(resource));
        if ("6".equals(type)) {
            showImagePreview(v, resource);
        } else {
            FileOpenHelper.from(v).parseResource(resource).go();
        }
    }

    protected void showImagePreview(View v, M_Resource currentResource) {
        // The view map comes from this layout's children.
        previewImageList(mDataList, currentResource, v, XLImagePreviewUtil.gneResViewMap(this));
    }

    public void setITEM_SPACE(int ITEM_SPACE) {
        this.ITEM_SPACE = ITEM_SPACE;
    }

    /**
     * 2 and 4 use two columns. 1 and 0 match neither rule.
     */
    public boolean is2ColumnPerRow(int count) {
        return count == 2 || count == 4;
    }

    /**
     * 3 and any count above 4 use three columns.
     */
    public boolean is3ColumnPerRow(int count) {
        return count == 3 || count > 4;
    }
}
