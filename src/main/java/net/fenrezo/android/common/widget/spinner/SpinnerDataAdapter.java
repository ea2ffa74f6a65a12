/*
 * Supplies the spinner with a list of key-value pairs held in memory. While the list is empty,
 * isRemoteData reports true, so the spinner calls getRemoteData, which does nothing here. After
 * pairs are added, the local list is shown instead.
 */
package net.fenrezo.android.common.widget.spinner;

import android.support.annotation.NonNull;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;

public class SpinnerDataAdapter extends SpinnerBaseAdapter {

    private List<KeyValuePair> mKeyValuePairs;

    public SpinnerDataAdapter() {
        mKeyValuePairs = new ArrayList<>();
    }

    /**
     * The given list is stored by reference, so add and clear also change the caller's list.
     */
    public SpinnerDataAdapter(@NonNull List<KeyValuePair> keyValuePairs) {
        mKeyValuePairs = keyValuePairs;
    }

    @Override
    public void getRemoteData(XLSpinnerAbstract abstractSpinnerTextView, XLSpinnerTextView.State currentState) {

    }

    @Override
    public List<KeyValuePair> getLocalData(XLSpinnerAbstract abstractSpinnerTextView) {
        return mKeyValuePairs;
    }

    @Override
    public boolean isRemoteData() {
        return CommonUtil.isEmpty(mKeyValuePairs);
    }

    public void add(KeyValuePair pair) {
        mKeyValuePairs.add(pair);
    }

    public void clear() {
        mKeyValuePairs.clear();
    }

    /**
     * Any input that CommonUtil.isEmpty accepts as empty is skipped without touching the list.
     */
    public void addAll(Collection<? extends KeyValuePair> keyValuePairs) {
        if (!CommonUtil.isEmpty(keyValuePairs)) {
            mKeyValuePairs.addAll(keyValuePairs);
        }
    }
}
