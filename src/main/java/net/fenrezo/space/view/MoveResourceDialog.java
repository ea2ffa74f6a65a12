/*
 * Lets the user pick a grade and a subject for a space resource, then either passes the choice to
 * a listener or sends a move request to the server. The constructor builds the views and starts
 * loading the grade and subject lists. show(model) takes the current ids from the model, or clears
 * them when the model is null, and then refreshes the labels. The loaded lists, the current ids
 * and the model are shared by updateUI, the dropdown menus and the confirm path.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.model.M_Subject;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.events.SpaceResourceUpdateEvent;
import net.fenrezo.space.model.M_Grade;
import net.fenrezo.space.model.SpaceResourceModel;
import net.fenrezo.space.model.re.ReUserSearchList;
import net.fenrezo.space.util.Api;

public class MoveResourceDialog extends XLDialog implements View.OnClickListener {

    /**
     * Resource being moved. Null means the dialog is choosing where a new resource is saved, which
     * changes the title and sends every confirm to the listener.
     */
    private SpaceResourceModel mModel;
    /**
     * Selected ids. show sets them from the model, updateUI fills an empty one with the first list
     * entry, and menu picks replace them.
     */
    private String mCurrentGradeId;
    private String mCurrentSubjectId;

    private TextView mTvMoveGrade;
    private TextView mTvMoveSubject;
    private TextView mMoveTitle;
    private TextView mTvCancel;
    private TextView mTvConfirm;

    /**
     * Request that is still running. While it is non-null a second fetch is skipped; both
     * callbacks clear it so a later retry can run.
     */
    private XLCall mCall;

    /**
     * Options as id-to-name pairs. Both stay null until the first successful fetch.
     */
    private List<KeyValuePair> mGrades;
    private List<KeyValuePair> mSubjects;


    private onConfirmListener mOnConfirmListener;

    public MoveResourceDialog(@NonNull Context context) {
        super(context, R.style.DialogStyle);
        setContentView(R.layout.layout_move_pop_window);
        initView();
        // The fetch starts before show is called. If it finishes first, show's updateUI uses the
        // lists; if it finishes later, the success callback runs updateUI again.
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
    }

    /**
     * Every call resets the ids from the model, so picks made during an earlier showing are
     * dropped.
     */
    public void show(SpaceResourceModel model) {
        mModel = model;
        if (model != null) {
            mCurrentGradeId = model.getGradeId();
            mCurrentSubjectId = model.getSubjectId();
        } else {
            mCurrentGradeId = "";
            mCurrentSubjectId = "";
        }
        if (model == null) {
            mMoveTitle.setText("资源保存到");
        } else {
            mMoveTitle.setText("移动到");
        }
        // updateUI may replace an empty id with the first option. For example, a null model with
        // both lists loaded ends with the first grade and the first subject selected.
        updateUI();
        show();
    }

    private void getSubjectAndGrade() {
        if (mCall != null) {
            return;
        }
        mCall = Api.ready.getAllSubjectAndGrade().request(new ReqCallBack<ReUserSearchList>() {
            @Override
            public void onReqSuccess(ReUserSearchList result) {
                mCall = null;
                // A missing wrapper leaves both lists untouched, so the menus stay empty and the
                // next tap on a selector retries the fetch.
                if (result.wrapper == null) {
                    return;
                }
                initValuePair(result);
                updateUI();
            }

            @Override
            public void onReqFailed(String errorMsg) {
                mCall = null;
            }
        });

    }

    /**
     * Rebuilds both lists from scratch. A null or empty source gives an empty list, which updateUI
     * and showMenu treat the same as not loaded.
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
            for (M_Subject sub : result.wrapper.subjects) {
                mSubjects.add(new KeyValuePair(sub.getSubjectId(), sub.getSubjectName()));
            }
        }
    }

    /**
     * For each list, subject first: if it is loaded, an empty id is filled with the first key, and
     * the label shows the name whose key matches. If no key matches, the label keeps its old text.
     * An empty or unloaded list clears the label.
     */
    private void updateUI() {
        if (!CommonUtil.isEmpty(mSubjects)) {
            if (TextUtils.isEmpty(mCurrentSubjectId)) {
                mCurrentSubjectId = mSubjects.get(0).getKey();
            }
            for (KeyValuePair subject : mSubjects) {
                if (TextUtils.equals(subject.getKey(), mCurrentSubjectId)) {
                    mTvMoveSubject.setText(subject.getValue());
                }
            }
        } else {
            mTvMoveSubject.setText("");
        }

        if (!CommonUtil.isEmpty(mGrades)) {
            if (TextUtils.isEmpty(mCurrentGradeId)) {
                mCurrentGradeId = mGrades.get(0).getKey();
            }
            for (KeyValuePair grade : mGrades) {
                if (TextUtils.equals(grade.getKey(), mCurrentGradeId)) {
                    mTvMoveGrade.setText(grade.getValue());
                }

            }
        } else {
            mTvMoveGrade.setText("");
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvMoveGrade) {
            showMenu(v, mGrades, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String key, String value) {
                    mCurrentGradeId = key;
                    updateUI();
                }
            });
        } else if (v == mTvMoveSubject) {
            showMenu(v, mSubjects, new XLMenuPopup.IMenuOptionListener() {
                @Override
                public void onMenuClick(String key, String value) {
                    mCurrentSubjectId = key;
                    updateUI();
                }
            });

        } else if (v == mTvCancel) {
            dismiss();
        } else if (v == mTvConfirm) {
            if (!checkCanConfirm()) {
                return;
            }

            // With no model, or with the model's own grade and subject, there is nothing to send,
            // so the listener gets the ids. The listener is not called when a move is sent.
            if (mModel == null || !isChange()) {
                // 直接回调
                if (mOnConfirmListener != null) {
                    mOnConfirmListener.onConfirm(mCurrentGradeId, mCurrentSubjectId);
                }
            } else {
                //移动资源
                moveResource();
            }
            // The dialog closes right away in both branches, without waiting for the move result;
            // that result is only shown by toast.
            dismiss();
        }

    }

    /**
     * Blocks confirm with a toast while either id is empty, for example when the lists never
     * loaded and the model had no ids.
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
        if (mModel == null) {
            return;
        }
        List<String> mIds = new ArrayList<>(1);
        mIds.add(mModel.getId());
        // Sends a single resource id. On success the model is updated in place with the new ids,
        // and a MOVE event carrying the resource id is posted on the event bus.
        Api.ready.resourceMove(mCurrentGradeId, mCurrentSubjectId, mIds).requestV2(new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                mModel.setGradeId(mCurrentGradeId);
                mModel.setSubjectId(mCurrentSubjectId);
                ToastUtil.xToast("资源保存成功");
                EventBusManager.post(new SpaceResourceUpdateEvent("MOVE", mModel.getId()));
            }

            @Override
            public void onReqFailed(String code, String error) {
                ToastUtil.toastOnError(code, error);
            }
        });
    }

    /**
     * True only when a model exists and its grade or its subject differs from the selection.
     * TextUtils.equals treats two nulls as equal.
     */
    private boolean isChange() {
        return mModel != null &&
                (!TextUtils.equals(mCurrentGradeId, mModel.getGradeId()) ||
                        !TextUtils.equals(mCurrentSubjectId, mModel.getSubjectId()));
    }

    /**
     * An empty or unloaded list starts a refetch instead of opening a menu, so the user has to tap
     * again once it arrives. The menu is as wide as the tapped label and at most 200dp tall.
     */
    private void showMenu(View v, List<KeyValuePair> options, XLMenuPopup.IMenuOptionListener listener) {
        if (CommonUtil.isEmpty(options)) {
            //没有可选项时重新获取年级科目
            getSubjectAndGrade();
            return;
        }

        new XLMenuPopup.Builder(getContext(), v)
                .setMaxHeight(DisplayUtil.dip2px(200.0F))
                .setOptionList(options)
                .setWidth(v.getWidth())
                .setMenuOptionListener(listener)
                .build()
                .show();
    }

    public void setOnConfirmListener(onConfirmListener onConfirmListener) {
        mOnConfirmListener = onConfirmListener;
    }

    /**
     * Receives the selected ids when confirm needs no move on the server.
     */
    public interface onConfirmListener {
        void onConfirm(String gradeId, String subjectId);
    }
}
