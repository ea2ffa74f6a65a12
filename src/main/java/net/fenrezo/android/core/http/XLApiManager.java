package net.fenrezo.android.core.http;

import android.arch.lifecycle.LifecycleOwner;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.core.http.interceptor.HttpLoggingInterceptor;
import net.fenrezo.android.core.http.interceptor.TokenInterceptor;

import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

/**
 * The HTTP layer: one OkHttp client, the base URL, the common fields and the login handler. Api
 * interfaces get a proxy from getApi whose methods make XLCalls (or XLWsCalls).
 * <p>
 * Settings: the base URL is the one baseUrl(...) set, else the System property
 * {@value #SERVER_PROPERTY}. When that property is set, absolute URLs the code names (@BaseUrl, @Host,
 * downloads and the common web view's pages) keep their path and go to that server instead of their own host.
 */
public class XLApiManager {

    static final String SERVER_PROPERTY = "xl.server";
    /** The WebSocket server's setting; without it a WebSocket goes to {@value #SERVER_PROPERTY}. */
    static final String WS_SERVER_PROPERTY = "xl.ws.server";

    private static final XLApiManager INSTANCE = new XLApiManager();

    final OkHttpClient okHttpClient;
    ICommonParamProvider commonParamProvider;

    private final TokenInterceptor tokenInterceptor = new TokenInterceptor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Map<String, WebSocketCall> wsCalls = new HashMap<>();
    private final Map<Class<?>, Object> apis = new HashMap<>();
    private volatile String baseUrl;

    private XLApiManager() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS)
                .addInterceptor(tokenInterceptor)
                .addInterceptor(new HttpLoggingInterceptor())
                .build();
    }

    public static XLApiManager ready() {
        return INSTANCE;
    }

    public XLApiManager baseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
        return this;
    }

    String getBaseUrl() {
        if (!TextUtils.isEmpty(baseUrl)) {
            return baseUrl;
        }
        String server = System.getProperty(SERVER_PROPERTY);
        if (TextUtils.isEmpty(server)) {
            throw new IllegalStateException("No base URL: set XLApiManager.ready().baseUrl(...) or -D" + SERVER_PROPERTY);
        }
        return server.endsWith("/") ? server : server + "/";
    }

    public XLApiManager setCommonParamProvider(ICommonParamProvider provider) {
        this.commonParamProvider = provider;
        return this;
    }

    public XLApiManager setLoginHandler(TokenInterceptor.ILoginHandler loginHandler) {
        tokenInterceptor.setLoginHandler(loginHandler);
        return this;
    }

    public TokenInterceptor.ILoginHandler getLoginHandler() {
        return tokenInterceptor.getLoginHandler();
    }

    public void runOnUiThread(Runnable runnable) {
        mainHandler.post(runnable);
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> T getApi(final Class<T> apiClass) {
        Object api = apis.get(apiClass);
        if (api == null) {
            api = Proxy.newProxyInstance(apiClass.getClassLoader(), new Class<?>[]{apiClass}, new InvocationHandler() {
                @Override
                public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                    if (method.getDeclaringClass() == Object.class) {
                        return method.invoke(this, args);
                    }
                    ApiMethod apiMethod = new ApiMethod(XLApiManager.this, method, args != null ? args : new Object[0]);
                    if (apiMethod.isWebSocket) {
                        return webSocket(apiMethod);
                    }
                    return new ApiCall<>(XLApiManager.this, apiMethod);
                }
            });
            apis.put(apiClass, api);
        }
        return (T) api;
    }

    /**
     * One open socket per path: a call while it is open sends on it, else a new one opens.
     */
    private synchronized WebSocketCall webSocket(ApiMethod apiMethod) {
        WebSocketCall call = wsCalls.get(apiMethod.path);
        if (call == null || call.isClosed()) {
            call = new WebSocketCall(this, apiMethod);
            wsCalls.put(apiMethod.path, call);
        }
        call.setArgs(apiMethod);
        return call;
    }

    synchronized void removeWs(String path) {
        wsCalls.remove(path);
    }

    public XLCall<File> downloadFile(String url, String savePath, boolean autoResume, XLApiCallback<File> callback) {
        return downloadFile(null, url, savePath, autoResume, callback);
    }

    /**
     * The download is cancelled when the owner is destroyed.
     */
    public XLCall<File> downloadFile(LifecycleOwner lifecycleOwner, String url, String savePath, boolean autoResume, XLApiCallback<File> callback) {
        DownloadCall call = new DownloadCall(this, url, savePath, autoResume);
        call.bindLifecycle(lifecycleOwner);
        call.enqueue(callback);
        return call;
    }

    /**
     * With the System property {@value #SERVER_PROPERTY} set, the URL keeps its path and query
     * and takes that server's scheme, host and port; without it, or for a URL that does not
     * parse, it stays as it is.
     */
    public String mapHost(String url) {
        return mapHost(url, SERVER_PROPERTY);
    }

    String mapHost(String url, String property) {
        String server = System.getProperty(property, System.getProperty(SERVER_PROPERTY));
        HttpUrl target = TextUtils.isEmpty(server) ? null : HttpUrl.parse(server);
        HttpUrl source = url != null ? HttpUrl.parse(url) : null;
        if (target == null || source == null) {
            return url;
        }
        String mapped = source.newBuilder().scheme(target.scheme()).host(target.host()).port(target.port()).build().toString();
        return !url.endsWith("/") && mapped.endsWith("/") ? mapped.substring(0, mapped.length() - 1) : mapped;
    }

    /**
     * Supplies the fields that go with every request (the login token among them).
     */
    public interface ICommonParamProvider {
        List<Parameter> getCommonParamList();
    }
}
