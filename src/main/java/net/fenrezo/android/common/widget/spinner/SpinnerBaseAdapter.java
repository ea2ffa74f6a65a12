/*
 * Base spinner adapter with default behaviour: clicks are always allowed, and the empty and error
 * callbacks do nothing. A selection first resets the text of an XLSpinnerTextView and then goes to
 * the overridable menuSelected hook. showMenu builds and shows a new XLMenuPopup for an
 * XLSpinnerTextView and keeps the last one, so a second menu is not opened while that one is
 * showing.
 */
package net.fenrezo.android.common.widget.spinner;

import java.util.List;

import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.XLMenuPopup;

abstract class SpinnerBaseAdapter implements ISpinnerInterface {

    private XLMenuPopup mPopupMenu;

    /**
     * Final so that subclasses react through menuSelected. The text is refreshed before the hook
     * runs, so the hook already sees the new text.
     */
    @Override
    public final void onMenuSelected(XLSpinnerAbstract abstractSpinnerTextView, String key, String value) {
        if (abstractSpinnerTextView instanceof XLSpinnerTextView) {
            ((XLSpinnerTextView) abstractSpinnerTextView).defaultTextRule();
        }

        this.menuSelected(abstractSpinnerTextView, key, value);
    }

    @Override
    public boolean onViewClick(XLSpinnerAbstract view) {
        return true;
    }

    public void menuSelected(XLSpinnerAbstract abstractSpinnerTextView, String key, String value) {

    }

    @Override
    public void showMenu(XLSpinnerAbstract view, String selectedKey, List<KeyValuePair> keyValuePairs) {

        // Views of any other XLSpinnerAbstract type get no popup.
        if (view instanceof XLSpinnerTextView) {
            if (isPopMenuShow()) {
                return;
            }

            XLSpinnerTextView spinnerTextView = (XLSpinnerTextView) view;
            XLMenuPopup.Builder builder = new XLMenuPopup.Builder(spinnerTextView.getContext(), spinnerTextView)
                    .setMaxHeight(spinnerTextView.getMenuHeight())
                    .setOptionList(keyValuePairs)
                    .setSelectOptionKey(selectedKey)
                    .setMenuOptionListener(spinnerTextView.mIMenuOptionListener)
                    .setShiftY(spinnerTextView.getMenuShiftY())
                    .setShiftX(spinnerTextView.getMenuShiftX());

            // The width is 0 before layout, so the builder's own width is kept in that case.
            int width = spinnerTextView.getWidth();
            if (width > 0) {
                builder.setWidth(width);
            }
            mPopupMenu = builder.build();

            mPopupMenu.show();
        }
    }

    private boolean isPopMenuShow() {
        return mPopupMenu != null && mPopupMenu.isShow();
    }


    @Override
    public void onEmpty() {

    }

    @Override
    public void onError() {

    }

}
