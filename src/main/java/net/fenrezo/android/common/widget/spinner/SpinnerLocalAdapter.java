package net.fenrezo.android.common.widget.spinner;

/**
 * A spinner adapter whose options are always local (getLocalData); subclasses supply them.
 */
public abstract class SpinnerLocalAdapter extends SpinnerBaseAdapter {

    @Override
    public boolean isRemoteData() {
        return false;
    }

    @Override
    public void getRemoteData(XLSpinnerAbstract view, XLSpinnerTextView.State currentState) {
    }
}
