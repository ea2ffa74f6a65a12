/*
 * Shows a student ranking list in one of two modes chosen by an int extra: type 1 loads the
 * magic-book ranking into MagicRankingAdapter, and any other value loads the sync-practice ranking
 * into SyncRankingAdapter. initParams reads the extras, and initViews builds the table header,
 * creates the adapter for the mode and fires the first request. Successful responses go to
 * bindData, which rebuilds the class list with an "all classes" entry first and refills the
 * adapter or shows the empty state. classId is the shared filter: the requests send it, the class
 * popup marks it, and picking a different class in the popup updates it and reloads in the same
 * mode.
 */
package net.fenrezo.xuelets.magicwork.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.ui.widget.custom.VPullListView;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicRankingAdapter;
import net.fenrezo.xuelets.magicwork.adapter.SyncRankingAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.magicwork.model.M_TeacherStudentRanking;
import net.fenrezo.xuelets.magicwork.model.Re_MagicRankingResult;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.view.ClassSelectorView;
import net.fenrezo.xuelets.magicwork.view.TableHeaderView;

/**
 * 魔法岛：总排名详情页 & 同步练习总排名详情页 合二为一
 */

public class MagicRanKingDetailListActivity extends XLBaseActivity {


    /**
     * Intent extra keys; PARAM_APP_TYPE selects the mode and PARAM_BOOK_ID the book whose ranking
     * is loaded.
     */
    private static final String PARAM_APP_TYPE = "PARAM_APP_TYPE";
    private static final String PARAM_BOOK_ID = "PARAM_BOOK_ID";
    private static final String PARAM_SUBJECT_NAME = "PARAM_SUBJECT_NAME";
    private TableHeaderView tableHeaderView;
    private MagicRankingAdapter magicAdapter;
    private SyncRankingAdapter syncAdapter;
    private ClassSelectorView classSelectorView;
    private VPullListView listView;
    /**
     * An empty string matches the id of the "all classes" entry that bindData inserts, so the
     * first load is unfiltered and that entry shows the checkmark.
     */
    private String classId = "";
    /**
     * pageIndex and pageSize are sent only by the magic request and stay at 1 and 40 within this
     * class.
     */
    private int pageIndex = 1;
    private int pageSize = 40;
    /**
     * Null until the first successful load, which is why the class popup does nothing before then;
     * it is reassigned on every bindData.
     */
    private List<M_ClassInfo> classInfos;
    private LoadingIndicatorView mLoadingIndicator;
    private String mBookId;
    private int mType;
    private String mSubjectName;


    /**
     * Type 1 opens magic mode; any other value opens sync mode.
     */
    public static void show(Context cxt, String bookId, int type) {
        Intent intent = new Intent(cxt, MagicRanKingDetailListActivity.class);
        intent.putExtra(PARAM_BOOK_ID, bookId);
        intent.putExtra(PARAM_APP_TYPE, type);
        cxt.startActivity(intent);
    }

    @Override
    protected void initParams() {
        mBookId = getIntent().getStringExtra(PARAM_BOOK_ID);
        // A missing type extra defaults to 1, which is magic mode.
        mType = getIntent().getIntExtra(PARAM_APP_TYPE, 1);
        mSubjectName = getIntent().getStringExtra(PARAM_SUBJECT_NAME);
    }

    private void getSyncDatas() {
        // A parent id is sent only when the logged-in user is a parent; otherwise null is passed.
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        MagicApi.ready.getSyncBookRankForTeacher(mBookId, classId, parentId).request(new ReqCallBack<M_TeacherStudentRanking>() {
            @Override
            public void onReqSuccess(M_TeacherStudentRanking result) {
                // A null result shows the indicator's empty state instead of going through
                // bindData.
                if (result != null) {
                    bindData(result);
                } else {
                    mLoadingIndicator.empty();
                }
            }

            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errMsg)) {
                    ToastUtil.shortShow(MagicRanKingDetailListActivity.this, R.string.alert_load_fail);
                } else {
                    ToastUtil.shortShow(MagicRanKingDetailListActivity.this, errMsg);
                }
            }
        });
    }

    private void getMagicDatas() {
        displayLoadingDlg("加载中...");
        String parentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getIdByRole() : null;
        // The app type comes from a global temp variable cast to String; the two fixed string
        // arguments are passed through exactly as given.
        MagicApi.ready.getMagicBookRankForTeacher(mBookId, "", (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"),
                pageSize, pageIndex, "2", "1", classId, parentId).request(new ReqCallBack<Re_MagicRankingResult>() {
            @Override
            public void onReqSuccess(Re_MagicRankingResult result) {
                // The loading dialog opened above is dismissed on both success and failure so it
                // never stays on screen.
                dismissLoadingDlg();
                if (result != null) {
                    bindData(result);
                } else {
                    mLoadingIndicator.empty();
                }
            }

            @Override
            public void onReqFailed(String errMsg) {
                dismissLoadingDlg();
                if (TextUtils.isEmpty(errMsg)) {
                    ToastUtil.shortShow(MagicRanKingDetailListActivity.this, R.string.alert_load_fail);
                } else {
                    ToastUtil.shortShow(MagicRanKingDetailListActivity.this, errMsg);
                }
            }
        });
    }


    @Override
    protected void initViews() {
        tableHeaderView = bindView(R.id.ll_header);
        listView = bindView(R.id.magicWork_subject_list);
        classSelectorView = bindViewWithClick(R.id.csv_class_select);
        // Weights and titles are paired by index, so both arrays must keep the same length and
        // order.
        float[] weight = {1, 1.5f, 1, 1};
        String[] strings = {"名次", "学生", "挑战积分", "全国排名"};
        tableHeaderView.bindData(weight, strings);
        mLoadingIndicator = bindView(R.id.magicStudentSummary_loadingIndicator);
        // The list is handed to the indicator, whose empty and success states are set from
        // bindData and the null-result paths.
        mLoadingIndicator.addHookContentView(listView);
        // The adapter for the chosen mode must exist before its request runs, because bindData
        // writes only into the adapter matching the response type; the other adapter stays null.
        if (mType == 1) {
            magicAdapter = new MagicRankingAdapter(this);
            listView.setAdapter(magicAdapter);
            getMagicDatas();

        } else {
            syncAdapter = new SyncRankingAdapter(this);
            listView.setAdapter(syncAdapter);
            getSyncDatas();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_magic_ranking_detail_list);
    }

    /**
     * Dispatches on the runtime type: a Re_MagicRankingResult takes the magic branch and anything
     * else is cast to M_TeacherStudentRanking. Each branch touches only its own adapter, so the
     * response type has to match mType.
     */
    void bindData(RE_Result result) {
        if (result instanceof Re_MagicRankingResult) {
            final Re_MagicRankingResult magicResult = (Re_MagicRankingResult) result;
            //绑定班级数据
            classInfos = magicResult.getClassInfoList();
            // The synthetic entry carries an empty id, the same as the initial classId, so
            // choosing it removes the class filter.
            M_ClassInfo allClassInfo = new M_ClassInfo();
            allClassInfo.setClassId("");
            allClassInfo.setClassName("全部班级");
            if (classInfos == null) {
                classInfos = new ArrayList<>();
            }
            // Inserted at index 0 after classInfos is reassigned from the response, so each load
            // shows the entry once, at the head of the popup.
            classInfos.add(0, allClassInfo);

            // Old rows are cleared before both the empty and the filled path, so a class with no
            // rows never keeps the previous class's rows.
            magicAdapter.getDataList().clear();
            //绑定魔法岛总排名数据
            if (CommonUtil.isEmpty(magicResult.getUnitRankList())) {
                mLoadingIndicator.empty();
            } else {
                mLoadingIndicator.success();
                magicAdapter.add(magicResult.getUnitRankList());
            }
        } else {

            M_TeacherStudentRanking re_teacherStudentRanking = (M_TeacherStudentRanking) result;
            // Same class-list rebuild as the magic branch, but read from the nested list-info
            // object; a null list becomes an empty one so the insert still works.
            classInfos = re_teacherStudentRanking.getListInfos().getClassInfos();
            //绑定班级数据
            if (classInfos == null) {
                classInfos = new ArrayList<>();
            }
            M_ClassInfo allClassInfo = new M_ClassInfo();
            allClassInfo.setClassId("");
            allClassInfo.setClassName("全部班级");
            classInfos.add(0, allClassInfo);
            //绑定同步对练学生总排名数据
            syncAdapter.getDataList().clear();
            if (CommonUtil.isEmpty(re_teacherStudentRanking.getListInfos().getStuRankInfos())) {
                mLoadingIndicator.empty();
            } else {
                mLoadingIndicator.success();
                syncAdapter.add(re_teacherStudentRanking.getListInfos().getStuRankInfos());
            }

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        int viewId = v.getId();
        // The title bar's left image closes the screen.
        if (viewId == R.id.title_left_image) {
            finish();
        } else if (viewId == R.id.csv_class_select) {
            if (classInfos != null) {
                int height = 0;
                // Example: six classes including "all" give a fixed height of five 45dp rows, so
                // the list scrolls; five or fewer leave height at 0, which becomes WRAP_CONTENT.
                if (classInfos.size() > 5) {
                    height = DisplayUtil.dip2px(45) * 5;
                }
                if (height <= 0) {
                    height = ViewGroup.LayoutParams.WRAP_CONTENT;
                }
                // The popup is anchored to the class selector, 220dp wide and shifted up 8dp.
                new XLPopup.Builder(this, classSelectorView).setLayout(R.layout.pop_list_view)
                        .setWidth(DisplayUtil.dip2px(220))
                        .setHeight(height)
                        .setShiftY(DisplayUtil.dip2px(-8))
                        .setPopupCallback(new XLPopup.IPopupCallback() {

                            @Override
                            public void onLoad(View popRootView, final PopupWindow popupWindow) {
                                ListView popupListView = (ListView) popRootView.findViewById(R.id.popWindow_list);
                                final CommonAdapter<M_ClassInfo> adapter = new CommonAdapter<M_ClassInfo>(MagicRanKingDetailListActivity.this, classInfos, R.layout.pop_list_view_item) {
                                    @Override
                                    public void convert(ViewHolder holder, final M_ClassInfo classInfosEnity) {
                                        // The checkmark appears only on the entry whose id equals
                                        // the current classId.
                                        holder.setText(R.id.pop_listView_item_text, classInfosEnity.getClassName())
                                                .setVisible(R.id.pop_listView_item_icon, classId.equals(classInfosEnity.getClassId()));
                                        holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                            @Override
                                            public void onClick(View v) {
                                                TextView tv_class = bindView(R.id.tv_class);
                                                // The label updates even when the same class is
                                                // picked again.
                                                tv_class.setText(classInfosEnity.getClassName());
                                                // A new request fires only when the chosen id
                                                // differs from the current one, and it uses the same
                                                // mode as the first load.
                                                if (!classId.equals(classInfosEnity.getClassId())) {
                                                    classId = classInfosEnity.getClassId();
                                                    if (mType == 1) {
                                                        getMagicDatas();
                                                    } else {
                                                        getSyncDatas();
                                                    }
                                                }
                                                // The popup closes after every pick, whether or not
                                                // a reload started.
                                                popupWindow.dismiss();
                                            }
                                        });
                                    }
                                };
                                popupListView.setAdapter(adapter);
                            }
                        }).build().showAsDropDown();
            }
        }
    }
}
