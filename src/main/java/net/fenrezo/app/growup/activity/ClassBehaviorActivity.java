/*
 * Shows one classroom growth record for a child: a roll call, a like, a group score, a quick
 * answer, informal feedback or a homework comment. Opened from a notification with a message id
 * and kid id, it fetches the record through getGrownDetail behind a loading indicator. Opened with
 * the record already in hand, bindDatas draws it at once. refreshContentView does the drawing for
 * both paths: it fills the time and teacher header, picks either a feedback view with text and
 * resources or a badge-style card, and sets the title from the function type. mFunctionType and
 * growRecordDTO are shared state, set in initParams or by the fetch.
 */
package net.fenrezo.app.growup.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Date;

import net.fenrezo.android.common.base.XLBaseSwipeBackActivity;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.ui.widget.resource.CircleResourceViewLayout;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrowRecordSingleDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.util.GrownUpApi;

public class ClassBehaviorActivity extends XLBaseSwipeBackActivity implements LoadingIndicatorView.IListener {

    private static final String IS_FROM_NOTIFY = "IS_FROM_NOTIFY";
    private static final String PARAM_MESSAGE_ID = "PARAM_MESSAGE_ID";
    private static final String PARAM_KID_ID = "PARAM_KID_ID";
    private static final String PARAM_GROW_RECORD_DTO = "PARAM_GROW_RECORD_DTO";
    private static final String PARAM_FUNCTION_TYPE = "PARAM_FUNCTION_TYPE";

    private TextView mTvClassBehaviorTime;
    private TextView mTvClassBehaviorTeacher;
    private LinearLayout mLlClassBehavior;
    private XLActionbarLayout mXLActionbarLayout;
    private LoadingIndicatorView mLoadingIndicatorView;
    private View mView;

    /**
     * Chooses the data source: true means fetch by messageId and kidId; false means growRecordDTO
     * came in the intent.
     */
    private boolean mIsFromNotify = false;
    private String messageId;
    private String kidId;
    private GrowRecordDTO growRecordDTO;

    /**
     * Numeric type kept as a string and parsed with ConvertUtil.toInt when drawing.
     */
    private String mFunctionType;

    /**
     * Notification entry; FLAG_ACTIVITY_NEW_TASK lets a context that is not an activity start it.
     */
    public static void start(Context context, String messageId, String kidId, String functionType) {
        Intent intent = new Intent(context, ClassBehaviorActivity.class);
        intent.putExtra(PARAM_MESSAGE_ID, messageId);
        intent.putExtra(PARAM_KID_ID, kidId);
        intent.putExtra(PARAM_FUNCTION_TYPE, functionType);
        intent.putExtra(IS_FROM_NOTIFY, true);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * In-app entry with the record already loaded, so no request is made.
     */
    public static void start(Context context, GrowRecordDTO growRecordDTO) {
        Intent intent = new Intent(context, ClassBehaviorActivity.class);
        intent.putExtra(IS_FROM_NOTIFY, false);
        intent.putExtra(PARAM_GROW_RECORD_DTO, growRecordDTO);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_class_behavior);
        setStatusBarColor(getResources().getColor(R.color.color_00bb6a));
    }

    @Override
    protected void initParams() {
        mIsFromNotify = getIntent().getBooleanExtra(IS_FROM_NOTIFY, false);
        if (mIsFromNotify) {
            messageId = getIntent().getStringExtra(PARAM_MESSAGE_ID);
            kidId = getIntent().getStringExtra(PARAM_KID_ID);
            mFunctionType = getIntent().getStringExtra(PARAM_FUNCTION_TYPE);
        } else {
            growRecordDTO = (GrowRecordDTO) getIntent().getSerializableExtra(PARAM_GROW_RECORD_DTO);
            if (growRecordDTO == null) {
                // A missing record leaves mFunctionType null, and refreshContentView then draws
                // nothing.
                return;
            }
            // Stored as text to match the notification path; for example, type 113 becomes "113".
            mFunctionType = growRecordDTO.type + "";
        }
    }

    @Override
    protected void initViews() {
        mTvClassBehaviorTime = bindView(R.id.tv_class_behavior_time);
        mTvClassBehaviorTeacher = bindView(R.id.tv_class_behavior_teacher);
        mLlClassBehavior = bindView(R.id.ll_class_behavior);
        mXLActionbarLayout = bindView(R.id.grown_xl_action_bar);
        mLoadingIndicatorView = bindView(R.id.ll_behavior_progress);
        mView = bindView(R.id.view_class_behavior_line);
        // The indicator covers the content container while loading or on error.
        mLoadingIndicatorView.readyForWork(this, findViewById(R.id.ll_class_behavior));
    }

    @Override
    public void bindDatas() {
        if (mIsFromNotify) {
            getGrownDetail();
        } else {
            refreshContentView();
        }
    }

    private void refreshContentView() {
        // Guards both a missing record and a fetched record without content.
        if (growRecordDTO == null || growRecordDTO.contentDTO == null) {
            return;
        }
        // time is taken as epoch milliseconds and shown as hour and minute, such as 14:05.
        mTvClassBehaviorTime.setText(DateTimeUtil.dateToString(new Date(growRecordDTO.contentDTO.time), "HH:mm"));
        // The header reads: title, two spaces, a bar, two spaces, teacher name.
        mTvClassBehaviorTeacher.setText(String.format("%s  |  %s", growRecordDTO.contentDTO.title, growRecordDTO.contentDTO.teacherName));

        // Example: "114" parses to 114, which is not class work, so it gets the badge card and the
        // "小组评分" (group score) title.
        int functionType = ConvertUtil.toInt(mFunctionType);

        // 111: informal feedback, 115: homework comment
        boolean isClassWork = functionType == 111 || functionType == 115;
        // Class work sits on a plain white card with dark text; the other types put white text
        // over the background image chosen in bindBehaviorView.
        if (isClassWork) {
            GrownInformalFeedback grownInformalFeedback = new GrownInformalFeedback(this);
            grownInformalFeedback.bindData(growRecordDTO);
            // addView appends, so each call adds one more child to the container.
            mLlClassBehavior.addView(grownInformalFeedback);
            mLlClassBehavior.setBackgroundColor(getResources().getColor(R.color.white));
            mTvClassBehaviorTime.setTextColor(getResources().getColor(R.color.color212121));
            mTvClassBehaviorTeacher.setTextColor(getResources().getColor(R.color.color757575));
            mView.setBackgroundColor(getResources().getColor(R.color.gray));
        } else {
            mLlClassBehavior.addView(initClassBehaviorView());
            mTvClassBehaviorTime.setTextColor(getResources().getColor(R.color.white));
            mTvClassBehaviorTeacher.setTextColor(getResources().getColor(R.color.white));
            mView.setBackgroundColor(getResources().getColor(R.color.color_64cfcfd2));
        }

        String title = "";
        // Picks the title by function type. 114 and 119 share one label, and an unknown type
        // leaves the title empty.
        switch (functionType) {
            case 112:
                title = "点名";
                break;
            case 113:
                title = "点赞";
                break;
            case 111:
                title = "随堂反馈";
                break;
            case 115:
                title = "作业点评";
                break;
            case 114:
            case 119:
                title = "小组评分";
                break;
            case 118:
                title = "抢答";
                break;
            default:
                break;
        }
        mXLActionbarLayout.setTitle(title);
    }

    private View initClassBehaviorView() {
        // Inflated with no parent, so the layout's root params are not applied; addView later
        // supplies default ones.
        View content = LayoutInflater.from(this).inflate(R.layout.ll_class_behavior, null);
        ImageView ivIcon = (ImageView) content.findViewById(R.id.iv_class_behavior_head);
        TextView tvTitle = (TextView) content.findViewById(R.id.tv_class_behavior_title);
        TextView tvContent = (TextView) content.findViewById(R.id.tv_class_behavior_content);
        TextView tvStar = (TextView) content.findViewById(R.id.tv_class_behavior_thumb_count);
        // The icon is drawn as a circular avatar.
        ImageManager.bindImage(this, ivIcon, growRecordDTO.contentDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());
        // The thumb icon is hidden for a roll call (112), which shows no point count.
        content.findViewById(R.id.iv_class_behavior_thumb_light).setVisibility(growRecordDTO.type == 112 ? View.GONE : View.VISIBLE);
        // Uses growRecordDTO.type here, not mFunctionType. The background goes onto
        // mLlClassBehavior, the container, not onto the inflated card.
        bindBehaviorView(growRecordDTO.type, growRecordDTO.contentDTO, mLlClassBehavior, tvTitle, tvContent, tvStar);
        return content;
    }

    private void bindBehaviorView(int type, GrownContentDTO classDTO, View rootView, TextView tvTitle, TextView tvContent, TextView tvStar) {
        String behaviorName;
        int imageBgId;
        // Both views are reset to visible first, so each case only hides what it doesn't use; the
        // later setText calls check that visibility.
        tvTitle.setVisibility(View.VISIBLE);
        tvStar.setVisibility(View.VISIBLE);

        // A roll call has no star line, so its title gets a 23dp top margin. The cast assumes the
        // title sits in a LinearLayout.
        if (growRecordDTO.type == 112) {
            ((LinearLayout.LayoutParams) tvTitle.getLayoutParams()).setMargins(0, DisplayUtil.dip2px(23), 0, 0);
        }
        // Each case picks the sentence and the background image. 112 hides the star count. 111,
        // 115, 114 and any unlisted type fall to the group sentence with the title hidden.
        switch (type) {
            case 112:
                behaviorName = String.format("被%s老师课堂提问点名了 !", classDTO.teacherName);
                imageBgId = R.mipmap.blue_one_people_bg;
                tvStar.setVisibility(View.GONE);
                break;
            case 113:
                behaviorName = String.format("获得了%s老师的", classDTO.teacherName);
                imageBgId = R.mipmap.purplr_book_bg;
                break;
            case 119:
                behaviorName = String.format("每人获得了%s老师的", classDTO.teacherName);
                imageBgId = R.mipmap.purple_grown_group_big;
                break;
            case 118:
                behaviorName = String.format("获得了%s老师的", classDTO.teacherName);
                imageBgId = R.mipmap.purple_grown_answer_big;
                break;
            case 111:
            case 115:
            default:
                behaviorName = String.format("%s同学所在小组获得", classDTO.name);
                imageBgId = R.mipmap.purple_two_people_bg;
                tvTitle.setVisibility(View.GONE);
                break;
        }
        tvContent.setText(behaviorName);
        rootView.setBackgroundResource(imageBgId);
        if (tvTitle.getVisibility() == View.VISIBLE) {
            tvTitle.setText(classDTO.content);
        }
        if (tvStar.getVisibility() == View.VISIBLE) {
            // A plus sign is added for zero and positive counts, and negatives keep their own
            // minus: 3 gives "+3", 0 gives "+0", -2 gives "-2".
            tvStar.setText((classDTO.pointNum >= 0 ? "+" : "") + classDTO.pointNum);
        }
    }

    private void getGrownDetail() {
        // Loading is shown before the request. Success hides it; failure replaces it with the
        // error view, whose retry calls onErrorReLoadData.
        mLoadingIndicatorView.loading();
        GrownUpApi.ready.getGrowDetail(messageId, kidId).requestV2(this, new ReqCallBackV2<GrowRecordSingleDTO>() {
            @Override
            public void onReqSuccess(GrowRecordSingleDTO result) {
                mLoadingIndicatorView.success();
                // The detail response wraps the record in log; mFunctionType keeps the value from
                // the notification.
                ClassBehaviorActivity.this.growRecordDTO = result.log;
                refreshContentView();
            }

            @Override
            public void onReqFailed(String errorCode, String errorMessage) {
                mLoadingIndicatorView.error(errorCode, errorMessage);
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    @Override
    public void onErrorReLoadData() {
        getGrownDetail();
    }

    /**
     * Inner view for class-work records: the text content above a circular resource layout.
     */
    private class GrownInformalFeedback extends LinearLayout {
        CircleResourceViewLayout mGlGrownResource;
        TextView mTvGrownContent;
        Context mContext;

        public GrownInformalFeedback(Context context) {
            this(context, null);
        }

        public GrownInformalFeedback(Context context, AttributeSet attrs) {
            this(context, attrs, 0);
        }

        public GrownInformalFeedback(Context context, AttributeSet attrs, int defStyleAttr) {
            super(context, attrs, defStyleAttr);
            mContext = context;
            initView();
        }

        public void initView() {
            // Inflating with this as the root makes the layout's children part of this
            // LinearLayout.
            inflate(getContext(), R.layout.ll_class_behavior_work, this);
            mTvGrownContent = (TextView) findViewById(R.id.tv_grown_content);
            mGlGrownResource = (CircleResourceViewLayout) findViewById(R.id.fl_behavior_resources);
        }

        public void bindData(GrowRecordDTO growRecordDTO) {
            String grownContent = growRecordDTO.contentDTO.content;
            // Null content is shown as empty text.
            if (grownContent == null) {
                grownContent = "";
            }
            mTvGrownContent.setText(grownContent);
            mGlGrownResource.bindData(growRecordDTO.contentDTO.resources);
        }
    }

}
