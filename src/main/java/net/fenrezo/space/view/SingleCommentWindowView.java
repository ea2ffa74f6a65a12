/*
 * Comment input bar with an edit field and a send button. Typing enables the button, and either
 * the button or the keyboard's send action passes the text to the IAction set by setAction as
 * "CMD_SEND". Tapping the bar, or calling focus or focusDelay, focuses the field and opens the
 * soft keyboard. The bar never clears text after a send; the host does that through clearText.
 */
package net.fenrezo.space.view;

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

import net.fenrezo.app.space.R;
import net.fenrezo.android.common.component.IAction;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.concurrent.XLExecutor;

/**
 * 评论输入键盘及控件
 */
public class SingleCommentWindowView extends RelativeLayout implements View.OnClickListener {

    private EditText mEditText;
    private ImageView mSendButton;

    /**
     * Receiver of the send command; while it is null, sending does nothing and shows no toast.
     */
    private IAction mAction;
    public SingleCommentWindowView(Context context) {
        this(context, null);
    }

    public SingleCommentWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleCommentWindowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void setAction(IAction action) {
        mAction = action;
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }

    /**
     * Only the edit field loses focus; RelativeLayout's own clearFocus is not called.
     */
    @Override
    public void clearFocus() {
        mEditText.clearFocus();
    }

    void initView(Context context) {
        // Inflating with attachToRoot true returns this view itself, so the click listener covers
        // the whole bar.
        View view = LayoutInflater.from(context).inflate(R.layout.item_show_edittext_pop, this, true);
        view.setOnClickListener(this);
        mEditText = view.findViewById(R.id.etInput);
        mSendButton = view.findViewById(R.id.bt_comment_send);

        mEditText.requestFocus();
        // The button starts disabled for empty text, and the watcher below keeps it in step after
        // every edit. Whitespace-only text still enables it; sendCommend rejects that case.
        mSendButton.setEnabled(mEditText.length() > 0);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable charSequence) {
                mSendButton.setEnabled(charSequence.length() > 0);
            }
        });

        //设置回车事件
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning the send result means the send key is consumed only when a command
                // actually went out. On empty input or with no action set, the editor keeps its
                // default handling.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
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
     * The text is trimmed only for the emptiness check; the command receives it as typed. Returns
     * true only when the command was sent. Blank input shows a toast and returns false.
     */
    boolean sendCommend() {
        if (mAction != null) {
            final String content = mEditText.getText().toString();
            if (TextUtils.isEmpty(content.trim())) {
                ToastUtil.shortShow(getContext(), "请输入评论内容");
            } else {
                mAction.doCommand("CMD_SEND", content);
                return true;
            }
        }

        return false;
    }

    public void clearText() {
        mEditText.setText("");
    }

    public void focus() {
        mEditText.requestFocus();
        UIUtils.showInputMethod(mEditText.getContext(), mEditText);
    }

    /**
     * Schedules focus() on the UI thread through XLExecutor, with a delay argument of 300, instead
     * of focusing at once.
     */
    public void focusDelay() {
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                focus();
            }
        }, 300);
    }

    @Override
    public void onClick(View v) {
        focus();
    }
}
