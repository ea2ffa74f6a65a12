/*
 * Renders one editable answer option: a letter title, a rich answer editor, a check box that marks
 * the option as chosen, a delete control and a three-column grid of media resources. bindData sets
 * the letter, answer text and checked state. Checking the box runs confirm, which plays a scale
 * animation on the confirm view and reports onSelected, while the delete control reports onRemove.
 * The mIsSelected flag is shared by bindData, confirm and the check box listener. bindData sets
 * that flag before the box, so binding a checked option neither animates nor reports onSelected.
 */
package net.fenrezo.xuelets.homework.view;

import android.animation.AnimatorSet;
import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.AnimUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.MediaSelectAdapter;
import net.fenrezo.xuelets.homework.interfaces.ISelectOptionListener;

public class HomeWorkSelectOptionView extends RelativeLayout implements View.OnClickListener {

    private ISelectOptionListener mOptionListener;

    private TextView mTitleTextView;
    private MagicImageEditText mAnswerEditText;
    private View mDeleteView;
    private View mConfirmView;
    /**
     * Stays -1 until refreshIndex runs; the focus listener reports it as this option's position.
     */
    private int mIndex = -1;
    private CheckBox mSelectIcon;
    private boolean mIsSelected;//是否已经选中

    private IpCheckInterface mInterface = null;
    private IpPositionInterface mPositionInterface = null;
    private AnimatorSet mAnimatorSet;

    private Context mContext;
    private XRecyclerView mXRecyclerView;
    private List<M_Resource> mArrayList = new ArrayList<>();
    private MediaSelectAdapter adapter;

    public HomeWorkSelectOptionView(Context context) {
        this(context, null);
    }

    public HomeWorkSelectOptionView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeWorkSelectOptionView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {
        mContext = context;
        // Inflated with attachToRoot true, so the lookups below search the children just added to
        // this layout.
        View view = LayoutInflater.from(context).inflate(R.layout.home_work_select_option_view, this, true);
        mXRecyclerView = (XRecyclerView) view.findViewById(R.id.xr_homework_image);
        mDeleteView = view.findViewById(R.id.selectOption_close);
        mDeleteView.setOnClickListener(this);
        mConfirmView = view.findViewById(R.id.selectOption_select);
        mConfirmView.setOnClickListener(this);
        mSelectIcon = (CheckBox) view.findViewById(R.id.selectOption_selectIcon);
        mTitleTextView = (TextView) view.findViewById(R.id.selectOption_title);
        mAnswerEditText = (MagicImageEditText) view.findViewById(R.id.selectOption_answer);
        mAnswerEditText.setOnFocusChangeListener(onFocusChangeListener);
        // When checked, confirm() runs first and may play the animation and mark the option selected.
        // setSelected then overwrites that with the real checked state. mInterface is notified on
        // every change, including changes caused by bindData.
        mSelectIcon.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (isChecked) {
                    confirm();
                }
                setSelected(isChecked);
                if (mInterface == null) {
                    return;
                } else {
                    mInterface.checked();
                }
            }
        });

        //初始化
        mXRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 3));
        // The cast requires this view to be created with an Activity context; any other Context
        // throws ClassCastException here.
        adapter = new MediaSelectAdapter((Activity) mContext, mArrayList, true, false);
        mXRecyclerView.setAdapter(adapter);
    }

    public void setListener(ISelectOptionListener listener) {
        mOptionListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Only the delete control's id leads to an action in this handler.
        if (v.getId() == R.id.selectOption_close) {
            close();
        }
    }

    public void bindData(int position, String answerContent, boolean isChecked) {
        refreshIndex(position);
        mAnswerEditText.bindData(answerContent);
        // mIsSelected is set before the box changes, so the check box listener finds the option
        // already selected and confirm returns early, while mInterface.checked() still fires. If
        // the box already has the requested state, no listener runs at all.
        setSelected(isChecked);
        mSelectIcon.setChecked(isChecked);
    }

    public void refreshIndex(int index) {
        mIndex = index;
        // Index 0 gives A, 1 gives B and so on; the same letter goes into the title and the answer
        // hint.
        char c = (char) (65 + index);
        mTitleTextView.setText(String.format("选项   %c", c));
        mAnswerEditText.setHint(String.format("输入答案%c", c));
    }

    public MagicImageEditText getEditText() {
        return mAnswerEditText;
    }

    public int getIndex() {
        return mIndex;
    }

    public boolean getSelected() {
        return mIsSelected;
    }

    /**
     * Overrides View.setSelected without calling super, so only the flag read by getSelected and
     * confirm changes.
     */
    @Override
    public void setSelected(boolean isSelected) {
        mIsSelected = isSelected;
    }

    void confirm() {
        // This guard means a second check, or a state already set by bindData, neither replays the
        // animation nor repeats onSelected.
        if (mIsSelected) {
            return;
        }
        // The animator is built once for mConfirmView and reused; cancelling it first lets start()
        // run it again from the beginning.
        if (mAnimatorSet == null) {
            mAnimatorSet = AnimUtil.generateScaleAnim(mConfirmView);
        } else {
            mAnimatorSet.cancel();
        }
        // The flag is set before start() and the callback, so onSelected already sees
        // getSelected() as true.
        setSelected(true);
        mAnimatorSet.start();
        if (mOptionListener != null) {
            mOptionListener.onSelected(HomeWorkSelectOptionView.this);
        }
    }

    void close() {
        // Stops a running confirm animation, then leaves the actual removal of this view to the
        // listener's onRemove.
        if (mAnimatorSet != null) {
            mAnimatorSet.cancel();
        }
        if (mOptionListener != null) {
            mOptionListener.onRemove(HomeWorkSelectOptionView.this);
        }
    }

    public void changeDeleteBtn(boolean isShow) {
        // INVISIBLE rather than GONE keeps the control's space, so the row doesn't shift when it
        // is hidden.
        mDeleteView.setVisibility(isShow ? VISIBLE : INVISIBLE);
    }

    public void setInterface(IpCheckInterface aInterface) {
        mInterface = aInterface;
    }

    public void setPositionInterface(IpPositionInterface aPositionInterface) {
        mPositionInterface = aPositionInterface;
    }

    public interface IpCheckInterface {
        void checked();
    }

    public interface IpPositionInterface {
        void getPosition(int index, int childCount);
    }

    /**
     * Reports mIndex while the answer editor has focus and -1 once it loses focus, each with the
     * resource count. setPositionInterface must be called before the editor can gain focus,
     * because this listener does not check for null.
     */
    private OnFocusChangeListener onFocusChangeListener = new OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                mPositionInterface.getPosition(-1, mArrayList.size());
            } else {
                mPositionInterface.getPosition(mIndex, mArrayList.size());
            }
        }
    };

    /**
     * Returns the same list instance handed to MediaSelectAdapter, not a copy.
     * notifyDataSetChanged runs before returning, so edits the caller makes afterwards need
     * another refresh to be shown.
     */
    public List<M_Resource> getArrayList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        return mArrayList;
    }
}
