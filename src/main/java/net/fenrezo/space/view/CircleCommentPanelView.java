/*
 * Comment input panel over a half-black backdrop. It pairs a comment text box with emoji, photo
 * and video sub-panels that switch with the soft keyboard through the KPSwitch library. The
 * constructor inflates and wires the sub-panels, and prepare(activity) must then be called to
 * attach keyboard tracking and the trigger views. isShowing combines mKeyboardShowing with the
 * panel root's visibility. The view stretches to full height while shown and shrinks to wrap
 * content when hidden. A selection in either the photo or the video panel hides the other panel's
 * trigger, and the send button status follows whether any resource is selected.
 */
package net.fenrezo.space.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.ui.emojicon.EmojiPageView;
import net.fenrezo.android.ui.emojicon.emoji.AllEmoji;
import net.fenrezo.android.ui.widget.custom.SingleCommentWindowView;
import net.fenrezo.app.space.R;

import cn.dreamtobe.kpswitch.util.KPSwitchConflictUtil;
import cn.dreamtobe.kpswitch.util.KeyboardUtil;
import cn.dreamtobe.kpswitch.widget.KPSwitchPanelLinearLayout;

public class CircleCommentPanelView extends LinearLayout {

    private SingleCommentWindowView mSingleCommentWindowView;

    private KPSwitchPanelLinearLayout mRootPanel;

    /**
     * True while the soft keyboard is taken to be up. Both keyboard callbacks and panel switches
     * set it, and isShowing reads it.
     */
    private boolean mKeyboardShowing;

    private EmojiPageView mEmojiPanel;
    private CircleCommentResourcePanelView mPhotoPanel;
    private CircleCommentResourcePanelView mVideoPanel;

    private View mIvShowEmoji;
    private View mIvShowPhoto;
    private View mIvShowVideo;
    private TextView mTvPhotoCount;
    private TextView mTvVideoCount;

    /**
     * While this is false, the video trigger stays hidden even after every photo is removed.
     */
    private boolean mVideoEnable = true;


    public CircleCommentPanelView(Context context) {
        super(context);

        init(context);
    }

    public CircleCommentPanelView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init(context);
    }

    public CircleCommentPanelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init(context);
    }

    private void init(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.half_black));
        setGravity(Gravity.BOTTOM);
        LayoutInflater.from(context).inflate(R.layout.view_circle_comment_panel, this);

        mSingleCommentWindowView = (SingleCommentWindowView) findViewById(R.id.rl_circle_comment);
        mRootPanel = (KPSwitchPanelLinearLayout) findViewById(R.id.comment_panel_root);

        mEmojiPanel = (EmojiPageView) findViewById(R.id.emoji_sub_panel);
        mPhotoPanel = (CircleCommentResourcePanelView) findViewById(R.id.photo_sub_panel);
        mVideoPanel = (CircleCommentResourcePanelView) findViewById(R.id.video_sub_panel);

        mIvShowEmoji = findViewById(R.id.iv_show_emoji);
        mIvShowPhoto = findViewById(R.id.iv_show_photo);
        mIvShowVideo = findViewById(R.id.iv_show_video);

        mTvPhotoCount = (TextView) findViewById(R.id.tv_photo_count);
        mTvVideoCount = (TextView) findViewById(R.id.tv_video_count);


        // Clicks that reach this view itself, the dimmed area, hide the panel.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                hide();
            }
        });

        initPanel();
    }

    private void initPanel() {

        mEmojiPanel.setEmojiList(Arrays.asList(AllEmoji.DATA));
        // Emoji taps are inserted into the comment EditText.
        mEmojiPanel.bindEditText(mSingleCommentWindowView.getEditText());

        mPhotoPanel.setResourceChangeListener(new CircleCommentResourcePanelView.ResourceChangeListener() {
            @Override
            public void onResourceChanged(int size) {
                mTvPhotoCount.setText(String.valueOf(size));
                // The badge appears only for counts above zero. Any selected photo hides the video
                // trigger, and it comes back at zero only while video is enabled.
                mTvPhotoCount.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                if (mVideoEnable) {
                    mIvShowVideo.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
                }
                // The send status is recomputed from both panels rather than from this size alone,
                // so it stays correct whichever panel changed.
                mSingleCommentWindowView.setSendButtonStatus(getCommentResources().size() > 0);
            }
        });

        mVideoPanel.setSelectType(false);
        mVideoPanel.setResourceChangeListener(new CircleCommentResourcePanelView.ResourceChangeListener() {
            @Override
            public void onResourceChanged(int size) {
                mTvVideoCount.setText(String.valueOf(size));
                mTvVideoCount.setVisibility(size > 0 ? View.VISIBLE : View.GONE);
                // While any video is selected the photo trigger is hidden.
                mIvShowPhoto.setVisibility(size > 0 ? View.GONE : View.VISIBLE);
                mSingleCommentWindowView.setSendButtonStatus(getCommentResources().size() > 0);
            }
        });

        // Sets the first send status, before any selection callback has fired.
        mSingleCommentWindowView.setSendButtonStatus(getCommentResources().size() > 0);
    }

    /**
     * Must run once with the hosting activity before the panels work. KeyboardUtil tracks the
     * keyboard on mRootPanel, and KPSwitchConflictUtil ties each trigger view to its sub-panel and
     * to the EditText.
     */
    public void prepare(Activity activity) {
        KeyboardUtil.attach(activity, mRootPanel, new KeyboardUtil.OnKeyboardShowingListener() {
            @Override
            public void onKeyboardShowing(boolean isShowing) {
                // When the keyboard appears, no trigger stays selected. The height then matches
                // the parent if the view still counts as showing and wraps content otherwise.
                mKeyboardShowing = isShowing;
                if (mKeyboardShowing) {
                    unSelectAllPanel();
                }
                resizeLayout(CircleCommentPanelView.this.isShowing());
            }
        });

        KPSwitchConflictUtil.attach(mRootPanel, mSingleCommentWindowView.getEditText(), new KPSwitchConflictUtil.SwitchClickListener() {
            @Override
            public void onClickSwitch(View view, boolean isShowing) {
                // The code takes the keyboard to be up exactly when the callback reports the panel
                // as not showing.
                mKeyboardShowing = !isShowing;
                onPanelSwitched(view);
            }
        }, new KPSwitchConflictUtil.SubPanelAndTrigger(mEmojiPanel, mIvShowEmoji),
                new KPSwitchConflictUtil.SubPanelAndTrigger(mPhotoPanel, mIvShowPhoto),
                new KPSwitchConflictUtil.SubPanelAndTrigger(mVideoPanel, mIvShowVideo));
    }

    /**
     * Emoji keeps focus in the EditText so picked emoji go in at the cursor, while the photo and
     * video panels clear focus while they are open. Only the trigger of an open panel is marked
     * selected, and this path always grows the view to full height.
     */
    private void onPanelSwitched(View view) {
        if (!mKeyboardShowing && view != mIvShowEmoji) {
            mSingleCommentWindowView.getEditText().clearFocus();
        } else {
            mSingleCommentWindowView.getEditText().requestFocus();
        }
        unSelectAllPanel();
        if (!mKeyboardShowing) {
            view.setSelected(true);
        }
        resizeLayout(true);
    }

    /**
     * setLayoutParams is called even when the height is unchanged, which asks for a new layout
     * pass.
     */
    private void resizeLayout(boolean matchParent) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null) {
            params.height = matchParent ? LayoutParams.MATCH_PARENT : LayoutParams.WRAP_CONTENT;
        }
        setLayoutParams(params);
    }

    private void unSelectAllPanel() {
        mIvShowEmoji.setSelected(false);
        mIvShowPhoto.setSelected(false);
        mIvShowVideo.setSelected(false);
    }

    public void hide() {
        // Does nothing when neither keyboard nor panel is up, so repeated calls act only once.
        if (isShowing()) {
            unSelectAllPanel();
            KPSwitchConflictUtil.hidePanelAndKeyboard(mRootPanel);
            resizeLayout(false);
        }
    }

    public boolean isShowing() {
        return mKeyboardShowing || mRootPanel.getVisibility() == View.VISIBLE;
    }

    public SingleCommentWindowView getSingleCommentWindowView() {
        return mSingleCommentWindowView;
    }

    /**
     * Builds a new list on each call, photos first and then videos, so callers can change it
     * without touching the panels' own lists.
     */
    public List<M_Resource> getCommentResources() {
        List<M_Resource> resourceList = new ArrayList<>();
        if (!CommonUtil.isEmpty(mPhotoPanel.getSelectedResources())) {
            resourceList.addAll(mPhotoPanel.getSelectedResources());
        }
        if (!CommonUtil.isEmpty(mVideoPanel.getSelectedResources())) {
            resourceList.addAll(mVideoPanel.getSelectedResources());
        }
        return resourceList;
    }

    /**
     * Sends an activity result to the panel that started the picker; any other request code is
     * ignored.
     */
    public void processResourceSelect(int requestCode, Intent data) {
        switch (requestCode) {
            // photo selection
            case 18:
                mPhotoPanel.processResourceSelect(data);
                break;
            // video selection
            case 24:
                mVideoPanel.processResourceSelect(data);
                break;
            default:
                break;
        }
    }

    /**
     * Also puts back the default hint and hides both count badges.
     */
    public void clearTextAndResources() {
        mSingleCommentWindowView.clearText();
        mSingleCommentWindowView.setHint("写下你的想法......");
        mPhotoPanel.clearSelectedResources();
        mVideoPanel.clearSelectedResources();
        mTvPhotoCount.setVisibility(GONE);
        mTvVideoCount.setVisibility(GONE);
    }

    /**
     * Returns early when the value is unchanged. Enabling shows the video trigger only while no
     * photo is selected, and disabling hides it.
     */
    public void setVideoEnable(boolean videoEnable) {
        if (videoEnable == mVideoEnable) {
            return;
        }
        mVideoEnable = videoEnable;
        mIvShowVideo.setVisibility(videoEnable && CommonUtil.isEmpty(mPhotoPanel.getSelectedResources()) ? VISIBLE : GONE);

    }

}
