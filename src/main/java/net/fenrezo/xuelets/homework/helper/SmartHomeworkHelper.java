/*
 * Shows a one-shot intro overlay inside a given container and formats capped counters for text
 * views. The overlay makes the container visible, inflates the layout into it and fades it in. It
 * then passes the view to the callback's onLoad. On a tap it hides and empties the container and
 * forwards the click.
 */
package net.fenrezo.xuelets.homework.helper;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.TextView;

public class SmartHomeworkHelper {
    public static void showIntroWindow(Context context, final ViewGroup layout, int resourceId, final IIntroWindowCallback callBack) {
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Needed on each call because an earlier tap leaves the container GONE.
        layout.setVisibility(View.VISIBLE);
        // With attachToRoot true, inflate returns the container itself, so the fade, the onLoad
        // argument and the click listener all apply to layout.
        final View view = inflater.inflate(resourceId, layout, true);
        AlphaAnimation alphaAnimation = new AlphaAnimation(0.5F, 1f);
        alphaAnimation.setDuration(300);
        view.startAnimation(alphaAnimation);
        if (callBack != null) {
            callBack.onLoad(view);
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                view.setVisibility(View.GONE);
                layout.removeAllViews();
                if (callBack != null) {
                    callBack.onClick(v);
                }
            }
        });
    }

    public static void setSummaryCountView(TextView textView,String prefix ,int count) {
        // Uses a full-width colon and caps counts over 99. For example, prefix "Done" with 120
        // gives "Done：99+", and with 7 gives "Done：7".
        String formatResultRightStr = String.format("%s：%s",prefix,count>99?"99+":String.valueOf(count));
        textView.setText(formatResultRightStr);
    }


    /**
     * onLoad runs right after the fade starts; onClick runs after the container has been hidden
     * and cleared.
     */
    public interface IIntroWindowCallback {
        void onLoad(View view);

        void onClick(View v);
    }
}
