/*
 * Renders one comment row: a round avatar, a "relation-name" label, collapsible comment text, a
 * friendly timestamp and an optional divider. Every constructor chains to the three-argument one,
 * which inflates the layout into this view and caches its children. Because of that, bindData can
 * be called any time after construction.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.custom.MoreOrLessLayout;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrownCommentDTO;

public class GrownCommentView extends RelativeLayout {

    private ImageView mImageView;
    private TextView mTextViewName;
    private TextView mTextViewTime;
    private MoreOrLessLayout mMoreOrLessLayout;
    private View mViewSplit;

    public GrownCommentView(Context context) {
        this(context, null);
    }

    public GrownCommentView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownCommentView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        setBackgroundColor(getResources().getColor(R.color.colorf9f9f9));
        // Passing this as the root attaches the layout's children directly to this view, which is
        // why the findViewById calls below can find them.
        inflate(getContext(), R.layout.view_grown_comment, this);

        mImageView = (ImageView) findViewById(R.id.iv_grownComment_head);

        mTextViewName = (TextView) findViewById(R.id.tv_grownComment_name);

        mTextViewTime = (TextView) findViewById(R.id.tv_grownComment_time);

        mMoreOrLessLayout = (MoreOrLessLayout) findViewById(R.id.mol_grownComment_content);

        mViewSplit = findViewById(R.id.spilt_grownComment_content);
    }

    public void bindData(GrownCommentDTO commentDTO, boolean showSplit) {
        // The divider is hidden with INVISIBLE, not GONE, so it keeps its space and the row height
        // stays the same whether or not it is shown.
        if (showSplit) {
            mViewSplit.setVisibility(VISIBLE);
        } else {
            mViewSplit.setVisibility(INVISIBLE);
        }
        ImageManager.bindImage(mImageView, commentDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // The relation and the name are joined with a hyphen; for example, relation "Mother" and
        // realName "Li" give "Mother-Li".
        mTextViewName.setText(String.format("%s%s", commentDTO.relation + "-", commentDTO.realName));
        mMoreOrLessLayout.bindData(commentDTO.comment);
        // Date(long) reads commentTime as milliseconds since the epoch before it is turned into a
        // friendly string.
        mTextViewTime.setText(DateTimeUtil.friendlyTime2(new Date(commentDTO.commentTime)));
    }

}
