/*
 * Shows one homework question's requirement: an optional title, rich text content, an audio
 * player, an attachment title and a flow of attachment views. Each part is hidden when its input
 * is null or empty. Every bind variant ends in bindData. The numbered variant adds a one-based
 * index and sets the content color, and bindDataRes drops audio attachments and converts the DTOs
 * first. Tapping an image attachment opens a read-only or an editable preview, depending on a flag
 * read at tap time. The preview starts at the tapped image among the image attachments only.
 * setRequireId should come before binding, because the id is copied into each attachment view as
 * it is created.
 */
package net.fenrezo.xuelets.homework.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.ResourceUtils;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.image.ThumbViewInfo;
import net.fenrezo.android.media.image.XLImagePreviewStart;
import net.fenrezo.android.media.image.XLImagePreviewUtil;
import net.fenrezo.android.media.image.edit.IMGEditPreviewActivity;
import net.fenrezo.android.media.image.edit.model.M_HomeWorkImageResource;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.model.FileReSourceDTO;

public class RequireView extends LinearLayout {

    private MagicImageTextView mTextViewContent;
    private TextView mTextViewTitle;
    private TapePlayView mTapePlayView;
    private TextView mTextViewResTittle;
    private XLFlowLayout mXLFlowLayout;
    private TextView mTvExplain;
    /**
     * This stays null until setRequireId. It is written into every attachment view as its answer
     * id, and into every image resource passed to the edit preview.
     */
    private String mRequireId;

    public RequireView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    public RequireView(Context context) {
        this(context, null);
    }

    /**
     * The flag is checked on each image tap, not at bind time, so changing it after binding
     * affects later taps.
     */
    private boolean mIsCanEditImage = false;

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        // These match-width, wrap-height params are used when the view is created in code and
        // added without params of its own.
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        inflate(getContext(), R.layout.view_homework_require, this);
        mTextViewTitle = (TextView) findViewById(R.id.tv_require_title);
        mTextViewContent = (MagicImageTextView) findViewById(R.id.tv_require);
        mTapePlayView = (TapePlayView) findViewById(R.id.tpv_require_audio);
        mTextViewResTittle = (TextView) findViewById(R.id.tv_resource_title);
        mXLFlowLayout = (XLFlowLayout) findViewById(R.id.xfl_homeworkQuestion_resource);
        mTvExplain = (TextView) findViewById(R.id.tv_subject_questionExplain);
        UIUtils.trySetRippleBg(mTvExplain);
    }

    public void setRequireId(String requireId) {
        mRequireId = requireId;
    }

    /**
     * 绘制某个或者某几个字段是否显示，以及他们的值
     *
     * @param title         题目标题
     * @param content       题目内容
     * @param audioUrl      题目语音地址
     * @param audioDuration 题目语音时长
     * @param resourceTitle 题目 附件标题
     * @param resourceList  题目 附件地址集合
     */
    public void bindData(String title, String content, String audioUrl, String audioDuration, String resourceTitle,
                         List<M_Resource> resourceList) {

        // Every part is decided on its own, and TextUtils.isEmpty treats null and "" alike, so
        // either one hides that part.
        if (!TextUtils.isEmpty(content)) {
            mTextViewContent.setVisibility(VISIBLE);
            mTextViewContent.bindData(content);
        } else {
            mTextViewContent.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(title)) {
            mTextViewTitle.setVisibility(VISIBLE);
            mTextViewTitle.setText(title);
        } else {
            mTextViewTitle.setVisibility(GONE);
        }

        if (!TextUtils.isEmpty(audioUrl)) {
            mTapePlayView.setVisibility(VISIBLE);
            // The duration arrives as a string and is converted with ConvertUtil.toLong before
            // going to the player, together with the URL.
            mTapePlayView.bindData(ConvertUtil.toLong(audioDuration), audioUrl);
        } else {
            mTapePlayView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(resourceTitle)) {
            mTextViewResTittle.setVisibility(VISIBLE);
            mTextViewResTittle.setText(resourceTitle);
        } else {
            mTextViewResTittle.setVisibility(GONE);
        }
        // An empty or null list also hides the attachment title, overriding the check above. A
        // title with no attachments is therefore never shown, and this check must stay after that
        // one.
        if (CommonUtil.isEmpty(resourceList)) {
            mTextViewResTittle.setVisibility(GONE);
            mXLFlowLayout.setVisibility(GONE);
        } else {
            mXLFlowLayout.setVisibility(VISIBLE);
            // addResourceView clears the flow first, so binding again replaces the old attachment
            // views instead of adding more.
            addResourceView(resourceList);
        }
    }

    /**
     * @param index         题目序号
     * @param title         题目标题
     * @param content       题目内容
     * @param audioUrl      题目语音地址
     * @param audioDuration 题目语音时长
     * @param resourceTitle 题目 附件标题
     * @param resourceList  题目 附件地址集合
     * @param color         题目内容文字颜色
     */
    public void bindDataWithContentIndexAndColor(int index, String title, String content, String audioUrl, String audioDuration, String resourceTitle,
                                                 List<M_Resource> resourceList, @ColorInt int color) {

        // The index is zero-based on input. For example, index 0 with content "Read" becomes
        // "1.Read". Null content gives "1.", which is not empty, so the content view stays
        // visible.
        String fullContent = String.format("%d.%s", index + 1, content == null ? "" : content);
        // The color is set before binding and stays on the content view, so later plain bindData
        // calls keep it.
        setContentTextColor(color);
        bindData(title, fullContent, audioUrl, audioDuration, resourceTitle, resourceList);
    }


    /**
     * 绘制 RequireView，附件中的语音会被过滤掉
     *
     * @param title         题目标题
     * @param content       题目内容
     * @param audioUrl      题目语音地址
     * @param audioDuration 题目语音时长
     * @param resourceTitle 题目 附件标题
     * @param resourceList  题目 附件地址集合
     */
    public void bindDataRes(String title, String content, String audioUrl, String audioDuration, String resourceTitle,
                            List<FileReSourceDTO> resourceList) {
        // Only the attachment list loses its audio entries. A top-level audioUrl still shows in
        // the player.
        resourceList = HomeWorkHelper.getResourceWithoutAudio(resourceList);
        bindData(title, content, audioUrl, audioDuration, resourceTitle, HomeWorkHelper.toM_Resource(resourceList));
    }

    /**
     * 作业或试卷的解析，只在宿主为 XLBaseActivity 时绑定
     *
     * @param solution          解析文字
     * @param solutionTitle     解析标题
     * @param solutionResources 解析附件地址
     * @param solutionDuration  附件语音时长
     */

    public void bindSolution(String solution, String solutionTitle, String solutionResources, String solutionDuration) {
        // The explanation is bound only when the host activity is an XLBaseActivity. Otherwise the
        // method returns and mTvExplain keeps its previous state.
        Activity activity = UIUtils.getActivity(this);
        if (!(activity instanceof XLBaseActivity)) {
            return;
        }
        HomeWorkHelper.bindHomeWorkSolution((XLBaseActivity) activity, mTvExplain, solution, solutionTitle, solutionResources, solutionDuration);
    }

    public void stopPlayAudio() {
        // Stops playback whether or not the player is shown.
        mTapePlayView.stopPlay();
    }

    public void setContentTextColor(@ColorInt int color) {
        if (mTextViewContent != null) {
            mTextViewContent.setTextColor(color);
        }
    }

    private void addResourceView(List<M_Resource> resourceList) {
        // Views from the last bind are removed so that a rebind does not duplicate attachments.
        mXLFlowLayout.removeAllViews();
        int size = resourceList.size();
        for (int i = 0; i < size; i++) {
            // Each attachment gets its own view. The final local lets the tap listener below
            // capture this view.
            final HomeWorkItemResourceView homeWorkItemResourceView = new HomeWorkItemResourceView(getContext());
            homeWorkItemResourceView.setAnswerId(mRequireId);
            // Every listener holds the whole list and its own view, so any tap previews all images
            // and uses the tapped view as the thumbnail source.
            homeWorkItemResourceView.binData(resourceList.get(i), new HomeWorkItemResourceView.IHomeworkImageResourceListener() {
                @Override
                public void onImageClick(M_Resource resource) {
                    if (isCanEditImage()) {
                        jumpImageEditPreview(resourceList, resource, homeWorkItemResourceView.getImageView());
                    } else {
                        jumpImagePreview(resourceList, resource, homeWorkItemResourceView.getImageView());
                    }
                }
            });
            mXLFlowLayout.addView(homeWorkItemResourceView);
        }
    }

    /**
     * Non-images are skipped, so the start index counts images only. For example, with [doc, imgA,
     * audio, imgB] and imgB tapped, the thumbs are [A, B] and the index is 1. When nothing
     * matches, the index stays 0.
     */
    private void jumpImagePreview(List<M_Resource> resource, M_Resource currentResource, View fromView) {

        List<ThumbViewInfo> thumbViewInfos = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < resource.size(); i++) {
            M_Resource m_resource = resource.get(i);
            if (ResourceUtils.isImage(m_resource)) {
                thumbViewInfos.add(XLImagePreviewUtil.getThumbInfo(m_resource, fromView));
                // The match is by reference, not equals, so currentResource must be the same
                // object held in the list.
                if (currentResource == m_resource) {
                    index = thumbViewInfos.size() - 1;
                }
            }
        }

        new XLImagePreviewStart(getContext())
                .setCurIndex(index)
                .setThumbViewInfos(thumbViewInfos).go();
    }

    /**
     * This works like jumpImagePreview, but it also builds one M_HomeWorkImageResource for each
     * image, each tagged with mRequireId, for the edit screen.
     */
    private void jumpImageEditPreview(List<M_Resource> resourceList, M_Resource currentResource, View imageView) {
        List<ThumbViewInfo> thumbViewInfos = new ArrayList<>();
        List<M_HomeWorkImageResource> imageResources = new ArrayList<>();
        int index = 0;
        for (int i = 0; i < resourceList.size(); i++) {
            M_Resource m_resource = resourceList.get(i);
            if (ResourceUtils.isImage(m_resource)) {
                thumbViewInfos.add(XLImagePreviewUtil.getThumbInfo(m_resource, imageView));
                M_HomeWorkImageResource m_homeWorkImageResource = new M_HomeWorkImageResource(m_resource, mRequireId);
                m_homeWorkImageResource.answerId = mRequireId;
                imageResources.add(m_homeWorkImageResource);
                if (currentResource == m_resource) {
                    // Both lists grow together inside this branch, so the index is the same in
                    // both.
                    index = imageResources.size() - 1;
                }
            }
        }
        new IMGEditPreviewActivity.Creator(getContext())
                .setImageResources(imageResources)
                .setThumbViewInfos(thumbViewInfos)
                .setCurIndex(index).go();
    }

    public boolean isCanEditImage() {
        return mIsCanEditImage;
    }

    public void setCanEditImage(boolean canEditImage) {
        mIsCanEditImage = canEditImage;
    }
}
