/*
 * Lets the user pick members of a group chat and returns the picked members to the calling screen.
 * A caller starts it through show with a serializable member list and a group id, and initParams
 * copies that list into the displayed list. The search box refilters the displayed list by name
 * while the full list stays as received. Tapping a row flips the member's isChecked flag and adds
 * it to or removes it from the checked list, and the right action-bar text shows how many are
 * checked. Tapping that text returns the checked list under PARAM_CHECKED_LIST and closes the
 * screen.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.common.LogManager;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.GroupChatDetail;
import net.fenrezo.im.util.Api;

public class RYChatDeleteMemberActivity extends XLBaseActivity {
    /**
     * Members currently shown; the adapter holds this same list object, so filtering clears and
     * refills it in place instead of replacing it.
     */
    private List<GroupChatDetail.MemberListBean> mMemberListBeans = new ArrayList<>();
    private CommonAdapter mCommonAdapter;
    private EditText mEditText;
    private ListView mListView;
    /**
     * Full member list from the intent; searches always filter from this list and never change it.
     */
    private List<GroupChatDetail.MemberListBean> mMemberListBeen;
    /**
     * Checked members in tap order. The same bean objects appear in all three lists, so a member's
     * isChecked flag survives filtering.
     */
    private ArrayList<GroupChatDetail.MemberListBean> mCheckBeans = new ArrayList<>();
    private static String PARAM_GROUP_ID = "PARAM_GROUP_ID";
    private static String PARAM_LIST = "PARAM_LIST";
    public static String PARAM_CHECKED_LIST = "PARAM_CHECKED_LIST";
    private XLActionbarLayout mXLActionbarLayout;
    private String mGroupId;

    /**
     * Takes an ArrayList so it can go into the intent as a Serializable extra; the result arrives
     * in the caller's onActivityResult under requestCode.
     */
    public static void show(Activity activity, ArrayList<GroupChatDetail.MemberListBean > memberListBeen, String teamId, int requestCode) {
        Intent intent = new Intent(activity, RYChatDeleteMemberActivity.class);
        intent.putExtra(PARAM_LIST, memberListBeen);
        intent.putExtra(PARAM_GROUP_ID, teamId);
        activity.startActivityForResult(intent, requestCode);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_member_list);
    }

    @Override
    protected void initParams() {
        if (getIntent() != null) {
            mGroupId = getIntent().getStringExtra(PARAM_GROUP_ID);
            mMemberListBeen = (List<GroupChatDetail.MemberListBean>) getIntent().getSerializableExtra(PARAM_LIST);
            mMemberListBeans.addAll(mMemberListBeen);
        }
    }

    @Override
    protected void initViews() {
        mEditText = bindView(R.id.et_search);
        mListView = bindView(R.id.lv_members);
        mXLActionbarLayout = bindView(R.id.action_bar_member_list);
        mXLActionbarLayout.setTitle("删除成员");
        // Right text stays empty until a member is checked; after that getIds keeps it in step
        // with the count.
        mXLActionbarLayout.setRightText("");

        mCommonAdapter = new CommonAdapter<GroupChatDetail.MemberListBean>(this, mMemberListBeans, R.layout.item_delete_user) {

            @Override
            public void convert(ViewHolder holder, GroupChatDetail.MemberListBean memberListBean) {
                if (!TextUtils.isEmpty(memberListBean.getUserIcon())) {
                    ImageManager.bindImage((ImageView) holder.getView(R.id.iv_delete_head), memberListBean.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
                }
                if (!TextUtils.isEmpty(memberListBean.getUserName())) {
                    holder.setText(R.id.tv_delete_username, memberListBean.getUserName());
                }

                final CheckBox checkBox = (CheckBox) holder.getView(R.id.cb_delete_user);
                // The checkbox is set from the bean's flag on every bind, so notifyDataSetChanged
                // after a tap redraws it.
                checkBox.setChecked(memberListBean.isChecked);
            }
        };
        mListView.setAdapter(mCommonAdapter);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                getSearchResult(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Guards against a position outside the filtered list.
                if (position < mMemberListBeans.size()) {
                    GroupChatDetail.MemberListBean memberListBean = mMemberListBeans.get(position);
                    // Membership is decided from the flag before it is flipped: a checked bean is
                    // removed, an unchecked one added, and the contains tests keep duplicates out.
                    if (memberListBean.isChecked) {
                        if (mCheckBeans.contains(memberListBean)) {
                            mCheckBeans.remove(memberListBean);
                        }
                    } else {
                        if (!mCheckBeans.contains(memberListBean)) {
                            mCheckBeans.add(memberListBean);
                        }
                    }
                    memberListBean.isChecked = !memberListBean.isChecked;

                    mCommonAdapter.notifyDataSetChanged();
                    // getIds is called for its side effect of refreshing the action text; with two
                    // members checked the text shows a count of 2, and the id string is only
                    // logged.
                    LogManager.e("memberListBean", "getIds" + getIds());
                }
            }
        });

    }


    // Builds the comma-separated ids of checked members and refreshes the right action text with their count
    private String getIds() {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.isEmpty(mCheckBeans)) {
            mXLActionbarLayout.setRightText(String.format("删除(%d)", mCheckBeans.size()));
            for (int i = 0; i < mCheckBeans.size(); i++) {
                sb.append(mCheckBeans.get(i).getUserId());
                // Separator is skipped after the last id, so ids 7 and 9 give "7,9".
                if (i != mCheckBeans.size() - 1)
                    sb.append(",");
            }
        }else {
            mXLActionbarLayout.setRightText("");
        }
        return sb.toString();
    }


    /**
     * String.contains matches every name for an empty keyword, so clearing the box restores the
     * full list. The match is case-sensitive, and a member with a null name is treated as "" and
     * only shown when the keyword is empty.
     */
    private void getSearchResult(String keyWord) {
        mMemberListBeans.clear();
        for (GroupChatDetail.MemberListBean memberListBean : mMemberListBeen) {
            String userName = memberListBean.getUserName() == null ? "" : memberListBean.getUserName();
            // The contains test drops a bean that appears more than once in the source list.
            if (userName.contains(keyWord) && !mMemberListBeans.contains(memberListBean)) {
                mMemberListBeans.add(memberListBean);
            }
        }
        mCommonAdapter.notifyDataSetChanged();
    }

    private void deleteUser() {
        // The id string comes from getIds, which also refreshes the right action text.
        Api.ready.deleteChatMembers(mGroupId, getIds())
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {

                    }

                    @Override
                    public void onReqFailed(String errorMessage) {

                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.title_left_image)
            finish();
        else if (v.getId() == R.id.title_right_text) {
            // With nothing checked no result is set, so the caller receives RESULT_CANCELED.
            if (!CommonUtil.isEmpty(mCheckBeans)) {
                Intent intent = new Intent();
                intent.putExtra(PARAM_CHECKED_LIST, mCheckBeans);
                setResult(RESULT_OK, intent);
            }
            finish();
        }

    }

}
