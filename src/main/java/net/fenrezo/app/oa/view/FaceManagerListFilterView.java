/*
 * Shows a filter bar above a face-entry list. The bar has a check box, a count of students without
 * a face entry, and a picker label that opens a popup of either grades or classes. The bar stays
 * hidden until one of the bindData overloads runs, and the condition type passed there decides
 * which parts show. The same type decides whether the picker lists grades (types 3 and 4) or
 * classes (any other type). Check box changes and popup picks go to the registered
 * onFilterListener, and a pick also updates the stored current grade or class and the label text.
 */
package net.fenrezo.app.oa.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.app.oa.R;
import net.fenrezo.app.oa.model.CheckOnClassDTO;

public class FaceManagerListFilterView extends FrameLayout implements View.OnClickListener {

    /**
     * Layout mode from the last bindData call; isGradePickType reads it to choose between grade
     * and class options.
     */
    private int mConditionType;

    private CheckBox mCheckBox;
    private TextView mTvStuNum;
    private TextView mTvClass;

    private LinearLayout mLlFilter;

    /**
     * Grade options that the popup shows as they are; only the grade overload of bindData sets
     * them.
     */
    private List<KeyValuePair> mGrades;
    /**
     * Class list whose indices serve as popup keys, so a picked key maps straight back to an
     * entry.
     */
    private List<CheckOnClassDTO> mClassInfoBeans;

    //活跃年级 当前选中年级
    private KeyValuePair mCurGrade = null;

    //活跃班级，当前选中班级
    private CheckOnClassDTO mCurClassInfoBean = null;

    private onFilterListener mListener;

    public void setOnFilterListener(onFilterListener listener) {
        mListener = listener;
    }

    public FaceManagerListFilterView(Context context) {
        this(context, null);
    }

    public FaceManagerListFilterView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FaceManagerListFilterView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    /**
     * The view starts GONE and the inflated layout is attached to this FrameLayout. The picker
     * label's click listener is registered here, and the class overload of bindData may later
     * remove or re-add it.
     */
    private void initView(Context context) {
        //默认不展示
        setVisibility(GONE);
        LayoutInflater.from(context).inflate(R.layout.oa_view_face_manager_list_filter, this);
        mCheckBox = ((CheckBox) findViewById(R.id.cb_faceManager_filter));
        mTvStuNum = findViewById(R.id.tv_faceManager_stuNum);
        mTvClass = findViewById(R.id.tv_faceManager_class);
        mLlFilter = findViewById(R.id.ll_faceManager_filter);
        mTvClass.setOnClickListener(this);
        mCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (mListener != null) {
                    mListener.onFilterPerson(isChecked);
                }
            }
        });
    }

    /**
     * Makes the bar visible, updates the count and applies the layout for the condition type. Each
     * case changes only the views it names and adds alignment rules to the existing layout params,
     * so other views keep the state that earlier calls or the layout gave them. Types outside 1 to
     * 4 change nothing beyond visibility and count.
     */
    public void bindData(int conditionType, int personCount) {
        setVisibility(VISIBLE);
        setTvStuNum(personCount);
        mConditionType = conditionType;
        switch (conditionType) {
            case 1:
                //班级选框隐藏，全选框展示，筛选区左对齐
                mTvClass.setVisibility(GONE);
                mCheckBox.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams filterLayoutParams = (RelativeLayout.LayoutParams) mLlFilter.getLayoutParams();
                filterLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                break;
            case 2:
                //全选框 展示
                mCheckBox.setVisibility(VISIBLE);
                break;
            case 3:
                //隐藏全选框
                mCheckBox.setVisibility(GONE);
                break;
            case 4:
                //全选框隐藏，人数隐藏 年级选框右对齐
                mCheckBox.setVisibility(GONE);
                mTvStuNum.setVisibility(GONE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTvClass.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                break;
        }
    }

    /**
     * Grade variant: applies the base layout first, then keeps the grade list for the popup. The
     * label shows curGrade's value only when curGrade is non-null; otherwise it keeps its previous
     * text.
     */
    public void bindData(int conditionType, int personCount, List<KeyValuePair> gradeList, KeyValuePair curGrade) {
        bindData(conditionType, personCount);
        mGrades = gradeList;
        mCurGrade = curGrade;
        if (mCurGrade != null)
            mTvClass.setText(mCurGrade.getValue());
    }

    /**
     * For example, 5 gives "未录入人脸学生（5）".
     */
    public void setTvStuNum(int personCount) {
        mTvStuNum.setText(String.format("未录入人脸学生（%d）", personCount));
    }

    /**
     * Class variant. An empty list hides only the picker label and returns before the base
     * bindData, so visibility and count stay as they were (still GONE on a first call).
     */
    public void bindData(int conditionType, int personCount, List<CheckOnClassDTO> checkOnClassDTOList, CheckOnClassDTO curCheckClass) {
        if (CommonUtil.isEmpty(checkOnClassDTOList)) {
            mTvClass.setVisibility(GONE);
            return;
        }

        bindData(conditionType, personCount);

        //已有选中班级时 不刷新
        if (mCurClassInfoBean != null) {
            return;
        }
        // Reached only while no class is stored yet; later calls keep this list and selection,
        // including a class picked from the popup.
        mClassInfoBeans = checkOnClassDTOList;
        mCurClassInfoBean = curCheckClass;
        mTvClass.setText(mCurClassInfoBean.className);
        if (checkOnClassDTOList.size() == 1) {
            //如果只有一个班级，展示无下拉效果且不能点击
            mTvClass.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            mTvClass.setOnClickListener(null);
        } else {
            // Several classes: show the drop-down arrow and make the label clickable.
            mTvClass.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.icon_arrow_down_black, 0);
            mTvClass.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the picker label is handled. An empty option list (no grades or classes stored)
        // opens nothing, and the popup height is capped by XLDialog.getSuggestMaxHeight.
        int id = v.getId();
        if (id == R.id.tv_faceManager_class) {
            List<KeyValuePair> optionList = getOptionList();
            if (CommonUtil.isEmpty(optionList)) {
                return;
            }
            new XLMenuPopup.Builder(UIUtils.getActivity(v), v)
                    .setMaxHeight(XLDialog.getSuggestMaxHeight())
                    .setOptionList(optionList)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            // Without a listener a pick is ignored entirely: neither the stored
                            // selection nor the label changes.
                            if (mListener != null) {
                                if (isGradePickType()) {
                                    mCurGrade = new KeyValuePair(key, value);
                                    mTvClass.setText(mCurGrade.getValue());
                                    mListener.onFilterGrade(mCurGrade);
                                } else {
                                    // Class keys are list indices from getOptionList, so key "2"
                                    // selects mClassInfoBeans.get(2).
                                    mCurClassInfoBean = mClassInfoBeans.get(Integer.valueOf(key));
                                    mTvClass.setText(mCurClassInfoBean.className);
                                    mListener.onFilterClass(mCurClassInfoBean);
                                }
                            }
                        }
                    }).build()
                    .show();
        }
    }

    /**
     * Types 3 and 4 pick grades; 1, 2 and any other value pick classes.
     */
    private boolean isGradePickType() {
        return mConditionType == 3 ||
                mConditionType == 4;
    }

    /**
     * Grade mode returns the stored grade list itself. Class mode builds one pair per class, with
     * its index as key and its className as value, for example ("0", first class name), ("1",
     * second class name).
     */
    private List<KeyValuePair> getOptionList() {
        List<KeyValuePair> keyValuePairList = new ArrayList<>();
        if (isGradePickType()) {
            keyValuePairList = mGrades;
        } else {
            //以班级下标为 key
            for (int i = 0; i < mClassInfoBeans.size(); i++) {
                keyValuePairList.add(new KeyValuePair(String.valueOf(i), mClassInfoBeans.get(i).className));
            }
        }
        return keyValuePairList;
    }

    /**
     * Callbacks for the check box state, a grade pick or a class pick.
     */
    public interface onFilterListener {
        void onFilterPerson(boolean isCheck);

        void onFilterGrade(KeyValuePair grade);

        void onFilterClass(CheckOnClassDTO classInfoBean);
    }
}
