/*
 * Shows short-lived UI over an existing screen using Android PopupWindow: full-screen popups
 * placed by gravity, drop-down windows anchored below a view, text-only option menus built from
 * key/value pairs, and alert dialogs in two visual styles. Most entry points inflate a layout and
 * pass it to one of two shared builders, showPopupWindow or generatePopWindow. These builders
 * create a focusable, outside-touchable window with the same animation style and show it at once.
 * The caller's callback then receives the content view and the window, already on screen, to wire
 * up. The alert and menu methods are built on those builders and close the window from their own
 * click listeners. showIntroWindow is different: it inflates into a container the caller owns
 * instead of a window.
 */
package net.fenrezo.commons.tools;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.util.List;

import net.fenrezo.commons.R;
import net.fenrezo.android.common.component.KeyValuePair;
import net.fenrezo.android.common.tools.CommonUtil;
import net.fenrezo.android.common.tools.DisplayUtil;

/**
 * 弹窗工具类
 */
public class PopWindowUtils {

    /**
     * 显示引导层
     *
     * @param context  上下文
     * @param layout   父布局
     * @param res      引导层布局
     * @param callBack 回调
     */
    public static void showIntroWindow(final Context context,
                                       final ViewGroup layout,
                                       @LayoutRes int res,
                                       final IIntroWindowCallback callBack) {

        // The container is made visible before inflation so the guide shows as soon as it is
        // attached.
        final LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
        layout.setVisibility(View.VISIBLE);
        // With attachToRoot true, inflate returns layout itself rather than the inflated root, so
        // view below is the container: the fade, the onLoad argument and the click handler all act
        // on the container holding the guide.
        final View view = inflater.inflate(res, layout, true);
        // Fades from half to full opacity over 300 ms.
        AlphaAnimation animation = new AlphaAnimation(0.5f, 1.0f);
        animation.setDuration(300);
        view.startAnimation(animation);
        // callBack may be null; onLoad runs after attachment, so the callback can look up views of
        // the guide inside the container.
        if (callBack != null) {
            callBack.onLoad(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the container hides it and clears every child, so a later call starts
                // from an empty container; onClick then receives the tapped view.
                view.setVisibility(View.GONE);
                layout.removeAllViews();
                if (callBack != null) {
                    callBack.onClick(v);
                }
            }
        });
    }

    //*****************popwindow
    public static void showPopupWindow(Context context, View parentView, @LayoutRes int res, IPopupCallback callback) {
        // Defaults gravity to CENTER.
        showPopupWindow(context, parentView, res, Gravity.CENTER, callback);
    }

    public static void showPopupWindow(Context context, View parentView, @LayoutRes int res, int gravity, IPopupCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflated with no parent, so the root's own layout params are dropped; the window size
        // set by the builder decides the size.
        View contentView = inflater.inflate(res, null);
        showPopupWindow(parentView, contentView, gravity, callback);
    }

    public static void showPopupWindow(Context context, View parentView, @LayoutRes int res, int gravity, int dy, IPopupCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(res, null);
        // Only a vertical offset is exposed here; dx is fixed at 0.
        showPopupWindow(parentView, contentView, gravity, 0, dy, callback);
    }

    public static void showPopupWindow(final View parentView, View contentView, int gravity, IPopupCallback callback) {
        // Shows with no offset from the gravity position.
        showPopupWindow(parentView, contentView, gravity, 0, 0, callback);
    }

    public static void showPopupWindow(final View parentView, View contentView, int gravity, int dx, int dy, IPopupCallback callback) {
        // Both dimensions are MATCH_PARENT, so the window covers the area and gravity plus dx/dy
        // place it; focusable true lets the window take key input such as back.
        final PopupWindow window = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        window.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        window.setOutsideTouchable(true);
        // An empty ColorDrawable gives the window a background, which PopupWindow needs on older
        // platform releases for outside touches and back to dismiss it.
        window.setBackgroundDrawable(new ColorDrawable());
        // The window is shown before onLoad runs, so callbacks wire views of a window already on
        // screen; callback is called without a null check and must not be null.
        window.showAtLocation(parentView, gravity, dx, dy);
        callback.onLoad(contentView, window);
    }


    /**
     * Inflates res and shows it below parentView with width scrollSize and wrap-content height.
     */
    public static void showDropDownWindow(Context context, View parentView, @LayoutRes int res, int scrollSize, int dx, int dy, IPopupCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(res, null);
        PopupWindow popupWindow = generatePopWindow(parentView, contentView, scrollSize, dx, dy);
        callback.onLoad(contentView, popupWindow);
    }


    /**
     * Same path as the layout variant, but with a content view the caller built.
     */
    public static void showDropDownWindow(final View parentView, View contentView, int scrollSize, int dx, int dy, IPopupCallback callback) {
        PopupWindow popupWindow = generatePopWindow(parentView, contentView, scrollSize, dx, dy);
        callback.onLoad(contentView, popupWindow);
    }

    /**
     * Fixed width and height variant; scrollHeight sets the height whatever the content needs.
     */
    public static void showDropDownWindow(final View parentView, View contentView, int scrollWidth, int scrollHeight, int dx, int dy, IPopupCallback callback) {
        PopupWindow popupWindow = generatePopWindow(parentView, contentView, scrollWidth, scrollHeight, dx, dy);
        callback.onLoad(contentView, popupWindow);
    }

    /**
     * context 参数未被使用
     *
     * @param context
     * @param parentView
     * @param contentView
     * @param scrollSize
     * @param dx
     * @param dy
     * @param callback
     */
    public static void showDropDownWindow(Context context, View parentView, View contentView, int scrollSize, int dx, int dy, IPopupCallback callback) {
        PopupWindow popupWindow = generatePopWindow(parentView, contentView, scrollSize, dx, dy);
        callback.onLoad(contentView, popupWindow);
    }


    /**
     * Same steps as showDropDownWindowAdapt: inflate res, fixed width and height, drop down with
     * dx and dy.
     */
    public static void showDropDownWindowList(Context context, View parentView, @LayoutRes int res, int scrollWidth, int scrollHeight, int dx, int dy, IPopupCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(res, null);
        PopupWindow popupWindow = generatePopWindow(parentView, contentView, scrollWidth, scrollHeight, dx, dy);
        callback.onLoad(contentView, popupWindow);
    }

    public static void showDropDownWindowRight(Context context, View parentView, @LayoutRes int res, int scrollSize, int dy, IPopupCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(res, null);
        // Width is scrollSize and height wraps content; window.getWidth() below returns this
        // scrollSize.
        final PopupWindow window = new PopupWindow(contentView, scrollSize, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        window.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        window.setOutsideTouchable(true);
        window.setBackgroundDrawable(new ColorDrawable());
        int[] location = new int[2];
        parentView.getLocationOnScreen(location);
        // Right-aligns the window with the anchor and places it at the anchor's bottom minus dy;
        // e.g. anchor at (100, 200), 80 wide, 40 high, scrollSize 150, dy 10 gives x = 100 + 80 -
        // 150 = 30 and y = 200 + 40 - 10 = 230. A positive dy moves it up here, unlike
        // showAsDropDown, where dy is added.
        window.showAtLocation(parentView, Gravity.NO_GRAVITY, (location[0] + parentView.getWidth() - window.getWidth()), location[1] + parentView.getHeight() - dy);
        callback.onLoad(contentView, window);
    }


    /**
     * Inflates res, then shows it as a drop-down of fixed width and height at dx, dy.
     */
    public static void showDropDownWindowAdapt(Context context, View parentView, @LayoutRes int res, int scrollWidth, int scrollHeight, int dx, int dy, IPopupCallback callback) {
        LayoutInflater inflater = LayoutInflater.from(context);
        View contentView = inflater.inflate(res, null);
        PopupWindow popupWindow = generatePopWindow(parentView, contentView, scrollWidth, scrollHeight, dx, dy);
        callback.onLoad(contentView, popupWindow);
    }

    /**
     * Shows the window below parentView's bottom-left corner, offset by dx and dy, and returns it
     * already showing; showAsDropDown adds dy, so a negative dy pulls the window up over the
     * anchor.
     */
    private static PopupWindow generatePopWindow(View parentView, View contentView, int scrollSize, int dx, int dy) {
        final PopupWindow popupWindow = new PopupWindow(contentView, scrollSize, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(parentView, dx, dy);
        return popupWindow;
    }

    /**
     * Same as the scrollSize builder, but the height is scrollHeight instead of wrap content.
     */
    private static PopupWindow generatePopWindow(View parentView, View contentView, int scrollWidth, int scrollHeight, int dx, int dy) {
        final PopupWindow popupWindow = new PopupWindow(contentView, scrollWidth, scrollHeight, true);
        popupWindow.setAnimationStyle(R.style.xlWindowAlphaAnimation);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        popupWindow.showAsDropDown(parentView, dx, dy);
        return popupWindow;
    }

    public static void showDropDownWindowList(Context context, View parentView, @LayoutRes int res, int scrollSize, int dy, IPopupCallback callback) {
        // Centers the window under the anchor: scrollSize 300 and anchor width 100 give dx = -(300
        // - 100) / 2 = -100. Before layout, the anchor width is 0 and dx falls back to a fifth of
        // the width to the left, e.g. -60 for 300.
        int dx = parentView.getWidth() > 0 ? -(scrollSize - parentView.getWidth()) / 2 : (int) (-scrollSize * 0.2f);
        showDropDownWindow(context, parentView, res, scrollSize, dx, dy, callback);
    }

    public static void showDropDownWindowList(Context context, View parentView, @LayoutRes int res, IPopupCallback callback) {
        // Defaults the width to DisplayUtil.dip2px(200) and dy to dip2px(-20), which lifts the
        // window over the anchor's bottom edge.
        int scrollSize = DisplayUtil.dip2px(200);
        int dx = parentView.getWidth() > 0 ? -(scrollSize - parentView.getWidth()) / 2 : (int) (-scrollSize * 0.2f);
        showDropDownWindow(context, parentView, res, scrollSize, dx, DisplayUtil.dip2px(-20), callback);
    }

    public static void showDropDownWindowList(Context context, View parentView, @LayoutRes int res, int scrollSize, IPopupCallback callback) {
        // Same centering formula as the overload above, with dy fixed at dip2px(-20).
        int dx = parentView.getWidth() > 0 ? -(scrollSize - parentView.getWidth()) / 2 : (int) (-scrollSize * 0.2f);
        showDropDownWindow(context, parentView, res, scrollSize, dx, DisplayUtil.dip2px(-20), callback);
    }


    public static void showDropDownWindowListAdapt(Context context, View parentView, @LayoutRes int res, int scrollWidth, int scrollHeight, IPopupCallback callback) {
        // A positive scrollHeight fixes the height; zero or negative falls back to wrap-content
        // height. Both branches use dx 0 and dy dip2px(-20).
        if (scrollHeight > 0)
            showDropDownWindowList(context, parentView, res, scrollWidth, scrollHeight, 0, DisplayUtil.dip2px(-20), callback);
        else
            showDropDownWindow(context, parentView, res, scrollWidth, 0, DisplayUtil.dip2px(-20), callback);

    }

    //*********************
    public static void showDropDownWindowMenuOption(final Context context, final @NonNull View parentView, final @NonNull List<KeyValuePair> optionList, int width, final IMenuOptionListener callback) {
        // 1. 窗体
        LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_list_view_light_weight, null);
        // The horizontal margin dimension is reused as every padding of the option rows.
        final int padding_Horizontal = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        // Created before the loop and used for the first option; later iterations create fresh
        // views.
        TextView textView = new TextView(context);
        // The window is shown before options are added so each option's listener can capture the
        // final popupWindow; dy is minus the title-bar height, pulling the menu up by that much,
        // and dx is 0.
        final PopupWindow popupWindow = generatePopWindow(parentView, rootLayout, width, 0, (int) -rootLayout.getResources().getDimension(R.dimen.md_title_bar_height));

        // 2.选项
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int textColor = context.getResources().getColor(R.color.Grey_900);
        // Options appear in list order; an empty list leaves an empty window showing.
        for (int i = 0; i < optionList.size(); i++) {
            final KeyValuePair option = optionList.get(i);
            if (i > 0) textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // Only the first item gets top padding and every item gets bottom padding, so gaps
            // between items equal one padding: with 16 px there are 16 above the first item and 16
            // between each pair.
            textView.setPadding(padding_Horizontal, i == 0 ? padding_Horizontal : 0, padding_Horizontal, padding_Horizontal);
            textView.setBackgroundResource(R.drawable.transparent_gray_selector);
            textView.setText(option.getValue());
            textView.setTextColor(textColor);
            // Long labels stay on one line and end with an ellipsis, since the caller fixes the
            // width.
            textView.setSingleLine();
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reports key and value first, then dismisses.
                    callback.onMenuClick(option.getKey(), option.getValue());
                    popupWindow.dismiss();
                }
            });
            rootLayout.addView(textView, linearParams);
        }
    }

    public static void showDropDownWindowMenuOption(final Context context, final @NonNull View parentView, final @NonNull List<KeyValuePair> optionList, int dy, int dx, final IMenuOptionListener callback) {
        // 1. 窗体
        LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.pop_list_view_light_weight, null);
        final int padding_Horizontal = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        TextView textView = new TextView(context);
        // Width is the pixel width of the longest label, measured with this TextView's paint, plus
        // four paddings; e.g. 100 px of text and a 16 px padding give 164.
        int textWidth = (int) (textView.getPaint().measureText(measureLength(optionList)) + padding_Horizontal * 4);
        // dx shifts sideways; the caller's dy is added to minus the title-bar height.
        final PopupWindow popupWindow = generatePopWindow(parentView, rootLayout, textWidth, dx, (int) -rootLayout.getResources().getDimension(R.dimen.md_title_bar_height) + dy);

        // 2.选项
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(textWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        final int textColor = context.getResources().getColor(R.color.Grey_900);
        for (int i = 0; i < optionList.size(); i++) {
            final KeyValuePair option = optionList.get(i);
            if (i > 0) textView = new TextView(context);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            // No right padding here: of the four paddings in textWidth, one is the left padding
            // and the rest leave room on the right.
            textView.setPadding(padding_Horizontal, i == 0 ? padding_Horizontal : 0, 0, padding_Horizontal);
            textView.setBackgroundResource(R.drawable.transparent_gray_selector);
            textView.setText(option.getValue());
            textView.setTextColor(textColor);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onMenuClick(option.getKey(), option.getValue());
                    popupWindow.dismiss();
                }
            });
            rootLayout.addView(textView, linearParams);
        }
    }

    /**
     * Returns the label with the most characters; on a tie the earlier one wins, because the test
     * is strictly greater. Character count decides, not rendered width, so the chosen label need
     * not be the widest on screen. A null value fails at length().
     */
    private static String measureLength(@NonNull List<KeyValuePair> list) {
        String value = "";
        int currentLength = 0;
        for (int i = 0; i < list.size(); i++) {
            String vt = list.get(i).getValue();
            if (vt.length() > currentLength) {
                currentLength = vt.length();
                value = vt;
            }
        }
        return value;
    }

    public static void showDropDownWindowMenuOption(final Context context, final @NonNull View parentView, final @NonNull List<KeyValuePair> optionList, final IMenuOptionListener callback) {
        // Uses the light-weight list layout with dy set to minus the title-bar height.
        showDropDownWindowMenuOption(context,
                R.layout.pop_list_view_light_weight,
                parentView,
                (int) -context.getResources().getDimension(R.dimen.md_title_bar_height),
                optionList,
                callback);
    }

    public static void showDropDownWindowMenuOption(final Context context, final @NonNull View parentView, int dy, final @NonNull List<KeyValuePair> optionList, final IMenuOptionListener callback) {
        // Uses the light-weight list layout with the caller's dy.
        showDropDownWindowMenuOption(context,
                R.layout.pop_list_view_light_weight,
                parentView,
                dy,
                optionList,
                callback);
    }

    public static void showDropDownWindowMenuOption(final Context context, @LayoutRes int layout, final @NonNull View parentView, int dy, final @NonNull List<KeyValuePair> optionList, final IMenuOptionListener callback) {

        // 1. 窗体
        LinearLayout rootLayout = (LinearLayout) LayoutInflater.from(context).inflate(layout, null);
        // Left, top and bottom padding of the rows, as in the caller-sized variant.
        final int padding_Horizontal = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);

        // Longest label plus three paddings; see getOptionWidth.
        int textWidth = getOptionWidth(context, optionList);
        // Centers the menu under the anchor: a 200 px anchor and a 120 px menu give x = 40, and a
        // wider menu gives a negative x that shifts it left. Before layout, the anchor width is 0
        // and x stays 0.
        int x = parentView.getWidth() > 0 ? (parentView.getWidth() - textWidth) / 2 : 0;

        // x is passed as the drop-down dx; dy is used unchanged.
        final PopupWindow popupWindow = generatePopWindow(parentView, rootLayout, textWidth, x, dy);


        // 2.选项
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams(textWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        for (int i = 0; i < optionList.size(); i++) {
            // Each row's listener captures popupWindow, which already exists and is showing.
            TextView textView = generateOption(context, optionList.get(i), callback, popupWindow);
            // Replaces generateOption's left-only padding with the scheme where only the first row
            // has top padding.
            textView.setPadding(padding_Horizontal, i == 0 ? padding_Horizontal : 0, 0, padding_Horizontal);
            rootLayout.addView(textView, linearParams);
        }
    }


    /**
     * dHeight caps the window height and is truncated to int when it is used.
     */
    public static void showDropDownWindowMenuOption(final Context context, final @NonNull View parentView, double dHeight, final @NonNull List<KeyValuePair> optionList, final IMenuOptionListener callback) {
        // Returns before showing anything when CommonUtil.isEmpty reports the list empty.
        if (CommonUtil.isEmpty(optionList)) return;
        // 1. 窗体
        final int height = DisplayUtil.dip2px(40);
        final int padding_Horizontal = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);

        // Rows go into ll_option_container inside this inflated root, while the window holds the
        // root itself.
        View rootView = LayoutInflater.from(context).inflate(R.layout.pop_scroll_view_light_weight, null);
        final LinearLayout rootLayout = (LinearLayout) rootView.findViewById(R.id.ll_option_container);

        int popWidth = getOptionWidth(context, optionList);
        int x = parentView.getWidth() > 0 ? (parentView.getWidth() - popWidth) / 2 : 0;

        // Height is the smaller of dHeight and rows times row height plus one padding: 5 rows of
        // 80 px with a 32 px padding need 432, so a dHeight of 300 gives 300 and a dHeight of 500
        // gives 432. dy is minus one padding.
        final PopupWindow popupWindow = generatePopWindow(parentView, rootView, popWidth, dHeight < optionList.size() * height + padding_Horizontal ? (int) dHeight : optionList.size() * height + padding_Horizontal, x, -padding_Horizontal);
        for (int i = 0; i < optionList.size(); i++) {
            // Rows keep generateOption's left-only padding.
            TextView textView = generateOption(context, optionList.get(i), callback, popupWindow);
            rootLayout.addView(textView, layoutParams);
        }
    }

    /**
     * A throwaway TextView supplies the default paint used to measure the longest label.
     */
    private static int getOptionWidth(Context context, List<KeyValuePair> list) {
        TextView textView = new TextView(context);
        // Example: 120 px of label with a 16 px margin gives 120 + 48 = 168.
        return (int) (textView.getPaint().measureText(measureLength(list)) + context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin) * 3);
    }

    /**
     * Builds one vertically centred option row with left padding only; its listener reports the
     * pair and then dismisses the given window, so the window must be created before the rows.
     */
    private static TextView generateOption(Context context, final KeyValuePair option, final IMenuOptionListener callback, final PopupWindow popupWindow) {
        final int padding_Horizontal = context.getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin);
        final TextView textView = new TextView(context);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setPadding(padding_Horizontal, 0, 0, 0);
        textView.setBackgroundResource(R.drawable.transparent_gray_selector);
        textView.setText(option.getValue());
        textView.setTextColor(context.getResources().getColor(R.color.Grey_900));
        textView.setEllipsize(TextUtils.TruncateAt.END);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callback.onMenuClick(option.getKey(), option.getValue());
                popupWindow.dismiss();
            }
        });
        return textView;
    }

    /**
     * 显示ios样式对话框
     *
     * @param context     上下文
     * @param parentView  父布局
     * @param alertString 显示的语句
     */
    public static void alertIos(Context context, View parentView, String alertString) {
        // Uses the full-screen centered popup; the single button closes it and notifies no one.
        showPopupWindow(context, parentView, R.layout.alert_ios_style, new IPopupCallback() {
            @Override
            public void onLoad(View contentView, PopupWindow window) {
                TextView textView = (TextView) contentView.findViewById(R.id.alert_iosStyle_text);
                textView.setText(alertString);
                contentView.findViewById(R.id.alert_iosStyle_single_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Hides the content, then dismisses the window; there is no callback in
                        // this variant.
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                    }
                });
            }
        });
    }


    /**
     * 显示安卓升级风格的对话框
     *
     * @param context
     * @param parentView
     * @param title
     * @param contentRes
     * @param standardDialogClick
     * @param clickCallback
     */
    public static void alert(Context context, View parentView, String title, @LayoutRes int contentRes, final IPopViewListener standardDialogClick, final IDialogClickCallback clickCallback) {
        // The window covers the screen centered via Gravity.CENTER; everything else is wired in
        // onLoad.
        showPopupWindow(context, parentView, R.layout.alert_android_style, Gravity.CENTER, new IPopupCallback() {
            @Override
            public void onLoad(View contentView, PopupWindow window) {
                TextView titleText = (TextView) contentView.findViewById(R.id.android_alert_title);
                // An empty or null title hides the title view.
                if (TextUtils.isEmpty(title))
                    titleText.setVisibility(View.GONE);
                else
                    titleText.setText(title);

                // The ViewStub is replaced by contentRes; a stub can inflate only once, which
                // holds because each call inflates a fresh alert layout.
                ViewStub stub = (ViewStub) contentView.findViewById(R.id.android_alert_content);
                stub.setLayoutResource(contentRes);
                stub.inflate();

                // 注册监听器 取消按钮 取消弹窗
                contentView.findViewById(R.id.android_alert_negative_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses first, then reports false; clickCallback may be null.
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (clickCallback != null) {
                            clickCallback.onClick(contentView, false);
                        }
                    }
                });
                // 注册监听器 确认按钮 确认弹层
                contentView.findViewById(R.id.android_alert_positive_btn).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Dismisses first, then reports true; clickCallback may be null.
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (clickCallback != null) {
                            clickCallback.onClick(contentView, true);
                        }
                    }
                });
                // Runs after the stub is inflated and the buttons are wired, so the listener can
                // find and fill views of contentRes.
                if (standardDialogClick != null) {
                    standardDialogClick.onLoad(contentView);
                }
            }
        });
    }


    /**
     * 显示安卓升级风格的对话框
     */
    public static void alert(final Context context,
                             final View parentView,
                             final String title, final CharSequence content, String positiveText, final IDialogClickCallback clickCallback) {
        // Passing null as negativeText hides the negative button, leaving only the positive one.
        alert(context, parentView, title, content, null, positiveText, clickCallback);
    }

    /**
     * 显示安卓升级风格的对话框
     */
    public static void alert(final Context context,
                             final View parentView, final String title,
                             final CharSequence text, final String negativeText, String positiveText, final IDialogClickCallback clickCallback) {
        showPopupWindow(context, parentView, R.layout.alert_android_style_with_content, new IPopupCallback() {
            @Override
            public void onLoad(View contentView, PopupWindow window) {
                // Visibility is set explicitly both ways: the message hides when empty or null and
                // shows otherwise.
                if (TextUtils.isEmpty(text)) {
                    contentView.findViewById(R.id.android_alert_text).setVisibility(View.GONE);
                } else {
                    contentView.findViewById(R.id.android_alert_text).setVisibility(View.VISIBLE);
                    TextView titleText = (TextView) contentView.findViewById(R.id.android_alert_text);
                    titleText.setText(text);
                }

                TextView titleText = (TextView) contentView.findViewById(R.id.android_alert_title);
                // Title follows the same rule: hidden when empty, shown with its text otherwise.
                if (TextUtils.isEmpty(title)) {
                    titleText.setVisibility(View.GONE);
                } else {
                    titleText.setVisibility(View.VISIBLE);
                    titleText.setText(title);
                }

                TextView negativeBtn = (TextView) contentView.findViewById(R.id.android_alert_negative_btn);
                // An empty negativeText hides the button and attaches no listener to it.
                if (TextUtils.isEmpty(negativeText)) {
                    negativeBtn.setVisibility(View.GONE);
                } else {
                    negativeBtn.setVisibility(View.VISIBLE);
                    negativeBtn.setText(negativeText);
                    negativeBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            contentView.setVisibility(View.GONE);
                            window.dismiss();
                            if (clickCallback != null) {
                                clickCallback.onClick(contentView, false);
                            }
                        }
                    });
                }

                TextView positiveBtn = (TextView) contentView.findViewById(R.id.android_alert_positive_btn);
                // The positive button is always left visible with positiveText as its label.
                positiveBtn.setText(positiveText);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (clickCallback != null) {
                            clickCallback.onClick(contentView, true);
                        }
                    }
                });
            }
        });
    }


    /**
     * 显示安卓升级风格的对话框
     */
    public static void alert(final Context context,
                             final View parentView, @DrawableRes final int imgRes, final String title, final CharSequence content, final String negativeText, String positiveText, final IDialogClickCallback clickCallback) {
        // Image variant: only the content text hides when empty; the title, the image and both
        // buttons are always wired.
        showPopupWindow(context, parentView, R.layout.alert_android_style_with_image, new IPopupCallback() {
            @Override
            public void onLoad(View contentView, PopupWindow window) {
                if (TextUtils.isEmpty(content)) {
                    contentView.findViewById(R.id.android_alert_content).setVisibility(View.GONE);
                } else {
                    contentView.findViewById(R.id.android_alert_content).setVisibility(View.VISIBLE);
                    TextView titleText = (TextView) contentView.findViewById(R.id.android_alert_content);
                    titleText.setText(content);
                }

                TextView titleText = (TextView) contentView.findViewById(R.id.android_alert_title);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);

                ImageView imageView = (ImageView) contentView.findViewById(R.id.android_alert_image);
                titleText.setVisibility(View.VISIBLE);
                // Resources.getDrawable(int) resolves imgRes without a theme.
                imageView.setImageDrawable(context.getResources().getDrawable(imgRes));

                TextView negativeBtn = (TextView) contentView.findViewById(R.id.android_alert_negative_btn);
                negativeBtn.setText(negativeText);
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (clickCallback != null) {
                            clickCallback.onClick(contentView, false);
                        }
                    }
                });

                TextView positiveBtn = (TextView) contentView.findViewById(R.id.android_alert_positive_btn);
                positiveBtn.setText(positiveText);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (clickCallback != null) {
                            clickCallback.onClick(contentView, true);
                        }
                    }
                });
            }
        });
    }

    /**
     * 显示ios风格对话框
     *
     * @param context        上下文
     * @param parentView     父布局
     * @param text           内容
     * @param iosDialogClick 回调
     */
    public static void alertIos(final Context context,
                                final View parentView,
                                final String text,
                                final IIosDialogClick iosDialogClick) {
        // Two-button iOS style: the single button is hidden and the double container shown;
        // negative reports false and positive true, each after dismissing.
        showPopupWindow(context, parentView, R.layout.alert_ios_style, new IPopupCallback() {
            @Override
            public void onLoad(View contentView, PopupWindow window) {
                TextView textView = (TextView) contentView.findViewById(R.id.alert_iosStyle_text);
                textView.setText(text);
                contentView.findViewById(R.id.alert_iosStyle_single_btn).setVisibility(View.GONE);
                contentView.findViewById(R.id.alert_iosStyle_double_container).setVisibility(View.VISIBLE);
                contentView.findViewById(R.id.alert_iosStyle_double_negative).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (iosDialogClick != null) {
                            iosDialogClick.onClick(false);
                        }
                    }
                });
                contentView.findViewById(R.id.alert_iosStyle_double_positive).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (iosDialogClick != null) {
                            iosDialogClick.onClick(true);
                        }
                    }
                });
            }
        });
    }


    /**
     * 显示ios风格的对话框
     *
     * @param context
     * @param parentView
     * @param text
     * @param iosDialogClick
     */
    public static void alertIos(final Context context, final View parentView, final String title, final String text, String negativeText, String positiveText, final IIosDialogClick iosDialogClick) {
        // Adds a title and custom button labels to the two-button form; the title is made visible
        // even when it is empty.
        showPopupWindow(context, parentView, R.layout.alert_ios_style, new IPopupCallback() {
            @Override
            public void onLoad(View contentView, PopupWindow window) {
                TextView textView = (TextView) contentView.findViewById(R.id.alert_iosStyle_text);
                textView.setText(text);

                TextView titleText = (TextView) contentView.findViewById(R.id.alert_iosStyle_title);
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(title);

                contentView.findViewById(R.id.alert_iosStyle_single_btn).setVisibility(View.GONE);
                contentView.findViewById(R.id.alert_iosStyle_double_container).setVisibility(View.VISIBLE);

                TextView negativeBtn = (TextView) contentView.findViewById(R.id.alert_iosStyle_double_negative);
                negativeBtn.setText(negativeText);
                negativeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (iosDialogClick != null) {
                            iosDialogClick.onClick(false);
                        }
                    }
                });

                TextView positiveBtn = (TextView) contentView.findViewById(R.id.alert_iosStyle_double_positive);
                positiveBtn.setText(positiveText);
                positiveBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentView.setVisibility(View.GONE);
                        window.dismiss();
                        if (iosDialogClick != null) {
                            iosDialogClick.onClick(true);
                        }
                    }
                });
            }
        });
    }


    //**************************

    /**
     * 加载完成的回调
     */
    public interface IIntroWindowCallback {
        /**
         * Receives what inflate returned in showIntroWindow, which is the container itself.
         */
        void onLoad(View contentView);

        /**
         * Called after the container is hidden and cleared, with the view that was tapped.
         */
        void onClick(View contentView);
    }

    /**
     * 加载完成的回调
     */
    public interface IPopupCallback {
        /**
         * Called once the window is already showing, with the content view that was inflated or
         * passed in.
         */
        void onLoad(View contentView, PopupWindow popupWindow);
    }

    /**
     * 对话框注册监听器
     */
    public interface IIosDialogClick {
        /**
         * true for the positive button, false for the negative one; called after dismissal.
         */
        void onClick(boolean positive);
    }

    /**
     * 自定义对话框 注册监听器
     */
    public interface IPopViewListener {

        /**
         * Called after the custom content is inflated and both buttons are wired.
         */
        void onLoad(View contentView);

    }

    /**
     * Dialog点击监听器
     */
    public static interface IDialogClickCallback {
        /**
         * v is the whole alert content view, not the button; called after the window is dismissed.
         */
        void onClick(View v, boolean isPositive);
    }


    /**
     * 菜单选择监听器
     */
    public static interface IMenuOptionListener {
        /**
         * @param key
         * @param value
         */
        void onMenuClick(String key, String value);
    }
}
