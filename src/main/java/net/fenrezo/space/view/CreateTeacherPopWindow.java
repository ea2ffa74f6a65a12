package net.fenrezo.space.view;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.ui.widget.custom.ByteLimitEditText;
import net.fenrezo.app.space.R;

/**
 * Dialog with name and introduction fields for creating a teacher space.
 */
public class CreateTeacherPopWindow extends XLDialog implements View.OnClickListener {
    ByteLimitEditText mEtTeacherSpaceName;
    ByteLimitEditText mEtTeacherSpacePresent;
    TextView mTvCancel;
    TextView mTvConfirm;

    public CreateTeacherPopWindow(Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.view_create_teacher_space);
        init();
        // Runs after setContentView. It makes the dialog full width, content height, centred, with
        // the background dimmed by half.
        changeSize();
    }

    protected void changeSize() {
        // The dialog may have no window, in which case the size is left as the style sets it.
        if (getWindow() == null) return;
        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
        layoutParams.height = LinearLayout.LayoutParams.WRAP_CONTENT;

        layoutParams.gravity = Gravity.CENTER;
        layoutParams.dimAmount = 0.5f;
        getWindow().setAttributes(layoutParams);

    }

    @Override
    public void show() {
        super.show();
        // Delayed 500 ms so the dialog is already showing before the keyboard is requested for the
        // name field.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SoftKeyboardUtil.showKeyboard(getContext(), mEtTeacherSpaceName);
            }
        },500);
    }

    private void init() {
        mEtTeacherSpaceName = (ByteLimitEditText) findViewById(R.id.et_teacher_space_name);
        mEtTeacherSpacePresent = (ByteLimitEditText) findViewById(R.id.et_teacher_space_present);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);

        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        // Any click other than cancel is treated as confirm; only cancel and confirm have this
        // listener.
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else {
            createTeacherSpace();
        }
    }

    private void createTeacherSpace() {
        String spaceName = mEtTeacherSpaceName.getText().toString();
        String intro = mEtTeacherSpacePresent.getText().toString();
        // An empty name is rejected with a toast and the dialog stays open.
        if (TextUtils.isEmpty(spaceName)) {
            ToastUtil.shortShow(getContext(), "名字不能为空");
            return;
        }
    }

}
