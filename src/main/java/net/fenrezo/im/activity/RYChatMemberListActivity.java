/*
 * Lists the members of a group chat handed in by the caller, filters them by name as the user
 * types, and opens a private chat with a tapped member. show puts the member list into the intent,
 * and initParams copies it into a second list that backs the adapter. The full list stays intact
 * for searching, while the displayed list is cleared and refilled on each text change. Item
 * positions index the displayed list, so a tap resolves to the member shown in that row.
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.extension.adapter.CommonAdapter;
import net.fenrezo.android.extension.adapter.ViewHolder;
import net.fenrezo.im.R;
import net.fenrezo.im.model.GroupChatDetail;
import net.fenrezo.im.util.push.XLRongYunHelper;

public class RYChatMemberListActivity extends XLBaseActivity {

    private EditText mEditText;
    private ListView mListView;

    private XLActionbarLayout mXLActionbarLayout;

    private CommonAdapter mCommonAdapter;
    /**
     * The full member list as received; it is not changed after initParams and is the source for
     * both searching and the title count.
     */
    private List<GroupChatDetail.MemberListBean> mMemberListBeen;
    /**
     * The list the adapter displays; getSearchResult rewrites it in place, so the adapter must
     * keep holding this same instance.
     */
    private List<GroupChatDetail.MemberListBean> mMemberListBeans = new ArrayList<>();

    private String mGroupId;
    private static String PARAM_GROUP_ID = "PARAM_GROUP_ID";
    private static String PARAM_LIST = "PARAM_LIST";

    /**
     * The list travels as a serializable intent extra, which is why the parameter is an ArrayList
     * rather than any List.
     */
    public static void show(Activity activity, ArrayList<GroupChatDetail.MemberListBean> list) {
        Intent intent = new Intent(activity, RYChatMemberListActivity.class);
        intent.putExtra(PARAM_LIST, list);
        activity.startActivity(intent);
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
            // Copying instead of sharing means clearing the displayed list during a search does
            // not empty the source list.
            mMemberListBeans.addAll(mMemberListBeen);
        }
    }

    @Override
    protected void initViews() {

        mEditText = bindView(R.id.et_search);
        mListView = bindView(R.id.lv_members);
        mXLActionbarLayout = bindView(R.id.action_bar_member_list);

        // The count comes from the full list, so the title stays the same while a filter narrows
        // the rows.
        mXLActionbarLayout.setTitle(String.format("讨论组成员\t(%d)", mMemberListBeen.size()));

        mCommonAdapter = new CommonAdapter<GroupChatDetail.MemberListBean>(this, mMemberListBeans, R.layout.item_read_user) {
            @Override
            public void convert(ViewHolder holder, GroupChatDetail.MemberListBean bean) {
                // Rows are recycled, so the empty-icon and empty-name branches clear whatever a
                // previous member left in the view.
                if (!TextUtils.isEmpty(bean.getUserIcon())) {
                    ImageManager.bindImage((ImageView) holder.getView(R.id.iv_user_head), bean.getUserIcon(), ImageManager.getCommonProvider().getCircleAvatarOption());
                } else {
                    ((ImageView) holder.getView(R.id.iv_user_head)).setImageDrawable(null);
                }
                if (!TextUtils.isEmpty(bean.getUserName())) {
                    holder.setText(R.id.tv_username, bean.getUserName());
                } else {
                    holder.setText(R.id.tv_username, "");
                }
                holder.setVisible(R.id.tv_user_role, false);
            }
        };
        mListView.setAdapter(mCommonAdapter);

        mEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke with surrounding whitespace trimmed; an empty query
                // matches every name, because contains("") is true, so clearing the box restores
                // the full list.
                getSearchResult(s.toString().trim());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Skips positions past the end of the displayed list.
                if (position < mMemberListBeans.size()) {
                    GroupChatDetail.MemberListBean memberListBean = mMemberListBeans.get(position);
                    XLRongYunHelper.startPrivateChat(RYChatMemberListActivity.this, memberListBean.getUserId(), memberListBean.getUserName());
                }

            }
        });

    }

    /**
     * Rebuilds the displayed list from the full list in its original order, keeping members whose
     * name contains the query; the match is case-sensitive, and a null name counts as empty, so it
     * only matches an empty query. For example, the query "an" against "Anna", "Dan" and a null
     * name keeps only "Dan". Duplicates are skipped through contains, which relies on the bean's
     * equals.
     */
    private void getSearchResult(String trim) {
        mMemberListBeans.clear();
        for (GroupChatDetail.MemberListBean memberListBean : mMemberListBeen) {
            if ((memberListBean.getUserName() != null ? memberListBean.getUserName() : "").contains(trim) && !mMemberListBeans.contains(memberListBean)) {
                mMemberListBeans.add(memberListBean);
            }
        }
        mCommonAdapter.notifyDataSetChanged();
    }

    /**
     * Joins the user ids of the full list with commas, so ids 7, 9 and 12 give "7,9,12"; an empty
     * list gives "".
     */
    private String getIds() {
        StringBuilder sb = new StringBuilder();
        if (!CommonUtil.isEmpty(mMemberListBeen)) {
            for (int i = 0; i < mMemberListBeen.size(); i++) {
                sb.append(mMemberListBeen.get(i).getUserId());
                if (i != mMemberListBeen.size() - 1) {
                    sb.append(",");
                }
            }
        }
        return sb.toString();
    }

    @Override
    public void onClick(View v) {
        // The back image closes the screen.
        if (v.getId() == R.id.title_left_image) {
            finish();
        } else if (v.getId() == R.id.title_right_text) {
        }
    }
}
