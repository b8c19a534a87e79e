package com.caldetra.qzd;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.caldetra.qzd.model.bean.LoginUserBean;
import com.caldetra.qzd.model.bean.UserDetailBean;

import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Random;

/**
 * The replacement server as other programs see it (another user's phone, the driver's app, the
 * payment provider: its control requests), and a user set up there and signed in on this phone.
 */
public final class Backend {
    public static final String SERVER = System.getProperty("qzd.server", "http://localhost:8086/");
    public static final String PASSWORD = "abc123";
    private static final Random RND = new Random();

    private Backend() {
    }

    /**
     * A form POST to the server (path relative to its address, e.g. "api/login"), as the given user
     * when a token is given. Returns the JSON reply, an error reply too; a web page's reply (no JSON)
     * must be no error and gives an empty object.
     */
    public static JSONObject post(String path, String token, Object... form) {
        try {
            StringBuilder b = new StringBuilder();
            for (int i = 0; i + 1 < form.length; i += 2) {
                b.append(i == 0 ? "" : "&").append(URLEncoder.encode(String.valueOf(form[i]), "UTF-8"))
                        .append('=').append(URLEncoder.encode(String.valueOf(form[i + 1]), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (token != null) c.setRequestProperty("Authorization", "Bearer " + token);
            try (OutputStream out = c.getOutputStream()) {
                out.write(b.toString().getBytes(StandardCharsets.UTF_8));
            }
            boolean ok = c.getResponseCode() < 400;
            String body;
            try (InputStream in = ok ? c.getInputStream() : c.getErrorStream()) {
                body = in == null ? "" : new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String type = c.getContentType();
            if (type != null && !type.contains("json")) {
                if (!ok) throw new AssertionError(body);
                return new JSONObject();
            }
            return JSON.parseObject(body.isEmpty() ? "{}" : body);
        } catch (java.io.IOException e) {
            throw new AssertionError(path, e);
        }
    }

    /** A phone number of 11 digits starting with the prefix (one prefix per job keeps users apart). */
    public static String newPhone(String prefix) {
        return prefix + (10000000 + RND.nextInt(89999999));
    }

    /** Registers a new user as another phone does (the code from the server's SMS control); its token. */
    public static String register(String phone, String password) {
        post("api/sendmsg", null, "phone", phone);
        String code = post("control/sms", null, "phone", phone).getString("code");
        return success("api/fastregister", post("api/fastregister", null, "phone", phone, "password", password,
                "code", code, "device", "d1")).getString("token");
    }

    public static String register(String phone) {
        return register(phone, PASSWORD);
    }

    /** Stores the login as the app does after its login and get-details replies (App.login). */
    public static void login(String phone, String token) {
        LoginUserBean login = new LoginUserBean();
        login.setName(phone);
        login.setPassWord(PASSWORD);
        login.setToken(token);
        login.setDeviceId("d1");
        UserDetailBean detail = JSON.parseObject(success("api/get-details", post("api/get-details", token)).toJSONString(),
                UserDetailBean.class);
        App app = (App) RuntimeEnvironment.getApplication();
        app.login(login, detail);
        // App.login writes the stored login in the background; the home screen reads it back.
        long end = System.currentTimeMillis() + 5000;
        while (((String) app.getPreferencesHelper().getSharedPreference("account_info", "")).isEmpty()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("login not stored");
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A new user registered and signed in on this phone; its token. */
    public static String signIn(String phone) {
        String token = register(phone);
        login(phone, token);
        return token;
    }

    /** Puts money in the user's wallet: a WeChat top-up the payment provider settles. */
    public static void topUp(String token, String phone, double yuan) {
        success("api/wechat", post("api/wechat", token, "total", yuan));
        post("control/pay", null, "phone", phone);
    }

    private static JSONObject success(String path, JSONObject reply) {
        if (reply.getIntValue("code") != 200) throw new AssertionError(path + ": " + reply);
        return reply.getJSONObject("success");
    }
}
