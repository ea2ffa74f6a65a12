/*
 * Displays one teacher comment: a title with the teacher name, an optional timestamp and message,
 * and attached media. One audio clip goes to a tape player and the rest go to a grid of resource
 * thumbnails. init reads the title color and left padding from XML attributes and sizes the
 * resource grid to the screen width minus both paddings. bindData then shows or hides each part
 * according to what the comment contains.
 */
package net.fenrezo.xuelets.qualitywork.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.qualitywork.util.QualityWorkUtils;

public class QualitySumCommentView extends LinearLayout {

    private CircleResourceViewLayout mResourceViewLayout;
    private TapePlayView mTapePlayView;
    private TextView mTvTitle;
    private TextView mTvTime;
    private TextView mTvContent;

    public QualitySumCommentView(Context context) {
        super(context);
        init(context, null);
    }

    public QualitySumCommentView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public QualitySumCommentView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs) {
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.hw_quality_sum_comment_view, this, true);

        mResourceViewLayout = (CircleResourceViewLayout) findViewById(R.id.fl_commentResource_attach);
        mTapePlayView = (TapePlayView) findViewById(R.id.ll_commentResource_recordTime);
        mTvTitle = (TextView) findViewById(R.id.tv_comment_title);
        mTvTime = (TextView) findViewById(R.id.tv_comment_time);
        mTvContent = (TextView) findViewById(R.id.tv_comment_content);

        //xml配置
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.QualitySumCommentView);
        // The title color defaults to white when the attribute is absent.
        int titleColor = a.getColor(R.styleable.QualitySumCommentView_qscv_title_color, Color.parseColor("#ffffff"));
        int defaultPadding = DisplayUtil.dip2px(20);
        // Only the left padding is configurable; the right padding stays at the 20dp default.
        int padding = a.getDimensionPixelOffset(R.styleable.QualitySumCommentView_qscv_paddingLeft, defaultPadding);
        setPadding(padding, 0, defaultPadding, 0);
        mTvTitle.setTextColor(titleColor);
        // The TypedArray is recycled only after every attribute has been read from it.
        a.recycle();


        //resourceView 设置
        mResourceViewLayout.setFixedSize(true);
        int width = DisplayUtil.getScreenWidth();
        // The grid width must match the space left after padding; for example, a 1080px screen
        // with 60px on each side gives 960px.
        mResourceViewLayout.setContainerWidth(width - (padding + defaultPadding));
    }


    public void bindData(String teacherName, long createTime, String message, List<M_Resource> list) {
        // Only a positive createTime is formatted; zero or a negative value hides the time line.
        if (createTime > 0) {
            mTvTime.setVisibility(VISIBLE);
            mTvTime.setText("评价时间: " + DateTimeUtil.toYYYYMMddHHmm(createTime));
        } else {
            mTvTime.setVisibility(GONE);
        }
        mTvTitle.setText(teacherName + ":");
        if (!TextUtils.isEmpty(message)) {
            mTvContent.setVisibility(VISIBLE);
            mTvContent.setText(message);
        } else {
            mTvContent.setVisibility(GONE);
        }

        if (CommonUtil.isEmpty(list)) {
            mTapePlayView.setVisibility(GONE);
            mResourceViewLayout.setVisibility(GONE);
        } else {

            // Copying lets the audio item be removed below without changing the caller's list.
            List<M_Resource> datas = new ArrayList<>(list);
            //语音
            M_Resource res = QualityWorkUtils.findAudioRes(datas);
            // Only the one audio resource found is taken out; the tape view gets its duration cast
            // to int and its local path or URL.
            if (res != null) {
                datas.remove(res);
                mTapePlayView.setVisibility(VISIBLE);
                mTapePlayView.bindData((int) res.getAudioTime(), res.getAvailablePathOrUrl(), false);
            } else {
                mTapePlayView.setVisibility(GONE);
            }
            //图片及视频
            mResourceViewLayout.setVisibility(VISIBLE);
            mResourceViewLayout.bindData(datas);
        }
    }


}
