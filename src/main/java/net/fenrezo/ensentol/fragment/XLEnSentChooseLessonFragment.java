/*
 * Lets the user pick a lesson from a book's units, shown as groups in an expandable list, and then
 * start a speaking or listening test for it. initLessons builds the adapter and the shared request
 * callback and stores the book id. onViewCreated attaches that adapter to the list. refreshData
 * then loads the units, which fills the adapter, expands every group and, on a user's first visit,
 * shows a two-page guide. A child click records the selection in both the adapter and the position
 * fields and refreshes the bottom bar. The speak and listen buttons fetch that lesson's words and
 * pass them to the activity.
 */
package net.fenrezo.ensentol.fragment;

import android.annotation.SuppressLint;
import android.content.ContextWrapper;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.LinkedList;

import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.common.XLApp;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.activity.XLEnSentActivity;
import net.fenrezo.ensentol.adapter.XLEnSentLessonsAdapter;
import net.fenrezo.ensentol.model.M_LocateTag;
import net.fenrezo.ensentol.model.M_UnitInfo;
import net.fenrezo.ensentol.model.XLG_Image;
import net.fenrezo.ensentol.model.XLG_Page;
import net.fenrezo.ensentol.model.XLG_Rectangle;
import net.fenrezo.ensentol.model.XLG_Shape;
import net.fenrezo.ensentol.model.re.RE_GetLocateTagWords;
import net.fenrezo.ensentol.model.re.RE_GetUnitInfos;
import net.fenrezo.ensentol.utils.Api;
import net.fenrezo.ensentol.widget.XLGuideStyleOneView;
import net.fenrezo.ensentol.widget.XLGuideView;

public class XLEnSentChooseLessonFragment extends XLEnSentBaseFragment
        implements View.OnClickListener, ExpandableListView.OnChildClickListener {

    private ExpandableListView mList;
    private View v_blank;
    private View v_type;
    private TextView tv_lesson_name;
    private TextView tv_speak_progress;
    private TextView tv_listener_progress;
    private View v_speak;
    private View v_listener;
    private TextView mSpokenClass;
    private TextView mSpokenLesson;
    /**
     * Set by the speak or listen button just before the word request. It is read only when the
     * response arrives, where it decides which test the activity starts.
     */
    private boolean isSpeak = false;
    private XLEnSentLessonsAdapter mAdapter;
    /**
     * Built once in init and reused by every getData call, so each reload goes through the same
     * success and failure handling.
     */
    private ReqCallBackV2<RE_GetUnitInfos> getUnitInfosReqCallBack;

    private String bookId;
    /**
     * -1 in either position means nothing is selected. The pair survives reloads, so the selection
     * can be restored after the list is refilled.
     */
    private int mSelectGroupPosition = -1;
    private int mSelectChildPosition = -1;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root layout parameters from the XML are not applied;
        // the lint warning for that is suppressed.
        return inflater.inflate(R.layout.en_sent_fm_choose_lesson, null);
    }

    @SuppressLint("InflateParams")
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mList = (ExpandableListView) findViewById(view, R.id.xl_en_sent_choose_lesson_list);

        // Placeholder the list shows whenever the adapter has no groups. It is added to the list's
        // own parent so it can take the list's place, and tapping it calls getData again to retry
        // the load.
        v_blank = LayoutInflater.from(getContext()).inflate(R.layout.en_sent_blank, null);
        v_blank.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        v_blank.setVisibility(View.GONE);
        v_blank.setOnClickListener(this);
        ((ViewGroup) mList.getParent()).addView(v_blank);
        mList.setEmptyView(v_blank);


        tv_lesson_name = (TextView) findViewById(view, R.id.xl_en_sent_choose_lesson_name);
        v_type = findViewById(view, R.id.xl_en_sent_choose_lesson_type);
        tv_speak_progress = (TextView) findViewById(view, R.id.xl_en_sent_choose_lesson_speak_progress);
        tv_listener_progress = (TextView) findViewById(view, R.id.xl_en_sent_choose_lesson_listener_progress);

        // Null removes the default expand and collapse arrow; all groups are expanded in code
        // after loading.
        mList.setGroupIndicator(null);

        v_speak = findViewById(view, R.id.xl_en_sent_choose_lesson_speak);
        v_listener = findViewById(view, R.id.xl_en_sent_choose_lesson_listener);
        mSpokenClass = (TextView) findViewById(view, R.id.tv_spoken_title_class);
        mSpokenLesson = (TextView) findViewById(view, R.id.tv_spoken_title_lesson);

        // mAdapter is created in init, so initLessons has to run before the view is created or the
        // list gets no adapter.
        mList.setAdapter(mAdapter);
        mList.setOnChildClickListener(this);

        v_speak.setOnClickListener(this);
        v_listener.setOnClickListener(this);
    }

    /**
     * Sets up the title bar, then reloads the unit list for the current bookId. initLessons must
     * already have supplied the id and the callback.
     */
    public void refreshData() {
        getXLEnSentActivity().setTitleText(R.string.xl_en_sent_choose_lesson_title)
                .disPlayTitleLeft(2)
                .disPlayTitleRight(0);

        getData();
    }


    // 创建适配器和课时列表的请求回调
    private void init() {

        // Falls back to the application object when the module context has not been set, so the
        // adapter always receives a context.
        ContextWrapper context = XLEnSentContext.getInstance();
        if (context == null) {
            context = XLApp.get();
        }

        mAdapter = new XLEnSentLessonsAdapter(context);

        getUnitInfosReqCallBack = new ReqCallBackV2<RE_GetUnitInfos>() {
            @Override
            public void onReqSuccess(RE_GetUnitInfos result) {

                // A null unit list leaves the screen unchanged, but control still falls through to
                // close the progress dialog.
                if (result.getUnitInfos() != null) {

                    mSpokenClass.setText(result.getGradeName());
                    mSpokenLesson.setText("共" + result.getPracticeCount() + "课时");

                    // 数据加载完成
                    mAdapter.clearGroups();
                    // Groups are cleared first, so a repeated load replaces the units instead of
                    // appending them.
                    mAdapter.addGroupCollection(result.getUnitInfos());
                    mAdapter.notifyDataSetChanged();
                    ExpandGroups();

                    // The guide flag is stored per user. The default 0 means the guide was never
                    // shown, and onGuideOver writes 1, so the guide appears once for each user.
                    int defaultIndex = SettingUtil.getSpAsInt("EN_SENT_GUIDE_LESSON" + XLEnSentContext.getInstance().getUserId_2(), 0);
                    if (defaultIndex < 1) {
                        showGuide();
                    }

                    // 已有选中的课时则恢复选中状态
                    if (mSelectGroupPosition >= 0 && mSelectChildPosition >= 0) {
                        // The stored positions are applied to the freshly loaded groups, so the
                        // same slot is selected again and the bottom bar is refilled.
                        mAdapter.setLocateTag(mAdapter.getChild(mSelectGroupPosition, mSelectChildPosition));
                        updateViews();
                    }
                }

                if (getXLEnSentActivity() != null) {
                    getXLEnSentActivity().dismissProgress();
                }

            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                // Shows the server error and closes the dialog; the adapter keeps whatever groups
                // it already had.
                ToastUtil.toastOnError(errCode, errMessage);

                if (getXLEnSentActivity() != null) {
                    getXLEnSentActivity().dismissProgress();
                }
            }
        };
    }

    /**
     * Must be called before the fragment's view is created. It builds the adapter that
     * onViewCreated attaches and the callback that getData reuses, and it stores the book whose
     * units are requested.
     */
    public void initLessons(String bookId) {
        init();
        this.bookId = bookId;
    }

    private void getData() {
        getXLEnSentActivity().showProgress("加载数据");
        if (mAdapter != null) {
            // The saved selection is pushed into the adapter before the request, so rows drawn
            // after the reload keep their highlight.
            mAdapter.setSelectIndex(mSelectGroupPosition, mSelectChildPosition);
        }
        Api.ready.getUnitInfos(getXLEnSentActivity().getStudentId(), bookId).requestV2(this, getUnitInfosReqCallBack);
    }

    // 数据初始化完成后要将所有的组都展开
    private void ExpandGroups() {
        // Skipped if no view exists yet. Every group is expanded so all lesson rows are laid out,
        // which the guide waits for.
        if (mList != null) {
            int groupCount = mAdapter.getGroupCount();
            for (int i = 0; i < groupCount; i++) {
                mList.expandGroup(i);
            }
        }
    }

    /**
     * 刷新选中课时显示的UI
     */
    private void updateViews() {
        // Two states. With no selected tag, the bar shows the prompt text in normal colours and
        // hides both progress labels. Otherwise it shows the tag name in selected colours and
        // fills each label with done and total counts through xl_en_sent_test_progress, for
        // example 3 done of 10 listening items.
        if (mAdapter.getLocateTag() == null) {
            v_type.setBackgroundColor(getResources().getColor(R.color.xl_en_sent_choose_lesson_test_type_background_normal));
            tv_lesson_name.setText(R.string.xl_en_sent_choose_lesson_lesson_name_text);
            tv_lesson_name.setTextColor(getResources().getColor(R.color.xl_en_sent_choose_lesson_lesson_name_text_color_normal));
            tv_lesson_name.setBackgroundColor(getResources().getColor(R.color.xl_en_sent_choose_lesson_lesson_name_text_background_normal));

            tv_listener_progress.setVisibility(View.GONE);
            tv_speak_progress.setVisibility(View.GONE);
        } else {
            v_type.setBackgroundColor(getResources().getColor(R.color.xl_en_sent_choose_lesson_test_type_background_selected));
            tv_lesson_name.setText(mAdapter.getLocateTag().getTagName());
            tv_lesson_name.setTextColor(getResources().getColor(R.color.xl_en_sent_choose_lesson_lesson_name_text_color_selected));
            tv_lesson_name.setBackgroundColor(getResources().getColor(R.color.xl_en_sent_choose_lesson_lesson_name_text_background_selected));

            tv_listener_progress.setVisibility(View.VISIBLE);
            tv_speak_progress.setVisibility(View.VISIBLE);

            tv_listener_progress.setText(stringFormat(R.string.xl_en_sent_test_progress,
                    mAdapter.getLocateTag().getDoneListenCount(), mAdapter.getLocateTag().getListenCount()));
            tv_speak_progress.setText(stringFormat(R.string.xl_en_sent_test_progress,
                    mAdapter.getLocateTag().getDoneSpokenCount(), mAdapter.getLocateTag().getSpokenCount()));
        }
    }

    @Override
    public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
        // Acts only when a row view is passed. It stores the positions in both the fields and the
        // adapter, sets the adapter's current unit and tag, then redraws the list and the bottom
        // bar. Returning false leaves the click unconsumed.
        if (v != null) {

            mSelectGroupPosition = groupPosition;
            mSelectChildPosition = childPosition;

            mAdapter.setUnitInfo(mAdapter.getGroup(groupPosition));
            mAdapter.setLocateTag(mAdapter.getChild(groupPosition, childPosition));
            mAdapter.setSelectIndex(mSelectGroupPosition, mSelectChildPosition);
            mAdapter.notifyDataSetChanged();

            updateViews();
        }
        return false;
    }

    @Override
    public void onClick(View v) {

        // Tapping the empty placeholder retries the unit load.
        if (v == v_blank) {
            getData();
            return;
        }

        M_LocateTag selectLocateTag = mAdapter.getLocateTag();
        M_UnitInfo selectUnitInfo = mAdapter.getUnitInfo();

        // Both buttons send the same request and differ only in isSpeak, which decides at response
        // time whether the speaking or the listening test starts. With no tag selected, a warning
        // toast is shown instead.
        if (selectLocateTag != null) {
            if (v == v_speak) {
                isSpeak = true;
                getLocateTagWords(selectUnitInfo.getUnitId(), selectLocateTag.getTagName(), 1);
            } else if (v == v_listener) {
                isSpeak = false;
                getLocateTagWords(selectUnitInfo.getUnitId(), selectLocateTag.getTagName(), 1);
            }
        } else {
            showToast(R.string.xl_en_sent_warn_choose_lesson);
        }

    }


    /**
     * Created on the first showGuide call and kept, so its page list is built only once per
     * fragment instance.
     */
    private XLGuideStyleOneView.XLGuideListener guideListener;

    private void showGuide() {
        if (guideListener == null) {
            guideListener = new XLGuideStyleOneView.XLGuideListener() {
                // Built lazily on the first getPages call and cached, so screen sizes and row
                // heights are read only once.
                private LinkedList<XLG_Page> pages = null;

                @Override
                public LinkedList<XLG_Page> getPages() {

                    if (pages == null) {

                        int margin_top = dip2px(42);
                        // 第一页
                        int screen_width = getXLEnSentActivity().getWidth();
                        int screen_height = getXLEnSentActivity().getHeight();
                        pages = new LinkedList<>();
                        XLG_Page page;
                        LinkedList<XLG_Shape> shapes = new LinkedList<>();
                        LinkedList<XLG_Image> images = new LinkedList<>();

                        // 高亮列表中第一个课时所在的一行
                        int tempTop = (int) (margin_top + getResources().getDimension(R.dimen.xl_en_sent_choose_lesson_unit_height)
                                + getResources().getDimension(R.dimen.xl_en_sent_title_bar_height))
                                + dip2px(1);
                        // The highlight top sits below the 42dp margin, the unit header and the
                        // title bar, plus 1dp. For example, if dip2px gives 84 for 42 and 2 for 1,
                        // with a 100px unit height and a 96px title bar, the top is
                        // (int)(84+100+96)+2 = 282. The highlight height is the measured height of
                        // list child 1, the row after the first group, or 50px when there are
                        // fewer than two children.
                        int tempBottom;
                        if (mList.getChildCount() > 1) {
                            View t1 = mList.getChildAt(1);
                            tempBottom = tempTop + t1.getMeasuredHeight();
                        } else {
                            tempBottom = tempTop + 50;
                        }
                        shapes.add(new XLG_Rectangle(new Point(0, tempTop),
                                new Point(screen_width, tempBottom), null));
                        Drawable d1 = ContextCompat.getDrawable(getXLEnSentActivity(), R.mipmap.es_lesson_choose_guid_1);
                        Rect src1 = new Rect(0, 0, d1.getIntrinsicWidth(), d1.getIntrinsicHeight());
                        // 跟着高亮区域走
                        int right = screen_width - dip2px(40);
                        // The first image is right-aligned 40dp in from the screen edge and placed
                        // 6dp below the highlight, at its intrinsic size.
                        int top = tempBottom + dip2px(6);
                        int bottom = top + d1.getIntrinsicHeight();
                        int left = right - d1.getIntrinsicWidth();
                        Rect dst1 = new Rect(left, top, right, bottom);
                        images.add(new XLG_Image(d1, src1, dst1, null));

                        page = new XLG_Page(shapes, images);
                        pages.add(page);


                        // 第二页
                        shapes = new LinkedList<>();
                        images = new LinkedList<>();
                        // 这个不需要跟着走只跟着底部走
                        tempTop = screen_height - (int) getResources().getDimension(R.dimen.xl_en_sent_choose_lesson_test_type_height);

                        // The second page highlights the bottom strip, whose height is the
                        // test-type dimension, regardless of how the list is scrolled.
                        shapes.add(new XLG_Rectangle(new Point(0, tempTop),
                                new Point(screen_width, screen_height), null));


                        Drawable d2 = ContextCompat.getDrawable(getXLEnSentActivity(), R.mipmap.es_lesson_choose_guid_2);
                        Rect src_2 = new Rect(0, 0, d2.getIntrinsicWidth(), d2.getIntrinsicHeight());
                        // Centred horizontally, with its top 60dp above the strip.
                        left = screen_width / 2 - d2.getIntrinsicWidth() / 2;
                        right = left + d2.getIntrinsicWidth();
                        top = tempTop - dip2px(60);
                        bottom = top + d2.getIntrinsicHeight();
                        Rect dst_2 = new Rect(left, top, right, bottom);
                        images.add(new XLG_Image(d2, src_2, dst_2, null));

                        Drawable d3 = ContextCompat.getDrawable(getXLEnSentActivity(), R.mipmap.es_lesson_choose_guid_arrow_bottom_left);
                        Rect src_3 = new Rect(0, 0, d3.getIntrinsicWidth(), d3.getIntrinsicHeight());
                        // The left arrow starts at a quarter of the width; integer division gives
                        // 270 for a width of either 1080 or 1081. Its bottom is 6dp above the
                        // strip.
                        left = screen_width / 2 / 2;
                        right = left + d3.getIntrinsicWidth();
                        bottom = screen_height - (int) getResources().getDimension(R.dimen.xl_en_sent_choose_lesson_test_type_height)
                                - dip2px(6);
                        top = bottom - d3.getIntrinsicHeight();
                        Rect dst_3 = new Rect(left, top, right, bottom);
                        images.add(new XLG_Image(d3, src_3, dst_3, null));


                        Drawable d4 = ContextCompat.getDrawable(getXLEnSentActivity(), R.mipmap.es_lesson_choose_guid_bottom_right);
                        Rect src_4 = new Rect(0, 0, d4.getIntrinsicWidth(), d4.getIntrinsicHeight());
                        // Mirrors the left arrow. With left at 270 on a 1080 screen, the right
                        // edge is 810 and the image extends leftward from there. Its top moves
                        // down 1dp, so the destination is 1dp shorter than the image.
                        right = screen_width - left;
                        left = right - d4.getIntrinsicWidth();
                        bottom = screen_height - (int) getResources().getDimension(R.dimen.xl_en_sent_choose_lesson_test_type_height)
                                - dip2px(6);
                        top = bottom - d4.getIntrinsicHeight() + dip2px(1);
                        Rect dst_4 = new Rect(left, top, right, bottom);
                        images.add(new XLG_Image(d4, src_4, dst_4, null));


                        page = new XLG_Page(shapes, images);
                        pages.add(page);
                    }
                    return pages;
                }

                @Override
                public void onGuideOver(XLGuideView guideView) {
                    // Marks the guide as seen for this user before dismissing it, so later loads
                    // skip it.
                    SettingUtil.setSpAsInt("EN_SENT_GUIDE_LESSON" + XLEnSentContext.getInstance().getUserId_2(), 1);

                    // Dismissal is always posted to the UI thread, whichever thread calls
                    // onGuideOver.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            getXLEnSentActivity().dismissGuide();
                        }
                    });
                }

                @Override
                public void onPageChanged(int index) {

                }
            };
        }

        // 等待列表布局出至少两行后再显示引导页
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {

                // Polls every 500 ms off the UI thread until the list shows at least two rows, and
                // gives up once the fragment's view is gone. The first guide page reads row 1 to
                // size its highlight.
                while (mList == null || mList.getChildCount() < 2) {

                    if (getView() == null) {
                        return;
                    }

                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        // Restores the interrupt flag that the catch cleared, then abandons
                        // showing the guide.
                        Thread.currentThread().interrupt();
                        return;
                    }

                }

                // The guide is shown on the UI thread and only if the activity is still alive,
                // since it may have finished during the polling.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        XLEnSentActivity activity = getXLEnSentActivity();
                        if (!ContextUtil.isAlive(activity)) {
                            return;
                        }
                        activity.showGuide(guideListener);

                    }
                });

            }
        });

    }

    /**
     * @param unitId          课ID
     * @param locateTagCode   课时名称
     * @param isNeedDissmisss 为1时显示加载框并在请求完成后关闭
     */
    private void getLocateTagWords(String unitId, String locateTagCode, final int isNeedDissmisss) {
        // Does nothing while the fragment is detached from its activity.
        if (getXLEnSentActivity() == null) {
            return;
        }
        if (isNeedDissmisss == 1) {
            getXLEnSentActivity().showProgress("加载数据");
        }
        Api.ready.getLocateTagWords(getXLEnSentActivity().getStudentId(),
                unitId, locateTagCode).requestV2(new ReqCallBackV2<RE_GetLocateTagWords>() {
            @Override
            public void onReqSuccess(RE_GetLocateTagWords result) {


                // The selection is read again from the adapter when the response arrives, not
                // taken from the request arguments, so a selection changed during loading decides
                // the target.
                M_UnitInfo selectUnitInfo = mAdapter.getUnitInfo();
                M_LocateTag selectLocateTag = mAdapter.getLocateTag();

                if (getXLEnSentActivity() == null) {
                    return;
                }

                // Non-parent accounts start the speaking or listening test with the returned words
                // and need both a unit and a tag selected. Parent accounts open the questions view
                // with the same mode and data.
                if (!XLEnSentContext.getInstance().isParent()) {

                    if (selectLocateTag == null || selectUnitInfo == null) {
                        return;
                    }

                    if (isSpeak) {
                        getXLEnSentActivity().speakTest(selectUnitInfo.getUnitId(), selectLocateTag.getTagName(), result.getTagWords());
                    } else {
                        getXLEnSentActivity().listenerTest(selectUnitInfo.getUnitId(), selectLocateTag.getTagName(), result.getTagWords());
                    }

                } else {
                    getXLEnSentActivity().openQuestionsFragment(isSpeak, selectUnitInfo.getUnitId(), selectLocateTag.getTagName(), result.getTagWords());
                }

                // The dialog is closed only for calls that opened it.
                if (isNeedDissmisss == 1) {
                    getXLEnSentActivity().dismissProgress();
                }
            }

            @Override
            public void onReqFailed(String errCode, String errMessage) {
                // Shows the error and closes the dialog opened for this request, if the fragment
                // is still attached.
                ToastUtil.toastOnError(errCode, errMessage);

                if (isNeedDissmisss == 1 && getXLEnSentActivity() != null) {
                    getXLEnSentActivity().dismissProgress();
                }
            }
        });

    }

    @Override
    public boolean onLeftClick() {
        return false;
    }

    @Override
    public boolean onRightClick() {
        return false;
    }
}
