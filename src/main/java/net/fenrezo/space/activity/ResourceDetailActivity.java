/*
 * Shows the details of one space resource. start() packs the model into an Intent under MODEL,
 * initParams reads it back, and initViews binds the views and fills them from that model.
 * initViews therefore relies on initParams having run first. Tapping the title's left image closes
 * the screen.
 */
package net.fenrezo.space.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.tools.StringUtil;
import net.fenrezo.app.space.R;
import net.fenrezo.space.model.SpaceResourceModel;

/**
 * 资源详情页
 */
public class ResourceDetailActivity extends XLBaseActivity {

    private SpaceResourceModel mSpaceResourceModel;

    public static void start(Context context, SpaceResourceModel model) {
        Intent intent = new Intent(context, ResourceDetailActivity.class);
        // The model travels as a serializable extra, because initParams reads it back with
        // getSerializableExtra under the same key.
        intent.putExtra(MODEL, model);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resource_detail);
    }


    @Override

    protected void initParams() {
        // This is the only place the field is set, and initViews dereferences it without a check.
        mSpaceResourceModel = (SpaceResourceModel) getIntent().getSerializableExtra(MODEL);
    }

    public static final String MODEL = "MODEL";
    ImageView mIvIcon;
    TextView mIvName;
    TextView mIvTime;
    TextView mTvShareName;
    TextView mTvFrom;
    TextView mTvSize;

    @Override
    protected void initViews() {
        mIvIcon = (ImageView) bindView(R.id.iv_space_resource_icon);
        mIvName = (TextView) bindView(R.id.iv_space_resource_name);
        mIvTime = (TextView) bindView(R.id.iv_space_resource_time);
        mTvShareName = (TextView) bindView(R.id.tv_space_resource_share_name);
        mTvFrom = (TextView) bindView(R.id.tv_space_resource_from);
        mTvSize = (TextView) bindView(R.id.tv_space_resource_size);


        // Every text below comes from the model. Both the source name and the share user name are
        // read through getSpaceResourceDetail(), so the model must carry a detail object.
        mIvIcon.setImageResource(mSpaceResourceModel.getIcon());
        mIvName.setText(mSpaceResourceModel.getWholeName());
        // The update time is inserted into a fixed template: a time string "10:05" becomes "于10:05
        // 修改".
        mIvTime.setText(String.format("于%s 修改", mSpaceResourceModel.getUpdateTime()));
        mTvSize.setText(mSpaceResourceModel.getResourceLength());
        mTvFrom.setText(mSpaceResourceModel.getSpaceResourceDetail().getSourceName());
        // The share user name is passed to StringUtil.ellipsize with 6 as the length limit.
        mTvShareName.setText(StringUtil.ellipsize(mSpaceResourceModel.getSpaceResourceDetail().getShareUserName(), 6));

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.title_left_image) {
            finish();
        }
    }

}
