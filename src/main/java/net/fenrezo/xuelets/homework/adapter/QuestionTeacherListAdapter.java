/*
 * Feeds a RecyclerView with one homework's questions as a teacher sees them, using three row
 * kinds. The first item becomes a header row when a score summary is set; work type "13" (fast
 * work) gets compact rows; every other item gets a plain question row. addAll and clearAndAddAll
 * rebuild the per-class numbering in refreshIndex, and question rows read it for their titles.
 * Sticky section headers group rows by item class, except in fast work. Callers set the work id,
 * type and both DTOs before binding, because the header and the click handlers read them;
 * release() frees the summary layout that the header row captured.
 */
package net.fenrezo.xuelets.homework.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.ConvertUtil;
import net.fenrezo.android.extension.recycler.XLBaseAdapter;
import net.fenrezo.android.extension.recycler.XLBaseViewHolder;
import net.fenrezo.android.media.audio.widget.TapePlayView;
import net.fenrezo.android.ui.magictext.MagicImageTextView;
import net.fenrezo.android.ui.widget.recyclerviewdecoration.StickyHeaderAdapter;
import net.fenrezo.xuelets.fastwork.util.FastWorkUtil;
import net.fenrezo.xuelets.fastwork.view.MultiImageViewerLayout;
import net.fenrezo.xuelets.homework.R;
import net.fenrezo.xuelets.homework.activity.CardQuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.activity.HomeWorkRequireActivity;
import net.fenrezo.xuelets.homework.activity.LessonSyncWebViewActivity;
import net.fenrezo.xuelets.homework.activity.QuestionAnswerDetailActivity;
import net.fenrezo.xuelets.homework.helper.HomeWorkHelper;
import net.fenrezo.xuelets.homework.interfaces.IInteractiveListener;
import net.fenrezo.xuelets.homework.model.M_Question;
import net.fenrezo.xuelets.homework.model.SimplifyQuestion;
import net.fenrezo.xuelets.homework.model.WorkBaseDTO;
import net.fenrezo.xuelets.homework.model.WorkScoreSummaryDTO;
import net.fenrezo.xuelets.homework.util.HomeworkUtils;
import net.fenrezo.xuelets.homework.view.FileTypeIconLayout;
import net.fenrezo.xuelets.homework.view.TeacherQuestionSummaryLayout;

public class QuestionTeacherListAdapter extends
        XLBaseAdapter<M_Question, XLBaseViewHolder>
        implements StickyHeaderAdapter<QuestionTeacherListAdapter.SectionHolder> {

    /**
     * While this is set, the first data item renders as the header row; the header also binds it
     * into the summary layout.
     */
    private WorkScoreSummaryDTO mWorkOverviewDTO;
    /**
     * Supplies the workId, file list, requirement and comment fields to the header and to the
     * detail screens that rows open.
     */
    private WorkBaseDTO mWorkBaseDTO;
    private String mWorkId;
    private boolean mIsGameWorkType;
    /**
     * Raw work type string; "3" sets mIsGameWorkType and "13" switches the adapter into fast-work
     * mode.
     */
    private String mWorkType;

    //题型顺序处理;
    private HashMap<String, Integer> mQuestionPositionList;

    /**
     * Receives command strings from the header row, such as the request to open the comment
     * editor; it may stay null.
     */
    private IInteractiveListener mInteractiveListener;
    /**
     * Captured from the header row on bind so release() can reach it; null until the header row
     * has been bound.
     */
    private TeacherQuestionSummaryLayout mSummaryLayout;

    public void setInteractiveListener(IInteractiveListener interactiveListener) {
        this.mInteractiveListener = interactiveListener;
    }

    /**
     * Numbers questions within their item class, keyed by itemId concatenated with itemType.
     * Example: classes "1", "1", "2", "1" in order give numbers 1, 2, 1, 3. Returns early for an
     * empty list and in fast work, where getSeqNum numbers by list position instead; the map is
     * then left as it was.
     */
    private void refreshIndex(List<M_Question> questionList) {
        if (CommonUtil.isEmpty(questionList) ||
                isFastWork()) {
            return;
        }
        int questionCount = questionList.size();
        mQuestionPositionList = new HashMap<>(questionCount);
        HashMap<String, Integer> questionTypeMap = new HashMap<>(2);
        for (int i = 0; i < questionCount; i++) {
            M_Question question = questionList.get(i);
            // Running count per class: the first sighting starts at 1, and each later one adds 1
            // to the stored value.
            int questionCountByType = questionTypeMap.containsKey(question.getItemClass()) ?
                    questionTypeMap.get(question.getItemClass()) + 1
                    : 1;
            questionTypeMap.put(question.getItemClass(), questionCountByType);
            // Questions with the same itemId+itemType key overwrite each other here, so they end
            // up sharing the later number.
            mQuestionPositionList.put(question.getItemId() + question.getItemType(), questionCountByType);
        }
    }

    @Override
    public void addAll(List<M_Question> list) {
        super.addAll(list);
        // Numbering is rebuilt from the full data after the base adds, so appended items continue
        // each class's count instead of restarting.
        refreshIndex(getData());
    }

    @Override
    public void clearAndAddAll(List<M_Question> list) {
        super.clearAndAddAll(list);
        refreshIndex(getData());
    }

    public void setWorkOverviewDTO(WorkScoreSummaryDTO workOverviewDTO) {
        mWorkOverviewDTO = workOverviewDTO;
    }

    public void setWorkBaseDTO(WorkBaseDTO workBaseDTO) {
        mWorkBaseDTO = workBaseDTO;
    }

    /**
     * Must run before items bind: the header reads mWorkId and mIsGameWorkType, and isFastWork
     * decides both row types and section headers. The game flag is true only when workType equals
     * "3".
     */
    public void initData(String workId, String workType) {
        mWorkId = workId;
        mWorkType = workType;
        mIsGameWorkType = !TextUtils.isEmpty(workType) && TextUtils.equals(workType, "3");
    }

    /**
     * Fast-work mode means compact rows, no sticky headers, no per-class numbering, and the answer
     * card shown in the header.
     */
    private boolean isFastWork() {
        return CommonUtil.equals(mWorkType, "13");
    }

    /**
     * View type keys passed to registerMultiItem and compared in onCreateDefViewHolder; they only
     * need to be distinct.
     */
    private int TYPE_NORMAL = 0;
    private int TYPE_HEADER_TITLE = 1;
    private int TYPE_FAST_WORK = 2;

    /**
     * The first item becomes the header only while an overview DTO is set; otherwise it falls
     * through to the fast-work or normal type like any other. indexOf scans the list from the
     * start on each call.
     */
    @Override
    protected int getItemType(M_Question question) {
        if (getData().indexOf(question) == 0 && mWorkOverviewDTO != null) {
            return TYPE_HEADER_TITLE;
        } else if (isFastWork()) {
            return TYPE_FAST_WORK;
        } else {
            return TYPE_NORMAL;
        }
    }

    /**
     * Binds each view type to its layout; onCreateDefViewHolder later looks the layout up by the
     * same type.
     */
    public QuestionTeacherListAdapter() {
        registerMultiItem(TYPE_HEADER_TITLE, R.layout.header_tittle_item_teacher_question);
        registerMultiItem(TYPE_NORMAL, R.layout.item_teacher_question);
        registerMultiItem(TYPE_FAST_WORK, R.layout.hw_item_teacher_que_fast);
    }

    @Override
    protected void convert(XLBaseViewHolder holder, M_Question question) {
        // The cast holds because onCreateDefViewHolder only returns BaseHolder subclasses; each
        // subclass binds its own layout.
        BaseHolder baseHolder = (BaseHolder) holder;
        baseHolder.convert(holder, question);

    }

    @Override
    protected XLBaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
        // Inflates the layout registered for the type, then picks the matching holder; any other
        // type falls back to a question row.
        View contentView = getItemView(getMultiTypeDelegate().getLayoutId(viewType), parent);
        if (TYPE_HEADER_TITLE == viewType) {
            return new TopHeadViewHolder(contentView);
        }
        if (TYPE_FAST_WORK == viewType) {
            return new FastWorkQuesHolder(contentView);
        }
        return new QuestionViewHolder(contentView);
    }

    /**
     * Does nothing if the header row was never bound, since mSummaryLayout is only set there.
     */
    public void release() {
        if (mSummaryLayout != null) {
            mSummaryLayout.release();
        }
    }

    /**
     * Returns the item class as a number, so consecutive rows of one class share a sticky header;
     * for example, itemClass "2" gives 2. Position 0, positions where position - 1 reaches the
     * item count, and all of fast work return -1, meaning no section header.
     */
    @Override
    public long getHeaderId(int position) {
        if (position == 0 || position - 1 >= getItemCount() || isFastWork()) {
            return -1;
        }
        return ConvertUtil.toInt(getData().get(position).getItemClass());
    }

    @Override
    public SectionHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = mLayoutInflater.inflate(R.layout.view_section_title_teacher, parent, false);
        return new SectionHolder(view);
    }

    /**
     * Header id 1 selects the subjective labels 主观题 and 得A数量; any other id selects the objective
     * ones, 客观题 and 正确人数. The gap view is hidden at position 1, the first row after position 0, so
     * the top section sits flush.
     */
    @Override
    public void onBindHeaderViewHolder(SectionHolder holder, int position) {
        boolean isSubjective = Long.parseLong("1") == getHeaderId(position);

        holder.mViewGap.setVisibility(position == 1 ? View.GONE : View.VISIBLE);
        holder.tvQuestionType.setText(isSubjective ? "主观题" : "客观题");
        holder.tvCorrectCount.setText(isSubjective ? "得A数量" : "正确人数");
    }

    /**
     * Holds the three views of a section title, looked up once at creation.
     */
    public static class SectionHolder extends RecyclerView.ViewHolder {

        public TextView tvQuestionType;
        public TextView tvCorrectCount;
        public View mViewGap;

        public SectionHolder(View itemView) {
            super(itemView);
            mViewGap = itemView.findViewById(R.id.view_gap);
            tvQuestionType = (TextView) itemView.findViewById(R.id.tv_question_type);
            tvCorrectCount = (TextView) itemView.findViewById(R.id.tv_correct_count);
        }
    }

    /**
     * Common base so the adapter's convert can dispatch to whichever row kind was created for the
     * view type.
     */
    public abstract class BaseHolder extends XLBaseViewHolder {

        public BaseHolder(View itemView) {
            super(itemView);
        }

        abstract void convert(XLBaseViewHolder holder, M_Question item);
    }

    /**
     * Row for normal (non-fast) questions; its views are fetched again on every bind.
     */
    public class QuestionViewHolder extends BaseHolder {

        private MagicImageTextView mMagicImageTextView;
        private FileTypeIconLayout mFileTypeIconLayout;
        private TextView mTextViewRightCount;
        private TextView mTextViewAnswerCount;

        public QuestionViewHolder(View itemView) {
            super(itemView);
        }

        @Override
        public void convert(XLBaseViewHolder holder, final M_Question object) {
            mMagicImageTextView = (MagicImageTextView) holder.getView(R.id.tv_question_content);
            mFileTypeIconLayout = (FileTypeIconLayout) holder.getView(R.id.ll_teacherQuestion_icons);
            mTextViewRightCount = (TextView) holder.getView(R.id.tv_right_count);
            mTextViewAnswerCount = (TextView) holder.getView(R.id.tv_answer_count);

            // Opens the answer detail for this question, at its index within the filtered list,
            // with 110 as the request code. The listener is set again on each bind because the
            // holder is reused for other questions.
            holder.getView(R.id.ll_question_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<M_Question> items = HomeWorkHelper.filterEmpty(getData());
                    ArrayList<SimplifyQuestion> simplifyQuestions = HomeWorkHelper.simplifyQuestion(items);
                    QuestionAnswerDetailActivity.start((Activity) mContext, mWorkBaseDTO.workId, simplifyQuestions, items.indexOf(object), 110);
                }
            });

            //对本地编号处理
            String title = String.format("%d.%s", mQuestionPositionList.get(object.getItemId() + object.getItemType())
                    , object.getTypeString());
            // Title is the per-class number from refreshIndex plus the type string, e.g.
            // "2.<type>" for the second question of its class; the same text is also stored on the
            // question.
            holder.setText(R.id.tv_question_type, title);
            object.setQueTittle(title);

            // Item type "53" shows its translation text in place of the item content.
            if (object.getItemType().equals("53")) {
                mMagicImageTextView.bindData(object.getTranslation());
            } else {
                mMagicImageTextView.bindData(object.getItemContent());
            }

            // Builds the comment and praise counts as HTML: 3 comments and no praise give
            // 评论&nbsp;<font color='#1567f0'>3</font>&nbsp;&nbsp;|&nbsp;&nbsp;点赞&nbsp;0, so only
            // counts above zero get the colour.
            StringBuilder desc = new StringBuilder();

            // Counts arrive as strings and are parsed by ConvertUtil; zero or negative values take
            // the zero form.
            int commentCount = ConvertUtil.toInt(object.getCommentsNum());
            int praiseCount = ConvertUtil.toInt(object.getPraiseNum());

            if (commentCount > 0) {
                desc.append(String.format(localFormat, "评论", commentCount));
                desc.append(localFormatSplit);
            } else {
                desc.append(String.format(localFormatZero, "评论"));
                desc.append(localFormatSplit);
            }

            if (praiseCount > 0) {
                desc.append(String.format(localFormat, "点赞", praiseCount));
            } else {
                desc.append(String.format(localFormatZero, "点赞"));
            }

            holder.setText(R.id.tv_question_desc, Html.fromHtml(desc.toString()));
            mFileTypeIconLayout.bindData(object.getItemFiles());

            //如果为0,文字为灰色
            if (CommonUtil.isZero(object.getAnsweredNum())) {
                mTextViewAnswerCount.setTextColor(mContext.getResources().getColor(R.color.color757575));
            } else {
                mTextViewAnswerCount.setTextColor(mContext.getResources().getColor(R.color.color_0518ea));
            }

            if (CommonUtil.isZero(object.getRightNum())) {
                mTextViewRightCount.setTextColor(mContext.getResources().getColor(R.color.color757575));
            } else {
                mTextViewRightCount.setTextColor(mContext.getResources().getColor(R.color.color_0518ea));
            }

            // Counts are shown as their raw strings, unparsed.
            mTextViewAnswerCount.setText(object.getAnsweredNum());
            mTextViewRightCount.setText(object.getRightNum());

            // The bottom divider shows only on the last data row and is hidden on every other; it
            // is set on each bind because holders are recycled.
            holder.setVisibility(R.id.view_teacherQuestion_bottomSplit, holder.getAdapterPosition() != getData().size() - 1 ? View.GONE: View.VISIBLE);

        }
    }

    /**
     * Arguments are the label, then the count. The &nbsp; entities and font tag are rendered by
     * Html.fromHtml.
     */
    private String localFormat = "%s&nbsp;<font color='#1567f0'>%d</font>";
    /**
     * Zero-count variant: the label and a plain 0, without the colour span.
     */
    private String localFormatZero = "%s&nbsp;0";
    /**
     * Separator placed between the comment part and the praise part.
     */
    private String localFormatSplit = "&nbsp;&nbsp;|&nbsp;&nbsp;";

    /**
     * Header row with the score summary, the comment text and audio, a game entry and, in fast
     * work, an answer card showing the work's images.
     */
    @SuppressWarnings("FieldCanBeLocal")
    public class TopHeadViewHolder extends BaseHolder {

        private View mCommentContainerView;
        private TapePlayView mTapePlayView;
        private View mGamePlayView;

        public TopHeadViewHolder(View itemView) {
            super(itemView);
            // The answer card is shown here at creation and is also set again on every bind.
            if (isFastWork()) {
                itemView.findViewById(R.id.layout_answer_card).setVisibility(View.VISIBLE);
            }
        }

        @Override
        void convert(XLBaseViewHolder holder, M_Question item) {
            // Stored in the adapter field so release() can reach it later.
            mSummaryLayout = (TeacherQuestionSummaryLayout) holder.getView(R.id.ll_teacherQuestion_summary);
            mCommentContainerView = holder.getView(R.id.rl_teacherQuestion_commentContainer);
            mTapePlayView = (TapePlayView) holder.getView(R.id.ll_teacherQuestion_commentTape);
            mGamePlayView = holder.getView(R.id.fl_teacherQuestion_gameContainer);

            // The game entry appears only for work type "3" and opens a web page for mWorkId;
            // otherwise its listener is cleared, so a later bind leaves no click handler on a
            // hidden view.
            if (mIsGameWorkType) {
                mGamePlayView.setVisibility(View.VISIBLE);
                mGamePlayView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        LessonSyncWebViewActivity.start(mContext, mWorkId);
                    }
                });
            } else {
                mGamePlayView.setVisibility(View.GONE);
                mGamePlayView.setOnClickListener(null);
            }

            mCommentContainerView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mInteractiveListener != null) {
                        mInteractiveListener.doActionCMD("ACTION_OPEN_EDIT_COMMENT_DIALOG");
                    }
                }
            });

            holder.getView(R.id.tv_check_require).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads mWorkBaseDTO when clicked; the duration is passed as a string built by
                    // concatenation.
                    HomeWorkRequireActivity.show(mContext, mWorkBaseDTO.workCLaim, mWorkBaseDTO.workCLaimUrl, "" + mWorkBaseDTO.workCLaimDuration, mWorkBaseDTO.fileList);
                }
            });
            // Summary and comment visibility depend on the DTOs, so they are worked out again on
            // every bind.
            updateView();

            if (isFastWork()) {
                itemView.findViewById(R.id.layout_answer_card).setVisibility(View.VISIBLE);
                MultiImageViewerLayout imageViewerLayout = (MultiImageViewerLayout) getView(R.id.multi_image_view);
                // Images come from the work's file list; when there are none, both the viewer and
                // the gap view are hidden.
                List<String> questionSrcList = FastWorkUtil.gneImageSrcList(mWorkBaseDTO.fileList);
                if (CommonUtil.isEmpty(questionSrcList)) {
                    imageViewerLayout.setVisibility(View.GONE);
                    itemView.findViewById(R.id.view_gap).setVisibility(View.GONE);
                } else {
                    imageViewerLayout.setVisibility(View.VISIBLE);
                    itemView.findViewById(R.id.view_gap).setVisibility(View.VISIBLE);
                    imageViewerLayout.bindData(questionSrcList);
                }
            } else {
                itemView.findViewById(R.id.layout_answer_card).setVisibility(View.GONE);
            }
        }

        /**
         * The summary shows only when an overview DTO is set, using realFinishStatus, or 0 when no
         * base DTO exists. The comment block stays hidden unless finishStatus is nonzero and there
         * is comment text or an audio URL; the tape player appears only when the URL is present.
         */
        protected void updateView() {
            if (mWorkOverviewDTO == null) {
                mSummaryLayout.setVisibility(View.GONE);
            } else {
                mSummaryLayout.setVisibility(View.VISIBLE);
                mSummaryLayout.bindData(mWorkOverviewDTO,
                        mWorkBaseDTO == null ? 0 : mWorkBaseDTO.realFinishStatus);
            }
            if (mWorkBaseDTO == null || CommonUtil.isZero(mWorkBaseDTO.finishStatus)) {
                mCommentContainerView.setVisibility(View.GONE);
            } else if (TextUtils.isEmpty(mWorkBaseDTO.workComments)
                    && TextUtils.isEmpty(mWorkBaseDTO.workCommentsUrl)) {
                mCommentContainerView.setVisibility(View.GONE);
            } else {
                mCommentContainerView.setVisibility(View.VISIBLE);
                setText(R.id.tv_teacherQuestion_commentText, mWorkBaseDTO.workComments);
                if (TextUtils.isEmpty(mWorkBaseDTO.workCommentsUrl)) {
                    mTapePlayView.setVisibility(View.GONE);
                } else {
                    mTapePlayView.setVisibility(View.VISIBLE);
                    mTapePlayView.bindData(mWorkBaseDTO.workCommentsDuration, mWorkBaseDTO.workCommentsUrl);
                }
            }
        }
    }

    /**
     * Compact fast-work row showing either the question's right answer or a fixed notice, plus the
     * answered and right counts; its views are looked up once in the constructor.
     */
    private class FastWorkQuesHolder extends BaseHolder {

        private MagicImageTextView mMagicImageTextView;
        private TextView mTextViewRightCount;
        private TextView mTextViewAnswerCount;

        public FastWorkQuesHolder(View itemView) {
            super(itemView);
            mMagicImageTextView = (MagicImageTextView) getView(R.id.tv_question_content);
            mTextViewRightCount = (TextView) getView(R.id.tv_right_count);
            mTextViewAnswerCount = (TextView) getView(R.id.tv_answer_count);
            getView(R.id.view_teacherQuestion_bottomSplit).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                }
            });

        }

        @Override
        void convert(XLBaseViewHolder holder, final M_Question item) {
            // Same flow as normal rows, but it uses the unsorted score-bearing simplification and
            // also passes the work's file URLs to the card detail screen.
            holder.getView(R.id.ll_question_content).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<M_Question> items = HomeWorkHelper.filterEmpty(getData());
                    ArrayList<SimplifyQuestion> simplifyQuestions = HomeWorkHelper.simplifyQuestionWithScoreWithoutSort(items);
                    int index = items.indexOf(item);
                    CardQuestionAnswerDetailActivity.start((Activity) mContext,
                            HomeworkUtils.fileListToUrls(mWorkBaseDTO.fileList),
                            mWorkBaseDTO.workId,
                            simplifyQuestions,
                            index,
                            110);
                }
            });
            //对本地编号处理
            //如果首项为头部,则序号减1
            String title = String.format("%d.%s", getSeqNum(item), item.getTypeString());
            // With a header row first, the item at list index 3 is titled "3.<type>"; without one
            // it becomes "4.<type>".
            holder.setText(R.id.tv_question_type, title);
            item.setQueTittle(title);
            // Item type "4" shows a fixed notice, grey at size 12, in place of an answer; other
            // types show the right answer, green at size 14. Size and colour are set in both
            // branches because the holder is reused.
            if (CommonUtil.equals(item.getItemType(), "4")) {
                mMagicImageTextView.setTextSize(12);
                mMagicImageTextView.setTextColor(itemView.getResources().getColor(R.color.color757575));
                mMagicImageTextView.bindData("主观题无法判断正确，请查看后为学生打分");
            } else {
                mMagicImageTextView.setTextSize(14);
                mMagicImageTextView.setTextColor(itemView.getResources().getColor(R.color.color_00b84c));
                mMagicImageTextView.bindData(HomeworkUtils.getRightAnswer(item));
            }
            if (CommonUtil.isZero(item.getAnsweredNum())) {
                mTextViewAnswerCount.setTextColor(mContext.getResources().getColor(R.color.color757575));
            } else {
                mTextViewAnswerCount.setTextColor(mContext.getResources().getColor(R.color.color_0518ea));
            }

            if (CommonUtil.isZero(item.getRightNum())) {
                mTextViewRightCount.setTextColor(mContext.getResources().getColor(R.color.color757575));
            } else {
                mTextViewRightCount.setTextColor(mContext.getResources().getColor(R.color.color_0518ea));
            }

            mTextViewAnswerCount.setText(item.getAnsweredNum());
            mTextViewRightCount.setText(item.getRightNum());

            holder.setVisibility(R.id.view_teacherQuestion_bottomSplit, holder.getAdapterPosition() != getData().size() - 1 ? View.GONE: View.VISIBLE);

        }

        /**
         * Numbers by list position, not per class: index + 1, minus 1 when the first item is the
         * header. The list is non-empty whenever one of its items is being bound.
         */
        private int getSeqNum (M_Question tQuestion) {
            int index = getData().indexOf(tQuestion) + 1;

            return getItemType(getData().get(0)) == TYPE_HEADER_TITLE ? index - 1 : index;
        }

    }
}
