/*
 * A flow layout of tappable answer options, in one of three modes: judge (two options, correct and
 * wrong), single select, or multi select with a configurable count. createOption rebuilds the
 * children. Each option is a LinearLayout container tagged with its position and holding an
 * XLOptionView. Taps, and programmatic calls to selectPos, both go through processViewSelect. That
 * method updates the set of selected positions and recolours the option views. mOptionViewList,
 * the tags and the selection set are all reset together by createOption, so it must run before any
 * selection.
 */
package net.fenrezo.xuelets.fastwork.view;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.FlowLayoutV2;
import net.fenrezo.android.ui.widget.custom.XLOptionView;
import net.fenrezo.xuelets.homework.R;

public class QuestionHorizontalOptionView extends FlowLayoutV2 implements View.OnClickListener {

    /**
     * Padding applied on all four sides of each option container.
     */
    private int DEFAULT_PADDING = DisplayUtil.dip2px(8);
    private int mColorBlue = getResources().getColor(R.color.blue);
    private List<XLOptionView> mOptionViewList = new ArrayList<>();

    /**
     * A TreeSet keeps positions in ascending order. For example, selecting 3 then 1 gives {1, 3},
     * and getUserFirstSelect returns 1.
     */
    private Set<Integer> mUserSelectedList = new TreeSet<>();
    private OptionViewType mOptionViewType = OptionViewType.singleSelect;

    /**
     * Tags for the judge options. They match the child indexes processOptionContainer assigns,
     * because the children are cleared before the two options are added.
     */
    public static final int JUDGE_HOOK_POS = 0;
    public static final int JUDGE_X_POS = 1;

    /**
     * Shared size for every XLOptionView. setIconSize changes it, so call setIconSize before
     * createOption for new icons to pick up the size.
     */
    private ViewGroup.LayoutParams mSelectOptionParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT);

    private ViewGroup.LayoutParams mContainerOptionParams = new ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.MATCH_PARENT);

    /**
     * Used only by select modes. The one-argument createOption passes the same default of 4.
     */
    private int mSelectOptionCount = 4;
    private IOptionListener mOptionListener;


    public void setOptionListener(IOptionListener optionListener) {
        mOptionListener = optionListener;
    }

    public void setIconSize(int dp) {
        int size = DisplayUtil.dip2px(dp);
        mSelectOptionParams.width = size;
        mSelectOptionParams.height = size;
    }

    private void init() {
        setChildSpacing(DisplayUtil.dip2px(16));
        // The default icon is 35dp square, on top of the 16dp spacing between children.
        setIconSize(35);
    }

    public QuestionHorizontalOptionView(Context context) {
        super(context);
        init();
    }

    public QuestionHorizontalOptionView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Rebuilds every child. mUserSelectedList is cleared here, so earlier selections are
     * dropped.
     */
    public void createOption(OptionViewType optionViewType, int selectOptionCount) {
        // Views, option list and selection are cleared together so that tags, list entries and
        // selected positions never refer to an older set of options.
        removeAllViews();
        mOptionViewList.clear();
        mUserSelectedList.clear();

        this.mOptionViewType = optionViewType;
        this.mSelectOptionCount = selectOptionCount;

        // Every enum value has a case, so each call rebuilds some set of options.
        switch (mOptionViewType) {
            case judge:
                createJudgeOption();
                break;
            case singleSelect:
                createSelectOption(false);
                break;
            case multiSelect:
                createSelectOption(true);
                break;

        }
    }

    public void createOption(OptionViewType optionViewType) {
        createOption(optionViewType, 4);
    }

    private void createJudgeOption() {
        LinearLayout option = generateJudgeSingleOption(true);
        LinearLayout option2 = generateJudgeSingleOption(false);
        option.setTag(R.id.hw_option_select_id, JUDGE_HOOK_POS);
        option2.setTag(R.id.hw_option_select_id, JUDGE_X_POS);
    }

    private void processOptionContainer(ViewGroup option) {
        // The ripple is decided when the option is built; a later setEnabled call neither adds nor
        // removes it.
        if (isEnabled()) {
            UIUtils.trySetRippleBg(option);
        }
        // The tag is the child count before adding, so options are numbered in creation order.
        // Four select options get 0, 1, 2 and 3.
        option.setTag(R.id.hw_option_select_id, getChildCount());
        option.setOnClickListener(this);
        QuestionHorizontalOptionView.this.addView(option, mContainerOptionParams);
    }

    private LinearLayout generateJudgeSingleOption(boolean isHook) {
        LinearLayout container = new LinearLayout(getContext());
        container.setGravity(Gravity.CENTER_VERTICAL);
        container.setOrientation(LinearLayout.HORIZONTAL);

        XLOptionView optionView = new XLOptionView(getContext());
        optionView.bindData(isHook);
        mOptionViewList.add(optionView);
        container.addView(optionView, mSelectOptionParams);

        TextView tv = new TextView(getContext());
        // The hook option is labelled "正确" and the other "错误". Each label sits 12dp to the right
        // of its icon.
        tv.setText(isHook ? "正确" : "错误");
        LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);

        tvParams.leftMargin = DisplayUtil.dip2px(12);
        container.addView(tv, tvParams);
        container.setPadding(DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);

        processOptionContainer(container);
        return container;
    }

    private void createSelectOption(boolean roundRect) {
        for (int i = 0; i < mSelectOptionCount; i++) {
            LinearLayout container = new LinearLayout(getContext());
            container.setGravity(Gravity.CENTER_VERTICAL);
            container.setOrientation(LinearLayout.HORIZONTAL);

            //round rect
            XLOptionView optionView = new XLOptionView(getContext());
            optionView.bindData(i);
            optionView.setRoundRect(roundRect);
            mOptionViewList.add(optionView);
            container.addView(optionView, mSelectOptionParams);

            container.setPadding(DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING, DEFAULT_PADDING);

            processOptionContainer(container);
        }
    }

    public Set<Integer> getUserSelect() {
        return mUserSelectedList;
    }

    public int getUserFirstSelect() {
        // Returns -1 when nothing is selected; otherwise returns the smallest selected position.
        return mUserSelectedList.isEmpty() ? -1 : mUserSelectedList.iterator().next();
    }

    public boolean isSelectEmpty() {
        return mUserSelectedList.isEmpty();
    }

    public void selectPos(int pos) {
        List<Integer> posList = new ArrayList<>(1);
        posList.add(pos);
        selectPos(posList);
    }

    /**
     * Uses the same path as a tap but skips the isEnabled check, so it also works on a disabled
     * view. In multiSelect mode a position that is already selected is toggled off.
     */
    public void selectPos(List<Integer> posList) {
        if (CommonUtil.isEmpty(posList)) {
            return;
        }

        int selectFoundCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View view = getChildAt(i);
            Object selectPos = getChildAt(i).getTag(R.id.hw_option_select_id);
            if (selectPos == null) {
                continue;
            }
            if (posList.contains(((Integer) selectPos).intValue())) {
                processViewSelect(view);
                selectFoundCount++;
            }

            // The loop stops once as many matches as list entries have been found. For example,
            // [0, 2] stops after child 2.
            if (selectFoundCount >= posList.size()) {
                break;
            }
        }
    }

    private void change2SelectColor(XLOptionView optionView) {
        if (optionView == null) {
            return;
        }

        // The selected and normal styles use the same three colours, except that the last two are
        // swapped.
        optionView.switchColor(mColorBlue, mColorBlue, Color.WHITE);
    }

    private void change2NormalColor(XLOptionView optionView) {
        if (optionView == null) {
            return;
        }

        optionView.switchColor(mColorBlue, Color.WHITE, mColorBlue);
    }

    private XLOptionView findOptionView(View container) {
        // Returns the first XLOptionView child of a container, or null for a plain view. The
        // colour helpers then do nothing.
        if (!(container instanceof ViewGroup)) {
            return null;
        }
        ViewGroup viewGroup = (ViewGroup) container;

        for (int i = 0, len = viewGroup.getChildCount(); i < len; i++) {
            View view = viewGroup.getChildAt(i);
            if (view instanceof XLOptionView) {
                return (XLOptionView) view;
            }
        }
        return null;
    }


    @Override
    public void onClick(View v) {
        if (!isEnabled()) {
            return;
        }
        processViewSelect(v);
    }

    private void processViewSelect(View v) {
        Object selectPos = v.getTag(R.id.hw_option_select_id);
        if (selectPos == null) {
            return;
        }

        // The listener fires before the selection changes. It also fires when a single-select tap
        // on an already selected option changes nothing.
        if (mOptionListener != null) {
            mOptionListener.onOptionSelectChanged();
        }

        int pos = ((Integer) selectPos).intValue();
        XLOptionView currentOptionView = findOptionView(v);
        if (mOptionViewType == OptionViewType.multiSelect) {
            if (mUserSelectedList.contains(pos)) {
                // Set has only remove(Object), so pos is boxed and removed by value, not by index.
                mUserSelectedList.remove(pos);
                change2NormalColor(currentOptionView);
            } else {
                mUserSelectedList.add(pos);
                change2SelectColor(currentOptionView);
            }
        } else {
            // In single-select and judge modes, tapping the selected option keeps it selected, so
            // the choice cannot be cleared by tapping.
            if (mUserSelectedList.contains(pos)) {
                return;
            }

            mUserSelectedList.clear();
            mUserSelectedList.add(pos);

            // Every option is recoloured so that the previously selected one returns to the normal
            // style.
            for (XLOptionView optionView : mOptionViewList) {
                if (optionView == currentOptionView) {
                    change2SelectColor(optionView);
                } else {
                    change2NormalColor(optionView);
                }
            }
        }

    }


    public interface IOptionListener {
        void onOptionSelectChanged();
    }

    public enum OptionViewType {
        singleSelect, multiSelect, judge;
    }
}
