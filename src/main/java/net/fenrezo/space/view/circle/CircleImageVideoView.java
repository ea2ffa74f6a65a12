/*
 * Post card body for media posts: one matching audio resource is pulled out into a tape player,
 * and the remaining resources are laid out in a resource grid. initContentView builds the
 * container content once, and bindData splits each post's resource list between the two. onClick
 * opens a tapped resource either in the image preview, passing the whole grid list, or through the
 * generic file opener. stopPlay stops the tape player.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.android.ui.widget.resource.CircleResourceView;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.SpaceImagePreviewActivity;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.view.SpaceCircleResourceViewLayout;

public class CircleImageVideoView extends CircleItemView implements View.OnClickListener {
    private TapePlayView mTapePlayView;
    private SpaceCircleResourceViewLayout mCircleResourceViewLayout;

    private List<M_Resource> mDataList;

    private String itemUserId;

    public CircleImageVideoView(Context context) {
        super(context);
    }

    public CircleImageVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CircleImageVideoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called from the base constructor, before this class's field initializers would run, which is
     * why mDataList is created here and has no initializer of its own.
     */
    @Override
    public void initContentView() {
        super.initContentView();

        mContentContainer.removeAllViews();
        mDataList = new ArrayList<>();

        View root = inflate(getContext(), R.layout.circle_image_video, null);

        mTapePlayView = (TapePlayView) root.findViewById(R.id.tpv_circle);
        mCircleResourceViewLayout = (SpaceCircleResourceViewLayout) root.findViewById(R.id.gl_resource_container);

        int horizontalPadding = getResources().getDimensionPixelSize(R.dimen.space_resource_horizontal_padding);
        mCircleResourceViewLayout.setPadding(horizontalPadding, 0, horizontalPadding, 0);
        // The grid is told its usable width, which is the screen width minus both paddings; for
        // example, 1080px with 30px padding on each side gives 1020px.
        mCircleResourceViewLayout.setContainerWidth(DisplayUtil.getScreenWidth() - horizontalPadding * 2);

        mContentContainer.addView(root);
    }

    @Override
    public void bindData(RE_PostDetail.PostDetailBean postDetailBean, boolean isDetail, boolean isFocus, String from, String theme) {
        super.bindData(postDetailBean, isDetail, isFocus, from, theme);

        // The poster's id is kept for the grid binding and for the image preview opened on click.
        itemUserId=postDetailBean.getUserId();
        mTapePlayView.setVisibility(GONE);
        // Without post info or resources the grid is hidden, and the tape player stays hidden as
        // well.
        if (postDetailBean.getPostInfo() == null || CommonUtil.isEmpty(postDetailBean.getPostInfo().getResources())) {
            mCircleResourceViewLayout.setVisibility(GONE);
            return;
        }

        // A copy is taken so that removing the audio entry leaves the post's own resource list
        // unchanged.
        List<M_Resource> resources = new ArrayList<>(postDetailBean.getPostInfo().getResources());
        for (M_Resource resource : resources) {
            // Only the first resource with file type "5" and file class "1" goes to the tape
            // player; any later match stays in the grid.
            if (resource.getFileType().equals("5") && "1".equals(resource.getFileClass())) {
                mTapePlayView.setVisibility(VISIBLE);
                mTapePlayView.bindData(ConvertUtil.toLong(resource.getTotalTime()), resource.getUrl());

                // Removing during the for-each loop works only because the loop breaks right away;
                // continuing would make the iterator throw ConcurrentModificationException.
                resources.remove(resource);
                break;
            }
        }

        mDataList.clear();
        mDataList.addAll(resources);
        initResource();
    }

    private void initResource() {
        mCircleResourceViewLayout.bindData(mDataList,itemUserId);
    }

    @Override
    public void stopPlay() {
        mTapePlayView.stopPlay();
    }

    @Override
    public void onClick(View v) {
        // Only taps on resource views are handled; any other view that reaches this listener is
        // ignored.
        if (!(v instanceof CircleResourceView)) {
            return;
        }

        M_Resource currentResource = ((CircleResourceView) v).getResource();
        if ("6".equals(XLFileExtension.getFileType(ResourceSelectUtils.getAvailablePath(currentResource)))) {
            SpaceImagePreviewActivity.start(getContext(), mDataList, currentResource,itemUserId,this);
        } else {
            FileOpenHelper.from(v).parseResource(currentResource).go();
        }
    }
}
