package net.fenrezo.im.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseFragment;
import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CollectionUtil;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.widget.XLTabLayoutV2;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.im.R;
import net.fenrezo.im.fragment.NotificationReadListFragment;
import net.fenrezo.im.model.RE_RecTreeClassList;
import net.fenrezo.im.util.Api;

public class NotificationReadListActivity extends XLBaseSwipeBackActivity
        implements NotificationReadListFragment.IListener {
    private static final String PARAM_CUR_TYPE = "PARAM_CUR_TYPE";
    private static final String PARAM_MESSAGE_ID = "PARAM_MESSAGE_ID";
    private static final String PARAM_READ_COUNT = "PARAM_READ_COUNT";
    private static final String PARAM_UNREAD_COUNT = "PARAM_UNREAD_COUNT";
    private static final String PARAM_SEND_TYPE = "PARAM_SEND_TYPE";
    private static final int PAGE_COUNT = 2;
    private static final int POSITION_READ_PAGE = 0;
    private static final int POSITION_UNREAD_PAGE = 1;

    private boolean mCurPageRead;
    private String mMessageId;
    private ViewPager mViewPager;
    private XLTabLayoutV2 mTabLayoutV2;
    private FixCountFragmentPagerAdapter<NotificationReadListFragment> mPagerAdapter;
    private String mReadCount;
    private String mUnReadCount;

    //筛选相关
    private int mSendType;
    private boolean mNeedClassFilter;
    private boolean mClassFilterPrepared;
    private List<KeyValuePair> mMenuList;
    private XLCall mClassFilterCall;

    public static void show(Activity activity, boolean curType, String messageId, String readCount, String unReadCount, int sendType) {
        Intent intent = new Intent(activity, NotificationReadListActivity.class);
        intent.putExtra(PARAM_CUR_TYPE, curType);
        intent.putExtra(PARAM_MESSAGE_ID, messageId);
        intent.putExtra(PARAM_READ_COUNT, readCount);
        intent.putExtra(PARAM_UNREAD_COUNT, unReadCount);
        intent.putExtra(PARAM_SEND_TYPE, sendType);
        activity.startActivity(intent);
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.im_activity_notification_read_list);
        setStatusBarColor();
    }

    @Override
    protected void initParams() {
        super.initParams();
        Intent intent = getIntent();
        mCurPageRead = intent.getBooleanExtra(PARAM_CUR_TYPE, true);
        mMessageId = intent.getStringExtra(PARAM_MESSAGE_ID);
        mReadCount = intent.getStringExtra(PARAM_READ_COUNT);
        mUnReadCount = intent.getStringExtra(PARAM_UNREAD_COUNT);

        mSendType = intent.getIntExtra(PARAM_SEND_TYPE, 0);
        mNeedClassFilter = mSendType == 1 || mSendType == 2 || mSendType == 3;
    }

    @Override
    protected void initViews() {
        super.initViews();

        mViewPager = (ViewPager) findViewById(R.id.vp_notification);
        registerCanHorizontalView(mViewPager);
        mTabLayoutV2 = (XLTabLayoutV2) findViewById(R.id.tabLayout_notification);
        mTabLayoutV2.bindViewPager(mViewPager);

        mPagerAdapter = new FixCountFragmentPagerAdapter<NotificationReadListFragment>(getSupportFragmentManager(), PAGE_COUNT) {
            @NonNull
            @Override
            protected NotificationReadListFragment createFragment(int position) {
                if (position == POSITION_READ_PAGE) {
                    return NotificationReadListFragment.newInstance(true, mMessageId, mSendType);
                }
                return NotificationReadListFragment.newInstance(false, mMessageId, mSendType);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                String prefixTitle;
                String suffixTitle;
                if (position == POSITION_READ_PAGE) {
                    prefixTitle = "已读";
                    suffixTitle = mReadCount;
                } else {
                    prefixTitle = "未读";
                    suffixTitle = mUnReadCount;
                }

                if (TextUtils.isEmpty(suffixTitle)) {
                    return prefixTitle;
                }

                return String.format("%s（%s）", prefixTitle, suffixTitle);
            }
        };

        mViewPager.setAdapter(mPagerAdapter);
        if (mCurPageRead) {
            mViewPager.setCurrentItem(POSITION_READ_PAGE);
        } else {
            mViewPager.setCurrentItem(POSITION_UNREAD_PAGE);
        }
    }

    @Override
    public void onAttachFragment(Fragment fragment) {
        super.onAttachFragment(fragment);
        if (fragment instanceof NotificationReadListFragment) {
            ((NotificationReadListFragment) fragment).setListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void initFilter(@NonNull NotificationReadListFragment fragment) {
        if (mNeedClassFilter) {
            if (mClassFilterPrepared) {
                initChildFilterView(fragment, mMenuList);
            } else {
                initChildFilterView(fragment, Collections.<KeyValuePair>emptyList());
                // 先显示筛选没有数据，请求完成数据后设置数据
                if (mClassFilterCall == null) {
                    mClassFilterCall = Api.ready.getRecTreeClassList(mMessageId)
                            .requestV2(NotificationReadListActivity.this, new ReqCallBackV2<RE_RecTreeClassList>() {
                                @Override
                                public void onReqSuccess(RE_RecTreeClassList result) {
                                    mClassFilterCall = null;

                                    mClassFilterPrepared = true;

                                    List<KeyValuePair> menuList = new ArrayList<>(CommonUtil.getSize(result.userList) + 1);
                                    menuList.add(new KeyValuePair("", "所有班级"));
                                    if (!CommonUtil.isEmpty(result.userList)) {
                                        for (RE_RecTreeClassList.UserListDTO dto : result.userList) {
                                            menuList.add(new KeyValuePair(dto.classId, dto.className));
                                        }
                                    }

                                    mMenuList = menuList;
                                    initChildFilterView(mMenuList);
                                }

                                @Override
                                public void onReqFailed(String errorMsg, String errorCode) {
                                    mClassFilterCall = null;
                                }
                            });
                }
            }
        } else {
            initChildFilterView(fragment, null);
        }
    }

    private void initChildFilterView(final List<KeyValuePair> menuList) {
        if (mPagerAdapter != null) {
            CollectionUtil.forEach(mPagerAdapter.getExistFragments(), new CollectionUtil.SparseArrayIterator<NotificationReadListFragment>() {
                @Override
                public void next(int key, int index, NotificationReadListFragment value) {
                    initChildFilterView(value, menuList);
                }
            });
        }
    }

    private void initChildFilterView(XLBaseFragment fragment, List<KeyValuePair> menuList) {
        XLBaseFragment.doAction(fragment, "ACTION_INIT_FILTER", menuList);
    }
}
