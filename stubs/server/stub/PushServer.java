// Stand-in for the push server (the BelnoVex REST v3 endpoints of GCMConstants): keeps devices, pushes and opened marks and answers from them.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * POST /rest/v3/NAME.jsp with a JSON object; the answer is {"result": code, "msg": ...} plus the
 * data. Devices are named by token_idx and must belong to appid (else 404); an app's secret is
 * the appkey of its first device (another gives 903). POST /admin/push gives the server a push
 * (title, content, link, imgUrl, type, product, button, subbutton, sublink, labelCode, mode, code,
 * ad, identity, idx): it goes to every device whose push (and for an ad push, ad push) is active,
 * or to the one identity or idx named, and the answer holds its msgTag and the FCM "data" the
 * devices get.
 */
public class PushServer extends StubServer {

    public static class Device {
        public String idx, appid, token, appver, osver, sdkver;
        public long appintver, timezone, country;
        public String activity = "A", adActivity = "D", identity = "";
        public int connections;
        public final Set<String> opened = new HashSet<>();
        public final List<String> tags = new ArrayList<>();
    }

    public static class Push {
        public JsonObject fields;
        public boolean ad;
        public final Set<String> to = new HashSet<>();
    }

    public final Map<String, Device> devices = new LinkedHashMap<>();
    public final Map<String, String> secrets = new HashMap<>();
    public final Map<String, Integer> installs = new HashMap<>();
    public final List<Push> pushes = new ArrayList<>();

    public static PushServer start(int port) throws IOException {
        PushServer server = new PushServer();
        server.listen(port);
        return server;
    }

    public static void main(String[] args) throws IOException {
        PushServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("push server at " + server.url() + " (set GCMConstants.baseUrl to it)");
    }

    @Override
    protected JsonElement answer(String method, String path, String query, String body) {
        JsonObject p = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        if (path.equals("/admin/push")) {
            return givePush(p);
        }
        if (!path.startsWith("/rest/v3/") || !path.endsWith(".jsp")) {
            return null;
        }
        String name = path.substring("/rest/v3/".length(), path.length() - ".jsp".length());
        String appid = s(p, "appid");
        if (appid.isEmpty()) {
            return result("904", "no app id");
        }
        if (secrets.containsKey(appid) && !secrets.get(appid).equals(s(p, "appkey"))) {
            return result("903", "wrong app secret");
        }
        switch (name) {
            case "setDevice":
                return setDevice(p);
            case "setInstallApp":
                installs.merge(appid, 1, Integer::sum);
                return result("200", "install counted");
        }
        Device d = devices.get(s(p, "token_idx"));
        if (d == null || !d.appid.equals(appid)) {
            return result("404", "unknown device");
        }
        switch (name) {
            case "chgDeviceToken":
                return chgDeviceToken(d, p);
            case "beConnected":
                d.connections++;
                return result("200", "connected");
            case "getDeviceInfo":
                return deviceInfo(d);
            case "getTagList": {
                JsonObject answer = result("200", "tags");
                JsonArray tags = new JsonArray();
                d.tags.forEach(tags::add);
                answer.add("tagList", tags);
                return answer;
            }
            case "getPushList":
                return pushList(d);
            case "checkPush":
                for (Push push : pushes) {
                    if (push.fields.get("msgTag").getAsString().equals(s(p, "msgTag")) && push.to.contains(d.idx)) {
                        d.opened.add(s(p, "msgTag"));
                        return result("200", "opened");
                    }
                }
                return result("404", "unknown push");
            case "setBePush":
                d.activity = "Y".equals(s(p, "bePush")) ? "A" : "D";
                return result("200", "push " + d.activity);
            case "setBeAdPush":
                d.adActivity = "Y".equals(s(p, "beAdPush")) ? "A" : "D";
                return result("200", "ad push " + d.adActivity);
            case "setIdentity":
                if (s(p, "identity").isEmpty()) {
                    return result("503", "no identity");
                }
                if (s(p, "identity").equals(d.identity)) {
                    return result("504", "identity already set");
                }
                d.identity = s(p, "identity");
                return result("200", "identity set");
            case "removeIdentity":
                if (d.identity.isEmpty()) {
                    return result("504", "no identity");
                }
                d.identity = "";
                return result("200", "identity removed");
            default:
                return null;
        }
    }

    /** 901 without a token; 504 with the idx when this app already has the token; else a new device. */
    private JsonObject setDevice(JsonObject p) {
        if (s(p, "device").isEmpty()) {
            return result("901", "no push token");
        }
        secrets.putIfAbsent(s(p, "appid"), s(p, "appkey"));
        for (Device d : devices.values()) {
            if (d.appid.equals(s(p, "appid")) && d.token.equals(s(p, "device"))) {
                JsonObject answer = result("504", "already registered");
                answer.addProperty("idx", d.idx);
                return answer;
            }
        }
        Device d = new Device();
        d.idx = String.valueOf(devices.size() + 1);
        d.appid = s(p, "appid");
        store(d, p);
        devices.put(d.idx, d);
        JsonObject answer = result("200", "registered");
        answer.addProperty("idx", d.idx);
        return answer;
    }

    /** 504 when nothing would change (same token and fields, no active); else stored. */
    private JsonObject chgDeviceToken(Device d, JsonObject p) {
        if (s(p, "device").isEmpty()) {
            return result("901", "no push token");
        }
        boolean same = d.token.equals(s(p, "device")) && d.appver.equals(s(p, "appver"))
                && d.appintver == n(p, "appintver") && d.osver.equals(s(p, "osver")) && d.sdkver.equals(s(p, "sdkver"))
                && d.timezone == n(p, "timezone") && d.country == n(p, "country") && !p.has("active");
        JsonObject answer = result(same ? "504" : "200", same ? "token unchanged" : "device updated");
        store(d, p);
        if (p.has("active")) {
            d.activity = s(p, "active");
        }
        answer.addProperty("idx", d.idx);
        return answer;
    }

    private void store(Device d, JsonObject p) {
        d.token = s(p, "device");
        d.appver = s(p, "appver");
        d.appintver = n(p, "appintver");
        d.osver = s(p, "osver");
        d.sdkver = s(p, "sdkver");
        d.timezone = n(p, "timezone");
        d.country = n(p, "country");
    }

    private JsonObject deviceInfo(Device d) {
        JsonObject answer = result("200", "device info");
        answer.addProperty("idx", d.idx);
        answer.addProperty("appid", d.appid);
        answer.addProperty("device", d.token);
        answer.addProperty("activity", d.activity);
        answer.addProperty("ad_activity", d.adActivity);
        answer.addProperty("identity", d.identity);
        answer.addProperty("appver", d.appver);
        answer.addProperty("osver", d.osver);
        answer.addProperty("timezone", d.timezone);
        answer.addProperty("country", d.country);
        answer.addProperty("connections", d.connections);
        return answer;
    }

    /** The pushes this device got, newest first, each with its opened mark. */
    private JsonObject pushList(Device d) {
        JsonArray list = new JsonArray();
        for (int i = pushes.size() - 1; i >= 0; i--) {
            Push push = pushes.get(i);
            if (push.to.contains(d.idx)) {
                JsonObject entry = push.fields.deepCopy();
                entry.addProperty("opened", d.opened.contains(push.fields.get("msgTag").getAsString()) ? "Y" : "N");
                list.add(entry);
            }
        }
        JsonObject answer = result("200", "push list");
        answer.addProperty("total", list.size());
        answer.add("pushList", list);
        return answer;
    }

    private JsonObject givePush(JsonObject p) {
        Push push = new Push();
        push.ad = p.has("ad") && p.get("ad").getAsBoolean();
        JsonObject f = new JsonObject();
        f.addProperty("msgTag", String.valueOf(pushes.size() + 1));
        f.addProperty("date", new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()));
        f.addProperty("mode", p.has("mode") ? s(p, "mode") : "DEFT");
        f.addProperty("code", s(p, "code"));
        f.addProperty("labelCode", s(p, "labelCode"));
        f.addProperty("title", s(p, "title"));
        f.addProperty("content", s(p, "content"));
        f.addProperty("imgCheck", s(p, "imgUrl").isEmpty() ? "N" : "Y");
        f.addProperty("imgUrl", s(p, "imgUrl"));
        f.addProperty("link", s(p, "link"));
        f.addProperty("type", s(p, "type"));
        f.addProperty("product", s(p, "product"));
        f.addProperty("button", s(p, "button"));
        f.addProperty("subbutton", s(p, "subbutton"));
        f.addProperty("sublink", s(p, "sublink"));
        push.fields = f;
        for (Device d : devices.values()) {
            boolean addressed = p.has("idx") ? d.idx.equals(s(p, "idx"))
                    : !p.has("identity") || d.identity.equals(s(p, "identity"));
            if (addressed && "A".equals(d.activity) && (!push.ad || "A".equals(d.adActivity))) {
                push.to.add(d.idx);
            }
        }
        pushes.add(push);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"msgTag", "mode", "code", "labelCode", "title", "imgUrl", "type", "product"}) {
            data.addProperty("data." + key, f.get(key).getAsString());
        }
        data.addProperty("data.message", f.get("content").getAsString());
        data.addProperty("data.weblink", f.get("link").getAsString());
        JsonObject answer = result("200", "sent to " + push.to.size());
        answer.addProperty("msgTag", f.get("msgTag").getAsString());
        answer.add("data", data);
        return answer;
    }

    static JsonObject result(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("result", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    static String s(JsonObject p, String key) {
        return p.has(key) && !p.get(key).isJsonNull() ? p.get(key).getAsString() : "";
    }

    static long n(JsonObject p, String key) {
        try {
            return Long.parseLong(s(p, key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
