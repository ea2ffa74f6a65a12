/*
 * Draws one level of a ranking slope: an optional avatar header, a row of person icons, a level
 * badge and a head count. The level, 1 to 5, picks a color set from four parallel static arrays,
 * and getPosition turns the level into an array index. setLevelName and setPeopleCount only store
 * their values, while setLevel clamps the level and redraws. setShowHeader loads the current
 * user's name and avatar. The two height getters add up fixed dp sizes and measured heights of the
 * visible parts.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.MathUtils;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.app.learnrecord.R;

public class SlopeDetailView extends LinearLayout {
    ImageView mSlopeHeaderBg;
    ImageView mSlopeHeader;
    TextView mSlopeName;
    FrameLayout mSlopeHeaderContainer;
    ImageView mSlopeTotalCountUi;
    TextView mSlopeLevelName;
    TextView mSlopeTotalCount;

    /**
     * The four arrays run in parallel: index 0 holds level 5's name and resources, and index 4
     * holds level 1's. levelNameArray supplies the default badge text.
     */
    private static String[] levelNameArray = new String[]{"童生", "秀才", "举人", "进士", "状元"};
    private static int[] levelNameBg = new int[]{R.drawable.shape_slope_c2caed, R.drawable.shape_slope_51cb1f, R.drawable.shape_slope_79c1fe, R.drawable.shape_slope_be96se, R.drawable.shape_slope_dfb635};
    private static int[] levelHeaderBg = new int[]{R.mipmap.icon_pop_head_gray, R.mipmap.icon_pop_head_green, R.mipmap.icon_pop_head_blue, R.mipmap.icon_pop_head_purple, R.mipmap.icon_pop_head_yellow};
    private static int[] levelPeople = new int[]{R.mipmap.icon_people_gray, R.mipmap.icon_people_green, R.mipmap.icon_people_blue, R.mipmap.icon_people_purple, R.mipmap.icon_people_yellow};

    /**
     * Stored by setPeopleCount and read only when updateUI runs, for the icon row and the "人"
     * count text.
     */
    private int peopleCount;
    private String levelName;
    private int level; // 从小到大 1 2 3 4 5
    private boolean isShowHeader;//是否显示头像头

    public SlopeDetailView(Context context) {
        this(context, null);
    }

    public SlopeDetailView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SlopeDetailView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void updateUI() {

        // Values that come out as zero for a non-zero count are raised to one, and values above
        // five are capped at five. The result is the number of person icons drawn.
        int greedyDivision = MathUtils.getGreedyDivision(peopleCount, 5L);
        if (peopleCount != 0 && greedyDivision == 0) {
            greedyDivision = 1;
        } else if (greedyDivision > 5) {
            greedyDivision = 5;
        }

        // The icon is tinted by level through levelPeople and repeated greedyDivision times side
        // by side by SlopePeopleDrawable.
        mSlopeTotalCountUi.setImageDrawable(new SlopePeopleDrawable(greedyDivision, getResources().getDrawable(levelPeople[getPosition()])));

        // A custom level name set through setLevelName takes precedence over the default name for
        // the level.
        if (!TextUtils.isEmpty(levelName)) {
            mSlopeLevelName.setText(levelName);
        } else {
            mSlopeLevelName.setText(levelNameArray[getPosition()]);
        }
        mSlopeLevelName.setBackgroundResource(levelNameBg[getPosition()]);
        mSlopeHeaderBg.setBackgroundResource(levelHeaderBg[getPosition()]);

        // The avatar container and the name label are shown or hidden together here, unlike
        // setShowHeader, which changes only the container.
        mSlopeHeaderContainer.setVisibility(isShowHeader ? VISIBLE : GONE);
        mSlopeName.setVisibility(isShowHeader ? VISIBLE : GONE);

        mSlopeTotalCount.setText(String.format(Locale.CHINESE, "%d人", peopleCount));
    }

    /**
     * Maps level 1..5 to index 4..0, so level 5 uses the first entry of each array.
     */
    private int getPosition() {
        return 5 - level;
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        inflate(getContext(), R.layout.view_slope_detail, this);
        mSlopeHeaderContainer = (FrameLayout) findViewById(R.id.slope_header_container);
        mSlopeHeaderBg = (ImageView) findViewById(R.id.slope_header_bg);
        mSlopeName = (TextView) findViewById(R.id.slope_name);
        mSlopeHeader = (ImageView) findViewById(R.id.slope_header);
        mSlopeTotalCountUi = (ImageView) findViewById(R.id.slope_total_count_ui);
        mSlopeLevelName = (TextView) findViewById(R.id.slope_level_name);
        mSlopeTotalCount = (TextView) findViewById(R.id.slope_total_count);
    }

    /**
     * Returns 8dp for a visible name plus 34dp for a visible avatar container, so 42dp when both
     * are shown and 0 when neither is.
     */
    public int getHeaderHeight() {
        int height = 0;
        if (mSlopeName == null || mSlopeHeaderContainer == null) {
            return 0;
        }
        if (mSlopeName.getVisibility() == VISIBLE) {
            height += DisplayUtil.dip2px(8);
        }
        if (mSlopeHeaderContainer.getVisibility() == VISIBLE) {
            height += DisplayUtil.dip2px(34);
        }
        return height;
    }

    /**
     * Uses the icon row's measured height, which is 0 before layout, plus a fixed 18dp for a
     * visible level badge.
     */
    public int getPeopleCountHeight() {
        int height = 0;

        if (mSlopeTotalCountUi == null || mSlopeLevelName == null) {
            return 0;
        }
        if (mSlopeTotalCountUi.getVisibility() == VISIBLE) {
            height += mSlopeTotalCountUi.getHeight();
        }
        if (mSlopeLevelName.getVisibility() == VISIBLE) {
            height += DisplayUtil.dip2px(18);
        }
        return height;
    }

    /**
     * Only stores the value. It appears on screen after the next updateUI, for example through
     * setLevel.
     */
    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public void setPeopleCount(int peopleCount) {
        this.peopleCount = peopleCount;
    }

    public int getLevel() {
        return level;
    }

    /**
     * Levels below 1 become 5, levels above 5 become 5, and 1..5 pass through unchanged. So 0 and
     * 7 both give 5, and 3 stays 3. The view then redraws.
     */
    public void setLevel(int level) {
        if (level < 1) {
            level = 5;
        }
        this.level = level > 5 ? 5 : level;
        updateUI();
    }

    public boolean isShowHeader() {
        return isShowHeader;
    }

    public void setShowHeader(boolean showHeader) {
        isShowHeader = showHeader;
        if (isShowHeader) {
            mSlopeName.setText(LoginManager.getInstance().getChildrenStudentNameOrUserName());
            // A parent account shows the child's icon, and any other account shows its own icon.
            // The name comes from getChildrenStudentNameOrUserName.
            String studentIcon = LoginManager.getInstance().isParent() ? LoginManager.getInstance().getChildrenStudentIcon() :
                    LoginManager.getInstance().getUserIcon();
            ImageManager.bindImage(mSlopeHeader, studentIcon, ImageManager.getCommonProvider().getCircleAvatarOption());
            mSlopeHeaderContainer.setVisibility(VISIBLE);
        } else {
            mSlopeHeaderContainer.setVisibility(GONE);
        }
    }
}
