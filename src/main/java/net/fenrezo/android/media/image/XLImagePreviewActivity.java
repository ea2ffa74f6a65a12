/*
 * Shows images full screen, one page each, from ThumbViewInfo entries taken from a process-wide
 * store. On close, the current image animates back out toward its thumbnail rectangle. The
 * starting page's fragment is flagged to animate in from that rectangle. Before the layout is set,
 * a capture of the top activity is scheduled to become the window background. Fragments report
 * close requests and long presses through doAction. A long press on an image whose full data has
 * loaded opens a bottom menu that can send or save that image's bitmap. onAlphaChanged fades the
 * pager's black background to match an alpha value reported by the image.
 */
package net.fenrezo.android.media.image;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import java.lang.ref.WeakReference;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.base.FixCountFragmentPagerAdapter;
import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.base.XLGlobalManager;
import net.fenrezo.android.common.dialog.BottomMenuDialog;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.login.UserLimitManager;
import net.fenrezo.android.common.model.BottomMenuOption;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.ActivityCollector;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.MediaUtils;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.ViewCaptureUtil;
import net.fenrezo.android.common.widget.intro.IndicatorController;
import net.fenrezo.android.common.widget.intro.IndicatorHelper;
import net.fenrezo.android.core.concurrent.XLExecutor;
import net.fenrezo.android.media.R;

/**
 *
 * <p>
 * 按以下顺序获取各图片查看入场位置<br>
 * 1、外部传入<br>
 * 2、根据M_Resource对应的View获取，M_Resource需放在View的setTag（）方法中<br>
 * 3、使用默认的屏幕中心点作为左右边界，为入场、退出位置<br>
 * <p>
 *
 */
public class XLImagePreviewActivity extends XLBaseActivity implements IPreviewControl, ZoomImageView.OnAlphaChanged {

    /**
     * Lets onActivityResult pick out the result of the share route started by send.
     */
    private static final int REQUEST_CODE_SEND_IMG = 123;
    /**
     * Keys for the two route parameters that send passes.
     */
    public static final String IMAGE_URL = "IMAGE_URL";
    public static final String SHOULD_DELETE = "SHOULD_DELETE";

    /**
     * Holds the image that last asked for the menu, set in doAction and read by the save paths.
     * Being weak, it does not keep that view alive.
     */
    protected WeakReference<ZoomImageView> mRequestMenuImageViewRef;

    @Deprecated
    public static void start(Activity activity, List<String> originUrlList, int curIndex) {
        new XLImagePreviewStart(activity)
                .setOriginImgUrlList(originUrlList)
                .setCurIndex(curIndex)
                .go();
    }


    @Deprecated
    public static void start(Activity activity, List<String> originUrlList, List<String> thumbUrlList, int curIndex) {
        new XLImagePreviewStart(activity)
                .setOriginImgUrlList(originUrlList)
                .setThumbImageUrlList(thumbUrlList)
                .setCurIndex(curIndex)
                .go();
    }

    @Deprecated
    public static void start(Activity activity, View view, String originUrl, String thumbUrl) {
        new XLImagePreviewStart(activity)
                .setOriginImageUrl(originUrl)
                .setThumbImageUrl(thumbUrl)
                .go();
    }

    @Deprecated
    public static void start(Activity activity, View view, List<String> originUrlList, List<String> thumbUrlList, int curIndex) {
        new XLImagePreviewStart(activity)
                .setOriginImgUrlList(originUrlList)
                .setThumbImageUrlList(thumbUrlList)
                .setCurIndex(curIndex)
                .go();
    }

    /**
     * Returns silently for a null activity. The entry has no thumbnail URL, and its bounds are the
     * view's current rectangle on screen.
     */
    public static void start(Activity activity, String originUrl, View view) {
        if (activity == null) {
            return;
        }
        new XLImagePreviewStart(activity).setThumbViewInfos(new ThumbViewInfo(originUrl, null, UIUtils.getViewBoundsOnScreen(view, false))).go();
    }

    private IndicatorController mController;//页面指示器
    private ViewPager mViewPager;
    protected FixCountFragmentPagerAdapter<XLImagePreviewFragment> mPagerAdapter;
    protected BottomMenuDialog.Builder mMenuBuilder;
    protected BottomMenuDialog mMenuDialog;

    /**
     * Updated on each page selection. The send option reads it to choose which entry's URL to
     * share.
     */
    protected int mCurrentPosition;
    protected int mImageCount;
    /**
     * The page shown first. Only its fragment gets transformIn.
     */
    private int mImageIndex;

    @NonNull
    protected List<ThumbViewInfo> mThumbViewInfos;

    /**
     * Built lazily by getDefaultThumbBounds and shared by every entry that has no bounds.
     */
    private Rect mDefaultThumbBounds;

    /**
     * Set by finishPreview and never cleared, so only its first call has any effect.
     */
    private boolean mIsTransformOut = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        StatusBarUtil.fitCutSpace(this);
        initBg();
        super.onCreate(savedInstanceState);
        setContentView(getLayoutResId());
        initMenuDialog();
    }

    protected int getLayoutResId() {
        return R.layout.activity_image_preview;
    }

    @Override
    protected void initParams() {
        // The entries come from a global store under this key, not from the Intent, and the cast
        // is unchecked.
        mThumbViewInfos = (List<ThumbViewInfo>) XLGlobalManager.getInstance().takeTempVariable(
                "PARAM_THUMB_VIEW_INFO");
        // When the list is missing or empty the activity finishes, and null becomes an empty list
        // so the field still meets its @NonNull promise. handlerParam is skipped, so mImageCount
        // stays 0.
        if (CommonUtil.isEmpty(mThumbViewInfos)) {
            finish();
            if (mThumbViewInfos == null) {
                mThumbViewInfos = Collections.emptyList();
            }
            return;
        }
        handlerParam();
    }

    @Override
    protected void initViews() {
        initController();

        mViewPager = (ViewPager) findViewById(R.id.imagePreview_viewPager);

        mPagerAdapter = new FixCountFragmentPagerAdapter<XLImagePreviewFragment>(getSupportFragmentManager(), mImageCount) {
            @NonNull
            @Override
            protected XLImagePreviewFragment createFragment(int position) {
                ThumbViewInfo viewInfo = mThumbViewInfos.get(position);
                // Entries without bounds get the same shared centre Rect object.
                if (viewInfo.getBounds() == null) {
                    viewInfo.setBounds(getDefaultThumbBounds());
                }
                XLImagePreviewFragment fragment = XLImagePreviewFragment.newInstance(viewInfo);
                // Only the starting page animates in; pages reached by swiping appear without it.
                if (position == mImageIndex) {
                    fragment.transformIn();
                }
                return fragment;
            }

        };
        mViewPager.setAdapter(mPagerAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (mController != null) {
                    mController.selectPosition(position);
                }
                mCurrentPosition = position;

                // On any page change, the fragment looked up is the starting page's, not the newly
                // selected one, so its entry animation is cancelled. It may not exist yet, hence
                // the null check.
                XLImagePreviewFragment previewFragment = mPagerAdapter.getExistFragment(mImageIndex);
                if (previewFragment != null) {
                    previewFragment.transformInCancel();
                }
            }

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // The 10 dp gap between pages is converted to pixels.
        mViewPager.setPageMargin(DisplayUtil.dip2px(10));
        mViewPager.setCurrentItem(mImageIndex);
    }

    private void initBg() {
        //截取栈顶页面作为背景
        final Activity activity = ActivityCollector.getTopActivity();
        if (activity == null) {
            return;
        }
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Failures are caught so a missing background cannot crash the preview.
                    Bitmap bitmap = ViewCaptureUtil.captureScreen(activity);
                    // If the capture fails, the default background stays.
                    if (bitmap == null) {
                        return;
                    }

                    View root = findViewById(android.R.id.content);
                    root.setBackgroundDrawable(new BitmapDrawable(bitmap));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    private void handlerParam() {
        mImageCount = mThumbViewInfos.size();
        // Defaults to 0 when the extra is absent.
        mImageIndex = getIntent().getIntExtra("PARAM_IMAGE_INDEX", 0);
    }

    /**
     * 初始化显示图片下标控制器
     */
    private void initController() {
        // A single image gets no indicator. mController then stays null, which the page listener
        // checks.
        if (mImageCount == 1) {
            return;
        }

        if (mController == null) {
            ViewGroup indicatorLayout = (ViewGroup) findViewById(R.id.imagePreview_indicator);
            mController = IndicatorHelper.createIndicator(indicatorLayout, mImageCount);
        }
    }

    protected void initMenuDialog() {
        mMenuBuilder = BottomMenuDialog.from(this);
        // Education and school managers get no send option. The save option is always added after
        // it.
        if (!LoginManager.getInstance().isEducationManager() && !LoginManager.getInstance().isSchoolManager()) {
            mMenuBuilder.addOption("发送给朋友", new BottomMenuOption.BottomMenuClickListener() {
                @Override
                public void onClick() {
                    if (UserLimitManager.getInstance().isUserLimit("902020")) {
                        ToastUtil.xToast(R.string.communication_chat_closed_by_school);
                        return;
                    }
                    // mImageCount is 0 when the entry list was empty.
                    if (mImageCount <= 0) {
                        ToastUtil.xToast("发送失败");
                        return;
                    }
                    // The URL comes from the current page, while the bitmap saved below comes from
                    // the view that asked for the menu.
                    String imageUrl = mThumbViewInfos.get(mCurrentPosition).getSrcUrl();

                    // A non-empty string that does not start with "http" is treated as a local
                    // file and shared as is, with delete flag "0". Anything else, including null
                    // or empty, is first saved from the bitmap, and the saved path is shared with
                    // flag "1".
                    boolean isLocalPath = !TextUtils.isEmpty(imageUrl) && !imageUrl.startsWith("http");
                    if (isLocalPath) {
                        // Both fields must be set before send, which reads them.
                        mShouldDelete = "0";
                        shareImagePath = imageUrl;
                        send();
                    } else {
                        saveImageToLocal(getWindow().getDecorView(), new MediaUtils.SaveCallBack() {
                            @Override
                            public void saveFinish(String path) {
                                if (!TextUtils.isEmpty(path)) {
                                    shareImagePath = path;
                                    mShouldDelete = "1";
                                    send();
                                } else {
                                    ToastUtil.xToast("发送失败，请检查手机可用空间，并清理后台");
                                }
                            }
                        });
                    }
                }

            });
        }

        mMenuBuilder.addOption("保存到手机", new BottomMenuOption.BottomMenuClickListener() {
            @Override
            public void onClick() {
                // Does nothing once the requesting view has been released.
                if (mRequestMenuImageViewRef.get() != null) {
                    saveImageToLocal(getWindow().getDecorView(), new MediaUtils.SaveCallBack() {
                        @Override
                        public void saveFinish(String path) {
                            if (!TextUtils.isEmpty(path)) {
                                ToastUtil.xToastGreen("已保存到系统相册");
                            } else {
                                ToastUtil.xToast("保存失败，请检查手机可用空间，并清理后台");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * 获取默认缓存的默认缩略图位置
     */
    private Rect getDefaultThumbBounds() {
        // Example: on a 1080×1920 screen, the centre is (540, 960), giving Rect(540, 960, 541,
        // 961), a one-pixel box at the centre where transitions start and end.
        if (mDefaultThumbBounds == null) {
            int centerX = DisplayUtil.getScreenWidth() / 2;
            int centerY = DisplayUtil.getScreenHeight() / 2;
            mDefaultThumbBounds = new Rect(centerX, centerY, centerX + 1, centerY + 1);
        }
        return mDefaultThumbBounds;
    }

    /**
     * 退出预览
     * 进行动画的触发
     */
    protected void finishPreview() {
        //动画进行中，忽略任何事件
        if (mIsTransformOut) {
            return;
        }
        // Set before the animation starts, so back presses or close actions during it return at
        // once.
        mIsTransformOut = true;

        // With no pager, for example after initParams finished early, the activity exits with no
        // animation.
        if (mViewPager == null) {
            exit();
            return;
        }

        XLImagePreviewFragment previewFragment = mPagerAdapter.getExistFragment(mViewPager.getCurrentItem());
        if (previewFragment == null) {
            exit();
        } else {
            previewFragment.transformOut(new ZoomImageView.TransformListener() {
                @Override
                public void onTransformComplete(ZoomImageView.Status status) {
                    // Only the OUT status leads to exit; any other status leaves the activity
                    // open.
                    if (status == ZoomImageView.Status.OUT) {
                        exit();
                    }
                }
            });
        }
    }

    /**
     * 真正退出
     */
    public void exit() {
        // Sets FLAG_FORCE_NOT_FULLSCREEN on the window before the delayed finish.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
        //延迟强制退出，防止异常时
        XLExecutor.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                XLImagePreviewActivity.this.finish();
            }
        }, 300);
    }

    @Override
    public void finish() {
        super.finish();
        // The zero transitions turn off the system's close animation after the zoom-out.
        overridePendingTransition(0, 0);
    }

    @Override
    public void doAction(String action, Object data) {
        // These action strings must match the ones the fragments send.
        if ("ACTION_CLOSE_IMMEDIATE".equals(action)) {
            finishPreview();
        } else if ("ACTION_SHOW_MENU_IMMEDIATE".equals(action)) {
            //菜单对话框已经显示
            if (mMenuDialog != null && mMenuDialog.isShowing()) {
                return;
            }
            if (data instanceof ZoomImageView) {
                // The reference is stored even when showContextMenu then declines, so the save
                // paths use this view.
                mRequestMenuImageViewRef = new WeakReference<>((ZoomImageView) data);
                showContextMenu(((ZoomImageView) data));
            }
        }
    }

    /**
     * 长按状态下且已加载原图时显示菜单
     *
     * @param imageView 请求菜单的图片
     */
    protected void showContextMenu(@NonNull ZoomImageView imageView) {
        // The menu needs the long-press state and the raw-data tag set to Boolean true. A missing
        // tag or one of another type shows nothing.
        boolean isLongPressShown = imageView.getLongPressState();
        if (!isLongPressShown) return;

        Object rawDataState = imageView.getTag(R.id.media_zoom_image_raw_data_state);
        if (!(rawDataState instanceof Boolean)) return;

        boolean isRawData = (boolean) rawDataState;
        if (isRawData) {
            // Each time a new dialog is built from the one builder set up in initMenuDialog.
            mMenuDialog = mMenuBuilder.build();
            mMenuDialog.show();
        }
    }

    @Override
    public void onBackPressed() {
        finishPreview();
    }


    private void saveImageToLocal(View view, MediaUtils.SaveCallBack back) {
        // Only a BitmapDrawable gives a bitmap. For any other drawable the user gets a toast and
        // the callback is never called.
        Drawable drawable = mRequestMenuImageViewRef.get().getDrawable();

        Bitmap temp = null;
        if (drawable instanceof BitmapDrawable) {
            temp = ((BitmapDrawable) drawable).getBitmap();
        }

        if (temp == null) {
            ToastUtil.xToast("保存失败");
            return;
        }

        MediaUtils.saveBitmapToGallery(this, view, temp, true, back);
    }

    private String shareImagePath;
    private String mShouldDelete;


    private void send() {
        // Sized for exactly the two entries below.
        HashMap<String, String> param = new HashMap<>(2);
        param.put(IMAGE_URL, shareImagePath);
        param.put(SHOULD_DELETE, mShouldDelete);
        XLRouteHelper.want("space/shareImage", param)
                .by(this)
                .requestCode(REQUEST_CODE_SEND_IMG)
                .go();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the share request shows the success toast and clears the path.
        // Other results leave it as it was.
        if (requestCode == REQUEST_CODE_SEND_IMG && resultCode == Activity.RESULT_OK) {
            ToastUtil.xToastGreen("发送成功");
            shareImagePath = "";
        }
    }


    @Override
    public void onAlphaChanged(float alpha) {
        if (mViewPager == null) {
            return;
        }
        // Scales alpha from 0..1 to 0..255 and clamps it. For 0.5, (int)127.5 is 127, giving
        // 0x7F000000, half-transparent black. Values of 1.2 or -0.3 clamp to 255 and 0.
        int IntAlpha = Math.min(255, Math.max(0, (int) (255 * alpha)));
        // Colour channels are zero, so the background is always black and only its opacity
        // changes. 255<<24 gives a negative int, which is still the valid colour 0xFF000000.
        int argb = (IntAlpha << 24) + 0x000000;
        mViewPager.setBackgroundColor(argb);

    }
}
