/*
 * Turns an ApiMethod into an OkHttp request and runs it either synchronously with execute or
 * asynchronously with enqueue; requestV2 reduces the result to a success or failure callback.
 * rawRequest builds the request only once. enqueue wraps the request body for upload progress,
 * parses the answer on OkHttp's thread through readBody, and posts the outcome through
 * manager.runOnUiThread. The volatile flags are shared between the calling thread, OkHttp's
 * threads and the posted runnables: cancel sets canceled, each posted delivery checks it, and
 * finished is set only when a result is actually handed over. Subclasses can replace buildRequest
 * and readBody.
 */
package net.fenrezo.android.core.http;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.OnLifecycleEvent;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.data.XLDataManager;
import net.fenrezo.android.core.file.XLDataType;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.callback.ReqCallBackV2;
import net.fenrezo.android.core.http.callback.XLApiCallback;
import net.fenrezo.android.core.http.callback.XLApiProgressCallback;
import net.fenrezo.android.core.http.converter.ResponseConverter;
import net.fenrezo.android.core.http.exception.ApiNetworkException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.HttpUrl;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * An Api interface call on OkHttp: builds the request that the ApiMethod describes (form,
 * multipart or query fields plus the common fields), runs it on OkHttp's threads and hands the
 * parsed answer to the callback on the main thread. A cancelled call reports nothing.
 */
abstract class OKHttpCall<T> implements XLCall<T> {

    /**
     * The content type for File and byte[] multipart parts.
     */
    private static final MediaType OCTET_STREAM = MediaType.parse("application/octet-stream");

    final XLApiManager manager;
    final ApiMethod apiMethod;

    /**
     * Set on the calling thread and read by cancel, which may run on another thread, such as the
     * main thread on lifecycle destroy.
     */
    private volatile Call rawCall;
    /**
     * Cached by rawRequest, so buildRequest runs at most once per call.
     */
    private Request request;
    private volatile boolean executed;
    private volatile boolean canceled;
    private volatile boolean finished;

    OKHttpCall(XLApiManager manager, ApiMethod apiMethod) {
        this.manager = manager;
        this.apiMethod = apiMethod;
    }

    @Override
    public XLCall<T> requestV2(ReqCallBackV2<T> callback) {
        // Without an owner, the call is never cancelled by a lifecycle.
        return requestV2(null, callback);
    }

    /**
     * State "1" (or a body that is no RE_Result) succeeds; any other state fails with the
     * server's message and errorCode. No answer fails with CODE_NETWORK_ERROR, an unreadable one
     * with CODE_NON_NETWORK_ERROR. The call is cancelled when the owner is destroyed.
     */
    @Override
    public XLCall<T> requestV2(LifecycleOwner lifecycleOwner, final ReqCallBackV2<T> callback) {
        // Bound before enqueue, so destroying the owner cancels the call even while it is in
        // flight.
        bindLifecycle(lifecycleOwner);
        enqueue(new XLApiCallback<T>() {
            @Override
            public void onSuccess(XLCall<T> call, XLResponse<T> response) {
                if (callback == null) {
                    return;
                }
                T body = response.body();
                // A null body comes from empty text, or from text the converter could not parse,
                // in readBody.
                if (body == null) {
                    callback.onReqFailed("", ReqCallBackV2.CODE_NON_NETWORK_ERROR);
                } else if (body instanceof RE_Result && !((RE_Result) body).isSuccess()) {
                    RE_Result result = (RE_Result) body;
                    callback.onReqFailed(result.getMessage(), result.getErrorCode());
                } else {
                    callback.onReqSuccess(body);
                }
            }

            @Override
            public void onFailure(XLCall<T> call, Throwable t) {
                if (callback != null) {
                    // HTTP error statuses and body read errors also arrive here through
                    // deliverFailure, so they report CODE_NETWORK_ERROR as well.
                    callback.onReqFailed("", ReqCallBackV2.CODE_NETWORK_ERROR);
                }
            }
        });
        return this;
    }

    void bindLifecycle(LifecycleOwner lifecycleOwner) {
        if (lifecycleOwner != null) {
            // Registers this call, so onOwnerDestroy runs when the owner reaches ON_DESTROY.
            lifecycleOwner.getLifecycle().addObserver(this);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public void onOwnerDestroy() {
        // Any delivery still queued for the main thread then sees canceled and is dropped.
        cancel();
    }

    @Override
    public XLResponse<T> execute() {
        // Blocks the calling thread. Every failure is logged and becomes a response with a null
        // body, instead of an exception thrown to the caller.
        executed = true;
        try {
            rawCall = manager.okHttpClient.newCall(rawRequest());
            Response response = rawCall.execute();
            try {
                if (!response.isSuccessful()) {
                    // A non-2xx status becomes an exception, so the catch below returns a null
                    // body.
                    throw new ApiNetworkException("HTTP " + response.code() + " " + response.request().url());
                }
                return new XLResponse<>(readBody(response, null));
            } finally {
                response.close();
            }
        } catch (Exception e) {
            XLHttpUtils.log(e);
            return new XLResponse<>(null);
        } finally {
            // Set whether the call succeeded or failed.
            finished = true;
        }
    }

    @Override
    public void enqueue(final XLApiCallback<T> callback) {
        executed = true;
        // Progress is reported only when the callback implements XLApiProgressCallback. The same
        // callback then serves both the upload wrapper and readBody.
        final XLApiProgressCallback<T> progress = callback instanceof XLApiProgressCallback
                ? (XLApiProgressCallback<T>) callback : null;
        try {
            Request raw = rawRequest();
            if (progress != null && raw.body() != null) {
                // A GET has no body, so only requests with a body are wrapped for upload progress.
                raw = raw.newBuilder().method(raw.method(), new ProgressRequestBody(raw.body(), progress)).build();
            }
            rawCall = manager.okHttpClient.newCall(raw);
        } catch (Exception e) {
            deliverFailure(callback, e);
            return;
        }
        // A cancel that came before rawCall existed only set the flag. This cancels the new call
        // so OkHttp fails it, and deliverFailure then drops the result because canceled is set.
        if (canceled) {
            rawCall.cancel();
        }
        rawCall.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                deliverFailure(callback, e);
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    if (!response.isSuccessful()) {
                        deliverFailure(callback, new ApiNetworkException("HTTP " + response.code() + " " + response.request().url()));
                        return;
                    }
                    final T body;
                    try {
                        // Parsing and caching run here on OkHttp's thread, before the finally
                        // block closes the response.
                        body = readBody(response, progress);
                    } catch (IOException e) {
                        deliverFailure(callback, e);
                        return;
                    }
                    manager.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Checked again on the main thread, because cancel can happen after
                            // the runnable is posted but before it runs.
                            if (canceled) {
                                return;
                            }
                            // Set only when the result is delivered, so a cancelled call never
                            // becomes finished.
                            finished = true;
                            if (callback != null) {
                                callback.onSuccess(OKHttpCall.this, new XLResponse<>(body));
                            }
                        }
                    });
                } finally {
                    response.close();
                }
            }
        });
    }

    private void deliverFailure(final XLApiCallback<T> callback, final Throwable t) {
        // The failure is logged even when the delivery is dropped because the call was cancelled.
        XLHttpUtils.log(t);
        manager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (canceled) {
                    return;
                }
                finished = true;
                if (callback != null) {
                    callback.onFailure(OKHttpCall.this, t);
                }
            }
        });
    }

    /**
     * Reads and parses the answer, on the calling thread. A successful answer of a @Cache call is
     * stored under the path plus the key. Text that does not parse gives null.
     */
    T readBody(Response response, XLApiProgressCallback<T> progress) throws IOException {
        // string() reads the whole body into memory, which suits JSON answers; the progress
        // argument is not used here.
        String text = response.body() != null ? response.body().string() : null;
        T body = null;
        // An empty answer skips conversion, leaving the body null.
        if (!TextUtils.isEmpty(text)) {
            body = new ResponseConverter<T>(apiMethod.responseType).convert(text);
        }
        if (body != null && apiMethod.cacheKey != null
                && (!(body instanceof RE_Result) || ((RE_Result) body).isSuccess())) {
            XLDataManager.putObjectByJson(XLDataType.Cache, apiMethod.path + apiMethod.cacheKey, body);
        }
        return body;
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public void cancel() {
        canceled = true;
        // Read into a local once, since enqueue or execute may replace the volatile field
        // concurrently.
        Call call = rawCall;
        if (call != null) {
            call.cancel();
        }
    }

    @Override
    public boolean isCanceled() {
        return canceled;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    /**
     * Synchronized so two threads cannot build twice. buildRequest adds the common fields to the
     * ApiMethod's own list, so building only once keeps them from being added twice.
     */
    @Override
    public synchronized Request rawRequest() {
        if (request == null) {
            request = buildRequest();
        }
        return request;
    }

    Request buildRequest() {
        List<Parameter> params = apiMethod.dealtParameters;
        // The keys the method set itself, used so that a common field never overrides them.
        Set<String> keys = new HashSet<>();
        for (Parameter param : params) {
            keys.add(param.getKey());
        }
        // The common fields go with every request; a field the method names itself wins.
        XLApiManager.ICommonParamProvider provider = manager.commonParamProvider;
        List<Parameter> common = provider != null ? provider.getCommonParamList() : null;
        if (common != null) {
            for (Parameter param : common) {
                // Common fields with a null value are skipped; the others are added to the
                // ApiMethod's list in place.
                if (param.getValue() != null && !keys.contains(param.getKey())) {
                    params.add(param);
                }
            }
        }

        String url = apiMethod.url();
        if (apiMethod.isGet) {
            // For GET, every field goes into the query. Example: "id"=5 plus the common field
            // "v"="2" give "?id=5&v=2".
            HttpUrl.Builder builder = HttpUrl.get(url).newBuilder();
            for (Parameter param : params) {
                builder.addQueryParameter(param.getKey(), text(param.getValue()));
            }
            return new Request.Builder().url(builder.build()).get().build();
        }
        RequestBody body;
        if (apiMethod.isMultipart) {
            MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (Parameter param : params) {
                Object value = param.getValue();
                if (value instanceof File) {
                    File file = (File) value;
                    // A File part takes the file's own name; a byte[] part below uses the field
                    // key as its file name.
                    builder.addFormDataPart(param.getKey(), file.getName(), RequestBody.create(OCTET_STREAM, file));
                } else if (value instanceof byte[]) {
                    builder.addFormDataPart(param.getKey(), param.getKey(), RequestBody.create(OCTET_STREAM, (byte[]) value));
                } else {
                    builder.addFormDataPart(param.getKey(), text(value));
                }
            }
            body = builder.build();
        } else {
            // Requests that are not GET and not multipart are sent as a URL-encoded form POST.
            FormBody.Builder builder = new FormBody.Builder();
            for (Parameter param : params) {
                builder.add(param.getKey(), text(param.getValue()));
            }
            body = builder.build();
        }
        return new Request.Builder().url(url).post(body).build();
    }

    /**
     * Strings, numbers and booleans go as they are; other objects as their JSON text.
     */
    private static String text(Object value) {
        if (value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Character) {
            // Example: 3 becomes "3" and true becomes "true", with no JSON quoting.
            return String.valueOf(value);
        }
        String json = JsonUtil.objectToJson(value);
        // A null value, or one fastjson cannot serialise, becomes an empty string.
        return json != null ? json : "";
    }

    /**
     * Counts the bytes of the request body as OkHttp writes them and reports them on the main
     * thread.
     */
    private class ProgressRequestBody extends RequestBody {
        private final RequestBody delegate;
        private final XLApiProgressCallback<T> progress;

        ProgressRequestBody(RequestBody delegate, XLApiProgressCallback<T> progress) {
            this.delegate = delegate;
            this.progress = progress;
        }

        @Override
        public MediaType contentType() {
            return delegate.contentType();
        }

        @Override
        public long contentLength() throws IOException {
            return delegate.contentLength();
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // The delegate's length, or -1 when it is unknown. In that case onProgress never
            // reports completion.
            final long total = contentLength();
            Sink counting = new ForwardingSink(sink) {
                long written;

                @Override
                public void write(Buffer source, long byteCount) throws IOException {
                    // Counted after the bytes are handed down, so the reported count never runs
                    // ahead of what was written.
                    super.write(source, byteCount);
                    written += byteCount;
                    // Posts one runnable to the main thread for each write.
                    postProgress(progress, written, total);
                }
            };
            // The delegate writes into a buffer on top of the counting sink. Without the flush,
            // the last buffered bytes would be neither sent nor counted before writeTo returns.
            BufferedSink buffered = Okio.buffer(counting);
            delegate.writeTo(buffered);
            buffered.flush();
        }
    }

    void postProgress(final XLApiProgressCallback<T> progress, final long current, final long total) {
        manager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (!canceled) {
                    // Completion is reported only when the total is known and reached; for
                    // example, 1500 of 1500 gives true.
                    progress.onProgress(current, total, total > 0 && current >= total);
                }
            }
        });
    }
}
