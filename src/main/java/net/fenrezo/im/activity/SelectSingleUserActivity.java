/*
 * Lets the user pick one student from a class they are in charge of and returns that student's id
 * and name to the caller. Data binding requests the head-teacher class list, keeps only the
 * classes whose chargeId equals the logged-in user id, selects the first one and loads its
 * students. The title's right text opens a popup to switch class, which reloads the students.
 * Replies become ContactUser objects, are sorted by first character and are held in mUsers, which
 * the inner SearchHelper filters locally as the search text changes, without another request.
 * Tapping a row returns RESULT_OK with PARAM_USER_ID and PARAM_USER_NAME extras and finishes.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.XLDialog;
import net.fenrezo.android.common.tools.XLMenuPopup;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.SelectSingleUserAdapter;
import net.fenrezo.im.model.RE_GetClassList;
import net.fenrezo.im.model.RE_GetStudentInClass;
import net.fenrezo.im.model.contact.ContactGroup;
import net.fenrezo.im.model.contact.ContactUser;
import net.fenrezo.im.util.Api;
import net.fenrezo.im.util.push.ContactListHelper;

@XLRouteAnno("im/selectSingleStudentUser")
public class SelectSingleUserActivity extends XLBaseActivity implements BaseQuickAdapter.OnItemChildClickListener,
        OnRefreshListener, ILoadingIndicatorImp.IListener {
    private SelectSingleUserAdapter mAdapter;
    /**
     * Full, sorted student list of the current class, cleared and rebuilt on each load; every
     * search filters from this list rather than from the adapter's data.
     */
    private ArrayList<ContactUser> mUsers;
    /**
     * classId to className pairs for the classes the user is in charge of; this same list is also
     * the option list of the class popup.
     */
    private ArrayList<KeyValuePair> mClassPairs;

    /**
     * Empty until the class list has loaded; fetchData checks this to decide whether to load
     * classes again instead of students.
     */
    private String mCurrentClassId;
    private TextView mTvTitleRight;
    private XLRecyclerView mXLRecyclerView;
    private XLRecyclerViewHelper mHelper;
    private SearchHelper mSearchHelper;

    /**
     * The caller reads PARAM_USER_ID and PARAM_USER_NAME from the result intent that
     * onItemChildClick sets.
     */
    public static void startForResult(Activity activity, int requestCode) {
        activity.startActivityForResult(new Intent(activity, SelectSingleUserActivity.class), requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_select_single_user);
        StatusBarUtil.setTransparent(this);
    }

    @Override
    protected void initParams() {
        mUsers = new ArrayList<>();
        mClassPairs = new ArrayList<>();
    }

    @Override
    protected void initViews() {
        mTvTitleRight = (TextView) bindViewWithClick(R.id.title_right_text);
        mTvTitleRight.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_select_white_arrow_down, 0);
        mTvTitleRight.setCompoundDrawablePadding(20);

        mXLRecyclerView = (XLRecyclerView) bindView(R.id.rv_select_single_student);
        mAdapter = new SelectSingleUserAdapter();
        mXLRecyclerView.setAdapter(mAdapter);
        mXLRecyclerView.setErrorReloadListener(this);
        mXLRecyclerView.setOnRefreshListener(this);
        mAdapter.setOnItemChildClickListener(this);
        // Both requests and the success or failure reporting go through this helper, which ties
        // the recycler view, the adapter and this activity together.
        mHelper = new XLRecyclerViewHelper(mXLRecyclerView, mAdapter, this);

        // The SearchHelper constructor moves focus from the search box to the title view, so the
        // box is not focused when the screen opens.
        mSearchHelper = new SearchHelper((ClearEditText) bindView(R.id.et_select_single_student_search));
    }

    @Override
    public void bindDatas() {
        // Starts the chain of loading classes, then the students of the first class.
        fetchClasses();
    }

    private void fetchClasses() {
        mHelper.query(Api.ready.getHeadTeacherClasses(), new ReqCallBackV2<RE_GetClassList>() {
            @Override
            public void onReqSuccess(RE_GetClassList result) {
                setClassPairs(result.wrapper);
                // When the user is in charge of no class, the indicator is set to success and then
                // to empty, and the class switcher is not made visible.
                if (CommonUtil.isEmpty(mClassPairs)) {
                    mXLRecyclerView.indicatorSuccess();
                    mXLRecyclerView.indicatorEmpty();
                } else {
                    // The first class in server order is the default; for example, pairs [(c1,
                    // Class 1), (c2, Class 2)] select c1 and set the title to "Class 1" before
                    // loading its students.
                    mCurrentClassId = mClassPairs.get(0).getKey();
                    mTvTitleRight.setVisibility(View.VISIBLE);
                    mTvTitleRight.setText(mClassPairs.get(0).getValue());
                    fetchData();
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                mHelper.handleDataFail(errCode, errMsg);
            }
        });
    }

    /**
     * Clears first, so a repeated class fetch replaces the pairs instead of appending to them; a
     * null or empty wrapper leaves the list empty. For example, three classes of which only one
     * has a chargeId matching the user yield one pair.
     */
    private void setClassPairs(@Nullable List<RE_GetClassList.WrapperBean> wrapper) {
        mClassPairs.clear();
        if (CommonUtil.isEmpty(wrapper)) {
            return;
        }
        String userId = LoginManager.getInstance().getUserId();
        for (RE_GetClassList.WrapperBean wrapperBean : wrapper) {
            if (CommonUtil.equals(wrapperBean.chargeId, userId)) {
                mClassPairs.add(new KeyValuePair(wrapperBean.classId, wrapperBean.className));
            }
        }
    }

    /**
     * Hides the keyboard on every load. With no class chosen yet it falls back to fetchClasses,
     * which calls back here once a class is picked, so a refresh or retry before classes exist
     * restarts the whole chain.
     */
    private void fetchData() {
        mSearchHelper.hideIm();
        if (TextUtils.isEmpty(mCurrentClassId)) {
            fetchClasses();
            return;
        }
        // Sends the logged-in user id along with the class id.
        mHelper.query(Api.ready.getStudentByClassId(mCurrentClassId, LoginManager.getInstance().getUserId()),
                studentCallBack);
    }

    /**
     * One shared callback serves every student load, whether from the first load, a class switch,
     * a refresh or a retry.
     */
    private ReqCallBackV2<RE_GetStudentInClass> studentCallBack = new ReqCallBackV2<RE_GetStudentInClass>() {

        @Override
        public void onReqSuccess(RE_GetStudentInClass result) {
            // Order matters: convert into mUsers, sort it in place, then hand that same list to
            // the helper, so an empty search can show it again unchanged.
            convertToContactUsers(result.users);
            ContactGroup.sortByFirstChar(mUsers);
            mHelper.handleDataSuccess(mUsers);
        }

        @Override
        public void onReqFailed(String code, String msg) {
            mHelper.handleDataFail(code, msg);
        }
    };


    /**
     * Rebuilds mUsers from scratch; null or empty input leaves it empty.
     */
    private void convertToContactUsers(@Nullable List<RE_GetStudentInClass.UserBean> users) {
        mUsers.clear();
        if (CommonUtil.isEmpty(users)) {
            return;
        }
        for (RE_GetStudentInClass.UserBean user : users) {
            mUsers.add(new ContactUser(user));
        }
    }

    /**
     * Retry after an error reloads the current class's students, or the class list if no class is
     * set yet.
     */
    @Override
    public void onErrorReLoadData() {
        fetchData();
    }


    /**
     * Pull-to-refresh reuses the same path as the error retry.
     */
    @Override
    public void onRefresh(RefreshLayout refreshLayout) {
        fetchData();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
            // The popup offers mClassPairs; picking one stores its key as the current class, shows
            // its value in the title and reloads.
            new XLMenuPopup.Builder(this, mTvTitleRight)
                    .setOptionList(mClassPairs)
                    .setMenuOptionListener(new XLMenuPopup.IMenuOptionListener() {
                        @Override
                        public void onMenuClick(String key, String value) {
                            mCurrentClassId = key;
                            mTvTitleRight.setText(value);
                            fetchData();
                        }
                    })
                    .setMaxHeight(XLDialog.getSuggestMaxHeight())
                    .build()
                    .show();
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Only taps on the row's main layout count; position indexes whatever list the adapter
        // currently shows, which after a search is the filtered list.
        if (view.getId() == R.id.ll_user_main_item) {
            Intent intent = new Intent();
            intent.putExtra("PARAM_USER_ID", mAdapter.getItem(position).getUserId());
            intent.putExtra("PARAM_USER_NAME", mAdapter.getItem(position).getUserName());
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Filters the loaded students from the search box, reacting both to text edits and to the
     * keyboard's search action.
     */
    class SearchHelper implements TextWatcher, TextView.OnEditorActionListener {

        ClearEditText etText;

        SearchHelper(ClearEditText etText) {
            this.etText = etText;
            this.etText.setOnEditorActionListener(this);
            this.etText.addTextChangedListener(this);
            View titleView = findViewById(R.id.title_text);
            if (titleView != null) {
                titleView.setFocusable(true);
                titleView.setFocusableInTouchMode(true);
                this.etText.clearFocus();
                titleView.requestFocus();
            }
        }

        /**
         * Called at the start of each load, so the keyboard closes and the box loses focus
         * whenever the list reloads.
         */
        void hideIm() {
            SoftKeyboardUtil.hideSoftKeyboard(etText.getContext(), etText);
            etText.clearFocus();
        }

        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                SoftKeyboardUtil.hideSoftKeyboard(etText.getContext(), etText);
                search();
            }
            // Returning false lets the editor's default handling of the action still run.
            return false;
        }

        /**
         * Does nothing before a class is chosen. Blank or whitespace-only text, for example "  ",
         * trims to empty and restores the full list with first-character headers. Any other text
         * shows the filtered result from ContactListHelper without the headers.
         */
        private void search() {
            if (TextUtils.isEmpty(mCurrentClassId)) {
                return;
            }

            if (TextUtils.isEmpty(etText.getText().toString().trim())) {
                mAdapter.setShowFirstChar(true);
                mHelper.handleDataSuccess(mUsers);
            } else {
                mAdapter.setShowFirstChar(false);
                ArrayList<ContactUser> users = ContactListHelper.searchContactListByKey(mUsers, etText.getText().toString().trim());
                mHelper.handleDataSuccess(users);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        /**
         * Both this callback and afterTextChanged call search, so each edit runs the filter over
         * mUsers twice.
         */
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            search();
        }

        @Override
        public void afterTextChanged(Editable s) {
            search();
        }
    }
}
