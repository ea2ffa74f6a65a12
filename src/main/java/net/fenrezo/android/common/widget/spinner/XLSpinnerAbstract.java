package net.fenrezo.android.common.widget.spinner;

import net.fenrezo.android.common.component.KeyValuePair;

import java.util.List;

/**
 * A spinner view as its ISpinnerInterface sees it: its data and loading state.
 */
public interface XLSpinnerAbstract {
    void showMenu(List<KeyValuePair> keyValuePairs);

    void error();

    void success();

    void loading();

    boolean isLoading();

    void empty();
}
