/*
 * Shows a space's intro text next to a pen icon that opens an edit popup. The popup fills in the
 * bean's current description and removes newlines as the user types. When the user confirms, it
 * sends the new description to the server, and on success it updates both the label and the bean.
 * Taps do nothing until setIntro has stored a bean. On confirm, the view's context is cast to
 * Activity and to XLBaseActivity, so the view must be hosted in such an activity.
 */
package net.fenrezo.space.view.circle.cover;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.TableLayout;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.re.Re_Space;
import net.fenrezo.space.util.Api;

public class IntroTextView extends TableLayout implements View.OnClickListener {

    private TextView tvIntro;
    private View viewEditPen;
    /**
     * Edit box of the most recently opened popup. It is set in onLoad and read by the text
     * watcher, the delayed focus task and the confirm handler.
     */
    private EditText editText;

    /**
     * Bean stored by setIntro. It stays null until then, and while it is null the pen click
     * returns at once.
     */
    private Re_Space.WrapperBean mSpaceBean;


    public IntroTextView(Context context) {
        super(context);
        initView(context);
    }

    public IntroTextView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        inflate(context, R.layout.space_intro_textview, this);

        tvIntro = (TextView) findViewById(R.id.tv_intro);
        viewEditPen = findViewById(R.id.iv_edit_intro);
        viewEditPen.setOnClickListener(this);
        // Lets the first column shrink so the row fits the table's width instead of overflowing
        // it.
        setColumnShrinkable(0, true);
    }

    /**
     * GONE rather than INVISIBLE, so a hidden pen also gives up its space in the row.
     */
    public void setViewEditPenShow(boolean isSelf) {
        viewEditPen.setVisibility(isSelf ? VISIBLE : GONE);
    }


    public void setIntro(CharSequence intro, @NonNull Re_Space.WrapperBean mSpaceBean) {
        tvIntro.setText(intro);
        this.mSpaceBean = mSpaceBean;
    }

    @Override
    public void onClick(View v) {
        if (mSpaceBean == null) {
            return;
        }
        // Captured once per click, so this popup and its request keep working on this bean even if
        // setIntro stores another one meanwhile.
        final Re_Space.WrapperBean bean = mSpaceBean;
        XLAlertPopup
                .Builder build = new XLAlertPopup.Builder(getContext(), v)
                .setContentLayout(R.layout.dialog_edit_intro, new XLAlertPopup.IDialogViewListener() {
                    @Override
                    public void onLoad(View view) {
                        editText = (EditText) view.findViewById(R.id.et_edit_intro);

                        editText.addTextChangedListener(new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                                String sNew = s.toString();
                                if (TextUtils.isEmpty(sNew)) {
                                    return;
                                }
                                // Any newline, typed or pasted, is removed by resetting the whole
                                // text. setText runs this watcher again, but that second pass
                                // finds no newline and does nothing.
                                if (sNew.contains("\n")) {
                                    int index = editText.getSelectionStart();
                                    // One step back from the caret, which is where a typed newline
                                    // was; e.g. Enter typed at position 4 leaves the caret at 5,
                                    // which gives 4. The value is clamped at 0.
                                    index -= 1;
                                    if (index < 0) {
                                        index = 0;
                                    }
                                    sNew = sNew.replaceAll("\n", "");
                                    editText.setText(sNew);
                                    // With several newlines removed, index can exceed the new
                                    // length. For example, pasting "a\nb\n" into an empty box
                                    // leaves the caret at 4, so index is 3, but the new text "ab"
                                    // has length 2, and setSelection throws.
                                    try {
                                        //防止越界
                                        editText.setSelection(index);
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }

                            @Override
                            public void afterTextChanged(Editable s) {

                            }
                        });
                        // Fills in the text only when the description is non-empty. The watcher is
                        // already attached at this point, so newlines in the stored description
                        // are stripped too.
                        if (!TextUtils.isEmpty(bean.getDesc())) {
                            editText.setText(bean.getDesc());
                        }

                        // Runs 300 ms later through XLExecutor: it focuses the box, shows the
                        // keyboard and puts the caret after the filled-in text.
                        XLExecutor.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                editText.requestFocus();
                                SoftKeyboardUtil.showKeyboard(getContext(), editText);
                                editText.setSelection(editText.getText().toString().length());
                            }
                        }, 300);
                    }
                });
        build.setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
            @Override
            public void onClick(View view, boolean isPositive) {
                // Runs for both buttons. It casts the view's context to Activity.
                SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
                if (isPositive) {
                    final XLBaseActivity activity = (XLBaseActivity) getContext();
                    activity.displayLoadingDlg("加载中...");
                    // Read before the request, so the success callback shows and stores exactly
                    // the text that was sent.
                    final String descNew = editText.getText().toString();
                    Api.ready.updateSummaryAndName(bean.getId(), descNew)
                            .request(new ReqCallBack<RE_Result>() {
                                @Override
                                public void onReqSuccess(RE_Result result) {
                                    activity.dismissLoadingDlg();
                                    // The label and the bean change only after the server accepts
                                    // the edit, so a failed request leaves both as they were.
                                    tvIntro.setText("签名：" + descNew);
                                    bean.setDesc(descNew);
                                }

                                @Override
                                public void onReqFailed(String errorMsg) {
                                    activity.showOpenApiErrorToast(errorMsg);
                                }
                            });
                }
            }
        })
                .setNegativeText("取消")
                .build().show();
    }


}
