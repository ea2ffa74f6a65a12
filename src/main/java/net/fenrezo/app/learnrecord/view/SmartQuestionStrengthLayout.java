/*
 * Drives the practice-strength step of the smart question flow. bindData fills in the weak
 * knowledge count, the comparison with the class average, the question-count ranges and the
 * parent's cloud balance from a QuestionStrengthDTO. A select view reports progress 0, 1 or 2 to
 * onProgressChanged, which picks easy, normal or hard mode, updates the texts and sets the reward
 * to 1, 2 or 3 clouds capped by the balance. Tapping the reward text opens a picker listing 1 up
 * to the smaller of the balance and 5, and a pick overrides the reward; getStrength and
 * getFlowerCount hand the mode and reward back to the caller.
 */
package net.fenrezo.app.learnrecord.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.common.tools.HtmlUtil;
import net.fenrezo.android.ui.widget.pickerview.OptionsPickerView;
import net.fenrezo.app.learnrecord.R;
import net.fenrezo.app.learnrecord.model.dto.QuestionStrengthDTO;
import net.fenrezo.app.learnrecord.util.SmartQuestionManager;

public class SmartQuestionStrengthLayout extends SmartBaseView implements View.OnClickListener,
        SmartCoachQuestionSelectView.OnProgressChangedListener {

    /**
     * The mode values double as default rewards, since each mode passes its own value to
     * setFlowerCount.
     */
    public static final int COACH_MODE_EASY = 1, COACH_MODE_NORMAL = 2, COACH_MODE_HARD = 3;
    public static final int MAX_FLOWER = 5;

    private int mStrength = COACH_MODE_EASY;
    private TextView mTextViewKnow, mTextViewCompare;
    private ImageView mImageView;
    private TextView mTextViewTrendCount, mTextViewSuggest;
    private SmartCoachQuestionSelectView mSmartCoachQuestionSelectView;
    private TextView mCloud;
    private TextView mTvDesc;
    private TextView mParentFlower;
    private OptionsPickerView mOptionsPickerView;
    /**
     * The same list instance is handed to the picker in initView and later cleared and refilled in
     * place by initFlowerCount.
     */
    private ArrayList<String> mArrayList = new ArrayList<>(MAX_FLOWER);
    private int mMaxCount;//最大题目数
    private int mMinCount;
    /**
     * The parent's cloud balance; bindData never stores a negative value.
     */
    private int mParentFlowerCount;
    /**
     * The reward currently shown, always at most mParentFlowerCount.
     */
    private int mTextCount;
    private ArrayList<String> mQuestionSectionList;
    private boolean mIsVip;

    public SmartQuestionStrengthLayout(Context context) {
        this(context, null);
    }

    public SmartQuestionStrengthLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SmartQuestionStrengthLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @Override
    public SmartQuestionManager.Step getStep() {
        return SmartQuestionManager.Step.KNOWLEDGE;
    }

    private void initView() {
        View.inflate(getContext(), R.layout.layout_smart_question, this);

        mTextViewKnow = (TextView) findViewById(R.id.tv_smartWeak_knowledge);
        mTextViewCompare = (TextView) findViewById(R.id.tv_smartCompare_class);
        mImageView = (ImageView) findViewById(R.id.iv_smartTrend);
        mTextViewTrendCount = (TextView) findViewById(R.id.tv_smartTrend_count);
        mTextViewSuggest = (TextView) findViewById(R.id.tv_smartQuestion_suggest);
        mCloud = (TextView) findViewById(R.id.tv_smart_question_cloud_count);
        mTvDesc = (TextView) findViewById(R.id.tv_smartQuestion_desc);
        mParentFlower = (TextView) findViewById(R.id.tv_smart_question_haveCloud);

        mSmartCoachQuestionSelectView = (SmartCoachQuestionSelectView) findViewById(R.id.seekbar_smartCount);
        mSmartCoachQuestionSelectView.setOnProgressChangedListener(this);

        mCloud.setOnClickListener(this);

        mOptionsPickerView = new OptionsPickerView<>(getContext());

        // The picker is bound while the list is still empty, and entries exist only after
        // bindData.
        mOptionsPickerView.setPicker(mArrayList);
        mOptionsPickerView.setCyclic(false);
        mOptionsPickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int option2, int options3) {
                // options1 indexes mArrayList, and the string goes back through ConvertUtil, so
                // picking the third entry "3" requests 3 clouds, still capped by setFlowerCount.
                String flower = mArrayList.get(options1);
                setFlowerCount(ConvertUtil.toInt(flower));
            }
        });
    }

    public void bindData(QuestionStrengthDTO dto) {
        mQuestionSectionList = dto.numInterval;
        mIsVip = dto.vip;
        mTextViewKnow.setText(String.format("薄弱知识点：%d个", dto.notMasteredCount));
        // Own count minus the class average: positive shows the up arrow with the difference,
        // negative the down arrow with its absolute value, and zero hides both; for example, 7
        // against 4 shows up with "3".
        int temp = dto.notMasteredCount - dto.notMasteredCountAvgClass;

        if (temp == 0) {
            mTextViewCompare.setText("对比全班平均持平");
            mImageView.setVisibility(View.GONE);
            mTextViewTrendCount.setVisibility(View.GONE);
        } else {
            mImageView.setVisibility(View.VISIBLE);
            mTextViewTrendCount.setVisibility(View.VISIBLE);
            mTextViewCompare.setText("对比全班平均");
            if (temp > 0) {
                //升高
                mImageView.setImageResource(R.mipmap.ic_white_up);
                mTextViewTrendCount.setText("" + temp);
            } else {
                //降低
                mImageView.setImageResource(R.mipmap.ic_white_down);
                mTextViewTrendCount.setText("" + (-temp));
            }
        }

        mMinCount = dto.minCount;
        mMaxCount = dto.maxCount;
        // A zero or negative balance is stored as 0, so the reward is capped at 0 and onClick will
        // not open the picker.
        if (dto.pItgNum <= 0) {
            mParentFlowerCount = 0;
        } else {
            mParentFlowerCount = dto.pItgNum;
        }

        // INVISIBLE keeps the reward text's space in the layout; for non-VIP users getFlowerCount
        // returns 0 whatever is shown.
        if (dto.vip) {
            mCloud.setVisibility(VISIBLE);
        } else {
            mCloud.setVisibility(INVISIBLE);
        }

        mParentFlower.setText(String.format("当前拥有%s云朵", mParentFlowerCount));
        // The balance must already be stored because setFlowerCount caps against it; with a
        // balance of 0 the easy default shows 0.
        setFlowerCount(COACH_MODE_EASY);
        // Rebuilds mArrayList, so each bindData call replaces the previous entries.
        initFlowerCount(mParentFlowerCount);
        // The first range is shown at bind time, matching the easy-mode reward just set.
        mTextViewSuggest.setText(HtmlUtil.fromHtml("练习题目数：" + HtmlUtil.wrapColor(getQuestionSection(0), "#58ff68")));
    }

    @Override
    public void onProgressChanged(View view, int progress) {
        String suggestText;
        String progressTvText;
        // Any progress other than 0 or 1 is treated as hard mode.
        if (progress == 0) {
            suggestText = HtmlUtil.wrapColor(getQuestionSection(0), "#58ff68");
            progressTvText = "练习强度：轻松模式";
            setFlowerCount(COACH_MODE_EASY);
            mStrength = COACH_MODE_EASY;
        } else if (progress == 1) {
            suggestText = HtmlUtil.wrapColor(getQuestionSection(1), "#ffc21c");
            setFlowerCount(COACH_MODE_NORMAL);
            mStrength = COACH_MODE_NORMAL;
            progressTvText = "练习强度：一般模式";
        } else {
            suggestText = HtmlUtil.wrapColor(getQuestionSection(2), "#ff8274");
            progressTvText = "练习强度：学霸模式";
            setFlowerCount(COACH_MODE_HARD);
            mStrength = COACH_MODE_HARD;
        }
        mTvDesc.setText(progressTvText);
        mTextViewSuggest.setText(HtmlUtil.fromHtml("练习题目数：" + suggestText));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.tv_smart_question_cloud_count) {
            //弹出popWindow
            if (mParentFlowerCount <= 0 || CommonUtil.isEmpty(mArrayList)) {
                return;
            }
            mOptionsPickerView.show();
        }
    }

    /**
     * Stores the smaller of the request and the balance; for example, hard mode asks for 3 and
     * with a balance of 2 shows 2.
     */
    public void setFlowerCount(int flowerCount) {
        if (flowerCount >= mParentFlowerCount) {
            mTextCount = mParentFlowerCount;
        } else {
            mTextCount = flowerCount;
        }
        mCloud.setText(String.format("奖励云朵  :  %s", mTextCount));
    }

    /**
     * A balance of 8 gives "1" to "5", a balance of 3 gives "1" to "3", and zero or less leaves
     * the list empty.
     */
    public void initFlowerCount(int parentFlower) {
        mArrayList.clear();
        if (parentFlower <= 0) {
            return;
        }
        int count = Math.min(parentFlower, MAX_FLOWER);
        for (int i = 1; i <= count; i++) {
            mArrayList.add("" + i);
        }
    }

    public int getStrength() {
        return mStrength;
    }

    @Override
    public boolean canDoNext() {
        // This step never blocks moving on.
        return true;
    }

    public int getFlowerCount() {
        if (!mIsVip) {
            return 0;
        }
        return mTextCount;
    }

    /**
     * Falls back to built-in ranges when the server list is null, empty or shorter than 3; index 1
     * and 2 get their own ranges and any other index gets the first. With 3 or more entries the
     * index is read directly.
     */
    public String getQuestionSection(int index) {
        if (CommonUtil.isEmpty(mQuestionSectionList) || mQuestionSectionList.size() < 3) {
            switch (index) {
                case 1:
                    return "13-16";
                case 2:
                    return "17-20";
                default:
                    return "9-12";
            }
        }
        return mQuestionSectionList.get(index);
    }
}
