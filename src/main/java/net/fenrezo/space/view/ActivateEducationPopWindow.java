/*
 * A dialog for creating a research space for a chosen subject. Callers use showAfterGetData, which
 * fetches the subjects with querySummary; an empty result only shows a toast, while a non-empty
 * one builds the drop-down list and then shows the dialog. Tapping the subject field opens the
 * drop-down, and picking an entry stores its code in subjectId and shows its name. Confirm sends
 * the name, intro and subjectId; on success a CreateSpaceEvent is posted on the RxBus, the form is
 * cleared and the dialog is dismissed.
 */
package net.fenrezo.space.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.app.space.R;
import net.fenrezo.android.common.eventbus.RxBusManager;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.commons.tools.PopWindowUtils;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.ByteLimitEditText;
import net.fenrezo.core.xUtils.common.util.DensityUtil;
import net.fenrezo.space.events.CreateSpaceEvent;
import net.fenrezo.space.model.Summary;
import net.fenrezo.space.model.re.ReQuerySummary;
import net.fenrezo.space.model.re.ReTeacherSpace;
import net.fenrezo.space.util.Api;

/**
 * 激活教研空间
 */

public class ActivateEducationPopWindow extends Dialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    TextView mTvEducationSubject;
    TextView mTvCancel;
    TextView mTvConfirm;
    ByteLimitEditText mEtTeacherSpacePresent;
    ByteLimitEditText mEtTeacherSpaceName;

    /**
     * Null until a subject is picked, and reset to null after a successful create;
     * createResearchSpace refuses to send while it is empty.
     */
    String subjectId;

    public ActivateEducationPopWindow(Context context) {
        super(context, R.style.DialogStyle);
        // The content view must be set before init, because init looks up views by id.
        setContentView(R.layout.view_active_education_space);
        init();
        changeSize();
    }

    private void getSummary() {
        Api.ready.querySummary().request(new ReqCallBack<ReQuerySummary>() {
            @Override
            public void onReqSuccess(ReQuerySummary result) {
                if (CommonUtil.isEmpty(result.getWrapper())) {
                    ToastUtil.shortShow(getContext(), "所有科目都已激活教研空间");
                    return;
                }
                // The list is built before the dialog is shown, so the subject field already has a
                // drop-down to open.
                initSelectView(result.getWrapper());
                ActivateEducationPopWindow.this.show();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                ToastUtil.shortShow(getContext(), errorMsg);
            }
        });
    }


    protected void changeSize() {
        // The window is full width, wraps its height, sits centered, and dims what is behind it by
        // half.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = LinearLayout.LayoutParams.MATCH_PARENT;
        params.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        params.gravity = Gravity.CENTER;
        params.dimAmount = 0.5f;
        getWindow().setAttributes(params);
    }

    /**
     * Calling show() directly skips the fetch, leaving mListView null, so the subject field would
     * then open nothing.
     */
    public void showAfterGetData() {
        getSummary();
    }

    @Override
    public void show() {
        super.show();
    }

    private void init() {
        mEtTeacherSpaceName = (ByteLimitEditText) findViewById(R.id.et_teacher_space_name);
        mEtTeacherSpacePresent = (ByteLimitEditText) findViewById(R.id.et_teacher_space_present);
        mTvEducationSubject = (TextView) findViewById(R.id.tv_education_subject);
        mTvCancel = (TextView) findViewById(R.id.tv_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_confirm);
        mTvEducationSubject.setOnClickListener(this);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
    }


    /**
     * mPopupWindow is assigned only from the onLoad callback in showPopWindow, and onItemClick
     * dismisses it, so a pick assumes that callback has already run.
     */
    private PopupWindow mPopupWindow;
    private ListView mListView;

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_cancel) {
            dismiss();
        } else if (v.getId() == R.id.tv_education_subject) {
            showPopWindow();

        } else {
            // Only three views are registered in init, so this branch is the confirm button.
            createResearchSpace(subjectId);
        }
    }

    public void initSelectView(List<Summary> list) {
        // Each call makes a new ListView, replacing any earlier one.
        mListView = new ListView(getContext());
        mListView.setBackgroundColor(Color.WHITE);
        mListView.setAdapter(new SelectAdapter(getContext(), list));
        mListView.setOnItemClickListener(this);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Summary summary = (Summary) parent.getItemAtPosition(position);
        // The summary code is what gets sent to the server, while the name is only shown to the
        // user.
        subjectId = summary.getSummaryCode();
        mTvEducationSubject.setText(summary.getSummaryName());
        mPopupWindow.dismiss();
    }

    public class SelectAdapter extends ArrayAdapter<Summary> {

        public SelectAdapter(@NonNull Context context, @NonNull List<Summary> objects) {
            // No resource id is needed, because getView builds its own TextView instead of
            // inflating one.
            super(context, -1, objects);
        }

        @NonNull
        @Override
        public View getView(int position, View convertView, @NonNull ViewGroup parent) {
            TextView textView;
            // A recycled row is reused as it is; a new one gets 8dp padding, a selector background
            // and black text.
            if (convertView == null) {
                convertView = textView = new TextView(getContext());
                int dp8 = DensityUtil.dip2px(8.0F);
                textView.setPadding(dp8, dp8, dp8, dp8);
                textView.setBackgroundResource(net.fenrezo.commons.R.drawable.transparent_gray_selector);
                textView.setTextColor(Color.BLACK);
            } else {
                textView = (TextView) convertView;
            }
            textView.setText(getItem(position).getSummaryName());
            return convertView;
        }
    }

    private void showPopWindow() {
        if (mListView != null) {
            // The drop-down is only attempted once the list exists; it is passed the subject
            // field's measured width along with the 130dp and -8dp values.
            PopWindowUtils.showDropDownWindow(mTvEducationSubject, mListView,
                    mTvEducationSubject.getMeasuredWidth(), DisplayUtil.dip2px(130.0F), DisplayUtil.dip2px(-8.0F), Gravity.NO_GRAVITY, new PopWindowUtils.IPopupCallback() {
                        @Override
                        public void onLoad(View contentView, PopupWindow popupWindow) {
                            mPopupWindow = popupWindow;
                        }
                    });
        }
    }

    private void createResearchSpace(String subjectId) {
        // Name and intro are sent as typed, even when empty; only subjectId is checked.
        String name_ = mEtTeacherSpaceName.getText().toString();
        String present_ = mEtTeacherSpacePresent.getText().toString();
        if (TextUtils.isEmpty(subjectId)) {
            ToastUtil.shortShow(getContext(), "请选择课程");
            return;
        }
        Api.ready.createResearchSpace(name_, present_, subjectId).request(new ReqCallBack<ReTeacherSpace>() {
            @Override
            public void onReqSuccess(ReTeacherSpace result) {
                // The event tells other subscribers that a space was created.
                RxBusManager.getInstance().post(new CreateSpaceEvent());
                ToastUtil.shortShow(getContext(), "创建成功");
                // Clearing every field and subjectId lets a reopened dialog start empty.
                mEtTeacherSpaceName.setText("");
                mTvEducationSubject.setText("");
                ActivateEducationPopWindow.this.subjectId = null;
                mEtTeacherSpacePresent.setText("");
                dismiss();

            }


            @Override
            public void onReqFailed(String errorMsg) {
                // An empty server message falls back to a generic failure toast.
                if (!TextUtils.isEmpty(errorMsg)) {
                    ToastUtil.shortShow(getContext(), errorMsg);
                } else {
                    ToastUtil.shortShow(getContext(), "创建失败");
                }
            }
        });
    }

}
