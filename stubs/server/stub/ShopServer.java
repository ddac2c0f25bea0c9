// Stand-in for the shop API (the App.URL_API_* endpoints and the terms agreement): keeps what it is set and sent and answers from it.
package stub;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The paths are App's (App.setRoots(url(), url()) points the app here). A test or run sets
 * version, forceUpdate, flags, inside, outside, members and the terms texts; the server keeps the
 * asked versions, the push alarms (by device idx) and each member's agreements (by unifyId:
 * "mkt", "mktUse", "lbs", "lbsUse" = "Y"/"N"). Queries and bodies that the app sends as base64
 * JSON are read as such, and the terms answers' "data" is base64 JSON.
 */
public class ShopServer extends StubServer {
    public static final String API = "/mobile-app/api/";

    public String version = "0.0.0";
    public boolean forceUpdate = false;
    /** sdkCode to useFlag, as IntroView reads them. */
    public final Map<String, String> flags = new LinkedHashMap<>();
    public final List<String> inside = new ArrayList<>();
    public final List<String> outside = new ArrayList<>();
    /** unifyId to the member query's result code (API_MBR_002 and API_MBR_003 are members). */
    public final Map<String, String> members = new HashMap<>();
    public String mktTerms = "Marketing push terms", mktUseTerms = "Marketing use terms", lbsTerms = "Location terms";
    public final List<String> askedVersions = new ArrayList<>();
    public final Map<String, JsonObject> pushAlarms = new HashMap<>();
    public final Map<String, Map<String, String>> agreements = new HashMap<>();

    public ShopServer() {
        for (String code : new String[]{"BelnoVex", "BelnoVexList", "NSwitch", "NaverLiveViewer", "AR", "Appsflyer", "SecurityChecker", "KakaoAdTracker"}) {
            flags.put(code, "Y");
        }
    }

    public static ShopServer start(int port) throws IOException {
        ShopServer server = new ShopServer();
        server.listen(port);
        return server;
    }

    public static void main(String[] args) throws IOException {
        ShopServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("shop API at " + server.url() + " (App.setRoots(url, url))");
    }

    @Override
    protected JsonElement answer(String method, String path, String query, String body) {
        if (!path.startsWith(API)) {
            return null;
        }
        String name = path.substring(API.length());
        if (name.startsWith("version/android/")) {
            askedVersions.add(name.substring("version/android/".length()));
            JsonObject info = new JsonObject();
            info.addProperty("version", version);
            info.addProperty("forceUpdateYn", forceUpdate ? "Y" : "N");
            JsonArray data = new JsonArray();
            data.add(info);
            return status("200", data);
        }
        switch (name) {
            case "sdk-use": {
                JsonArray data = new JsonArray();
                flags.forEach((code, flag) -> {
                    JsonObject entry = new JsonObject();
                    entry.addProperty("sdkCode", code);
                    entry.addProperty("useFlag", flag);
                    data.add(entry);
                });
                return status("200", data);
            }
            case "site-inout": {
                JsonObject data = new JsonObject();
                data.add("inside", array(inside));
                data.add("outside", array(outside));
                return status("200", data);
            }
            case "push-alarm": {
                Map<String, String> q = params(query);
                if (q.getOrDefault("idx", "").isEmpty()) {
                    return status("400", null);
                }
                JsonObject alarm = new JsonObject();
                q.forEach(alarm::addProperty);
                pushAlarms.put(q.get("idx"), alarm);
                return status("200", null);
            }
            case "member": {
                String code = members.getOrDefault(unifyId(decode(query)), "API_MBR_001");
                return resultCode(code, code.equals("API_MBR_001") ? "not a member" : "member");
            }
            case "terms/mkt":
            case "terms/lbs":
                return terms(name.equals("terms/lbs"), unifyId(decode(query)));
            case "terms/agreement":
                return agree(decode(body));
            default:
                return null;
        }
    }

    /** Flags of a member: "Y" once agreed, "N" else. */
    public String agreed(String unifyId, String kind) {
        return agreements.getOrDefault(unifyId, new HashMap<>()).getOrDefault(kind, "N");
    }

    private JsonObject terms(boolean lbs, String unifyId) {
        JsonObject data = new JsonObject();
        if (lbs) {
            data.addProperty("termYn", agreed(unifyId, "lbs"));
            data.addProperty("termUseYn", agreed(unifyId, "lbsUse"));
            data.addProperty("termUrl", url() + "/terms/lbs");
            data.addProperty("terms", lbsTerms);
        } else {
            data.addProperty("mktRcvTermAgmnYn", agreed(unifyId, "mkt"));
            data.addProperty("mktRcvTermUrl", url() + "/terms/mkt");
            data.addProperty("mktRcvTerms", mktTerms);
            data.addProperty("mktUseTermAgmnYn", agreed(unifyId, "mktUse"));
            data.addProperty("mktUseTermUrl", url() + "/terms/mkt-use");
            data.addProperty("mktUseTerms", mktUseTerms);
        }
        JsonObject answer = resultCode("0", "success");
        answer.addProperty("data", Base64.getEncoder().encodeToString(data.toString().getBytes(StandardCharsets.UTF_8)));
        return answer;
    }

    /** The posted terms text names the terms agreed to (termAgmnYn); termUseYn alone is the LBS use. */
    private JsonObject agree(JsonObject p) {
        String unifyId = unifyId(p);
        if (unifyId.isEmpty()) {
            return resultCode("2", "no unifyId");
        }
        String kind;
        String yn;
        if (p.has("termUseYn")) {
            kind = "lbsUse";
            yn = p.get("termUseYn").getAsString();
        } else {
            String terms = p.has("terms") ? p.get("terms").getAsString() : "";
            kind = terms.equals(mktTerms) ? "mkt" : terms.equals(mktUseTerms) ? "mktUse" : terms.equals(lbsTerms) ? "lbs" : null;
            yn = p.has("termAgmnYn") ? p.get("termAgmnYn").getAsString() : "";
        }
        if (kind == null) {
            return resultCode("1", "unknown terms");
        }
        agreements.computeIfAbsent(unifyId, id -> new HashMap<>()).put(kind, "Y".equals(yn) ? "Y" : "N");
        return resultCode("0", "success");
    }

    /** A base64 JSON object, as a query (URL-encoded or not, wrapped or not) or a body. */
    static JsonObject decode(String text) {
        try {
            String plain = URLDecoder.decode(text.replace("+", "%2B"), StandardCharsets.UTF_8);
            return JsonParser.parseString(new String(Base64.getMimeDecoder().decode(plain.trim()), StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    static String unifyId(JsonObject p) {
        return p.has("unifyId") && !p.get("unifyId").isJsonNull() ? p.get("unifyId").getAsString() : "";
    }

    static Map<String, String> params(String query) {
        Map<String, String> params = new LinkedHashMap<>();
        for (String pair : query.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    static JsonArray array(List<String> items) {
        JsonArray array = new JsonArray();
        items.forEach(array::add);
        return array;
    }

    static JsonObject status(String status, JsonElement data) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        if (data != null) {
            answer.add("data", data);
        }
        return answer;
    }

    static JsonObject resultCode(String code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("resultCode", code);
        answer.addProperty("resultMsg", msg);
        return answer;
    }
}
