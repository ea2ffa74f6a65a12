/*
 * Lets the user pick which tagged words go into a listening or speaking test, then starts that
 * test through the host activity. The host must call setSpeak and then initQuestion before the
 * view is created, because initQuestion builds the adapter that onViewCreated binds to the list
 * and selects through. The two toolbar toggles and row clicks change the adapter's selection. The
 * start button passes that selection, with the unit id and tag name, to speakTest or listenerTest.
 * The first time a user opens this screen, a three-page guide overlay is laid out from measured
 * view sizes and shown once the list has rows.
 */
package net.fenrezo.ensentol.fragment;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.setting.SettingUtil;
import net.fenrezo.android.common.tools.ContextUtil;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.activity.XLEnSentActivity;
import net.fenrezo.ensentol.adapter.XLEnSentQuestionsWithMultiSelectAdapter;
import net.fenrezo.ensentol.model.M_TagWord;
import net.fenrezo.ensentol.model.XLG_Image;
import net.fenrezo.ensentol.model.XLG_Page;
import net.fenrezo.ensentol.model.XLG_Rectangle;
import net.fenrezo.ensentol.model.XLG_Shape;
import net.fenrezo.ensentol.widget.XLGuideStyleOneView;
import net.fenrezo.ensentol.widget.XLGuideView;

public class XLEnSentChooseQuestionFragment extends XLEnSentBaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, IAudioControllerListener, XLEnSentActivity.TitleClickListener, XLEnSentQuestionsWithMultiSelectAdapter.QuestionViewListener {

    /**
     * Created only in init, so it stays null until initQuestion runs; every view callback here
     * relies on it being set.
     */
    private XLEnSentQuestionsWithMultiSelectAdapter mAdapter;

    private Button btn_start;

    private ListView mList;

    private TextView tv_select_all;

    private TextView tv_select_wrong;

    /**
     * Kept only to be handed back to the activity with the selection when the test starts.
     */
    private String unitId;
    private String tagName;

    /**
     * Chooses the mode: the label of the second toggle, which filter it applies and which test the
     * start button opens. It reaches the adapter only when init runs, so set it before
     * initQuestion.
     */
    private boolean isSpeak = false;

    /**
     * Applied by the second toggle when not speaking; filterForSpeak is applied in speak mode.
     * Both are built in init.
     */
    private XLEnSentQuestionsWithMultiSelectAdapter.QuestionSelectFilter filterForLitener;
    private XLEnSentQuestionsWithMultiSelectAdapter.QuestionSelectFilter filterForSpeak;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint("InflateParams")
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout's root layout params are not applied here; the
        // fragment manager attaches the returned view.
        return inflater.inflate(R.layout.en_sent_fm_choose_question, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mList = (ListView) findViewById(view, R.id.list);
        tv_select_all = (TextView) findViewById(view, R.id.select_all);
        tv_select_wrong = (TextView) findViewById(view, R.id.select_wrong);
        btn_start = (Button) findViewById(view, R.id.start);

        // Uses the adapter from initQuestion; if that has not run, mAdapter is null here.
        mList.setAdapter(mAdapter);

        mList.setOnItemClickListener(this);
        tv_select_all.setOnClickListener(this);
        tv_select_wrong.setOnClickListener(this);
        btn_start.setOnClickListener(this);

        // Registers for the title bar's left and right clicks, which are handled by onLeftClick
        // and onRightClick.
        getXLEnSentActivity().addTitleClickListener(this);
        tv_select_wrong.setText(isSpeak ? R.string.xl_en_sent_select_not_a : R.string.xl_en_sent_select_wrong);
        // The screen opens with every item selected, so the all toggle is shown selected to match
        // and the next tap on it clears the selection.
        mAdapter.selectAll();
        tv_select_all.setSelected(true);
        // Shows the guide while the stored flag for this user is below 1. A missing value reads as
        // the default 0; onGuideOver stores 1, so each user id sees it once.
        if (SettingUtil.getSpAsInt(KEY_GUIDE_QUESTION + XLEnSentContext.getInstance().getUserId_2(), 0) < 1) {
            showGuide();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        XLEnSentActivity activity = getXLEnSentActivity();
        // The fragment may already be detached when it resumes, and then there is no title bar to
        // set.
        if (activity == null) {
            return;
        }
        activity
                .setTitleText(R.string.xl_en_sent_choose_question_title)
                .disPlayTitleLeft(2)
                .disPlayTitleRight(0);
    }

    private void init() {
        filterForLitener = new XLEnSentQuestionsWithMultiSelectAdapter.QuestionSelectFilter() {
            @Override
            public boolean needSelect(M_TagWord word) {
                // In listen mode a word is picked unless its listen result is exactly "1". For
                // example, results "0", null and "1" give picked, picked, not picked.
                return !"1".equals(word.getListenResult());
            }
        };
        filterForSpeak = new XLEnSentQuestionsWithMultiSelectAdapter.QuestionSelectFilter() {
            @Override
            public boolean needSelect(M_TagWord word) {
                // In speak mode a word is picked unless its score description is exactly "A", so
                // "B" or null is picked.
                return !"A".equals(word.getScoreDesc());
            }
        };
        mAdapter = new XLEnSentQuestionsWithMultiSelectAdapter(XLEnSentContext.getInstance());
        mAdapter.setListener(this);
        mAdapter.setSpeak(isSpeak);
    }

    public void setSpeak(boolean speak) {
        isSpeak = speak;
    }

    /**
     * Every call runs init again, which replaces the adapter and both filters, so only the list
     * passed in the latest call is kept.
     */
    public void initQuestion(String unitId, String mTagName, List<M_TagWord> list) {
        init();
        this.unitId = unitId;
        this.tagName = mTagName;
        mAdapter.addCollection(list);
    }

    /**
     * Runs after a single row toggles. Any manual change breaks the filtered pick, so that toggle
     * is cleared. The all toggle stays lit only while the selected count equals the item count:
     * with 5 items and 5 selected it is lit, and deselecting one gives 4 ≠ 5, so it goes dark.
     */
    private void updateViews() {
        tv_select_wrong.setSelected(false);
        tv_select_all.setSelected(mAdapter.getCount() == mAdapter.getSelecteds().size());
    }


    @Override
    public void onClick(View v) {
        // Each toggle works as an on/off switch. Tapping one clears the other's lit state. It then
        // clears the selection if it was lit, or applies its own selection if not, and flips its
        // state. notifyDataSetChanged redraws the rows to show the new selection.
        if (v == tv_select_all) {
            tv_select_wrong.setSelected(false);
            if (tv_select_all.isSelected()) {
                mAdapter.selectClear();
            } else {
                mAdapter.selectAll();
            }
            tv_select_all.setSelected(!tv_select_all.isSelected());
            mAdapter.notifyDataSetChanged();
        } else if (v == tv_select_wrong) {
            tv_select_all.setSelected(false);
            if (tv_select_wrong.isSelected()) {
                mAdapter.selectClear();
            } else {
                mAdapter.selectWithFilter(isSpeak ? filterForSpeak : filterForLitener);
            }
            tv_select_wrong.setSelected(!tv_select_wrong.isSelected());
            mAdapter.notifyDataSetChanged();
        } else if (v == btn_start) {
            // The test will not start with an empty selection; a toast is shown and nothing is
            // sent.
            if (mAdapter.getSelecteds() == null || mAdapter.getSelecteds().size() == 0) {
                showToast(R.string.xl_en_sent_warn_choose_question);
                return;
            }
            if (isSpeak) {
                getXLEnSentActivity().speakTest(unitId, tagName, mAdapter.getSelecteds());
            } else {
                getXLEnSentActivity().listenerTest(unitId, tagName, mAdapter.getSelecteds());
            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The row's tag is expected to be the adapter's QuestionViewHolder. changeSelect returns
        // the item's new selection state, which is written straight to that holder, so only the
        // tapped row is redrawn.
        XLEnSentQuestionsWithMultiSelectAdapter.QuestionViewHolder viewHolder = (XLEnSentQuestionsWithMultiSelectAdapter.QuestionViewHolder) view.getTag();
        viewHolder.setSelected(mAdapter.changeSelect(mAdapter.getItem(position)));
        updateViews();
    }

    @Override
    public boolean onRightClick() {
        return false;
    }

    @Override
    public boolean onLeftClick() {
        // Going back pops this fragment off the back stack.
        getActivity().getSupportFragmentManager().popBackStack();
        return true;
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        // The fragment's own lifecycle is the owner given for audio playback.
        return this;
    }

    @Override
    public void OnAudioPlay(XLEnSentQuestionsWithMultiSelectAdapter.QuestionViewHolder viewHolder) {
        // Plays the row's word at speed 1.0f with this fragment as listener. The media callbacks
        // below are empty, so playback does not change this screen.
        getXLEnSentActivity().playWords(viewHolder.getTagWord(), 1.0f, this);
    }

    @Override
    public void onMediaStart() {

    }

    @Override
    public void onMediaStop() {

    }

    @Override
    public void onMediaPause() {

    }

    @Override
    public void onMediaPrepared() {

    }

    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaTimeUpdate(int position, int time) {

    }

    /**
     * Built on the first showGuide call and reused after that, together with the pages it has
     * cached.
     */
    private XLGuideStyleOneView.XLGuideListener guideListener;
    private static final String KEY_GUIDE_QUESTION = "EN_SENT_GUIDE_QUESTION";

    private void showGuide() {
        if (guideListener == null) {

            guideListener = new XLGuideStyleOneView.XLGuideListener() {
                private LinkedList<XLG_Page> pages = null;

                @Override
                public LinkedList<XLG_Page> getPages() {
                    // Pages are built once, on the first request, from the activity's width and
                    // height and the list's row sizes at that moment; later calls return the same
                    // list.
                    if (pages == null) {
                        int width = getXLEnSentActivity().getWidth();
                        int height = getXLEnSentActivity().getHeight();
                        pages = new LinkedList<>();
                        {
                            //page 1
                            LinkedList<XLG_Shape> shapes_1 = new LinkedList<>();
                            LinkedList<XLG_Image> images_1 = new LinkedList<>();
                            float offsetY = 0;
                            // offsetY is 0, so the highlight starts just below the title bar, plus
                            // 1dp, and ends at the bottom of the toolbar.
                            int marginTop = (int) (offsetY + getResources().getDimension(R.dimen.xl_en_sent_title_bar_height));//标题栏高度
                            marginTop = marginTop + dip2px(1);
                            int bottom = marginTop + (int) getResources().getDimension(R.dimen.xl_en_sent_choose_question_tool_height);//工具栏高度
                            XLG_Rectangle rectangle = new XLG_Rectangle(new Point(0, marginTop), new Point(width, bottom), null);
                            shapes_1.add(rectangle);
                            Drawable d = ContextCompat.getDrawable(getXLEnSentActivity(), R.mipmap.ic_en_sent_guide_type_two_page_one);
                            Rect src = new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            // The guide image is centred across the width and placed 6dp under the
                            // highlight. For example, width 1080 and image width 600 give left 240
                            // and right 840.
                            int left = width / 2 - d.getIntrinsicWidth() / 2;
                            int top = bottom + dip2px(6);
                            int bottom2 = top + d.getIntrinsicHeight();
                            int right = left + d.getIntrinsicWidth();
                            Rect dst = new Rect(left, top, right, bottom2);
                            XLG_Image image = new XLG_Image(d, src, dst, null);
                            images_1.add(image);
                            pages.add(new XLG_Page(shapes_1, images_1));
                        }
                        {
                            //page 2
                            LinkedList<XLG_Shape> shapes_2 = new LinkedList<>();
                            LinkedList<XLG_Image> images_2 = new LinkedList<>();
                            float offsetY = 0;
                            // The second highlight starts below the title bar and toolbar, plus
                            // 3dp, so it covers the list's first visible row.
                            int marginTop = (int) (offsetY + getResources().getDimension(R.dimen.xl_en_sent_title_bar_height) + getResources().getDimension(R.dimen.xl_en_sent_choose_question_tool_height));//标题栏加上工具栏高度
                            marginTop = marginTop + dip2px(3);
                            int bottom = 0;
                            if (mList.getChildCount() > 1) {
                                // This reads the second child's height, which is why showGuide
                                // waits for two rows. It falls back to 50px if the list has fewer.
                                bottom = marginTop + mList.getChildAt(1).getMeasuredHeight();
                            } else {
                                bottom = marginTop + 50;
                            }
                            XLG_Rectangle rectangle = new XLG_Rectangle(new Point(0, marginTop), new Point(width, bottom), null);
                            shapes_2.add(rectangle);
                            Drawable d = ContextCompat.getDrawable(getXLEnSentActivity(), R.mipmap.ic_en_sent_guide_type_two_page_two);
                            Rect src = new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            int left = width / 2 - d.getIntrinsicWidth() / 2;
                            int top = bottom + dip2px(6);
                            int bottom2 = top + d.getIntrinsicHeight();
                            int right = left + d.getIntrinsicWidth();
                            Rect dst = new Rect(left, top, right, bottom2);
                            XLG_Image image = new XLG_Image(d, src, dst, null);
                            images_2.add(image);
                            pages.add(new XLG_Page(shapes_2, images_2));
                        }
                        {
                            //page 3
                            LinkedList<XLG_Shape> shapes_3 = new LinkedList<>();
                            LinkedList<XLG_Image> images_3 = new LinkedList<>();
                            // The third highlight runs from the top of the start button, plus 1dp,
                            // to the bottom of the screen.
                            int top = height - (int) getResources().getDimension(R.dimen.xl_en_sent_choose_question_start_button_height);
                            top = top + dip2px(1);
                            XLG_Rectangle rectangle = new XLG_Rectangle(new Point(0, top), new Point(width, height), null);
                            shapes_3.add(rectangle);
                            Drawable d = ContextCompat.getDrawable(getXLEnSentActivity(), R.mipmap.ic_en_sent_guide_type_two_page_three);
                            Rect src = new Rect(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                            int left = width / 2 - d.getIntrinsicWidth() / 2;
                            int right = left + d.getIntrinsicWidth();
                            // This image sits above the highlight, with its bottom edge 6dp above
                            // it. For example, with a highlight top of 1779 and 6dp equal to 18px,
                            // the bottom is 1761 and the top is 1761 minus the image height.
                            int bottom = top - dip2px(6);
                            int top2 = bottom - d.getIntrinsicHeight();
                            Rect dst = new Rect(left, top2, right, bottom);
                            XLG_Image image = new XLG_Image(d, src, dst, null);
                            images_3.add(image);
                            pages.add(new XLG_Page(shapes_3, images_3));
                        }

                    }
                    return pages;
                }

                @Override
                public void onGuideOver(XLGuideView guideView) {
                    // Marking the guide as seen before dismissing it keeps it from appearing again
                    // for this user, even if the dismissal fails.
                    SettingUtil.setSpAsInt(KEY_GUIDE_QUESTION + XLEnSentContext.getInstance().getUserId_2(), 1);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getXLEnSentActivity().dismissGuide();
                        }
                    });
                }

                @Override
                public void onPageChanged(int pageIndex) {

                }
            };
        }


        // wait until the list has laid out at least two rows before showing the guide
        runOnWorkerThread(new Runnable() {
            @Override
            public void run() {
                // Polls every 500ms until the list exists and has laid out two rows, or its one
                // row, or the fragment has left its activity. An interrupt is only logged, and
                // polling goes on.
                while (getActivity() != null && (mList == null || mList.getChildCount() < Math.min(2, mList.getCount()))) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        final XLEnSentActivity activity = getXLEnSentActivity();
                        // The wait can outlast the activity, so the guide is only shown when the
                        // activity is still alive.
                        if (!ContextUtil.isAlive(activity)) {

                            return;
                        }
                        activity.showGuide(guideListener);
                    }
                });
            }
        });


    }
}
