/*
 * Growth row without a head that shows a check-on entry's title, content, time and an icon loaded
 * asynchronously. The row can be bound again before a load finishes. So the latest item is
 * remembered in mBoundItem, and the load callbacks apply their result only when their own item is
 * still that one.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ILoadingCallback;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;

//执鞭日志 打卡
public class GrownCheckOnLogView extends BaseGrownView {
    private TextView mTvTitle;
    private TextView mTvContent;
    private TextView mTvTime;

    private ImageView mIvImage;

    /**
     * Compared by reference in the load callbacks to drop results meant for an earlier item.
     */
    private GrowRecordDTO mBoundItem;

    public GrownCheckOnLogView(Context context) {
        this(context, null);
    }

    public GrownCheckOnLogView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownCheckOnLogView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public View initChildView() {
        return inflate(getContext(), R.layout.view_grown_check_on_log, null);
    }

    /**
     * Runs from the base constructor after the body from initChildView has been added, so these
     * lookups find their views.
     */
    public void initView() {
        super.initView();
        mTvTitle = (TextView) findViewById(R.id.tv_grown_check_on_title);
        mTvContent = (TextView) findViewById(R.id.tv_grown_check_on_content);
        mTvTime = (TextView) findViewById(R.id.tv_grown_check_on_time);
        mIvImage = (ImageView) findViewById(R.id.iv_grown_check_on_img);
    }

    @Override
    public void bindData(final GrowRecordDTO itemDTO) {
        super.bindData(itemDTO);
        mBoundItem = itemDTO;

        // contentDTO is read without a null check, so callers must supply it.
        mTvTitle.setText(itemDTO.contentDTO.title);
        mTvContent.setText(itemDTO.contentDTO.content);
        mTvTime.setText(DateTimeUtil.toMMddHHmm(itemDTO.contentDTO.time));
        if (TextUtils.isEmpty(itemDTO.contentDTO.icon)) {
            mIvImage.setVisibility(GONE);
        } else {
            // Clears the old icon at once, so the previous item's image is not shown while the new
            // one loads.
            mIvImage.setImageDrawable(null);
            ImageManager.loadDrawable(getContext(), itemDTO.contentDTO.icon, new ILoadingCallback() {
                @Override
                public void onSuccess(Drawable result, Bitmap bitmap) {
                    // If bindData ran again with another item in the meantime, this result belongs
                    // to the old item and is ignored.
                    if (mBoundItem != itemDTO) {
                        return;
                    }
                    mIvImage.setVisibility(VISIBLE);
                    mIvImage.setImageDrawable(result);
                }

                @Override
                public void onFail() {
                    if (mBoundItem != itemDTO) {
                        return;
                    }
                    mIvImage.setVisibility(GONE);
                }
            });
        }
    }
}
