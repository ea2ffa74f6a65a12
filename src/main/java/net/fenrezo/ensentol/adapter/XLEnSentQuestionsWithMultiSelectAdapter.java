/*
 * Shows a list of question words as selectable rows, each with its English and Chinese text, an
 * audio button, a checkbox and a result icon. The selection is kept in the adapter's own list
 * instead of in the views, and bindView copies it onto each recycled row. None of the selection
 * methods refreshes any view, so rows show a change only the next time bindView runs for them.
 * Clicks on the audio button go through the row's holder to the one listener set on the adapter.
 */
package net.fenrezo.ensentol.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.model.M_TagWord;

/**
 * 听力测试是题目列表的Adapter，允许多选
 */
public class XLEnSentQuestionsWithMultiSelectAdapter extends BaseAdapter<M_TagWord> {
    /**
     * Receives the holder rather than the word so the caller can reach both the row's views and
     * its word.
     */
    public interface QuestionViewListener {
        //播放音频
        void OnAudioPlay(QuestionViewHolder holder);
    }

    public interface QuestionSelectFilter {
        boolean needSelect(M_TagWord tagWord);
    }

    /**
     * Membership uses equals through contains and remove, so an equal word from another list
     * counts as selected.
     */
    private List<M_TagWord> selecteds = new ArrayList<>();
    private boolean isSpeak = true; //是否为口语测试，否则为听力测试
    private QuestionViewListener listener;

    public XLEnSentQuestionsWithMultiSelectAdapter(Context context) {
        super(context);
    }

    public void setSpeak(boolean speak) {
        isSpeak = speak;
    }

    public void setListener(QuestionViewListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the live list, so changes by the caller change the adapter's selection too.
     */
    public List<M_TagWord> getSelecteds() {
        return selecteds;
    }

    /**
     * 清除所有选中状态
     */
    public void selectClear() {
        selecteds.clear();
    }

    /**
     * 全选
     */
    public void selectAll() {
        selecteds.clear();
        // Clearing first keeps duplicates out when everything was already selected.
        selecteds.addAll(mList);
    }

    /**
     * 带过滤功能的选中方法
     *
     * @param selectFilter 过滤条件
     */
    public void selectWithFilter(QuestionSelectFilter selectFilter) {
        // Replaces the whole selection: a word that was selected but fails the filter ends up
        // unselected.
        selecteds.clear();
        for (M_TagWord tagWord : mList) {
            if (selectFilter.needSelect(tagWord)) {
                selecteds.add(tagWord);
            }
        }
    }

    /**
     * 改变传入对象的选中状态
     *
     * @param tagWord 要改变状态的对象
     * @return true 已选, false 取消选择
     */
    public boolean changeSelect(M_TagWord tagWord) {
        // Toggles the word, e.g. an unselected word is added and true is returned, and calling
        // again removes it and returns false.
        boolean isSelect = selecteds.contains(tagWord);
        if (isSelect) {
            selecteds.remove(tagWord);
        } else {
            selecteds.add(tagWord);
        }
        return !isSelect;
    }

    @Override
    protected View newView(Context context, int position, ViewGroup parent) {
        // The layout is inflated without a parent, so its root layout params are not taken from
        // the list.
        View view = LayoutInflater.from(context).inflate(R.layout.en_sent_item_question, null);

        QuestionViewHolder holder = new QuestionViewHolder();
        holder.audio = findViewById(view, R.id.audio);
        holder.checkbox = findViewById(view, R.id.checkbox);
        holder.chinese = findViewById(view, R.id.chinese);
        holder.english = findViewById(view, R.id.english);
        holder.item = findViewById(view, R.id.item);
        holder.result = findViewById(view, R.id.result);

        // Only the audio button gets a click handler; row and checkbox taps are not handled here.
        holder.setListener();
        view.setTag(holder);

        return view;
    }

    @Override
    protected void bindView(View view, int position, M_TagWord data) {
        QuestionViewHolder holder = (QuestionViewHolder) view.getTag();

        holder.english.setText(data.getEnWord());
        holder.chinese.setText(data.getChWord());
        holder.tagWord = data;

        // Done on every bind because recycled rows still carry the previous word's selected look.
        holder.setSelected(selecteds.contains(data));

        int iconId;
        if (isSpeak) {
            iconId = data.getScoreImage();
        } else {
            iconId = data.getListenResultImage();
        }

        // A zero icon id means no result yet; INVISIBLE keeps the icon's space so rows stay
        // aligned.
        if (iconId == 0) {
            holder.result.setVisibility(View.INVISIBLE);
        } else {
            holder.result.setVisibility(View.VISIBLE);
            holder.result.setImageResource(iconId);
        }
    }

    /**
     * Inner class, so a click reads the adapter's current listener even if it was set after the
     * rows were made.
     */
    public class QuestionViewHolder implements View.OnClickListener {
        TextView english;
        TextView chinese;
        ImageButton audio;
        CheckBox checkbox;
        M_TagWord tagWord;
        View item;
        ImageView result;

        public M_TagWord getTagWord() {
            return tagWord;
        }

        void setListener() {
            audio.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Without a listener, a tap on audio does nothing.
            if (listener == null) {
                return;
            }

            if (v == audio) {
                listener.OnAudioPlay(this);
            }
        }

        /**
         * 切换选中状态
         *
         * @param isPreview 是否选中
         */
        public void setSelected(boolean isPreview) {
            item.setSelected(isPreview);
            checkbox.setChecked(isPreview);
            if (isPreview) {
                // Elevation exists only from API 21; older devices get just the vertical shift.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    item.setElevation(16);
                }
                item.setTranslationY(4);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    item.setElevation(4);
                }
                item.setTranslationY(2);
            }
        }

        /**
         * 以预览的形式显示
         */
        public void setPreview(boolean enablePreview) {
            // Same look as being selected; it does not change the adapter's selection list.
            setSelected(enablePreview);
        }
    }
}
