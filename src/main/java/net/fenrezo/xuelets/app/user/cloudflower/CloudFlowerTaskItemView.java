/*
 * Compound view for one cloud-flower task card that inflates its layout into itself. bindData
 * stores a UserIntegralInfo, shows the task name and switches the card between three looks by
 * finishStatus. Waiting shows a blue card with a cloud icon and the plain reward count. Ready and
 * received both show a white card with the reward as formatted HTML text, and differ only in
 * status image and text colour. Tapping the card opens the task URL in a web view.
 */
package net.fenrezo.xuelets.app.user.cloudflower;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.webview.CommonWebViewActivity;
import net.fenrezo.xuelets.app.user.R;

public class CloudFlowerTaskItemView extends LinearLayout implements View.OnClickListener {

    private View mViewTaskContainer;
    private ImageView mIvTaskStatus;
    private ImageView mIvCloudIcon;
    private TextView mTvCloudTaskAward;
    private TextView mTvCloudTaskCount;
    private TextView mTvCloudTaskName;

    /**
     * Set only by bindData and read by the show methods and onClick, so bindData must run before
     * the card is drawn or tapped.
     */
    private UserIntegralInfo mIntegralInfo;

    public CloudFlowerTaskItemView(@NonNull Context context) {
        super(context);
        initView(context);
    }


    public CloudFlowerTaskItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CloudFlowerTaskItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        // attachToRoot is true, so the returned view is this layout and the lookups below search
        // the inflated children.
        View contentView = LayoutInflater.from(context).inflate(R.layout.cloud_flow_task_item_view, this, true);
        mViewTaskContainer = contentView.findViewById(R.id.rl_flowerCloud_card);
        mIvTaskStatus = contentView.findViewById(R.id.rl_flowerCloud_status);
        mIvCloudIcon = contentView.findViewById(R.id.iv_flowerCloud_icon);
        mTvCloudTaskAward = contentView.findViewById(R.id.tv_flowerCloud_award);
        mTvCloudTaskCount = contentView.findViewById(R.id.tv_flowerCloud_count);
        mTvCloudTaskName = contentView.findViewById(R.id.tv_flowerCloud_taskNames);
    }

    private void showWaitStatus() {
        mViewTaskContainer.setBackgroundResource(R.drawable.us_round_rect_blue);
        mIvTaskStatus.setImageResource(R.mipmap.cloud_blue_wait);
        mIvCloudIcon.setVisibility(VISIBLE);
        mTvCloudTaskAward.setVisibility(GONE);
        mTvCloudTaskCount.setVisibility(VISIBLE);
        mTvCloudTaskCount.setText(mIntegralInfo.getTaskIntegral() + "");
    }

    private void showReady() {
        mViewTaskContainer.setBackgroundResource(R.drawable.us_round_rect_white);
        mIvTaskStatus.setImageResource(R.mipmap.cloud_red_ready);
        mIvCloudIcon.setVisibility(GONE);
        mTvCloudTaskAward.setVisibility(VISIBLE);
        mTvCloudTaskAward.setTextColor(getResources().getColor(R.color.color_ff8400));
        // The reward number is wrapped in two big tags and followed by a small unit label. For
        // example, a reward of 10 shows a large "10" before the smaller label.
        mTvCloudTaskAward.setText(Html.fromHtml(String.format("<big><big>%d</big></big><small>云朵</small>", mIntegralInfo.getTaskIntegral())));
        mTvCloudTaskCount.setVisibility(GONE);
    }

    private void showHasGot() {
        mViewTaskContainer.setBackgroundResource(R.drawable.us_round_rect_white);
        mIvTaskStatus.setImageResource(R.mipmap.cloud_gray_got);
        mIvCloudIcon.setVisibility(GONE);
        mTvCloudTaskAward.setVisibility(VISIBLE);
        mTvCloudTaskAward.setTextColor(getResources().getColor(R.color.color999999));
        mTvCloudTaskAward.setText(Html.fromHtml(String.format("<big><big>%d</big></big><small>云朵</small>", mIntegralInfo.getTaskIntegral())));
        mTvCloudTaskCount.setVisibility(GONE);
    }

    public void bindData(UserIntegralInfo integralInfo) {
        mIntegralInfo = integralInfo;
        mViewTaskContainer.setOnClickListener(this);

        mTvCloudTaskName.setText(mIntegralInfo.getTaskName());
        // Values 0, 1 and 2 map to the waiting, ready and received looks; any other value falls
        // back to waiting.
        switch (integralInfo.getFinishStatus()) {
            case UserIntegralInfo.STATUS_WAITING:
                showWaitStatus();
                break;
            case UserIntegralInfo.STATUS_READY:
                showReady();
                break;
            case UserIntegralInfo.STATUS_GOT_AWARD:
                showHasGot();
                break;
            default:
                showWaitStatus();
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_flowerCloud_card) {
            // Casts the context to Activity, so this view has to be inflated with an Activity
            // context; the web page opens with its title hidden.
            CommonWebViewActivity.from((Activity) getContext()).url(mIntegralInfo.getUserTaskUrl()).hideTitle(true).go();
        }
    }
}
