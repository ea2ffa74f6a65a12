package standin.server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

public class StandInServerTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = new StandInServer().start(0);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void loginNeedsTheStoredPassword() throws Exception {
        JSONObject ok = post("system/login", "userId", "parent01", "password", "xl2024jz", "token", "");
        assertEquals("1", ok.getString("state"));
        assertEquals("par1", ok.getJSONObject("user").getString("userid"));
        assertEquals("1", ok.getJSONObject("user").getString("isBindChild"));
        assertTrue(ok.getString("token").length() > 0);

        JSONObject wrong = post("system/login", "userId", "parent01", "password", "123456");
        assertEquals("0", wrong.getString("state"));
        assertEquals("用户名或密码错误", wrong.getString("message"));
    }

    @Test
    public void expiredTokenAnswersMinusOneUntilLoginRenewsIt() throws Exception {
        assertEquals("-1", post("member/getUserInfo", "token", "unknown").getString("state"));
        String token = login();
        assertEquals("1", post("member/getUserInfo", "token", token).getString("state"));

        server.store().expireToken(token);
        assertEquals("-1", post("member/getUserInfo", "token", token).getString("state"));
        String renewed = login();
        assertNotEquals(token, renewed);
        // The common fields' old token beside the call's own one does not hide the valid one.
        JSONObject info = post("member/getChildByParentId", "token", token, "token", renewed, "parentId", "par1");
        assertEquals(2, info.getJSONArray("childs").size());
    }

    @Test
    public void addedChildCanBecomeTheCurrentOne() throws Exception {
        String token = login();
        assertEquals("0", post("member/switchCurrentKid", "token", token, "studentId", "stu4").getString("state"));
        assertEquals("0", post("registerInitialize/addChild", "token", token, "targetUserId", "student04",
                "password", "wrong1", "memberName", "妈妈").getString("state"));
        assertEquals("1", post("registerInitialize/addChild", "token", token, "targetUserId", "student04",
                "password", "xs2024cc", "memberName", "妈妈").getString("state"));
        assertEquals(3, post("member/getChildByParentId", "token", token, "parentId", "par1").getJSONArray("childs").size());

        assertEquals("1", post("member/switchCurrentKid", "token", token, "studentId", "stu4").getString("state"));
        JSONObject user = post("member/getUserInfo", "token", token).getJSONObject("user");
        assertEquals("cls2", user.getString("classId"));
        assertEquals("四年级(1)班", user.getString("className"));
    }

    @Test
    public void uploadedFileIsServedBackByItsUrl() throws Exception {
        String body = "--XX\r\nContent-Disposition: form-data; name=\"FileType\"\r\n\r\npng\r\n"
                + "--XX\r\nContent-Disposition: form-data; name=\"Filedata\"; filename=\"head.png\"\r\n"
                + "Content-Type: image/png\r\n\r\na small picture\r\n--XX--\r\n";
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/icons/SaveIconMobile").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XX");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        JSONObject answer = JSON.parseObject(read(c.getInputStream()));
        assertEquals("1", answer.getString("state"));

        HttpURLConnection file = (HttpURLConnection) new URL(answer.getString("url")).openConnection();
        assertEquals("image/png", file.getContentType());
        assertEquals("a small picture", read(file.getInputStream()));
    }

    @Test
    public void unknownPathIs404WithFailState() throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/no/such").openConnection();
        c.setRequestMethod("POST");
        assertEquals(404, c.getResponseCode());
        assertEquals("0", JSON.parseObject(read(c.getErrorStream())).getString("state"));
    }

    private String login() throws Exception {
        return post("system/login", "userId", "parent01", "password", "xl2024jz").getString("token");
    }

    private JSONObject post(String path, String... fields) throws Exception {
        StringBuilder body = new StringBuilder();
        for (int i = 0; i < fields.length; i += 2) {
            body.append(i == 0 ? "" : "&").append(fields[i]).append('=').append(URLEncoder.encode(fields[i + 1], "UTF-8"));
        }
        HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + server.getPort() + "/" + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, c.getResponseCode());
        return JSON.parseObject(read(c.getInputStream()));
    }

    private static String read(InputStream in) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }
}
