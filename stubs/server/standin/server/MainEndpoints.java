// Part of the stand-in server (see StandInServer): the splash image, the update check and the main
// screen's first loads (points tasks, contacts, sync info, push token, coach results).
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class MainEndpoints implements StandInServer.Endpoints {

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        server.registerOpen("system/startupImage", r -> {
            JSONObject splash = store.object("splash");
            // An image for the screen size the app asks for (type 3: 720, 4: 2K, 5: 1080), else the one image.
            JSONObject images = splash.getJSONObject("images");
            String type = r.param("type", r.param("imageType"));
            String image = images != null && images.containsKey(type) ? images.getString(type) : splash.getString("image");
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // Shown inside its dates only (yyyy-MM-dd, either may be left out).
            boolean inDates = splash.getString("from") == null || splash.getString("from").compareTo(today) <= 0;
            inDates &= splash.getString("to") == null || splash.getString("to").compareTo(today) >= 0;
            JSONObject answer = Reply.ok("imageUrl", image == null || !inDates ? "" : UploadEndpoints.url(r, image));
            answer.put("isDisplay", splash.getBooleanValue("showText"));
            return answer;
        });
        server.registerOpen("version/index", r -> {
            JSONObject latest = store.object("version");
            String ver = r.param("ver");
            JSONObject detail = new JSONObject(true);
            detail.put("ver", latest.getString("ver"));
            detail.put("upgrade", compareVersions(ver, latest.getString("ver")) < 0 ? "1" : "0");
            detail.put("force", compareVersions(ver, latest.getString("minVer")) < 0 ? "1" : "0");
            detail.put("upexplain", latest.getString("upexplain"));
            detail.put("upgradeurl", UploadEndpoints.url(r, latest.getString("file")));
            detail.put("fileMd5", fileMd5(store, latest));
            JSONObject answer = Reply.ok("upDatail", detail);
            answer.put("upDetail", detail);
            return answer;
        });
        server.register("integration/allocateIntegralTask", r -> {
            // The day's points tasks are handed out once a day and kind.
            String key = r.userId() + "/" + r.param("type") + "/" + new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            JSONObject given = store.object("integralTasksGiven");
            boolean first = !given.containsKey(key);
            given.put(key, System.currentTimeMillis());
            return Reply.ok("allocated", first ? 1 : 0);
        });
        server.register("asynchronous/asynchronousInfo", r -> {
            JSONObject user = r.user();
            JSONObject settings = store.object("settings");
            JSONObject answer = Reply.ok();
            // Each part is answered when the request asks for it (its flag is 1).
            if (r.intParam("serverTime", 0) == 1) {
                answer.put("serverTime", System.currentTimeMillis());
            }
            if (r.intParam("shortcut", 0) == 1) {
                // the shortcuts of the user's role (roles: the dutyIds they are offered to)
                JSONArray shortcuts = new JSONArray();
                for (Object item : store.list("shortcuts")) {
                    JSONArray roles = ((JSONObject) item).getJSONArray("roles");
                    if (roles == null || roles.contains(user.getString("dutyId"))) {
                        shortcuts.add(item);
                    }
                }
                answer.put("shortcut", shortcuts);
            }
            if (r.intParam("ad", 0) == 1) {
                answer.put("ad", store.list("ads"));
            }
            if (r.intParam("eyeMinute", 0) == 1) {
                answer.put("eyeMinute", settings.getIntValue("eyeMinute"));
            }
            if (r.intParam("limitCode", 0) == 1) {
                JSONArray codes = user.getJSONArray("limitCode");
                answer.put("limitCode", codes != null ? codes : new JSONArray());
            }
            if (r.intParam("verified", 0) == 1) {
                answer.put("verified", user.getString("mobile") != null && !user.getString("mobile").isEmpty() ? 1 : 0);
            }
            if (r.intParam("spaceSize", 0) == 1) {
                answer.put("spaceSize", settings.getIntValue("spaceSize"));
            }
            if (r.intParam("showGuidanceMenu", 0) == 1) {
                answer.put("showGuidanceMenu", settings.getIntValue("showGuidanceMenu"));
            }
            if (r.intParam("teachingAuthority", 0) == 1) {
                JSONArray authorities = user.getJSONArray("authorities");
                answer.put("authorities", authorities != null ? authorities : new JSONArray());
            }
            return answer;
        });
        server.register("notify2/dealPushToken", r -> {
            JSONObject tokens = r.user().getJSONObject("pushTokens");
            if (tokens == null) {
                tokens = new JSONObject(true);
                r.user().put("pushTokens", tokens);
            }
            tokens.put(r.param("type", "0"), r.param("identifyingCode"));
            return Reply.ok();
        });
        server.register("notify2017/getContacts", r -> {
            JSONArray contacts = contacts(store, r);
            JSONObject answer = Reply.ok("contacts", contacts);
            int groups = 0;
            for (Object group : store.list("groupChats")) {
                JSONArray members = ((JSONObject) group).getJSONArray("memberIds");
                groups += members != null && members.contains(r.userId()) ? 1 : 0;
            }
            answer.put("groupChatCount", groups);
            return answer;
        });
        server.register("coachTask/cumulativeResult", r -> {
            // Finished coach tasks of the child that the parent has not been shown yet.
            JSONArray wrapper = new JSONArray();
            for (JSONObject task : store.findAll("coachTasks", "studentId", r.param("studentId"))) {
                if (task.getIntValue("status") == 1 && !task.getBooleanValue("reported")) {
                    JSONObject view = new JSONObject(true);
                    view.putAll(task);
                    view.remove("reported");
                    // The app's states: 0 overdue, 1 undone, 2 done, 3 not started (stored: 1 done).
                    view.put("status", 2);
                    wrapper.add(view);
                    task.put("reported", true);
                }
            }
            return Reply.ok("wrapper", wrapper);
        });
    }

    /** The update file's MD5: as stored, else that of the file served under its name (stubs/server/files). */
    private static String fileMd5(Store store, JSONObject latest) throws IOException {
        String md5 = latest.getString("fileMd5");
        File file = new File(store.seedFilesDir(), String.valueOf(latest.getString("file")));
        return (md5 == null || md5.isEmpty()) && file.isFile() ? UploadEndpoints.md5(Files.readAllBytes(file.toPath())) : md5;
    }

    /** -1, 0 or 1 as version a is before, equal to or after b ("3.3.5" style). */
    static int compareVersions(String a, String b) {
        if (b == null || b.isEmpty()) {
            return 0;
        }
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int p = i < x.length ? parse(x[i]) : 0, q = i < y.length ? parse(y[i]) : 0;
            if (p != q) {
                return p < q ? -1 : 1;
            }
        }
        return 0;
    }

    private static int parse(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * The address book (ServerContactUser): type 1 teachers, 2 classmates, 3 family, 4 class
     * parents, 5 colleagues, 6 students, as the im part's contact groups read them.
     */
    static JSONArray contacts(Store store, Request r) {
        JSONObject user = r.user();
        String duty = user.getString("dutyId");
        JSONArray out = new JSONArray();
        if ("TEACHER".equals(duty) || "SCHOOL_MANAGER".equals(duty)) {
            JSONArray classIds = user.getJSONArray("classIds");
            for (Object item : store.list("users")) {
                JSONObject other = (JSONObject) item;
                if (other == user) {
                    continue;
                }
                if ("TEACHER".equals(other.getString("dutyId")) && user.getString("schoolId") != null
                        && user.getString("schoolId").equals(other.getString("schoolId"))) {
                    out.add(contact(store, other, 5));
                } else if ("STUDENT".equals(other.getString("dutyId")) && classIds != null && classIds.contains(other.getString("classId"))) {
                    JSONObject student = contact(store, other, 6);
                    student.put("parents", parents(store, other));
                    out.add(student);
                }
            }
            return out;
        }
        JSONObject student = "STUDENT".equals(duty) ? user : store.user(r.param("studentId"));
        if (student == null || ("PARENT".equals(duty) && MemberEndpoints.findChild(store, user, student.getString("userid")) == null)) {
            student = store.currentChild(user);
        }
        if (student == null) {
            return out;
        }
        String classId = student.getString("classId");
        for (Object item : store.list("users")) {
            JSONObject other = (JSONObject) item;
            if (other == user) {
                continue;
            }
            String otherDuty = other.getString("dutyId");
            if ("TEACHER".equals(otherDuty)) {
                JSONArray classIds = other.getJSONArray("classIds");
                if (classIds != null && classIds.contains(classId)) {
                    out.add(contact(store, other, 1));
                }
            } else if ("STUDENT".equals(otherDuty) && "STUDENT".equals(duty) && classId.equals(other.getString("classId"))) {
                out.add(contact(store, other, 2));
            } else if ("PARENT".equals(otherDuty)) {
                List<String> kids = new ArrayList<>();
                for (Object entry : store.children(other)) {
                    kids.add(((JSONObject) entry).getString("studentId"));
                }
                if (kids.contains(student.getString("userid"))) {
                    out.add(contact(store, other, 3));
                } else if ("PARENT".equals(duty)) {
                    for (String kid : kids) {
                        JSONObject k = store.user(kid);
                        if (k != null && classId.equals(k.getString("classId"))) {
                            out.add(contact(store, other, 4));
                            break;
                        }
                    }
                }
            }
        }
        return out;
    }

    /**
     * A student's parents (ServerContactParent), listed under the student in a teacher's address
     * book: the users whose children hold the student, each with the relation ("妈妈") as identity.
     */
    private static JSONArray parents(Store store, JSONObject student) {
        JSONArray parents = new JSONArray();
        for (Object item : store.list("users")) {
            JSONObject parent = (JSONObject) item;
            if (!"PARENT".equals(parent.getString("dutyId"))) {
                continue;
            }
            for (Object entry : store.children(parent)) {
                if (student.getString("userid").equals(((JSONObject) entry).getString("studentId"))) {
                    JSONObject c = new JSONObject(true);
                    c.put("userId", parent.getString("userid"));
                    c.put("type", 4);
                    c.put("userName", parent.getString("username"));
                    c.put("userIcon", parent.getString("userhead"));
                    c.put("roleName", parent.getString("dutyname"));
                    c.put("identityName", ((JSONObject) entry).getString("relation"));
                    parents.add(c);
                }
            }
        }
        return parents;
    }

    private static JSONObject contact(Store store, JSONObject other, int type) {
        JSONObject c = new JSONObject(true);
        c.put("userId", other.getString("userid"));
        c.put("type", type);
        c.put("userName", other.getString("username"));
        c.put("userIcon", other.getString("userhead"));
        c.put("roleName", other.getString("dutyname"));
        c.put("className", store.clazz(other.getString("classId")).getString("className"));
        c.put("firstLetter", firstLetter(other.getString("username")));
        c.put("identityName", other.getString("subjectName") != null ? other.getString("subjectName") : other.getString("dutyname"));
        c.put("isSpaceFriend", false);
        return c;
    }

    private static String firstLetter(String name) {
        if (name == null || name.isEmpty()) {
            return "#";
        }
        char c = name.charAt(0);
        String[] pinyin = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(c);
        if (pinyin != null && pinyin.length > 0) {
            return pinyin[0].substring(0, 1).toUpperCase();
        }
        return Character.isLetter(c) ? String.valueOf(Character.toUpperCase(c)) : "#";
    }
}
