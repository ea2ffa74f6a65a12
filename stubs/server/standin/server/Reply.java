// Part of the stand-in server (see StandInServer): the RE_Result answer shapes and paging.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.List;

/** Answers carry RE_Result's fields: state ("1" ok, "0" failed, "-1" token expired), message, errorCode. */
public final class Reply {

    private Reply() {
    }

    public static JSONObject ok() {
        JSONObject json = new JSONObject(true);
        json.put("state", "1");
        json.put("message", "");
        json.put("errorCode", "");
        return json;
    }

    /** An ok answer with one field beside the base fields. */
    public static JSONObject ok(String key, Object value) {
        JSONObject json = ok();
        json.put(key, value);
        return json;
    }

    public static JSONObject fail(String message) {
        return fail(message, "");
    }

    public static JSONObject fail(String message, String errorCode) {
        JSONObject json = new JSONObject(true);
        json.put("state", "0");
        json.put("message", message);
        json.put("errorCode", errorCode);
        return json;
    }

    public static JSONObject expired() {
        JSONObject json = fail("您的登录信息已过期，请重新登录。");
        json.put("state", "-1");
        return json;
    }

    /**
     * The page of a list that the request asks for: page number from "page", "pageIndex" or
     * "pageNo" (first page 1), size from "pageSize", "size" or "limit" (default 20).
     */
    public static JSONArray page(List<?> items, Request request) {
        int page = request.intParam("page", request.intParam("pageIndex", request.intParam("pageNo", 1)));
        int size = request.intParam("pageSize", request.intParam("size", request.intParam("limit", 20)));
        if (page < 1) {
            page = 1;
        }
        if (size < 1) {
            size = 20;
        }
        JSONArray out = new JSONArray();
        for (int i = (page - 1) * size; i < items.size() && i < page * size; i++) {
            out.add(items.get(i));
        }
        return out;
    }
}
