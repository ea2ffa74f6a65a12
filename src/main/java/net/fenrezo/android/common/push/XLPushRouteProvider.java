/*
 * A process-wide singleton that holds push routing parameters as strings keyed by name. It also
 * holds an optional handler for jumps that need the full PushEntity. take removes what it returns,
 * so each stored value is read at most once.
 */
package net.fenrezo.android.common.push;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;

import net.fenrezo.android.common.tools.CommonUtil;

//仅处理推送相关参数路由
public class XLPushRouteProvider {
    public static final String PUSH_ENTITY_JSON_STR = "PUSH_ENTITY_JSON_STR";
    public static final String RY_CONVERSATION_LIST = "RYConversationList";

    @NonNull
    private final HashMap<String, Object> mCache;

    private XLPushRouteProvider() {
        mCache = new HashMap<>();
    }

    private static final XLPushRouteProvider instance = new XLPushRouteProvider();

    public static XLPushRouteProvider get() {
        return instance;
    }

    /**
     * Putting an existing key replaces the older value.
     */
    public void put(@NonNull String key, @NonNull String value) {
        mCache.put(key, value);
    }

    @Nullable
    public String take(@NonNull String key) {
        // Removing the entry makes take one-shot; use contains to check a key without consuming
        // it.
        Object remove = mCache.remove(key);
        return remove == null ? null : remove.toString();
    }

    public boolean contains(@NonNull String key) {
        return mCache.containsKey(key);
    }

    //需要带上额外参数的跳转接口
    private INotifyExtraJump mNotifyExtraJump;

    public INotifyExtraJump getNotifyExtraJump() {
        return mNotifyExtraJump;
    }

    /**
     * Only one handler is kept, so a later call replaces it; null is accepted and clears it.
     */
    public void setNotifyExtraJump(INotifyExtraJump extraJump) {
        mNotifyExtraJump = extraJump;
    }

    public boolean isEmpty() {
        // True when no routing parameters are waiting to be taken.
        return CommonUtil.isEmpty(mCache);
    }


    public void clear() {
        mCache.clear();
    }

    public interface INotifyExtraJump {
        void jumpDetail(Context context, PushEntity pushEntity);
    }

}
