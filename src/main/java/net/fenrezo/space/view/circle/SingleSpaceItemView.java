/*
 * Shows one post as a single row: the poster's name followed by the post text, plus an optional
 * thumbnail chosen from the post type or from its first image or video resource. bindData stores
 * the post and fills both views. Clicking the row opens the post detail screen with the post as a
 * serialized extra; clicking the name opens the poster's space.
 */
package net.fenrezo.space.view.circle;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.android.common.file.FileTypes;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.space.R;
import net.fenrezo.space.activity.CircleNewDetailActivity;
import net.fenrezo.space.model.re.RE_PostDetail;
import net.fenrezo.space.util.CircleUtils;

/**
 * 类描述： 单条动态条目
 */
public class SingleSpaceItemView extends RelativeLayout implements View.OnClickListener {

    private ImageView mIvImage;
    private TextView mTvContent;
    private TextView mTvName;
    private RE_PostDetail.PostDetailBean mPostDetailBean;

    public SingleSpaceItemView(Context context) {
        this(context, null);
    }

    public SingleSpaceItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SingleSpaceItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.view_space_single_item, this);
        mIvImage = (ImageView) findViewById(R.id.iv_image_single_item);
        mTvContent = (TextView) findViewById(R.id.tv_content_single_item);
        mTvName = (TextView) findViewById(R.id.tv_name);
        UIUtils.trySetRippleBg(mTvName);
        mTvName.setOnClickListener(this);
        setOnClickListener(this);
        setBackgroundDrawable(getResources().getDrawable(R.drawable.selector_white_f2f2f2));
        setPadding(DisplayUtil.dip2px(12), 0, 0, 0);
    }

    public void bindData(RE_PostDetail.PostDetailBean item) {
        mPostDetailBean = item;
        // The name gets a trailing full-width colon, and that rendered text becomes the prefix of
        // the content line, e.g. user name u gives "u：" followed by the content.
        mTvName.setText(item.getUserName()+"：");
        setImageIconAndContent(item,mTvName.getText().toString());
    }

    private void setImageIconAndContent(RE_PostDetail.PostDetailBean item,String userName) {
        //设置内容
        String content=item.getPostInfo().getTextContent();
        setContentString(userName,content);

        // Hidden first so each rebind starts clean; each branch below shows it again only when it
        // sets an image.
        mIvImage.setVisibility(GONE);
        // Type "3" (vote) and "6" (activity) get fixed icons; "6" with an activity object shows
        // the activity's topic in place of the text content.
        String postType=item.getPostInfo().getPostType();
        //投票
        if(CommonUtil.equals(postType,"3")){
            mIvImage.setVisibility(VISIBLE);
            mIvImage.setImageResource(R.mipmap.space_single_item_img_vote);
        }else if(CommonUtil.equals(postType,"6")){
            mIvImage.setVisibility(VISIBLE);
            mIvImage.setImageResource(R.mipmap.space_single_item_img_act);
            if(item.getPostInfo().getActivity()!=null){
                //活动内容时，取活动的主题
                content= item.getPostInfo().getActivity().getTopic();
                setContentString(userName,content);
            }
        }else {
            // For other types the first image or video resource supplies the thumbnail from its
            // small URL, and empty text becomes a shared-image or shared-video phrase. If
            // resources exist but none is an image or video, a generic resource icon and phrase
            // are used; with no resources the image stays hidden.
            List<M_Resource> resourceList = item.getPostInfo().getResources();
            if (!CommonUtil.isEmpty(resourceList)) {
                for (M_Resource resource : resourceList) {
                    if (FileTypes.isFileImage(resource.getFileType()) || FileTypes.isFileVideo(resource.getFileType())) {
                        mIvImage.setVisibility(VISIBLE);
                        ImageManager.bindImage(mIvImage, resource.getSmallUrl());
                        if (TextUtils.isEmpty(content)) {
                            setContentString(userName,FileTypes.isFileImage(resource.getFileType()) ? "分享了图片" : "分享了视频");
                        }
                        // Stops at the first image or video, so later resources are ignored and
                        // the generic icon below is not applied.
                        return;
                    }
                }
                mIvImage.setVisibility(VISIBLE);
                mIvImage.setImageResource(R.mipmap.space_single_item_img_res);
                if (TextUtils.isEmpty(content)) {
                    setContentString(userName,"分享了资源");
                }
            }
        }
    }

    /**
     * A null content counts as empty, so the line shows just the name prefix instead of ending in
     * "null".
     */
    private void setContentString(String userName, String content) {
        if(content==null){
            content="";
        }
        mTvContent.setText(userName+content);
    }

    @Override
    public void onClick(View v) {
        if (v == this) {
            //查看圈子详情
            Bundle bundle = new Bundle();
            // The whole bean goes under the "data" key, so PostDetailBean has to stay
            // Serializable.
            bundle.putSerializable("data", mPostDetailBean);
            Intent intent = new Intent(getContext(), CircleNewDetailActivity.class);
            intent.putExtras(bundle);
            getContext().startActivity(intent);
        } else if (v == mTvName) {
            //进入空间
            if(mPostDetailBean==null){
                // The name can be clicked before any bind; with no post the click does nothing.
                return;
            }
            CircleUtils.turnToSpaceActivityFromPhoto(getContext(),mPostDetailBean.getUserId(),false);
        }
    }

}
