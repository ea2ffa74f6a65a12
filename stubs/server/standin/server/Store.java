// Part of the stand-in server (see StandInServer): the state it keeps, loaded from data.json, the
// tokens it has handed out, and the user and child views that the app's models parse.
package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Store {

    /** Stored user fields that are not M_User's and never leave the server. */
    private static final String[] PRIVATE = {"password", "children", "currentChild", "frozen", "pushTokens", "inbox"};

    private final JSONObject data;
    private final File filesDir;
    private final File seedFilesDir;
    private final Map<String, String> tokenUser = new HashMap<>();
    private final Map<String, Long> tokenExpiry = new HashMap<>();
    private int lastId;

    Store(File dataFile, File filesDir) {
        try {
            data = JSON.parseObject(new String(Files.readAllBytes(dataFile.toPath()), StandardCharsets.UTF_8), Feature.OrderedField);
            // Each part's own starting data: data/<part>.json beside the data file, merged key by key.
            File[] parts = new File(dataFile.getAbsoluteFile().getParentFile(), "data").listFiles();
            if (parts != null) {
                Arrays.sort(parts);
                for (File part : parts) {
                    if (part.getName().endsWith(".json")) {
                        data.putAll(JSON.parseObject(new String(Files.readAllBytes(part.toPath()), StandardCharsets.UTF_8), Feature.OrderedField));
                    }
                }
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read the stand-in server's data file " + dataFile, e);
        }
        this.filesDir = filesDir;
        this.seedFilesDir = new File(dataFile.getAbsoluteFile().getParentFile(), "files");
    }

    public File filesDir() {
        return filesDir;
    }

    /** Files that ship with the data file (its folder's files/), served beside the uploaded ones. */
    public File seedFilesDir() {
        return seedFilesDir;
    }

    /** A top-level setting or object of the data file. */
    public JSONObject object(String name) {
        JSONObject value = data.getJSONObject(name);
        if (value == null) {
            value = new JSONObject(true);
            data.put(name, value);
        }
        return value;
    }

    /** A list of the data file (users, schools, classes, homework, notices, posts, ...), made when absent. */
    public JSONArray list(String name) {
        JSONArray value = data.getJSONArray(name);
        if (value == null) {
            value = new JSONArray();
            data.put(name, value);
        }
        return value;
    }

    /** The item of a list whose field has the value, or null. */
    public JSONObject find(String list, String field, String value) {
        return find(list(list), field, value);
    }

    /** The item of a list whose field has the value, or null. */
    public static JSONObject find(JSONArray list, String field, String value) {
        for (Object item : list) {
            JSONObject json = (JSONObject) item;
            if (value != null && value.equals(json.getString(field))) {
                return json;
            }
        }
        return null;
    }

    /** Items of a list whose field has the value. */
    public List<JSONObject> findAll(String list, String field, String value) {
        List<JSONObject> out = new ArrayList<>();
        for (Object item : list(list)) {
            JSONObject json = (JSONObject) item;
            if (value != null && value.equals(json.getString(field))) {
                out.add(json);
            }
        }
        return out;
    }

    public synchronized String newId(String prefix) {
        return prefix + System.currentTimeMillis() % 100000000 + (++lastId);
    }

    public JSONObject user(String userId) {
        return find("users", "userid", userId);
    }

    /** The account a login name names: its loginId, user id or mobile (case ignored). */
    public JSONObject account(String login) {
        for (Object item : list("users")) {
            JSONObject user = (JSONObject) item;
            if (login.equalsIgnoreCase(user.getString("loginId")) || login.equalsIgnoreCase(user.getString("userid"))
                    || login.equals(user.getString("mobile"))) {
                return user;
            }
        }
        return null;
    }

    // region tokens

    public synchronized String newToken(String userId) {
        String token = UUID.randomUUID().toString().replace("-", "");
        tokenUser.put(token, userId);
        tokenExpiry.put(token, System.currentTimeMillis() + data.getLongValue("tokenMinutes") * 60000L);
        return token;
    }

    /** The user of a token that is known and not expired, or null. */
    public synchronized JSONObject userForToken(String token) {
        String userId = tokenUser.get(token);
        if (userId == null || tokenExpiry.get(token) < System.currentTimeMillis()) {
            return null;
        }
        return user(userId);
    }

    /** Ends a token now, as its time running out would. */
    public synchronized void expireToken(String token) {
        if (tokenExpiry.containsKey(token)) {
            tokenExpiry.put(token, 0L);
        }
    }

    public synchronized void dropToken(String token) {
        tokenUser.remove(token);
        tokenExpiry.remove(token);
    }

    // endregion

    // region views

    public JSONObject school(String schoolId) {
        JSONObject school = find("schools", "schoolId", schoolId);
        return school != null ? school : new JSONObject();
    }

    public JSONObject clazz(String classId) {
        JSONObject clazz = find("classes", "classId", classId);
        return clazz != null ? clazz : new JSONObject();
    }

    /** A parent's children entries: [{studentId, relation}]. */
    public JSONArray children(JSONObject parent) {
        JSONArray children = parent.getJSONArray("children");
        if (children == null) {
            children = new JSONArray();
            parent.put("children", children);
        }
        return children;
    }

    /** The child a parent has chosen last (switchCurrentKid), else the first one, or null. */
    public JSONObject currentChild(JSONObject parent) {
        JSONArray children = children(parent);
        for (Object entry : children) {
            if (((JSONObject) entry).getString("studentId").equals(parent.getString("currentChild"))) {
                return user(parent.getString("currentChild"));
            }
        }
        return children.isEmpty() ? null : user(children.getJSONObject(0).getString("studentId"));
    }

    /** The M_User that the app parses: the stored fields less the private ones, and those it derives. */
    public JSONObject userView(JSONObject user) {
        JSONObject view = new JSONObject(true);
        view.putAll(user);
        for (String key : PRIVATE) {
            view.remove(key);
        }
        JSONObject own = user;
        if ("PARENT".equals(user.getString("dutyId"))) {
            JSONArray children = children(user);
            boolean valid = false;
            for (Object entry : children) {
                JSONObject child = user(((JSONObject) entry).getString("studentId"));
                valid |= child != null && "1".equals(child.getString("status"));
            }
            view.put("isBindChild", children.isEmpty() ? "0" : "1");
            view.put("isHaveValidChild", valid ? "1" : "0");
            // A parent's class and school are those of the current child.
            own = currentChild(user) != null ? currentChild(user) : user;
        }
        JSONObject clazz = clazz(own.getString("classId"));
        JSONObject school = school(own.containsKey("schoolId") ? own.getString("schoolId") : clazz.getString("schoolId"));
        view.put("classId", own.getString("classId"));
        view.put("className", clazz.getString("className"));
        view.put("gradeNum", clazz.getString("gradeNum"));
        view.put("schoolId", school.getString("schoolId"));
        view.put("schoolName", school.getString("schoolName"));
        view.put("areaCode", school.getString("areaCode"));
        view.put("areaName", school.getString("areaName"));
        view.put("isHeadMaster", user.getString("userid").equals(clazz.getString("headTeacherId")) ? 1 : 0);
        return view;
    }

    /** The M_Child that the app parses, for one of a parent's children entries. */
    public JSONObject childView(JSONObject entry) {
        JSONObject student = user(entry.getString("studentId"));
        JSONObject clazz = clazz(student.getString("classId"));
        JSONObject school = school(clazz.getString("schoolId"));
        JSONObject view = new JSONObject(true);
        view.put("studentId", student.getString("userid"));
        view.put("studentName", student.getString("username"));
        view.put("studentHead", student.getString("userhead"));
        view.put("loginId", student.getString("loginId"));
        view.put("sex", student.getString("sex"));
        view.put("status", student.getString("status"));
        view.put("relationName", entry.getString("relation"));
        view.put("classId", clazz.getString("classId"));
        view.put("className", clazz.getString("className"));
        view.put("gradeNum", clazz.getString("gradeNum"));
        view.put("schoolId", school.getString("schoolId"));
        view.put("schoolName", school.getString("schoolName"));
        view.put("areaCode", school.getString("areaCode"));
        view.put("areaName", school.getString("areaName"));
        return view;
    }

    // endregion
}
