/*
 * Shows recent private and group conversations so the user can pick where to send an image whose
 * path arrives as a route parameter. initParams reads the path and a delete flag, and bindDatas
 * starts a refresh. The refresh listener loads conversations from the RongIM client, and the
 * callback converts, sorts and shows them. Tapping a conversation opens SendImagePopActivity with
 * it, while an OK result from the contact picker closes this screen with OK as well. When the
 * screen is destroyed outside a configuration change and the flag is set, the image file is
 * removed.
 */
package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.im.R;
import net.fenrezo.im.adapter.IndexMsgAdapter;
import net.fenrezo.im.model.message.MessageList;
import net.fenrezo.im.util.IMConstant;

import rx.functions.Action1;

@XLRouteAnno("space/shareImage")
public class RYShareActivity extends XLBaseNotifyActivity {

    /**
     * Public and static, so other classes can read the path while this screen lives; onDestroy
     * resets it.
     */
    public static String mUrl;
    /**
     * Handed to the conversion step on each load; this class never reads it itself.
     */
    private final Map<String, Object> chatContactMap = new HashMap<>();
    private Conversation.ConversationType mConversationTypePrivate;
    private Conversation.ConversationType mConversationTypeGroup;
    private XLRecyclerView mXRecyclerView;
    private IndexMsgAdapter mAdapter;
    /**
     * Replaced by the converted list after each successful load.
     */
    private ArrayList<MessageList> mArrayListChat = new ArrayList<>();
    /**
     * Route flag that deleteFile checks with CommonUtil.isOne before removing the image.
     */
    private String mShouldDelete;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_chat_share);
    }

    @Override
    protected void initParams() {
        super.initParams();

        mUrl = getNotifyParam("IMAGE_URL");
        mShouldDelete = getNotifyParam("SHOULD_DELETE");
    }

    @Override
    public void bindDatas() {
        super.bindDatas();

        // Starting a refresh fires the listener set in initViews, which performs the first load.
        mXRecyclerView.refresh();
    }

    @Override
    protected void initViews() {
        mConversationTypePrivate = Conversation.ConversationType.PRIVATE;
        mConversationTypeGroup = Conversation.ConversationType.GROUP;

        mXRecyclerView = bindView(R.id.xrc_chat_share);
        mAdapter = new IndexMsgAdapter(mArrayListChat);
        mXRecyclerView.setAdapter(mAdapter);

        mXRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Old rows are cleared before private and group conversations are requested again,
                // so a reload does not append duplicates.
                mAdapter.clear();
                IMConstant.getConversationsFormRongIm(mCallback, mConversationTypePrivate, mConversationTypeGroup);
            }
        });


        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MessageList messageList = mAdapter.getItem(position);
                SendImagePopActivity.show(RYShareActivity.this, messageList);
            }
        });

    }

    //获取本地联系人
    private RongIMClient.ResultCallback<List<Conversation>> mCallback = new RongIMClient.ResultCallback<List<Conversation>>() {

        @Override
        public void onSuccess(List<Conversation> conversations) {
            getContacts(conversations);
        }

        @Override
        public void onError(RongIMClient.ErrorCode e) {
            // The rows were already cleared in onRefresh, so an error leaves an empty list without
            // the empty indicator.
            mXRecyclerView.refreshComplete();
        }
    };

    private void getContacts(List<Conversation> conversations) {

        // A null or empty result ends the refresh and shows the no-contacts indicator without
        // running the conversion.
        if (CommonUtil.isEmpty(conversations)) {
            mXRecyclerView.refreshComplete();
            mXRecyclerView.indicatorEmpty(getResources()
                    .getDrawable(R.mipmap.im_ic_no_contact), "没有最近联系人");
            return;
        }
        // The conversion delivers its result through an observable, and the subscriber ends the
        // refresh before checking what came back.
        IMConstant.convertLocalConversations(conversations, chatContactMap, null).
                subscribe(new Action1<ArrayList<MessageList>>() {
                    @Override
                    public void call(ArrayList<MessageList> messageLists) {
                        mXRecyclerView.refreshComplete();

                        if (CommonUtil.isEmpty(messageLists)) {
                            mXRecyclerView.indicatorEmpty(getResources()
                                    .getDrawable(R.mipmap.im_ic_no_contact), "没有最近联系人");
                            return;
                        }
                        mArrayListChat = messageLists;
                        // Conversations are ordered by time before display.
                        IMConstant.sortMessageListTimeRank(mArrayListChat);
                        mAdapter.clear();
                        mAdapter.addAll(mArrayListChat);
                        mAdapter.notifyDataSetChanged();
                    }
                });

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code passed to ContactListActivity.startFromShare in onClick; its OK
        // result is passed on to this screen's caller.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            setResult(Activity.RESULT_OK);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Must run before mUrl is reset, because deleteFile reads it. A screen made anew for a
        // configuration change still needs the file.
        if (!isChangingConfigurations()) {
            deleteFile();
        }
        mUrl = "";
    }

    private void deleteFile() {
        // Needs both a non-empty path and the flag set; a path whose file is already gone is
        // ignored.
        if (!TextUtils.isEmpty(mUrl) && CommonUtil.isOne(mShouldDelete)) {
            File file = new File(mUrl);
            if (file.exists()) {
                file.delete();
            }
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.title_left_text) {
            finish();
        } else if (id == R.id.title_right_image) {
            // Opens the contact picker, whose result returns through onActivityResult.
            ContactListActivity.startFromShare(this, 100);
        }
    }
}
