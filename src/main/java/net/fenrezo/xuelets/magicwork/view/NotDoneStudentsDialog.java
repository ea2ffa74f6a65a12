/*
 * Builds a CustomMaterialDialog that lists students who have not taken part. The Builder gathers
 * ids, counts, a first page of data and a type. build creates the dialog, which renders that first
 * page at once as a refresh and then moves the page index forward, so a later load-more asks for
 * the next page. Type 1 uses the paged API and enables load-more; any other type uses a single
 * unpaged sync-class query. Every query result goes through the shared mReqCallBackV2 into the
 * recycler helper.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnLoadMoreListener;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.CustomMaterialDialog;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.NotDoneStudentAdapter;
import net.fenrezo.xuelets.magicwork.model.RE_NotDoneStudentsEntity;
import net.fenrezo.xuelets.magicwork.util.MagicApi;

public class NotDoneStudentsDialog {
    private CustomMaterialDialog mDialog;
    private XLRecyclerViewHelper mRecyclerViewHelper;

    public NotDoneStudentsDialog(Builder builder) {
        init(builder);
    }

    public void show(){
        if (mDialog != null){
            mDialog.show();
        }
    }

    private void init(final Builder builder) {
        Context context = builder.context;

        TextView headerView = new TextView(context);
        // The header shows unInvolveNum, while notDoneAmount is used only to size the list.
        headerView.setText(String.format("未参与学生 %d", builder.unInvolveNum));
        headerView.setTextSize(16);
        headerView.setTextColor(context.getResources().getColor(R.color.color_222222));


        View view = View.inflate(context, R.layout.magic_dialog_un_done_students, null);

        XLRecyclerView mRecyclerView = (XLRecyclerView) view.findViewById(R.id.un_committed_students);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mRecyclerView.getLayoutParams();

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        // The list is capped at 65% of screen height. For example, a 2000px screen gives a maximum
        // of 1300; with 100px rows, 12 students need 1200 and keep the layout height, while 14
        // students need 1400 and get 1300.
        int maxHeight = (int) (dm.heightPixels * 0.65);
        int height = context.getResources().getDimensionPixelSize(R.dimen.list_item_not_done_student_height);
        boolean res = height * builder.notDoneAmount <= maxHeight;
        // When the rows fit, the height from the inflated layout is left as it is.
        layoutParams.height = res ? layoutParams.height : maxHeight;

        final NotDoneStudentAdapter adapter = new NotDoneStudentAdapter();
        adapter.setHeaderView(headerView);
        mRecyclerView.setAdapter(adapter);
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, adapter, ContextUtil.getLifeCircleOwner(context));
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                getNotDoneStudents(builder, true);
            }
        });

        // Load-more is wired only for type 1, because only that query takes a page index.
        if (builder.type == 1) {
            mRecyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore(RefreshLayout refreshLayout) {
                    getNotDoneStudents(builder, false);
                }
            });
        }

        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                getNotDoneStudents(builder, true);
            }
        });
        mDialog = new CustomMaterialDialog(context);
        TextView tvFinished = (TextView) view.findViewById(R.id.tv_committed_finish);
        tvFinished.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
            }
        });
        UIUtils.trySetRippleBg(R.drawable.transparent_gray_selector, tvFinished);
        mDialog.setView(view);
        // The builder's data is seeded as a refresh, and the page index is then advanced so the
        // first load-more does not ask for the seeded page again.
        mRecyclerViewHelper.setIsRefresh(true);
        mRecyclerViewHelper.handleDataSuccess(builder.data);
        mRecyclerViewHelper.setPageIndex(mRecyclerViewHelper.getPageIndex() + 1);
    }

    private void getNotDoneStudents(Builder builder, boolean isRefresh) {
        mRecyclerViewHelper.setIsRefresh(isRefresh);
        if (builder.type == 1) {
            // The app type comes from the global temp variable "GLOBAL_APP_TYPE", cast to String,
            // together with the helper's current page index.
            mRecyclerViewHelper.query(MagicApi.ready.getMagicUnInvolveStu(builder.bookId, builder.unitId, builder.classId, (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"), mRecyclerViewHelper.getPageIndex()),mReqCallBackV2);
        } else {
            // This query takes no page index, which matches the absence of load-more for these
            // types.
            mRecyclerViewHelper.query(MagicApi.ready.getSyncClassUnInvolveStu(builder.bookId, builder.unitId, builder.classId), mReqCallBackV2);
        }
    }

    /**
     * As a field initializer this runs before the constructor body, so it is already set when init
     * wires up the listeners.
     */
    private ReqCallBackV2<RE_NotDoneStudentsEntity> mReqCallBackV2 = new ReqCallBackV2<RE_NotDoneStudentsEntity>() {
        @Override
        public void onReqSuccess(RE_NotDoneStudentsEntity result) {
            // The new list goes to the helper, which also uses the refresh flag set just before
            // the query.
            mRecyclerViewHelper.handleDataSuccess(result.viewUserList);
        }

        @Override
        public void onReqFailed(String errorCode, String errorMessage) {
            mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
        }
    };

    /**
     * Fields left unset keep Java defaults: type 0 takes the unpaged path, and notDoneAmount 0
     * always fits, so the layout height is kept.
     */
    public static class Builder {

        private String bookId;
        private String unitId;
        private String classId;
        private int notDoneAmount;
        private int unInvolveNum;
        private List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> data;
        private int type;
        private Context context;

        /**
         * The context can also be replaced later through context().
         */
        public Builder(Context context) {
            this.context = context;
        }

        public Builder context(Context context) {
            this.context = context;
            return this;
        }

        public Builder unInvolveNum(int unInvolveNum) {
            this.unInvolveNum = unInvolveNum;
            return this;
        }

        public Builder type(int type) {
            this.type = type;
            return this;
        }

        public Builder bookId(String bookId) {
            this.bookId = bookId;
            return this;
        }

        public Builder data(List<RE_NotDoneStudentsEntity.NotDoneStudentDTOsBean> data) {
            this.data = data;
            return this;
        }

        public Builder notDoneAmount(int notDoneAmount) {
            this.notDoneAmount = notDoneAmount;
            return this;
        }

        public Builder unitId(String unitId) {
            this.unitId = unitId;
            return this;
        }

        public Builder classId(String classId) {
            this.classId = classId;
            return this;
        }

        public NotDoneStudentsDialog build() {
            return new NotDoneStudentsDialog(this);
        }
    }
}
