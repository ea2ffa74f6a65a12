/*
 * Builds a vertical requirement block: a title, rich text content, an audio player, a resource
 * title and a flow of resource items. bindData shows each part only when its input is non-empty
 * and hides it otherwise. The other bind methods route through bindData. The resource list is
 * turned into one child view per entry inside the flow layout.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.app.learnrecord.R;

/**
 * 在线学习和作业上方的作业要求
 */

public class RequireView extends LinearLayout {
    //作业要求的标题
    private TextView mTextViewTitle;
    //作业要求的content
    private MagicImageTextView mTextViewContent;
    /**
     * Plays the requirement audio. It is hidden when no audio URL is bound.
     */
    private TapePlayView mTapePlayView;
    private TextView mTextViewResTittle;
    /**
     * Holds one HomeWorkItemResourceView per resource and is rebuilt on every bind that has
     * resources.
     */
    private XLFlowLayout mXLFlowLayout;

    public RequireView(Context context) {
        this(context, null);
    }

    public RequireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        // Sets full width and content height as this view's own layout params.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        View.inflate(getContext(), R.layout.view_homework_require, this);
        mTextViewTitle = (TextView) findViewById(R.id.tv_require_title);
        mTextViewContent = (MagicImageTextView) findViewById(R.id.tv_require);
        mTapePlayView = (TapePlayView) findViewById(R.id.tpv_require_audio);
        mTextViewResTittle = (TextView) findViewById(R.id.tv_resource_title);
        mXLFlowLayout = (XLFlowLayout) findViewById(R.id.xfl_homeworkQuestion_resource);
    }

    public void bindData(String requireTitle, String require, String audioUrl, String audioTime
            , String resourceTile, List<M_Resource> resourceList) {
        if (!TextUtils.isEmpty(require)) {
            mTextViewContent.setVisibility(VISIBLE);
            mTextViewContent.bindData(require);
        } else {
            mTextViewContent.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(requireTitle)) {
            mTextViewTitle.setVisibility(VISIBLE);
            mTextViewTitle.setText(requireTitle);
        } else {
            mTextViewTitle.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(audioUrl)) {
            mTapePlayView.setVisibility(VISIBLE);
            // audioTime arrives as a string and is converted to a long by ConvertUtil before it
            // reaches the player.
            mTapePlayView.bindData(ConvertUtil.toLong(audioTime), audioUrl);
        } else {
            mTapePlayView.setVisibility(GONE);
        }
        // A non-empty resource title shows the title view. An empty one hides it.
        if (!TextUtils.isEmpty(resourceTile)) {
            mTextViewResTittle.setVisibility(VISIBLE);
            mTextViewResTittle.setText(resourceTile);
        } else {
            mTextViewResTittle.setVisibility(GONE);
        }
        // This runs after the resource-title step on purpose. An empty or null list hides the
        // resource title even when a title string was given, so a title never appears without
        // items.
        if (CommonUtil.isEmpty(resourceList)) {
            mTextViewResTittle.setVisibility(GONE);
            mXLFlowLayout.setVisibility(GONE);
        } else {
            mXLFlowLayout.setVisibility(VISIBLE);
            addResourceView(resourceList);
        }
    }

    /**
     * Takes the same arguments as bindData and passes them on unchanged.
     */
    public void bindDataRes(String requireTitle, String require, String audioUrl, String audioTime
            , String resTittle, List<M_Resource> resourceList) {
        bindData(requireTitle, require, audioUrl, audioTime, resTittle, resourceList);
    }

    public void bindDataWithTextColor(String requireTitle, String require, String audioUrl, String audioTime, String resTittle
            , List<M_Resource> resourceList, @ColorInt int textColor) {
        // The color is applied before the content is bound, so the text is drawn in the new color
        // from the start.
        setContentTextColor(textColor);
        bindData(requireTitle, require, audioUrl, audioTime, resTittle, resourceList);
    }

    public void setContentTextColor(@ColorInt int contentColor) {
        if (mTextViewContent != null) {
            mTextViewContent.setTextColor(contentColor);
        }
    }

    public void stopPlayAudio() {
        // Stops playback whether or not the player is shown.
        mTapePlayView.stopPlay();
    }

    /**
     * Clears the flow layout first, so binding again replaces the items rather than appending to
     * them. The remaining items are added in list order.
     */
    private void addResourceView(List<M_Resource> resourceList) {
        mXLFlowLayout.removeAllViews();
        int size = resourceList.size();
        for (int i = 0; i < size; i++) {
            HomeWorkItemResourceView resourceView = new HomeWorkItemResourceView(getContext());
            resourceView.binData(resourceList.get(i));
            mXLFlowLayout.addView(resourceView);
        }
    }
}
