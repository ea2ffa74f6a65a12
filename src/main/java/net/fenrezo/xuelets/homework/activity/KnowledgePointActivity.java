/*
 * Shows a single knowledge point, its name and its rich description, taken from a
 * KnowledgePointDTO that show() passes as a serializable extra. initParams reads the DTO,
 * initViews binds the two views to its fields, and the title bar's back image closes the screen.
 */
package net.fenrezo.xuelets.homework.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.model.KnowledgePointDTO;

public class KnowledgePointActivity extends XLBaseActivity {

    /**
     * Private key, so show() is the only way this code builds the launching intent.
     */
    private static final String PARAM_POINT = "PARAM_POINT";
    private KnowledgePointDTO mPointDTO;
    private TextView mTextView;
    private MagicImageTextView mImageTextView;

    public static void show(Context context, KnowledgePointDTO descriptionDTO) {
        Intent intent = new Intent(context, KnowledgePointActivity.class);
        intent.putExtra(PARAM_POINT, descriptionDTO);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_knowledge_point);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.color757575));
    }

    @Override
    protected void initParams() {
        // Depends on the extra having been put by show(); the DTO is read back by casting the
        // serializable value.
        mPointDTO = (KnowledgePointDTO) getIntent().getSerializableExtra(PARAM_POINT);
    }

    @Override
    protected void initViews() {
        mImageTextView = (MagicImageTextView) bindView(R.id.miv_point_content);
        // The description is handed to MagicImageTextView to render, while the name is shown as
        // plain text.
        mImageTextView.bindData(mPointDTO.tDescription);
        mTextView = (TextView) bindView(R.id.tv_point_name);
        mTextView.setText(mPointDTO.tName);
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first; then the back image closes the screen.
        super.onClick(v);
        if (R.id.title_left_image == v.getId()) {
            finish();
        }
    }
}
