/*
 * Lets the user pick images and/or videos on tabbed pages and returns the chosen file paths to the
 * caller. The static show helpers wrap incoming path strings in ResourceItem objects and ask for
 * storage permission. Only on grant do they start this activity for a result, with the limits and
 * selection packed as extras. initParams unpacks them and initTabs builds one pager page per tab.
 * The page fragments read and change the shared mSelectedList through the listener methods here,
 * and the right title text converts the selection back to path strings and finishes with
 * RESULT_OK.
 */
package net.fenrezo.commons.resourceselect;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.util.ArrayList;
import java.util.Locale;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseFragmentPagerAdapter;
import net.fenrezo.android.common.permission.XLPermissionHelper;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.commons.resourceselect.fragment.BaseResourceSelectFragment;
import net.fenrezo.commons.resourceselect.fragment.ImageSelectFragment;
import net.fenrezo.commons.resourceselect.fragment.VideoSelectFragment;
import net.fenrezo.commons.resourceselect.model.ResourceItem;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;

public class XLResourceSelectActivity extends XLBaseActivity implements BaseResourceSelectFragment.OnFragmentInteractionListener {

    /**
     * Extra key used both for the ResourceItem list sent in and for the ArrayList of path strings
     * sent back in the result, so callers must read the result as strings.
     */
    public static final String PARAM_SELECTED_LIST = "PARAM_SELECTED_LIST";

    protected XLActionbarLayout mXLActionbarLayout;
    protected XLTabLayout mXLTabLayout;
    protected ViewPager mViewPager;

    /**
     * Index of the page last selected in the pager; updated by the page listener before
     * onViewPagerPageSelected runs.
     */
    protected int mCurrentPosition = 0;

    /**
     * Decides the tab count and which fragment each page gets; it is read from the launching
     * intent and must be set before initTabs runs, since getTabCount switches on it.
     */
    protected SelectType mSelectType;
    /**
     * 总计可选最大数量
     */
    protected int mMaxCount;
    /**
     * 可选图片最大数量
     */
    protected int mImageMaxCount;
    /**
     * 可选视频最大数量
     */
    protected int mVideoMaxCount;

    /**
     * Live selection shared with the page fragments through getSelectedList; they may change it,
     * and its size drives the counter in the title bar.
     */
    protected ArrayList<ResourceItem> mSelectedList;
    /**
     * Snapshot taken in initParams with the ArrayList copy constructor, so adds and removes on
     * mSelectedList leave it unchanged, though the ResourceItem objects themselves are shared.
     */
    protected ArrayList<ResourceItem> mOriginSelectedList;

    /**
     * Image-only picker: the one maxCount is used as the image, video and total limit alike.
     */
    public static void showImageSelect(final Activity activity, View requestView, final int requestCode, ArrayList<String> selectedList, final int maxCount) {
        show(activity, requestView, requestCode, SelectType.IMAGE, parseList(selectedList), maxCount, maxCount, maxCount);
    }


    public static void showVideoSelect(final Activity activity, View requestView, final int requestCode, ArrayList<String> selectedList, final int maxCount) {
        show(activity, requestView, requestCode, SelectType.VIDEO, parseList(selectedList), maxCount, maxCount, maxCount);
    }

    /**
     * Picker with separate per-type caps plus a total cap, e.g. 9 images, 1 video, 9 in all.
     */
    public static void showImageAndVideoSelect(final Activity activity, View requestView, final int requestCode,
                                               ArrayList<String> selectedList, final int imageMaxCount, final int videoMaxCount, final int totalMaxCount) {

        show(activity, requestView, requestCode, SelectType.IMAGE_AND_VIDEO, parseList(selectedList), imageMaxCount, videoMaxCount, totalMaxCount);
    }

    public static void show(final Activity activity, View requestView, final int requestCode,
                            final SelectType selectType, final ArrayList<ResourceItem> selectedList,
                            final int imageMaxCount, final int videoMaxCount, final int totalMaxCount) {

        // The activity starts only when the permission callback reports isValid; on refusal
        // nothing is started and the caller gets no result.
        XLPermissionHelper.requestStoragePermission(requestView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isValid) {
                if (isValid) {
                    Intent intent = createIntent(activity, selectType, selectedList, imageMaxCount, videoMaxCount, totalMaxCount);
                    activity.startActivityForResult(intent, requestCode);
                }
            }
        });

    }

    /**
     * Same as the Activity variant, but the result goes to the fragment's onActivityResult, and
     * the fragment's context is read only once the permission callback fires.
     */
    public static void show(final Fragment fragment, View requestView, final int requestCode,
                            final SelectType selectType, final ArrayList<ResourceItem> selectedList,
                            final int imageMaxCount, final int videoMaxCount, final int totalMaxCount) {

        XLPermissionHelper.requestStoragePermission(requestView, new XLPermissionHelper.IPermissionCallBack() {
            @Override
            public void onResult(boolean isValid) {
                if (isValid) {
                    Intent intent = createIntent(fragment.getContext(), selectType, selectedList, imageMaxCount, videoMaxCount, totalMaxCount);
                    fragment.startActivityForResult(intent, requestCode);
                }
            }
        });

    }

    private static Intent createIntent(Context context,
                                       SelectType selectType,
                                       ArrayList<ResourceItem> selectedList,
                                       int imageMaxCount, int videoMaxCount, int totalMaxCount) {
        Intent intent = new Intent(context, XLResourceSelectActivity.class);
        // These literal keys must match the ones read in initParams; a missing key falls back to
        // the defaults there.
        intent.putExtra("PARAM_MAX_COUNT", totalMaxCount);
        intent.putExtra("PARAM_IMAGE_MAX_COUNT", imageMaxCount);
        intent.putExtra("PARAM_VIDEO_MAX_COUNT", videoMaxCount);
        intent.putExtra("PARAM_SELECT_TYPE", selectType);
        intent.putExtra(PARAM_SELECTED_LIST, selectedList);
        return intent;
    }

    /**
     * Wraps each path in a ResourceItem with only sourcePath set; a null list yields an empty
     * list, never null.
     */
    protected static ArrayList<ResourceItem> parseList(ArrayList<String> selectedList) {
        ArrayList<ResourceItem> resultList = new ArrayList<>();
        if (selectedList != null) {
            for (String path : selectedList) {
                ResourceItem item = new ResourceItem();
                item.sourcePath = path;
                resultList.add(item);
            }
        }
        return resultList;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_select);
        setStatusBarColor(getResources().getColor(R.color.blue));
    }

    @Override
    protected void initParams() {
        mSelectType = (SelectType) getIntent().getSerializableExtra("PARAM_SELECT_TYPE");
        // Defaults when an extra is absent: 9 in total, 9 images, 1 video.
        mMaxCount = getIntent().getIntExtra("PARAM_MAX_COUNT", 9);
        mImageMaxCount = getIntent().getIntExtra("PARAM_IMAGE_MAX_COUNT", 9);
        mVideoMaxCount = getIntent().getIntExtra("PARAM_VIDEO_MAX_COUNT", 1);
        mSelectedList = (ArrayList<ResourceItem>) getIntent().getSerializableExtra(PARAM_SELECTED_LIST);
        // Guarantees a non-null list so the count methods and setResultAndFinish can iterate
        // without null checks.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }

        mOriginSelectedList = new ArrayList<>(mSelectedList);
    }

    @Override
    protected void initViews() {
        mXLActionbarLayout = (XLActionbarLayout) bindView(R.id.xlab_titlebar_resource_select);
        mXLTabLayout = (XLTabLayout) bindView(R.id.tabLayout_resource_select);
        mViewPager = (ViewPager) bindView(R.id.vp_resource_select);

        initTabs();
    }

    /**
     * 初始化 tabs
     */
    private void initTabs() {
        // Pages are built by createFragment and the page count comes from getTabCount, so both
        // follow mSelectType.
        XLBaseFragmentPagerAdapter adapter = new XLBaseFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager()) {
            @Override
            protected XLBaseFragment getFragmentItem(int position) {
                return createFragment(position, mSelectType);
            }

            @Override
            public int getCount() {
                return getTabCount();
            }

            @Override
            public CharSequence getPageTitle(int position) {
                // Builds a separate fragment instance just to read its mTabName; it is not the
                // page shown in the pager.
                BaseResourceSelectFragment fragment = (BaseResourceSelectFragment) createFragment(position, mSelectType);
                return fragment.mTabName;
            }
        };
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentPosition = position;
                onViewPagerPageSelected();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        // Tabs are bound after the adapter is set, so their titles come from getPageTitle.
        mXLTabLayout.setupWithViewPager(mViewPager);

        // With one tab (IMAGE, VIDEO or any type not listed in getTabCount) the tab strip is
        // hidden.
        if (getTabCount() == 1) {
            mXLTabLayout.setVisibility(View.GONE);
        }

        // Fills the title bar counter at start, e.g. two preselected paths with a cap of 9 show 完成
        // (2/9).
        onSelectedListChange(getSelectedCount(), mMaxCount);
    }

    protected void onViewPagerPageSelected() {
        onSelectedListChange(getSelectedCount(), mMaxCount);
    }

    /**
     * Position 1 or type VIDEO gives the video page, anything else the image page: IMAGE_AND_VIDEO
     * yields image at 0 and video at 1, ALL yields image, video, image for positions 0, 1, 2.
     */
    protected XLBaseFragment createFragment(int position, SelectType selectType) {
        return (selectType != SelectType.VIDEO && position != 1)
                ? ImageSelectFragment.newInstance() : VideoSelectFragment.newInstance();
    }

    private int getTabCount() {
        switch (mSelectType) {
            case IMAGE_AND_VIDEO:
                return 2;

            case ALL:
                return 3;

            case IMAGE:
            case VIDEO:
            default:
                return 1;
        }

    }


    @Override
    public void onClick(View v) {
        // The left title image finishes without setResult, so the caller sees RESULT_CANCELED and
        // no changed selection is returned.
        int i = v.getId();
        if (i == R.id.title_right_text) {
            setResultAndFinish(mSelectedList);
        } else if (i == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onSelectedListChange(int selectedCount, int totalCount) {
        // When called from this activity totalCount is the overall cap mMaxCount, not a per-type
        // one, e.g. (3, 9) shows 完成 (3/9).
        mXLActionbarLayout.setRightText(String.format(Locale.getDefault(), "完成 (%d/%d)", selectedCount, totalCount));
    }

    @Override
    public ArrayList<ResourceItem> getSelectedList() {
        return mSelectedList;
    }

    @Override
    public ArrayList<ResourceItem> getOriginSelectedList() {
        return mOriginSelectedList;
    }

    @Override
    public int getSelectedCount() {
        return mSelectedList.size();
    }

    @Override
    public int getSelectedImageCount() {
        // Counts only items whose fileType is 1, so image and video counts need not add up to
        // getSelectedCount.
        int selectedImageCount = 0;
        for (ResourceItem item : mSelectedList) {
            // 1 = image
            if (item.fileType == 1) {
                selectedImageCount++;
            }
        }
        return selectedImageCount;
    }

    @Override
    public int getSelectedVideoCount() {
        // Mirrors getSelectedImageCount for fileType 2.
        int selectedVideoCount = 0;
        for (ResourceItem item : mSelectedList) {
            // 2 = video
            if (item.fileType == 2) {
                selectedVideoCount++;
            }
        }
        return selectedVideoCount;
    }

    @Override
    public int getMaxCount() {
        return mMaxCount;
    }

    @Override
    public int getImageMaxCount() {
        return mImageMaxCount;
    }

    @Override
    public int getVideoMaxCount() {
        return mVideoMaxCount;
    }

    @Override
    public void setResultAndFinish(ArrayList<ResourceItem> selected) {
        Intent intent = new Intent();
        ArrayList<String> selectedSourceList = new ArrayList<>();
        for (ResourceItem item : selected) {
            selectedSourceList.add(item.sourcePath);
        }
        intent.putExtra(PARAM_SELECTED_LIST, selectedSourceList);
        setResult(RESULT_OK, intent);
        finish();
    }

}
