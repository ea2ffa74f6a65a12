/*
 * A dialog-styled activity whose title, two text lines and up to two buttons all come from intent
 * extras set by show, which starts it for a result. onCreate hides each text view whose string is
 * empty and each button whose background value is 0. The activity finishes with result code 1 or 2
 * for the buttons, or RESULT_CANCELED for a touch that no view consumed, and always returns its
 * launching intent as the result data.
 */
package net.fenrezo.android.ui.dialog;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.fenrezo.android.ui.R;

public class DialogActivity extends Activity implements View.OnClickListener {
    private Intent intent;
    private Button btn_1, btn_2;
    private String t0, c1, c2, t1, t2;
    private int b1, b2;
    private TextView title;
    private LinearLayout layout_2;
    private TextView content1, content2;

    /**
     * For b1 and b2, 0 hides the button, -1 keeps its default background, and any other value is
     * used as a drawable resource id. t0, c1 and c2 must be non-null because onCreate calls equals
     * on them; pass an empty string to hide that line.
     */
    public static void show(Activity activity, int requestCode, String t0, String c1, String c2, String t1, int b1, String t2, int b2) {
        Intent i = new Intent();
        i.putExtra("t0", t0);
        i.putExtra("c1", c1);
        i.putExtra("c2", c2);
        i.putExtra("t1", t1);
        i.putExtra("b1", b1);
        i.putExtra("t2", t2);
        i.putExtra("b2", b2);
        i.setClass(activity, DialogActivity.class);
        activity.startActivityForResult(i, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ac_dialog);
        intent = getIntent();
        t0 = intent.getStringExtra("t0");
        c1 = intent.getStringExtra("c1");
        c2 = intent.getStringExtra("c2");
        t1 = intent.getStringExtra("t1");
        // A missing extra falls back to 0, which hides the button.
        b1 = intent.getIntExtra("b1", 0);
        t2 = intent.getStringExtra("t2");
        b2 = intent.getIntExtra("b2", 0);
        btn_1 = (Button) findViewById(R.id.btn_1);
        btn_2 = (Button) findViewById(R.id.btn_2);
        title = (TextView) findViewById(R.id.title);
        content1 = (TextView) findViewById(R.id.text1);
        content2 = (TextView) findViewById(R.id.text2);
        if (b1 != 0) {
            if (b1 != -1) {
                btn_1.setBackgroundResource(b1);
            }
            btn_1.setText(t1);
        } else {
            btn_1.setVisibility(View.GONE);
        }
        if (b2 != 0) {
            if (b2 != -1) {
                btn_2.setBackgroundResource(b2);
            }
            btn_2.setText(t2);
        } else {
            btn_2.setVisibility(View.GONE);
        }
        // A null title throws here, so an empty string is the way to hide it.
        if (t0.equals("")) {
            title.setVisibility(View.GONE);
        } else {
            title.setText(t0);
        }
        if (c1.equals("")) {
            content1.setVisibility(View.GONE);
        } else {
            content1.setText(c1);
        }
        if (c2.equals("")) {
            content2.setVisibility(View.GONE);
        } else {
            content2.setText(c2);
        }
        layout_2 = (LinearLayout) findViewById(R.id.pop_layout);
        // This empty listener makes taps on the dialog body count as consumed, so they do not fall
        // through to onTouchEvent and close the activity.
        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
        btn_1.setOnClickListener(this);
        btn_2.setOnClickListener(this);
    }

    /**
     * Any touch no child consumed ends the dialog with RESULT_CANCELED.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        setResult(RESULT_CANCELED, intent);
        finish();
        return true;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btn_1) {
            // Codes 1 and 2 identify the button and do not clash with RESULT_CANCELED (0) or
            // RESULT_OK (-1).
            setResult(1, intent);
            finish();
        } else if (id == R.id.btn_2) {
            setResult(2, intent);
            finish();
        }
    }
}
