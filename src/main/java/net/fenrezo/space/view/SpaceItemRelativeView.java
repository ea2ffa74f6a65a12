/*
 * Shows a labelled row with a title, an optional remark, an optional content line, an edit icon
 * and a flow of member names. The constructor reads text, icon and colour from XML attributes
 * before inflating rl_space_members, so initView can apply them to the children. initData later
 * refills the flow layout with one icon-prefixed label per member. Clicks on the content text and
 * edit icon go to the hosting Context, which onFinishInflate casts to a click listener.
 */
package net.fenrezo.space.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.widget.custom.XLFlowLayout;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.M_Musers;

public class SpaceItemRelativeView extends RelativeLayout {
    private TextView mTextViewTitle;
    private TextView mTextViewContent;
    private TextView mTextViewRemark;
    private ImageView mImageViewEdit;
    private String mTitleText;
    private String mTitleRemark;
    private String mTitleContent;
    private Context mContext;
    private Drawable mDrawable;
    private XLFlowLayout mXLFlowLayout;
    /**
     * Read from addMemberTextColor, with black as the default when the attribute is missing.
     */
    private int contentColor;

    public SpaceItemRelativeView(Context context) {
        this(context, null);
    }

    public SpaceItemRelativeView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The two shorter constructors chain here, so attributes are read and the layout is inflated
     * exactly once. The attributes must be read before initView, which copies them onto the
     * inflated children.
     */
    public SpaceItemRelativeView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray array = context.obtainStyledAttributes(
                attrs, R.styleable.SpaceItemRelativeView, 0, 0);
        if (null != array) {
            mTitleText = array.getString(R.styleable.SpaceItemRelativeView_titleNameText);
            mTitleRemark = array.getString(R.styleable.SpaceItemRelativeView_titleRemark);
            mTitleContent = array.getString(R.styleable.SpaceItemRelativeView_contentText);
            mDrawable = array.getDrawable(R.styleable.SpaceItemRelativeView_headImage);
            contentColor = array.getColor(R.styleable.SpaceItemRelativeView_addMemberTextColor, Color.BLACK);
            array.recycle();
        }
        initView(context);
    }

    /**
     * The parameter shadows the field of the same name, and the first line stores it. The title
     * and remark keep the layout's own text when their attribute is empty, but an empty content
     * attribute hides the content line entirely.
     */
    private void initView(Context mContext) {
        this.mContext = mContext;
        View view = LayoutInflater.from(this.mContext).inflate(R.layout.rl_space_members, this, true);
        mTextViewRemark = ((TextView) view.findViewById(R.id.tv_title_remark));
        mTextViewTitle = ((TextView) view.findViewById(R.id.tv_title));
        mTextViewContent = ((TextView) view.findViewById(R.id.tv_hide));
        mImageViewEdit = (ImageView) view.findViewById(R.id.iv_pen_edit);
        mXLFlowLayout = (XLFlowLayout) view.findViewById(R.id.fl_text_member);
        UIUtils.trySetRippleBg(mImageViewEdit);
        mImageViewEdit.setImageDrawable(mDrawable);
        if (!TextUtils.isEmpty(mTitleText)) {
            mTextViewTitle.setText(mTitleText);
        }
        if (!TextUtils.isEmpty(mTitleContent)) {
            mTextViewContent.setText(mTitleContent);
        } else {
            mTextViewContent.setVisibility(GONE);
        }
        // Because the default is black, this is skipped only when the attribute is explicitly set
        // to the all-zero transparent colour.
        if (contentColor != 0) {
            mTextViewContent.setTextColor(contentColor);
        }
        if (!TextUtils.isEmpty(mTitleRemark)) {
            mTextViewRemark.setText(mTitleRemark);
        }
    }

    /**
     * This runs only when the view is inflated from XML, so an instance built in code gets no
     * listeners on these children. The casts require the Context to implement
     * View.OnClickListener.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        mTextViewContent.setOnClickListener((View.OnClickListener) mContext);
        mImageViewEdit.setOnClickListener((View.OnClickListener) mContext);

    }


    public ImageView getImageViewEdit() {
        return mImageViewEdit;
    }


    /**
     * The flow layout is cleared first, so each call replaces the members instead of appending,
     * and a null or empty list leaves it empty. For example, a list of three users gives three
     * 12sp labels in list order, all sharing one wrap-content params object.
     */
    public void initData(ArrayList<M_Musers> list, boolean flag) {
        mXLFlowLayout.removeAllViews();
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (!CommonUtil.isEmpty(list)) {
            for (int i = 0; i < list.size(); i++) {
                TextView textView = new TextView(mContext);
                textView.setTextSize(12);
                textView.setText(list.get(i).getUserName());
                textView.setCompoundDrawablesWithIntrinsicBounds(R.mipmap.gray_man_head_tool, 0, 0, 0);
                mXLFlowLayout.addView(textView, params);
            }
        }
    }

    public TextView getTextViewContent() {
        return mTextViewContent;
    }

    /**
     * Only the text is changed. If initView hid the content line because its attribute was empty,
     * it stays hidden.
     */
    public void setTitleContent(String titleContent) {
        mTextViewContent.setText(titleContent);
    }

}
