/*
 * Filters a bound list of contacts by the text typed into its search field and shows the matches
 * in a recycler view. Each text change ends in afterTextChanged, and the IME done action in
 * onEditorAction; both run searchKey. searchKey refills the shared result list with contacts whose
 * user name contains the typed text, then hands off to updateAdapter. That method builds the
 * adapter on the first search; after that it only reapplies the display flags and notifies.
 * Showing the view resets the query and opens the soft keyboard, and hiding it with GONE closes
 * the keyboard.
 */
package net.fenrezo.im.view.contact;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.xrecyclerview.XRecyclerView;
import net.fenrezo.android.ui.widget.custom.ClearEditText;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.ContactUserAdapter;
import net.fenrezo.im.model.contact.ContactUser;

public class SearchView extends LinearLayout implements TextWatcher, View.OnClickListener, TextView.OnEditorActionListener {

    ClearEditText mEtSearchText;
    TextView mBtSearchCancel;
    XRecyclerView mRecyclerViewSearchResult;

    /**
     * Contacts to search in, as set by bindData or changeData. The field holds the caller's list
     * by reference.
     */
    List<ContactUser> mSearchDstList;
    /**
     * Matches for the current query. The list is created once and then cleared and refilled in
     * place, so it stays the same instance that updateAdapter passed to the adapter when creating
     * it.
     */
    List<ContactUser> mSearchResultList;
    ContactUserAdapter mContactUserAdapter;


    private OnClickListener mOnClickListener;
    private boolean isShowParent; // 是否显示家长图标
    private boolean isShowCheck; // 是否显示选择框

    /**
     * Read only when the adapter is created. It keeps -1 unless the six-argument bindData sets it
     * first.
     */
    private int maxCount = -1;

    public SearchView(Context context) {
        super(context);
        init();
    }

    public SearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();

    }

    public SearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_search, this);
        initView();
    }


    private void initView() {
        mEtSearchText = (ClearEditText) findViewById(R.id.et_search_text);
        mBtSearchCancel = (TextView) findViewById(R.id.bt_search_cancel);
        mRecyclerViewSearchResult = (XRecyclerView) findViewById(R.id.recycler_view_search_result);

        mEtSearchText.addTextChangedListener(this);
        mEtSearchText.setOnEditorActionListener(this);


        // The whole view is its own click listener as well, so a click on the view itself reaches
        // onClick just like a click on the cancel button.
        setOnClickListener(this);
        mBtSearchCancel.setOnClickListener(this);

    }

    /**
     * @param dstList 搜索目标
     */
    public void bindData(List<ContactUser> dstList, boolean isShowCheck, boolean isShowParent, boolean isShowRole) {
        mSearchDstList = dstList;
        // Clearing the text fires afterTextChanged, which searches the new target list with an
        // empty query and so shows no matches. The flags below are assigned only after this, so
        // they reach the adapter at the next search.
        mEtSearchText.setText("");
        this.isShowParent = isShowParent;
        this.isShowCheck = isShowCheck;
        this.isShowRole = isShowRole;
    }

    public void changeData(List<ContactUser> dstList) {
        mSearchDstList = dstList;
        // Reruns whatever query is currently typed against the new list, so the shown matches
        // follow the change without retyping.
        searchKey(mEtSearchText.getText().toString());
    }

    public void bindData(List<ContactUser> dstList, boolean isShowCheck, boolean isShowParent, boolean isShowRole
            , int maxCount, boolean hideUserIcon) {
        // Assigned before delegating because maxCount is read only when updateAdapter first
        // creates the adapter; a value set after that does not reach an existing adapter.
        this.maxCount = maxCount;
        bindData(dstList, isShowCheck, isShowParent, isShowRole);
        // Assigned after the delegated bind, so it takes effect at the next updateAdapter call.
        this.hideUserIcon = hideUserIcon;
    }

    public void clear() {
        mEtSearchText.setText("");
    }


    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        switch (visibility) {
            case VISIBLE:
                // Each time the view becomes visible it starts from an empty query. Clearing the
                // text runs a search that empties the results before the adapter is told to
                // redraw.
                mEtSearchText.setText("");
                mEtSearchText.requestFocus(); //获得焦点
                if (mContactUserAdapter != null) {
                    mContactUserAdapter.notifyDataSetChanged();
                }
                InputMethodManager inputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(mEtSearchText, 0);
                break;
            // Only VISIBLE and GONE get extra handling; INVISIBLE changes visibility but leaves
            // the keyboard as it is.
            case GONE:
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                manager.hideSoftInputFromWindow(SearchView.this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                break;
        }
    }


    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    private void searchKey(String text) {
        if (mSearchResultList == null) {
            mSearchResultList = new ArrayList<>();
        } else {
            mSearchResultList.clear();
        }

        // With a null or empty target list, the results are cleared and an existing adapter is
        // notified, so rows already shown are removed.
        if (CommonUtil.isEmpty(mSearchDstList)) {
            if (mContactUserAdapter != null) {
                mContactUserAdapter.notifyDataSetChanged();
            }
            return;
        }

        // An empty query skips the loop, so the adapter is refreshed with no rows rather than with
        // the whole target list.
        if (!TextUtils.isEmpty(text)) {
            for (ContactUser contactUser : mSearchDstList) {
                if (contactUser == null) {
                    continue;
                }
                String allUserName = contactUser.getUserName();
                // Matching is a case-sensitive substring test on the user name. For the query
                // "an", "Dan" matches but "Anna" does not. Contacts without a name never match.
                if (allUserName != null && allUserName.contains(text)) {
                    mSearchResultList.add(contactUser);
                }
            }
        }

        updateAdapter();
    }

    private boolean hideUserIcon;

    private void updateAdapter() {
        // The first call sets up the layout manager, animator and adapter. Later calls skip this
        // block and only refresh the flags and notify.
        if (mContactUserAdapter == null) {
            mRecyclerViewSearchResult.setLayoutManager(new LinearLayoutManager(getContext()));
            mContactUserAdapter = new ContactUserAdapter(mSearchResultList, mSearchDstList, maxCount);
            mContactUserAdapter.setShowFirstChar(false);
            mRecyclerViewSearchResult.setItemAnimator(new DefaultItemAnimator());
            mRecyclerViewSearchResult.setAdapter(mContactUserAdapter);
        }
        // The flags are reapplied on every search so values changed by bindData reach an adapter
        // that was built earlier.
        mContactUserAdapter.setShowCheck(isShowCheck);
        mContactUserAdapter.setShowParent(isShowParent);
        mContactUserAdapter.setShowRole(isShowRole);
        mContactUserAdapter.setHideUserIcon(hideUserIcon);
        mContactUserAdapter.notifyDataSetChanged();
    }

    @Override
    public void afterTextChanged(Editable s) {
        searchKey(s.toString());
    }

    public void setCancelOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
    }


    @Override
    public void onClick(View v) {
        if (mOnClickListener != null) {
            // The registered listener always receives the cancel button as the clicked view,
            // whichever view was actually clicked.
            mOnClickListener.onClick(mBtSearchCancel);
        }
    }

    private boolean isShowRole;

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            searchKey(mEtSearchText.getText().toString());
        }
        // Returning false leaves the action to the default editor handling after the search has
        // run.
        return false;
    }
}
