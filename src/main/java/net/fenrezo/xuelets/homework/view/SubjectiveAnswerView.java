/*
 * Editor for a student's subjective answer, made of typed text, an optional audio recording with a
 * player and delete button, and a three-column grid of attached resources. bindData fills all
 * three parts and makes the view read-only for parents, or hides it entirely when a parent has
 * nothing to see. Uploading, picking resources and deleting go out through the Listener; until
 * setListener is called, those taps do nothing beyond their local changes. mAudioUrl is shared
 * state: bindAudio sets it, and the attachment tap reads it to choose between the upload prompt
 * and direct resource selection.
 */
package net.fenrezo.xuelets.homework.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.adapter.ResourceNotifySelectAdapter;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.xuelets.homework.R;

public class SubjectiveAnswerView extends RelativeLayout {

    private EditText mEtAnswer;
    private TextView mTvAttachment;
    private TapePlayView mTapePlayView;
    private RecyclerView mRecyclerView;
    private ResourceNotifySelectAdapter mAdapter;
    private ImageButton mImageButton;
    /**
     * Empty or null means no recording; it decides both the attachment label and what tapping that
     * label does.
     */
    private String mAudioUrl;
    private Listener mListener;

    public SubjectiveAnswerView(Context context) {
        this(context, null);
    }

    public SubjectiveAnswerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initListener();
    }

    private void initView() {
        View.inflate(getContext(), R.layout.view_homework_subjective_answer, this);

        mEtAnswer = (EditText) findViewById(R.id.et_answer_subjective_answer);
        mTvAttachment = (TextView) findViewById(R.id.tv_attachment_subjective_answer);
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_resource_subjective_answer);
        mTapePlayView = (TapePlayView) findViewById(R.id.tpv_audio_subjective_answer);
        mImageButton = (ImageButton) findViewById(R.id.ib_audio_delete);
        mImageButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears the recording locally first, rebinding with an empty url to hide the
                // player and delete button, and only then tells the listener.
                mAudioUrl = "";
                bindAudio(mAudioUrl, "");
                if (mListener != null) {
                    mListener.onDeleteAudio();
                }
            }
        });

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 3);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        // The context must be an Activity for this cast; the final flag is true only when the user
        // is not a parent.
        mAdapter = new ResourceNotifySelectAdapter(((Activity) getContext()), new ArrayList<M_Resource>(), false, !LoginManager.getInstance().isParent());
        mRecyclerView.setAdapter(mAdapter);

        setBackgroundColor(Color.WHITE);
        // Bottom padding of 20dp, converted to pixels for the device density.
        setPadding(0,0,0,DisplayUtil.dip2px(20.0f));
    }

    private void initListener() {
        mTvAttachment.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hides the keyboard before any popup or picker opens over the answer field.
                SoftKeyboardUtil.hideSoftKeyboard(UIUtils.getActivityOrContext(v), mEtAnswer);
                if (mListener != null) {
                    // With no recording, the listener gets the anchor view to offer upload or
                    // record, matching the "上传附件或录音" label. Once audio exists only file
                    // attachments remain, so the tap goes straight to selectResource.
                    if (TextUtils.isEmpty(mAudioUrl)) {
                        mListener.onShowUpload(v);
                    } else {
                        selectResource();
                    }
                }
            }
        });

        mAdapter.setResourceSelectListener(new ResourceNotifySelectAdapter.ResourceSelectListener() {
            @Override
            public void onDeleteCheck(int index) {
                // The item is removed from the adapter before the listener hears the index, so the
                // index is the position it had before removal.
                mAdapter.removeAt(index);
                if (mListener != null) {
                    mListener.onDeleteClicked(index);
                }
            }
        });

        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping anywhere on the block shows the keyboard for the answer field.
                SoftKeyboardUtil.showKeyboard(getContext(), mEtAnswer);
            }
        });
    }

    public void bindData(String answer, String audioUrl, String audioDuration, List<M_Resource> mResourceList) {
        // A parent with no text, audio or resources has nothing to view, so the whole block is
        // hidden and nothing else is bound.
        if (LoginManager.getInstance().isParent()
                && TextUtils.isEmpty(answer)
                && TextUtils.isEmpty(audioUrl)
                && CommonUtil.isEmpty(mResourceList)) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mEtAnswer.setText(answer);
        bindAudio(audioUrl, audioDuration);
        bindResources(mResourceList);

        // Parents only read: the field is disabled and the attachment and audio-delete controls
        // are hidden, overriding the delete button bindAudio may have just shown.
        if (LoginManager.getInstance().isParent()) {
            mEtAnswer.setEnabled(false);
            mTvAttachment.setVisibility(GONE);
            mImageButton.setVisibility(GONE);
        }
    }

    /**
     * Public so callers can attach a fresh recording; audioDuration is parsed with
     * ConvertUtil.toLong before it reaches the player.
     */
    public void bindAudio(String audioUrl, String audioDuration) {
        mAudioUrl = audioUrl;
        if (!TextUtils.isEmpty(audioUrl)) {
            mTvAttachment.setText("上传附件");
            mTapePlayView.setVisibility(VISIBLE);
            mTapePlayView.bindData(ConvertUtil.toLong(audioDuration), audioUrl);
            mImageButton.setVisibility(VISIBLE);
        } else {
            mTvAttachment.setText("上传附件或录音");
            mTapePlayView.setVisibility(GONE);
            mImageButton.setVisibility(GONE);
        }
    }

    private void bindResources(List<M_Resource> resourceList) {
        // A non-empty list replaces the adapter's contents; a null or empty one hides the grid.
        if (!CommonUtil.isEmpty(resourceList)) {
            mRecyclerView.setVisibility(VISIBLE);
            mAdapter.clear();
            mAdapter.addAll(resourceList);
        } else {
            mRecyclerView.setVisibility(GONE);
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Appends rather than replaces, then shows the grid only if the adapter holds at least one
     * item after the add.
     */
    public void addResources(List<M_Resource> resourceList) {
        mAdapter.addAll(resourceList);
        mRecyclerView.setVisibility(getSelectedResources().size() == 0 ? GONE : VISIBLE);
    }

    public List<M_Resource> getSelectedResources() {
        return mAdapter.getObjects();
    }

    public void setListener(Listener listener) {
        mListener = listener;
    }

    public void addTextWatcher(TextWatcher textWatcher) {
        mEtAnswer.addTextChangedListener(textWatcher);
    }

    /**
     * Remaining image, video and total slots are worked out from what is already selected and
     * handed to onSelectClicked; without a listener nothing happens.
     */
    public void selectResource() {
        if (mListener != null) {
            int maxSelected = ResourceSelectHelper.getAvailableImageCount(getSelectedResources());
            int maxVideo = ResourceSelectHelper.getAvailableVideoCount(getSelectedResources());
            int totalMax = ResourceSelectHelper.getAvailableCount(getSelectedResources());
            mListener.onSelectClicked(maxSelected, maxVideo, totalMax);
        }
    }

    /**
     * onDeleteClicked gets the removed grid index, onSelectClicked the remaining slot counts,
     * onShowUpload the tapped attachment view, and onDeleteAudio fires after the recording is
     * cleared.
     */
    public interface Listener {
        void onDeleteClicked(int index);

        void onSelectClicked(int maxChecked, int maxVideo, int totalMax);

        void onShowUpload(View anchor);

        void onDeleteAudio();
    }
}
