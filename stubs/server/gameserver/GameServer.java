// Stand-in for the game's server (not part of the SDK): a small HTTP server on the loopback address
// of the apiUrl setting, answering the SDK's actions from the requests and in-memory state.
package gameserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.*;
import java.util.regex.Pattern;

import static java.nio.charset.StandardCharsets.ISO_8859_1;
import static java.nio.charset.StandardCharsets.UTF_8;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** POST apiUrl + action: JSON in (multipart for a file upload), JSON out. apiUrl from src/main/assets/cha.chg. */
public class GameServer {
    private static final String WEB = "https://gameh5.sdkapi.example/?m=Home&c=Web&a=";
    private static GameServer sRunning;
    private final HttpServer mServer;
    private final Map<String, JSONObject> mRequests = new HashMap<>();
    private final List<JSONObject> mLogs = new ArrayList<>();
    private final Map<String, String> mUids = new HashMap<>();        // device -> uid
    private final Map<String, String> mNames = new HashMap<>();       // uid -> nickname
    private final Map<String, JSONObject> mRanks = new HashMap<>();   // uid -> {uid, score, user_data}
    private final Map<String, List<JSONObject>> mMails = new HashMap<>();
    private final Set<String> mCdKeys = new HashSet<>();              // uid/code
    private final Map<String, JSONObject> mOrders = new HashMap<>();  // lt_order_id -> order
    private final List<JSONObject> mH5Events = new ArrayList<>();
    private final List<JSONObject> mComplaints = new ArrayList<>();
    private int mNext;

    /** Starts the server once; later calls return the running one. */
    public static synchronized GameServer start() {
        if (sRunning == null) {
            try {
                sRunning = new GameServer();
            } catch (IOException | JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        return sRunning;
    }

    private GameServer() throws IOException, JSONException {
        String config = new String(Files.readAllBytes(Paths.get("src/main/assets/cha.chg")), UTF_8);
        URI api = URI.create(new JSONObject(config).getString("apiUrl"));
        mServer = HttpServer.create(new InetSocketAddress(api.getHost(), api.getPort()), 0);
        mServer.createContext(api.getPath(), this::handle);
        mServer.start();
    }

    public void stop() {
        synchronized (GameServer.class) {
            mServer.stop(0);
            sRunning = null;
        }
    }

    public synchronized void reset() {
        for (Map<?, ?> m : Arrays.asList(mRequests, mUids, mNames, mRanks, mMails, mOrders)) m.clear();
        for (Collection<?> c : Arrays.asList(mLogs, mCdKeys, mH5Events, mComplaints)) c.clear();
        mNext = 0;
    }

    /** The body of the latest call of that action, or null. */
    public synchronized JSONObject lastRequest(String action) {
        return mRequests.get(action);
    }

    /** The events received by addLogs. */
    public synchronized List<JSONObject> logs() {
        return new ArrayList<>(mLogs);
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String action = path.substring(path.lastIndexOf('/') + 1);
        byte[] raw = ex.getRequestBody().readAllBytes();
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        boolean multipart = type.startsWith("multipart/");
        String out;
        try {
            synchronized (this) {
                JSONObject q = multipart ? upload(raw, type) : new JSONObject(raw.length == 0 ? "{}" : new String(raw, UTF_8));
                mRequests.put(action, q);
                out = (multipart ? uploadAnswer(q) : answer(action, q)).toString();
            }
        } catch (Exception e) {
            out = "{\"status\":0,\"msg\":\"bad request\"}";
        }
        byte[] b = out.getBytes(UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, b.length);
        ex.getResponseBody().write(b);
        ex.close();
    }

    /** Multipart form fields; a file part's value is its byte count. */
    private static JSONObject upload(byte[] raw, String type) throws JSONException {
        String body = new String(raw, ISO_8859_1);
        String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
        JSONObject q = new JSONObject();
        for (String part : body.split(Pattern.quote(boundary))) {
            int h = part.indexOf("\r\n\r\n");
            if (h < 0) continue;
            String head = part.substring(0, h);
            String value = part.substring(h + 4, part.length() - 2);
            int n = head.indexOf("name=\"") + 6;
            String name = head.substring(n, head.indexOf('"', n));
            q.put(name, head.contains("filename=") ? (Object) value.length()
                    : new String(value.getBytes(ISO_8859_1), UTF_8));
        }
        return q;
    }

    /** {"status":1,"fields":[text field names],"bytes":<file bytes>} */
    private static JSONObject uploadAnswer(JSONObject q) throws JSONException {
        JSONArray fields = new JSONArray();
        int bytes = 0;
        for (Iterator<String> it = q.keys(); it.hasNext(); ) {
            String key = it.next();
            if (q.get(key) instanceof Integer) bytes += q.getInt(key);
            else fields.put(key);
        }
        return new JSONObject().put("status", 1).put("fields", fields).put("bytes", bytes);
    }

    private static JSONObject fail(String msg) throws JSONException {
        return new JSONObject().put("status", 0).put("msg", msg);
    }

    private List<JSONObject> mails(String uid) {
        return mMails.computeIfAbsent(uid, k -> new ArrayList<>());
    }

    private void addMail(String uid, String title, String reward) throws JSONException {
        mails(uid).add(new JSONObject().put("id", "" + ++mNext).put("title", title)
                .put("content", title + " for " + mNames.get(uid)).put("reward", reward));
    }

    private JSONObject rank(String uid) throws JSONException {
        JSONObject r = mRanks.get(uid);
        if (r == null) mRanks.put(uid, r = new JSONObject().put("uid", uid).put("score", 0));
        return r;
    }

    private JSONObject answer(String action, JSONObject q) throws JSONException {
        String uid = q.optString("uid");
        long now = System.currentTimeMillis() / 1000;
        JSONObject a = new JSONObject().put("status", 1);
        switch (action) {
            case "login": {
                String device = q.optString("device");
                boolean isNew = !mUids.containsKey(device);
                if (isNew) {
                    uid = "" + (100000 + ++mNext);
                    mUids.put(device, uid);
                    mNames.put(uid, "Player" + uid);
                    addMail(uid, "Welcome gift", "gold:100");
                    addMail(uid, "Welcome", "");
                }
                uid = mUids.get(device);
                return a.put("data", new JSONObject().put("uid", uid).put("nickname", mNames.get(uid)).put("is_new", isNew ? 1 : 0));
            }
            case "updateUserInfo":
                if (!mNames.containsKey(uid)) return fail("unknown user");
                mNames.put(uid, q.optString("nickname"));
                return a.put("nickname", q.optString("nickname"));
            case "getParamConfig":
                return a.put("param", new JSONObject(q, new String[]{"appId", "channel_id", "version"}));
            case "getAdPage":
            case "getActivityPage":
                return a.put("url", WEB + action);
            case "getCDKey":
                if (!mCdKeys.add(uid + "/" + q.optString("cdkey"))) return fail("cdkey already used");
                return a.put("cdkey", q.optString("cdkey"));
            case "uploadRankScore": {
                JSONObject mine = rank(uid);
                mine.put("score", Math.max(mine.optInt("score"), q.optInt("score")));
                int place = 1;
                for (JSONObject r : mRanks.values()) if (r.optInt("score") > mine.optInt("score")) place++;
                return a.put("rank", place);
            }
            case "uploadUserRankData":
                rank(uid).put("user_data", q.optString("user_data"));
                return a;
            case "getRanksData": {
                List<JSONObject> list = new ArrayList<>(mRanks.values());
                list.sort((x, y) -> y.optInt("score") - x.optInt("score"));
                for (JSONObject r : list) r.put("nickname", mNames.get(r.optString("uid")));
                return a.put("data", new JSONArray(list));
            }
            case "getMailList":
                return a.put("data", new JSONArray(mails(uid)));
            case "delMail": {
                List<String> ids = Arrays.asList(q.optString("mail_ids").split(","));
                List<JSONObject> box = mails(uid);
                int before = box.size();
                box.removeIf(m -> ids.contains(m.optString("id")));
                return before == box.size() ? fail("no such mail") : a.put("count", before - box.size());
            }
            case "getNotice":
                return a.put("data", new JSONObject().put("type", q.optString("type")).put("content", "Notice: " + q.optString("type")));
            case "getHotResConfig":
                return a.put("data", new JSONObject().put("res_version", q.optString("res_version")).put("update", 0));
            case "fetchGameDyamicData":
                return a.put("data", new JSONObject(q, new String[]{"gid", "sid"}));
            case "getGameActivityParam":
            case "checkGameActivityParam":
                return a.put("data", new JSONObject(q, new String[]{"score", "level", "dayCharge", "totalPrice", "data", "dropCount", "ext"}));
            case "getPaySum": {
                long from = q.optLong("start_time", 0), to = q.optLong("end_time", Long.MAX_VALUE);
                double sum = 0;
                for (JSONObject o : mOrders.values()) {
                    long t = o.optLong("time");
                    if (o.optBoolean("paid") && uid.equals(o.optString("uid")) && t >= from && t <= to) sum += o.optDouble("price", 0);
                }
                return a.put("sum", sum);
            }
            case "versionCheck":
                return a.put("version", q.optInt("version")).put("update", 0);
            case "getH5GameConfig": {
                String id = q.optString("h5_game_id");
                return a.put("data", new JSONObject().put("h5_game_id", id).put("url", WEB + "h5MiniGame&h5_game_id=" + id));
            }
            case "uploadH5GameEvent":
                mH5Events.add(q);
                return a.put("count", mH5Events.size());
            case "complaint":
                if (q.optString("content").isEmpty()) return fail("empty complaint");
                mComplaints.add(q);
                return a.put("msg", "Thanks for your feedback");
            case "uidAssignTime":
                return a.put("time", "" + now);
            case "addLogs": {
                JSONArray logs = q.optJSONArray("logs");
                for (int i = 0; logs != null && i < logs.length(); i++) mLogs.add(logs.getJSONObject(i));
                return a.put("count", logs == null ? 0 : logs.length());
            }
            case "createOrder": {
                String id = "GP" + now + ++mNext;
                mOrders.put(id, new JSONObject(q, new String[]{"uid", "product_id", "price", "is_monthly"}).put("time", now));
                return a.put("data", new JSONObject().put("lt_order_id", id));
            }
            case "checkOrder": {
                JSONObject o = mOrders.get(q.optString("lt_order_id"));
                String why = o == null ? "unknown order" : o.optBoolean("paid") ? "order already checked"
                        : !o.optString("product_id").equals(q.optString("product_id")) ? "product mismatch"
                        : q.optString("purchase_token").isEmpty() ? "no purchase token" : null;
                if (why != null) return fail(why);
                o.put("paid", true);
                return a.put("msg", "ok");
            }
            case "checkMonthStatus":
                for (JSONObject o : mOrders.values()) {
                    if (o.optBoolean("paid") && "1".equals(o.optString("is_monthly")) && uid.equals(o.optString("uid"))
                            && q.optString("product_id").equals(o.optString("product_id"))) return a.put("msg", "ok");
                }
                return fail("no subscription");
            default:
                return fail("unknown action");
        }
    }
}
