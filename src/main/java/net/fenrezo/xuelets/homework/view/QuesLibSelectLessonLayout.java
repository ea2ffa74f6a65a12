/*
 * Shows a book's lessons in a panel that slides up and down, and reports the lesson the user
 * picks. The list is filled through an XLRecyclerViewHelper, while a VerticalMoveHelper moves the
 * whole panel. A RecyclerViewOverScrollHelper passes list overscroll to that mover, so dragging
 * past the list's ends drags the panel. bindData raises the panel to its half position and then
 * shows either the book name and its flattened lessons or a failure state. Tapping a lesson
 * updates the selection and refreshes the list, then posts a QuesLibSelectLessonChanged event and
 * slides the panel to the bottom. IListener receives switch-book taps and the moment the panel
 * reaches the bottom.
 */
package net.fenrezo.xuelets.homework.view;

import android.content.Context;
import android.os.Build;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.media.resourceselect.model.M_Lesson;
import net.fenrezo.android.media.resourceselect.model.RE_GetUnits;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.event.QuesLibSelectLessonChanged;
import net.fenrezo.xuelets.homework.view.tools.IOverScrollListener;
import net.fenrezo.xuelets.homework.view.tools.RecyclerViewOverScrollHelper;
import net.fenrezo.xuelets.homework.view.tools.VerticalMoveHelper;
import net.fenrezo.xuelets.jiaofuwork.adapter.JiaoFuQuestionAdapter;
import net.fenrezo.xuelets.jiaofuwork.util.JiaoFuHelper;

/**
 * The class is its own click handler for the panel, the arrow and the switch-book area, and also
 * handles taps on list items.
 */
public class QuesLibSelectLessonLayout extends LinearLayout implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private TextView mTvBookName;
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private JiaoFuQuestionAdapter mJiaoFuQuestionAdapter;

    /**
     * This may be null. Every call site checks it first, so events that come before setIListener
     * are dropped.
     */
    private IListener mIListener;

    private VerticalMoveHelper mVerticalMoveHelper;
    private RecyclerViewOverScrollHelper mOverScrollHelper;

    public QuesLibSelectLessonLayout(Context context) {
        super(context);
        initView();
    }

    public QuesLibSelectLessonLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public QuesLibSelectLessonLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public QuesLibSelectLessonLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * All four constructors call this. Inflating must come first because every findViewById below
     * looks inside the inflated layout.
     */
    private void initView() {
        inflate(getContext(), R.layout.hw_layout_queslib_selectlesson, this);

        setOrientation(VERTICAL);
        // A click listener makes the panel clickable, so taps on its empty areas are consumed here
        // instead of reaching views behind it. onClick acts only on the arrow and switch-book ids.
        setOnClickListener(this);

        View arrowView = findViewById(R.id.iv_quesLib_arrow);
        arrowView.setOnClickListener(this);
        UIUtils.trySetRippleBg(arrowView);

        findViewById(R.id.fl_quesLib_selectBookSwitchBook).setOnClickListener(this);
        mTvBookName = (TextView) findViewById(R.id.tv_quesLib_bookName);
        mRecyclerView = (XLRecyclerView) findViewById(R.id.rv_quesLibUnit_list);

        mJiaoFuQuestionAdapter = new JiaoFuQuestionAdapter();
        mJiaoFuQuestionAdapter.setOnItemClickListener(this);
        // The helper gets the lifecycle owner derived from the context. bindData later shows both
        // success and failure states through it.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mJiaoFuQuestionAdapter, ContextUtil.getLifeCircleOwner(getContext()));
        mRecyclerView.setAdapter(mJiaoFuQuestionAdapter);

        // This must run after mRecyclerView is assigned, because initScroll reads its inner
        // RecyclerView and layout manager.
        initScroll();
    }

    private void initScroll() {
        // The mover is given this layout and the header view. Its callbacks below are where the
        // panel's position changes are observed.
        mVerticalMoveHelper = new VerticalMoveHelper(this, 1, findViewById(R.id.ll_quesLib_header));
        mVerticalMoveHelper.setListener(new VerticalMoveHelper.IVerticalMoveEventListener() {
            @Override
            public void onTop() {
            }

            @Override
            public void onMiddle() {
            }

            @Override
            public void onBottom() {
                // Of the position callbacks, only reaching the bottom is passed outward; onTop and
                // onMiddle do nothing.
                if (mIListener != null) {
                    mIListener.onLayoutOnBottom();
                }
            }

            @Override
            public void onTriggerClick(View triggerView) {
                // A tap on the trigger view toggles the panel's position through animSwitch.
                mVerticalMoveHelper.animSwitch();
            }
        });

        // The cast throws ClassCastException if the inner RecyclerView is given any layout manager
        // other than a LinearLayoutManager.
        mOverScrollHelper = new RecyclerViewOverScrollHelper(mRecyclerView.getRecyclerView(), (LinearLayoutManager) mRecyclerView.getRecyclerView().getLayoutManager());
        mOverScrollHelper.setOverScrollListener(new IOverScrollListener() {
            @Override
            public boolean onScroll(float translateY) {
                // The overscroll distance moves the panel. The mover's boolean result is handed
                // back to the overscroll helper unchanged.
                return mVerticalMoveHelper.translateReactView(translateY);
            }

            @Override
            public void scrollToTop() {
                mVerticalMoveHelper.animToTop();
            }

            @Override
            public void scrollToBottom() {
                mVerticalMoveHelper.animToBottom();
            }

            @Override
            public void scrollToTranslateY(float targetY) {
                mVerticalMoveHelper.forceAnimToPos(targetY);
            }


            @Override
            public float getReactViewTransY() {
                // The helper reads the panel's real current offset, so settling decisions start
                // from where the panel actually is.
                return getTranslationY();
            }
        });

        // Both helpers start only after their listeners are set, so no early event reaches a
        // missing listener.
        mVerticalMoveHelper.start();
        mOverScrollHelper.start();
    }

    public void setIListener(IListener listener) {
        mIListener = listener;
    }

    /**
     * This uses the same bottom animation as the arrow button. A lesson tap also calls it after
     * posting its event.
     */
    public void close() {
        mVerticalMoveHelper.animToBottom();
    }

    /**
     * The panel moves to half before the data is checked, so it rises even when loading failed.
     * When the result or its book is null, the failure state is shown and the book name keeps its
     * previous text.
     */
    public void bindData(@Nullable RE_GetUnits reGetUnits, @Nullable String textBook) {
        mVerticalMoveHelper.animToHalf(200);

        if (reGetUnits == null || reGetUnits.getBook() == null) {
            mRecyclerViewHelper.handleDataFail("", null);
            return;
        }

        mTvBookName.setText(reGetUnits.getBook().getBookname());
        // The units and the optional textBook string go to JiaoFuHelper, which returns the single
        // flat list the adapter shows.
        List<M_Lesson> flatLessonList = JiaoFuHelper.flatMapLesson(reGetUnits.getBook().getUnits(), textBook);
        mRecyclerViewHelper.handleDataSuccess(flatLessonList);
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == R.id.iv_quesLib_arrow) {
            mVerticalMoveHelper.animToBottom();
        } else if (id == R.id.fl_quesLib_selectBookSwitchBook) {
            if (mIListener != null) {
                mIListener.onSwitchBtnClick();
            }
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item ends the handler with no selection change, no event and no closing.
        M_Lesson lesson = (M_Lesson) adapter.getItem(position);
        if (lesson == null) {
            return;
        }

        // The helper receives the whole data list and the tapped lesson. notifyDataSetChanged then
        // redraws every row, not just the tapped one, so every change it made across the list
        // becomes visible.
        JiaoFuHelper.clearUserSelect(adapter.getData(), lesson);

        adapter.notifyDataSetChanged();

        // Other screens learn of the choice only through this event, which carries the lesson id.
        EventBusManager.post(new QuesLibSelectLessonChanged(lesson.getLessonid()));
        close();
    }

    /**
     * Implemented by the host. onSwitchBtnClick fires on the switch-book tap, and onLayoutOnBottom
     * fires each time the mover reports the bottom position.
     */
    public interface IListener {
        void onSwitchBtnClick();

        void onLayoutOnBottom();
    }
}
