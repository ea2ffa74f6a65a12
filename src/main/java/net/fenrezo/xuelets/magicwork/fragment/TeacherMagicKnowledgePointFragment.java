/*
 * Shows a lesson's knowledge-point summary: a header with error knowledge-point tags in a flow
 * layout, a list of questions below it, and a class filter. initViews builds the header and the
 * recycler, and then bindDatas, pull-to-refresh and error reload all run getKnowledgePoint. That
 * method queries by lessonId and mCurrentClassId and hands the results to the recycler helper. The
 * class list is taken from the first non-empty response that carries classes. Choosing another
 * class in the popup changes mCurrentClassId and queries again, so mCurrentClassId, mClassList and
 * hasBindedClass are shared across requests.
 */
package net.fenrezo.xuelets.magicwork.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.WhiteCloseWebViewActivity;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.adapter.MagicKnowledgePointAdapter;
import net.fenrezo.xuelets.magicwork.model.M_ClassInfo;
import net.fenrezo.xuelets.magicwork.model.Re_KnowledgePoint;
import net.fenrezo.xuelets.magicwork.util.MagicApi;
import net.fenrezo.xuelets.magicwork.view.ClassSelectorView;

public class TeacherMagicKnowledgePointFragment extends XLBaseFragment implements OnRefreshListener {

    private static final String ARGS_LESSON_ID = "ARGS_LESSON_ID";
    private String lessonId;

    private XLRecyclerView mRecyclerView;
    private XLRecyclerViewHelper mRecyclerViewHelper;
    private MagicKnowledgePointAdapter mKnowledgePointAdapter;

    private ClassSelectorView classSelectorView;

    private XLFlowLayout mXlfKownledge;
    private View eptQuestuionTittle, eptErrorTittle;
    private View headView;

    /**
     * An empty id means all classes. It matches the entry that bindClass prepends, so at first
     * that entry shows the check icon in the popup.
     */
    private String mCurrentClassId = "";
    private List<M_ClassInfo> mClassList;
    /**
     * Set only by bindClass when a non-empty class list arrives. Once it is true, later successes
     * show the selector and never rebind the class list.
     */
    private boolean hasBindedClass;


    /**
     * The lesson id travels in the arguments bundle and is read back in onCreate. If no arguments
     * are present, lessonId stays null.
     */
    public static TeacherMagicKnowledgePointFragment newInstance(String lessonId) {
        TeacherMagicKnowledgePointFragment fragment = new TeacherMagicKnowledgePointFragment();
        Bundle bundle = new Bundle();
        bundle.putString(ARGS_LESSON_ID, lessonId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fr_knowledge_teacher_summary;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            lessonId = getArguments().getString(ARGS_LESSON_ID);
        }
    }

    @Override
    protected void initViews() {
        classSelectorView = bindViewWithClick(R.id.csv_know_class_select);

        headView = View.inflate(getActivity(), R.layout.header_knowledge_teacher_summary, null);
        headView.setTag(R.layout.header_knowledge_teacher_summary);
        mXlfKownledge = (XLFlowLayout) headView.findViewById(R.id.xlf_kownledge);
        eptErrorTittle = headView.findViewById(R.id.ept_error_tittle);

        eptQuestuionTittle = headView.findViewById(R.id.ept_question_tittle);

        mRecyclerView = bindView(R.id.magicStudentSummary_xrecyclerView);

        // Pull-to-refresh goes to onRefresh and error reload goes to bindDatas. Both end in
        // getKnowledgePoint with the current class id.
        mRecyclerView.setOnRefreshListener(this);
        mRecyclerView.setErrorReloadListener(new ILoadingIndicatorImp.IListener() {
            @Override
            public void onErrorReLoadData() {
                bindDatas();
            }
        });


        mKnowledgePointAdapter = new MagicKnowledgePointAdapter();
        mRecyclerView.setAdapter(mKnowledgePointAdapter);
        mKnowledgePointAdapter.addHeaderView(headView);
        mKnowledgePointAdapter.setHeaderAndEmpty(true);

        // The helper joins the recycler, the adapter and this fragment. query, handleDataSuccess
        // and handleDataFail all go through it, so list and empty or error states are handled in
        // one place.
        mRecyclerViewHelper = new XLRecyclerViewHelper(mRecyclerView, mKnowledgePointAdapter, this);
    }


    @Override
    public void bindDatas() {

        getKnowledgePoint();
    }


    private void getKnowledgePoint() {
        ReqCallBackV2<Re_KnowledgePoint> callBack = new ReqCallBackV2<Re_KnowledgePoint>() {
            @Override
            public void onReqSuccess(Re_KnowledgePoint result) {
                List<Re_KnowledgePoint.QTagListBean> errorPointList = result.getQTagList();
                List<Re_KnowledgePoint.QuestionListBean> knowledgePointList = result.getQuestionList();

                // Shows the selector again after a failed load hid it, but only once a class list
                // has been bound.
                if (hasBindedClass) {
                    classSelectorView.setVisibility(View.VISIBLE);
                }

                // If both lists are empty, the header is hidden and the helper gets the empty
                // question list. Returning here skips bindClass, so an empty response never
                // supplies the class list.
                if (CommonUtil.isEmpty(knowledgePointList) && CommonUtil.isEmpty(errorPointList)) {
                    headView.setVisibility(View.GONE);
                    mRecyclerViewHelper.handleDataSuccess(knowledgePointList);
                    return;
                }

                headView.setVisibility(View.VISIBLE);

                bindErrorPoint(errorPointList);
                bindKnowledgePointList(knowledgePointList);

                // Classes are bound only until a non-empty list has arrived. After that the
                // filtered responses do not replace the list.
                if (!hasBindedClass) {
                    bindClass(result.getClassInfoList());
                }
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                // Hiding the selector here is undone by the next success once classes have been
                // bound.
                headView.setVisibility(View.GONE);
                classSelectorView.setVisibility(View.GONE);
                mRecyclerViewHelper.handleDataFail(errorCode, errorMessage);
            }
        };
        // Teachers query by lesson, class and the app type kept in the global "GLOBAL_APP_TYPE"
        // variable, which is cast to String. Other roles also pass the child student id from
        // LoginManager.
        if (LoginManager.getInstance().isTeacher()) {
            mRecyclerViewHelper.query(MagicApi.ready.getKnowledgePoint(lessonId, mCurrentClassId, (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE")), callBack);
        } else {
            mRecyclerViewHelper.query(MagicApi.ready.getKnowledgePoint(lessonId,
                    mCurrentClassId,
                    (String) XLGlobalManager.getInstance().getTempVariable("GLOBAL_APP_TYPE"),
                    LoginManager.getInstance().getChildrenStudentId()), callBack);
        }
    }

    /**
     * The question title follows whether the list has items. The list itself always goes to the
     * helper, which fills the rows below the header.
     */
    private void bindKnowledgePointList(List<Re_KnowledgePoint.QuestionListBean> knowledgePointList) {
        if (CommonUtil.isEmpty(knowledgePointList)) {
            eptQuestuionTittle.setVisibility(View.GONE);
        } else {
            eptQuestuionTittle.setVisibility(View.VISIBLE);
        }
        mRecyclerViewHelper.handleDataSuccess(knowledgePointList);
    }

    /**
     * Keeps and changes the response's own list by inserting at index 0. If the list is empty or
     * null, the selector is hidden and hasBindedClass stays false, so the next non-empty success
     * tries again.
     */
    private void bindClass(List<M_ClassInfo> classInfoList) {
        mClassList = classInfoList;
        if (CommonUtil.isEmpty(mClassList)) {
            classSelectorView.setVisibility(View.GONE);
            return;
        }
        classSelectorView.setVisibility(View.VISIBLE);
        // Prepend an "all classes" entry with an empty class id
        M_ClassInfo classInfo = new M_ClassInfo();
        classInfo.setClassId("");
        classInfo.setClassName("全部班级");
        mClassList.add(0, classInfo);

        // Marks the classes as bound only after the "all" entry exists, so the popup always starts
        // with it.
        hasBindedClass = true;
    }

    /**
     * If there are no tags, both the error title and the flow layout are hidden. Otherwise the
     * layout is rebuilt from scratch on every load.
     */
    private void bindErrorPoint(List<Re_KnowledgePoint.QTagListBean> errorPointList) {
        if (CommonUtil.isEmpty(errorPointList)) {
            eptErrorTittle.setVisibility(View.GONE);
            mXlfKownledge.setVisibility(View.GONE);
            return;
        }
        eptErrorTittle.setVisibility(View.VISIBLE);
        mXlfKownledge.setVisibility(View.VISIBLE);

        // Clears the tags of the previous load (for example, another class) so they do not pile
        // up.
        mXlfKownledge.removeAllViews();
        for (Re_KnowledgePoint.QTagListBean errorBean : errorPointList) {
            String text = errorBean.getTName();
            // Tags with an empty name are skipped and get no view.
            if (TextUtils.isEmpty(text)) {
                continue;
            }
            MagicImageTextView kow = new MagicImageTextView(getActivity());
            kow.setTextSize(12);
            final String link = errorBean.gettUrl();
            // isLink is true when the tag has no url. Such tags are gray and get no click
            // listener. Tags with a url are white on blue and open that url in a web view.
            boolean isLink = TextUtils.isEmpty(link);
            kow.setTextColor(isLink ? 0xFF888888 : 0xFFFFFFFF);
            kow.setBackgroundResource(isLink ? R.drawable.round_square_gray_41 : R.drawable.round_square_blue_4);
            kow.bindData(text);
            kow.setText(text);

            if (!isLink) {
                // The url is stored as the view's tag and read back in onClick, so each listener
                // opens its own tag's link.
                kow.setTag(link);
                kow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        WhiteCloseWebViewActivity.start(getActivity(), getString(R.string.knowledge_tags_dtr), (String) v.getTag());
                    }
                });
            }
            mXlfKownledge.addView(kow);
        }
    }

    private void popClassWindow() {
        // With more than five classes the height is capped at five 45dp rows. For example, 8
        // classes gives 5 × dip2px(45). Five or fewer keep height 0, which the next check turns
        // into WRAP_CONTENT.
        int listSize = mClassList.size();
        int height = 0;
        if (listSize > 5) {
            height = DisplayUtil.dip2px(45) * 5;
        }
        if (height <= 0) {
            height = ViewGroup.LayoutParams.WRAP_CONTENT;
        }
        new XLPopup.Builder(getActivity(), classSelectorView)
                .setLayout(R.layout.pop_list_view)
                .setWidth(DisplayUtil.dip2px(160))
                .setHeight(height)
                .setShiftY(DisplayUtil.dip2px(-8))
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View view, final PopupWindow popupWindow) {
                        ListView listView = (ListView) view.findViewById(R.id.popWindow_list);
                        // The popup list is backed directly by mClassList, so the prepended "all
                        // classes" entry comes first.
                        listView.setAdapter(new CommonAdapter<M_ClassInfo>(getActivity(), mClassList, R.layout.pop_list_view_item) {
                            @Override
                            public void convert(ViewHolder holder, final M_ClassInfo m_classInfo) {

                                holder.setText(R.id.pop_listView_item_text, m_classInfo.getClassName())
                                        .setVisible(R.id.pop_listView_item_icon, mCurrentClassId.equals(m_classInfo.getClassId()));
                                holder.setOnClickListener(R.id.pop_listView_item_container, new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {

                                        // Picking the class already selected only dismisses the
                                        // popup. Another class updates the id and the selector
                                        // label, then reloads the data with that id.
                                        boolean sameClass = mCurrentClassId.equals(m_classInfo.getClassId());

                                        if (!sameClass) {
                                            mCurrentClassId = m_classInfo.getClassId();
                                            classSelectorView.setContent(m_classInfo.getClassName());
                                            bindDatas();
                                        }

                                        popupWindow.dismiss();
                                    }
                                });
                            }
                        });
                    }
                })
                .build()
                .showAsDropDown();
    }

    @Override
    public boolean doAction(String action, Object param) {
        // Accepts any action and reports it handled without doing anything.
        return true;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The selector was bound with bindViewWithClick, so its clicks reach this method and open
        // the class popup.
        if (v.getId() == R.id.csv_know_class_select) {
            popClassWindow();
        }
    }

    @Override
    public void onRefresh(RefreshLayout refreshlayout) {
        // A refresh reloads with the class that is currently selected. It does not reset the
        // filter.
        getKnowledgePoint();
    }

}
