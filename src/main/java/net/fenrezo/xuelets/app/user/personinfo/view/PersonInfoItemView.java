/*
 * A white, vertical row that inflates a title and a content text from view_person_info_item into
 * itself. bindData sets both texts. Every constructor ends in initView, so both text views exist
 * before bindData can be called.
 */
package net.fenrezo.xuelets.app.user.personinfo.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.xuelets.app.user.R;

public class PersonInfoItemView extends LinearLayout {

    private TextView mTvTitle;
    private TextView mTvContent;

    public PersonInfoItemView(Context context) {
        // The shorter constructors chain down with null attrs and style 0, so the three-argument
        // constructor does all setup once.
        this(context, null);
    }

    public PersonInfoItemView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PersonInfoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(VERTICAL);
        setBackgroundColor(getResources().getColor(R.color.white));
        // Inflating with this row as the root attaches the layout's views as its children, which
        // lets the findViewById calls below find them.
        LayoutInflater.from(context).inflate(R.layout.view_person_info_item, this);
        mTvTitle = (TextView) findViewById(R.id.tv_personInfoItem_title);
        mTvContent = (TextView) findViewById(R.id.tv_personInfoItem_content);
    }

    /**
     * Each call overwrites both texts.
     */
    public void bindData(String title, String content) {
        mTvTitle.setText(title);
        mTvContent.setText(content);
    }
}
