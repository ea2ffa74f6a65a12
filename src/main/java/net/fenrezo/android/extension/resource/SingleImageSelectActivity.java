/*
 * Lets the user pick at most one local image from the device's buckets and returns its path to the
 * caller. start opens this screen for a result only after the permission callback reports granted.
 * initViews loads the bucket list on a background XLTask, fills the grid with the first bucket,
 * and builds a popup for switching buckets. The adapter's convert reads mSelectPath to decide
 * where the check icon shows. onClick previews the chosen path, or returns it with RESULT_OK under
 * the extra key PARAM_IMAGE_PATH.
 */
package net.fenrezo.android.extension.resource;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.concurrent.XLTask;
import net.fenrezo.android.extension.R;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.resourceselect.fetcher.ResourceFetcher;
import net.fenrezo.android.media.resourceselect.model.ResourceBucket;
import net.fenrezo.android.media.resourceselect.widget.BucketListPopupWindow;

@XLRouteAnno("resource/pickSingleImage")
public class SingleImageSelectActivity
        extends XLBaseActivity
        implements BaseQuickAdapter.OnItemClickListener {

    /**
     * Path of the one selected image, or null when nothing is chosen; item paths are compared to
     * it ignoring case.
     */
    private String mSelectPath;

    protected TextView mTvBucketChoose;
    /**
     * Stays null until onSuccess finds a non-empty first bucket, and mPopupWindow is built at that
     * same moment, so a non-empty list also means the popup exists.
     */
    protected List<ResourceBucket> mResourceBucketList;
    protected XLPopup mPopupWindow;
    XLBaseAdapter<M_Resource, XLBaseViewHolder> mSingleImageAdapter;

    /**
     * Starts this activity with requestCode only when the permission is granted; if it is denied,
     * nothing starts and the caller gets no result.
     */
    public static void start(final Activity activity, final int requestCode) {
        XLPermissionHelper.requestCameraPermission(activity.getCurrentFocus(), new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean granted) {
                if (granted) {
                    Intent intent = new Intent(activity, SingleImageSelectActivity.class);
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        });

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Fade transition on entry; finish applies alphaTransOut on exit.
        overridePendingTransition(R.anim.view_alpha_in, R.anim.view_alpha_out);
        setContentView(R.layout.single_image_select_activity);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color_blue_light));
    }

    @Override
    protected void initParams() {

    }

    @Override
    protected void initViews() {
        final XLRecyclerView recyclerView = (XLRecyclerView) bindView(R.id.rv_singleImageSelect_list);
        UIUtils.disableRecyclerAnimation(recyclerView.getRecyclerView());

        bindViewWithClick(R.id.tv_singleImageSelect_preview);
        mTvBucketChoose = (TextView) bindViewWithClick(R.id.tv_singleImageSelect_filter);

        // Each cell binds the image at item.getPath() and shows the select icon only when that
        // path equals mSelectPath ignoring case, so redrawing the adapter is what moves the check
        // mark.
        mSingleImageAdapter = new XLBaseAdapter<M_Resource, XLBaseViewHolder>(R.layout.item_single_resource) {
            @Override
            protected void convert(XLBaseViewHolder helper, M_Resource item) {
                helper.bindImage(R.id.iv_singleImage_image, item.getPath());

                boolean equalsIgnoreCase = CommonUtil.equalsIgnoreCase(item.getPath(), mSelectPath);
                helper.setVisibility(R.id.iv_singleImage_selectIcon, equalsIgnoreCase ? View.VISIBLE : View.GONE);
            }
        };
        mSingleImageAdapter.setOnItemClickListener(this);
        recyclerView.setAdapter(mSingleImageAdapter);
        // Declared final so onSuccess can hand it the first bucket's resources through
        // handleDataSuccess.
        final XLRecyclerViewHelper helper = new XLRecyclerViewHelper(recyclerView, mSingleImageAdapter, this);
        // The loading indicator stays until the background fetch reports back.
        recyclerView.indicatorLoading();

        new XLTask<List<ResourceBucket>>() {
            @Override
            protected List<ResourceBucket> doInBackground() {
                // Runs off the main thread; the argument 1 is passed unchanged here and to the
                // popup factory below.
                return ResourceFetcher.getBucketList(SingleImageSelectActivity.this, 1);
            }

            @Override
            protected void onSuccess(List<ResourceBucket> resourceBuckets) {
                // No buckets, or a first bucket with no resources, shows the empty indicator and
                // returns before mResourceBucketList and mPopupWindow are set.
                if (CommonUtil.isEmpty(resourceBuckets) || CommonUtil.isEmpty(resourceBuckets.get(0).getResList())) {
                    recyclerView.indicatorEmpty();
                    return;
                }

                mResourceBucketList = resourceBuckets;
                // The popup is anchored to the filter label; choosing a bucket replaces every
                // adapter item and shows the bucket name, but leaves mSelectPath as it was.
                mPopupWindow = BucketListPopupWindow.createBucketListPopupWindow(mTvBucketChoose,
                        getResources().getDimensionPixelSize(R.dimen.resource_filter_height),
                        mResourceBucketList, 1, new BucketListPopupWindow.BucketSelectedListener() {
                            @Override
                            public void onBucketSelected(ResourceBucket bucket) {
                                mSingleImageAdapter.clearAndAddAll(bucket.getResList());
                                mTvBucketChoose.setText(bucket.bucketName);
                            }
                        });

                // The first bucket's resources are the initial grid content.
                helper.handleDataSuccess(resourceBuckets.get(0).getResList());
            }
        }.execute();

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        M_Resource item = (M_Resource) adapter.getItem(position);
        // No item at that position leaves the selection unchanged.
        if (item == null) {
            return;
        }
        // Tapping the selected item clears the selection, and tapping another moves it: with A
        // selected, tapping B sets mSelectPath to B's path.
        if (CommonUtil.equalsIgnoreCase(item.getPath(), mSelectPath)) {
            mSelectPath = null;
        } else {
            mSelectPath = item.getPath();
        }
        // A full redraw updates both the old and the new cell's check icon.
        mSingleImageAdapter.notifyDataSetChanged();
    }

    @Override
    public void finish() {
        super.finish();
        // Runs for the title back button and after a result is set, so every exit through finish
        // fades out.
        alphaTransOut();
    }

    @Override
    public void onClick(View view) {
        // The base class click handling runs before the ids below are checked.
        super.onClick(view);

        int id = view.getId();
        if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_image) {
            // Without a selection, a toast asks the user to choose and the screen stays open.
            if (TextUtils.isEmpty(mSelectPath)) {
                ToastUtil.xToast("请选择需要上传的资源");
                return;
            }

            Intent intent = new Intent();
            intent.putExtra("PARAM_IMAGE_PATH", mSelectPath);
            setResult(Activity.RESULT_OK, intent);

            finish();
        } else if (id == R.id.tv_singleImageSelect_filter) {
            // The list is non-null only after a non-empty load, which is also when mPopupWindow
            // was created.
            if (!CommonUtil.isEmpty(mResourceBucketList)) {
                mPopupWindow.showFullScreen();
            }

        }else if (id == R.id.tv_singleImageSelect_preview) {
            if (TextUtils.isEmpty(mSelectPath)) {
                ToastUtil.xToast("请选择资源后进行预览");
                return;
            }
           // Previews only the selected path and passes the clicked view along.
           XLImagePreviewActivity.start(this,mSelectPath,view);
        }
    }
}
