// Part of the stand-in server (see StandInServer): log in and out, roles, passwords, server time.
package standin.server;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * Tokens: system/login answers a new token (RE_Login.token) that later requests carry as the form
 * field "token"; it lasts "tokenMinutes" of the data file. An unknown or expired token answers
 * state "-1"; the app then logs in again with the stored account, which hands out a fresh token.
 */
class LoginEndpoints implements StandInServer.Endpoints {

    private final Random random = new Random();

    @Override
    public void register(StandInServer server) {
        final Store store = server.store();
        server.registerOpen("system/login", r -> {
            JSONObject user = store.account(r.param("userId").trim());
            if (user == null || !user.getString("password").equals(r.param("password"))) {
                return Reply.fail("用户名或密码错误", "101");
            }
            if (user.getBooleanValue("frozen")) {
                return Reply.fail("账号已被冻结", "107");
            }
            return loginAnswer(store, user);
        });
        server.register("system/logout", r -> {
            store.dropToken(r.token());
            return Reply.ok();
        });
        server.register("member/GetRoles", r -> {
            JSONArray users = new JSONArray();
            for (JSONObject account : roles(store, r.user())) {
                users.add(store.userView(account));
            }
            return Reply.ok("users", users);
        });
        server.register("system/changeRole", r -> {
            for (JSONObject account : roles(store, r.user())) {
                if (account.getString("userid").equals(r.param("changeUserId"))) {
                    return loginAnswer(store, account);
                }
            }
            return Reply.fail("没有这个角色");
        });
        server.register("system/initPassword", r -> {
            JSONObject user = r.user();
            if (!user.getString("password").equals(r.param("oldPassword"))) {
                return Reply.fail("原密码错误");
            }
            if (!qualified(r.param("newPassword"))) {
                return Reply.fail("密码需6位以上，包含字母和数字");
            }
            for (JSONObject role : roles(store, user)) {
                role.put("password", r.param("newPassword"));
            }
            if ("5".equals(user.getString("status"))) {
                user.put("status", "1");
            }
            return Reply.ok();
        });
        server.registerOpen("system/sendFindPasswordMobileCode", r -> {
            if (store.find("users", "mobile", r.param("mobile")) == null) {
                return Reply.fail("该手机号未绑定账号");
            }
            // The SMS: the code goes to the server's console and stays in its state.
            String code = String.format("%06d", random.nextInt(1000000));
            store.object("mobileCodes").put(r.param("mobile"), code);
            System.out.println("stand-in SMS to " + r.param("mobile") + ": " + code);
            return Reply.ok();
        });
        server.registerOpen("system/checkMobileCode", r -> {
            if (!codeMatches(store, r)) {
                return Reply.fail("验证码错误");
            }
            return Reply.ok("mobile", r.param("mobile"));
        });
        server.registerOpen("system/resetPasswordByMobile", r -> {
            if (!codeMatches(store, r)) {
                return Reply.fail("验证码错误");
            }
            if (!qualified(r.param("newPassword"))) {
                return Reply.fail("密码需6位以上，包含字母和数字");
            }
            for (JSONObject user : store.findAll("users", "mobile", r.param("mobile"))) {
                user.put("password", r.param("newPassword"));
            }
            store.object("mobileCodes").remove(r.param("mobile"));
            return Reply.ok();
        });
        server.registerOpen("system/sendResetPasswordEmail", r -> {
            JSONObject user = store.find("users", "email", r.param("email"));
            if (user == null) {
                return Reply.fail("该邮箱未绑定账号");
            }
            JSONObject mail = new JSONObject(true);
            mail.put("to", r.param("email"));
            mail.put("userId", user.getString("userid"));
            mail.put("time", System.currentTimeMillis());
            store.list("sentMails").add(mail);
            System.out.println("stand-in mail to " + r.param("email") + ": reset the password of " + user.getString("loginId"));
            return Reply.ok();
        });
        server.registerOpen("system/getTime", r -> {
            JSONObject answer = Reply.ok("serverTime", System.currentTimeMillis());
            answer.put("time", System.currentTimeMillis());
            return answer;
        });
    }

    /** RE_Login: a new token and the account's M_User. */
    static JSONObject loginAnswer(Store store, JSONObject user) {
        user.put("lastTime", String.valueOf(System.currentTimeMillis()));
        JSONObject answer = Reply.ok("token", store.newToken(user.getString("userid")));
        answer.put("user", store.userView(user));
        answer.put("passwordType", qualified(user.getString("password")) ? 1 : 0);
        answer.put("loginStatus", 0);
        JSONArray modules = user.getJSONArray("limitModules");
        answer.put("limitModules", modules != null ? modules : new JSONArray());
        return answer;
    }

    /** A password passes when it has 6 or more characters with both letters and digits. */
    static boolean qualified(String password) {
        return password != null && password.length() >= 6 && password.matches(".*[A-Za-z].*") && password.matches(".*[0-9].*");
    }

    /** The accounts of one person: those with the user's mobile number, or the user alone; they share one password. */
    static List<JSONObject> roles(Store store, JSONObject user) {
        String mobile = user.getString("mobile");
        if (mobile == null || mobile.isEmpty()) {
            List<JSONObject> one = new ArrayList<>();
            one.add(user);
            return one;
        }
        return store.findAll("users", "mobile", mobile);
    }

    private static boolean codeMatches(Store store, Request r) {
        String code = store.object("mobileCodes").getString(r.param("mobile"));
        return code != null && code.equals(r.param("mobileCode"));
    }
}
