/*
 * A dialog for renaming a space resource. `show(model)` fills the edit box with the model's
 * current name and must run before confirm, because `onClick` reads the stored model. Confirm
 * sends a rename request only when the text differs from that name, and the dialog is dismissed
 * right away without waiting for the reply. On success, the new name is written into the model's
 * detail and an update event is posted so the UI refreshes. On failure, a toast shows the server
 * message or a fallback text.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.ui.widget.custom.ByteLimitEditText;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.SpaceResourceUpdateEvent;
import net.fenrezo.space.model.SpaceResourceModel;
import net.fenrezo.space.util.Api;

public class RenamePopWindow extends XLDialog implements View.OnClickListener {

    ByteLimitEditText mEtSpaceResourceName;
    TextView mTvCancel;
    TextView mTvConfirm;

    SpaceResourceModel mSpaceResourceModel;

    public RenamePopWindow(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.layout_rename_pop_window);
        initView();
        // Runs after `setContentView`, so the window exists and its layout parameters can be
        // changed.
        changeSize();
    }

    private void initView() {
        mEtSpaceResourceName = (ByteLimitEditText) findViewById(R.id.et_space_resource_name);
        mTvCancel = (TextView) findViewById(R.id.tv_rename_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_rename_confirm);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }

    public void show(SpaceResourceModel model) {
        this.mSpaceResourceModel = model;
        mEtSpaceResourceName.setText(model.getName());
        show();
    }

    /**
     * Makes the dialog full width and as tall as its content, centres it, and dims the screen
     * behind it to half. It returns early when the dialog has no window.
     */
    protected void changeSize() {
        if (getWindow() == null) {
            return;
        }
        WindowManager.LayoutParams p = getWindow().getAttributes();
        p.width = WindowManager.LayoutParams.MATCH_PARENT;
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        p.gravity = Gravity.CENTER;
        p.dimAmount = 0.5f;
        getWindow().setAttributes(p);
    }

    @Override
    public void onClick(View view) {
        if (view == mTvCancel) {
            dismiss();
        } else if (view == mTvConfirm) {
            final String nowName = mEtSpaceResourceName.getText().toString();
            // The model is captured here so the callback updates the resource that was actually
            // renamed, even if `show` later stores a different model.
            final SpaceResourceModel renamedModel = mSpaceResourceModel;
            // An unchanged name sends no request; the dialog just closes.
            if (!TextUtils.equals(nowName, mSpaceResourceModel.getName())) {
                //请求接口保存到服务器
                Api.ready.resourceRename(mSpaceResourceModel.getId(), nowName).request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        // Only the detail's file name is updated locally. The posted event is what
                        // lets other screens reload.
                        renamedModel.getSpaceResourceDetail().setFileName(nowName);
                        //UI层刷新,发送event通知
                        EventBusManager.post(new SpaceResourceUpdateEvent());
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        // A null or empty error message falls back to the built-in failure text.
                        String msg = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                        // Uses the application context, since the dialog has already been
                        // dismissed by the time the reply arrives.
                        ToastUtil.toastBottom(XLApp.get().getApplicationContext(), msg);
                    }
                });
            }
            // Dismisses on every confirm, before any response, whether or not a request was sent.
            dismiss();
        }
    }
}
