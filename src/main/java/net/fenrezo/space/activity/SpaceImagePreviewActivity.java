/*
 * Opens an image previewer for lists of space files and lets the user save the image on screen to
 * a chosen owner. Each static start overload filters its input down to images and builds two lists
 * in step: ResourceHolder metadata and ThumbViewInfo thumbnails. It hands both to Creator, which
 * puts the holders in a global temp store under PARAM_RESOURCE_HOLDER while the intent is built.
 * On startup initParams reads that list back, so holder index i matches preview page i. When
 * MoveResourceDialog confirms, onConfirm takes the holder at the current page and posts a save
 * request whose outcome is shown as a toast.
 */
package net.fenrezo.space.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.file.XLFileExtension;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.media.image.ThumbViewInfo;
import net.fenrezo.android.media.image.ThumbViewInfoFactory;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.android.media.image.XLImagePreviewUtil;
import net.fenrezo.space.model.CircleActFileBean;
import net.fenrezo.space.util.Api;
import net.fenrezo.space.view.MoveResourceDialog;

public class SpaceImagePreviewActivity extends XLImagePreviewActivity implements MoveResourceDialog.onConfirmListener {

    private static final String PARAM_RESOURCE_HOLDER = "PARAM_RESOURCE_HOLDER";
    /**
     * CircleActFileBean type value counted as an image; the circle-file start skips files of any
     * other type.
     */
    private static final int FILE_TYPE_IMAGE = 1;


    /**
     * Stays null when no holder list was stored for this launch; onConfirm checks it before
     * indexing.
     */
    @Nullable
    private List<ResourceHolder> mResourceHolders;

    /**
     * Built in initViews with this activity as its confirm listener, so a confirmed choice arrives
     * in onConfirm.
     */
    private MoveResourceDialog mMoveResourceDialog;

    public static class Creator extends XLImagePreviewStart {
        /**
         * Stays null until setResourceHolders gets a non-empty list, and then nothing is put in
         * the temp store.
         */
        private ArrayList<ResourceHolder> mResourceHolders;

        public Creator(Context context) {
            super(context);
        }

        @Override
        protected Class<? extends Activity> getIntentClass() {
            return SpaceImagePreviewActivity.class;
        }

        /**
         * Copies the input into the builder's own list instead of keeping the caller's reference.
         * Empty input clears a list set earlier. That cleared, non-null list is still stored,
         * while a builder that never had a list stores nothing.
         */
        public Creator setResourceHolders(List<ResourceHolder> resourceHolders) {
            if (CommonUtil.isEmpty(resourceHolders)) {
                if (mResourceHolders != null) {
                    mResourceHolders.clear();
                }
            } else {
                if (mResourceHolders == null) {
                    mResourceHolders = new ArrayList<>(resourceHolders.size());
                } else {
                    mResourceHolders.clear();
                }
                mResourceHolders.addAll(resourceHolders);
            }
            return this;
        }

        @Override
        protected void initIntent(@NonNull Intent intent) {
            super.initIntent(intent);
            // The holders go through the global temp store rather than as intent extras;
            // initParams reads them under the same key.
            if (mResourceHolders != null) {
                XLGlobalManager.getInstance().putTempVariable(PARAM_RESOURCE_HOLDER, mResourceHolders);
            }
        }
    }

    /**
     * Builds a preview from circle files. location is the layout position of current, so the gap
     * between the two indexes maps list index i to layout position i + totalPosition for the
     * thumbnail view lookup.
     */
    public static void start(Context context, @NonNull List<CircleActFileBean> fileBeens, @Nullable CircleActFileBean current, int location, @Nullable GridLayoutManager layoutManager) {
        List<ResourceHolder> resourceHolders = new ArrayList<>(fileBeens.size());
        List<ThumbViewInfo> thumbInfos = new ArrayList<>(fileBeens.size());
        int firstCompletePosition = fileBeens.indexOf(current);
        // offset between list index and layout position; stays 0 when current is not found
        int totalPosition = 0;
        if (firstCompletePosition >= 0) {
            // Example: current at list index 3 and location 7 give an offset of 4. Location 1 with
            // index 3 would give -2, which Math.max lifts to 0.
            totalPosition = Math.max(0, location - firstCompletePosition);
        }
        // Counts among kept images only. If current is the third image kept, curIndex becomes 2.
        // It stays 0 when current is null or filtered out. The match below uses identity, while
        // indexOf above uses equals.
        int curIndex = 0;
        for (int i = 0; i < fileBeens.size(); i++) {
            CircleActFileBean fileBean = fileBeens.get(i);
            // Skipping a file drops it from both lists at once, which keeps holder i and thumbnail
            // i describing the same image.
            if (fileBean.getType() != FILE_TYPE_IMAGE || TextUtils.isEmpty(fileBean.getUrl())) {
                continue;
            }
            resourceHolders.add(new ResourceHolder(fileBean, fileBean.getShareUserId()));
            // The view lookup uses the unfiltered index plus the offset, because on-screen cells
            // include files that are not images.
            thumbInfos.add(XLImagePreviewUtil.createViewInfo(fileBean.getUrl(), fileBean.getSmallUrl(), XLImagePreviewUtil.getView(layoutManager, i + totalPosition)));

            if (current == fileBean) {
                curIndex = thumbInfos.size() - 1;
            }
        }

        new Creator(context).setResourceHolders(resourceHolders).setThumbViewInfos(thumbInfos).setCurIndex(curIndex).go();
    }

    /**
     * Single-resource preview. When the URL is not an image, the holder list is empty and no
     * thumbnails are set, but go() is still called.
     */
    public static void start(Context context, @NonNull M_Resource fileBean, String resourceId, @Nullable View view) {
        List<ResourceHolder> resourceHolders = new ArrayList<>(1);
        Creator creator = new Creator(context);
        if (XLFileExtension.isImage(fileBean.getUrl())) {
            resourceHolders.add(new ResourceHolder(fileBean, resourceId));
            creator.setThumbViewInfos(XLImagePreviewUtil.getThumbInfo(fileBean, view));
        }
        creator.setResourceHolders(resourceHolders);
        creator.go();
    }

    /**
     * Wraps the ViewGroup in an adapter and delegates to the shared private overload.
     */
    public static void start(Context context, @NonNull List<M_Resource> fileBeens, M_Resource current, String shareUserId, @Nullable ViewGroup viewGroup) {
        start(context, fileBeens, current, shareUserId, ThumbViewInfoFactory.newMResourceAdapter(viewGroup));
    }

    /**
     * Same as the ViewGroup variant but finds thumbnail views through the grid layout manager.
     */
    public static void start(Context context, @NonNull List<M_Resource> fileBeens, M_Resource current, String shareUserId, @Nullable GridLayoutManager layoutManager) {
        start(context, fileBeens, current, shareUserId, ThumbViewInfoFactory.newMResourceAdapter(layoutManager));
    }

    private static void start(Context context, @NonNull List<M_Resource> fileBeens, M_Resource current, String shareUserId, @NonNull ThumbViewInfoFactory.MResourceAdapter adapter) {
        List<ResourceHolder> resourceHolders = new ArrayList<>(fileBeens.size());
        List<ThumbViewInfo> thumbInfos = new ArrayList<>(fileBeens.size());
        int curIndex = 0;
        for (int i = 0; i < fileBeens.size(); i++) {
            M_Resource fileBean = fileBeens.get(i);
            if (!XLFileExtension.isImage(fileBean.getUrl())) {
                continue;
            }
            resourceHolders.add(new ResourceHolder(fileBean, shareUserId));
            // The adapter gets the unfiltered index i so it can find the matching on-screen view.
            thumbInfos.add(adapter.create(fileBean, i));
            if (current == fileBean) {
                curIndex = thumbInfos.size() - 1;
            }
        }

        new Creator(context).setResourceHolders(resourceHolders).setThumbViewInfos(thumbInfos).setCurIndex(curIndex).go();
    }


    @Override
    protected void initViews() {
        super.initViews();
        mMoveResourceDialog = new MoveResourceDialog(this);
        mMoveResourceDialog.setOnConfirmListener(this);
    }

    @Override
    protected void initParams() {
        super.initParams();
        // The cast is unchecked. Holders were stored in the same order as the thumbnails, so the
        // base class's mCurrentPosition indexes this list directly.
        mResourceHolders = (List<ResourceHolder>) XLGlobalManager.getInstance().takeTempVariable(PARAM_RESOURCE_HOLDER);
    }

    @Override
    public void onConfirm(String ownerID, String ownerName) {
        // Returns without saving when the list is null or the position is out of range, for
        // example after a single-resource start with a non-image URL.
        if (!CollectionUtil.isSafeVisit(mResourceHolders, mCurrentPosition)) {
            return;
        }
        ResourceHolder resourceHolder = mResourceHolders.get(mCurrentPosition);
        saveResource(resourceHolder.fileName, resourceHolder.fileSize, resourceHolder.fileSuffix, resourceHolder.filekey, ownerID, resourceHolder.shareUserId, ownerName);
    }

    /**
     * File metadata needed by the save request. In this file holders travel through the global
     * temp store; the Parcelable methods write and read the five strings in one fixed order.
     */
    private static class ResourceHolder implements Parcelable {
        String fileName;
        String fileSize;
        String fileSuffix;
        String filekey;
        String shareUserId;

        /**
         * The resourceId argument is stored as shareUserId and later sent as the share user in
         * saveResource.
         */
        public ResourceHolder(CircleActFileBean circleActFileBean, String resourceId) {
            filekey = circleActFileBean.getKey();
            fileName = circleActFileBean.getFileName();
            fileSize = circleActFileBean.getFileSize();
            fileSuffix = circleActFileBean.getSuffix();
            shareUserId = resourceId;
        }

        public ResourceHolder(M_Resource fileBean, String shareUserId) {
            filekey = fileBean.getFileKey();
            fileName = fileBean.getFileName();
            fileSize = fileBean.getFileSize();
            fileSuffix = fileBean.getFileExtension();
            this.shareUserId = shareUserId;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.fileName);
            dest.writeString(this.fileSize);
            dest.writeString(this.fileSuffix);
            dest.writeString(this.filekey);
            dest.writeString(this.shareUserId);
        }

        /**
         * Reads fields in exactly the order writeToParcel writes them; changing one order without
         * the other would mix up the fields.
         */
        protected ResourceHolder(Parcel in) {
            this.fileName = in.readString();
            this.fileSize = in.readString();
            this.fileSuffix = in.readString();
            this.filekey = in.readString();
            this.shareUserId = in.readString();
        }

        public static final Parcelable.Creator<ResourceHolder> CREATOR = new Parcelable.Creator<ResourceHolder>() {
            @Override
            public ResourceHolder createFromParcel(Parcel source) {
                return new ResourceHolder(source);
            }

            @Override
            public ResourceHolder[] newArray(int size) {
                return new ResourceHolder[size];
            }
        };
    }

    /**
     * Static and does not wait for the result: the request's callback reports success with a green
     * toast and failure with a plain toast.
     */
    private static void saveResource(String fileName, String fileSize, String fileSuffix, String filekey, String ownerID, String shareUserId, String ownerName) {
        Api.ready.saveResource(fileName, fileSize, fileSuffix, filekey, ownerID, shareUserId, ownerName)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        ToastUtil.xToastGreen("保存成功");
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // Shows the server's error text when present, otherwise a fixed failure
                        // message.
                        ToastUtil.xToast(TextUtils.isEmpty(errorMsg) ? "保存失败" : errorMsg);
                    }
                });
    }
}
