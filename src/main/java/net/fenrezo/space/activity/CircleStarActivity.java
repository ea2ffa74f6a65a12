/*
 * Shows heat-star rankings as ViewPager pages, one CircleStarFragment per Entity, each Entity
 * being a range type plus a space id. The static launchers put an ArrayList of Entity into the
 * intent under PARAM_ENTITY, and initParams reads it back. initViews builds one page per entity,
 * titles each page by its range type and hides the tab bar when there is at most one page. The
 * action bar title names the range when there is exactly one entity and is generic otherwise.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.view.View;

import java.io.Serializable;
import java.util.ArrayList;

import net.fenrezo.android.common.base.BaseFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.fragment.CircleStarFragment;

/**
 * 热度之星对应的Activity
 */
public class CircleStarActivity extends XLBaseActivity {

    private XLActionbarLayout mXLActionbar;
    private XLTabLayoutV2 mTabLayoutV2;
    private ViewPager mViewPager;
    private BaseFragmentPagerAdapter<Entity, XLBaseFragment> mPagerAdapter;
    private ArrayList<Entity> mEntities;

    /**
     * Extra key shared by the three launchers and initParams.
     */
    private static final String PARAM_ENTITY = "PARAM_ENTITY";

    // 展示学校热度之星
    public static void showSchoolStar(Context context, String schoolSpaceId) {
        Intent starIntent = new Intent(context, CircleStarActivity.class);
        ArrayList<Entity> entities = new ArrayList<>(1);
        entities.add(new Entity(2, schoolSpaceId));
        starIntent.putExtra(PARAM_ENTITY, entities);
        context.startActivity(starIntent);
    }

    // 展示班级热度之星
    public static void showClassStar(Context context, String classSpaceId) {
        Intent starIntent = new Intent(context, CircleStarActivity.class);
        ArrayList<Entity> entities = new ArrayList<>(1);
        entities.add(new Entity(1, classSpaceId));
        starIntent.putExtra(PARAM_ENTITY, entities);
        context.startActivity(starIntent);
    }

    /**
     * Two pages in this order, school then teacher, which is also the tab order.
     */
    public static void showStarForSchoolAndTeacher(Context context, String schoolSpaceId, String teacherSpaceId) {
        Intent starIntent = new Intent(context, CircleStarActivity.class);
        ArrayList<Entity> entities = new ArrayList<>(2);
        entities.add(new Entity(2, schoolSpaceId));
        entities.add(new Entity(3, teacherSpaceId));
        starIntent.putExtra(PARAM_ENTITY, entities);
        context.startActivity(starIntent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_circle_star);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        //noinspection unchecked
        mEntities = (ArrayList<Entity>) getIntent().getSerializableExtra(PARAM_ENTITY);
    }

    @Override
    protected void initViews() {
        mXLActionbar = bindView(R.id.xlab_circle_star);
        mTabLayoutV2 = bindView(R.id.tabLayout_star);
        mViewPager = bindView(R.id.vp_circle_star);
        setActionTitle();

        // Every page asks for the heat ranking type with its own space id and range type, and its
        // tab title comes from the range description.
        mPagerAdapter = new BaseFragmentPagerAdapter<Entity, XLBaseFragment>(getSupportFragmentManager()) {
            @NonNull
            @Override
            public XLBaseFragment createFragment(int position, Entity entity) {
                return CircleStarFragment.newInstance(CircleStarFragment.HEAT_TYPE_HEAT, entity.spaceId, entity.rangeType);
            }


            @Override
            public CharSequence getPageTitle(int position, Entity entity) {
                return getRangeTypeDesc(entity.rangeType);
            }
        };
        if (!CommonUtil.isEmpty(mEntities)) {
            mPagerAdapter.addAll(mEntities);
        }
        // Zero or one page hides the tab bar; only two or more bind it to the pager. The adapter
        // is attached after this.
        if (mPagerAdapter.getCount() <= 1) {
            mTabLayoutV2.setVisibility(View.GONE);
        } else {
            mTabLayoutV2.bindViewPager(mViewPager);
        }
        mViewPager.setAdapter(mPagerAdapter);
    }

    private void setActionTitle() {
        // With exactly one school entity the title is "学校之星热度榜"; with two entities it is "热度之星".
        String title = CommonUtil.getSize(mEntities) == 1
                ? getRangeTypeDesc(mEntities.get(0).rangeType) + "热度榜"
                : "热度之星";
        mXLActionbar.setTitle(title);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }


    // 范围类型：2 学校，3 教师，其余为班级
    private String getRangeTypeDesc(int rangeType) {
        if (rangeType == 2) {
            return "学校之星";
        }
        if (rangeType == 3) {
            return "教师之星";
        }
        return "班级之星";
    }

    /**
     * Serializable so the ArrayList of entities can travel as an intent extra; both fields are
     * fixed at construction.
     */
    private static class Entity implements Serializable {

        final int rangeType;
        final String spaceId;

        private Entity(int rangeType, String spaceId) {
            this.rangeType = rangeType;
            this.spaceId = spaceId;
        }
    }
}
