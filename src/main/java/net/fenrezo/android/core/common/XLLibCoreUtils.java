/*
 * Static helpers that mostly reach the system through the Application held by XLApp: cached
 * version and device-class lookups, network type checks, a bottom toast, AES-then-URL encoding and
 * MD5 hex, query-string encoding, parent-directory creation, Context-to-Activity unwrapping, and
 * reflection that reads a callback's first generic argument into TypeInfo. init must run after
 * XLApp.init and before dip2px or toastBottom, since density and the toast size fields stay zero
 * or null until then. Version values and the device model are read once and kept in static fields.
 */
package net.fenrezo.android.core.common;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.lang.reflect.Array;
import java.lang.reflect.GenericArrayType;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import net.fenrezo.android.core.http.XLCall;

public class XLLibCoreUtils {

    private static final String ALGORITHM = "AES";
    /**
     * Transformation used by encrypt; CBC mode takes the fixed IV string below on every call, and
     * PKCS5 padding rounds the ciphertext up to a multiple of 16 bytes.
     */
    private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
    private static final String IVPARAMETERSPEC = "0102030405060708";
    private static final String CHARSETNAME = "utf-8";

    /**
     * parseColor reads eight hex digits as #AARRGGBB, so the first pair sets the toast
     * background's opacity.
     */
    private static final int TOAST_COLOR_BLACK = Color.parseColor("#ee333333");

    private static final String MODEL_ANDROID_PHONE = "2";
    private static final String MODEL_ANDROID_TABLET = "3";

    private static String deviceModel;
    /**
     * Cache for getVersionName; null means not yet read, and an empty string means the lookup was
     * already tried.
     */
    public static String versionName;
    /**
     * Zero means not yet read, so a failed lookup leaves it at zero and the next call asks
     * PackageManager again.
     */
    private static int versionCode;
    private static int toastDefaultPadding;
    private static ViewGroup.LayoutParams toastLayoutParams;
    private static float density;

    /**
     * Must run after XLApp.init; at density 2.0 the toast padding becomes 32 px and its height 100
     * px.
     */
    public static void init() {
        density = XLApp.get().getResources().getDisplayMetrics().density;
        toastDefaultPadding = XLLibCoreUtils.dip2px(16);
        toastLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, XLLibCoreUtils.dip2px(50));
    }

    public static int getVersionCode() {
        if (versionCode != 0) {
            return versionCode;
        }
        // Unlike getVersionName, this does not check XLApp.get() for null, so XLApp.init must
        // already have run.
        PackageManager pm = XLApp.get().getPackageManager();
        // 获取包信息
        try {
            PackageInfo info = pm.getPackageInfo(XLApp.get().getPackageName(), 0);
            // 得到版本号
            versionCode = info.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionCode;
    }

    public static String getVersionName() {
        if (versionName != null) {
            return versionName;
        }
        // Set before the lookup so that a missing Application or a failed lookup is cached as ""
        // and not retried.
        versionName = "";
        if (XLApp.get() != null) {
            PackageManager pm = XLApp.get().getPackageManager();
            // 获取包信息
            try {
                PackageInfo info = pm.getPackageInfo(XLApp.get().getPackageName(), 0);
                // 得到版本号
                versionName = info.versionName;
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }

        return versionName;
    }

    /**
     * 学校接口用的devicemodel：2 手机，3 平板
     */
    public static String getDeviceModel() {
        // isTablet is evaluated only on the first call; later configuration changes do not alter
        // the cached value.
        if (deviceModel == null) {
            deviceModel = isTablet() ? MODEL_ANDROID_TABLET : MODEL_ANDROID_PHONE;
        }
        return deviceModel;
    }

    public static boolean isTablet() {
        final Configuration configuration = XLApp.get().getResources().getConfiguration();
        // Keeps only the screen-size bits, so both LARGE and XLARGE count as tablet while SMALL
        // and NORMAL do not.
        return (configuration.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    public static String getNetTypeName() {
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) XLApp.get().getSystemService(
                    Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            // Returns "" with no active network, for types other than WIFI or MOBILE, and when any
            // step throws.
            if (networkInfo == null) {
                return "";
            }
            String typeName = networkInfo.getTypeName();
            if (typeName.equalsIgnoreCase("WIFI")) {
                return "wifi";
            } else if (typeName.equalsIgnoreCase("MOBILE")) {
                return getMobileNetwork();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return "";
    }

    private static String getMobileNetwork() {
        String netWorkType = "";
        TelephonyManager manager = (TelephonyManager) XLApp.get().getSystemService(Context.TELEPHONY_SERVICE);
        // Groups radio types by generation; any type not listed, such as NETWORK_TYPE_UNKNOWN,
        // leaves the result as "".
        switch (manager.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
            case TelephonyManager.NETWORK_TYPE_EHRPD:
            case TelephonyManager.NETWORK_TYPE_HSDPA:
            case TelephonyManager.NETWORK_TYPE_HSPA:
            case TelephonyManager.NETWORK_TYPE_HSPAP:
            case TelephonyManager.NETWORK_TYPE_HSUPA:
            case TelephonyManager.NETWORK_TYPE_UMTS:
                netWorkType = "3g";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                netWorkType = "4g";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                netWorkType = "2g";
                break;
            default:
                break;
        }

        return netWorkType;
    }

    public static int dip2px(float dp) {
        // Adding 0.5 before truncating rounds positive results to the nearest pixel: 3 dp at
        // density 1.5 gives 4.5 + 0.5 = 5.
        return (int) (dp * density + 0.5f);
    }

    public static Toast toastBottom(Context context, CharSequence text) {
        if (context == null) {
            return null;
        }

        // Builds a custom full-width text view, shows it at once and returns it so the caller can
        // cancel it; the layout params and padding come from init.
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        TextView toastText = new TextView(context);
        toastText.setLayoutParams(toastLayoutParams);
        toastText.setBackgroundColor(TOAST_COLOR_BLACK);
        toastText.setTextColor(Color.WHITE);
        toastText.setSingleLine();
        toastText.setEllipsize(TextUtils.TruncateAt.END);
        toastText.setPadding(toastDefaultPadding, toastDefaultPadding, toastDefaultPadding, toastDefaultPadding);
        toastText.setText(text);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(toastText);
        toast.show();
        return toast;
    }


    /**
     * Reports connected when the service is missing or an exception occurs, and reports not
     * connected only when there is no active network or it is not connected.
     */
    public static boolean isConnect(Context context) {

        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) {
                return true;
            }
            NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
            if (networkInfo == null) {
                return false;
            }
            return networkInfo.isConnected();
        } catch (Exception e) {
            return true;
        }

    }

    public static boolean isWifiConnected(Context context) {
        // A null context, or no Wi-Fi NetworkInfo, gives false.
        if (context != null) {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (networkInfo != null) {
                return networkInfo.isConnected();
            }
        }
        return false;
    }

    /**
     * Encrypts, Base64-encodes and then URL-encodes; on any failure, such as a 15-character key,
     * the plain input is returned unchanged, so callers cannot tell from the result whether
     * encryption happened.
     */
    public static String postJsonEncode(String str, String ecode) {
        try {
            return URLEncoder.encode(encrypt(str, ecode), "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    private static String encrypt(String src, String sKey) throws Exception {
        if (sKey == null) {
            throw new IllegalArgumentException("sKey can't be null.");
        }

        // Length is counted in chars while the key bytes come from UTF-8, so 16 ASCII characters
        // give a 16-byte AES-128 key.
        if (sKey.length() != 16) {
            throw new IllegalArgumentException("Key长度不是16位");
        }

        byte[] raw = sKey.getBytes(CHARSETNAME);
        SecretKeySpec skeySpec = new SecretKeySpec(raw, ALGORITHM);
        Cipher cipher = Cipher.getInstance(TRANSFORMATION); //"算法/模式/补码方式"

        // The IV bytes come from the platform default charset, while the key and text use UTF-8.
        cipher.init(Cipher.ENCRYPT_MODE, skeySpec, new IvParameterSpec(IVPARAMETERSPEC.getBytes()));
        byte[] encrypted = cipher.doFinal(src.getBytes(CHARSETNAME));
        // Base64.DEFAULT wraps lines at 76 characters and ends with a newline, which
        // postJsonEncode then URL-encodes as %0A.
        return Base64.encodeToString(encrypted, Base64.DEFAULT);
    }

    /**
     * MD5 over the platform default charset bytes, giving 32 lowercase hex characters; returns ""
     * if MD5 is unavailable.
     */
    public static String encode(String string) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }
        messageDigest.update(string.getBytes());
        return messageDigestToHex(messageDigest);
    }

    public static String messageDigestToHex(MessageDigest digest) {
        MessageDigest messageDigest = null;
        try {
            // Digesting a clone leaves the caller's digest state untouched, so the caller can keep
            // updating it; "error" is returned if cloning is not supported.
            messageDigest = (MessageDigest) digest.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            return "error";
        }
        byte[] messageDigest2 = messageDigest.digest();
        StringBuilder hexString = new StringBuilder();
        for (int i = 0; i < messageDigest2.length; i++) {
            // Masking with 0xFF turns a signed byte such as -1 into 255 ("ff"), and single-digit
            // values are zero-padded, so 0x0A becomes "0a".
            if (Integer.toHexString(0xFF & messageDigest2[i]).length() == 1)
                hexString.append("0").append(Integer.toHexString(0xFF & messageDigest2[i]));
            else
                hexString.append(Integer.toHexString(0xFF & messageDigest2[i]));
        }
        return hexString.toString();
    }

    /**
     * Encodes everything after the first '?', including '=' and '&', and turns '+' into %20:
     * "a?x=1 2" becomes "a?x%3D1%202"; strings with no '?' or ending in '?' are returned as they
     * are.
     */
    public static String encodeString(String string) {
        if (TextUtils.isEmpty(string)) {
            return string;
        }
        int index = string.indexOf('?');
        if (index >= 0 && index != (string.length() - 1)) {
            String secondHalf = string.substring(index + 1);
            String firstHalf = string.substring(0, index);
            return String.format("%s?%s", firstHalf, URLEncoder.encode(secondHalf).replace("+", "%20"));
        }
        return string;
    }

    /**
     * Returns true if the parent already exists or mkdirs creates it; a bare name like "f.txt" has
     * no parent, so the null dereference is caught and false is returned.
     */
    public static boolean createParentDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        try {
            File file = new File(path);
            if (!file.getParentFile().exists()) {
                return file.getParentFile().mkdirs();
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Nullable
    public static Activity getActivity(Context context) {
        if (context == null) {
            return null;
        }
        // Unwraps base contexts until an Activity is found; the loop ends with null once it
        // reaches a base context that is not a ContextWrapper.
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }

        return null;
    }

    /**
     * For a class extending Foo<List<Bar>> this gives rawType List and componentType Bar; if the
     * superclass is not parameterized and the class implements no interface, indexing [0] throws
     * ArrayIndexOutOfBoundsException.
     */
    public static TypeInfo getCallbackGenericType(Class<?> clazz) {
        TypeInfo type;
        if ((type = getGenericType(clazz.getGenericSuperclass())) == null) {
            type = getGenericType(clazz.getGenericInterfaces()[0]);
        }
        return type;
    }

    /**
     * Null calls are ignored, and cancel is only invoked on calls not yet canceled.
     */
    public static void closeCall(XLCall call) {
        if (call != null) {
            if (!call.isCanceled()) {
                call.cancel();
            }
        }

    }

    private static TypeInfo getGenericType(Type clazz) {
        if (clazz != null) {
            if (clazz instanceof ParameterizedType) {
                Type[] types = ((ParameterizedType) clazz).getActualTypeArguments();
                if (types != null && types.length > 0) {
                    return new TypeInfo(types[0]);
                }
            }
        }
        return null;
    }

    /**
     * rawType is null for a plain class, Array.class for a generic array, or the container class
     * for a parameterized type; componentType is the element class in each case.
     */
    public static class TypeInfo {
        private Class<?> componentType;
        private Class<?> rawType;

        private TypeInfo(Class<?> rawType, Class<?> componentType) {
            this.componentType = componentType;
            this.rawType = rawType;
        }

        /**
         * Each cast to Class assumes a concrete argument; a type variable or a nested generic such
         * as List<List<X>> throws ClassCastException, and Foo<String[]> reaches the last branch as
         * class String[] with a null rawType.
         */
        public TypeInfo(Type type) {
            if (type instanceof ParameterizedType) {
                ParameterizedType parameterizedType = (ParameterizedType) type;
                this.rawType = (Class<?>) parameterizedType.getRawType();
                this.componentType = (Class<?>) parameterizedType.getActualTypeArguments()[0];
            } else if (type instanceof GenericArrayType) {
                this.rawType = Array.class;
                this.componentType = (Class<?>) ((GenericArrayType) type).getGenericComponentType();
            } else {
                this.componentType = (Class<?>) type;
            }

        }

        public static TypeInfo createArrayType(Class<?> componentType) {
            return new TypeInfo(Array.class, componentType);
        }

        public static TypeInfo createNormalType(Class<?> componentType) {
            return new TypeInfo(null, componentType);
        }

        public static TypeInfo createParameterizedType(Class<?> rawType, Class<?> componentType) {
            return new TypeInfo(rawType, componentType);
        }

        public Class<?> getComponentType() {
            return componentType;
        }

        public Class<?> getRawType() {
            return rawType;
        }

        @NonNull
        @Override
        public String toString() {
            return String.format("rowType:%s, componentType:%s", rawType, componentType);
        }
    }

    /**
     * Defaults to false until setIsAppDebug is called.
     */
    private static boolean mIsAppDebug = false;

    public static void setIsAppDebug(boolean isAppDebug) {
        mIsAppDebug = isAppDebug;
    }

    public static boolean isAppDebug() {
        return mIsAppDebug;
    }
}
