/*
 * The activity inflates its layout, subscribes to the event bus for its lifetime and binds the
 * toolbar views. Each button click and colour change is routed to an abstract hook that a subclass
 * fills in. Text entry is handled here by a dialog whose result goes to onText. updateModeUI shows
 * the IMGView's current mode on the pen button and colour bar; nothing in this class calls it.
 */
package net.fenrezo.android.media.image.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import net.fenrezo.android.common.base.XLBaseActivity;
import net.fenrezo.android.common.eventbus.EventBusManager;
import net.fenrezo.android.common.widget.LoadingIndicatorView;
import net.fenrezo.android.media.R;
import net.fenrezo.android.media.image.edit.core.IMGMode;
import net.fenrezo.android.media.image.edit.core.IMGText;
import net.fenrezo.android.media.image.edit.view.IMGColorGroup;
import net.fenrezo.android.media.image.edit.view.IMGView;

/**
 * The marking screen: the picture, the bottom bar (pen colours, pen, text, undo) that gives way
 * to a trash area while a text sticker is dragged, and cancel/done on top. Subclasses do the
 * work of each button.
 */
public abstract class IMGEditBaseActivity extends XLBaseActivity {

    protected IMGView mImgView;
    protected IMGColorGroup mColorGroup;
    protected LoadingIndicatorView mLoadingView;
    /**
     * Protected so subclasses can swap the bar and the trash area; nothing in this class touches
     * them.
     */
    protected View mOpSwitcher;
    protected View mFlTextTrash;
    protected View mFlTextTrashDelete;
    protected TextView mTvTrash;
    private View mDoodleButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.media_activity_img_edit);
        // Balanced by the unregister in onDestroy, so events stop reaching a destroyed screen.
        EventBusManager.register(this);
    }

    @Override
    protected void initViews() {
        mImgView = bindView(R.id.img_edit_view);
        mColorGroup = bindView(R.id.img_edit_colors);
        mLoadingView = bindView(R.id.img_edit_loading);
        mOpSwitcher = bindView(R.id.img_edit_op_switcher);
        mFlTextTrash = bindView(R.id.img_edit_trash);
        mFlTextTrashDelete = bindView(R.id.img_edit_trash_delete);
        mTvTrash = bindView(R.id.img_edit_trash_text);
        // The pen button is kept so its selected state can be shown; the other buttons are only
        // dispatched by id in onClick.
        mDoodleButton = bindViewWithClick(R.id.img_edit_doodle);
        bindViewWithClick(R.id.img_edit_text);
        bindViewWithClick(R.id.img_edit_undo);
        bindViewWithClick(R.id.img_edit_cancel);
        bindViewWithClick(R.id.img_edit_done);
        mColorGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // The colour is read from the group rather than taken from checkedId, so the hook
                // gets the swatch's colour value and not a view id.
                onColorChanged(mColorGroup.getCheckColor());
            }
        });
    }

    /**
     * Shows which mode is on: the pen button is highlighted and the colours shown while drawing.
     */
    protected void updateModeUI() {
        boolean doodle = mImgView.getMode() == IMGMode.DOODLE;
        mDoodleButton.setSelected(doodle);
        // INVISIBLE rather than GONE keeps the colours' space, so the rest of the bar does not
        // jump when the pen is switched.
        mColorGroup.setVisibility(doodle ? View.VISIBLE : View.INVISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.img_edit_doodle) {
            // The pen button always reports DOODLE; this class never passes NONE, so any switch
            // back is up to the subclass.
            onModeClick(IMGMode.DOODLE);
        } else if (id == R.id.img_edit_text) {
            showTextInput();
        } else if (id == R.id.img_edit_undo) {
            onUndoClick();
        } else if (id == R.id.img_edit_cancel) {
            onCancelClick();
        } else if (id == R.id.img_edit_done) {
            onDoneClick();
        }
    }

    private void showTextInput() {
        final EditText editText = new EditText(this);
        new AlertDialog.Builder(this)
                .setTitle(R.string.media_img_edit_text_title)
                .setView(editText)
                .setNegativeButton(R.string.media_crop_cancel, null)
                .setPositiveButton(R.string.media_crop_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The text is trimmed and may be empty; it takes the colour checked at the
                        // moment OK is pressed.
                        onText(new IMGText(editText.getText().toString().trim(), mColorGroup.getCheckColor()));
                    }
                })
                .show();
    }

    @Override
    protected void onDestroy() {
        // Unregistered before super.onDestroy, while the activity is still whole.
        EventBusManager.unregister(this);
        super.onDestroy();
    }

    public abstract void onText(IMGText text);

    public abstract void onModeClick(IMGMode mode);

    public abstract void onUndoClick();

    public abstract void onCancelClick();

    public abstract void onDoneClick();

    public abstract void onColorChanged(int color);
}
