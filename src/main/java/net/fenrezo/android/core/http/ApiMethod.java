package net.fenrezo.android.core.http;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import net.fenrezo.android.core.http.annotation.BaseUrl;
import net.fenrezo.android.core.http.annotation.Cache;
import net.fenrezo.android.core.http.annotation.GET;
import net.fenrezo.android.core.http.annotation.Host;
import net.fenrezo.android.core.http.annotation.Multipart;
import net.fenrezo.android.core.http.annotation.POST;
import net.fenrezo.android.core.http.annotation.Param;
import net.fenrezo.android.core.http.annotation.ParamList;
import net.fenrezo.android.core.http.annotation.WebSocket;

/**
 * One invocation of an Api interface method, read from its annotations and arguments: where it
 * goes, how, with which fields, and what type its answer is parsed into.
 */
class ApiMethod {

    String path;
    String baseUrl;
    Type responseType;
    boolean isGet;
    boolean isMultipart;
    boolean isWebSocket;
    /** The @Cache key, null when the answer is not cached. */
    String cacheKey;
    /** The @Param and @ParamList fields, in argument order; null arguments are left out. */
    List<Parameter> dealtParameters = new ArrayList<>();

    ApiMethod(XLApiManager manager, Method method, Object[] args) {
        POST post = method.getAnnotation(POST.class);
        GET get = method.getAnnotation(GET.class);
        WebSocket webSocket = method.getAnnotation(WebSocket.class);
        if (post != null) {
            path = post.value();
        } else if (get != null) {
            path = get.value();
            isGet = true;
        } else if (webSocket != null) {
            path = webSocket.value();
            isWebSocket = true;
        } else {
            throw new IllegalArgumentException("No @POST, @GET or @WebSocket on " + method);
        }
        isMultipart = method.isAnnotationPresent(Multipart.class);
        BaseUrl base = method.getAnnotation(BaseUrl.class);
        String host = base != null ? base.value() : null;

        Annotation[][] annotations = method.getParameterAnnotations();
        for (int i = 0; i < annotations.length; i++) {
            Object arg = args[i];
            for (Annotation annotation : annotations[i]) {
                if (annotation instanceof Param) {
                    if (arg != null) {
                        dealtParameters.add(new Parameter(((Param) annotation).value(), arg));
                    }
                } else if (annotation instanceof ParamList) {
                    if (arg instanceof Iterable) {
                        for (Object item : (Iterable<?>) arg) {
                            dealtParameters.add(new Parameter(((ParamList) annotation).value(), item));
                        }
                    }
                } else if (annotation instanceof Host) {
                    host = (String) arg;
                } else if (annotation instanceof Cache) {
                    cacheKey = (String) arg;
                }
            }
        }
        // Only a base URL that the code names is mapped to the configured server; the
        // manager's own base URL is already that setting.
        baseUrl = host != null ? manager.mapHost(host, isWebSocket ? XLApiManager.WS_SERVER_PROPERTY : XLApiManager.SERVER_PROPERTY) : manager.getBaseUrl();
        responseType = responseType(method.getGenericReturnType());
    }

    String url() {
        if (baseUrl.endsWith("/") && path.startsWith("/")) {
            return baseUrl + path.substring(1);
        }
        if (!baseUrl.endsWith("/") && !path.startsWith("/")) {
            return baseUrl + "/" + path;
        }
        return baseUrl + path;
    }

    private static Type responseType(Type returnType) {
        if (returnType instanceof ParameterizedType) {
            return ((ParameterizedType) returnType).getActualTypeArguments()[0];
        }
        return RE_Result.class;
    }
}
