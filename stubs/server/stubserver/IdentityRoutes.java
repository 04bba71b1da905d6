// Stand-in for the app's own backend, part of StubServer: the routes of real name, voice identity, local audio and system events.
package stubserver;

import static stubserver.StubServer.*;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/** The stand-in server's routes of real name, voice identity, local audio and system events. */
class IdentityRoutes implements StubServer.Area {
    /** Real-name states as user/idcard/state answers them: 0 none, 1 name and ID number checked (face not yet compared), 2 passed, 3 failed. */
    static final int NONE = 0, CHECKED = 1, PASSED = 2, FAILED = 3;

    private final StubServer s;
    /** Each user's real-name state. */
    final Map<Integer, Integer> state = new HashMap<>();
    /** The users who confirmed their phone with a code on the real-name screen. */
    final Set<Integer> phoneChecked = new HashSet<>();
    /** The name and ID number each user submitted. */
    final Map<Integer, String[]> identity = new HashMap<>();

    IdentityRoutes(StubServer s) {
        this.s = s;
        // the users whom the live data counts as verified (LiveRoutes lets them open rooms) read back as passed
        try (InputStream in = IdentityRoutes.class.getResourceAsStream("/serverdata/live.json")) {
            JsonObject live = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (JsonElement e : live.getAsJsonArray("real_name_users")) state.put(e.getAsInt(), PASSED);
            for (JsonElement e : live.getAsJsonArray("anchors")) state.put(e.getAsJsonObject().get("id").getAsInt(), PASSED);
        } catch (Exception e) {
            throw new IllegalStateException("serverdata/live.json", e);
        }
    }

    @Override
    public Object route(Req r) throws Exception {
        switch (r.path) {
            case "user/idcard/mobile": return mobile(r);
            case "user/idcard/check": return check(r);
            case "user/idcard/face_compare": return faceCompare(r);
            case "user/idcard/state": return r.u == null ? needLogin() : with(ok(), "data", obj("state", state(r.u.id)));
            case "server_version": return version(r);
            case "app_download": return html("下载新版本", "<p>新版本 " + latest(r) + " 的安装包请到应用商店下载。</p>");
            default:
                return null;
        }
    }

    int state(int user) {
        return state.getOrDefault(user, NONE);
    }

    /** u_action captcha sends a code to mobile; activate checks the code sent to phone. */
    JsonObject mobile(Req r) {
        if (r.u == null) return needLogin();
        if ("captcha".equals(r.s("u_action"))) {
            String phone = r.s("mobile");
            if (badPhone(phone)) return err(FAIL, "手机号格式不正确");
            return s.sendCode(phone);
        }
        JsonObject bad = s.checkCode(r.s("phone"), r.s("captcha"));
        if (bad != null) return bad;
        phoneChecked.add(r.u.id);
        return ok("手机号验证成功");
    }

    /** Checks the name and the ID number (its form and its check digit) and keeps them: the state becomes 1. */
    JsonObject check(Req r) {
        if (r.u == null) return needLogin();
        if (!phoneChecked.contains(r.u.id)) return err(FAIL, "请先验证手机号");
        if (state(r.u.id) == PASSED) return err(FAIL, "已完成实名认证");
        String name = r.text("name"), card = r.s("card").toUpperCase();
        if (!name.matches("[\\u4e00-\\u9fa5·]{2,30}|[A-Za-z .·]{2,30}")) return err(FAIL, "姓名不正确");
        if (!validCard(card)) return err(FAIL, "身份证号码不正确");
        identity.put(r.u.id, new String[]{name, card});
        state.put(r.u.id, CHECKED);
        return ok("身份信息已提交，请进行人脸识别");
    }

    /** The face comparison needs the liveness service's photo; it is not there, so nothing is compared and the state does not pass. */
    JsonObject faceCompare(Req r) {
        if (r.u == null) return needLogin();
        if (state(r.u.id) != CHECKED) return err(FAIL, "请先提交身份信息");
        if (r.s("image").isEmpty()) return err(FAIL, "没有人脸照片");
        state.put(r.u.id, FAILED);
        return err(FAIL, "人脸比对服务不可用");
    }

    /** An 18-digit number by GB 11643 (its last character the check of the first 17), or a 15-digit one. */
    static boolean validCard(String card) {
        if (card.matches("[1-9]\\d{14}")) return true;
        if (!card.matches("[1-9]\\d{16}[0-9X]")) return false;
        int[] weight = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (card.charAt(i) - '0') * weight[i];
        return "10X98765432".charAt(sum % 11) == card.charAt(17);
    }

    /** The latest version: -Dstub.latestVersion, or else the version the app runs (it is then the newest). */
    static String latest(Req r) {
        String v = System.getProperty("stub.latestVersion", "");
        return v.isEmpty() ? r.version : v;
    }

    JsonObject version(Req r) {
        String latest = latest(r);
        if (latest == null || newer(latest, r.version) <= 0) return with(ok("已是最新版本"), "data", obj("is_update", 0, "version", r.version));
        return with(ok("发现新版本"), "data", obj("is_update", 1, "version", latest,
                "content", "新版本 " + latest + " 已发布，当前版本 " + r.version + "。", "url", s.base + "app_download?format=html"));
    }

    /** Compares dotted version numbers part by part; a missing part counts as 0. */
    static int newer(String a, String b) {
        String[] x = a.split("\\."), y = (b == null ? "" : b).split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = num(i < x.length ? x[i] : "") - num(i < y.length ? y[i] : "");
            if (d != 0) return d;
        }
        return 0;
    }
}
