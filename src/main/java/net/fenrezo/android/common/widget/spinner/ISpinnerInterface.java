package net.fenrezo.android.common.widget.spinner;

import net.fenrezo.android.common.component.KeyValuePair;

import java.util.List;

/**
 * Supplies a spinner view's options (local or loaded) and takes the user's choice.
 */
public interface ISpinnerInterface {
    /** False stops the click. */
    boolean onViewClick(XLSpinnerAbstract view);

    boolean isRemoteData();

    void getRemoteData(XLSpinnerAbstract view, XLSpinnerTextView.State currentState);

    List<KeyValuePair> getLocalData(XLSpinnerAbstract view);

    void showMenu(XLSpinnerAbstract view, String selectedKey, List<KeyValuePair> keyValuePairs);

    void onMenuSelected(XLSpinnerAbstract view, String key, String value);

    void onEmpty();

    void onError();
}
