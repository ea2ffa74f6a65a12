/*
 * Shows a paged comment thread for one work item, identified by the two ids passed to newInstance,
 * and lets the user post comments with @mentions, resend failed ones, and delete one comment or
 * several. Loading goes through mHelper and getComments. Older pages are put at the top, and
 * mEndTime tracks the oldest loaded comment as a paging cursor. Sending adds a local placeholder
 * first, then the server's version replaces it, or the placeholder is marked failed. Mention
 * candidates are fetched once into mTargetUsers and filtered into mFilteredTargetUsers, the list
 * behind the mention ListView. initViews must run before bindDatas because initAdapter creates the
 * adapter and helper that getComments uses.
 */
package net.fenrezo.xuelets.homework.fragment;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.AppBarLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.tools.XLPopup;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.extension.recycler.XLRecyclerView;
import net.fenrezo.android.extension.recycler.XLRecyclerViewHelper;
import net.fenrezo.android.extension.recycler.imp.ILoadingIndicatorImp;
import net.fenrezo.android.ui.tools.IAppbarOffsetProvider;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.adapter.CommunicateAdapter;
import net.fenrezo.xuelets.homework.model.CommunicateDTO;
import net.fenrezo.xuelets.homework.model.ReAddItemComment;
import net.fenrezo.xuelets.homework.model.ReCommunicateList;
import net.fenrezo.xuelets.homework.model.ReGetTargetList;
import net.fenrezo.xuelets.homework.model.TargetUserDTO;
import net.fenrezo.xuelets.homework.util.Api;
import net.fenrezo.xuelets.homework.view.MentionEditText;

import rx.functions.Action1;
import rx.functions.Func1;
import rx.Observable;

public class HomeworkCommunicateFragment extends XLBaseFragment
        implements AppBarLayout.OnOffsetChangedListener, ILoadingIndicatorImp.IListener, IAppbarOffsetProvider, MentionEditText.OnMentionInputListener {

    public static final String WORK_ID = "WORK_ID";
    public static final String ITEM_ID = "ITEM_ID";

    private String workId;
    private String itemId;
    private List<TargetUserDTO> mTargetUsers = new ArrayList<>();
    private List<TargetUserDTO> mFilteredTargetUsers = new ArrayList<>();

    // View
    CheckBox mCbSwitch;
    XLRecyclerView mRecyclerView;

    MentionEditText mEtSend;
    ImageView mIvAt;
    ImageView mIvEmoticon;
    ImageView mIvSend;

    RelativeLayout mRlMention;
    ListView mListViewMention;

    RelativeLayout mRlContainer;

    RelativeLayout mRlSwitch;

    private boolean mIsTeacherOnly;
    private CommunicateAdapter mCommunicateAdapter;

    // pagination 分页 （分段）
    private Long mEndTime;

    XLRecyclerViewHelper mHelper;
    private ArrayAdapter mMentionAdapter;
    private int mAppbarOffset;
    private CommunicateListener mCommunicateListener;

    // 代码实例化的，传参方式
    public static HomeworkCommunicateFragment newInstance(String workId, String itemId) {
        // The ids go into the arguments bundle, which the framework restores on recreation;
        // onCreate reads them back from there rather than from constructor fields.
        HomeworkCommunicateFragment fragment = new HomeworkCommunicateFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(WORK_ID, workId);
        bundle.putSerializable(ITEM_ID, itemId);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // The values are cast straight to String; without arguments both ids stay null and are
            // passed to the API as they are.
            workId = (String) b.getSerializable(WORK_ID);
            itemId = (String) b.getSerializable(ITEM_ID);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_homework_communicate;
    }

    @Override
    protected void initViews() {

        // The views bound with bindViewWithClick include the four ids that onClick handles: send,
        // @, the mention overlay and the switch row.
        mCbSwitch = bindViewWithClick(R.id.cb_switch_communicate);
        mRlSwitch = bindViewWithClick(R.id.rl_switch_communicate);
        mRecyclerView = bindViewWithClick(R.id.recycler_view_communicate);

        mEtSend = bindView(R.id.et_send_communicate);
        mIvAt = bindViewWithClick(R.id.iv_at_communicate);
        mIvEmoticon = bindViewWithClick(R.id.iv_smile_communicate);
        mIvSend = bindViewWithClick(R.id.iv_send_communicate);

        mRlMention = bindViewWithClick(R.id.rl_mention_communicate);
        mListViewMention = bindView(R.id.lv_mention_communicate);

        mRlContainer = bindView(R.id.rl_container_communicate);

        mEtSend.setOnMentionInputListener(this);

        // Pull-to-refresh loads the next older page when comments are already shown, and reloads
        // from the newest page when the list is empty.
        mRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout layout) {
                getComments(mCommunicateAdapter.getDataSize() <= 0);
            }
        });
        // Auto load-more is off, so getComments(true) here runs only on an explicit load-more, and
        // it restarts from the newest page instead of appending.
        mRecyclerView.setEnableAutoLoadMore(false);
        mRecyclerView.setOnLoadMoreListener(new com.scwang.smartrefresh.layout.listener.OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout layout) {
                getComments(true);
            }
        });
        mRecyclerView.setErrorReloadListener(this);
        // Touching the list hides the keyboard; returning false leaves the event unconsumed, so
        // scrolling and clicks still work.
        mRecyclerView.getRecyclerView().setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                SoftKeyboardUtil.hideSoftKeyboard(getContext(), mEtSend);
                return false;
            }
        });

        // Teachers never see the switch row, so only other roles can turn on the teacher-only
        // filter; onOffsetChanged also checks this visibility.
        mRlSwitch.setVisibility(LoginManager.getInstance().isTeacher() ? View.GONE : View.VISIBLE);
        mCbSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Any change of the filter reloads from the first page, because bindDatas resets
                // the paging cursor.
                mIsTeacherOnly = isChecked;
                bindDatas();
            }
        });
        // This must come last: the adapter and mHelper it creates are read by the listeners set
        // above once they fire.
        initAdapter();
    }

    private void initAdapter() {
        mCommunicateAdapter = new CommunicateAdapter();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mRecyclerView.setAdapter(mCommunicateAdapter);
        mCommunicateAdapter.setListener(new CommunicateAdapter.Listener() {
            @Override
            public void reSend(CommunicateDTO communicateDTO) {
                communicateDTO.setSendFailed(false);
                mCommunicateAdapter.notifyDataSetChanged();
                addCommentRequest(communicateDTO);
            }
        });

        mCommunicateAdapter.setOnItemChildLongClickListener(new BaseQuickAdapter.OnItemChildLongClickListener() {
            @Override
            public boolean onItemChildLongClick(BaseQuickAdapter adapter, View view, int position) {
                CommunicateDTO communicateDTO = mCommunicateAdapter.getItem(position);
                showLongContextMenu(view, communicateDTO);
                // The position is refreshed after the popup opens, and returning false leaves the
                // long click unconsumed.
                mCommunicateAdapter.notifyActualItemChanged(position);
                return false;
            }
        });

        // The adapter wraps mFilteredTargetUsers itself, so that list is only changed in place and
        // never reassigned; ArrayAdapter shows each entry's toString() in the text view.
        mMentionAdapter = new ArrayAdapter(
                getContext(),
                R.layout.pop_list_view_item,
                R.id.pop_listView_item_text,
                mFilteredTargetUsers);
        mListViewMention.setAdapter(mMentionAdapter);
        mListViewMention.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Positions index mFilteredTargetUsers, the same list the adapter shows, so the
                // clicked row maps straight to its user id and name.
                mEtSend.mentionUser(mFilteredTargetUsers.get(position).getTarUserId(),
                        mFilteredTargetUsers.get(position).getTarUserName());
                hideMentionUserList();
            }
        });

        // mHelper ties the recycler view, the adapter and this fragment's error listener together,
        // and does first-page queries and their empty and error states.
        mHelper = new XLRecyclerViewHelper(mRecyclerView, mCommunicateAdapter, this);
    }

    @Override
    public void bindDatas() {
        getComments(true);
    }

    /**
     * isFirst decides whether the paging cursor is reset (null) or the current mEndTime is sent,
     * so the server returns comments older than the oldest one loaded.
     */
    private void getComments(final boolean isFirst) {
        if (isFirst) {
            mEndTime = null;
        }

        // Parent accounts send their child's student and school ids, and other roles send null;
        // addCommentRequest does the same.
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        String schoolId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;

        mHelper.query(Api.ready.commentPageList(workId, itemId,
                (mIsTeacherOnly ? 1 : 0), mEndTime, studentId, schoolId), new ReqCallBackV2<ReCommunicateList>() {
            @Override
            public void onReqSuccess(ReCommunicateList response) {
                // An empty first page still goes to the helper, so it can show its empty state;
                // mEndTime is left unchanged.
                if (CommonUtil.isEmpty(response.itemCommentList) && isFirst) {
                    mHelper.handleDataSuccess(response.itemCommentList);
                } else {
                    if (isFirst) {
                        mHelper.handleDataSuccess(response.itemCommentList);
                        // A first page replaces the list and jumps to its last row, the newest
                        // comment, by pushing the scroll position to the bottom.
                        mRecyclerView.scrollToPosition(response.itemCommentList.size() - 1);
                    } else {
                        mRecyclerView.refreshComplete();
                        mRecyclerView.indicatorSuccess();
                        // An older page is put in at index 0 above the loaded rows. Example: 10
                        // rows come back and the last fully visible row was 3, so the scroll
                        // target is 10 + 1 + 3 = 14.
                        mCommunicateAdapter.addData(0, response.itemCommentList);
                        int itemPosition = mRecyclerView.findLastCompletelyVisibleItemPosition();
                        mRecyclerView.scrollToPosition(response.itemCommentList.size() + 1 + itemPosition);
                    }
                    // Runs after either path, so the cursor always reflects item 0 once it has
                    // been put in.
                    setEndTime();
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMsg) {
                // A failed first load gets the helper's error view; a failed older page only stops
                // the refresh indicator, and the rows already loaded stay.
                if (isFirst) {
                    mHelper.handleDataFail(errCode, errMsg);
                } else {
                    mRecyclerView.refreshComplete();
                    mRecyclerView.indicatorSuccess();
                }
            }
        });
    }

    /**
     * Item 0 is the oldest loaded comment, because older pages are put in at the top. Its time
     * becomes the cursor, and an empty adapter leaves the previous cursor as it was.
     */
    private void setEndTime() {
        if (CommonUtil.isEmpty(mCommunicateAdapter.getData())) return;
        mEndTime = mCommunicateAdapter.getItem(0).getCommentTime();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.iv_send_communicate) {
            sendComment();
        } else if (v.getId() == R.id.iv_at_communicate) {
            // Puts a literal @ at the cursor, which the MentionEditText can then treat as starting
            // a mention.
            mEtSend.insertAtCurrent("@");
            mEtSend.requestFocus();
        } else if (v.getId() == R.id.rl_mention_communicate) {
            hideMentionUserList();
        } else if (v.getId() == R.id.rl_switch_communicate) {
            // A tap on the switch row toggles the checkbox, which in turn fires the reload in its
            // change listener.
            mCbSwitch.setChecked(!mCbSwitch.isChecked());
        }
    }

    public void setCommunicateListener(CommunicateListener communicateListener) {
        mCommunicateListener = communicateListener;
    }

    /**
     * Blank text (after trimming) and parent accounts are turned away with a toast before any
     * request is built.
     */
    private void sendComment() {
        if (TextUtils.isEmpty(mEtSend.getText().toString().trim())) {
            ToastUtil.xToast("请输入内容");
            return;
        }
        if (LoginManager.getInstance().isParent()) {
            ToastUtil.xToast(R.string.parent_can_not_do);
            return;
        }
        // Only mentioned ids that also appear in mTargetUsers become targets, so mentions typed
        // before the target list was fetched produce an empty target list.
        final List mentionIdList = mEtSend.getMentionIdList();
        // With no scheduler set, this chain runs on the calling thread, so addComment is called
        // before sendComment returns.
        Observable.from(mTargetUsers)
                .filter(new Func1<TargetUserDTO, Boolean>() {
                    @Override
                    public Boolean call(TargetUserDTO targetUserDTO) {
                        return mentionIdList.contains(targetUserDTO.getTarUserId());
                    }
                }).toList().subscribe(new Action1<List<TargetUserDTO>>() {
            @Override
            public void call(List<TargetUserDTO> targetUserDTOs) {
                addComment(targetUserDTOs);
            }
        });
    }

    /**
     * Adds the comment on screen at once with the local time and user info, then posts it; the
     * server response later swaps this object for the stored one.
     */
    private void addComment(List<TargetUserDTO> targetList) {
        CommunicateDTO communicateDTO = new CommunicateDTO();
        communicateDTO.setCommentTime(System.currentTimeMillis());
        communicateDTO.setUserId(LoginManager.getInstance().getUserId());
        communicateDTO.setUserName(LoginManager.getInstance().getUserName());
        communicateDTO.setUserIcon(LoginManager.getInstance().getUserIcon());
        // The text is read here, before setText("") below clears the field, so order matters.
        communicateDTO.setContext(mEtSend.getText().toString());
        communicateDTO.setTargetList(targetList);
        communicateDTO.setWorkId(workId);
        communicateDTO.setWorkItemId(itemId);

        mCommunicateAdapter.add(communicateDTO);
        mEtSend.setText("");

        addCommentRequest(communicateDTO);
        SoftKeyboardUtil.hideSoftKeyboard(getActivity());

        // The scroll to the new last row waits 500 ms instead of running at once, and so comes
        // after the keyboard hide call above.
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mRecyclerView.scrollToPosition(mCommunicateAdapter.getItemCount() - 1);
            }
        }, 500);
    }

    /**
     * Used both for first sends and for resends from the adapter; the same CommunicateDTO instance
     * is what gets replaced or flagged afterward.
     */
    private void addCommentRequest(final CommunicateDTO communicateDTO) {
        String studentId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentId() : null;
        String studentSchooId = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentSchoolId() : null;
        Api.ready.addItemComment(communicateDTO.getWorkId(), communicateDTO.getWorkItemId(),
                communicateDTO.getContext(), communicateDTO.getTargetList(), studentId, studentSchooId)
                .requestV2(this, new ReqCallBackV2<ReAddItemComment>() {
                    @Override
                    public void onReqSuccess(ReAddItemComment response) {
                        // With no wrapper in the response, the local placeholder is kept as it is
                        // and is not marked failed.
                        if (response.wrapper == null) return;
                        // The placeholder is removed and the server copy is added at the end, so
                        // the row changes to the server's ids and time.
                        mCommunicateAdapter.removeItem(communicateDTO);
                        mCommunicateAdapter.add(response.wrapper);
                        setEndTime();
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMsg) {
                        // Flags the placeholder so the adapter can offer resend, which comes back
                        // through the reSend listener.
                        communicateDTO.setSendFailed(true);
                        mCommunicateAdapter.notifyDataSetChanged();
                    }
                });
    }

    @Override
    public void onErrorReLoadData() {
        getComments(true);
    }

    @Override
    public boolean doAction(String action, Object extra) {
        return false;
    }

    @Override
    public void onMentionModeOn() {
    }

    @Override
    public void onMentionModeOff() {
        hideMentionUserList();
    }

    @Override
    public void onMentionStringInput(final String mentionInputString) {
        // The target list is fetched only while the cache is empty. A failed or empty reply leaves
        // it empty, so the next mention input tries again, and a failure shows nothing.
        if (CommonUtil.isEmpty(mTargetUsers)) {
            Api.ready.targetList(workId).requestV2(this, new ReqCallBackV2<ReGetTargetList>() {
                @Override
                public void onReqSuccess(ReGetTargetList response) {
                    if (CommonUtil.isEmpty(response.getTargetUsers())) return;
                    mTargetUsers.clear();
                    mTargetUsers.addAll(response.getTargetUsers());
                    // Uses the input string captured when the request started, not whatever has
                    // been typed since.
                    filterMentionUsersAndShow(mentionInputString);
                }

                @Override
                public void onReqFailed(String errCode, String errMsg) {

                }
            });
        } else {
            filterMentionUsersAndShow(mentionInputString);
        }
    }

    /**
     * An empty query keeps every user; otherwise it is a case-sensitive substring match on the
     * name. For example, query "a" keeps "Dana" but drops "ANN".
     */
    private void filterMentionUsersAndShow(final String userNameStr) {
        Observable.from(mTargetUsers)
                .filter(new Func1<TargetUserDTO, Boolean>() {
                    @Override
                    public Boolean call(TargetUserDTO targetUserDTO) {
                        return TextUtils.isEmpty(userNameStr) ||
                                targetUserDTO.getTarUserName().contains(userNameStr);
                    }
                }).toList().subscribe(new Action1<List<TargetUserDTO>>() {
            @Override
            public void call(List<TargetUserDTO> targetUserDTOs) {
                // No matches hides the overlay and ends mention mode; matches replace the
                // adapter's list in place and show the overlay.
                if (CommonUtil.isEmpty(targetUserDTOs)) {
                    hideMentionUserList();
                } else {
                    mFilteredTargetUsers.clear();
                    mFilteredTargetUsers.addAll(targetUserDTOs);
                    mMentionAdapter.notifyDataSetChanged();
                    mRlMention.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    /**
     * Also switches the input out of mention mode, so the overlay, the @ button path and item
     * picks all leave the input consistent.
     */
    private void hideMentionUserList() {
        mRlMention.setVisibility(View.GONE);
        mEtSend.setMentionMode(false);
    }

    @Override
    public int getOffset() {
        return mAppbarOffset;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        if (mRlSwitch.getVisibility() == View.VISIBLE) {
            // This padding uses the new offset i, as does the mention list margin, where i is
            // in pixels added to 48dp. Both run only while the student switch row is shown.
            mRecyclerView.setPadding(0, appBarLayout.getMeasuredHeight() + i, 0, 0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mListViewMention.getLayoutParams();
            lp.setMargins(lp.leftMargin
                    , DisplayUtil.dip2px(48) + i
                    , lp.rightMargin
                    , lp.bottomMargin);
        }
        // The offset is stored on every call, even while the switch row is hidden, so getOffset
        // always reports the latest app bar offset.
        mAppbarOffset = i;
    }

    private void showLongContextMenu(View anchorView, final CommunicateDTO communicateDTO) {
        if (communicateDTO == null) {
            return;
        }

        // The popup is shifted up by 42 dp plus the anchor's height, so it sits above the pressed
        // view rather than below it.
        int offsetY = -DisplayUtil.dip2px(42);
        int offsetX;
        Rect bounds = UIUtils.getViewBoundsOnScreen(anchorView);
        if (bounds != null) {
            // Moving the bounds to left = 0 makes centerX half the anchor width. Example: a 200 px
            // wide anchor at density 3 gives 100 - 297 / 2 = 100 - 148 = -48 as the horizontal
            // shift.
            bounds.offset(-bounds.left, 0);
            offsetX = bounds.centerX() - DisplayUtil.dip2px(99) / 2;
            offsetY += -bounds.height();
        } else {
            // With no screen bounds, only the fixed 42 dp upward shift is applied.
            offsetX = 0;
        }

        new XLPopup.Builder(anchorView)
                .setShiftX(offsetX)
                .setShiftY(offsetY)
                .setLayout(R.layout.hw_pop_work_communicate_context_menu)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View rootView, final PopupWindow popupWindow) {
                        View.OnClickListener clickListen = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (v.getId() == R.id.tv_menu_del) {
                                    onContextMenuDel(communicateDTO);
                                } else if (v.getId() == R.id.tv_menu_multi_select) {
                                    onContextMenuMultiSelect(communicateDTO);
                                }
                                // Either menu choice dismisses the popup after its action starts;
                                // the delete path opens its own confirm dialog.
                                popupWindow.dismiss();
                            }
                        };
                        rootView.findViewById(R.id.tv_menu_del).setOnClickListener(clickListen);
                        rootView.findViewById(R.id.tv_menu_multi_select).setOnClickListener(clickListen);
                    }
                })
                .build()
                .showAsDropDown();
    }

    /**
     * Deletes one comment by its id after confirmation, passing null for the user-id list, and
     * removes it locally only once the server reports success.
     */
    private void onContextMenuDel(@NonNull final CommunicateDTO communicateDTO) {
        new XLAlertPopup.Builder(getContext(), mRecyclerView)
                .setContent("是否删除该消息?")
                .setNegativeText("取消")
                .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                    @Override
                    public void onClick(View dialog, boolean isConfirm) {
                        if (isConfirm) {
                            displayLoadingDlg("删除中...");
                            List<String> scomIds = new ArrayList<>(1);
                            scomIds.add(communicateDTO.getCommentId());
                            Api.ready.deleteItemComments(scomIds, null, workId, itemId)
                                    .requestV2(HomeworkCommunicateFragment.this, new ReqCallBackV2<RE_Result>() {
                                        @Override
                                        public void onReqSuccess(RE_Result response) {
                                            dismissLoadingDlg();
                                            mCommunicateAdapter.removeItem(communicateDTO);
                                            ToastUtil.xToastGreen("删除成功");
                                            // Deleting the last loaded comment sets off a refresh,
                                            // so older comments or the empty state can load.
                                            checkEmptyComment();
                                        }

                                        @Override
                                        public void onReqFailed(String errCode, String errMsg) {
                                            dismissLoadingDlg();
                                            ToastUtil.xToast(errCode, "删除失败");
                                        }
                                    });
                        }
                    }
                })
                .build()
                .show();
    }

    /**
     * Starts multi-select with the long-pressed comment already selected. The same list object
     * goes to the adapter and to the action bar's delete handler.
     */
    private void onContextMenuMultiSelect(@NonNull CommunicateDTO communicateDTO) {
        final List<CommunicateDTO> selectList = new ArrayList<>();
        selectList.add(communicateDTO);
        XLActionbarLayout actionbarLayout = null;
        final TextView deleteSelect;
        // The host's action bar changes to Cancel on the left and Delete on the right. With no
        // listener or no bar, multi-select still turns on but has no such buttons.
        if (mCommunicateListener != null && (actionbarLayout = mCommunicateListener.getXLActionBarLayout()) != null) {
            final XLActionbarLayout finalActionbarLayout = actionbarLayout;
            actionbarLayout.getTitleLeftImageView().setVisibility(View.GONE);
            actionbarLayout.getTitleTextView().setVisibility(View.GONE);
            actionbarLayout.getTitleLeftTextView().setText("取消");
            actionbarLayout.getTitleLeftTextView().setVisibility(View.VISIBLE);
            actionbarLayout.getTitleRightTextView().setText("删除");
            actionbarLayout.getTitleRightTextView().setVisibility(View.VISIBLE);
            deleteSelect = actionbarLayout.getTitleRightTextView();

            actionbarLayout.getTitleLeftTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cancelMultiSelect(finalActionbarLayout);
                }
            });

            actionbarLayout.getTitleRightTextView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onDelMultiSelectComment(selectList);
                }
            });

        } else {
            deleteSelect = null;
        }
        mCommunicateAdapter.setSelectList(selectList, deleteSelect);
        mCommunicateAdapter.setMultiSelect(true);
    }

    /**
     * An empty selection does nothing. Otherwise a full-screen choice asks whether to delete just
     * the selected comments or every comment by their authors.
     */
    private void onDelMultiSelectComment(final List<CommunicateDTO> selectList) {
        if (selectList.isEmpty()) return;
        new XLPopup.Builder(mRecyclerView)
                .setLayout(R.layout.hw_pop_work_communicate_del_multi_select)
                .setPopupCallback(new XLPopup.IPopupCallback() {
                    @Override
                    public void onLoad(View rootView, final PopupWindow popupWindow) {
                        View.OnClickListener clickListener = new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Taps on the inner container return early so the sheet stays
                                // open; taps on the backdrop, Cancel or either delete option reach
                                // dismiss.
                                if (v.getId() == R.id.ll_container) return;
                                if (v.getId() == R.id.tv_delete_select) {
                                    deleteSelectMultiComments(selectList, false);
                                } else if (v.getId() == R.id.tv_delete_select_user) {
                                    deleteSelectMultiComments(selectList, true);
                                }
                                popupWindow.dismiss();
                            }
                        };
                        rootView.setOnClickListener(clickListener);
                        rootView.findViewById(R.id.ll_container).setOnClickListener(clickListener);

                        View selectView = rootView.findViewById(R.id.tv_delete_select);
                        selectView.setOnClickListener(clickListener);
                        UIUtils.trySetRippleBg(selectView);

                        selectView = rootView.findViewById(R.id.tv_delete_select_user);
                        selectView.setOnClickListener(clickListener);
                        UIUtils.trySetRippleBg(selectView);

                        selectView = rootView.findViewById(R.id.tv_cancel);
                        selectView.setOnClickListener(clickListener);
                        UIUtils.trySetRippleBg(selectView);
                    }
                })
                .build()
                .showFullScreen();
    }

    /**
     * The set removes duplicate ids. Example: three selected comments by two users in user mode
     * send two user ids, and every loaded comment by those two users is removed, not only the
     * selected ones.
     */
    private void deleteSelectMultiComments(List<CommunicateDTO> selectList, final boolean isDelUser) {
        final Set idSet = new HashSet<>(selectList.size());
        for (CommunicateDTO communicateDTO : selectList) {
            if (isDelUser) {
                idSet.add(communicateDTO.getUserId());
            } else {
                idSet.add(communicateDTO.getCommentId());
            }
        }
        // Only one of the two lists is filled, and the other stays null, so the server gets either
        // comment ids or user ids.
        List<String> scomIds = null;
        List<String> userIds = null;
        if (isDelUser) {
            userIds = new ArrayList<>(idSet);
        } else {
            scomIds = new ArrayList<>(idSet);
        }
        displayLoadingDlg("删除中...");
        Api.ready.deleteItemComments(scomIds, userIds, workId, itemId)
                .requestV2(HomeworkCommunicateFragment.this, new ReqCallBackV2<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result response) {
                        dismissLoadingDlg();
                        ToastUtil.xToastGreen("删除成功");

                        // Removes matching rows straight from the adapter's backing list, testing
                        // the same field that filled the id set.
                        Iterator iterator = mCommunicateAdapter.getData().iterator();
                        while (iterator.hasNext()) {
                            CommunicateDTO next = (CommunicateDTO) iterator.next();
                            if (isDelUser) {
                                if (idSet.contains(next.getUserId())) {
                                    iterator.remove();
                                }
                            } else {
                                if (idSet.contains(next.getCommentId())) {
                                    iterator.remove();
                                }
                            }
                        }
                        // Passing null makes showNormalActionBarLayout fetch the host's bar again,
                        // since this callback has no reference to it.
                        cancelMultiSelect(null);
                        checkEmptyComment();
                    }

                    @Override
                    public void onReqFailed(String errCode, String errMsg) {
                        dismissLoadingDlg();
                        ToastUtil.xToast(errCode, "删除失败");
                    }
                });
    }

    /**
     * Puts the action bar back and leaves multi-select; the adapter null check allows a call
     * before initAdapter has run.
     */
    private void cancelMultiSelect(XLActionbarLayout actionbarLayout) {
        showNormalActionBarLayout(actionbarLayout);
        if (mCommunicateAdapter != null) {
            mCommunicateAdapter.setMultiSelect(false);
        }
    }

    private void showNormalActionBarLayout(XLActionbarLayout actionbarLayout) {
        // A null argument falls back to the host listener's bar; if neither gives one, only the
        // adapter state is reset.
        if (actionbarLayout == null && mCommunicateListener != null) {
            actionbarLayout = mCommunicateListener.getXLActionBarLayout();
        }
        if (actionbarLayout == null) {
            return;
        }
        actionbarLayout.getTitleLeftImageView().setVisibility(View.VISIBLE);
        actionbarLayout.getTitleTextView().setVisibility(View.VISIBLE);
        actionbarLayout.getTitleLeftTextView().setVisibility(View.GONE);
        actionbarLayout.getTitleRightTextView().setVisibility(View.GONE);
    }

    /**
     * On an empty adapter this asks the view to refresh; if that fires the refresh listener from
     * initViews, the empty list makes it a first-page load.
     */
    private void checkEmptyComment() {
        if (mCommunicateAdapter.getDataSize() <= 0) {
            mRecyclerView.refresh();
        }
    }

    /**
     * Supplied by the host so multi-select can take over its action bar; returning null leaves
     * multi-select without bar buttons.
     */
    public interface CommunicateListener {
        XLActionbarLayout getXLActionBarLayout();
    }
}
