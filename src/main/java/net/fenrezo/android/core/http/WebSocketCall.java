/*
 * Sends queued JSON messages over one OkHttp WebSocket opened at baseUrl plus path, and hands each
 * text reply, converted to the call's response type, to a weakly held callback on the UI thread.
 * Callers queue messages with setArgs and then call request. If the socket is already open,
 * request sends the queue at once; otherwise it starts connecting, and onOpen sends whatever was
 * queued meanwhile. State only moves from IDLE to OPEN to CLOSE, and a close or failure
 * unregisters the call from the manager by its path and reports a failure to the callback.
 */
package net.fenrezo.android.core.http;

import android.text.TextUtils;
import android.util.Log;

import okio.ByteString;

import java.lang.ref.WeakReference;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

import net.fenrezo.android.core.common.JsonUtil;
import net.fenrezo.android.core.http.callback.ReqCallBack;
import net.fenrezo.android.core.http.converter.ResponseConverter;

import okhttp3.Request;
import okhttp3.Response;
import okhttp3.WebSocket;
import okhttp3.WebSocketListener;

public class WebSocketCall<T> implements XLWsCall<T> {

    private final XLApiManager apiManager;
    private String mPath;
    private String baseUrl;
    private Type responseType;

    private WebSocket mWebSocket;
    /**
     * Set to OPEN only in onOpen and to CLOSE only in afterClose; nothing sets it back to IDLE,
     * and mWebSocket is never cleared, so an instance creates its socket at most once.
     */
    private SocketState mSocketState = SocketState.IDLE;
    /**
     * Pending JSON messages in FIFO order; setArgs appends to the end and send takes from the
     * front, both synchronized on this instance.
     */
    private LinkedList<String> messageContent = new LinkedList<>();
    /**
     * Held weakly so a pending socket does not keep the caller's callback alive; once it has been
     * collected, replies and failures are dropped without notice.
     */
    private WeakReference<ReqCallBack<T>> callback;

    WebSocketCall(XLApiManager apiManager, ApiMethod apiMethod) {
        this.apiManager = apiManager;
        mPath = apiMethod.path;
        responseType = apiMethod.responseType;
        baseUrl = apiMethod.baseUrl;
    }

    @Override
    public XLWsCall<T> request(ReqCallBack<T> callback) {
        // Each request replaces the callback, so replies arriving afterwards go only to the latest
        // caller.
        this.callback = new WeakReference<ReqCallBack<T>>(callback);
        if (mSocketState != SocketState.OPEN) {
            open();
        } else {
            send();
        }
        return this;
    }

    private void open() {
        if (mSocketState != SocketState.IDLE) {
            // 该WebSocket已经把open和closed状态用完了
            throw new RuntimeException("this webSocket closed");
        }
        // While IDLE with the socket already created, the connection is still opening, so nothing
        // is done here and the queued messages wait for onOpen.
        if (mWebSocket == null) {
            mWebSocket = apiManager.okHttpClient.newWebSocket(buildRequest(), mWebSocketListener);
        }
    }

    private synchronized void send() {
        // OPEN is checked on every pass so sending stops if the socket closes midway; null or
        // empty messages are taken off the queue but never sent.
        while (mSocketState == SocketState.OPEN && messageContent.size() > 0) {
            String msg = messageContent.removeFirst();
            if (!TextUtils.isEmpty(msg)) {
                Log.e("WebSocketCall", "send " + msg);
                mWebSocket.send(msg);
            }
        }
    }

    /**
     * A queued message is sent only by a later request while the socket is open, or when onOpen
     * fires.
     */
    synchronized void setArgs(ApiMethod apiMethod) {
        messageContent.addLast(buildParams(apiMethod));
    }

    @Override
    public void close() {
        if (mWebSocket != null) {
            // 1000 is the WebSocket normal-closure code; the state is set to CLOSE right away
            // rather than waiting for onClosing.
            mWebSocket.close(1000, null);
        }
        afterClose();
    }

    @Override
    public boolean isClosed() {
        return mSocketState == SocketState.CLOSE;
    }

    private void afterClose() {
        mSocketState = SocketState.CLOSE;
        apiManager.removeWs(mPath);
    }

    private void reportFailure() {
        apiManager.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The callback is null if request was never called, and get() is null once the
                // referent has been collected.
                if (callback == null || callback.get() == null) {
                    return;
                }
                callback.get().onReqFailed("");
            }
        });
    }

    private Request buildRequest() {
        return new Request.Builder()
                .url(baseUrl + mPath)
                .build();
    }

    private String buildParams(ApiMethod apiMethod) {
        List<Parameter> params = apiMethod.dealtParameters;
        XLApiManager.ICommonParamProvider commonParamProvider = this.apiManager.commonParamProvider;
        List<Parameter> commonParamList = commonParamProvider != null ? commonParamProvider.getCommonParamList() : null;
        // Common parameters are appended after the method's own, so in the map below a common
        // parameter replaces a method parameter with the same key.
        params.addAll(commonParamList != null ? commonParamList : new ArrayList<Parameter>());

        HashMap<String, Object> map = new HashMap<>();
        for (Parameter objectParams : params) {
            map.put(objectParams.getKey(), objectParams.getValue());
        }
        return JsonUtil.objectToJson(map);
    }

    private WebSocketListener mWebSocketListener = new WebSocketListener() {
        @Override
        public void onOpen(WebSocket webSocket, Response response) {
            mSocketState = SocketState.OPEN;
            Log.e("WebSocketCall", "onOpen ");
            send();
        }

        @Override
        public void onMessage(WebSocket webSocket, String text) {
            super.onMessage(webSocket, text);
            Log.e("WebSocketCall", "receive " + text);
            // Conversion runs on the listener's thread; only the delivery to the callback is
            // posted to the UI thread.
            final Object t = new ResponseConverter<T>(responseType).convert(text);
            apiManager.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback == null || callback.get() == null) {
                        return;
                    }
                    if (t == null) {
                        callback.get().onReqFailed("");
                        return;
                    }
                    // A converted RE_Result whose state is exactly "0" is reported as a failure
                    // with an empty message, and any other state, including an empty one, counts
                    // as success: state "0" gives onReqFailed(""), state "1" gives onReqSuccess.
                    if (t instanceof RE_Result) {
                        RE_Result result = (RE_Result) t;
                        if (!TextUtils.isEmpty(result.getState()) && result.getState().equals("0")) {
                            callback.get().onReqFailed("");
                            return;
                        }
                    }
                    //noinspection unchecked
                    callback.get().onReqSuccess((T) t);
                }
            });
        }

        @Override
        public void onMessage(WebSocket webSocket, ByteString bytes) {
            super.onMessage(webSocket, bytes);
        }

        @Override
        public void onClosing(WebSocket webSocket, int code, String reason) {
            Log.e("WebSocketCall", "onClosing ");
            // Marks the call closed as soon as the peer starts closing, so isClosed turns true and
            // send stops before onClosed arrives.
            afterClose();
        }

        @Override
        public void onClosed(WebSocket webSocket, int code, String reason) {
            Log.e("WebSocketCall", "onClosed ");
            afterClose();
            // Every close, including a normal one, reaches the callback as a failure with an empty
            // message.
            reportFailure();
        }

        @Override
        public void onFailure(WebSocket webSocket, Throwable t, Response response) {
            Log.e("WebSocketCall", "onFailure ");
            // OkHttp does not call onClosed after onFailure, so the failure is reported to the
            // callback here.
            close();
            t.printStackTrace();
            reportFailure();
        }
    };

    private enum SocketState {
        IDLE, OPEN, CLOSE,
    }
}
