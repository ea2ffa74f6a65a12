/*
 * Extends the image preview with a "添加标注" menu option that opens IMGEditActivity for the image on
 * the current page. Creator puts the list of homework image resources into the launching Intent.
 * The list must follow the same order as the previewed pages, because both are indexed by
 * mCurrentPosition. When an edit returns RESULT_OK, the stored resource, the page's thumbnail info
 * and the visible fragment are updated to the new image, and on leaving the preview a refresh
 * event is posted if any edit succeeded.
 */
package net.fenrezo.android.media.image.edit;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.android.media.image.edit.event.IMGEditBackRefreshEvent;
import net.fenrezo.android.media.image.edit.model.M_HomeWorkImageResource;

public class IMGEditPreviewActivity extends XLImagePreviewActivity implements View.OnClickListener {

    /**
     * Request code for IMGEditActivity, checked in onActivityResult.
     */
    private static int REQUEST_CODE_EDIT = 1001;
    private static String PARAM_RESOURCE_IMG = "PARAM_RESOURCE_IMG";
    private List<M_HomeWorkImageResource> mImageResources;
    /**
     * Set by any successful edit and never reset, so a single edit is enough for finishPreview to
     * post the refresh event.
     */
    private boolean mIsImageChanged = false;

    private TextView mTvEditTips;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    protected int getLayoutResId() {
        return R.layout.activity_img_edit_preview;
    }

    @Override
    protected void initParams() {
        super.initParams();
        // Null when the Creator's list was null, because initIntent then leaves the extra out.
        mImageResources = (List<M_HomeWorkImageResource>) getIntent().getSerializableExtra(PARAM_RESOURCE_IMG);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvEditTips = bindView(R.id.tv_image_edit_tips);
    }

    @Override
    protected void initMenuDialog() {
        super.initMenuDialog();
        mMenuBuilder.addOption("添加标注", new BottomMenuOption.BottomMenuClickListener() {
            @Override
            public void onClick() {
                // Opens the editor for the resource on the page shown when the option is tapped.
                IMGEditActivity.start(IMGEditPreviewActivity.this, mImageResources.get(mCurrentPosition), REQUEST_CODE_EDIT);
            }
        });
    }

    @Override
    protected void finishPreview() {
        mTvEditTips.setVisibility(View.GONE);

        if (mIsImageChanged) {
            // The event is posted before the base class finishes the preview.
            EventBusManager.post(new IMGEditBackRefreshEvent(true));
        }

        super.finishPreview();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == REQUEST_CODE_EDIT && resultCode == RESULT_OK) {
            mIsImageChanged = true;
            // IMGEditActivity returns an M_Resource under the same key it used to read its input.
            M_Resource resource = (M_Resource) data.getSerializableExtra(IMGEditActivity.PARAM_IMAGE_RESOURCE);
            M_HomeWorkImageResource temp = mImageResources.get(mCurrentPosition);
            // Stores the new file key and sets the url to the returned resource's path, so later
            // loads use that path.
            temp.resource.setFileKey(resource.getFileKey());
            temp.resource.setUrl(resource.getPath());
            // Keeps the thumbnail info in sync, then reloads the current page's fragment with the
            // new image.
            mThumbViewInfos.get(mCurrentPosition).setSrcUrl(temp.resource.getUrl());
            mPagerAdapter.getExistFragment(mCurrentPosition).loadImageData(resource.getPath());
        }
    }

    public static class Creator extends XLImagePreviewStart {
        /**
         * Starts as an empty list, so without setImageResources an empty list is still sent.
         */
        private List<M_HomeWorkImageResource> mImageResources = new ArrayList<>();

        public Creator(Context context) {
            super(context);
        }

        @Override
        protected Class<? extends Activity> getIntentClass() {
            return IMGEditPreviewActivity.class;
        }

        public Creator setImageResources(List<M_HomeWorkImageResource> imageResources) {
            mImageResources = imageResources;
            return this;
        }

        @Override
        protected void initIntent(@NonNull Intent intent) {
            super.initIntent(intent);
            // A null list set through setImageResources leaves the extra out of the Intent.
            if (mImageResources != null) {
                // The cast throws unless the List implementation is Serializable, as the ArrayList
                // default is.
                intent.putExtra(PARAM_RESOURCE_IMG, (Serializable) mImageResources);
            }
        }
    }
}
