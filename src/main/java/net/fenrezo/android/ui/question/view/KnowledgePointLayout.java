/*
 * Lists a question's knowledge points as small tags in a flow layout, or shows an empty-state text
 * when the list is empty. Styled attributes set the title text, its visibility and color, and the
 * backgrounds for tags with and without a link. Each tag with a URL keeps it as its view tag and
 * opens it in a web page screen when tapped. Tags without a URL get the empty background and no
 * click handler.
 */
package net.fenrezo.android.ui.question.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.ui.R;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.question.M_KnowledgePoint;
import net.fenrezo.android.ui.question.WhiteCloseWebViewActivity;
import net.fenrezo.android.ui.widget.FlowLayoutV2;

/**
 * 题目相关知识点布局
 */
public class KnowledgePointLayout extends LinearLayout implements View.OnClickListener {

    private int mEmptyDrawableResID;
    private int mNormalDrawableResID;
    private TextView mTvEmptyText;
    private FlowLayoutV2 mVgItemContainer;
    private int mTitleColorResID;

    public KnowledgePointLayout(Context context) {
        super(context);
        // With null attrs, the styled attributes below all fall back to their defaults.
        initViews(context, null);
    }

    public KnowledgePointLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }

    private void initViews(Context context, AttributeSet attrs) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.hw_knowledge_point_layout, this, true);
        TextView tvTitle = (TextView) rootView.findViewById(R.id.tv_knowledgePoint_title);
        mVgItemContainer = (FlowLayoutV2) rootView.findViewById(R.id.vg_knowledgePoint_container);
        mTvEmptyText = (TextView) rootView.findViewById(R.id.tv_knowledgePoint_emptyText);

        final TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.KnowledgePointLayout);
        String title = a.getString(R.styleable.KnowledgePointLayout_kpl_title);
        boolean showTitle = a.getBoolean(R.styleable.KnowledgePointLayout_kpl_showTitle, true);
        // Both backgrounds default to the same drawable, so linked and unlinked tags look alike
        // unless the attributes are set.
        mNormalDrawableResID = a.getResourceId(R.styleable.KnowledgePointLayout_kpl_item_normalBackground, R.drawable.hw_round_square_frame_gray_subdp);
        mEmptyDrawableResID = a.getResourceId(R.styleable.KnowledgePointLayout_kpl_item_emptyBackground, R.drawable.hw_round_square_frame_gray_subdp);
        mTitleColorResID = a.getResourceId(R.styleable.KnowledgePointLayout_kpl_title_color,R.color.color757575);
        // The TypedArray is recycled only after every value has been read; it must not be read
        // afterwards.
        a.recycle();
        // An empty or missing kpl_title falls back to the built-in label.
        tvTitle.setText(TextUtils.isEmpty(title) ? "【 知识点 】  " : title);
        tvTitle.setVisibility(showTitle ? VISIBLE : GONE);
        tvTitle.setTextColor(ContextCompat.getColor(context, mTitleColorResID));
    }

    public void bindData(List<M_KnowledgePoint> list) {
        // Old tags are cleared on every bind, so repeated calls replace the list rather than
        // append to it.
        mVgItemContainer.removeAllViews();
        if (CommonUtil.isEmpty(list)) {
            mVgItemContainer.setVisibility(GONE);
            mTvEmptyText.setVisibility(VISIBLE);
        } else {
            mVgItemContainer.setVisibility(VISIBLE);
            mTvEmptyText.setVisibility(GONE);
            for (M_KnowledgePoint point : list) {
                String title = point.gettName();
                // Points with no name are skipped. If every name is empty, the container stays
                // visible with no tags and the empty text stays hidden.
                if (TextUtils.isEmpty(title)) {
                    continue;
                }
                MagicImageTextView tagTv = new MagicImageTextView(getContext());
                tagTv.setTextSize(11);
                // Text size and color are fixed here and are not taken from the attributes.
                tagTv.setTextColor(0xFF757575);
                tagTv.bindData(title);
                mVgItemContainer.addView(tagTv);
                String url = point.gettUrl();
                if (TextUtils.isEmpty(url)) {
                    tagTv.setBackgroundResource(mEmptyDrawableResID);
                } else {
                    tagTv.setTag(url);
                    tagTv.setBackgroundResource(mNormalDrawableResID);
                    tagTv.setOnClickListener(this);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the String tags set in bindData lead anywhere; other views or tags are ignored.
        if (v.getTag() != null && v.getTag() instanceof String) {
            String url = (String) v.getTag();
            if (!TextUtils.isEmpty(url)) {
                WhiteCloseWebViewActivity.start(UIUtils.getActivity(this), "知识点", url);
            }
        }
    }
}
