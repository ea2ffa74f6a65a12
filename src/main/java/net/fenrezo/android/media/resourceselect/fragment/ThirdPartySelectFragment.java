/*
 * Lists the user's cloud-disk resources for one lesson, page by page, and lets the user mark them
 * for the selection held by the host activity. initParams picks the lesson id, initAdapter adds a
 * header naming the lesson and wires paging, and bindDatas starts the first request. Each
 * successful page appends the items that have a url to the static mCloudList, then re-marks items
 * already in the host's cloud selection. Selection changes go both to this fragment's
 * mSelectedList and to the host's list, checked against the host's total, image and video limits.
 * Picking another lesson through SelectLessonActivity resets paging and reloads.
 */
package net.fenrezo.android.media.resourceselect.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.media.MediaApi;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.resourceselect.activity.SelectLessonActivity;
import net.fenrezo.android.media.resourceselect.activity.XLResourceSelectActivity;
import net.fenrezo.android.media.resourceselect.adapter.ResourceSelectAdapter;
import net.fenrezo.android.media.resourceselect.adapter.ResourceThirdPartySelectAdapter;
import net.fenrezo.android.media.resourceselect.helper.FileOpenHelper;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.model.M_LessonUnit;
import net.fenrezo.android.media.resourceselect.model.RE_GetResources;

import rx.functions.Func1;
import rx.Observable;

/**
 * 云盘资源选择
 */
public class ThirdPartySelectFragment extends BaseResourceSelectFragment implements ResourceThirdPartySelectAdapter.OnItemClickListener {

    public static final String PARAM_CLOUD = "PARAM_CLOUD";
    /**
     * Static, so the list belongs to the class rather than to one fragment instance; it is cleared
     * on a page-1 load and on a lesson change, and the adapter renders it directly.
     */
    public static ArrayList<M_Resource> mCloudList = new ArrayList<>();
    /**
     * Extra key under which the lesson picker returns the chosen M_LessonUnit, read in
     * onActivityResult.
     */
    public static final String PARAM_LESSON = "PARAM_LESSON";
    private final int REQ_CHANGE_LESSON = 100;
    private ResourceThirdPartySelectAdapter mAdapter;
    private String mType;

    private String mLessonId;

    private ImageView mIvChange;//更换课程图标
    private TextView mTvLessonName;//当前课程名称
    private M_LessonUnit mUnit;
    private ArrayList<M_Resource> mSelectedList = new ArrayList<>();
    private OnFragmentInteractionListener mParentListener;
    private static final int PAGE_SIZE = 30;
    /**
     * 1-based page index: raised before each load-more and lowered again if that page fails, so a
     * retry asks for the same page.
     */
    private int mPage = 1;

    public static ThirdPartySelectFragment newInstance(String type, String lessonId) {
        ThirdPartySelectFragment fragment = new ThirdPartySelectFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        fragment.mTabName = "云盘";
        args.putString("PARAM_THIRD_TYPE", type);
        args.putString("PARAM_THIRD_LESSION_ID", lessonId);
        return fragment;
    }

    @Override
    protected void initParams() {
        super.initParams();
        mFileType = 3;
        // Without arguments, mType and mLessonId stay null and the saved lesson is not read.
        if (getArguments() == null) {
            return;
        }
        mType = getArguments().getString("PARAM_THIRD_TYPE");
        // The lesson comes from the saved setting. If nothing is stored, mUnit stays null and the
        // request goes out with the caller's lesson id.
        mLessonId = getArguments().getString("PARAM_THIRD_LESSION_ID");
        mUnit = JsonUtil.jsonToObject(SettingUtil.getLessonUnit(), M_LessonUnit.class);
        if (mUnit != null) {
            mLessonId = mUnit.lessonId;
        }
    }

    /**
     * Inserts the header at index 0 of the select layout so it sits above the list; the lesson
     * label is filled only when a lesson unit is known.
     */
    private void addHead() {
        LinearLayout selectLayout = (LinearLayout) bindView(R.id.ll_select_resource);
        View view = View.inflate(mActivity, R.layout.header_cloud_select, null);
        mIvChange = (ImageView) view.findViewById(R.id.iv_change);
        mTvLessonName = (TextView) view.findViewById(R.id.tv_current_lesson);
        mIvChange.setOnClickListener(this);
        UIUtils.trySetRippleBg(
                R.drawable.selector_transparent_gray,
                new View[]{mIvChange, mTvLessonName});
        if (mUnit != null) {
            updateHead();
        }
        selectLayout.addView(view, 0);
    }

    @Override
    protected void initAdapter() {
        // The header must be built first because it creates mTvLessonName, which updateHead writes
        // to.
        addHead();
        mAdapter = new ResourceThirdPartySelectAdapter(mActivity, mCloudList);
        mAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mAdapter);
        // Each load-more asks for the next page; the failure callback rolls mPage back.
        mRecyclerView.setLoadMoreListener(new XRecyclerView.LoadMoreListener() {
            @Override
            public void onLoadMore() {
                mPage += 1;
                getCloudList();
            }
        });
    }

    /**
     * Marks loaded items whose disk id matches an entry in the host's cloud selection. For
     * example, if the host holds disk ids A and B and the list holds [A, C], only A gets
     * isSelected and mSelectedList ends as [A].
     */
    protected void handleSelectedResource() {
        // Updated before the early return, so the preview button is refreshed even when the host
        // has nothing selected.
        mTvPreview.setEnabled(mSelectedList.size() > 0);
        final ArrayList<M_Resource> commonSelectedList = mParentListener.getSelectedCloudList();
        if (commonSelectedList.size() <= 0) {
            return;
        }
        // Observable.from without a scheduler runs synchronously here, so the marking is done
        // before the method returns.
        Observable
                .from(mCloudList)
                .filter(new Func1<M_Resource, Boolean>() {
                    @Override
                    public Boolean call(final M_Resource cloudResource) {
                        for (M_Resource resource : commonSelectedList) {
                            if (TextUtils.equals(cloudResource.getDiskId(), resource.getDiskId())) {
                                return true;
                            }
                        }
                        return false;
                    }
                }).subscribe(new rx.functions.Action1<M_Resource>() {
            @Override
            public void call(M_Resource mResource) {
                mResource.isSelected = true;
                // Remove-then-add keeps one entry per disk id, so reloading a page replaces the
                // old object instead of duplicating it.
                ResourceSelectHelper.removeResourceByDiskId(mSelectedList, mResource);
                mSelectedList.add(mResource);
            }
        });
        mTvPreview.setEnabled(mSelectedList.size() > 0);
    }

    /**
     * Requires mUnit to be non-null and the header to be inflated.
     */
    private void updateHead() {
        mTvLessonName.setText(String.format(
                "当前课程：（%s）%s", mUnit.subjectName, mUnit.lessonName));
    }

    @Override
    public void bindDatas() {
        // Shows whatever the static list already holds, then starts loading from the current page.
        mAdapter.setAndRefresh(mCloudList);
        getCloudList();
    }

    @Override
    public void onItemClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource model) {
        FileOpenHelper
                .from(holder.ivImage)
                .parseResource(model)
                .go();
    }

    @Override
    public void onSelectClick(ResourceSelectAdapter.ViewHolder holder, int position, M_Resource model) {
        String fileType = XLFileExtension.getFileType(model.getAvailablePathOrUrl());
        ArrayList<M_Resource> commonSelectedList = mParentListener.getSelectedCloudList();
        if (!model.isSelected) {
            ResourceSelectHelper.removeResourceByDiskId(commonSelectedList, model);
            ResourceSelectHelper.removeResourceByDiskId(mSelectedList, model);
        } else if (mParentListener.getSelectedCount() >= mParentListener.getMaxCount()
                || ("6".equals(fileType) && mParentListener.getSelectedImageCount() >= mParentListener.getImageMaxCount())
                || ("4".equals(fileType) && mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount())
                ) {
            mAdapter.selectItem(holder, model, false);
            // Only the video limit gets its own message; an image-limit rejection shows the
            // general one.
            if ("4".equals(fileType) && mParentListener.getSelectedVideoCount() >= mParentListener.getVideoMaxCount()) {
                ToastUtil.shortShow(getContext(), "已达到视频选择数量上限");
            } else {
                ToastUtil.shortShow(getContext(), "已达到资源选择数量上限");
            }
        } else {
            mSelectedList.add(model);
            commonSelectedList.add(model);
        }
        // The host is told the count after every click, including rejected ones.
        mParentListener.onSelectedListChange(mParentListener.getSelectedCount(), mParentListener.getMaxCount());
    }

    /**
     * 获取云盘中的文件
     */
    private void getCloudList() {
        // Page 1 clears the shared list before the request, so old items are gone even if the
        // request fails.
        if (mPage == 1 && !CommonUtil.isEmpty(mCloudList)) {
            mCloudList.clear();
        }
        // Only the first page uses the full loading view; later pages rely on the list's load-more
        // footer.
        if (mPage == 1) {
            mLoadingIndicatorView.loading();
            mLoadingIndicatorView.setLoadingText("云盘资源加载中...");
        }
        MediaApi.ready
                .getYunResource(mLessonId, mType, mPage, PAGE_SIZE)
                .requestV2(this, new ReqCallBackV2<RE_GetResources>() {
                    @Override
                    public void onReqSuccess(RE_GetResources result) {
                        mLoadingIndicatorView.success();
                        mRvBottomBar.setVisibility(View.GONE);
                        if (mActivity != null) {
                            ((XLBaseActivity) mActivity).dismissLoadingDlg();
                        }
                        // A page with resources counts as non-empty even if all of them lack a url
                        // and none get added.
                        if (!CommonUtil.isEmpty(result.getResources())) {
                            handleResult(result.getResources());//根据url过滤数据
                            mRecyclerView.loadMoreComplete();
                            handleSelectedResource();
                        } else {
                            // An empty page stops further load-more; on page 1 it also shows the
                            // empty state.
                            mRecyclerView.noMoreLoading();
                            if (mPage == 1) {
                                mLoadingIndicatorView.empty();
                                mLoadingIndicatorView.setEmptyIcon(R.mipmap.ic_gray_empty_cloud);
                                mLoadingIndicatorView.setEmptyText("您还没有上传任何资源！");
                            }
                        }
                    }

                    @Override
                    public void onReqFailed(final String errorCode, final String errorMessage) {
                        if (mActivity != null) {
                            ((XLResourceSelectActivity) mActivity).dismissLoadingDlg();
                        }
                        // Page-1 failures show the error view, whose retry calls
                        // onErrorReLoadData; later pages roll back mPage and show a toast.
                        if (mPage == 1) {
                            mLoadingIndicatorView.error(errorCode, errorMessage);
                        } else {
                            mPage -= 1;
                            ToastUtil.shortShow(XLApp.get(), "获取云盘信息失败");
                        }
                    }
                });
    }


    @Override
    public void onClick(final View v) {
        super.onClick(v);
        if (v.getId() == R.id.iv_change) {
            changeLesson();
        }
    }

    private void changeLesson() {
        SelectLessonActivity.show(this, REQ_CHANGE_LESSON);
    }

    /**
     * Retries the current mPage, which a failed later page has already rolled back.
     */
    @Override
    public void onErrorReLoadData() {
        getCloudList();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must implement the listener; every selection call goes through it until
        // onDetach clears it.
        if (!(context instanceof BaseResourceSelectFragment.OnFragmentInteractionListener)) {
            throw new RuntimeException(context.toString()
                    + " must implement OnFragmentInteractionListener");
        }
        mParentListener = (OnFragmentInteractionListener) context;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQ_CHANGE_LESSON:
                // Only RESULT_OK is handled. The shared list is cleared, mPage is set to 1, and
                // load-more is re-enabled, since an earlier empty page may have turned it off.
                if (resultCode == Activity.RESULT_OK) {
                    mUnit = (M_LessonUnit) data.getSerializableExtra(PARAM_LESSON);
                    mLessonId = mUnit.lessonId;
                    updateHead();
                    mCloudList.clear();
                    mPage = 1;
                    mAdapter.setAndRefresh(mCloudList);
                    mRecyclerView.setLoadingMoreEnabled(true);
                    getCloudList();
                }
                break;
            default:
                break;
        }
    }


    /**
     * 排除得到的资源中的无效url
     *
     * @param resources List
     */
    private void handleResult(final List<M_Resource> resources) {
        // Keeps items whose url is neither null nor empty and appends them in one batch. Example:
        // [a with url, b with "", c with null] adds only a. It runs synchronously, so
        // handleSelectedResource, called right after, sees the new items.
        Observable.from(resources)
                .filter(new Func1<M_Resource, Boolean>() {
                    @Override
                    public Boolean call(final M_Resource resource) {
                        return !TextUtils.isEmpty(resource.getUrl());
                    }
                })
                .toList()
                .subscribe(new rx.functions.Action1<List<M_Resource>>() {
                    @Override
                    public void call(final List<M_Resource> list) {
                        mCloudList.addAll(list);
                        mAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mParentListener = null;
    }
}
