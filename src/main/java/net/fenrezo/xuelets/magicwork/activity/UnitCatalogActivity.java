/*
 * Shows a unit and lesson catalog with sticky section headers and returns the tapped row's
 * position to the screen that started it. The caller must store the list in XLGlobalManager under
 * TYPE_UNIT_LIST before calling start(), which launches with startActivityForResult and
 * REQUEST_CODE. initParams takes that list and removes it, bindDatas attaches it to the adapter
 * and header decoration, and an item tap sets RESULT_OK with the position and finishes.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.ArrayList;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.extension.adapter.EfficientAdapter;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderDecoration;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.UnitCatalogAdapter;
import net.fenrezo.xuelets.magicwork.model.M_AppCenterUnitLessonInfo;

public class UnitCatalogActivity extends XLBaseActivity {

    public static final String TYPE_UNIT_LIST = "TYPE_UNIT_LIST";
    public static final String UNIT_CATALOG_POSITION = "UNIT_CATALOG_POSITION";
    /**
     * The caller matches this code in its result handling to tell the catalog result apart.
     */
    public static final int REQUEST_CODE = 1001;

    ArrayList<M_AppCenterUnitLessonInfo> mArrayList;
    RecyclerView mRecyclerView;
    UnitCatalogAdapter mUnitCatalogAdapter;
    StickyHeaderDecoration mSectionDecor;


    public static void start(XLBaseActivity activity) {
        Intent intent = new Intent(activity, UnitCatalogActivity.class);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unit_catalog);


        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);

    }


    @Override
    protected void initParams() {
        // The cast is unchecked, and the value is null if the caller stored nothing; it is passed
        // to the adapter as is.
        mArrayList = (ArrayList<M_AppCenterUnitLessonInfo>) XLGlobalManager.getInstance().getTempVariable(TYPE_UNIT_LIST);
        // Removing the entry right after reading means each stored list is consumed by one catalog
        // launch.
        XLGlobalManager.getInstance().removeVariable(TYPE_UNIT_LIST);
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.rv_unit_catalog);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));


    }

    @Override
    public void bindDatas() {
        mUnitCatalogAdapter = new UnitCatalogAdapter(this, mArrayList);
        mRecyclerView.setAdapter(mUnitCatalogAdapter);
        // The decoration is built from the same adapter, so the sticky headers follow that
        // adapter's data.
        mSectionDecor = new StickyHeaderDecoration(mUnitCatalogAdapter);
        mRecyclerView.addItemDecoration(mSectionDecor);
        mUnitCatalogAdapter.notifyDataSetChanged();

        //点击事件
        mUnitCatalogAdapter.setOnItemClickListener(new EfficientAdapter.OnItemClickListener<M_AppCenterUnitLessonInfo>() {
            @Override
            public void onItemClick(EfficientAdapter<M_AppCenterUnitLessonInfo> adapter, View view, M_AppCenterUnitLessonInfo item, int position) {
                Intent resultIntent = new Intent();
                // The caller reads the adapter position of the tapped item from the
                // UNIT_CATALOG_POSITION extra.
                resultIntent.putExtra(UNIT_CATALOG_POSITION, position);
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        });


    }

    @Override
    public void onClick(View v) {
        // Finishing without setResult leaves the Android default RESULT_CANCELED, so the caller
        // gets no position.
        if (v.getId() == R.id.title_left_image) {//返回
            finish();
        }
    }
}
