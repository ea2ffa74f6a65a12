/*
 * Builds the header row of a growth-record post: avatar, a role or name line, the post time, an
 * optional source tag and a row of small mood and action icons. The constructors chain to
 * initView, which pads the view, inflates the layout, caches the children and builds the one
 * LayoutParams used for every icon. bindData reads the record type and its content. It decides
 * whether to show the time, how to word it for health records, how to style and fill the source
 * tag, and then rebuilds the icon row from scratch on each call.
 */
package net.fenrezo.app.growup.view.post;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DateTimeUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.constant.GrownUpConstant;
import net.fenrezo.app.growup.model.GrowRecordDTO;
import net.fenrezo.app.growup.model.GrownContentDTO;
import net.fenrezo.app.growup.util.MoodUtils;

public class GrownHeadView extends RelativeLayout {
    private ImageView mImageViewHead;
    private TextView mTextViewRole;
    private TextView mTextViewTime;
    private TextView mTextViewFrom;
    private LinearLayout mLinearLayout;

    public GrownHeadView(Context context) {
        this(context, null);
    }

    public GrownHeadView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GrownHeadView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        // dip2px converts 12dp to pixels for each side, so the padding scales with screen density.
        setPadding(DisplayUtil.dip2px(12), DisplayUtil.dip2px(12), DisplayUtil.dip2px(12), DisplayUtil.dip2px(12));
        inflate(getContext(), R.layout.view_grown_header, this);

        mImageViewHead = (ImageView) findViewById(R.id.iv_grownHead);
        mTextViewRole = (TextView) findViewById(R.id.tv_grownRole);
        mTextViewTime = (TextView) findViewById(R.id.tv_grownTime);
        mTextViewFrom = (TextView) findViewById(R.id.tv_grownFrom);
        mLinearLayout = (LinearLayout) findViewById(R.id.ll_actionContainer);
        // This single 32dp-square params object, with a 10dp left margin, is created once here and
        // reused for every icon bindData adds. It must exist before the first bind.
        mLayoutParams = new LinearLayout.LayoutParams(DisplayUtil.dip2px(32), DisplayUtil.dip2px(32));
        mLayoutParams.setMargins(DisplayUtil.dip2px(10), 0, 0, 0);
    }

    public void bindData(GrowRecordDTO growRecordDTO) {
        GrownContentDTO contentDTO = growRecordDTO.contentDTO;
        // Returning early on missing content leaves every child view with the values it showed
        // before.
        if (contentDTO == null) {
            return;
        }

        ImageManager.bindImage(mImageViewHead, contentDTO.icon, ImageManager.getCommonProvider().getCircleAvatarOption());

        int type = growRecordDTO.type;

        boolean isStudentClassPerformance = growRecordDTO.isStudentClassPerformance;

        // Class-performance records hide the time line entirely; all other records show it.
        if (!isStudentClassPerformance) {
            mTextViewTime.setVisibility(VISIBLE);
            // health record item
            if (type == GrownUpConstant.POST_TYPE_HEALTH) {
                String healthName;
                // Any healthType other than height, weight or capacity falls to the default and is
                // labelled as sleep.
                switch (contentDTO.healthType) {
                    case GrownUpConstant.HEALTH_TYPE_HEIGHT:
                        healthName = "身高";
                        break;
                    case GrownUpConstant.HEALTH_TYPE_WEIGHT:
                        healthName = "体重";
                        break;
                    case GrownUpConstant.HEALTH_TYPE_CAPACITY:
                        healthName = "肺活量";
                        break;
                    default:
                        healthName = "睡眠";
                }
                // The text is the friendly time, then "添加", the child's name in quotes, then
                // "健康记录-" and the label. The name comes from the logged-in account's child, not
                // from the post content.
                mTextViewTime.setText(String.format("%s 添加 \"%s\" 健康记录-%s",
                        DateTimeUtil.friendlyTime3(growRecordDTO.createTime),
                        LoginManager.getInstance().getChildrenStudentName(),
                        healthName));
            } else {
                mTextViewTime.setText(String.format("%s", DateTimeUtil.friendlyTime3(growRecordDTO.createTime)));
            }
        } else {
            mTextViewTime.setVisibility(GONE);
        }

        // The education-push check comes first, so it decides the styling of any type it matches.
        // Exam tags lose their background and use darker text. Every other type gets the rounded
        // gray-bordered background.
        if (GrownUpConstant.isItemEducationPush(type)) {
            mTextViewFrom.setBackgroundResource(0);
            mTextViewFrom.setTextColor(getResources().getColor(R.color.color757575));
        } else if (type == GrownUpConstant.POST_TYPE_EXAM) {
            mTextViewFrom.setBackgroundResource(0);
            mTextViewFrom.setTextColor(getResources().getColor(R.color.color212121));
        } else {
            mTextViewFrom.setBackgroundResource(R.drawable.round_square_white_gray);
            mTextViewFrom.setTextColor(getResources().getColor(R.color.color757575));
        }

        // Three groups decide the role text and the tag. This first group shows the kid's name
        // with an always-visible title tag.
        if (type == GrownUpConstant.POST_TYPE_JBTM
                || type == GrownUpConstant.POST_TYPE_MAGIC
                || type == GrownUpConstant.POST_TYPE_SYNC) {
            mTextViewFrom.setVisibility(VISIBLE);
            mTextViewRole.setText(contentDTO.kidName);
            mTextViewFrom.setText(contentDTO.title);
        } else if (type == GrownUpConstant.POST_TYPE_EXAM
                || type == GrownUpConstant.POST_TYPE_INFORMAL_FEEDBACK
                || type == GrownUpConstant.POST_TYPE_ORDER_NAME
                || type == GrownUpConstant.POST_TYPE_GIVE_THUMB
                || type == GrownUpConstant.POST_TYPE_GROUP_SCORE
                || type == GrownUpConstant.POST_TYPE_WORK_REVIEW
                || type == GrownUpConstant.POST_TYPE_WORK_ANSWER
                || type == GrownUpConstant.POST_TYPE_WORK_ANSWER_GROUP) {
            // The tag is removed from layout only when the title is empty, so it takes no space.
            mTextViewFrom.setVisibility(TextUtils.isEmpty(contentDTO.title) ? GONE : VISIBLE);
            mTextViewRole.setText(contentDTO.name);
            mTextViewFrom.setText(contentDTO.title);
        } else {
            // For all other types, the tag is INVISIBLE, so it still reserves its space in the
            // row.
            mTextViewRole.setText(contentDTO.position);
            mTextViewFrom.setVisibility(INVISIBLE);
        }

        // The icon row is cleared on every bind; without this, repeated binds would stack icons.
        // At most two icons are then added: mood first, then action.
        mLinearLayout.removeAllViews();
        if (!TextUtils.isEmpty(contentDTO.mood)) {
            ImageView moodImageView = new ImageView(getContext());
            // MoodUtils maps the mood string to a drawable resource id.
            moodImageView.setImageResource(MoodUtils.getMoodIcon(contentDTO.mood));
            moodImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mLinearLayout.addView(moodImageView, mLayoutParams);
        }
        if (contentDTO.actionObj != null) {
            ImageView impImageView = new ImageView(getContext());
            impImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // A fresh option is built for each bind. The same placeholder is used while loading
            // and on error, and the image is cropped to a circle.
            ImageOption actionOption = new ImageOption();
            actionOption.setLoadingDrawableId(R.mipmap.ic_white_gray_foot);
            actionOption.setErrorDrawableId(R.mipmap.ic_white_gray_foot);
            actionOption.setFilterEnum(ImageOption.FilterEnum.Circle);
            ImageManager.bindImage(impImageView, contentDTO.actionObj.actIcon, actionOption);
            mLinearLayout.addView(impImageView, mLayoutParams);
        }
    }

    /**
     * The field is declared after its use, which Java allows; it is assigned in initView.
     */
    private LinearLayout.LayoutParams mLayoutParams;

}
