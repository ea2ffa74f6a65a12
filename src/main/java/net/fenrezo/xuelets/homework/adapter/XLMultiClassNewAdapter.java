/*
 * Lists classes for assigning homework, grouped by classType, with a header layout on the first
 * class of each group. Header rows carry a group title and a select-all toggle. Every row, header
 * or not, shows the class name, a check icon chosen from student presence and select type, and a
 * selected-student count. Its clickable controls are reported to the adapter's child-click
 * listener. The data list is the fragment's mClasses, handed to the base constructor.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.fragment.BaseAssignFragment;
import net.fenrezo.xuelets.homework.helper.AssignWorkHelper;
import net.fenrezo.xuelets.homework.model.ClassModel;

public class XLMultiClassNewAdapter extends XLBaseAdapter<ClassModel, XLBaseViewHolder> {
    public static final int TYPE_HEADER = 0;
    public static final int TYPE_NORMAL = 1;

    public XLMultiClassNewAdapter(BaseAssignFragment fragment) {
        super(fragment.mClasses);
        registerMultiItem(TYPE_HEADER, R.layout.header_assign_homework);
        registerMultiItem(TYPE_NORMAL, R.layout.class_item_for_assign);
    }

    @Override
    protected int getItemType(ClassModel classModel) {
        // A row is a header when it is first or its classType differs from the previous row, so
        // classes must stay contiguous by type. Types [0,0,1,1] give headers at indexes 0 and 2,
        // while [0,1,0] gives three headers.
        int index = getData().indexOf(classModel);
        if (index == 0) {
            return TYPE_HEADER;
        } else if (getData().get(index - 1).classType != getData().get(index).classType) {
            return TYPE_HEADER;
        } else {
            return TYPE_NORMAL;
        }
    }

    @Override
    protected void convert(XLBaseViewHolder helper, ClassModel item) {
        if (getItemType(item) == TYPE_HEADER) {
            TextView tvPatternTitle = helper.getView(R.id.tv_assignTittle);
            TextView tvSelectAll = helper.getView(R.id.tv_selectAll);
            UIUtils.trySetRippleBg(tvSelectAll);
            // classType is turned into a string for CommonUtil.isOne to choose between the two
            // group titles.
            if (CommonUtil.isOne("" + item.classType)) {
                tvPatternTitle.setText("走班制班级");
            } else {
                tvPatternTitle.setText("默认班级");
            }
            helper.addOnClickListener(R.id.tv_selectAll);
            updateCheckAllText(tvSelectAll, item.classType);
        }

        ImageView classSelectIndicator = (ImageView) helper.getView(R.id.chk);
        TextView tvClassName = (TextView) helper.getView(R.id.name);
        TextView tvStudentCount = (TextView) helper.getView(R.id.tv_assign_student_count);
        ImageView ivFillIn = (ImageView) helper.getView(R.id.iv_assign_choose_student);
        View container = helper.getView(R.id.ll_homeworkClass_container);
        UIUtils.trySetRippleBg(container);

        boolean hasStudent = AssignWorkHelper.hasStuInClass(item);
        tvClassName.setText(item.className);
        ivFillIn.setVisibility(hasStudent ? View.VISIBLE : View.GONE);
        // Classes without students always get the gray icon and no choose-student button.
        // Otherwise select type 3 and select type 2 each pick their own icon, and any other value
        // picks the black one.
        if (hasStudent) {
            if (item.getSelectType() == 3) {
                classSelectIndicator.setBackgroundResource(R.mipmap.ic_check_right);
            } else if (item.getSelectType() == 2) {
                classSelectIndicator.setBackgroundResource(R.mipmap.ic_check_square);
            } else {
                classSelectIndicator.setBackgroundResource(R.mipmap.ic_check_black);
            }
        } else {
            classSelectIndicator.setBackgroundResource(R.mipmap.ic_check_gray);
        }
        // A select type of -1 hides the count; any other value shows getSelectCount.
        if (item.getSelectType() == -1) {
            tvStudentCount.setVisibility(View.GONE);
        } else {
            tvStudentCount.setVisibility(View.VISIBLE);
            tvStudentCount.setText(item.getSelectCount() + "");
        }
        helper.addOnClickListener(R.id.iv_assign_choose_student);
        helper.addOnClickListener(R.id.tv_assign_student_count);
    }

    private void updateCheckAllText(TextView textView, int classType) {
        // The label depends on AssignWorkHelper.isCheckAll over the whole list for this classType,
        // so it is recomputed each time the header is bound.
        if (AssignWorkHelper.isCheckAll(classType, getData())) {
            textView.setText("取消全选");
        } else {
            textView.setText("全选");
        }
    }
}
