/*
 * Lets the user pick up to a maximum number of resources from a list and returns the picks to the
 * caller. The list starts with the resources passed in by `start`, followed by items from
 * `ResourceFetcher`. Tapping an item child toggles its selection through the adapter. The header
 * image opens the camera and the local-resource button opens a file picker; each new resource is
 * inserted at the top already selected. Tapping the right action-bar text returns all selected
 * items with `RESULT_OK` under `PARAM_RESOURCE_LIST`.
 */
package net.fenrezo.app.oa.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DoAction;
import net.fenrezo.android.common.tools.IntentFilePicker;
import net.fenrezo.android.common.tools.MediaUtils;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.media.resourceselect.fetcher.ResourceFetcher;
import net.fenrezo.android.media.resourceselect.model.ResourceBucket;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.adapter.ApplyResourceSelectAdapter;

public class ApplyResourceSelectActivity extends XLBaseActivity {
    /**
     * These keys name the launch extras; `PARAM_RESOURCE_LIST` also carries the selected list back
     * in the result intent.
     */
    public static final String PARAM_MAX_COUNT = "PARAM_MAX_COUNT";
    public static final String PARAM_RESOURCE_LIST = "PARAM_RESOURCE_LIST";

    /**
     * Request codes that `onActivityResult` uses to tell a camera result from a file-picker
     * result.
     */
    private static final int REQUEST_OPEN_TAKE_PHOTO = 1;
    private static final int REQUEST_OPEN_PICK_FILE = 2;
    /**
     * Saves `mFilePath` in the instance state so the photo path survives if the activity is
     * recreated while the camera is open.
     */
    private static final String STATE_FILE_PATH = "STATE_FILE_PATH";
    /**
     * MIME types passed to the file picker; the returned path is still checked again by
     * `isSupportFile`.
     */
    private static final String[] ALLOWED_MIME_TYPE = {MimeTypeMap.getSingleton().getMimeTypeFromExtension("doc")
            , MimeTypeMap.getSingleton().getMimeTypeFromExtension("docx"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("xls"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("xlsx"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("ppt"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("pptx"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("pdf"),
            MimeTypeMap.getSingleton().getMimeTypeFromExtension("txt")};

    private ApplyResourceSelectAdapter mAdapter;

    private XLActionbarLayout mXLActionbarLayout;
    private XLRecyclerView mXLRecyclerView;

    /**
     * Selection limit, checked before selecting an item, taking a photo or picking a file.
     */
    private int mParamMaxCount;
    private List<M_Resource> mParamList;

    /**
     * Target path for the camera photo; set in `takePhoto` and read back in `onActivityResult`.
     */
    private String mFilePath;


    // Accepts txt files and the file types 2, 3, 6, 7 and 3302
    private static boolean isSupportFile(String path) {
        // The extension check for txt runs first, so a txt path is accepted even when
        // `getFileType` gives nothing for it.
        if (CommonUtil.equals(XLFileExtension.getFileExtension(path), "txt")) {
            return true;
        }
        String fileType = XLFileExtension.getFileType(path);
        // A path with no resolvable type is rejected.
        if (TextUtils.isEmpty(fileType)) {
            return false;
        }
        return (CommonUtil.equals(fileType, "3") ||
                CommonUtil.equals(fileType, "7") || CommonUtil.equals(fileType, "2")
                || CommonUtil.equals(fileType, "3302") || CommonUtil.equals(fileType, "6"));
    }

    /**
     * Passed resources appear first in the list, and their own `isSelected` flag decides whether
     * they already count toward the limit.
     */
    public static void start(Fragment fragment, ArrayList<M_Resource> resources, int maxCount, int reqCode) {
        Intent intent = new Intent(fragment.getContext(), ApplyResourceSelectActivity.class);
        intent.putExtra(PARAM_RESOURCE_LIST, resources);
        intent.putExtra(PARAM_MAX_COUNT, maxCount);
        fragment.startActivityForResult(intent, reqCode);
    }

    public static void start(Activity activity, ArrayList<M_Resource> resources, int maxCount, int reqCode) {
        Intent intent = new Intent(activity, ApplyResourceSelectActivity.class);
        intent.putExtra(PARAM_RESOURCE_LIST, resources);
        intent.putExtra(PARAM_MAX_COUNT, maxCount);
        activity.startActivityForResult(intent, reqCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState != null) {
            mFilePath = savedInstanceState.getString(STATE_FILE_PATH);
        }
        StatusBarUtil.setTranslucent(this);
        setContentView(R.layout.oa_activity_apply_resource_select);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_FILE_PATH, mFilePath);
    }

    @Override
    protected void initParams() {
        Intent intent = getIntent();
        if (intent != null) {
            mParamList = CommonUtil.nonNullList((ArrayList<M_Resource>) intent.getSerializableExtra(PARAM_RESOURCE_LIST));
            // When the extra is absent, the limit defaults to 9.
            mParamMaxCount = intent.getIntExtra(PARAM_MAX_COUNT, 9);
        }
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_apply_resource);

        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_apply_resource);
        bindViewWithClick(R.id.tv_open_local_resource);

        mAdapter = new ApplyResourceSelectAdapter();
        mAdapter.setHeaderViewAsFlow(true);

        mXLRecyclerView.setAdapter(mAdapter);

        initHeaderView();

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                M_Resource item = mAdapter.getItem(position);
                if (item == null) {
                    return;
                }
                // The limit only blocks new selections; deselecting is always allowed. With a
                // limit of 3 and 3 selected, tapping a selected item passes and unselects it,
                // while tapping an unselected one shows the toast.
                if (!item.isSelected && getSelectedSize() >= mParamMaxCount) {
                    ToastUtil.xToast("已达到资源选择数量上限");
                    return;
                }
                mAdapter.selectItem(view, position);
                // The counter in the action bar is refreshed after every toggle.
                setActionBarRightText();
            }
        });
    }

    private void initHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.oa_view_header_apply_recourse_select, mXLRecyclerView, false);
        ImageView ivTake = (ImageView) headerView.findViewById(R.id.iv_take_apply);
        ivTake.setOnClickListener(this);

        mAdapter.isUseEmpty(false);
        mAdapter.addHeaderView(headerView);
    }

    @Override
    public void bindDatas() {
        // `bindDatas` reads `mParamList`, so `initParams` must have run first. The `LinkedHashSet`
        // keeps passed resources first in their given order. Because `addAll` never replaces an
        // element the set already holds, a fetched resource equal to a passed one is dropped and
        // the passed instance, with its selection, stays.
        Set<M_Resource> resourceSet = new LinkedHashSet<>(mParamList);
        List<ResourceBucket> bucketList = ResourceFetcher.getBucketList(this, 1);
        if (!CommonUtil.isEmpty(bucketList)) {
            for (ResourceBucket bucket : bucketList) {
                resourceSet.addAll(bucket.getResList());
            }
        }
        mAdapter.addAll(new ArrayList<>(resourceSet));

        setActionBarRightText();
    }

    private void setActionBarRightText() {
        // Shows selected count against the limit, for example 2 of 9 as `（2/9）`.
        mXLActionbarLayout.setRightText(String.format("完成（%d/%d）", getSelectedSize(), mParamMaxCount), this);
    }

    private void takePhoto() {
        // Checked before launching the camera because the resulting photo is added already
        // selected, which would push the count past the limit.
        if (getSelectedSize() >= mParamMaxCount) {
            ToastUtil.xToast("已达到资源选择数量上限");
            return;
        }
        // Stores the path returned by `tryTakePhoto` so the result handler can find the photo.
        mFilePath = DoAction.tryTakePhoto(this, mXLRecyclerView, REQUEST_OPEN_TAKE_PHOTO);
    }

    private void pickFile() {
        if (getSelectedSize() >= mParamMaxCount) {
            ToastUtil.xToast("已达到资源选择数量上限");
            return;
        }
        DoAction.tryPickFile(this, ALLOWED_MIME_TYPE, REQUEST_OPEN_PICK_FILE);
    }

    /**
     * Counts by scanning all adapter data on every call, including resources added by camera or
     * picker.
     */
    private int getSelectedSize() {
        int size = 0;
        for (M_Resource resource : mAdapter.getData()) {
            if (resource.isSelected) {
                size++;
            }
        }
        return size;
    }

    /**
     * Runs only from the right action-bar text; the left image finishes without setting a result,
     * so the caller gets `RESULT_CANCELED`.
     */
    private void setResult() {
        Intent intent = new Intent();
        intent.putExtra(PARAM_RESOURCE_LIST, getSelectedResource());
        setResult(Activity.RESULT_OK, intent);
    }

    /**
     * Order follows the adapter data, so photos or files added later come first, since they are
     * inserted at index 0.
     */
    private ArrayList<M_Resource> getSelectedResource() {
        ArrayList<M_Resource> result = new ArrayList<>();
        for (M_Resource resource : mAdapter.getData()) {
            if (resource.isSelected) {
                result.add(resource);
            }
        }
        return result;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.iv_take_apply) {
            takePhoto();
        } else if (id == R.id.tv_open_local_resource) {
            pickFile();
        } else if (id == R.id.title_left_image) {
            finish();
        } else if (id == R.id.title_right_text) {
            setResult();
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_OPEN_TAKE_PHOTO && resultCode == Activity.RESULT_OK) {
            // An empty saved path means there is no photo to add, so nothing happens.
            if (!TextUtils.isEmpty(mFilePath)) {
                // Tells the media store about the new file so other apps can see the photo.
                MediaUtils.refreshMediaContent(this, new File(mFilePath).getAbsolutePath());

                M_Resource resource = ResourceUtils.fromPath(mFilePath);
                resource.isSelected = true;
                // Inserted at position 0 and marked selected, so it shows at the top and counts
                // toward the limit at once.
                mAdapter.addData(0, resource);
                setActionBarRightText();
            }
        } else if (requestCode == REQUEST_OPEN_PICK_FILE && resultCode == Activity.RESULT_OK) {
            // The returned content Uri is turned into a file path; an empty result is reported to
            // the user and nothing is added.
            String path = IntentFilePicker.getPath(this, data.getData());
            if (TextUtils.isEmpty(path)) {
                ToastUtil.xToast("您的手机不支持选择文件");
                return;
            }
            // The MIME filter given to the picker is not relied on alone; the path is checked
            // again before it is added.
            if (!isSupportFile(path)) {
                ToastUtil.xToast("不支持的文件类型");
                return;
            }

            M_Resource resource = ResourceUtils.fromPath(path);
            resource.isSelected = true;
            mAdapter.addData(0, resource);
            setActionBarRightText();
        }
    }
}
