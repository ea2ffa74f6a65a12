/*
 * Binds practice words to rows showing the Chinese word, an English line, an audio button and a
 * result icon. Two flags set by the caller pick the mode: speaking mode shows the English word and
 * the score icon, and listening mode shows the listening-result icon. In listening mode the menu
 * flag swaps the stored answer for the last tested answer, or a numbered practice label when the
 * word was never tested. The holder remembers its bound word, and the audio button reports that
 * holder to the registered listener.
 */
package net.fenrezo.ensentol.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.ensentol.R;
import net.fenrezo.ensentol.XLEnSentContext;
import net.fenrezo.ensentol.model.M_TagWord;

/**
 * 听力练习适配器
 */
public class XLEnSentQuestionsAdapter extends BaseAdapter<M_TagWord> {

    /**
     * An untested word gets the practice label with the Chinese numeral for position + 1, so the
     * row at position 0 is labelled with 一.
     */
    public static String getLastAnswer(M_TagWord tagWord, int position) {
        M_TagWord lastTest = XLEnSentContext.getInstance().getLastTested(tagWord);
        return lastTest == null ? ("练习" + getCNDigit(position + 1)) : lastTest.getAnswer();
    }

    /**
     * Writes each non-zero digit with its place unit, and a single 零 for a run of zeros followed
     * by a non-zero digit. For example 12 gives 一十二. The unit table covers at most nine digits.
     */
    private static String getCNDigit(long n) {
        String[] cn = {"零", "一", "二", "三", "四", "五", "六", "七", "八", "九"};
        String[] unit = {"", "十", "百", "千", "万", "十", "百", "千", "亿"};
        String t = String.valueOf(n);
        StringBuffer sb = new StringBuffer();

        boolean zero = false;
        boolean wan = false;
        for (int i = 0; i < t.length(); i++) {
            int d = Integer.parseInt(String.valueOf(t.charAt(i)));
            int p = t.length() - 1 - i;
            if (d == 0) {
                zero = true;
            } else {
                if (zero) {
                    sb.append(cn[0]);
                }
                zero = false;
                sb.append(cn[d]).append(unit[p]);
                // Records that a digit sat in the 十万 to 千万 places, so a zero in the 万 place still
                // gets the 万 unit. For 100000 the leading 1 writes 一十 and sets the flag, the next
                // zero appends 万, and the result is 一十万.
                if (p > 4 && p < 8) {
                    wan = true;
                }
            }
            if (p == 4 && d == 0 && wan) {
                sb.append(unit[4]);
            }
        }
        return sb.toString();
    }

    private boolean isSpeak = false;
    private boolean isMenu = false;
    private QuestionViewListener listener;

    public XLEnSentQuestionsAdapter(Context context) {
        super(context);
    }

    public void setSpeak(boolean speak) {
        isSpeak = speak;
    }

    public void setMenu(boolean menu) {
        isMenu = menu;
    }

    public void setListener(QuestionViewListener listener) {
        this.listener = listener;
    }

    @Override
    protected View newView(Context context, int i, ViewGroup parent) {
        View view = LayoutInflater.from(context).inflate(R.layout.en_sent_item_question_for_menu, null);
        QuestionViewHolder viewHolder = new QuestionViewHolder();
        viewHolder.audio = findViewById(view, R.id.audio);
        viewHolder.chinese = findViewById(view, R.id.chinese);
        viewHolder.english = findViewById(view, R.id.english);
        viewHolder.item = findViewById(view, R.id.item);
        viewHolder.result = findViewById(view, R.id.result);
        viewHolder.setListener();
        view.setTag(viewHolder);
        return view;
    }

    @Override
    protected void bindView(View view, int position, M_TagWord tagWord) {
        QuestionViewHolder viewHolder = (QuestionViewHolder) view.getTag();
        viewHolder.chinese.setText(tagWord.getChWord());

        // Speaking mode wins over the menu flag, so the last tested answer is shown only in
        // listening menu mode.
        String answer = isSpeak ? tagWord.getEnWord() : (isMenu ? getLastAnswer(tagWord, position) : tagWord.getAnswer());
        viewHolder.english.setText(answer);

        // The Chinese word is hidden only in listening menu mode for a word that was never tested,
        // where the English line shows the practice label instead.
        viewHolder.chinese.setVisibility(!isSpeak && isMenu && XLEnSentContext.getInstance().getLastTested(tagWord) == null ? View.GONE : View.VISIBLE);

        // Set on every bind so a recycled row's audio click reports the word now shown, not the
        // one it was created for.
        viewHolder.tagWord = tagWord;

        int result = isSpeak ? tagWord.getScoreImage() : tagWord.getListenResultImage();
        if (result == 0) {
            // Zero means no icon, and INVISIBLE keeps the icon's space so rows stay aligned.
            viewHolder.result.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.result.setVisibility(View.VISIBLE);
            viewHolder.result.setImageResource(result);
        }
    }

    public interface QuestionViewListener {
        void OnAudioPlay(QuestionViewHolder holder);
    }

    public class QuestionViewHolder implements View.OnClickListener {

        ImageButton audio;
        TextView chinese;
        TextView english;
        View item;
        ImageView result;

        M_TagWord tagWord;

        QuestionViewHolder() {
        }

        public M_TagWord getTagWord() {
            return tagWord;
        }

        void setListener() {
            // Only the audio button is wired, so onClick reacts only to it.
            audio.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Clicks are ignored until a listener is set.
            if (listener != null) {
                if (v == audio) {
                    listener.OnAudioPlay(this);
                }
            }
        }
    }
}
