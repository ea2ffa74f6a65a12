/*
 * Edits one fill-in answer: a serial number label, a MagicImageEditText, a divider and a two-tab
 * bar that switches between plain text and formula input. Switching tabs swaps the editor content
 * with a cached draft, so each mode keeps its own text. In formula mode, tapping the editor asks
 * the IHandWriteListener to open handwriting, passing this view's tag. Focus on the editor shows
 * the tab bar and recolours the divider, and losing focus hides the bar.
 */
package net.fenrezo.xuelets.homework.view;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.widget.XLTabLayout;
import net.fenrezo.android.ui.magictext.MagicImageEditText;
import net.fenrezo.android.ui.tools.XLLatexUIHelper;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.interfaces.IHandWriteListener;

public class ItemFillTextView extends RelativeLayout implements View.OnClickListener, View.OnFocusChangeListener, XLTabLayout.ITabClickListener {
    /**
     * Tab labels: index 0 is plain text and index 1 is formula mode, which onTabClicked and
     * bindData rely on.
     */
    public static final String[] TYPE_ARRAY = {"文字", "公式"};
    private TextView mTvCount;
    private MagicImageEditText mEditText;
    private XLTabView mXLTabView;
    private View mViewSplit;
    /**
     * True while the formula tab is active; only onTabClicked changes it.
     */
    private boolean mIsCurrentLatex;
    /**
     * Holds the editor content of the mode not on screen, so switching tabs swaps drafts instead
     * of losing them.
     */
    private String answerTypeCache = "";
    private IHandWriteListener mIHandWriteListener;

    public ItemFillTextView(Context context) {
        this(context, null);
    }

    public ItemFillTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ItemFillTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public void setIHandWriteListener(IHandWriteListener handWriteListener) {
        mIHandWriteListener = handWriteListener;
    }

    private void initView() {
        inflate(getContext(), R.layout.view_item_fill_text, this);
        mTvCount = (TextView) findViewById(R.id.tv_answer_serial_number);
        mEditText = (MagicImageEditText) findViewById(R.id.mie_answer_content);
        mViewSplit = findViewById(R.id.view_spilt_fill_text);
        mXLTabView = (XLTabView) findViewById(R.id.tab_create_answer_type);
        mXLTabView.bindData(TYPE_ARRAY);
        mEditText.setOnClickListener(this);
        mXLTabView.setTabClickListener(this);
        mEditText.setOnFocusChangeListener(this);
    }

    @Override
    public void onClick(View v) {
        // Tapping the editor opens handwriting only in formula mode; getTag() is cast without a
        // check, so it must hold a String or null, and it is passed on to the listener.
        if (v == mEditText) {
            if (mIsCurrentLatex) {
                if (mIHandWriteListener != null) {
                    mIHandWriteListener.openHandWrite((String) getTag());
                }
            }
        }
    }

    public String getData() {
        return mEditText.getData();
    }

    public void refreshIndex(int position) {
        // Appending "" turns the number into text; setText(int) would treat it as a string
        // resource id.
        mTvCount.setText(position + "");
    }

    public void bindData(int position, String data) {
        refreshIndex(position);
        // Chooses the tab from the data itself: content recognised as a LaTeX image selects
        // formula (1), and anything else selects text (0).
        if (XLLatexUIHelper.isLatexImage(data)) {
            mXLTabView.setPosition(1);
        } else {
            mXLTabView.setPosition(0);
        }
        // Empty or null data leaves the editor's current content untouched.
        if (!TextUtils.isEmpty(data)) {
            mEditText.bindData(data);
        }
    }

    /**
     * 公式插入的内容
     *
     * @param content 公式内容
     * @param tag     辨别字段
     */
    public void inputLatex(String content, String tag) {
        // Clearing first makes the new formula replace whatever the editor holds, rather than
        // adding to it.
        mEditText.clear();
        mEditText.inputLatex(content, tag);
    }

    public boolean isCurrentLatex() {
        return mIsCurrentLatex;
    }

    @Override
    public void onTabClicked(int index, float x, float y) {
        // Clicking the tab of the mode already active does nothing, so a repeat click cannot swap
        // the cache a second time.
        if (mIsCurrentLatex && index == 1) {
            return;
        }
        if (!mIsCurrentLatex && index != 1) {
            return;
        }
        mIsCurrentLatex = index == 1;
        // The cached draft of the target mode goes into the editor and the current content goes
        // into the cache. For example, in text mode showing "abc" with an empty cache, choosing
        // tab 1 caches "abc" and shows ""; choosing tab 0 again restores "abc".
        String content = answerTypeCache;
        answerTypeCache = mEditText.getData(false);
        mEditText.clear();
        mEditText.bindData(content);
        if (mIsCurrentLatex) {
            // The context must be an Activity for this cast; the keyboard is hidden because
            // formula mode takes input by tapping, not typing.
            SoftKeyboardUtil.hideSoftKeyboard((Activity) getContext());
            mEditText.setHint("点击插入公式......");
        } else {
            mEditText.setHint("请输入正确答案......");
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus shows the type tabs and gives the divider the highlight colour; losing
        // focus hides the tabs and switches the divider back to the other colour.
        if (v == mEditText) {
            if (hasFocus) {
                mViewSplit.setBackgroundColor(getResources().getColor(R.color.color1567f0));
                mXLTabView.setVisibility(VISIBLE);
            } else {
                mViewSplit.setBackgroundColor(getResources().getColor(R.color.colorCCCCCC));
                mXLTabView.setVisibility(GONE);
            }
        }
    }


}
