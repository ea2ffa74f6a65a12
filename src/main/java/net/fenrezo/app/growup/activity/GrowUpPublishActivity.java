/*
 * Activity screen for composing a growth post for one or more children: text, photos or one video,
 * a mood, an action, a location and the children it is about. Each selection comes back through
 * onActivityResult or the child dialog, is stored in GrowUpPublishHelper, and is followed by
 * updateUI, which redraws the chips, the publish button state and the resource grid. Publishing
 * takes one of two paths. With no resources, the post is sent directly with a loading dialog and
 * the screen waits for the reply. With resources, a background upload task is queued whose Call
 * builds the same request once the files are done, and the activity finishes at once.
 */
package net.fenrezo.app.growup.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.xuele.xllibannotationprocessor.route.XLRouteAnno;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Resource;
import net.fenrezo.android.common.router.XLBaseNotifyActivity;
import net.fenrezo.android.common.router.XLRouteHelper;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.SoftKeyboardUtil;
import net.fenrezo.android.common.tools.StatusBarUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.common.tools.UIUtils;
import net.fenrezo.android.common.tools.XLAlertPopup;
import net.fenrezo.android.common.upload.activity.SimpleUploadActivity;
import net.fenrezo.android.common.upload.business.imp.IUpload;
import net.fenrezo.android.common.upload.business.imp.IUploadCall;
import net.fenrezo.android.common.upload.business.imp.IUploadTask;
import net.fenrezo.android.common.widget.XLActionbarLayout;
import net.fenrezo.android.core.http.RE_Result;
import net.fenrezo.android.core.http.XLCall;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.image.ImageManager;
import net.fenrezo.android.media.resourceselect.helper.ResourceSelectHelper;
import net.fenrezo.android.media.resourceselect.utils.ResourceSelectUtils;
import net.fenrezo.app.growup.R;
import net.fenrezo.app.growup.events.GrownRefreshEvent;
import net.fenrezo.app.growup.fragment.IndexHomePageGrowFragment;
import net.fenrezo.app.growup.model.BehaviorModel;
import net.fenrezo.app.growup.model.DynamicDTO;
import net.fenrezo.app.growup.model.ResourceDTO;
import net.fenrezo.app.growup.util.GrowUpPublishHelper;
import net.fenrezo.app.growup.util.GrownUpApi;
import net.fenrezo.app.growup.view.SelectChildDialog;

@XLRouteAnno("growUp/dynamicPublish")
public class GrowUpPublishActivity extends XLBaseNotifyActivity implements DialogInterface.OnDismissListener, TextWatcher {

    /**
     * Request codes for the picker screens started in onClick; onActivityResult switches on them
     * to decide which helper setter receives the returned data.
     */
    public static final int LOCATION = 1;
    public static final int IMG = 2;
    public static final int VIDEO = 3;
    public static final int MOOD = 4;
    public static final int ACTION = 5;
    /**
     * Results for this code are only used when resultCode is RESULT_OK, and the first uploaded
     * list is then posted through uploadData.
     */
    private static final int OPEN_UPLOAD = 26;
    XLActionbarLayout mActionBarPublish;
    EditText mGroupUpPublishText;
    GridLayout mGlResourceContainer;
    TextView mTvPublishAction;
    TextView mTvPublishMood;
    TextView mTvPublishPosition;
    TextView mTvPublishChild;
    ImageView mIvPublishAlbum;
    ImageView mIvPublishVideo;
    ImageView mIvPublishKeyboard;


    GrowUpPublishHelper mGrowUpPublishHelper;

    /**
     * One holder per grid cell ever inflated, kept in the same order as the grid's children. The
     * list only grows; surplus holders are hidden rather than removed.
     */
    private List<ViewHolder> mViewHolders = new ArrayList<>();

    private SelectChildDialog mChangeChildDialog;

    /**
     * Non-null while the direct post request is in flight and reset to null in both callbacks;
     * startUpload returns early while it is set.
     */
    private XLCall mCancelable;

    /**
     * Only set when the screen is opened from a notification. After a successful publish it makes
     * checkJumpAfterPublish route to the main page.
     */
    private boolean mIsJumpMain = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.layout_grow_up_publish);
        StatusBarUtil.setTransparent(this);
        StatusBarUtil.setStatusBarTextDark(this);

    }

    @Override
    protected void initParams() {
        super.initParams();
        mGrowUpPublishHelper = new GrowUpPublishHelper();
        if (mIsFromNotification) {
            mIsJumpMain = CommonUtil.isOne(getNotifyParam("IS_JUMP_MAIN_PAGE"));
        }
    }

    @Override
    protected void initViews() {
        mActionBarPublish = (XLActionbarLayout) bindView(R.id.action_bar_publish);
        mGroupUpPublishText = (EditText) bindView(R.id.group_up_publish_text);
        mGlResourceContainer = (GridLayout) bindView(R.id.gl_resource_container);
        mTvPublishAction = (TextView) bindViewWithClick(R.id.tv_publish_action);
        mTvPublishMood = (TextView) bindViewWithClick(R.id.tv_publish_mood);
        mTvPublishPosition = (TextView) bindViewWithClick(R.id.tv_publish_position);
        mTvPublishChild = (TextView) bindViewWithClick(R.id.tv_publish_child);
        mIvPublishAlbum = (ImageView) bindViewWithClick(R.id.iv_publish_album);
        mIvPublishVideo = (ImageView) bindViewWithClick(R.id.iv_publish_video);
        mIvPublishKeyboard = (ImageView) bindViewWithClick(R.id.iv_publish_keyboard);

        // Image cells are sized in ViewHolder.updateUI to a third of the usable width, which
        // matches these three columns.
        mGlResourceContainer.setColumnCount(3);

        // The activity is its own TextWatcher, so each edit re-evaluates the publish button in
        // afterTextChanged.
        mGroupUpPublishText.addTextChangedListener(this);

        UIUtils.trySetRippleBg(mIvPublishAlbum, R.drawable.selector_transparent_gray);
        UIUtils.trySetRippleBg(mIvPublishVideo, R.drawable.selector_transparent_gray);
        UIUtils.trySetRippleBg(mIvPublishKeyboard, R.drawable.selector_transparent_gray);

        updateUI();

        checkChild();


    }

    /**
     * The check waits for the first pre-draw so that the popup, which is anchored to the root
     * view, opens after layout. The listener removes itself, so the check runs once per call, and
     * returning false cancels that one draw pass.
     */
    public void checkChild() {
        getRootView().getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                getRootView().getViewTreeObserver().removeOnPreDrawListener(this);

                // With no bound child nothing can be published. The listener ignores isPositive,
                // so either popup button closes the screen.
                if (LoginManager.getInstance().getChildCount() == 0) {
                    SoftKeyboardUtil.hideSoftKeyboard(GrowUpPublishActivity.this);
                    new XLAlertPopup.Builder(GrowUpPublishActivity.this, getRootView())
                            .setTitle("无法获得到孩子信息")
                            .setContent("无法获得孩子信息，请先绑定孩子后重试！")
                            .setDialogClickListener(new XLAlertPopup.IDialogClickListener() {
                                @Override
                                public void onClick(View v, boolean isPositive) {
                                    finish();
                                }
                            })
                            .build().show();
                }

                return false;
            }
        });
    }

    public void updateUI() {
        mTvPublishAction.setText(mGrowUpPublishHelper.getActionName());
        mTvPublishAction.setSelected(!mGrowUpPublishHelper.isActionEmpty());

        mTvPublishMood.setText(mGrowUpPublishHelper.getMoodName());
        mTvPublishMood.setSelected(!mGrowUpPublishHelper.isMoodEmpty());

        mTvPublishPosition.setText(mGrowUpPublishHelper.getPosition());
        mTvPublishPosition.setSelected(!mGrowUpPublishHelper.isPositionEmpty());

        mTvPublishChild.setText(mGrowUpPublishHelper.getChild());
        mTvPublishChild.setSelected(!mGrowUpPublishHelper.isChildEmpty());

        // Publishing is allowed when the trimmed text is non-empty or the helper reports enough
        // selections. For example, text made only of spaces and no selections leaves the button
        // disabled. afterTextChanged repeats this same expression, so keep the two in step.
        mActionBarPublish.getTitleRightImageView().setEnabled(!TextUtils.isEmpty(mGroupUpPublishText.getText().toString().trim()) || mGrowUpPublishHelper.isEnablePublish());

        // The child chip is hidden with fewer than two children, since a single child leaves
        // nothing to choose.
        if (LoginManager.getInstance().getChildCount() < 2) {
            mTvPublishChild.setVisibility(View.GONE);
        } else {
            mTvPublishChild.setVisibility(View.VISIBLE);
        }

        // INVISIBLE keeps the grid's space in the layout. Cells are not rebound in this branch,
        // but they are hidden along with the container.
        if (CommonUtil.isEmpty(mGrowUpPublishHelper.getResources())) {
            mGlResourceContainer.setVisibility(View.INVISIBLE);
        } else {
            mGlResourceContainer.setVisibility(View.VISIBLE);
            updateGridView();
        }

    }

    /**
     * Adds holders only for the shortfall between the resources and the existing grid children,
     * then binds each holder by index and hides any extra ones. For example, going from 4
     * resources to 1 gives a negative count, so nothing is added, cell 0 is rebound and cells 1 to
     * 3 are set to GONE.
     */
    private void updateGridView() {
        List<M_Resource> resources = mGrowUpPublishHelper.getResources();
        int i = resources.size() - mGlResourceContainer.getChildCount();
        for (int j = 0; j < i; j++) {
            mViewHolders.add(new ViewHolder());
        }
        for (int j = 0; j < mViewHolders.size(); j++) {
            ViewHolder viewHolder = mViewHolders.get(j);

            if (j < resources.size()) {
                viewHolder.updateUI(resources.get(j));
            } else {
                viewHolder.updateUI(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A null Intent, as from a cancelled picker, is ignored for every request code. resultCode
        // is only checked for OPEN_UPLOAD.
        if (data == null)
            return;

        switch (requestCode) {
            case LOCATION: {
                mGrowUpPublishHelper.selectLocation(data.getStringExtra("name"));
                updateUI();
                break;
            }
            case IMG: {
                mGrowUpPublishHelper.selectResource(ResourceSelectUtils.processResourceSelect(data), true);
                updateUI();
                break;
            }
            case VIDEO: {
                mGrowUpPublishHelper.selectResource(ResourceSelectUtils.processResourceSelect(data), false);
                updateUI();
                break;
            }
            case MOOD: {
                mGrowUpPublishHelper.selectMood((BehaviorModel.InterestsBean) data.getSerializableExtra("PARAM_MOOD_SELECT"));
                updateUI();
                break;
            }
            case ACTION: {
                // The action picker returns its choice under the same extra key as the mood
                // picker.
                mGrowUpPublishHelper.selectAction((BehaviorModel.InterestsBean) data.getSerializableExtra("PARAM_MOOD_SELECT"));
                updateUI();
                break;
            }
            case OPEN_UPLOAD:
                if (resultCode == Activity.RESULT_OK) {
                    List<M_Resource> resList = SimpleUploadActivity.getFirstList(data);
                    if (CommonUtil.isEmpty(resList)) {
                        ToastUtil.xToast(R.string.alert_send_fail);
                    } else {
                        uploadData(resList);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        if (v == mTvPublishAction) {
            // Each picker is given the current selection so it can open with it preselected.
            BehaviorActivity.start(GrowUpPublishActivity.this, ACTION, mGrowUpPublishHelper.getAction());
        } else if (v == mTvPublishMood) {
            MoodRecordActivity.start(this, MOOD, mGrowUpPublishHelper.getMood());
        } else if (v == mTvPublishPosition) {
            LocationActivity.start(this, mGrowUpPublishHelper.getRealPosition(), LOCATION);
        } else if (v == mIvPublishAlbum) {
            // Up to 9 images may be picked, and the resources already held of type "6" are passed
            // in. The video picker below allows one, passing those of type "4".
            ResourceSelectHelper.showImageSelect(GrowUpPublishActivity.this, rootView, IMG, 9, mGrowUpPublishHelper.getResourcesByType("6"));
        } else if (v == mIvPublishVideo) {
            ResourceSelectHelper.showVideoSelect(GrowUpPublishActivity.this, rootView, VIDEO, 1, mGrowUpPublishHelper.getResourcesByType("4"));
        } else if (v == mTvPublishChild) {
            showSelectDialog();
        } else if (v == mIvPublishKeyboard) {
            SoftKeyboardUtil.hideSoftKeyboard(this);
        } else if (v.getId() == R.id.title_right_image) {
            startUpload();
        } else if (v.getId() == R.id.title_left_image) {
            finish();
        }
    }

    private void startUpload() {
        // Ignores taps while a direct post is still in flight.
        if (mCancelable != null) {
            return;
        }


        if (CommonUtil.isEmpty(mGrowUpPublishHelper.getResources())) {
            uploadData(null);
        } else {
            // resources are uploaded in the background; the entry is posted once they finish
            DynamicDTO upload = mGrowUpPublishHelper.getUpload(mGroupUpPublishText.getText().toString(), mGrowUpPublishHelper.getResources());
            // The child id is stored in the DTO because Call reads it from there when it sends the
            // request after this activity has finished.
            upload.setChildStringId(mGrowUpPublishHelper.getChildIdString());
            // The task is registered under IndexHomePageGrowFragment's class name, and the DTO
            // travels with it as its tag.
            IUpload.Fetcher.getInstance().addTask(IndexHomePageGrowFragment.class.getName(),
                    new IUploadTask.Builder()
                            .setTag(upload)
                            .firstList(mGrowUpPublishHelper.getResources())
                            .setIUploadCall(new Call(upload))
                            .build());
            // finish is called before the optional jump, so the main page is started from a
            // finishing activity and this screen does not stay on the back stack.
            finish();
            checkJumpAfterPublish();
        }
    }

    private void checkJumpAfterPublish() {
        if (mIsJumpMain) {
            XLRouteHelper.want("main/indexPage?tab=homeTrace").go(this);
        }
    }

    /**
     * Called with null when there are no resources, and with the uploaded list from the
     * OPEN_UPLOAD result. The helper builds the DTO from the current text and that list.
     */
    private void uploadData(List<M_Resource> resList) {
        displayLoadingDlg(R.string.notify_sending);
        DynamicDTO upload = mGrowUpPublishHelper.getUpload(mGroupUpPublishText.getText().toString(), resList);

        mCancelable = GrownUpApi.ready.addUserGrowingLog(mGrowUpPublishHelper.getChildIdString(), 101, upload)
                .request(new ReqCallBack<RE_Result>() {
                    @Override
                    public void onReqSuccess(RE_Result result) {
                        dismissLoadingDlg();
                        ToastUtil.toastBottom(GrowUpPublishActivity.this, "发布成功");
                        // Posting GrownRefreshEvent lets listening screens reload their growth
                        // entries after the new post is saved.
                        EventBusManager.post(new GrownRefreshEvent());

                        mCancelable = null;
                        finish();
                        checkJumpAfterPublish();
                    }

                    @Override
                    public void onReqFailed(String errorMsg) {
                        dismissLoadingDlg();
                        // Clearing the guard on failure lets the user tap publish again. The
                        // screen stays open with the text and selections intact.
                        mCancelable = null;
                        ToastUtil.toastBottom(GrowUpPublishActivity.this, errorMsg);
                    }
                });
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        mActionBarPublish.getTitleRightImageView().setEnabled(!TextUtils.isEmpty(mGroupUpPublishText.getText().toString().trim()) || mGrowUpPublishHelper.isEnablePublish());
    }

    /**
     * The dialog is created once and reused. The child list and current selection are rebound
     * before every show, so it always reflects the helper's state.
     */
    private void showSelectDialog() {
        if (mChangeChildDialog == null) {
            mChangeChildDialog = new SelectChildDialog(GrowUpPublishActivity.this);
            mChangeChildDialog.setOnDismissListener(this);
        }
        mChangeChildDialog.bindData(LoginManager.getInstance().getChildList(), mGrowUpPublishHelper.getChildIds());
        mChangeChildDialog.updateUI();
        mChangeChildDialog.show();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // Runs on any dismiss, including back, so whatever the dialog holds as selected at that
        // point replaces the helper's children.
        mGrowUpPublishHelper.selectChildren(mChangeChildDialog.getSelectedChildren());
        updateUI();

    }

    /**
     * The constructor inflates one cell into the grid and takes the grid's last child as its view.
     * This keeps holder index equal to child index only while nothing else adds views to the grid.
     */
    class ViewHolder implements View.OnClickListener {

        public View mView;
        public ImageView mImg;
        public ImageView mIvClose;

        M_Resource mResource;

        public ViewHolder() {
            View.inflate(GrowUpPublishActivity.this, R.layout.item_publish_img, mGlResourceContainer);
            mView = mGlResourceContainer.getChildAt(mGlResourceContainer.getChildCount() - 1);
            mImg = mView.findViewById(R.id.tv_publish_img);
            mIvClose = mView.findViewById(R.id.iv_publish_img_close);
            mIvClose.setOnClickListener(this);
        }

        public void updateUI(M_Resource resource) {
            mResource = resource;
            if (resource == null) {
                mView.setVisibility(View.GONE);
                return;
            }

            // The cast relies on the cell's parent being the GridLayout it was inflated into.
            GridLayout.LayoutParams layoutParams = (GridLayout.LayoutParams) mView.getLayoutParams();
            // isImg is helper-wide, so every cell is sized in the same mode rather than per
            // resource.
            if (mGrowUpPublishHelper.isImg()) {
                ImageManager.bindImage(mImg, resource.getPath());
                // For example, on a 1080px-wide screen where dip2px(35f) gives 105px, an image
                // cell is (1080 - 105) / 3 = 325px square. A video cell is (1080 - 105) / 2 =
                // 487px square.
                layoutParams.width = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(35f)) / 3;
                layoutParams.height = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(35f)) / 3;
            } else {
                UIUtils.bindLocalVideoThumb(mImg, resource.getPath());
                layoutParams.width = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(35f)) / 2;
                layoutParams.height = (DisplayUtil.getScreenWidth() - DisplayUtil.dip2px(35f)) / 2;
            }

            mView.setVisibility(View.VISIBLE);
        }


        @Override
        public void onClick(View v) {
            // Removes this cell's resource and redraws everything. Remaining resources shift down
            // one cell, because holders are rebound by list position.
            mGrowUpPublishHelper.removeResource(mResource);
            GrowUpPublishActivity.this.updateUI();
        }
    }

    /**
     * Being a static nested class, it holds no reference to the activity, which has usually
     * finished by the time the upload framework calls it.
     */
    public static class Call implements IUploadCall<RE_Result> {

        private DynamicDTO dynamicDTO;

        public Call(DynamicDTO dynamicDTO) {
            this.dynamicDTO = dynamicDTO;
        }

        @Override
        public XLCall<RE_Result> setResource(HashMap<String, Object> map, List<M_Resource> finishList, List<M_Resource> unfinishList) {
            addResource(finishList, unfinishList, dynamicDTO);
            return GrownUpApi.ready.addUserGrowingLog(dynamicDTO.getChildStringId(), 101, dynamicDTO);
        }

        /**
         * Finished resources come first, then waiting ones, and null or empty lists are skipped.
         * If both lists are empty, the DTO gets an empty list rather than null.
         */
        private void addResource(List<M_Resource> finishList, List<M_Resource> waitList, DynamicDTO dynamicDTO) {
            List<M_Resource> resList = new ArrayList<>();
            if (!CommonUtil.isEmpty(finishList)) {
                resList.addAll(finishList);
            }
            if (!CommonUtil.isEmpty(waitList)) {
                resList.addAll(waitList);
            }
            List<ResourceDTO> resultList = new ArrayList<>();
            if (!CommonUtil.isEmpty(resList)) {
                for (M_Resource m : resList) {
                    resultList.add(new ResourceDTO(m));
                }
            }
            dynamicDTO.setResources(resultList);
        }
    }
}
