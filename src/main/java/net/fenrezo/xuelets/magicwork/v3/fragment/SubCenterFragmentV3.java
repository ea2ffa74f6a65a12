/*
 * Builds the sub-center grid: a set of fixed title rows chosen by the logged-in role, followed by
 * items fetched from the server. initParams fills mListEntities, and initAdapter loads them into
 * the adapter and opens a per-user cache. bindDatas first renders any cached response and then
 * queries the server, and onRefresh repeats that query. handleResult merges each response with the
 * fixed rows. onItemClick sends a row either to an English route, chosen by its appType, or to
 * MagicHelperV3.jumpToByName, chosen by its title.
 */
package net.fenrezo.xuelets.magicwork.v3.fragment;

import android.os.Bundle;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.SubCenterAdapter;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.v3.model.RE_GetSubCenterEnglishItem;
import net.fenrezo.xuelets.magicwork.v3.util.MagicHelperV3;

public class SubCenterFragmentV3 extends XLBaseFragment implements BaseQuickAdapter.OnItemClickListener, OnRefreshListener {

    /**
     * Holds the full title list; initParams may replace it with one of the two role lists below.
     * The span lookup reads its length afterwards, so the grid split follows whichever list was
     * chosen.
     */
    private String[] TITLE_NAME = {"课后堂堂清", "金榜题名", "智能辅导", "错题辅导", "同步训练"};
    private String[] TITLE_NAME_TCH = {"课后堂堂清", "金榜题名", "同步训练"};
    private String[] TITLE_NAME_PARENT = {"课后堂堂清", "智能辅导", "错题辅导", "同步训练"};

    /**
     * Fixed rows built once from TITLE_NAME; every list handed to the helper starts with these, in
     * this order.
     */
    private List<SubCenterListEntity> mListEntities;

    private XLRecyclerView mRecyclerView;
    private SubCenterAdapter mAdapter;
    private XLRecyclerViewHelper mHelper;

    public static SubCenterFragmentV3 newInstance() {
        return new SubCenterFragmentV3();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_sub_center_v3;
    }

    @Override
    protected void initViews() {
        mRecyclerView = bindView(R.id.recycler_subCenter_list);
        mRecyclerView.setOnRefreshListener(this);
        initAdapter();
    }

    @Override
    protected void initParams(@Nullable Bundle savedInstanceState) {
        super.initParams(savedInstanceState);
        // Teacher is tested before parent, so a user reporting both roles gets the teacher list;
        // any other role keeps all five titles.
        if (LoginManager.getInstance().isTeacher()) {
            TITLE_NAME = TITLE_NAME_TCH;
        } else if (LoginManager.getInstance().isParent()) {
            TITLE_NAME = TITLE_NAME_PARENT;
        }
        // The first title becomes the big row and the rest become normal single-column rows; for a
        // teacher that is three rows, one big followed by two normal.
        mListEntities = new ArrayList<>(TITLE_NAME.length);
        for (int i = 0; i < TITLE_NAME.length; i++) {
            mListEntities.add(new SubCenterListEntity.Builder()
                    .describe(MagicHelperV3.getIndexDescribeByName(TITLE_NAME[i]))
                    .name(TITLE_NAME[i])
                    .itemType(i == 0 ? SubCenterListEntity.ITEM_TYPE_BIG_1_COLUMN : SubCenterListEntity.ITEM_TYPE_NORMAL_1_COLUMN)
                    .appIconRes(MagicHelperV3.getAppIconByTitle(TITLE_NAME[i]))
                    .build());
        }

    }

    /**
     * Relies on mListEntities already being built by initParams, because the adapter is seeded
     * with those rows here before any response arrives.
     */
    private void initAdapter() {
        mAdapter = new SubCenterAdapter();
        mAdapter.addAll(mListEntities);
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        mAdapter.setSpanSizeLookup(new BaseQuickAdapter.SpanSizeLookup() {
            @Override
            public int getSpanSize(GridLayoutManager gridLayoutManager, int i) {
                // Positions below the fixed-title count take span 2 and every later server item
                // takes span 1. With the teacher list, positions 0 to 2 get 2 and position 3
                // onward gets 1.
                return i < TITLE_NAME.length ? 2 : 1;
            }
        });

        mHelper = new XLRecyclerViewHelper(mRecyclerView, mAdapter, this);

        // The user id is part of the key, so each account's cached response is stored under its
        // own key.
        String cacheKey = "magic/subCenter_" + LoginManager.getInstance().getUserId();
        mHelper.openCache(cacheKey);

    }

    @Override
    public void bindDatas() {
        // Cached data goes through the same handleResult merge before the fresh query is sent, so
        // the fixed rows plus the last-known server items can appear before the network answers.
        mHelper.loadCache(new XLRecyclerViewHelper.IDataConvert<RE_GetSubCenterEnglishItem>() {
            @Override
            public List getRenderList(RE_GetSubCenterEnglishItem reGetSubCenterEnglishItem) {
                return handleResult(reGetSubCenterEnglishItem);
            }
        });
        getEnglishItem();
    }

    private void getEnglishItem() {
        mHelper.query(MagicApi.ready.getSubCenterEnglishItem(), new ReqCallBackV2<RE_GetSubCenterEnglishItem>() {
            @Override
            public void onReqSuccess(RE_GetSubCenterEnglishItem re_result) {
                mHelper.handleDataSuccess(handleResult(re_result));
            }

            @Override
            public void onReqFailed(String errorMsg, String errorCode) {
                // After the toast, a null result is passed through handleResult so the helper
                // still receives a list, which here is the fixed rows alone.
                ToastUtil.xToast(errorMsg, "请求失败");
                mHelper.handleDataSuccess(handleResult(null));
            }
        });
    }


    /**
     * Returns a new list of the fixed rows followed by one normal two-column row per server item,
     * each carrying its appType, forbidden flag and toast. A null response or an empty wrapper
     * returns mListEntities itself. For example, a student with two server items gets 5 + 2 = 7
     * rows.
     */
    private List<SubCenterListEntity> handleResult(RE_GetSubCenterEnglishItem result) {
        if (result != null && !CommonUtil.isEmpty(result.wrapper)) {
            // Copying keeps mListEntities free of server items, so repeated refreshes do not pile
            // them onto the fixed rows.
            List<SubCenterListEntity> dataList = new ArrayList<>(mListEntities);
            for (RE_GetSubCenterEnglishItem.WrapperBean englishItem : result.wrapper) {
                dataList.add(
                        new SubCenterListEntity.Builder()
                                .describe(englishItem.describe)
                                .appIconRes(MagicHelperV3.getItemIconByType(englishItem.appType))
                                .name(englishItem.name)
                                .itemType(SubCenterListEntity.ITEM_TYPE_NORMAL_2_COLUMN)
                                .appType(englishItem.appType)
                                .forbidden(englishItem.forbidden)
                                .toast(englishItem.toast)
                                .build());
            }
            return dataList;
        }
        return mListEntities;
    }

    @Override
    public boolean doAction(String action, Object param) {
        return false;
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        SubCenterListEntity listEntity = mAdapter.getItem(position);
        // Fixed rows leave appType null, so they fall through to the title-based jump. A forbidden
        // E or U row shows its toast instead of navigating. A server row with any other appType is
        // also sent to jumpToByName by its name.
        if (TextUtils.equals(listEntity.appType, "E")) {
            if (listEntity.isForbiddenClick()) {
                ToastUtil.xToast(listEntity.toast);
                return;
            }
            jumpToEnglishEvaluation();
        } else if (TextUtils.equals(listEntity.appType, "U")) {
            if (listEntity.isForbiddenClick()) {
                ToastUtil.xToast(listEntity.toast);
                return;
            }
            jumpToEnglishSpoken();
        } else {
            MagicHelperV3.jumpToByName(listEntity.name, getContext());
        }
    }

    private void jumpToEnglishEvaluation() {
        // Picks the student id in this order: the child student id when it is non-empty, otherwise
        // an empty string for teachers, otherwise the user's own id. For example, a parent with a
        // child id set passes that child id.
        String studentId = TextUtils.isEmpty(LoginManager.getInstance().getChildrenStudentId()) ? LoginManager.getInstance().isTeacher() ? "" : LoginManager.getInstance().getUserId() : LoginManager.getInstance().getChildrenStudentId();
        try {
            HashMap<String, String> data = new HashMap<>();
            data.put("studentId", studentId);
            data.put("mode", "testing");
            // Any exception from building or starting the route is printed and swallowed, so a
            // failed jump leaves the user on this screen.
            XLRouteHelper.want("english/speak", data).by(this).go();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void jumpToEnglishSpoken() {
        XLRouteHelper.want("homeWork/englishEvaluation").by(this).go();
    }

    /**
     * Pull-to-refresh only re-queries the server; the fixed rows built in initParams are not
     * rebuilt.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        getEnglishItem();
    }

    /**
     * Row model shared by fixed and server rows; itemType holds one of the three ITEM_TYPE
     * constants, and fixed rows leave appType, forbidden and toast unset.
     */
    public static class SubCenterListEntity {
        public final static int ITEM_TYPE_BIG_1_COLUMN = 1;
        public final static int ITEM_TYPE_NORMAL_1_COLUMN = 2;
        public final static int ITEM_TYPE_NORMAL_2_COLUMN = 3;
        public String name;
        public String describe;
        public int itemType;
        @DrawableRes
        public int appIconRes;
        public String appType;//英语评测语聊
        public int forbidden;
        public String toast;

        /**
         * Delegates to CommonUtil.isOne on the forbidden value copied from the server item;
         * onItemClick checks this only for E and U rows.
         */
        public boolean isForbiddenClick() {
            return CommonUtil.isOne(forbidden);
        }

        private SubCenterListEntity(Builder builder) {
            name = builder.name;
            describe = builder.describe;
            itemType = builder.itemType;
            appIconRes = builder.appIconRes;
            appType = builder.appType;
            forbidden = builder.forbidden;
            toast = builder.toast;
        }

        /**
         * Each setter stores one value and returns the builder for chaining. build copies every
         * field into a new entity, so unset fields keep Java defaults (null or 0).
         */
        public static final class Builder {
            private String name;
            private String describe;
            private int itemType;
            private int appIconRes;
            public String appType;
            public int forbidden;
            public String toast;

            public Builder name(String val) {
                name = val;
                return this;
            }

            public Builder describe(String val) {
                describe = val;
                return this;
            }

            public Builder appIconRes(int val) {
                appIconRes = val;
                return this;
            }

            public Builder itemType(int val) {
                itemType = val;
                return this;
            }


            public Builder appType(String val) {
                appType = val;
                return this;
            }

            public Builder forbidden(int val) {
                forbidden = val;
                return this;
            }

            public Builder toast(String val) {
                toast = val;
                return this;
            }

            public SubCenterListEntity build() {
                return new SubCenterListEntity(this);
            }
        }
    }

}
