/*
 * Process-wide singleton string-keyed map for handing temporary values between pages, with typed
 * get, take-and-remove, presence check, removal and clear.
 */
package net.fenrezo.android.common.base;

import java.util.HashMap;

/**
 * 临时变量的存储
 */
@Deprecated//不建议用此方法跨Activity页面传输数据
public class XLGlobalManager {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private volatile static XLGlobalManager mInstance = new XLGlobalManager();

    public static XLGlobalManager getInstance() {
        return mInstance;
    }

    public HashMap<String, Object> mTempVariable = new HashMap<>();

    /**
     * 往某个固定KEY中添加/修改对应值
     */
    public void putTempVariable(String key, Object value) {
        mTempVariable.put(key, value);
    }

    /**
     * 取得某个固定KEY中保存的对象
     */
    public <T> T getTempVariable(String key) {
        // Returns null both for a missing key and for a stored null. The cast is unchecked, so a
        // wrong T fails only where the caller uses the value.
        if (!mTempVariable.containsKey(key)) {
            return null;
        }
        return (T) mTempVariable.get(key);
    }

    /**
     * 取得某个固定KEY中保存的对象
     * <br/>
     * 并从Map中将此对象移除，为了让GC能即时回收
     */
    public <T> T takeTempVariable(String key) {
        if (!mTempVariable.containsKey(key)) {
            return null;
        }
        // Removing on read drops the map's reference so the value can be collected.
        return (T) mTempVariable.remove(key);
    }

    /**
     * 判断对象中是否存在某个固定KEY
     */
    public boolean containsKey(String key) {
        return mTempVariable.containsKey(key);
    }

    /**
     * 将固定KEY中的值移除
     *
     * @return 有移除成功则返回{@code true}
     * 没有则返回{@code false}
     */
    public boolean removeVariable(String key) {
        // Returns true whenever the key was present, even if its stored value was null.
        if (mTempVariable.containsKey(key)) {
            mTempVariable.remove(key);
            return true;
        }
        return false;
    }

    /**
     * 清除全部临时变量
     */
    public void clearVariable(){
        mTempVariable.clear();
    }

}
