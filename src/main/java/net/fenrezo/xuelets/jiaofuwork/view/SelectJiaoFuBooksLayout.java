/*
 * Shows a list of supplementary books that the user switches on and off, and reports the chosen
 * book ids through IJiaoFuSelectListener when the confirm button is pressed. bindData seeds the
 * selection from each book's isDef flag. Item clicks flip that flag and update the id set
 * together. After every change, ViewEnableChangeHelper switches the confirm button according to
 * whether the set is empty.
 */
package net.fenrezo.xuelets.jiaofuwork.view;

import android.arch.lifecycle.LifecycleOwner;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;

import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.ui.tools.ViewEnableChangeHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.jiaofuwork.adapter.JiaoFuBookSelectAdapter;
import net.fenrezo.xuelets.jiaofuwork.model.RE_GetSupplementaryBooks;

public class SelectJiaoFuBooksLayout extends LinearLayout implements BaseQuickAdapter.OnItemClickListener,
        ViewEnableChangeHelper.IBtnClickListener {

    /**
     * Selected book ids. A TreeSet keeps them sorted and drops duplicates, so adding an id twice
     * has no effect. This set is the only selection state the button and the listener see.
     */
    private Set<String> mSelectBookIdList = new TreeSet<>();
    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    private JiaoFuBookSelectAdapter mJiaoFuBookSelectAdapter;
    private IJiaoFuSelectListener mSelectListener;
    private ViewEnableChangeHelper mViewEnableChangeHelper;

    public SelectJiaoFuBooksLayout(Context context) {
        super(context);
        initViews(context);
    }

    public SelectJiaoFuBooksLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context);

    }

    public SelectJiaoFuBooksLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    public void setSelectListener(IJiaoFuSelectListener selectListener) {
        mSelectListener = selectListener;
    }

    /**
     * Rebuilds the selection from scratch: only items whose isDef is one are selected. The list is
     * iterated directly, so it must not be null. Example: three books with isDef 1, 0 and 1 leave
     * two ids, and switchState receives false.
     */
    public void bindData(List<RE_GetSupplementaryBooks.GetSupplementaryBooksDTO> dataList) {
        mSelectBookIdList.clear();
        for (RE_GetSupplementaryBooks.GetSupplementaryBooksDTO item : dataList) {
            if (CommonUtil.isOne(item.isDef)) {
                mSelectBookIdList.add(item.bookId);
            }
        }

        mViewEnableChangeHelper.switchState(mSelectBookIdList.isEmpty());
        mRecyclerViewHelper.handleDataSuccess(dataList);
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.select_jiaofu_items_layout, this, true);

        setOrientation(VERTICAL);


        // The confirm button is driven by this helper, and its click arrives through onBtnClick.
        mViewEnableChangeHelper = new ViewEnableChangeHelper(
                Color.WHITE
                , getResources().getColor(R.color.color_4285f4)
                , 99, (Button) findViewById(R.id.btn_jiaoFu_selectCourseConfirm)
        );
        mViewEnableChangeHelper.setDisableNotifyString("请选择教辅");
        mViewEnableChangeHelper.setNormalClickListener(this);

        mRecyclerView = (XLRecyclerView) findViewById(R.id.rv_jiaoFu_selectCourseItem);

        UIUtils.disableRecyclerAnimation(mRecyclerView.getRecyclerView());

        mJiaoFuBookSelectAdapter = new JiaoFuBookSelectAdapter();
        mJiaoFuBookSelectAdapter.setOnItemClickListener(this);
        mRecyclerView.setAdapter(mJiaoFuBookSelectAdapter);

        // A context that is not a LifecycleOwner gives the helper null.
        LifecycleOwner lifeCircleOwner = null;
        if (context instanceof LifecycleOwner) {
            lifeCircleOwner = (LifecycleOwner) context;
        }

        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mJiaoFuBookSelectAdapter, lifeCircleOwner);
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RE_GetSupplementaryBooks.GetSupplementaryBooksDTO item = (RE_GetSupplementaryBooks.GetSupplementaryBooksDTO) adapter.getItem(position);
        if (item == null) {
            return;
        }

        // Flips the item's own isDef, so the row shows the new state after notifyItemChanged. The
        // id set follows the flipped value.
        item.isDef = ConvertUtil.reverseOneAndZero(item.isDef);

        if (CommonUtil.isOne(item.isDef)) {
            mSelectBookIdList.add(item.bookId);
        } else {
            mSelectBookIdList.remove(item.bookId);
        }
        adapter.notifyItemChanged(position);

        mViewEnableChangeHelper.switchState(mSelectBookIdList.isEmpty());
    }

    @Override
    public void onBtnClick() {
        // Passes the live set, not a copy, so later toggles change what the listener holds.
        // setSelectListener must have been called first.
        mSelectListener.onSelect(mSelectBookIdList);
    }

    public interface IJiaoFuSelectListener {
        void onSelect(Set<String> selectBooks);
    }
}
