/*
 * An input bar made of an inflated EditText and send button that passes typed comments to an
 * IAction as CMD_SEND. The keyboard's send action and the button both end in sendCommend, which
 * rejects blank text unless the resource flag is set. setSendButtonStatus stores that flag and
 * enables the button when there is text or a resource, and the text watcher reapplies it on every
 * edit. Nothing is sent until setAction has supplied an action.
 */
package net.fenrezo.android.ui.widget.custom;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.ui.R;

public class SingleCommentWindowView extends RelativeLayout implements View.OnClickListener {

    private IAction mAction;

    private EditText mEditText;
    private ImageView mSendButton;
    //有资源时即使没有文字也允许发送
    private boolean mHasResource;

    /**
     * Command name passed to IAction.doCommand along with the raw text.
     */
    public final static String CMD_SEND = "CMD_SEND";

    public SingleCommentWindowView(Context context) {
        this(context, null, 0);
    }

    public SingleCommentWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleCommentWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }


    public void setAction(IAction action) {
        this.mAction = action;
    }

    public void setHint(String text) {
        mEditText.setHint(text);
    }

    @Override
    public void clearFocus() {
        mEditText.clearFocus();
    }

    void initView(Context context) {
        View contentView = LayoutInflater.from(context).inflate(R.layout.item_show_edittext_pop, this, true);
        // A tap anywhere on the bar goes to onClick, which focuses the input and opens the
        // keyboard.
        contentView.setOnClickListener(this);
        mEditText = (EditText) contentView.findViewById(R.id.etInput);
        mSendButton = (ImageView) contentView.findViewById(R.id.bt_comment_send);
        mEditText.requestFocus();
        // At creation the flag is false and the text is empty, so the button starts disabled.
        setSendButtonStatus(mHasResource);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                setSendButtonStatus(mHasResource);
            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    // Returns true only when the comment was handed off, so the editor's default
                    // handling still runs after a rejected send.
                    return sendCommend();
                }
                return false;
            }
        });

        mSendButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCommend();
            }
        });
    }

    /**
     * With no action it fails silently. Text that is blank after trimming, with no resource, shows
     * a toast and fails. Otherwise the untrimmed text is sent: "  " is rejected without a resource
     * but sent unchanged with one. The field is not cleared here; callers use clearText.
     */
    boolean sendCommend() {
        if (mAction == null) {
            return false;
        }
        String content = mEditText.getText().toString();
        if (TextUtils.isEmpty(content.trim()) && !mHasResource) {
            ToastUtil.shortShow(getContext(), "请输入评论内容");
            return false;
        }
        mAction.doCommand(CMD_SEND, content);
        return true;
    }

    public void setEditTextHint(String content) {
        mEditText.setHint(content);
    }

    public void clearText() {
        mEditText.setText("");
    }

    public void focusAndShowKeyboard() {
        mEditText.requestFocus();
        // The keyboard request is deferred through XLExecutor with a 300 argument rather than made
        // straight after requesting focus.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtil.showKeyboard(mEditText);
            }
        }, 300);
    }

    public EditText getEditText() {
        return mEditText;
    }


    @Override
    public void onClick(View v) {
        focusAndShowKeyboard();
    }

    public void setSendButtonStatus(boolean hasResource) {
        this.mHasResource = hasResource;
        // Any character enables the button, including whitespace. So "  " without a resource
        // enables it, but sendCommend then rejects the text with a toast; an empty field with a
        // resource is enabled and sends.
        mSendButton.setEnabled(hasResource || mEditText.length() > 0);
    }
}
