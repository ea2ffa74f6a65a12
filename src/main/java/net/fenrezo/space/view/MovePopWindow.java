/*
 * A full-screen dialog where the user picks a grade and a subject, either to move an existing
 * space resource or to choose a target for a first save. Construction starts loading every grade
 * and subject. updateUI shows the current choices and runs again when that load finishes. Tapping
 * a field opens a popup menu from the loaded pairs, or retries the load when that list is empty.
 * On confirm, a changed existing resource is moved on the server. Otherwise the chosen ids go to
 * the confirm listener, and the dialog is dismissed in both cases.
 */
package net.fenrezo.space.view;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.SpaceResourceUpdateEvent;
import net.fenrezo.space.model.M_Grade;
import net.fenrezo.space.model.SpaceResourceModel;
import net.fenrezo.space.model.re.ReUserSearchList;
import net.fenrezo.space.util.Api;

public class MovePopWindow extends Dialog implements View.OnClickListener {
    TextView mTvMoveGrade;
    TextView mTvMoveSubject;
    TextView mMoveTitle;
    TextView mTvCancel;
    TextView mTvConfirm;
    /**
     * Called on confirm with the chosen ids when no resource is given or nothing changed.
     */
    private onConfirmListener mOnConfirmListener;

    /**
     * Grade and subject options as id/name pairs. They stay null until the first successful load.
     */
    private List<KeyValuePair> mGrades;
    private List<KeyValuePair> mSubjects;
    private SpaceResourceModel mModel;//移动资源实例
    /**
     * Non-null while the grade and subject request is in flight. It is used to stop a second
     * request from starting.
     */
    private XLCall mCall;

    /**
     * Selected ids. They start from the resource, and empty ones are filled with the first option
     * by updateUI.
     */
    private String mCurrentGradeId;
    private String mCurrentSubjectId;

    public MovePopWindow(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.layout_move_pop_window);
        // Window attributes are set right after the content view, and the data load starts last,
        // once the text views exist for updateUI.
        changeSize();
        initView();
        getSubjectAndGrade();
    }

    private void initView() {
        mTvMoveGrade = (TextView) findViewById(R.id.tv_move_grade);
        mTvMoveSubject = (TextView) findViewById(R.id.tv_move_subject);
        mMoveTitle = (TextView) findViewById(R.id.tv_move_title);
        mTvMoveSubject.setOnClickListener(this);
        mTvMoveGrade.setOnClickListener(this);
        mTvCancel = (TextView) findViewById(R.id.tv_move_cancel);
        mTvConfirm = (TextView) findViewById(R.id.tv_move_confirm);
        mTvCancel.setOnClickListener(this);
        mTvConfirm.setOnClickListener(this);
        UIUtils.trySetRippleBg(mTvCancel);
        UIUtils.trySetRippleBg(mTvConfirm);
    }

    /**
     * Makes the dialog fill the window, centred, and dims what is behind it.
     */
    protected void changeSize() {
        if (getWindow() != null) {
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.MATCH_PARENT;
            params.gravity = Gravity.CENTER;
            params.dimAmount = 0.5f;//设置阴影透明度
            getWindow().setAttributes(params);
        }
    }

    /**
     * A null model means a first save. A non-null model means a move that starts from the
     * resource's current grade and subject.
     */
    public void show(SpaceResourceModel resourceModel) {
        mModel = resourceModel;
        if (mModel != null) {
            mCurrentGradeId = mModel.getGradeId();
            mCurrentSubjectId = mModel.getSubjectId();
        } else {
            // Empty ids let updateUI preselect the first grade and first subject.
            mCurrentGradeId = "";
            mCurrentSubjectId = "";
        }
        //区分首次保存到空间，和资源移动
        if (mModel == null) {
            mMoveTitle.setText("资源保存到");
        } else {
            mMoveTitle.setText("移动到");
        }
        // When the options have not loaded yet, both fields stay blank. The load callback calls
        // updateUI again once they arrive.
        updateUI();
        show();
    }

    private void getSubjectAndGrade() {
        // Clearing mCall in both callbacks lets a later tap on an empty menu start a new request.
        if (mCall == null) {
            mCall = Api.ready.getAllSubjectAndGrade().request(new ReqCallBack<ReUserSearchList>() {
                @Override
                public void onReqSuccess(ReUserSearchList result) {
                    mCall = null;
                    // Without a wrapper, the options and the display are left as they were.
                    if (result.wrapper != null) {
                        initValuePair(result);
                        updateUI();
                    }
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    mCall = null;
                }
            });
        }
    }

    /**
     * Builds fresh lists each time. A missing grades or subjects list gives an empty list, not
     * null.
     */
    private void initValuePair(ReUserSearchList result) {
        mGrades = new ArrayList<>();
        if (!CommonUtil.isEmpty(result.wrapper.grades)) {
            for (M_Grade grade : result.wrapper.grades) {
                mGrades.add(new KeyValuePair(grade.getGradeId(), grade.getGradeName()));
            }
        }
        mSubjects = new ArrayList<>();
        if (!CommonUtil.isEmpty(result.wrapper.subjects)) {
            for (M_Subject subject : result.wrapper.subjects) {
                mSubjects.add(new KeyValuePair(subject.getSubjectId(), subject.getSubjectName()));
            }
        }
    }

    /**
     * Fills an empty id with the first option's key, then shows the name whose key matches. For
     * example, with an empty subject id and subjects [(s1, Math), (s2, Art)], the id becomes s1
     * and the field shows Math. An id missing from the list leaves the text unchanged.
     */
    private void updateUI() {
        if (!CommonUtil.isEmpty(mSubjects)) {
            //保存到空间第一次移动时，取列表第一项
            if (TextUtils.isEmpty(mCurrentSubjectId)) {
                mCurrentSubjectId = mSubjects.get(0).getKey();
            }
            for (KeyValuePair pair : mSubjects) {
                if (TextUtils.equals(pair.getKey(), mCurrentSubjectId)) {
                    mTvMoveSubject.setText(pair.getValue());
                }
            }
        } else {
            mTvMoveSubject.setText("");
        }
        if (!CommonUtil.isEmpty(mGrades)) {
            if (TextUtils.isEmpty(mCurrentGradeId)) {
                mCurrentGradeId = mGrades.get(0).getKey();
            }
            for (KeyValuePair pair : mGrades) {
                if (TextUtils.equals(pair.getKey(), mCurrentGradeId)) {
                    mTvMoveGrade.setText(pair.getValue());
                }
            }
        } else {
            mTvMoveGrade.setText("");
        }
    }

    @Override
    public void onClick(View view) {
        if (view == mTvMoveGrade) {
            // The grade menu stores the first argument of the click callback as the new grade id.
            showMenu(view, mGrades, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String value, String name) {
                    mCurrentGradeId = value;
                    updateUI();
                }
            });
        } else if (view == mTvMoveSubject) {
            showMenu(view, mSubjects, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String key, String value) {
                    mCurrentSubjectId = key;
                    updateUI();
                }
            });
        } else if (view == mTvCancel) {
            dismiss();
        } else if (view == mTvConfirm) {
            // Both ids must be non-empty. Otherwise a toast asks for the missing choice and the
            // dialog stays open.
            if (!checkCanConfirm()) {
                return;
            }
            // Example: a resource in grade g1 and subject s1 moved to subject s2 goes to the
            // server. Keeping g1 and s1, or having no resource, passes the ids to the listener
            // instead.
            if (mModel != null && isChange()) {
                moveResource();
            } else if (mOnConfirmListener != null) {
                mOnConfirmListener.onConfirm(mCurrentGradeId, mCurrentSubjectId);
            }
            // The dialog closes at once without waiting for the move request. Its result is
            // reported only by a toast and an event.
            dismiss();
        }
    }

    /**
     * The grade is checked before the subject, so only one message shows at a time.
     */
    private boolean checkCanConfirm() {
        if (TextUtils.isEmpty(mCurrentGradeId)) {
            ToastUtil.toastBottom(getContext(), "请选择年级");
            return false;
        }
        if (TextUtils.isEmpty(mCurrentSubjectId)) {
            ToastUtil.toastBottom(getContext(), "请选择科目");
            return false;
        }
        return true;
    }

    private void moveResource() {
        if (mModel != null) {
            // The move request takes a list of resource ids. Here it holds just this resource.
            List<String> list = new ArrayList<>(1);
            list.add(mModel.getId());
            Api.ready.resourceMove(mCurrentGradeId, mCurrentSubjectId, list).request(new ReqCallBack<RE_Result>() {
                @Override
                public void onReqSuccess(RE_Result result) {
                    //自己改模型数据
                    mModel.setGradeId(mCurrentGradeId);
                    mModel.setSubjectId(mCurrentSubjectId);
                    ToastUtil.toastBottom(getContext(), "资源移动成功");
                    // Other screens hear about the move through a "MOVE" event carrying the
                    // resource id, after the local model already holds the new ids.
                    EventBusManager.post(new SpaceResourceUpdateEvent("MOVE", mModel.getId()));
                }

                @Override
                public void onReqFailed(String errorMsg) {
                    // An empty server message is replaced by a generic failure text.
                    errorMsg = TextUtils.isEmpty(errorMsg) ? "操作失败" : errorMsg;
                    ToastUtil.shortShow(XLApp.get().getApplicationContext(), errorMsg);
                }
            });
        }
    }

    /**
     * True when either the grade or the subject differs from the resource's stored values.
     */
    private boolean isChange() {
        return mModel != null && (!TextUtils.equals(mCurrentGradeId, mModel.getGradeId()) || !TextUtils.equals(mCurrentSubjectId, mModel.getSubjectId()));
    }

    private void showMenu(View view, List<KeyValuePair> list, XLMenuPopup.IMenuOptionListener listener) {
        // An empty list means the options have not loaded or the load failed, so a tap retries the
        // load instead of opening a menu.
        if (CommonUtil.isEmpty(list)) {
            getSubjectAndGrade();
        } else {
            // The menu matches the tapped field's width and is capped at 200 dp tall.
            new XLMenuPopup.Builder(getContext(), view)
                    .setMaxHeight(DisplayUtil.dip2px(200.0f))
                    .setOptionList(list)
                    .setWidth(view.getWidth())
                    .setMenuOptionListener(listener)
                    .build().show();
        }
    }

    public void setOnConfirmListener(onConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    public interface onConfirmListener {
        void onConfirm(String gradeId, String subjectId);
    }


}
