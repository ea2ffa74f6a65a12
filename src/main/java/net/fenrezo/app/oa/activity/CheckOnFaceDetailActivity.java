/*
 * Shows one face-recognition attendance record: its time, description text and captured face
 * image. The record id is read from the notification parameters in initParams, then fetchData
 * requests the detail and updateUI fills the views. The loading indicator covers the main layout
 * and its retry calls fetchData again. Tapping the image opens a full preview from the stored
 * detail.
 */
package net.fenrezo.app.oa.activity;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import net.fenrezo.android.common.router.XLBaseNotifySwipeBackActivity;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.image.XLImagePreviewActivity;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.RE_GetCheckOnFaceDetail;
import net.fenrezo.app.oa.util.OAApi;

@XLRouteAnno("oa/checkOnFaceDetail")
public class CheckOnFaceDetailActivity extends XLBaseNotifySwipeBackActivity implements LoadingIndicatorView.IListener {
    private TextView mTvTime;
    private TextView mTvDetail;
    private ImageView mIvImage;
    private LoadingIndicatorView mLoadingIndicatorView;

    /**
     * Set only when the screen is opened from a notification; otherwise it stays null and is
     * passed to the request as it is.
     */
    private String mCheckOnRecordId;
    /**
     * Kept after a successful fetch so the image click can open the preview with the same face
     * path.
     */
    private RE_GetCheckOnFaceDetail.WrapperBean mDetailData;


    @Override
    protected void initParams() {
        super.initParams();
        if (mIsFromNotification) {
            mCheckOnRecordId = getNotifyParam("PARAM_COMMON_ID");
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.oa_activity_check_on_face_detail);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        mTvTime = (TextView) bindView(R.id.tv_check_on_face_time);
        mTvDetail = (TextView) bindView(R.id.tv_check_on_face_detail);
        mIvImage = (ImageView) bindViewWithClick(R.id.iv_check_on_face_img);
        mLoadingIndicatorView = (LoadingIndicatorView) bindView(R.id.liv_check_on_face_detail);
        mLoadingIndicatorView.readyForWork(this, bindView(R.id.ll_check_on_face_main));
    }

    @Override
    public void bindDatas() {
        super.bindDatas();
        fetchData();
    }

    private void fetchData() {
        mLoadingIndicatorView.loading();
        OAApi.ready.getCheckOnFaceDetail(mCheckOnRecordId).requestV2(this, new ReqCallBackV2<RE_GetCheckOnFaceDetail>() {
            @Override
            public void onReqSuccess(RE_GetCheckOnFaceDetail result) {
                // Success is reported first; an empty reply then changes the indicator to the
                // empty state.
                mLoadingIndicatorView.success();
                if (result.wrapper != null) {
                    mDetailData = result.wrapper;
                    updateUI(result.wrapper);
                } else {
                    mLoadingIndicatorView.empty();
                }
            }

            @Override
            public void onReqFailed(String errorMessage, String errorCode) {
                mLoadingIndicatorView.error(errorMessage, errorCode);
            }
        });
    }

    private void updateUI(RE_GetCheckOnFaceDetail.WrapperBean data) {
        // Shows the record time in a month-day hour:minute pattern, with no year.
        mTvTime.setText(DateTimeUtil.longToDateStr(data.attTime, "MM-dd HH:mm"));
        mTvDetail.setText(data.content);

        // The image view is shown only when the face image loads, and hidden when loading fails.
        ImageManager.loadDrawable(this, data.facePath, new ILoadingCallback() {
            @Override
            public void onSuccess(Drawable loadDrawable, Bitmap loadBitmap) {
                mIvImage.setVisibility(View.VISIBLE);
                mIvImage.setImageBitmap(loadBitmap);
            }

            @Override
            public void onFail() {
                mIvImage.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.iv_check_on_face_img) {
            // Opens a preview of the face image, using the stored face path and the shown
            // ImageView as its source view.
            XLImagePreviewActivity.start(this, mDetailData.facePath, mIvImage);
        }
    }

    @Override
    public void onErrorReLoadData() {
        fetchData();
    }
}
