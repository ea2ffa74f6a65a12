/*
 * Calls public methods by class and method name through reflection; the constants name a
 * contact-manager class and the methods called this way. invoke picks the first public method
 * whose name matches and whose parameter types equal the exact runtime classes of the arguments,
 * then calls it on the given target. Any failure is printed and becomes a null return, so callers
 * cannot tell it apart from a method that returned null: a missing class, no matching method, or
 * an exception from the called method.
 */
package net.fenrezo.android.common.config;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.lang.reflect.Method;

public class ReflectConfigManager {

    ////////////////////////////////net.fenrezo.im.util.helper.contact.ContactManger function name//////////////////////////

    public static final String CLASS_IM_CONTACT_MANAGER = "net.fenrezo.im.util.helper.contact.ContactManger";
    /**
     * Method names meant to be passed as methodName to staticInvoke or invoke.
     */
    public static final String IM_CONTACT_MANAGER_GET_INSTANCE = "getInstance";

    public static final String IM_CONTACT_MANAGER_IS_IN_CONTACT = "isInContact";
    public static final String IM_CONTACT_MANAGER_REFRESH_CONTACT_LIST = "refreshContactList";


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //公共方法
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////////


    /**
     * 静态方法调用
     * 如果方法有参数(限定引用类型，基本类型无法区分），仅限当前参数的方法被调用
     *
     * @param className  类名全称
     * @param methodName 函数名称
     */
    public static Object staticInvoke(String className, String methodName, Object... objs) {
        // Passes a null target, so only static methods can succeed; an instance method makes
        // Method.invoke throw NullPointerException, which invoke catches and turns into null.
        return invoke(className, methodName, null, objs);
    }

    public static Object invoke(String className, String methodName, Object o, Object... objs) {
        try {
            Class<?> clazz = Class.forName(className);
            // getMethods returns only public methods, inherited ones included, in no specified
            // order, so when overloads both match, whichever comes first wins.
            Method[] methods = clazz.getMethods();
            Method reflectMethod = null;
            for (Method method : methods) {
                if (methodName.equals(method.getName()) && checkParameters(method, objs)) {
                    reflectMethod = method;
                    break;
                }
            }
            if (reflectMethod == null) {
                throw new NoSuchMethodException("No such method '" + methodName + "' in " + className);
            } else {
                // For a static method the target o is ignored by Method.invoke.
                return reflectMethod.invoke(o, objs);
            }
        } catch (Exception e) {
            //TODO: 添加对不存在的类和方法的处理
            e.printStackTrace();
        }
        return null;
    }

    //根据参数的个数和类型来检测方法需要的参数的个数和类型
    private static boolean checkParameters(@NonNull Method method, @Nullable Object... objs) {
        // A varargs call with no extra arguments gives an empty array; objs is null only when a
        // caller passes null explicitly.
        int paramLength = objs == null ? 0 : objs.length;
        int methodParamLength = 0;
        Class[] classes = method.getParameterTypes();
        methodParamLength = classes.length;
        if (paramLength != methodParamLength) {
            return false;
        }
        if (paramLength == 0) {
            return true;
        }
        int classMatches = 0;//检测每个参数的类型 方法和参数对应的类型都一样(强引用类型)
        for (int i = 0; i < classes.length; i++) {
            // Matching needs exact class equality. A null argument never matches, and an argument
            // whose class is a subclass of the parameter type fails too. A boxed value also fails
            // against a primitive parameter: an Integer argument has class Integer.class, not
            // int.class.
            if (objs[i] != null && classes[i] == objs[i].getClass()) {
                classMatches++;
            }
        }
        if (classMatches == paramLength) {
            return true;
        }
        return false;
    }
}
