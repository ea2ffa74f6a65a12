/*
 * A popup listing the circles a post can be shared to, loaded from the server. `getCircleData`
 * requests the list, using the child's student id when the user is a parent. `dealData` then fills
 * the adapter in a fixed order: types 2, 3 and 8 first, then type 13 behind a header row, then all
 * other types, behind a header row unless the user is education management or staff. Header rows
 * carry class id `"0"`. Tapping a row lets the adapter record the selection and then calls
 * `onSelectListen`. `PopupWindowBuilder` keeps one popup per activity, so selections and data
 * persist between openings until `destroy` is called.
 */
package net.fenrezo.space.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.WeakHashMap;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.login.LoginManager;
import net.fenrezo.android.common.model.M_Class;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;
import net.fenrezo.android.common.tools.ToastUtil;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.app.space.R;
import net.fenrezo.space.adapter.CircleShareRangeAdapter;
import net.fenrezo.space.model.M_CircleInfo;
import net.fenrezo.space.model.M_ShareCircle;
import net.fenrezo.space.model.re.RE_ShareCircle;
import net.fenrezo.space.util.Api;

public class ShareRangePopWindow extends PopupWindow {

    @NonNull
    public final CircleShareRangeAdapter mCircleShareRangeAdapter;
    public OnSelectListen onSelectListen;
    private XLBaseActivity mActivity;
    public List<M_Class> allClass;
    public List<M_Class> allWork;
    public M_CircleInfo mCurrentCircle;
    private View contentView;
    private int width;
    private int height;

    private ProgressBar progress;

    public ShareRangePopWindow(XLBaseActivity activity) {
        super(activity);
        mActivity = activity;
        mCircleShareRangeAdapter = new CircleShareRangeAdapter(mActivity);
        initPopupWindow();
    }

    private void destroy() {
        mActivity = null;
        onSelectListen = null;
    }

    /**
     * Loads the data without a completion callback. It returns this popup so calls can be chained.
     */
    public ShareRangePopWindow getCircleData() {
        return getCircleData(null);
    }

    public ShareRangePopWindow getCircleData(final IGetSpaceCallback callback) {
        String id = null;
        // For a parent, the request is made for the current child's student id. Otherwise the id
        // stays null.
        if (LoginManager.getInstance().isParent()) {
            id = LoginManager.getInstance().getChildrenStudentId();

        }
        Api.ready.shareSpace(id).requestV2(mActivity, new ReqCallBackV2<RE_ShareCircle>() {

            @Override
            public void onReqSuccess(RE_ShareCircle result) {
                // The adapter is rebuilt before the callback runs, so the callback sees the popup
                // already filled.
                dealData(result.getWrapper());
                if (callback != null) {
                    callback.onGetData(result.getWrapper());
                }
            }

            @Override
            public void onReqFailed(String reqMsg, String code) {
                ToastUtil.xToast(reqMsg, "获取班级失败");
                // A failed load closes the popup after the toast. The toast shows `reqMsg`, with
                // the fixed failure text as fallback.
                dismiss();
            }

        });
        return this;
    }

    /**
     * Clears the adapter first, so reloading does not duplicate rows. It hides the progress bar
     * only when done.
     */
    private void dealData(ArrayList<M_ShareCircle> data) {
        allClass = new ArrayList<>();
        allWork = new ArrayList<>();
        // True for a parent whose current child status is zero. Such a user skips the class and
        // school spaces below.
        boolean hasInitialPublic = LoginManager.getInstance().isParent()
                && LoginManager.getInstance().getCurChild() != null
                && CommonUtil.isZero(LoginManager.getInstance().getCurChild().getStatus());
        mCircleShareRangeAdapter.removeAll();
        for (M_ShareCircle circle : data) {
            // Class spaces are matched by id `"1:"` or `"15:"` plus the class id; for class id `c`
            // that is `"1:c"` or `"15:c"`. The school space is matched by `"2:"` plus the school
            // id.
            boolean isClassSpace = TextUtils.equals("1:" + LoginManager.getInstance().getClassId(), circle.getSpaceId()) || TextUtils.equals(("15:" + LoginManager.getInstance().getClassId()), circle.getSpaceId());
            boolean isSchoolSpace = TextUtils.equals(("2:" + LoginManager.getInstance().getSchoolId()), circle.getSpaceId());
            if (hasInitialPublic && (isClassSpace || isSchoolSpace)) {
                continue;
            }
            M_Class mc = new M_Class();
            mc.setClassname(circle.getSpaceName());
            mc.setClassid(circle.getSpaceId());
            mc.setType(String.valueOf(circle.getType()));
            // A type 8 space with this name is shown under a different label; its id and type are
            // unchanged.
            if ("我的空间".equals(circle.getSpaceName()) && circle.getType() == 8) {
                mc.setClassname("个人空间");
            }
            if (circle.getType() == 2 || circle.getType() == 3 || circle.getType() == 8) {
                mCircleShareRangeAdapter.add(mc);
            } else if (circle.getType() == 13) {
                allWork.add(mc);
            } else {
                allClass.add(mc);
            }
        }

        // The header row comes directly before the type 13 rows in the adapter.
        if (!CommonUtil.isEmpty(allWork)) {
            M_Class mc = new M_Class();
            mc.setClassid("0");
            mc.setClassname("工作圈只能单独分享");
            mCircleShareRangeAdapter.add(mc);
            mCircleShareRangeAdapter.addCollection(allWork);
        }

        // Education managers and staff get the class rows without their header row.
        if (!(LoginManager.getInstance().isEducationManager() || LoginManager.getInstance().isEducationStaff())) {
            if (!CommonUtil.isEmpty(allClass)) {
                M_Class mc = new M_Class();
                mc.setClassid("0");
                mc.setClassname("班级包括学生和家长");
                mCircleShareRangeAdapter.add(mc);
            }
        }

        // Class rows are always added last, whether or not their header was added.
        mCircleShareRangeAdapter.addCollection(allClass);
        mCircleShareRangeAdapter.notifyDataSetChanged();
        progress.setVisibility(View.GONE);
    }

    private void initPopupWindow() {
        LayoutInflater inflater = (LayoutInflater) mActivity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(R.layout.pop_post_circle_share_range, null);
        progress = (ProgressBar) contentView.findViewById(R.id.pb_circle_share_range);
        setContentView(contentView);
        ListView _ListView = (ListView) contentView.findViewById(R.id.circle_share_range_list);
        _ListView.setAdapter(mCircleShareRangeAdapter);
        // `onSelectListen` has to be set before rows are tapped, since it is called after every
        // selection.
        _ListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                mCircleShareRangeAdapter.select(view, mCircleShareRangeAdapter.getItem(position));
                onSelectListen.select();
            }
        });

        // For example, on a 2000 px tall screen the height is 1600 px. The width is kept in a
        // field so `showAtDropDownRight` can offset by it.
        width = DisplayUtil.dip2px(220);
        setWidth(width);
        height = (int) (DisplayUtil.getScreenHeight() * 0.8);
        setHeight(height);
        setTouchable(true);
        setFocusable(true);
        // Together with focusable, and the background set below, taps outside the popup dismiss
        // it.
        setOutsideTouchable(true);
        // 设置弹出窗体动画效果
        this.setAnimationStyle(R.style.AnimationPreview1);
        // 实例化一个透明的ColorDrawable
        ColorDrawable dw = new ColorDrawable();
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(dw);
    }

    /**
     * Aligns the popup's right edge with the anchor's right edge, just below it. For an anchor at
     * x 500 that is 100 px wide, with a 440 px popup, x is 160. A `GONE` anchor puts the popup at
     * the top-left.
     */
    public void showAtDropDownRight(View view) {
        if (view.getVisibility() == View.GONE) {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);

            showAtLocation(view, Gravity.NO_GRAVITY, location[0] + view.getWidth() - width, location[1] + view.getHeight());
        }
    }

    /**
     * Aligns left edges, with the popup just below the anchor. A `GONE` anchor puts it at the
     * top-left.
     */
    public void showAtDropDownLeft(View view) {
        if (view.getVisibility() == View.GONE) {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            showAtLocation(view, Gravity.NO_GRAVITY, location[0], location[1] + view.getHeight());
        }

    }

    /**
     * Places the popup 10 dp up and left of the anchor's top-left corner.
     */
    public void show(View view) {
        if (view.getVisibility() == View.GONE) {
            showAtLocation(view, Gravity.NO_GRAVITY, 0, 0);
        } else {
            int[] location = new int[2];
            view.getLocationOnScreen(location);
            showAtLocation(view, Gravity.NO_GRAVITY, location[0] - DisplayUtil.dip2px(10), location[1] - DisplayUtil.dip2px(10));
        }

    }

    public interface OnSelectListen {
        void select();
    }

    public static class PopupWindowBuilder {

        /**
         * Keys are held weakly, so an activity that is no longer referenced does not keep its
         * popup in the map.
         */
        private static final Map<Activity, PopupWindowBuilder> ourInstanceMap = new WeakHashMap<>(2);

        /**
         * Returns the same builder, and so the same popup, for repeated calls with one activity.
         */
        public static PopupWindowBuilder getInstance(XLBaseActivity activity) {
            PopupWindowBuilder builder = ourInstanceMap.get(activity);
            if (builder == null) {
                builder = new PopupWindowBuilder(activity);
                ourInstanceMap.put(activity, builder);
            }
            return builder;
        }

        /**
         * Removes the activity's builder and clears the popup's activity and listener references.
         * A later `getInstance` builds a fresh popup.
         */
        public static void destroy(XLBaseActivity activity) {
            PopupWindowBuilder builder = ourInstanceMap.remove(activity);
            if (builder != null && builder.popupWindow != null) {
                builder.popupWindow.destroy();
                builder.popupWindow = null;
            }
        }

        private ShareRangePopWindow popupWindow;

        private PopupWindowBuilder(XLBaseActivity activity) {
            popupWindow = new ShareRangePopWindow(activity);
        }

        public PopupWindowBuilder setCurrentCircle(M_CircleInfo curCircle) {
            popupWindow.mCurrentCircle = curCircle;
            return this;
        }

        public PopupWindowBuilder setOnSelectListen(OnSelectListen listen) {
            popupWindow.onSelectListen = listen;
            return this;
        }

        /**
         * The adapter is given this same map, so selections update the caller's map. The first
         * entry of type `"8"` sets the adapter's personal space id.
         */
        public PopupWindowBuilder setSelectMap(HashMap<String, M_Class> selectMap) {
            popupWindow.mCircleShareRangeAdapter.mSelectedMap = selectMap;
            Set<Map.Entry<String, M_Class>> set = selectMap.entrySet();
            Iterator<Map.Entry<String, M_Class>> iterator = set.iterator();
            M_Class mClass;
            while (iterator.hasNext()) {
                mClass = iterator.next().getValue();
                if ("8".equals(mClass.getType())) {
                    popupWindow.mCircleShareRangeAdapter.personalSpaceId = mClass.getClassid();
                    break;
                }
            }
            return this;
        }

        public PopupWindowBuilder setBackgroundDrawable(Drawable background) {
            popupWindow.setBackgroundDrawable(background);
            return this;
        }

        /**
         * Calls `update` so attribute changes made through the builder apply to a popup that is
         * already showing.
         */
        public ShareRangePopWindow getPopupWindow() {
            popupWindow.update();
            return popupWindow;
        }
    }

    public interface IGetSpaceCallback {
        void onGetData(List<M_ShareCircle> data);
    }
}
