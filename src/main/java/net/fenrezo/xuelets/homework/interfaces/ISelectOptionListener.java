package net.fenrezo.xuelets.homework.interfaces;

import android.view.View;

/** An option row of a choice question was picked as the answer, or removed. */
public interface ISelectOptionListener {

    void onSelected(View view);

    void onRemove(View deletingView);
}
