// Stand-in for RongCloud IM 2.x (RongExtension): the chat's input bar, a text box, a send button
// and a "+" that shows the attachment plugins of the registered extension modules.
package io.rong.imkit;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

public class RongExtension extends LinearLayout {
    private final ConversationFragment fragment;
    private final EditText input;
    private final LinearLayout pluginPanel;
    private final List<IPluginModule> plugins = new ArrayList<>();
    private IPluginModule pendingPlugin;

    public RongExtension(Context context, ConversationFragment fragment) {
        super(context);
        this.fragment = fragment;
        setOrientation(VERTICAL);
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        bar.addView(input, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        Button send = new Button(context);
        send.setText("发送");
        send.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                RongExtension.this.fragment.onSendToggleClick(v, input.getText().toString());
                input.setText("");
            }
        });
        bar.addView(send);
        Button more = new Button(context);
        more.setText("+");
        more.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showPlugins();
            }
        });
        bar.addView(more);
        addView(bar);
        pluginPanel = new LinearLayout(context);
        pluginPanel.setVisibility(GONE);
        addView(pluginPanel);
    }

    public EditText getInputEditText() {
        return input;
    }

    public Conversation.ConversationType getConversationType() {
        return fragment.getConversationType();
    }

    public String getTargetId() {
        return fragment.getTargetId();
    }

    public List<IPluginModule> getPluginModules() {
        return plugins;
    }

    private void showPlugins() {
        plugins.clear();
        pluginPanel.removeAllViews();
        for (IExtensionModule module : RongExtensionManager.getInstance().getExtensionModules()) {
            List<IPluginModule> list = module.getPluginModules(getConversationType());
            if (list != null) {
                plugins.addAll(list);
            }
        }
        for (final IPluginModule plugin : plugins) {
            Button button = new Button(getContext());
            button.setText(plugin.obtainTitle(getContext()));
            button.setCompoundDrawablesWithIntrinsicBounds(null, plugin.obtainDrawable(getContext()), null, null);
            button.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    plugin.onClick(fragment, RongExtension.this);
                }
            });
            pluginPanel.addView(button);
        }
        pluginPanel.setVisibility(pluginPanel.getVisibility() == VISIBLE ? GONE : VISIBLE);
    }

    /** The result comes back to the plugin through onActivityPluginResult. */
    public void startActivityForPluginResult(Intent intent, int requestCode, IPluginModule plugin) {
        // Only the last plugin is remembered, and any request code is passed through unchanged.
        // The real kit rejects codes above 255 and packs the plugin's index into the code so it
        // can route the result.
        pendingPlugin = plugin;
        fragment.startActivityForResult(intent, requestCode);
    }

    public void onActivityPluginResult(int requestCode, int resultCode, Intent data) {
        IPluginModule plugin = pendingPlugin;
        pendingPlugin = null;
        if (plugin != null) {
            plugin.onActivityResult(requestCode, resultCode, data);
        }
    }

    public Fragment getFragment() {
        return fragment;
    }
}
