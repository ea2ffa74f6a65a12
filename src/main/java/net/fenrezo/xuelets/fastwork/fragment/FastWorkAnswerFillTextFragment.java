/*
 * An answer page for fill-in and free-text questions. Item type 3 gets a numbered label and a
 * single-line field for each blank, and any other type gets one field. The fields are kept in a
 * sparse array keyed by blank index. They are pre-filled from the stored answer list and read
 * back, trimmed, as the answer list the base class submits.
 */
package net.fenrezo.xuelets.fastwork.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.ui.widget.custom.NoEmojiEditText;
import net.fenrezo.xuelets.homework.R;

public class FastWorkAnswerFillTextFragment extends FastWorkAnswerBaseFragment {
    /**
     * Keys run from 0 to n-1 in insertion order, so valueAt(i) and keyAt(i) follow the order of
     * the blanks.
     */
    SparseArray<EditText> mEditTextMap = new SparseArray<>();

    public static FastWorkAnswerFillTextFragment newInstance(Bundle args) {
        FastWorkAnswerFillTextFragment fragment = new FastWorkAnswerFillTextFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initAnswerUI(ViewGroup container) {
        // The item type is parsed from the question's string form.
        final int itemType = ConvertUtil.toInt(mQuestion.getItemType());
        // 3: 填空题，其余按主观题处理
        if (itemType != 3) {
            createSubjective(container);
        } else {
            createFillText(container);
        }

        bindUserAnswer();
    }

    private void bindUserAnswer() {
        List<String> userAnswerList = mQuestion.getAnswerList();
        if (CommonUtil.isEmpty(userAnswerList)) {
            return;
        }
        // Fills only as many fields as there are stored answers. For example, 3 blanks with 2
        // stored answers fill the first two and leave the third empty.
        int minSize = Math.min(mEditTextMap.size(), userAnswerList.size());
        for (int i = 0; i < minSize; i++) {
            String answer = userAnswerList.get(i);
            EditText editText = mEditTextMap.valueAt(i);
            if (editText != null) {
                editText.setText(answer);
            }
        }
    }

    private void createFillText(ViewGroup container) {
        mEditTextMap.clear();

        // The question gets one blank for each of its options.
        int fillBlankSize = mQuestion.getOptionList().size();

        ViewGroup.MarginLayoutParams editTextLp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ViewGroup.MarginLayoutParams textViewLp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DisplayUtil.dip2px(50));

        int textViewTextColor = getResources().getColor(R.color.color212121);
        int textViewPadding = DisplayUtil.dip2px(10);
        for (int i = 0; i < fillBlankSize; i++) {
            TextView textView = new TextView(getContext());
            textView.setText(String.format("空格%d", i + 1));
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            textView.setTextColor(textViewTextColor);
            textView.setGravity(Gravity.BOTTOM);
            textView.setPadding(0, 0, 0, textViewPadding);
            container.addView(textView, textViewLp);

            EditText editText = generateEditText();
            // The last field gets Done and the others get Next, so the keyboard moves through the
            // blanks in order. For example, 3 blanks get Next, Next, Done.
            int containImeOptions = i + 1 == fillBlankSize ? EditorInfo.IME_ACTION_DONE : EditorInfo.IME_ACTION_NEXT;
            editText.setImeOptions(containImeOptions);
            editText.setSingleLine();

            mEditTextMap.put(i, editText);
            container.addView(editText, editTextLp);
        }
    }

    private void createSubjective(ViewGroup container) {
        mEditTextMap.clear();
        ViewGroup.MarginLayoutParams lp = new ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.topMargin = DisplayUtil.dip2px(10);
        lp.bottomMargin = DisplayUtil.dip2px(10);

        EditText editText = generateEditText();
        mEditTextMap.put(0, editText);
        container.addView(editText, lp);
    }

    private EditText generateEditText() {
        EditText editText = new NoEmojiEditText(getContext());
        editText.setHint(R.string.hw_fast_work_answer_edit_hint);
        editText.setBackgroundResource(R.drawable.hw_selector_bottom_gray_blue);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setPadding(0, 0, 0, DisplayUtil.dip2px(3));
        // Fields are disabled for users who cannot modify, so non-students see the answers
        // read-only.
        editText.setEnabled(canModify());

        return editText;
    }

    @Override
    protected List<String> collectUserAnswer() {
        List<String> userAnswerList = new ArrayList<>();
        for (int i = 0; i < mEditTextMap.size(); i++) {
            EditText editText = mEditTextMap.get(mEditTextMap.keyAt(i));
            userAnswerList.add(editText.getText().toString().trim());
        }
        return checkUserAnswerLeastOne(userAnswerList) ? userAnswerList : null;
    }

    public boolean checkUserAnswerLeastOne(List<String> list) {
        for (String answer : list) {
            if (!TextUtils.isEmpty(answer)) {
                return true;
            }
        }
        return false;
    }
}
