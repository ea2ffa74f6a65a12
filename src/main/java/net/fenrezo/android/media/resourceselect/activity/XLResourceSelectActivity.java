/*
 * Runs a tabbed picker in which the user chooses images, videos or third-party resources, then
 * returns the choice to the caller as an activity result. initParams reads the limits and any
 * preselected resources from the starting Intent, then splits the preselection into a local list
 * and a cloud list by disk id. initViews then builds one to three pager tabs from the select type;
 * each tab is a fragment that works on the shared lists through the listener methods here. Tapping
 * the right title text runs the video size check, shows an upload alert, and on confirmation packs
 * the local and cloud resources into the result Intent before finishing.
 */
package net.fenrezo.android.media.resourceselect.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.base.XLFragmentPagerAdapter;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.constants.SelectType;
import net.fenrezo.android.media.resourceselect.fragment.BaseResourceSelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.ImageSelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.ThirdPartySelectFragment;
import net.fenrezo.android.media.resourceselect.fragment.VideoSelectFragment;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

/**
 * 通用'附件资源选择器'实现
 */
@SuppressWarnings("all")
public class XLResourceSelectActivity extends XLBaseSwipeBackActivity implements BaseResourceSelectFragment.OnFragmentInteractionListener {

    /**
     * 传入:已选择的资源(用于回显,回传)
     */
    static final String PARAM_RQ_SELECTED_LIST = "PARAM_RQ_SELECTED_LIST";

    /**
     * 回传:已选择的资源
     */
    public static final String PARAM_RE_SELECTED_LIST = "PARAM_RE_SELECTED_LIST";

    protected XLActionbarLayout mXLActionbarLayout;
    protected XLTabLayout mXLTabLayout;
    protected ViewPager mViewPager;


    /**
     * Holds preselected and picked resources that have no disk id; getSelectedList hands out this
     * instance itself, not a copy.
     */
    protected ArrayList<M_Resource> mSelectedList;
    /**
     * Holds resources that carry a disk id, moved here from the preselection by
     * splitCloudAndLocal; they count toward the totals and go into the result together with
     * mSelectedList.
     */
    protected ArrayList<M_Resource> mSelectedCloudList;

    protected SelectType mSelectType;
    /**
     * Total limit, default 9; getImageMaxCount also returns this value as the image limit.
     */
    protected int mMaxCount;
    /**
     * Video limit, default 1.
     */
    protected int mVideoMaxCount;
    /**
     * Index of the tab the user last selected, set by the page listener.
     */
    protected int mCurrentPosition = 0;
    protected boolean mReturnResModel;
    protected boolean mNoAddIcon;

    // 文件大小限制
    protected long mLimitVideoSizeMB;

    /**
     * Passed to each VideoSelectFragment that createFragment builds.
     */
    private boolean mForceSystemVideoRecord;

    // 三方资源
    protected String mType;
    /**
     * Never null after initParams; it goes to the third-party fragment and is echoed back in the
     * result Intent.
     */
    protected String mLessonId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_select);
        setStatusBarColor(getResources().getColor(R.color.blue));
    }

    @Override
    protected void initParams() {
        // These keys must match the ones written by XLResourceSelectCreator.initIntent; the
        // defaults apply when a key is absent.
        mSelectType = (SelectType) getIntent().getSerializableExtra("PARAM_SELECT_TYPE");
        mMaxCount = getIntent().getIntExtra("PARAM_MAX_COUNT", 9);
        mVideoMaxCount = getIntent().getIntExtra("PARAM_VIDEO_MAX_COUNT", 1);
        mSelectedList = (ArrayList) getIntent().getSerializableExtra(PARAM_RQ_SELECTED_LIST);
        mReturnResModel = getIntent().getBooleanExtra("PARAM_FORCE_RETURN_RES_MODEL", false);

        mNoAddIcon = getIntent().getBooleanExtra("PARAM_HIDE_ADD_ICON", false);
        // 限制大小,默认最大500MB
        mLimitVideoSizeMB = getIntent().getLongExtra("PARAM_FILE_SIZE_LIMIT_MB", 500);
        mForceSystemVideoRecord = getIntent().getBooleanExtra("PARAM_FORCE_SYSTEM_VIDEO_RECORD", false);

        // A missing preselection becomes an empty list, so the counts and the split never meet
        // null.
        if (mSelectedList == null) {
            mSelectedList = new ArrayList<>();
        }
        mSelectedCloudList = new ArrayList<>();

        // Must run after both lists exist; Observable.from runs here without a scheduler, so the
        // split finishes synchronously before the next line.
        splitCloudAndLocal();
        mType = getIntent().getStringExtra("PARAM_THIRD_TYPE");
        // An empty or missing third-party type falls back to "0".
        if (TextUtils.isEmpty(mType)) {
            mType = "0";
        }
        mLessonId = getIntent().getStringExtra("PARAM_THIRD_LESSION_ID");
        if (mLessonId == null) {
            mLessonId = "";
        }
        if (mSelectedCloudList == null) {
            mSelectedCloudList = new ArrayList<>();
        }

    }

    @Override
    protected void initViews() {
        // initTabs below reads mSelectType and both lists, so initParams must already have run.
        mXLActionbarLayout = bindView(R.id.xlab_titlebar_resource_select);
        mXLTabLayout = bindView(R.id.tabLayout_resource_select);
        mViewPager = bindView(R.id.vp_resource_select);


        initTabs();
    }

    private void initTabs() {
        XLFragmentPagerAdapter adapter = new XLFragmentPagerAdapter<XLBaseFragment>(getSupportFragmentManager()) {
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
                // The tab title is the mTabName of a newly created fragment for that position.
                return ((BaseResourceSelectFragment) createFragment(position, mSelectType)).mTabName;
            }
        };
        mViewPager.setAdapter(adapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Refreshes the count label each time the tab changes.
                mCurrentPosition = i;
                onViewPagerPageSelected();
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
        mXLTabLayout.setupWithViewPager(mViewPager);
        // A single tab needs no tab strip, so it is hidden.
        if (getTabCount() == 1) {
            mXLTabLayout.setVisibility(View.GONE);
        }
        // Sets the first "完成 (n/max)" label from the preselection.
        onSelectedListChange(getSelectedCount(), mMaxCount);
    }

    protected void onViewPagerPageSelected() {
        onSelectedListChange(getSelectedCount(), mMaxCount);
    }

    private int getTabCount() {
        // Must agree with the positions createFragment handles: 2 for image and video, 3 for all,
        // 1 otherwise.
        switch (mSelectType) {
            case IMAGE_AND_VIDEO:
                return 2;
            case ALL:
                return 3;
            default:
                return 1;
        }
    }

    protected XLBaseFragment createFragment(int position, SelectType type) {
        BaseResourceSelectFragment fragment = null;
        // Position 1 is always the video tab and position 2 the third-party tab; a lone tab shows
        // video or third party only for those types, and images otherwise. ALL gives image, video,
        // third party; IMAGE_AND_VIDEO gives image then video.
        if ((position == 0 && type == SelectType.VIDEO) || position == 1) {
            fragment = VideoSelectFragment.newInstance(mForceSystemVideoRecord);
        } else if ((position == 0 && type == SelectType.THIRD_PARTY) || position == 2) {
            fragment = ThirdPartySelectFragment.newInstance(mType, mLessonId);
        } else {
            fragment = ImageSelectFragment.newInstance();
        }
        if (fragment != null) {
            fragment.setNoAddIcon(mNoAddIcon);
        }
        return fragment;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The right title text confirms, unless the size check blocks it; the left image leaves
        // without setting a result, so the caller gets RESULT_CANCELED.
        if (id == R.id.title_right_text) {
            // 确定
            if (isFileSizeLimitSize()) {
                return;
            }
            setResultAndFinish();
        } else if (id == R.id.title_left_image) {
            // 返回
            finish();
        }
    }

    private boolean isFileSizeLimitSize() {

        // A limit of zero or below turns the size check off.
        if (mLimitVideoSizeMB <= 0) {
            return false;
        }

        // Only the local list is passed to the check; cloud resources are not.
        return ResourceUtils.containLimitSizeVideo(mSelectedList, mLimitVideoSizeMB);

    }

    /**
     * 获取本地选择的资源列表
     */
    @Override
    public ArrayList<M_Resource> getSelectedList() {
        return mSelectedList;
    }

    @Override
    public void onSelectedListChange(int seletedCount, int maxCount) {

        // Example: 2 local and 1 cloud picks with a limit of 9 show "完成 (3/9)".
        mXLActionbarLayout.setRightText(String.format(Locale.getDefault(), "完成 (%d/%d)", seletedCount, maxCount));


    }

    /**
     * 获取云盘资源
     */
    @Override
    public ArrayList<M_Resource> getSelectedCloudList() {
        return mSelectedCloudList;
    }

    /**
     * 获取已选总数
     */
    @Override
    public int getSelectedCount() {
        // Example: 2 local plus 1 cloud gives 3.
        return mSelectedList.size() + mSelectedCloudList.size();
    }

    /**
     * 获取图片已选数量
     */
    @Override
    public int getSelectedImageCount() {
        // Scans both lists together and counts the entries whose file type equals "6".
        ArrayList<M_Resource> list = new ArrayList<>();
        list.addAll(mSelectedList);
        list.addAll(mSelectedCloudList);

        int count = 0;
        for (M_Resource resource : list) {
            if (TextUtils.equals("6", resource.getFileType())) { //图片
                count++;
            }
        }
        return count;
    }

    /**
     * 获取视频已选数量
     */
    @Override
    public int getSelectedVideoCount() {
        // Scans both lists together and counts the entries whose file type equals "4".
        ArrayList<M_Resource> list = new ArrayList<>();
        list.addAll(mSelectedList);
        list.addAll(mSelectedCloudList);

        int count = 0;
        for (M_Resource resource : list) {
            if (TextUtils.equals("4", resource.getFileType())) { //视频
                count++;
            }
        }
        return count;
    }

    /**
     * 回传选择结果
     * @param list 本地资源
     */
    @Override
    public void setResultAndFinish(final ArrayList<M_Resource> list) {
        // translateResourceList runs only from the goOnUpload callback of this alert, so no result
        // is set until the user confirms.
        ResourceSelectUtils.showUploadResAlert(this, rootView
                , list, getString(R.string.alert_net_work_upload), new ResourceSelectUtils.UploadConfirm() {
                    @Override
                    public void goOnUpload() {
                        translateResourceList(list);
                    }
                });
    }

    /**
     * 处理传输数据
     * @param list 本地传输所有资源
     */
    private void translateResourceList(ArrayList<M_Resource> list) {
        Intent result = new Intent();
        // The lesson id is echoed back whatever form the list takes.
        result.putExtra("PARAM_THIRD_LESSION_ID", mLessonId);
        // 返回封装资源
        if (mReturnResModel) {
            // A forced model return sends the M_Resource list itself, whatever the select type.
            result.putExtra(PARAM_RE_SELECTED_LIST, list);
        } else if (mSelectType == SelectType.THIRD_PARTY || mSelectType == SelectType.ALL) {
            // 三方资源
            result.putExtra(PARAM_RE_SELECTED_LIST, list);
        } else {
            // 返回路径
            ArrayList<String> finalList = new ArrayList<>();
            // Otherwise the caller gets plain strings, one per resource from
            // getAvailablePathOrUrl, in list order with local entries first and cloud entries
            // after.
            for (M_Resource resource : list) {
                finalList.add(resource.getAvailablePathOrUrl());
            }
            result.putExtra(PARAM_RE_SELECTED_LIST, finalList);
        }
        setResult(RESULT_OK, result);
        finish();
    }

    /**
     * 获取总量限制
     */
    @Override
    public int getMaxCount() {
        return mMaxCount;
    }

    /**
     * 获取图片数量限制
     */
    @Override
    public int getImageMaxCount() {
        // Same value as the total limit; there is no separate image setting.
        return mMaxCount;
    }

    /**
     * 获取视频数量限制
     */
    @Override
    public int getVideoMaxCount() {
        return mVideoMaxCount;
    }

    /**
     * 回传选择结果
     */
    public void setResultAndFinish() {
        // Local entries come first, then cloud ones, in a new list so neither field is changed.
        ArrayList<M_Resource> list = new ArrayList<>();
        list.addAll(mSelectedList);
        list.addAll(mSelectedCloudList);
        setResultAndFinish(list);
    }

    /**
     * 把本地带有DiskId的资源列表分离
     */
    private void splitCloudAndLocal() {
        // Example: three preselected resources, one with a disk id, leave two in mSelectedList and
        // move one to mSelectedCloudList.
        Observable.from(mSelectedList)
                .filter(new Func1<M_Resource, Boolean>() {
                    @Override
                    public Boolean call(M_Resource resource) {
                        return !TextUtils.isEmpty(resource.getDiskId());
                    }
                })
                .toList()
                .subscribe(new Action1<List<M_Resource>>() {
                    @Override
                    public void call(List<M_Resource> list) {
                        mSelectedCloudList.addAll(list);
                        // removeAll drops each element equal to one that was moved, compared by
                        // M_Resource.equals.
                        mSelectedList.removeAll(list);
                    }
                });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
