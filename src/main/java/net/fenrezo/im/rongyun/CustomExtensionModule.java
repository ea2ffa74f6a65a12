package net.fenrezo.im.rongyun;

import java.util.ArrayList;
import java.util.List;

import io.rong.imkit.DefaultExtensionModule;
import io.rong.imkit.plugin.IPluginModule;
import io.rong.imlib.model.Conversation;

import net.fenrezo.im.rongyun.plugin.CustomCameraPlugin;
import net.fenrezo.im.rongyun.plugin.CustomCloudPlugin;
import net.fenrezo.im.rongyun.plugin.CustomFilePlugin;
import net.fenrezo.im.rongyun.plugin.CustomImagePlugin;
import net.fenrezo.im.rongyun.plugin.CustomVideoPlugin;

/**
 * The chat's extension panel with the app's own plugins: picture, camera, video, file and cloud
 * file, in place of the kit's defaults.
 */
public class CustomExtensionModule extends DefaultExtensionModule {

    @Override
    public List<IPluginModule> getPluginModules(Conversation.ConversationType conversationType) {
        List<IPluginModule> pluginModules = new ArrayList<>();
        pluginModules.add(new CustomImagePlugin());
        pluginModules.add(new CustomCameraPlugin());
        pluginModules.add(new CustomVideoPlugin());
        pluginModules.add(new CustomFilePlugin());
        pluginModules.add(new CustomCloudPlugin());
        return pluginModules;
    }
}
