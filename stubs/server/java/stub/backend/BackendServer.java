// Stand-in for the app's backend (not the real one): an in-memory HTTP server for each route of
// ApiNorriRo that the app calls (with or without a stage prefix such as /prod-1-4), the Authy-style phone OTP routes,
// a per-device push queue (GET /__push/{token}) and generated images (GET /media/{name}).
package stub.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.Period;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.imageio.ImageIO;

public class BackendServer {

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    static final String FREE_SKU = "10000";
    static final int MAX_LOGIN_ATTEMPTS = 10, MAX_OTP_ATTEMPTS = 5;
    static final long BLOCK_MS = 30 * 60_000L, OTP_MS = 10 * 60_000L;
    static final String[] NOTIF_KEYS = {"led", "mktEmailNotification", "mktPushNotification", "soundNotification", "vibrate"};
    static final DateTimeFormatter DATE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    /** The device and app-version fields of Parent and Child (Gson writes them with each subclass's own). */
    static class Device {
        String deviceId = "", deviceToken = "", deviceModel = "", deviceOS = "", appVersion = "";
        int appVersionCode;

        /** Takes each of these fields that the body carries. */
        void update(JsonObject b) {
            deviceId = or(s(b, "deviceId"), deviceId);
            deviceToken = or(s(b, "deviceToken"), deviceToken);
            deviceModel = or(s(b, "deviceModel"), deviceModel);
            deviceOS = or(s(b, "deviceOS"), deviceOS);
            appVersion = or(s(b, "appVersion"), appVersion);
            appVersionCode = or(i(b, "appVersionCode"), appVersionCode);
        }
    }

    /** Parent account; the non-transient fields (with Device's) are the JSON of SignInResult. */
    static class Parent extends Device {
        String parentId, name = "", lastName = "", email, userName, mobile = "", createdDate, parentAppPIN = "None",
                userStatus = "ACTIVE", subscriptionId = FREE_SKU, subscriptionStatus = "SUBSCRIPTION_ACTIVE";
        boolean isActivated = true;
        int maxChildsAllowed = 1;
        transient String password, referralCode, referredByCode = "", referralUrl = "";
        transient int failed;
        transient long blockedUntil;
        transient JsonObject notif = obj("led", false, "mktEmailNotification", true, "mktPushNotification", true,
                "soundNotification", true, "vibrate", false);
    }

    /** Child profile; the fields (with Device's) are the JSON of ChildAddedInfoResult. */
    static class Child extends Device {
        String childId, parentId, childName = "", childNickName = "", paringPIN, isVerified = "NO", createdDate,
                grade = "", gradeId = "", questionnaireLevel = "", timeoutDuration = "120", bonusTime = "0", avatarURL = "",
                childType = "different_device", childMonitoringTime = "-1";
        int rightAnsForBonus, questionsPerHour = 50, monitoringScheduleTime;
        boolean isMonitored, isMonitoringScheduled;
        transient boolean switchNotified;
    }

    static class Otp {
        String code;
        long expires;
        int attempts;
    }

    static class Req {
        String verb, base, token, authyKey;
        Map<String, String> p = new HashMap<>(), q = new HashMap<>();
        JsonObject b;
    }

    /** A non-200 answer, or raw bytes. */
    static class Reply {
        final int status;
        final JsonElement json;
        final byte[] raw;

        Reply(int status, JsonElement json) { this(status, json, null); }

        Reply(int status, JsonElement json, byte[] raw) { this.status = status; this.json = json; this.raw = raw; }
    }

    /** Ends a handler with an HTTP 200 error body. */
    static class Fail extends RuntimeException {
        private static final long serialVersionUID = 1L;
        final JsonObject body;

        Fail(JsonObject body) { super(body.toString()); this.body = body; }
    }

    interface Handler { Object handle(Req r) throws Exception; }

    static class Route {
        String verb;
        String[] seg;
        Handler h;

        boolean match(String[] s, Map<String, String> params) {
            if (s.length != seg.length) return false;
            for (int i = 0; i < s.length; i++) {
                if (seg[i].startsWith("{")) params.put(seg[i].substring(1, seg[i].length() - 1), decode(s[i]));
                else if (!seg[i].equals(s[i])) return false;
            }
            return true;
        }
    }

    private final HttpServer http;
    private final SecureRandom rnd = new SecureRandom();
    private final JsonObject content = load("backend-content.json");
    private final JsonArray grades = load("backend-questions.json").getAsJsonArray("grades");
    private final String authyKey = hex(16);
    private final List<Route> routes = new ArrayList<>();
    private final Map<String, Parent> parents = new LinkedHashMap<>();
    private final Map<String, Child> children = new LinkedHashMap<>();
    private final Map<String, String> sessions = new HashMap<>(); // token -> parentId ("" = temp token)
    private final Map<String, Otp> otps = new HashMap<>();
    private final Map<String, String> sentOtps = new HashMap<>();
    private final Map<String, List<JsonObject>> data = new HashMap<>(); // "kind/ownerId" -> records
    private final Map<String, List<JsonObject>> pushes = new HashMap<>();
    private final Map<String, Reply> told = new HashMap<>(); // "VERB path" as routes() names it -> answer
    private int recordSeq;

    public static void main(String[] args) throws IOException {
        BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        log("stand-in backend listening on http://127.0.0.1:" + s.port() + "/prod-1-4/");
    }

    /** Starts a server on 127.0.0.1; port 0 picks a free port. */
    public static BackendServer start(int port) throws IOException {
        return new BackendServer(port);
    }

    private BackendServer(int port) throws IOException {
        routes();
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::serve);
        http.start();
    }

    public int port() { return http.getAddress().getPort(); }

    public void stop() { http.stop(0); }

    /** The last OTP "sent" to an e-mail address or a phone number (any formatting), or null. */
    public synchronized String lastOtp(String contact) {
        return sentOtps.get(otpKey(contact));
    }

    /** Tests: the route ("VERB path" as routes() names it) answers with this HTTP status and JSON until forgetAnswers; status 0 drops the connection. */
    public synchronized void answer(String route, int status, String json) {
        told.put(route, new Reply(status, new JsonParser().parse(json)));
    }

    public synchronized void forgetAnswers() { told.clear(); }

    // ------------------------------------------------------------------ routes

    private void on(String verb, String path, Handler h) {
        Route r = new Route();
        r.verb = verb;
        r.seg = path.split("/");
        r.h = h;
        routes.add(r);
    }

    private void routes() {
        // Tokens, sign-up, sign-in, look-ups (literal segments before {parentId}).
        on("GET", "norriro/apiauth", r -> ok("message", "Temporary token issued", "token", newToken("")));
        on("POST", "norriro/parentinfo/user", r -> {
            String email = s(r.b, "email"), mobile = digits(s(r.b, "mobile"));
            if (!validEmail(email)) return ok("emailStatus", "invalid", "email", email, "message", "Email is not valid");
            JsonObject e = inUse(email, mobile);
            return e != null ? e : ok("emailStatus", "valid", "email", email, "message", "Email and mobile are available");
        });
        on("POST", "norriro/parentinfo", this::signUp);
        on("POST", "norriro/parentinfo/login", this::signIn);
        on("PATCH", "norriro/parentinfo", r -> {
            Parent p = byEmail(s(r.b, "email"));
            if (p == null) return err(404, 1017, "No account for this email");
            String pw = s(r.b, "password");
            if (empty(pw)) return err(400, 2002, "Password is required");
            p.password = pw;
            p.failed = 0;
            p.blockedUntil = 0;
            return ok("message", "Password updated");
        });
        on("PUT", "norriro/parentinfo", this::deviceToken);
        on("PATCH", "norriro/parentinfo/profile", r -> {
            Parent p = bodyParent(r);
            p.name = or(s(r.b, "name"), p.name);
            p.mobile = or(digits(s(r.b, "mobile")), p.mobile);
            return ok("message", "Parent profile updated");
        });
        on("PATCH", "norriro/parentinfo/device", r -> {
            bodyParent(r).update(r.b);
            return ok("message", "Parent device registered");
        });
        on("GET", "norriro/parentinfo/device/{deviceId}", r -> {
            String d = r.p.get("deviceId");
            Parent p = null;
            for (Parent x : parents.values()) if (d.equals(x.deviceId)) p = x;
            for (Child c : children.values()) if (p == null && d.equals(c.deviceId)) p = parents.get(c.parentId);
            return p == null ? err(404, 1060, "No account is registered for this device")
                    : ok("result", obj("email", p.email, "mobile", p.mobile));
        });
        on("GET", "norriro/parentinfo/user/{userName}", r -> {
            Parent p = byEmail(r.p.get("userName"));
            return p == null ? err(404, 1017, "User not found") : ok("message", "User exists", "result", obj("email", p.email, "mobile", p.mobile));
        });
        on("GET", "norriro/parentinfo/pin", r -> {
            String id = or(r.q.get("parentId"), "");
            Parent p = children.containsKey(id) ? parents.get(children.get(id).parentId) : parent(id);
            if (!hasPin(p)) return err(404, 2005, "No app PIN has been set");
            log("MAIL to " + p.email + ": your app PIN is " + p.parentAppPIN);
            return ok("message", "PIN has been sent to your registered email");
        });
        on("GET", "norriro/parentinfo/referral/{parentId}", r -> {
            Parent p = parent(r.p.get("parentId"));
            int n = 0;
            for (Parent x : parents.values()) if (x.referredByCode.equalsIgnoreCase(p.referralCode)) n++;
            return ok("result", obj("parentId", p.parentId, "referredByCode", p.referredByCode, "referralUrl", p.referralUrl,
                    "referralCode", p.referralCode, "totalReferredBy", String.valueOf(n)));
        });
        on("PUT", "norriro/parentinfo/referral/{parentId}", r -> {
            Parent p = parent(r.p.get("parentId"));
            String url = s(r.b, "referralUrl");
            if (empty(url)) return err(400, 2008, "referralUrl is required");
            p.referralUrl = url;
            return ok("message", "Referral link saved");
        });

        // Parent account by id.
        on("GET", "norriro/parentinfo/{parentId}", r -> {
            Parent p = parent(r.p.get("parentId"));
            List<Child> ks = kids(p);
            return ok("recordCount", 1, "result", GSON.toJsonTree(p), "child", obj("recordCount", ks.size(), "result", GSON.toJsonTree(ks)));
        });
        on("PUT", "norriro/parentinfo/{parentId}", r -> {
            Parent p = parent(r.p.get("parentId"));
            String pin = or(s(r.b, "parentAppPIN"), "").trim();
            if (!pin.matches("\\d{4,}")) return err(400, 2006, "The PIN must have at least 4 digits");
            p.parentAppPIN = pin;
            return ok("message", "Parent updated");
        });
        on("DELETE", "norriro/parentinfo/{parentId}", r -> {
            Parent p = parent(r.p.get("parentId"));
            for (Child c : kids(p)) {
                push(c.deviceToken, 808, "Parent account removed", "childId", c.childId);
                removeChild(c);
            }
            data.keySet().removeIf(k -> k.endsWith("/" + p.parentId));
            sessions.values().removeIf(p.parentId::equals);
            parents.remove(p.parentId);
            return ok("message", "Parent account deleted");
        });
        on("PUT", "norriro/parentinfo/{parentId}/state", r -> {
            Parent p = parent(r.p.get("parentId"));
            Boolean on = b(r.b, "isActivated");
            if (on == null) return err(400, 2007, "isActivated is required");
            p.isActivated = on;
            p.userStatus = on ? "ACTIVE" : "DEACTIVATED";
            for (Child c : kids(p)) {
                if (!on) c.isMonitored = false;
                push(c.deviceToken, 807, on ? "Parent account reactivated" : "Parent account deactivated", "isMonitored", on, "childId", c.childId);
            }
            return ok("message", on ? "Parent account reactivated" : "Parent account deactivated");
        });
        on("PUT", "norriro/parentinfo/{parentId}/appversion", r -> {
            parent(r.p.get("parentId")).update(r.b);
            return ok("message", "App version saved");
        });
        on("GET", "norriro/parentinfo/{parentId}/notification", r -> ok("result", parent(r.p.get("parentId")).notif));
        on("POST", "norriro/parentinfo/{parentId}/notification", r -> {
            Parent p = parent(r.p.get("parentId"));
            for (String k : NOTIF_KEYS) if (b(r.b, k) != null) p.notif.addProperty(k, b(r.b, k));
            return ok("message", "Notification settings saved", "result", p.notif);
        });
        on("POST", "norriro/parentinfo/{parentId}/childlogs", r -> {
            Parent p = parent(r.p.get("parentId"));
            int total = 0;
            JsonArray per = new JsonArray();
            for (Child c : kids(p)) {
                int t = 0;
                for (JsonObject l : within("childlog", c.childId, "logDateTimeStamp", r.b)) t += or(i(l, "totalHourSpend"), 0);
                per.add(obj("childId", c.childId, "totalTimeSpend", t));
                total += t;
            }
            return ok("grandTotalTimeSpend", total, "result", per);
        });
        on("GET", "norriro/parentinfo/{parentId}/subscriptions", r -> {
            Parent p = parent(r.p.get("parentId"));
            JsonObject cur = plan(p.subscriptionId).deepCopy();
            for (JsonObject x : list("purchase", p.parentId))
                if (p.subscriptionId.equals(s(x, "sku")) && !cur.has("purchaseInfo"))
                    cur.add("purchaseInfo", obj("purchaseToken", s(x, "purchaseToken"), "expiryTimeMillis", s(x, "expiryTimeMillis"),
                            "priceCurrencyCode", s(x, "priceCurrencyCode"), "priceAmountMicros", s(x, "priceAmountMicros")));
            return ok("subscription", obj("currentPlan", cur, "availablePlan", content.getAsJsonArray("plans").deepCopy()));
        });
        on("POST", "norriro/parentinfo/{parentId}/subscriptions/purchase", this::purchase);
        on("GET", "norriro/parentinfo/{parentId}/subscriptions/purchase", r -> {
            Parent p = parent(r.p.get("parentId"));
            return ok("parentId", p.parentId, "purchaseDetails", GSON.toJsonTree(list("purchase", p.parentId)));
        });

        // Children and pairing.
        on("GET", "norriro/childinfo/avatar", r -> ok("result", media(content.get("avatars"), r.base)));
        on("POST", "norriro/childinfo", this::addChild);
        on("PUT", "norriro/childinfo", this::verifyChild);
        on("PATCH", "norriro/childinfo", r -> {
            Child c = children.get(or(s(r.b, "childId"), ""));
            String pid = s(r.b, "parentId"), dev = s(r.b, "deviceId");
            for (Child x : children.values()) if (c == null && !empty(dev) && dev.equals(x.deviceId) && (empty(pid) || pid.equals(x.parentId))) c = x;
            c = ownChild(c, pid);
            c.update(r.b);
            return ok("message", "Child device updated", "result", GSON.toJsonTree(c));
        });
        on("DELETE", "norriro/childinfo", r -> {
            Child c = ownChild(children.get(or(s(r.b, "childId"), "")), s(r.b, "parentId"));
            pushChild(c, 804, c.childName + " was removed");
            removeChild(c);
            return ok("message", "Child deleted");
        });
        on("GET", "norriro/childinfo/{childId}", r -> ok("result", GSON.toJsonTree(child(r.p.get("childId")))));
        on("PATCH", "norriro/childinfo/{childId}", r -> {
            Child c = child(r.p.get("childId"));
            apply(c, r.b);
            push(c.deviceToken, 802, "Settings of " + c.childName + " were updated", "childId", c.childId);
            return ok("message", "Child updated", "deviceToken", c.deviceToken);
        });
        on("DELETE", "norriro/childinfo/{childId}", r -> {
            Child c = ownChild(child(r.p.get("childId")), s(r.b, "parentId"));
            if ("YES".equalsIgnoreCase(c.isVerified)) return err(409, 1195, "Child is already paired");
            removeChild(c);
            return ok("message", "Child deleted");
        });
        on("PUT", "norriro/childinfo/{childId}/state", r -> {
            Child c = child(r.p.get("childId"));
            Boolean on = b(r.b, "isMonitored");
            if (on == null) return err(400, 2025, "isMonitored is required");
            c.isMonitored = on;
            c.childMonitoringTime = or(s(r.b, "childMonitoringTime"), "-1");
            String msg = on ? "Child Monitoring started" : "Child Monitoring stopped";
            Object[] kv = {"isMonitored", on, "childId", c.childId, "childMonitoringTime", c.childMonitoringTime, "parentId", c.parentId};
            String parentToken = parents.get(c.parentId).deviceToken;
            push(c.deviceToken, 806, msg, kv);
            if (!parentToken.equals(c.deviceToken)) push(parentToken, 806, msg, kv);
            return ok("message", msg);
        });
        on("PUT", "norriro/childinfo/{childId}/appversion", r -> {
            child(r.p.get("childId")).update(r.b);
            return ok("message", "App version saved");
        });
        on("POST", "norriro/notification/send", this::sendNotification);

        // Questionnaire.
        on("GET", "norriro/questionnaire/grade", r -> {
            JsonArray a = new JsonArray();
            for (JsonElement g : grades) a.add(obj("gradeId", s(g.getAsJsonObject(), "gradeId"), "grade", s(g.getAsJsonObject(), "grade")));
            return ok("Grade", a);
        });
        on("POST", "norriro/questionnaire/childresp", r -> ok("message", "Answers saved", "recordCount", store(r.b, "childanswers", "answer").size()));
        on("POST", "norriro/questionnaire/{grade}", this::questions);

        // Child uploads and parent reads.
        on("POST", "norriro/app-usagesinfo", this::usageUpload);
        on("POST", "norriro/app-usagesinfo/child-logs", r -> {
            List<JsonObject> l = store(r.b, "logs", "childlog");
            for (JsonObject x : l) if (empty(s(x, "parentId"))) x.addProperty("parentId", children.get(s(x, "childId")).parentId);
            return ok("message", "Logs saved", "recordCount", l.size());
        });
        on("POST", "norriro/app-usagesinfo/child-logs/{childId}", r -> {
            List<JsonObject> l = within("childlog", child(r.p.get("childId")).childId, "logDateTimeStamp", r.b);
            return l.isEmpty() ? err(404, 1400, "No time-out logs in this period") : ok("logs", GSON.toJsonTree(l));
        });
        on("GET", "norriro/app-usagesinfo/{childId}", r -> {
            List<JsonObject> l = new ArrayList<>(list("usage", child(r.p.get("childId")).childId));
            Collections.reverse(l);
            return l.isEmpty() ? err(404, 1102, "No app usage found") : ok("recordCount", String.valueOf(l.size()), "result", GSON.toJsonTree(l));
        });
        on("POST", "norriro/app-usagesinfo/{childId}", this::viewedApps);
        on("POST", "norriro/logs/location/{childId}", r -> {
            JsonObject x = r.b.deepCopy();
            x.addProperty("receivedAt", now());
            list("location", child(r.p.get("childId")).childId).add(x);
            return ok("message", "Location saved");
        });
        on("POST", "norriro/logs/location/{childId}/info", r -> {
            List<JsonObject> l = within("location", child(r.p.get("childId")).childId, "logCreatedAt", r.b);
            l.sort(Comparator.comparingLong(x -> time(x, "logCreatedAt")));
            return ok("result", GSON.toJsonTree(l));
        });
        on("POST", "norriro/logs/permissionlogs", r -> {
            List<JsonObject> l = store(r.b, "logs", "permission");
            Map<Child, Set<String>> revoked = new LinkedHashMap<>();
            for (JsonObject x : l)
                if (Boolean.TRUE.equals(b(x, "isRevoke")))
                    revoked.computeIfAbsent(children.get(s(x, "childId")), k -> new LinkedHashSet<>()).add(s(x, "permissionName"));
            for (Map.Entry<Child, Set<String>> e : revoked.entrySet())
                push(parents.get(e.getKey().parentId).deviceToken, 805, e.getKey().childName + " turned off permissions",
                        "childId", e.getKey().childId, "permissionName", GSON.toJson(e.getValue()));
            return ok("message", "Permission logs saved", "recordCount", l.size());
        });
        on("POST", "norriro/logs/systemlogs", r -> {
            JsonObject x = r.b.deepCopy();
            x.addProperty("receivedAt", now());
            list("system", or(s(x, "childId"), or(s(x, "parentId"), "-"))).add(x);
            return ok("message", "System log saved");
        });

        // E-mail OTP, Authy-style phone OTP.
        on("POST", "norriro/otpinfo", r -> {
            String email = s(r.b, "email");
            if (!validEmail(email)) return err(400, 2001, "A valid email is required");
            sendOtp(email, 6);
            return ok("message", "OTP sent to " + email);
        });
        on("PUT", "norriro/otpinfo", r -> {
            int code = checkOtp(otpKey(or(s(r.b, "email"), "")), s(r.b, "otp"));
            return code == 0 ? ok("message", "OTP verified") : err(400, code, otpError(code));
        });
        on("GET", "norriro/twilioinfo", r -> ok("result", obj("X-Authy API key", authyKey)));
        on("POST", "protected/json/phones/verification/start", r -> {
            // Only the digits of phone_number are used, and the country_code and via fields that
            // Authy's start call takes are ignored.
            String phone = digits(s(r.b, "phone_number"));
            if (!authyKeyOk(r)) return new Reply(401, obj("success", false, "message", "Invalid API key", "error_code", "60001"));
            if (empty(phone)) return new Reply(400, obj("success", false, "message", "Phone number is required", "error_code", "60033"));
            sendOtp(phone, or(i(r.b, "code_length"), 4));
            return obj("success", true, "is_cellphone", true, "carrier", "Stand-in carrier", "message", "Text message sent to +" + phone + ".");
        });
        on("GET", "protected/json/phones/verification/check", r -> {
            if (!authyKeyOk(r)) return new Reply(401, obj("success", false, "message", "Invalid API key", "error_code", "60001"));
            // country_code is ignored, so this phone_number must carry the same digits that were
            // sent to the start route.
            int code = checkOtp(otpKey(or(r.q.get("phone_number"), "")), r.q.get("verification_code"));
            return code == 0 ? obj("success", true, "message", "Verification code is correct.")
                    : new Reply(401, obj("success", false, "message", otpError(code), "error_code", "60022"));
        });

        // Static content and test plumbing.
        on("GET", "norriro/info/open-source", r -> ok("result", content.get("openSource")));
        on("GET", "media/{name}", r -> new Reply(200, null, png(r.p.get("name"))));
        on("GET", "__push/{token}", r -> {
            List<JsonObject> q = pushes.remove(r.p.get("token"));
            return q == null ? new JsonArray() : GSON.toJsonTree(q);
        });
    }

    // ------------------------------------------------------------------ larger handlers

    private Object signUp(Req r) {
        String email = s(r.b, "email"), pw = s(r.b, "password"), mobile = digits(s(r.b, "mobile"));
        if (!validEmail(email)) return err(400, 2001, "A valid email is required");
        if (empty(pw)) return err(400, 2002, "Password is required");
        JsonObject e = inUse(email, mobile);
        if (e != null) return e;
        Parent p = new Parent();
        p.parentId = newId("P");
        p.name = or(s(r.b, "name"), "");
        p.lastName = or(s(r.b, "lastName"), "");
        p.email = p.userName = email.trim();
        p.mobile = or(mobile, "");
        p.password = pw;
        p.createdDate = now();
        p.update(r.b);
        p.referredByCode = or(s(r.b, "referredByCode"), "");
        do p.referralCode = code("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 8); while (referrer(p.referralCode) != null);
        p.maxChildsAllowed = plan(FREE_SKU).get("maxChildsAllowed").getAsInt();
        parents.put(p.parentId, p);
        return obj("statusCode", 201, "message", "Parent registered", "parentId", p.parentId, "token", newToken(p.parentId),
                "name", p.name, "email", p.email, "userName", p.userName, "emailStatus", "valid");
    }

    private Object signIn(Req r) {
        Parent p = byEmail(s(r.b, "userName"));
        if (p == null) return put(err(404, 1017, "No account for this user name"), "token", newToken(""));
        long now = System.currentTimeMillis();
        if (p.blockedUntil > now) return blocked(p);
        if (p.blockedUntil != 0) p.failed = 0;
        p.blockedUntil = 0;
        boolean wrong = !p.password.equalsIgnoreCase(or(s(r.b, "password"), ""));
        String dev = or(s(r.b, "deviceId"), "");
        boolean taken = !wrong && !onDevice(p, dev) && parents.values().stream().anyMatch(o -> dev.equals(o.deviceId));
        if (wrong || taken) {
            if (++p.failed >= MAX_LOGIN_ATTEMPTS) {
                p.blockedUntil = now + BLOCK_MS;
                return blocked(p);
            }
            return put(wrong ? err(400, 1022, "Incorrect password") : err(409, 1061, "This device is paired with another account"),
                    "token", newToken(""), "invalidAttempt", p.failed);
        }
        p.failed = 0;
        return ok("message", "Login successful", "token", newToken(p.parentId), "parentId", p.parentId, "email", p.email,
                "mobile", p.mobile, "recordCount", 1, "result", GSON.toJsonTree(p));
    }

    private JsonObject blocked(Parent p) {
        return put(err(403, 900, "Account temporarily blocked after too many failed attempts"), "errorCode", 900, "email", p.email, "mobile", p.mobile);
    }

    private Object deviceToken(Req r) {
        Parent p = bodyParent(r);
        String dev = s(r.b, "deviceId"), tok = s(r.b, "deviceToken");
        if (empty(tok)) return err(400, 2004, "deviceToken is required");
        int n = 0;
        boolean childDevice = false;
        for (Child c : kids(p)) {
            if (empty(dev) || !dev.equals(c.deviceId)) continue;
            c.update(r.b);
            childDevice = true;
            n++;
        }
        if (empty(dev) || dev.equals(p.deviceId) || (empty(p.deviceId) && !childDevice)) {
            p.update(r.b);
            n++;
        }
        return ok("message", n > 0 ? "Device token updated" : "This device is not registered to the account", "recordCount", n);
    }

    private Object addChild(Req r) {
        Parent p = bodyParent(r);
        String name = s(r.b, "childName");
        if (empty(name)) return err(400, 2020, "childName is required");
        if (kids(p).size() >= p.maxChildsAllowed) return err(400, 2021, "Your plan allows " + p.maxChildsAllowed + " child profile(s)");
        Child c = new Child();
        c.childId = newId("C");
        c.parentId = p.parentId;
        c.childName = c.childNickName = name.trim();
        c.createdDate = now();
        do c.paringPIN = code("0123456789", 6); while (pinTaken(c.paringPIN));
        apply(c, r.b);
        c.childType = or(s(r.b, "childType"), c.childType);
        if (c.childType.equalsIgnoreCase("same_device_child")) {
            c.deviceId = or(s(r.b, "deviceId"), p.deviceId);
            c.deviceToken = or(s(r.b, "deviceToken"), p.deviceToken);
            c.deviceModel = p.deviceModel;
            c.deviceOS = p.deviceOS;
            c.isVerified = "YES";
        }
        if (!hasPin(p) && !empty(s(r.b, "parentAppPIN"))) p.parentAppPIN = s(r.b, "parentAppPIN");
        children.put(c.childId, c);
        return ok("message", "Child added", "childId", c.childId, "paringPIN", c.paringPIN, "parentId", p.parentId);
    }

    private void apply(Child c, JsonObject b) {
        c.childName = or(s(b, "childName"), c.childName);
        String g = s(b, "grade");
        if (!empty(g)) {
            JsonObject gr = grade(g);
            c.grade = gr == null ? g : s(gr, "grade");
            c.gradeId = gr == null ? "" : s(gr, "gradeId");
        }
        c.questionnaireLevel = or(s(b, "questionnaireLevel"), empty(c.questionnaireLevel) ? c.grade : c.questionnaireLevel);
        c.timeoutDuration = or(intText(s(b, "timeoutDuration")), c.timeoutDuration);
        c.bonusTime = or(intText(s(b, "bonusTime")), c.bonusTime);
        c.rightAnsForBonus = or(i(b, "rightAnsForBonus"), c.rightAnsForBonus);
        c.questionsPerHour = or(i(b, "questionsPerHour"), c.questionsPerHour);
        c.monitoringScheduleTime = or(i(b, "monitoringScheduleTime"), c.monitoringScheduleTime);
        c.isMonitoringScheduled = or(b(b, "isMonitoringScheduled"), c.isMonitoringScheduled);
        c.avatarURL = or(s(b, "avatarURL"), c.avatarURL);
    }

    private Object verifyChild(Req r) {
        String pin = or(s(r.b, "paringPIN"), "").trim(), pid = s(r.b, "parentId"), dev = or(s(r.b, "deviceId"), "");
        Child c = children.get(or(s(r.b, "childId"), ""));
        for (Child x : children.values()) if (c == null && (empty(pid) || pid.equals(x.parentId)) && x.paringPIN.equalsIgnoreCase(pin)) c = x;
        c = ownChild(c, pid);
        if (!c.paringPIN.equalsIgnoreCase(pin)) return err(400, 2024, "Invalid pairing key");
        Parent p = parents.get(c.parentId);
        for (Child x : kids(p))
            if (x != c && !empty(dev) && dev.equals(x.deviceId)) {
                x.deviceId = x.deviceToken = "";
                x.isVerified = "NO";
            }
        if (!empty(c.deviceId) && !c.deviceId.equals(dev) && !c.switchNotified)
            pushChild(c, 811, "This child profile moved to another device");
        c.switchNotified = false;
        c.deviceId = c.deviceToken = ""; // the pairing device's id and token replace the old ones, even when left out
        c.update(r.b);
        c.childNickName = or(s(r.b, "childNickName"), c.childNickName);
        c.isVerified = "YES";
        push(p.deviceToken, 803, c.childName + " is now paired", "childId", c.childId);
        return ok("message", "Child device paired");
    }

    private Object sendNotification(Req r) {
        Child c = child(s(r.b, "childId"));
        Parent p = parents.get(c.parentId);
        switch (or(s(r.b, "notificationType"), "").toUpperCase()) {
            case "SWITCH_SAME_DEVICE_CHILD":
                push(p.deviceToken, 809, "Pairing key for " + c.childName + ": " + c.paringPIN, "childId", c.childId, "paringPIN", c.paringPIN);
                break;
            case "SWITCH_CHILD_SUCCESSFULLY":
                push(p.deviceToken, 810, c.childName + " switched to a new device", "childId", c.childId);
                break;
            case "SEND_NOTIFICATION_TO_CHILD":
                c.switchNotified = pushChild(c, 811, "This child profile is moving to another device");
                break;
            case "CHILD_PERMISSION_GIVEN":
                push(p.deviceToken, 812, c.childName + " granted the permissions", "childId", c.childId);
                break;
            default:
                return err(400, 2030, "Unknown notificationType");
        }
        return ok("message", "Notification queued");
    }

    private Object questions(Req r) {
        JsonObject g = grade(r.p.get("grade"));
        if (g == null) return err(404, 2040, "No questions for this grade");
        int limit = or(i(r.b, "limit"), 50);
        Set<String> solved = new HashSet<>();
        for (JsonObject a : list("answer", or(s(r.b, "childId"), ""))) if (Boolean.TRUE.equals(b(a, "ansStatus"))) solved.add(s(a, "questionsId"));
        List<JsonElement> fresh = new ArrayList<>(), old = new ArrayList<>();
        for (JsonElement q : g.getAsJsonArray("questions")) (solved.contains(s(q.getAsJsonObject(), "questionsId")) ? old : fresh).add(q);
        Collections.shuffle(fresh, rnd);
        Collections.shuffle(old, rnd);
        fresh.addAll(old);
        JsonArray out = new JsonArray();
        for (JsonElement q : fresh.subList(0, Math.min(Math.max(limit, 0), fresh.size()))) out.add(media(q, r.base));
        return ok("recordCount", out.size(), "lstQuestion", out);
    }

    private Object usageUpload(Req r) {
        int n = 0;
        for (JsonObject x : records(r.b, "appUsages")) {
            String cid = or(s(x, "childId"), s(r.b, "childId"));
            if (cid == null || !children.containsKey(cid)) continue;
            JsonObject rec = obj("id", String.valueOf(++recordSeq), "childId", cid, "appName", s(x, "appName"),
                    "appPackage", s(x, "appPackage"), "appStartTime", s(x, "appStartTime"), "appEndTime", s(x, "appEndTime"),
                    "appIcon", or(s(x, "appIcon"), ""), "logCreatedAt", s(x, "logCreatedAt"), "watchTime", or(intText(s(x, "watchTime")), "0"),
                    "appRunningStatus", or(b(x, "appRunningStatus"), false), "createdDate", now());
            List<JsonObject> l = list("usage", cid);
            l.removeIf(o -> String.valueOf(s(o, "appPackage")).equals(s(rec, "appPackage")) && String.valueOf(s(o, "appStartTime")).equals(s(rec, "appStartTime")));
            l.add(rec);
            n++;
        }
        return ok("message", "App usage saved", "recordCount", n);
    }

    private Object viewedApps(Req r) {
        Map<String, JsonObject> apps = new LinkedHashMap<>();
        for (JsonObject x : within("usage", child(r.p.get("childId")).childId, "appStartTime", r.b)) {
            long w = Long.parseLong(s(x, "watchTime"));
            if (w == 0 && time(x, "appEndTime") > time(x, "appStartTime")) w = (time(x, "appEndTime") - time(x, "appStartTime")) / 1000;
            JsonObject a = apps.get(s(x, "appPackage"));
            if (a == null) apps.put(s(x, "appPackage"), a = obj("watchTime", "0", "maxAppStartTime", s(x, "appStartTime")));
            a.addProperty("watchTime", String.valueOf(Long.parseLong(s(a, "watchTime")) + w));
            if (time(x, "appStartTime") >= time(a, "maxAppStartTime")) {
                String icon = empty(s(x, "appIcon")) ? s(a, "appIcon") : s(x, "appIcon");
                for (String k : new String[]{"childId", "appName", "appPackage", "appStartTime", "appEndTime", "appRunningStatus", "createdDate"}) a.add(k, x.get(k));
                a.addProperty("appIcon", or(icon, ""));
                a.addProperty("maxAppStartTime", s(x, "appStartTime"));
            }
        }
        if (apps.isEmpty()) return err(404, 1102, "No viewed apps in this period");
        List<JsonObject> l = new ArrayList<>(apps.values());
        l.sort(Comparator.comparingLong(a -> -Long.parseLong(s(a, "watchTime"))));
        return ok("result", GSON.toJsonTree(l));
    }

    private Object purchase(Req r) {
        Parent p = parent(r.p.get("parentId"));
        JsonObject pj = new JsonObject();
        try {
            JsonElement e = new JsonParser().parse(or(s(r.b, "paymentPlanJson"), "{}"));
            if (e.isJsonObject()) pj = e.getAsJsonObject();
        } catch (JsonParseException ignored) {
            // a non-JSON receipt just gives no extra fields
        }
        String sku = or(s(r.b, "sku"), s(pj, "productId")), tok = or(s(r.b, "purchaseToken"), s(pj, "purchaseToken"));
        JsonObject plan = sku == null ? null : plan(sku);
        if (plan == null) return err(400, 2010, "Unknown subscription plan");
        if (FREE_SKU.equals(sku)) { // the free plan is chosen without a purchase
            p.subscriptionId = sku;
            p.maxChildsAllowed = plan.get("maxChildsAllowed").getAsInt();
            p.subscriptionStatus = "SUBSCRIPTION_ACTIVE";
            return ok("message", "Free plan chosen");
        }
        if (empty(tok)) return err(400, 2011, "purchaseToken is required");
        for (Parent o : parents.values())
            for (JsonObject x : list("purchase", o.parentId))
                if (tok.equals(s(x, "purchaseToken"))) return o == p ? ok("message", "Purchase already verified") : err(409, 2012, "This purchase belongs to another account");
        long start = or(toLong(or(s(r.b, "purchaseTime"), s(pj, "purchaseTime"))), System.currentTimeMillis());
        long end = Instant.ofEpochMilli(start).atZone(ZoneOffset.UTC).plus(Period.parse(or(s(plan, "subscriptionPeriod"), "P1M"))).toInstant().toEpochMilli();
        List<JsonObject> l = list("purchase", p.parentId);
        boolean renewal = !l.isEmpty() && sku.equals(s(l.get(0), "sku"));
        l.add(0, obj("sku", sku, "purchaseToken", tok, "priceCurrencyCode", s(plan, "priceCurrencyCode"), "priceAmountMicros", s(plan, "priceAmountMicros"),
                "userCancellationTimeMillis", "", "purchaseTime", String.valueOf(start), "purchaseType", "", "parentId", p.parentId,
                "startTimeMillis", String.valueOf(start), "expiryTimeMillis", String.valueOf(end), "autoRenewing", or(s(pj, "autoRenewing"), "true"),
                "countryCode", "", "orderId", or(s(r.b, "orderId"), or(s(pj, "orderId"), "")), "planName", s(plan, "title"), "kind", "subscriptionPurchase",
                "paymentState", "1", "cancelReason", "", "cancelSurveyReason", "", "notificationType", renewal ? "2" : "4",
                "acknowledgementState", "1", "createdDate", now()));
        p.subscriptionId = sku;
        p.maxChildsAllowed = plan.get("maxChildsAllowed").getAsInt();
        p.subscriptionStatus = renewal ? "SUBSCRIPTION_RENEWED" : "SUBSCRIPTION_PURCHASED";
        push(p.deviceToken, 815, "Your plan is now " + s(plan, "title"), "sku", sku);
        return ok("message", "Purchase verified");
    }

    // ------------------------------------------------------------------ state helpers

    private String newToken(String parentId) {
        String t = hex(24);
        sessions.put(t, parentId);
        return t;
    }

    private Parent byEmail(String email) {
        for (Parent p : parents.values()) if (email != null && p.email.equalsIgnoreCase(email.trim())) return p;
        return null;
    }

    private Parent referrer(String code) {
        for (Parent p : parents.values()) if (code.equalsIgnoreCase(p.referralCode)) return p;
        return null;
    }

    private JsonObject inUse(String email, String mobile) {
        if (byEmail(email) != null) return err(409, 1010, "This email is already in use");
        for (Parent p : parents.values()) if (!empty(mobile) && mobile.equals(p.mobile)) return err(409, 1025, "This mobile number is already in use");
        return null;
    }

    private Parent parent(String id) {
        Parent p = id == null ? null : parents.get(id);
        if (p == null) throw new Fail(err(404, 1017, "Parent not found"));
        return p;
    }

    /** The parent named by the body's parentId, else the one the session token belongs to. */
    private Parent bodyParent(Req r) {
        String id = s(r.b, "parentId");
        return parent(empty(id) ? sessions.get(r.token) : id);
    }

    private Child child(String id) {
        Child c = id == null ? null : children.get(id);
        if (c == null) throw new Fail(err(404, 2022, "Child not found"));
        return c;
    }

    private Child ownChild(Child c, String parentId) {
        if (c == null) throw new Fail(err(404, 2022, "Child not found"));
        if (!empty(parentId) && !parentId.equals(c.parentId)) throw new Fail(err(400, 2023, "The child belongs to another account"));
        return c;
    }

    private List<Child> kids(Parent p) {
        List<Child> l = new ArrayList<>();
        for (Child c : children.values()) if (c.parentId.equals(p.parentId)) l.add(c);
        return l;
    }

    /** Whether the device is the parent's phone or one of its children's. */
    private boolean onDevice(Parent p, String deviceId) {
        return !deviceId.isEmpty() && (deviceId.equals(p.deviceId) || kids(p).stream().anyMatch(c -> deviceId.equals(c.deviceId)));
    }

    private boolean pinTaken(String pin) {
        for (Child c : children.values()) if (c.paringPIN.equals(pin)) return true;
        return false;
    }

    private static boolean hasPin(Parent p) {
        return !empty(p.parentAppPIN) && !p.parentAppPIN.equalsIgnoreCase("None");
    }

    private void removeChild(Child c) {
        children.remove(c.childId);
        data.keySet().removeIf(k -> k.endsWith("/" + c.childId));
    }

    private List<JsonObject> list(String kind, String owner) {
        return data.computeIfAbsent(kind + "/" + owner, k -> new ArrayList<>());
    }

    /** Adds each record of the body's named array to its child's list of the kind, skipping unknown children; returns those added. */
    private List<JsonObject> store(JsonObject b, String name, String kind) {
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : records(b, name)) {
            if (!children.containsKey(or(s(x, "childId"), ""))) continue;
            list(kind, s(x, "childId")).add(x);
            l.add(x);
        }
        return l;
    }

    /** The owner's records of the kind whose field's time is within the body's fromDate..toDate (either may be left out). */
    private List<JsonObject> within(String kind, String owner, String field, JsonObject b) {
        long from = or(parseTime(s(b, "fromDate")), Long.MIN_VALUE), to = or(parseTime(s(b, "toDate")), Long.MAX_VALUE);
        List<JsonObject> l = new ArrayList<>();
        for (JsonObject x : list(kind, owner)) {
            long t = time(x, field);
            if (t >= from && t <= to) l.add(x);
        }
        return l;
    }

    private JsonObject plan(String sku) {
        for (JsonElement e : content.getAsJsonArray("plans")) if (sku.equals(s(e.getAsJsonObject(), "sku"))) return e.getAsJsonObject();
        return null;
    }

    private JsonObject grade(String key) {
        for (JsonElement e : grades) {
            JsonObject g = e.getAsJsonObject();
            if (key != null && (key.trim().equalsIgnoreCase(s(g, "grade")) || key.trim().equals(s(g, "gradeId")))) return g;
        }
        return null;
    }

    private void push(String token, int code, String message, Object... kv) {
        if (empty(token)) return;
        JsonObject m = obj("code", String.valueOf(code), "message", message);
        for (int i = 0; i < kv.length; i += 2) m.addProperty((String) kv[i], String.valueOf(kv[i + 1]));
        pushes.computeIfAbsent(token, k -> new ArrayList<>()).add(m);
        log("PUSH to " + token + ": " + m);
    }

    /** Pushes to the child's device unless it is the parent's own phone (a same-device child); true if queued. */
    private boolean pushChild(Child c, int code, String message) {
        if (empty(c.deviceToken) || c.deviceToken.equals(parents.get(c.parentId).deviceToken)) return false;
        push(c.deviceToken, code, message, "childId", c.childId);
        return true;
    }

    private void sendOtp(String contact, int length) {
        Otp o = new Otp();
        o.code = code("0123456789", Math.max(4, Math.min(length, 10)));
        o.expires = System.currentTimeMillis() + OTP_MS;
        otps.put(otpKey(contact), o);
        sentOtps.put(otpKey(contact), o.code);
        // Nothing is texted or mailed: the code is only printed and kept for lastOtp, whereas
        // Authy's start call sends a real text.
        log("OTP for " + (contact.contains("@") ? contact : "+" + contact) + ": " + o.code);
    }

    /** 0 = correct (the code is used up), 1501 wrong, 1502 expired, 1504 none requested or too many tries. */
    private int checkOtp(String key, String code) {
        Otp o = otps.get(key);
        if (o == null || o.attempts >= MAX_OTP_ATTEMPTS) return 1504;
        if (System.currentTimeMillis() > o.expires) {
            otps.remove(key);
            return 1502;
        }
        if (!o.code.equals(or(code, "").trim())) {
            o.attempts++;
            return 1501;
        }
        otps.remove(key);
        return 0;
    }

    private static String otpError(int code) {
        return code == 1501 ? "Verification code is incorrect" : code == 1502 ? "Verification code has expired" : "No valid verification code; request a new one";
    }

    private static String otpKey(String contact) {
        return contact.contains("@") ? "mail:" + contact.trim().toLowerCase() : "sms:" + digits(contact);
    }

    private boolean authyKeyOk(Req r) {
        String k = or(r.authyKey, r.q.get("api_key"));
        // A request with no key at all is accepted, unlike Authy, which rejects a missing key as
        // invalid.
        return k == null || k.equals(authyKey);
    }

    // ------------------------------------------------------------------ HTTP plumbing

    private void serve(HttpExchange ex) throws IOException {
        int status = 200;
        JsonElement out;
        byte[] raw = null;
        try {
            Req r = new Req();
            r.verb = ex.getRequestMethod().toUpperCase();
            String path = ex.getRequestURI().getRawPath();
            for (String root : new String[]{"/norriro/", "/protected/"}) if (path.contains(root)) path = path.substring(path.indexOf(root));
            String[] segs = path.replaceAll("^/+|/+$", "").split("/");
            Route route = null;
            for (Route rt : routes) {
                r.p.clear();
                if (rt.verb.equals(r.verb) && rt.match(segs, r.p)) {
                    route = rt;
                    break;
                }
            }
            String query = ex.getRequestURI().getRawQuery();
            if (query != null) for (String kv : query.split("&")) if (!kv.isEmpty()) r.q.put(decode(kv.replaceAll("=.*", "")), decode(kv.contains("=") ? kv.substring(kv.indexOf('=') + 1) : ""));
            r.authyKey = ex.getRequestHeaders().getFirst("X-Authy-API-Key");
            r.base = "http://" + or(ex.getRequestHeaders().getFirst("Host"), "127.0.0.1:" + port());
            String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            r.b = body.trim().isEmpty() ? new JsonObject() : new JsonParser().parse(body).getAsJsonObject();
            if (route == null) {
                status = 404;
                out = err(404, 404, "No route for " + r.verb + " " + ex.getRequestURI().getPath());
            } else {
                synchronized (this) {
                    r.token = ex.getRequestHeaders().getFirst("Authorization");
                    Reply answer = told.get(route.verb + " " + String.join("/", route.seg));
                    if (answer != null && answer.status == 0) {
                        ex.close();
                        return;
                    }
                    Object res;
                    try {
                        res = answer != null ? answer : route.h.handle(r);
                    } catch (Fail f) {
                        res = f.body;
                    }
                    if (res instanceof Reply) {
                        status = ((Reply) res).status;
                        raw = ((Reply) res).raw;
                        res = ((Reply) res).json;
                    }
                    out = (JsonElement) res;
                }
            }
        } catch (JsonParseException | IllegalStateException | NumberFormatException e) {
            status = 400;
            out = err(400, 2000, "Malformed request: " + e.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            out = err(500, 2099, String.valueOf(e));
        }
        byte[] bytes = raw != null ? raw : GSON.toJson(out).getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", raw != null ? "image/png" : "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    // ------------------------------------------------------------------ small utilities

    static void log(String s) { System.out.println("[backend] " + s); }

    static JsonObject load(String name) {
        InputStream in = BackendServer.class.getResourceAsStream("/" + name);
        if (in == null) throw new IllegalStateException(name + " is not on the class path (stubs/server/data)");
        return new JsonParser().parse(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    static String decode(String s) {
        return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
    }

    /** Builds an object from key/value pairs; null values are left out. */
    static JsonObject obj(Object... kv) {
        return put(new JsonObject(), kv);
    }

    static JsonObject put(JsonObject o, Object... kv) {
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) o.add((String) kv[i], (JsonElement) v);
            else if (v instanceof Number) o.addProperty((String) kv[i], (Number) v);
            else if (v instanceof Boolean) o.addProperty((String) kv[i], (Boolean) v);
            else if (v != null) o.addProperty((String) kv[i], v.toString());
        }
        return o;
    }

    static JsonObject ok(Object... kv) {
        return put(obj("statusCode", 200), kv);
    }

    static JsonObject err(int status, int code, String msg) {
        return obj("statusCode", status, "message", msg, "error", obj("errorCode", code, "errorMessage", msg));
    }

    /** The body's named array (if sent) as copies of its objects, each stamped with the receive time. */
    static List<JsonObject> records(JsonObject b, String name) {
        List<JsonObject> l = new ArrayList<>();
        if (b.has(name)) for (JsonElement e : b.getAsJsonArray(name)) l.add(put(e.getAsJsonObject().deepCopy(), "receivedAt", now()));
        return l;
    }

    /** Turns "media:x.png" values into URLs of this server's /media route. */
    static JsonElement media(JsonElement e, String base) {
        return new JsonParser().parse(GSON.toJson(e).replace("\"media:", "\"" + base + "/media/"));
    }

    static byte[] png(String name) throws IOException {
        BufferedImage img = new BufferedImage(96, 96, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color((name.hashCode() | 0x404040) & 0xFFFFFF));
        g.fillRect(0, 0, 96, 96);
        g.setColor(Color.WHITE);
        if (name.contains("square")) g.fillRect(24, 24, 48, 48);
        else g.fillOval(24, 24, 48, 48);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e != null && e.isJsonPrimitive() ? e.getAsString() : null;
    }

    static Integer i(JsonObject o, String key) {
        String v = s(o, key);
        try {
            return v == null ? null : (int) Double.parseDouble(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static Boolean b(JsonObject o, String key) {
        String v = s(o, key);
        return v == null ? null : v.equalsIgnoreCase("true") || v.equals("1");
    }

    static <T> T or(T v, T def) {
        return v == null || (v instanceof String && ((String) v).isEmpty()) ? def : v;
    }

    static boolean empty(String s) { return s == null || s.trim().isEmpty(); }

    static String digits(String s) { return s == null ? null : s.replaceAll("\\D", ""); }

    static boolean validEmail(String e) { return e != null && e.trim().matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+"); }

    /** "120.0" -> "120"; null or non-numbers -> null. */
    static String intText(String v) {
        Integer n = i(obj("v", v), "v");
        return n == null ? null : String.valueOf(n);
    }

    static Long toLong(String v) {
        try {
            return v == null ? null : Long.parseLong(v.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    static String now() { return DATE.format(Instant.now()); }

    /** A UTC "yyyy-MM-dd HH:mm:ss" time (the app's DateUtils form) in millis; null if empty or in another form. */
    static Long parseTime(String v) {
        try {
            return empty(v) ? null : DATE.parse(v.trim(), Instant::from).toEpochMilli();
        } catch (DateTimeParseException e) {
            return null;
        }
    }

    /** The record's time from its field, else from its receive time. */
    static long time(JsonObject x, String field) {
        Long t = parseTime(s(x, field));
        return t != null ? t : or(parseTime(or(s(x, "receivedAt"), s(x, "createdDate"))), 0L);
    }

    String hex(int bytes) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < bytes; k++) sb.append(String.format("%02x", rnd.nextInt(256)));
        return sb.toString();
    }

    String code(String alphabet, int len) {
        StringBuilder sb = new StringBuilder();
        for (int k = 0; k < len; k++) sb.append(alphabet.charAt(rnd.nextInt(alphabet.length())));
        return sb.toString();
    }

    String newId(String prefix) {
        String id;
        do id = prefix + hex(5); while (parents.containsKey(id) || children.containsKey(id));
        return id;
    }
}
