/*
 * Displays a saved practice result: a list of the practiced words, the number of questions done,
 * the time used, and a pie chart. The chart shows either spoken-level counts or right and wrong
 * counts. initSavePractice must be called before the view is created, because onViewCreated uses
 * the adapter that init builds. The title buttons depend on whether the activity is in testing
 * mode: in testing mode the right button shares the paper and the left button returns to lesson
 * choice; otherwise the right button opens the lessons to set a new test.
 */
package net.fenrezo.ensentol.fragment;

import android.annotation.SuppressLint;
import android.arch.lifecycle.LifecycleOwner;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.common.media.IAudioControllerListener;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.ui.widget.custom.PieChart;
import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.adapter.XLEnSentQuestionsAdapter;
import net.fenrezo.ensentol.model.M_SpokenLevel;
import net.fenrezo.ensentol.model.re.RE_SavePractice;

public class XLEnSentResultFragment extends XLEnSentBaseFragment implements IAudioControllerListener, XLEnSentQuestionsAdapter.QuestionViewListener {

    /**
     * Set by initSavePractice; when it is null, only the empty list and labels are shown.
     */
    private RE_SavePractice re_savePractice;
    /**
     * Built in init with this fragment as listener, so adapter rows call back into OnAudioPlay.
     */
    private XLEnSentQuestionsAdapter mAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @SuppressLint( "InflateParams" )
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.en_sent_fm_result, null);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ListView listView = (ListView) findViewById(view, R.id.lv_result);

        TextView tv_result_name = (TextView) findViewById(view, R.id.result_name);
        PieChart pie_chart = (PieChart) findViewById(view, R.id.pie_chart);
        TextView tv_total_content = (TextView) findViewById(view, R.id.tv_total_content);

        TextView tv_total_time_content = (TextView) findViewById(view, R.id.tv_total_time_content);

        listView.setAdapter(mAdapter);
        getXLEnSentActivity().addTitleClickListener(this);


        tv_result_name.setVisibility(getXLEnSentActivity().isTesting() ? View.GONE : View.VISIBLE);
        if (re_savePractice != null) {
            // Whether spoken levels are present picks the adapter's speaking layout and a
            // four-color chart; otherwise the chart has two colors, for right and wrong.
            boolean spoken = re_savePractice.getPracticeResult().getSpokenLevels() != null;
            mAdapter.setSpeak(spoken);
            mAdapter.clear();
            mAdapter.addCollection(re_savePractice.getPracticeResult().getTagWords());
            mAdapter.notifyDataSetChanged();
            listView.setAdapter(mAdapter);

            tv_total_content.setText(stringFormat(
                    R.string.xl_en_sent_result_question_amount
                    , re_savePractice.getPracticeResult().getDoneQuestionCount()));
            // getUseTime is read as milliseconds. For 125000, 125000/60/1000 gives 2 minutes and
            // 125000/1000%60 gives 5 seconds.
            tv_total_time_content.setText(stringFormat(R.string.xl_en_sent_result_time
                    , re_savePractice.getPracticeResult().getUseTime() / 60 / 1000
                    , re_savePractice.getPracticeResult().getUseTime() / 1000 % 60));


            List<Integer> colors = new LinkedList<>();
            if (spoken) {
                colors.add(getResources().getColor(R.color.xl_en_sent_result_chart_color_a));
                colors.add(getResources().getColor(R.color.xl_en_sent_result_chart_color_b));
                colors.add(getResources().getColor(R.color.xl_en_sent_result_chart_color_c));
                colors.add(getResources().getColor(R.color.xl_en_sent_result_chart_color_d));
            } else {
                colors.add(getResources().getColor(R.color.xl_en_sent_result_chart_color_right));
                colors.add(getResources().getColor(R.color.xl_en_sent_result_chart_color_wrong));
            }

            // LinkedHashMap keeps entries in insertion order, the same order in which the colors
            // list was filled.
            LinkedHashMap<String, Integer> data = new LinkedHashMap<>();
            if (spoken) {
                for (M_SpokenLevel level : re_savePractice.getPracticeResult().getSpokenLevels()) {
                    // Each label holds the level name, its percent of done questions and its
                    // count. Two levels producing the same label would share one key, and the
                    // later put would replace the earlier one.
                    String key = stringFormat(R.string.xl_en_sent_result_percent_text
                            , level.getLevelName()
                            , level.getPercent(re_savePractice.getPracticeResult().getDoneQuestionCount())
                            , level.getCount());
                    data.put(key, level.getCount());
                }
            } else {
                // The two literal words are the right and wrong labels, each with its percent and
                // count.
                String keyRight = stringFormat(R.string.xl_en_sent_result_percent_text, "正确"
                        , re_savePractice.getPracticeResult().getRightPercent()
                        , re_savePractice.getPracticeResult().getSuccessQuestionCount());
                String keyWrong = stringFormat(R.string.xl_en_sent_result_percent_text, "错误"
                        , re_savePractice.getPracticeResult().getWrongPercent()
                        , re_savePractice.getPracticeResult().getErrorQuestionCount());
                data.put(keyRight, re_savePractice.getPracticeResult().getSuccessQuestionCount());
                data.put(keyWrong, re_savePractice.getPracticeResult().getErrorQuestionCount());
            }

            pie_chart.bindData(data, colors);
            tv_result_name.setText(getXLEnSentActivity().isTesting() ? "" : stringFormat(R.string.xl_en_sent_result_test_name, re_savePractice.getPracticeResult().getStudentName()));
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        getXLEnSentActivity()
                .setTitleText(getXLEnSentActivity().isTesting() ? R.string.xl_en_sent_result_title_testing : R.string.xl_en_sent_result_title_share)
                .disPlayTitleLeft(2)
                .setTitleRight(getXLEnSentActivity().isTesting() ? R.string.xl_en_sent_result_share : R.string.xl_en_sent_result_test)
                .disPlayTitleRight(XLEnSentContext.getInstance().isChild()
                        && (getXLEnSentActivity().isTesting() || (re_savePractice != null && !XLEnSentContext
                        .getInstance().getUserId_2().equals(re_savePractice.getPracticeResult().getStudentId()))) ? 1 : 0);
    }

    public void init() {
        mAdapter = new XLEnSentQuestionsAdapter(XLEnSentContext.getInstance());
        mAdapter.setListener(this);
        mAdapter.setMenu(false);
    }

    public void initSavePractice(RE_SavePractice re_savePractice) {
        init();
        this.re_savePractice = re_savePractice;
    }

    @Override
    public boolean onLeftClick() {
        if (getXLEnSentActivity().isTesting()) {
            // Pops back to the choose-lesson entry; flag 0 keeps that entry on the stack. The
            // title is then reset for that screen.
            getActivity().getSupportFragmentManager().popBackStack(XLEnSentChooseLessonFragment.class.getName(), 0);
            getXLEnSentActivity()
                    .setTitleText(R.string.xl_en_sent_choose_lesson_title)
                    .disPlayTitleLeft(2)
                    .disPlayTitleRight(0);
        } else {
            // Outside testing mode the click is reported as not handled.
            return false;
        }
        return true;
    }

    @Override
    public boolean onRightClick() {
        if (getXLEnSentActivity().isTesting()) {
            // 如果是出题状态 则分享一下考卷
            try {
                // Shares the practice id, its content and type "4" through the router. Any
                // exception, such as one from a null result, is printed and swallowed.
                HashMap<String, String> params = new HashMap<>(3);
                params.put("pId", re_savePractice.getPracticeResult().getPracticeId());
                params.put("content", re_savePractice.getPracticeResult().getContent());
                params.put("type", "4");
                XLRouteHelper.want("space/shareEnglish", params)
                        .by(this).go();
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 如果不是出题状态 那么重新出题
            getXLEnSentActivity().openLessonsFragment();
        }
        return true;
    }

    @Override
    public void OnAudioPlay(XLEnSentQuestionsAdapter.QuestionViewHolder holder) {
        // Rows always play at normal speed. The media callbacks below are empty, so no playback
        // state is shown on this screen.
        getXLEnSentActivity().playWords(holder.getTagWord(), 1.0f, this);
    }

    @Override
    public LifecycleOwner getAudioOwner() {
        return this;
    }

    @Override
    public void onMediaPreparing() {

    }

    @Override
    public void onMediaPrepared() {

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
    public void onMediaTimeUpdate(int progress, int max) {

    }
}
