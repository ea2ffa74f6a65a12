/*
 * Coordinates a LaTeX input toolbar with a set of MagicImageEditText fields inside a fragment. The
 * helper becomes the focus listener of each bound field and keeps any earlier listener so it can
 * forward to it; it also receives keyboard changes from a KeyboardChangeListener. On either event,
 * it shows the toolbar only when the focused field was bound with image choice enabled. The
 * toolbar's LaTeX button opens the handwriting route for a result, and onActivityResult inserts
 * the returned image and formula into whichever field has focus at that moment; release
 * unregisters the keyboard listener.
 */
package net.fenrezo.android.ui.tools;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.ui.magictext.LatexInputToolBar;
import net.fenrezo.android.ui.magictext.MagicImageEditText;

public class XLLatexEditUIHelper implements View.OnClickListener, View.OnFocusChangeListener, KeyboardChangeListener.KeyBoardListener {

    /**
     * Request code used when opening the handwriting route and matched in onActivityResult.
     */
    public static final int LATEX_CODE_CONTENT = 110;
    private List<MagicImageEditText> mShowChooseImgEdittexts;
    private List<MagicImageEditText> editTexts;
    private Activity mContext;
    private boolean isShow;
    private int requestCode = LATEX_CODE_CONTENT;
    private LatexInputToolBar mFlToolBar;
    private Fragment mFragment;
    private List<FocusHolder> mFocusHolders = new ArrayList<>();

    public XLLatexEditUIHelper(LatexInputToolBar flToolBar, Activity context, Fragment fragment) {
        mFlToolBar = flToolBar;
        mContext = context;
        mFragment = fragment;
        mFlToolBar.setOperationClickListener(this);
        mShowChooseImgEdittexts = new ArrayList<>();
        editTexts = new ArrayList<>();
        mKeyboardChangeListener = new KeyboardChangeListener(mContext);
        mKeyboardChangeListener.setKeyBoardListener(this);
    }


    public void bindEditTextAdd(MagicImageEditText editText, boolean needChooseImg) {
        editTexts.add(editText);
        // An earlier focus listener is kept for forwarding unless it is this helper, so binding
        // the same field again does not make the helper forward to itself.
        if (editText.getOnFocusChangeListener() != null && editText.getOnFocusChangeListener() != this) {
            FocusHolder holder = new FocusHolder(editText, editText.getOnFocusChangeListener());
            mFocusHolders.add(holder);
        }
        editText.setOnFocusChangeListener(this);
        if (needChooseImg) {
            mShowChooseImgEdittexts.add(editText);
        }
    }

    /**
     * The field keeps this helper as its focus listener, and its FocusHolder stays in
     * mFocusHolders.
     */
    public void bindEditTextRemove(MagicImageEditText editText) {
        editTexts.remove(editText);
        mShowChooseImgEdittexts.remove(editText);
    }

    public void bindEditText(MagicImageEditText editText) {
        bindEditTextAdd(editText, false);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        changeToolBarState();
        // Forwards to every saved listener for this view, after the toolbar has been updated.
        for (FocusHolder holder : mFocusHolders) {
            if (holder.mEditText == v) {
                holder.mOnFocusChangeListener.onFocusChange(v, hasFocus);
            }
        }
    }

    /**
     * Finds the focused view within the fragment's view tree; returns null if the fragment has no
     * view or focus is on anything other than a MagicImageEditText.
     */
    private MagicImageEditText getForceView() {
        View view = mFragment.getView();
        if (view == null) {
            return null;
        }
        View focusView = view.findFocus();
        if (focusView instanceof MagicImageEditText) {
            return (MagicImageEditText) focusView;
        }
        return null;
    }

    @Override
    public void onClick(View v) {
        if (v == mFlToolBar.mTvInputLatex) {
            XLRouteHelper.want("handWrite/handWrite")
                    .by(mFragment)
                    .requestCode(requestCode)
                    .go();
        } else if (v == mFlToolBar.mHideKeyboard) {
            SoftKeyboardUtil.hideSoftKeyboard(mContext);
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Handles only results with this helper's request code and RESULT_OK; the result goes to
        // the field focused when it arrives, which may differ from the one focused when the route
        // opened.
        if (requestCode != this.requestCode) {
            return;
        }
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        String latex = data.getStringExtra("LATEX_IMG");
        String formula = data.getStringExtra("LATEX_FORMULA");

        MagicImageEditText forceView = getForceView();
        if (forceView != null) {
            forceView.inputLatex(latex, formula);
        }
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        this.isShow = isShow;
        changeToolBarState();
    }


    private void changeToolBarState() {
        //公式工具条显示
        MagicImageEditText forceView = getForceView();
        // A null focus view matches no bound field, so the toolbar hides when nothing bound is
        // focused; when shown, LaTeX entry is turned off and image choice is turned on.
        boolean isNeedChooseImg = mShowChooseImgEdittexts.contains(forceView);
        if (isNeedChooseImg) {
            mFlToolBar.setVisibility(View.VISIBLE);
            mFlToolBar.setNeedLatex(false);
            mFlToolBar.setNeedChooseImage(isNeedChooseImg);
        } else {
            mFlToolBar.setVisibility(View.GONE);
        }
    }

    private KeyboardChangeListener mKeyboardChangeListener;

    public void release() {
        mKeyboardChangeListener.destroy();
    }

    private class FocusHolder {
        MagicImageEditText mEditText;
        View.OnFocusChangeListener mOnFocusChangeListener;

        FocusHolder(MagicImageEditText editText, View.OnFocusChangeListener onFocusChangeListener) {
            mEditText = editText;
            mOnFocusChangeListener = onFocusChangeListener;
        }
    }
}
