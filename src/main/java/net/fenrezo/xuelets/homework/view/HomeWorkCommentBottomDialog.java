/*
 * Shows a dialog anchored to the bottom of the screen, where a comment is picked from a fetched
 * list of presets or typed into an input view, then sent as the correction for one student's
 * answer. The constructor builds the views and starts the preset request. bindData must supply the
 * work ID and the student record before show or any send. mViewShowHeight, set by
 * setCommentListVisible, sizes the window and is the slide distance for both show and dismiss. A
 * successful send updates the record, posts TeacherCorrectHomeWorkEvent and closes the dialog.
 */
package net.fenrezo.xuelets.homework.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.TeacherCorrectHomeWorkEvent;
import net.fenrezo.xuelets.homework.model.StuWorkDetailDTO;
import net.fenrezo.xuelets.homework.model.TeacherWorkCommentList;
import net.fenrezo.xuelets.homework.util.Api;

public class HomeWorkCommentBottomDialog extends XLDialog {
    private Context mContext;
    private XLRecyclerView mRecyclerView;

    private XLBaseAdapter mAdapter;
    /**
     * Holds the preset comments. Each successful fetch refills it, and its size decides how many
     * rows count toward the window height.
     */
    private List<String> mData = new ArrayList<>();
    private LinearLayout mRootView;

    private static final int DURATION = 300;
    /**
     * The window height in pixels last applied by setCommentListVisible, also used as the slide
     * distance for both animations.
     */
    private int mViewShowHeight;
    private View mLineView;
    private View mDivideView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    /**
     * The most preset rows counted into the window height.
     */
    private static final int MAX_ITEM_DISPLAY_SIZE = 4;
    private HomeWorkSingleCommentWindowView mHomeWorkSingleCommentWindowView;
    private String mWorkId;
    private StuWorkDetailDTO mStuWorkDetailDTO;

    public HomeWorkCommentBottomDialog(@NonNull Context context) {
        super(context, R.style.bottomMenuDialog);
        mContext = context;
        setContentView(R.layout.hw_view_homework_comment);
        initView();
    }

    private void initView() {
        mHomeWorkSingleCommentWindowView = (HomeWorkSingleCommentWindowView) findViewById(R.id.recycler_homeworkComment_comment);
        mRecyclerView = (XLRecyclerView) findViewById(R.id.recycler_homeworkComment_view);
        mRootView = (LinearLayout) findViewById(R.id.ll_homeworkComment_root);
        mLineView = findViewById(R.id.line_homeworkComment);
        mDivideView = findViewById(R.id.divide_homeworkComment);

        mAdapter = new XLBaseAdapter<String, XLBaseViewHolder>(R.layout.hw_item_homework_comment) {
            @Override
            protected void convert(XLBaseViewHolder helper, String item) {
                helper.setText(R.id.tv_homework_item_comment, item);
            }
        };


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                String item = (String) adapter.getItem(position);
                // Tapping a preset sends it at once, with no chance to edit it.
                correctAnswer(item);
            }
        });

        mRecyclerView.setAdapter(mAdapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter,
                ContextUtil.getLifeCircleOwner(getContext()));
        getWindow().setGravity(Gravity.BOTTOM);

        mHomeWorkSingleCommentWindowView.setHomeWorkCommentListener(new HomeWorkSingleCommentWindowView.IHomeWorkCommentListener() {
            @Override
            public void onShowKeyboard() {
                // Hides the preset list when the keyboard opens, which shrinks the window to the
                // input row alone.
                setCommentListVisible(View.GONE);
            }

            @Override
            public void onSendComment(String editStr) {
                correctAnswer(editStr);
            }
        });
        // The request starts now, so its reply may arrive before or after show and can resize a
        // window that is already open.
        getDefaultComment();

    }

    public void bindData(String workId, StuWorkDetailDTO stuWorkDetailDTO) {
        mWorkId = workId;
        mStuWorkDetailDTO = stuWorkDetailDTO;
    }

    public void show(boolean isRecheckMode) {
        Activity activity = ContextUtil.getActivity(mContext);
        // A null activity does not block showing; only a finishing one does.
        if (activity != null && activity.isFinishing()) {
            return;
        }

        // Recheck mode reads the record's existing comment, so bindData has to have been called
        // first.
        if (isRecheckMode) {
            setCommentListVisible(View.GONE);
            mHomeWorkSingleCommentWindowView.setEditTextContent(mStuWorkDetailDTO.teachComment );
            mHomeWorkSingleCommentWindowView.focusAndShowKeyboard();
        } else {
            setCommentListVisible(View.VISIBLE);
            mHomeWorkSingleCommentWindowView.clearText();
            mHomeWorkSingleCommentWindowView.clearFocus();
        }
        super.show();

        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // Widens the window to full width. Its height was already set by setCommentListVisible
        // above.
        p.width = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(p);

        // Starts the content one full window height below its place and slides it up over DURATION
        // milliseconds.
        TranslateAnimation ta = new TranslateAnimation(0, 0, mViewShowHeight, 0);
        ta.setDuration(DURATION);
        mRootView.startAnimation(ta);
    }


    private void setCommentListVisible(int visible) {
        mRecyclerView.setVisibility(visible);
        mLineView.setVisibility(visible);
        mDivideView.setVisibility(visible);
        if (visible == View.VISIBLE) {
            // At most MAX_ITEM_DISPLAY_SIZE rows count. For example, with 6 presets, a 50px input
            // row, 40px rows and 1dp = 2px, the height is 50 + 2 + 4 × 40 + 30 = 242px.
            int displaySize = mData.size() <= MAX_ITEM_DISPLAY_SIZE ? mData.size() : MAX_ITEM_DISPLAY_SIZE;
            mViewShowHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.homework_teacher_correct_input_height) + DisplayUtil.dip2px(1) + displaySize * mContext.getResources().getDimensionPixelOffset(R.dimen.homework_teacher_comment_item_height) + DisplayUtil.dip2px(15);
        } else {
            // With the list hidden, the window is only as tall as the input row.
            mViewShowHeight = mContext.getResources().getDimensionPixelOffset(R.dimen.homework_teacher_correct_input_height);
        }
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.height = mViewShowHeight;
        getWindow().setAttributes(params);
    }

    private void getDefaultComment() {
        Api.ready.v3_getTchRegularComment().requestV2(ContextUtil.getLifeCircleOwner(getContext()), new ReqCallBackV2<TeacherWorkCommentList>() {
            @Override
            public void onReqSuccess(TeacherWorkCommentList result) {
                mData.clear();
                // The old presets are always cleared first. An empty reply then hides the list
                // rather than leaving an empty area.
                if (!CommonUtil.isEmpty(result.tchCommentList)) {
                    mData.addAll(result.tchCommentList);
                    mRecyclerViewHelper.handleDataSuccess(mData);
                    setCommentListVisible(View.VISIBLE);
                } else {
                    setCommentListVisible(View.GONE);

                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                setCommentListVisible(View.GONE);
            }
        });
    }

    @Override
    public void dismiss() {
        // Ends any slide-in still running, so the slide-out starts from the resting position.
        mRootView.clearAnimation();
        TranslateAnimation ta = new TranslateAnimation(0, 0, 0, mViewShowHeight);
        ta.setDuration(DURATION);
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // The real dismiss waits until the slide-out ends; calling it earlier would cut
                // the animation off.
                HomeWorkCommentBottomDialog.super.dismiss();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        mRootView.startAnimation(ta);
    }



    private void correctAnswer(final String comment) {
        // The cast requires the host activity to be an XLBaseActivity, whose loading dialog is
        // shown while the request runs.
        final XLBaseActivity activity = (XLBaseActivity) UIUtils.getActivity(mHomeWorkSingleCommentWindowView);
        activity.displayLoadingDlg("正在批改中...");
        // The score level already on the record is turned into text by concatenation and sent with
        // the chosen comment.
        Api.ready.correctAnswer(mWorkId,
                mStuWorkDetailDTO.answerId,
                mStuWorkDetailDTO.studentId,
                mStuWorkDetailDTO.scoreLevel + "", comment, "", 0L).requestV2(activity, new ReqCallBackV2<RE_Result>() {
            @Override
            public void onReqSuccess(RE_Result result) {
                // The record is updated in place before the event is posted, so listeners that
                // receive it see the new comment.
                mStuWorkDetailDTO.teachComment = comment;
                EventBusManager.post(new TeacherCorrectHomeWorkEvent(mStuWorkDetailDTO));
                activity.dismissLoadingDlg();
                // This goes through the overridden dismiss, so the dialog slides out after a
                // successful send.
                HomeWorkCommentBottomDialog.this.dismiss();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // On failure the dialog stays open, so the send can be tried again.
                activity.dismissLoadingDlg();
                ToastUtil.toastOnError(errorCode, errorMessage);
            }
        });
    }
}
