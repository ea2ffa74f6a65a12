/*
 * Combines a text input with an optional voice clip, showing either a record prompt or a player
 * with a close button. Recording and deletion are passed to the host through the IAction commands
 * "CMD_START_RECORD" and "CMD_DELETE_AUDIO", and a new clip is shown by calling one of the
 * bindVoice overloads. Deleting a clip that has a file id stores that id, so the host can read it
 * with getDeleteResId.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.xuelets.homework.R;

public class VoiceEditTextView extends LinearLayout implements View.OnClickListener {

    /**
     * Host that receives commands; when null, clicks only change the local views.
     */
    private IAction mIActionView;

    private View mVoiceContainer;
    private MagicImageEditText mEditText;
    private TapePlayView mVoicePlayView;
    private View mStartRecordView;

    private M_Resource mVoiceResource;
    /**
     * Holds the file id of the last deleted clip; deleting a clip without an id keeps the earlier
     * value, and nothing here clears it.
     */
    private String mDeleteVoiceResId;

    public VoiceEditTextView(Context context) {
        this(context, null, 0);
    }

    public VoiceEditTextView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VoiceEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        setOrientation(VERTICAL);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.VoiceEditTextView);
        // Reads the optional xlTextHint attribute; it is applied only when it is non-empty.
        String xlTextHint = typedArray.getString(R.styleable.VoiceEditTextView_xlTextHint);
        typedArray.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        // With attachToRoot set to true, v is this view, so lookups search the inflated children.
        View v = inflater.inflate(R.layout.voice_edit_text_view, this, true);
        mVoiceContainer = v.findViewById(R.id.voiceEditText_voiceContainer);
        mEditText = (MagicImageEditText) v.findViewById(R.id.voiceEditText_text);
        mVoicePlayView = (TapePlayView) v.findViewById(R.id.voiceEditText_voice);
        mStartRecordView = v.findViewById(R.id.voiceEditText_record);
        v.findViewById(R.id.voiceEditText_voiceClose).setOnClickListener(this);
        v.findViewById(R.id.voiceEditText_record).setOnClickListener(this);
        if (!TextUtils.isEmpty(xlTextHint)) {
            mEditText.setHint(xlTextHint);
        }
    }

    public void setIActionView(IAction iActionView) {
        mIActionView = iActionView;
    }

    public void bindData(String data) {
        mEditText.bindData(data);
    }

    public void bindData(String data, M_Resource resource) {
        mEditText.bindData(data);
        bindVoice(resource);
    }

    public void bindVoice(M_Resource resource) {
        // Stores the resource even when it has no address, so a later delete still sees its file
        // id.
        setVoiceResource(resource);
        // Prefers the remote url and falls back to the local path; with neither, the record prompt
        // is shown.
        String url = null;
        if (resource != null) {
            url = resource.getUrl();
            if (TextUtils.isEmpty(url)) {
                url = resource.getPath();
            }
        }
        if (resource != null && !TextUtils.isEmpty(url)) {
            mStartRecordView.setVisibility(GONE);
            mVoiceContainer.setVisibility(VISIBLE);
            // The clip length is stored as a string and converted with ConvertUtil.toIntForServer
            // before it reaches the player.
            mVoicePlayView.bindData(ConvertUtil.toIntForServer(resource.getTotalTime()), url, true);
        } else {
            mVoiceContainer.setVisibility(GONE);
            mStartRecordView.setVisibility(VISIBLE);
        }
    }

    public void setVoiceResource(M_Resource resource) {
        mVoiceResource = resource;
    }

    /**
     * Wraps a fresh local recording: the file name is the path and no file id is set, so deleting
     * it leaves mDeleteVoiceResId unchanged.
     */
    public void bindVoice(String voicePath, int duration) {
        M_Resource resource = new M_Resource();
        resource.setPath(voicePath);
        resource.setFileName(voicePath);
        resource.setTotalTime(String.valueOf(duration));
        resource.setFileType("5");
        bindVoice(resource);
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == R.id.voiceEditText_voiceClose) {
            deleteVoice();
        } else if (viewId == R.id.voiceEditText_record) {
            if (mIActionView != null) {
                mIActionView.doCommand("CMD_START_RECORD", null);
            }
        }
    }

    public EditText getEditText() {
        return mEditText;
    }

    public String getText() {
        return mEditText.getData();
    }

    public String getDeleteResId() {
        return mDeleteVoiceResId;
    }

    private void deleteVoice() {
        // Only clips with a file id are remembered for deletion.
        if (mVoiceResource != null && !TextUtils.isEmpty(mVoiceResource.getFileId())) {
            mDeleteVoiceResId = mVoiceResource.getFileId();
        }
        // Clears the clip and swaps back to the record prompt before telling the host.
        mVoiceResource = null;
        mStartRecordView.setVisibility(VISIBLE);
        mVoiceContainer.setVisibility(GONE);

        if (mIActionView != null) {
            mIActionView.doCommand("CMD_DELETE_AUDIO", null);
        }
    }
}
