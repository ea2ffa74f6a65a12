package net.fenrezo.xuelets.fastwork.fragment;

import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * Page of a question that is not answered on the card (解答): it says so and submits nothing.
 */
public class FastWorkAnswerNotSupportFragment extends FastWorkAnswerBaseFragment {

    public static FastWorkAnswerNotSupportFragment newInstance(Bundle args) {
        FastWorkAnswerNotSupportFragment fragment = new FastWorkAnswerNotSupportFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initAnswerUI(ViewGroup container) {
        container.removeAllViews();
        TextView textView = new TextView(getContext());
        textView.setText("此题请在纸上作答");
        container.addView(textView);
    }

    @Override
    protected List<String> collectUserAnswer() {
        return null;
    }
}
