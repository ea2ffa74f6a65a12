/*
 * Header card for the selected book. It shows the cover, name, edition line and a HexagonContainer
 * of class scores, and forwards taps on the change button to ILChangeBook. initView builds the
 * layout once in the constructor, and bindData may be called repeatedly. The name and version
 * lines keep their previous text when a new book has none. Teachers get no purchase badge and may
 * see the no-score-rate flag; students get a badge chosen by buy flag.
 */
package net.fenrezo.xuelets.magicwork.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.core.image.option.ImageOption;
import net.fenrezo.xuelets.magicwork.R;
import net.fenrezo.xuelets.magicwork.activity.ChangeBookActivity;
import net.fenrezo.xuelets.magicwork.model.RE_ProductList;

public class ChangeBookView extends LinearLayout implements View.OnClickListener {
    /**
     * Computed once per instance. It is used as the side padding and is subtracted twice from the
     * container width.
     */
    private int DIP_16 = DisplayUtil.dip2px(16);

    public interface ILChangeBook {
        void changeBook();
    }

    private ImageView mIvCover;
    private TextView mTvBookName;
    private TextView mTvBookVersion;
    private HexagonContainer mFLContainer;
    private TextView mTvGo;

    private ILChangeBook mILChangeBook;

    private ImageOption mImageOption;

    public ChangeBookView(@NonNull Context context) {
        this(context, null);
    }

    public ChangeBookView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ChangeBookView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initView();
    }

    private void initView() {

        setBackgroundResource(R.mipmap.bg_select_class);
        setOrientation(LinearLayout.VERTICAL);
        // 16dp on both sides, 24dp on top, no bottom padding.
        setPadding(DIP_16, DisplayUtil.dip2px(24), DIP_16, 0);

        inflate(getContext(), R.layout.view_change_book_class, this);

        mIvCover = (ImageView) findViewById(R.id.iv_book_cover);
        mTvBookName = (TextView) findViewById(R.id.tv_book_name);
        mTvBookVersion = (TextView) findViewById(R.id.tv_book_version);
        mFLContainer = (HexagonContainer) findViewById(R.id.fl_university_container);
        mTvGo = (TextView) findViewById(R.id.tv_book_change);

        mTvGo.setOnClickListener(this);

        // The same default icon shows while the cover loads and when loading fails.
        mImageOption = new ImageOption();
        mImageOption.setLoadingDrawableId(R.mipmap.icon_product_default);
        mImageOption.setErrorDrawableId(R.mipmap.icon_product_default);
    }

    public void bindData(RE_ProductList.ProductListBean selectBook) {
        // An empty cover url skips loading and sets the default icon directly.
        if (!TextUtils.isEmpty(selectBook.getCover())) {
            ImageManager.bindImage(getContext(), mIvCover,
                    selectBook.getCover(), mImageOption);
        } else {
            mIvCover.setImageResource(R.mipmap.icon_product_default);
        }

        // A trailing space is appended, so "Math" displays as "Math ". The text is set only when
        // non-empty, so an empty name leaves the old name.
        String bookName = "";
        if (!TextUtils.isEmpty(selectBook.getProductName())) {
            bookName += selectBook.getProductName() + " ";
        }
        if (!TextUtils.isEmpty(bookName)) {
            mTvBookName.setText(bookName);
        }

        // preName and editionName are joined with no separator, so "A" and "B" give "AB".
        String bookVersion = "";

        if (!TextUtils.isEmpty(selectBook.getPreName())) {
            bookVersion += selectBook.getPreName();
        }

        if (!TextUtils.isEmpty(selectBook.getEditionName())) {
            bookVersion += selectBook.getEditionName();
        }
        if (!TextUtils.isEmpty(bookVersion)) {
            mTvBookVersion.setText(bookVersion);
        }

        // The width is the activity's WIDTH minus both side paddings. For example, with WIDTH 1080
        // and DIP_16 48, the container gets 984.
        mFLContainer.bindData(
                selectBook.getSyncClassScoreDtos(),
                ChangeBookActivity.WIDTH - DIP_16 * 2,
                LoginManager.getInstance().isTeacher(),
                LoginManager.getInstance().isTeacher() ? selectBook.isNoScoreRate() : false
        );

        if (LoginManager.getInstance().isTeacher()) {
            mTvBookVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        } else {
            // Any unlisted flag clears the badge, but a null flag throws NullPointerException in
            // the string switch.
            switch (selectBook.getBuyFlag()) {
                case "2":
                    //已购买
                    mTvBookVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_product_buy, 0);
                    break;
                case "6":
                    //VIP
                    mTvBookVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_product_vip, 0);
                    break;
                case "5":
                    //体验
                    mTvBookVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_product_experience, 0);
                    break;
                case "3":
                    //试用
                    mTvBookVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.mipmap.ic_product_trial, 0);
                    break;
                default:
                    //没有标记
                    mTvBookVersion.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                    break;
            }
        }

    }

    public void setILChangeBook(ILChangeBook changeBook) {
        mILChangeBook = changeBook;
    }

    @Override
    public void onClick(View v) {
        // Only the change button has this listener registered.
        int id = v.getId();
        if (id == R.id.tv_book_change) {
            if (mILChangeBook != null) {
                mILChangeBook.changeBook();
            }
        }
    }
}
