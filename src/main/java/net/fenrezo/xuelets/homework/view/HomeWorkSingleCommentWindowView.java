/*
 * Provides a comment input bar: an EditText plus a send button. Both the button and the keyboard's
 * send action go through sendCommend, which hands the trimmed text to
 * IHomeWorkCommentListener.onSendComment. Touching the field focuses it, shows the soft keyboard
 * after a delay and calls onShowKeyboard. The text stays in the field after sending, so callers
 * clear it with clearText or replace it with setEditTextContent.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.xuelets.homework.R;

public class HomeWorkSingleCommentWindowView extends FrameLayout {

    private EditText mEditText;
    private TextView mSendButton;

    private IHomeWorkCommentListener mListener;

    public HomeWorkSingleCommentWindowView(Context context) {
        this(context, null, 0);
    }

    public HomeWorkSingleCommentWindowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeWorkSingleCommentWindowView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    public void setHint(String hint) {
        mEditText.setHint(hint);
    }


    /**
     * Clears focus only from the input field; FrameLayout's own clearFocus is not called.
     */
    @Override
    public void clearFocus() {
        mEditText.clearFocus();
    }

    void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.hw_item_show_edittext_pop, this, true);
        mEditText = (EditText) view.findViewById(R.id.etInput);
        mSendButton = (TextView) view.findViewById(R.id.tv_comment_send);
        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning sendCommend's result consumes the send action only when a comment was
                // passed on; otherwise false lets the editor's default handling run.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    //send comment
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
        mEditText.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN triggers focus and the callback; returning false lets the
                // EditText still process the touch, such as placing the cursor.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    focusAndShowKeyboard();
                    if (mListener != null) {
                        mListener.onShowKeyboard();
                    }
                }
                return false;
            }
        });
    }

    boolean sendCommend() {
        // Without a listener nothing is sent, no toast appears and the send action is not
        // consumed.
        if (mListener == null) {
            return false;
        }
        String comment = mEditText.getText().toString().trim();
        // Whitespace-only input trims to empty, so "   " shows the empty-comment toast and returns
        // false.
        if (TextUtils.isEmpty(comment.trim())) {
            ToastUtil.xToast("评价内容不可为空！");
            return false;
        }
        mListener.onSendComment(comment);
        return true;
    }

    /**
     * content must not be null, since its length places the cursor after the last character.
     */
    public void setEditTextContent(String content) {
        clearText();
        mEditText.setText(content);
        mEditText.setSelection(content.length());
    }

    public void clearText() {
        mEditText.setText("");
    }

    public void focusAndShowKeyboard() {
        // Focus is requested at once, while the keyboard is shown later through
        // XLExecutor.runOnUiThread with a delay argument of 200.
        mEditText.requestFocus();
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtil.showKeyboard(mEditText);
            }
        }, 200);
    }

    public EditText getEditText() {
        return mEditText;
    }

    public void setHomeWorkCommentListener(IHomeWorkCommentListener aHomeworkCommentListener) {
        mListener = aHomeworkCommentListener;
    }

    public interface IHomeWorkCommentListener {
        void onShowKeyboard();

        void onSendComment(String comment);
    }
}
