/*
 * Builds a full-width popup menu with an optional title, optional content text and up to four
 * buttons, all set up once in the constructor. Each button is shown or hidden by its background
 * code. Every tap goes to the listener as an index: 1 to 4 for the buttons, or 0 for a tap on the
 * popup's root view. showAtLocation moves the popup down by the status bar height, which it reads
 * from the platform's dimension resource.
 */
package net.fenrezo.im.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import net.fenrezo.im.R;

public class PopupMenuWindow extends PopupWindow implements View.OnClickListener {
    public interface OnPopupMenuWindowSelectedCallbackListener {
        void onSelected(int selectedIndex);
    }

    /**
     * Receives the selected index; when null, button taps still dismiss the popup but root-view
     * taps do nothing.
     */
    private OnPopupMenuWindowSelectedCallbackListener mSelector;

    private String button1Text, button2Text, button3Text, button4Text, title, content;

    /**
     * Background codes per button: 0 hides the button, -1 keeps the layout's background, and any
     * other value is used as a background resource id.
     */
    private int button1Background, button2Background, button3Background, button4Background;


    /**
     * Looks up the platform "status_bar_height" dimension by name and returns 0 when the lookup
     * finds no resource.
     */
    public int getStatusBarHeight() {
        int resourceId = getContentView().getResources().getIdentifier("status_bar_height", "dimen", "android");
        int height = 0;
        if (resourceId > 0) {
            height = getContentView().getResources().getDimensionPixelSize(resourceId);
        }
        return height;
    }


    @Override
    public void showAtLocation(View parent, int gravity, int x, int y) {
        // Callers give y from the top of the screen; the status bar height is added so the popup
        // does not sit under the status bar.
        y += getStatusBarHeight();
        super.showAtLocation(parent, gravity, x, y);
    }


    /**
     * 构造方法
     *
     * @param b1Text  按钮文字
     * @param b1bg    0表示隐藏，-1表示不设置背景，其他值表示背景资源id
     */
    public PopupMenuWindow(Context context, OnPopupMenuWindowSelectedCallbackListener selector
            , String title, String content
            , String b1Text, int b1bg, String b2Text, int b2bg
            , String b3Text, int b3bg, String b4Text, int b4bg) {
        this.mSelector = selector;
        this.title = title;
        this.content = content;
        this.button1Text = b1Text;
        this.button2Text = b2Text;
        this.button3Text = b3Text;
        this.button4Text = b4Text;
        this.button1Background = b1bg;
        this.button2Background = b2bg;
        this.button3Background = b3bg;
        this.button4Background = b4bg;

        LayoutInflater inflater = (LayoutInflater) context.getApplicationContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with no parent, so the popup's own width and height settings below decide its
        // size.
        View popUpView = inflater.inflate(R.layout.ac_popmenu, null); // 引入窗口配置文件
        // 设置popWindow视图
        this.setContentView(popUpView);
        // 设置弹出窗体的宽和高
        this.setWidth(LinearLayout.LayoutParams.MATCH_PARENT);
        // The popup spans the full width and is only as tall as its content.
        this.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);

        // 设置弹出窗体可获得焦点
        this.setFocusable(true);
        // 设置点击窗体外可消失
        this.setOutsideTouchable(true);
        // update() applies the focus, outside-touch and clipping settings made just above.
        this.setClippingEnabled(true);
        this.update();
        // 设置弹出窗体的背景
        this.setBackgroundDrawable(new ColorDrawable(0x7f000000));

        Button btn1 = (Button) popUpView.findViewById(R.id.pop_btn_1);// button1
        Button btn2 = (Button) popUpView.findViewById(R.id.pop_btn_2);// button2
        Button btn3 = (Button) popUpView.findViewById(R.id.pop_btn_3);// button3
        Button btn4 = (Button) popUpView.findViewById(R.id.pop_btn_4);// button4

        TextView tvTitle = (TextView) popUpView.findViewById(R.id.pop_title);
        TextView tvContent = (TextView) popUpView.findViewById(R.id.pop_content);

        // For example, b1bg = -1 shows button 1 with the given text and its layout background,
        // while b1bg = 0 removes it from the layout with GONE.
        if (button1Background != 0) {
            if (button1Background != -1) {
                btn1.setBackgroundResource(button1Background);
            }
            btn1.setText(button1Text);
        } else {
            btn1.setVisibility(View.GONE);
        }
        if (button2Background != 0) {
            if (button2Background != -1) {
                btn2.setBackgroundResource(button2Background);
            }
            btn2.setText(button2Text);
        } else {
            btn2.setVisibility(View.GONE);
        }
        if (button3Background != 0) {
            if (button3Background != -1) {
                btn3.setBackgroundResource(button3Background);
            }
            btn3.setText(button3Text);
        } else {
            btn3.setVisibility(View.GONE);
        }
        if (button4Background != 0) {
            if (button4Background != -1) {
                btn4.setBackgroundResource(button4Background);
            }
            btn4.setText(button4Text);
        } else {
            btn4.setVisibility(View.GONE);
        }

        // An empty title hides the title view; title must not be null, because equals is called on
        // it.
        if (title.equals("")) {
            tvTitle.setVisibility(View.GONE);
        } else {
            tvTitle.setText(title);
        }

        // Content follows the same rule: an empty string hides the view, and null is not accepted.
        if (content.equals("")) {
            tvContent.setVisibility(View.GONE);
        } else {
            tvContent.setText(content);
        }


        // A tap on the root view, outside any button, dismisses first and then reports index 0.
        popUpView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelector != null) {
                    dismiss();
                    mSelector.onSelected(0);
                }
            }
        });

        btn1.setOnClickListener(this);
        btn2.setOnClickListener(this);
        btn3.setOnClickListener(this);
        btn4.setOnClickListener(this);
    }


    // 实现按钮点击响应方法
    @Override
    public void onClick(View v) {
        // The button's view id picks the index; the checks do not depend on each other, and at
        // most one can match.
        int id = v.getId();
        if (id == R.id.pop_btn_1 && mSelector != null) {
            mSelector.onSelected(1);
        }
        if (id == R.id.pop_btn_2 && mSelector != null) {
            mSelector.onSelected(2);
        }
        if (id == R.id.pop_btn_3 && mSelector != null) {
            mSelector.onSelected(3);
        }
        if (id == R.id.pop_btn_4 && mSelector != null) {
            mSelector.onSelected(4);
        }
        // 关闭窗体
        this.dismiss();
    }
}
